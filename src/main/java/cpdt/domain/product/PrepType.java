package cpdt.domain.product;

import java.io.Serializable;

public class PrepType implements Serializable {
    private static final long serialVersionUID = 1L;
}

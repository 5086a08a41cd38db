package cpdt.domain.product;

import java.io.Serializable;

public class PreSort implements Serializable {
    private static final long serialVersionUID = 1L;
}

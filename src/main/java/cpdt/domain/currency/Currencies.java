package cpdt.domain.currency;

import java.io.Serializable;

public class Currencies implements Serializable {
    private static final long serialVersionUID = 1L;
}

package cpdt.domain.common;

import java.io.Serializable;

public class SizeClass implements Serializable {
    private static final long serialVersionUID = 1L;
}

/*
 * Code-valued constants are equal only when their runtime classes are identical and their codes
 * are equal, so the same code in two subclasses stays distinct.
 */
package cpdt.domain.util;

import java.io.Serializable;

/**
 * Base of code-valued constants: equal when of the same class with the same code.
 */
public abstract class StringEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;

    protected StringEnum(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return code == null ? ((StringEnum) obj).code == null : code.equals(((StringEnum) obj).code);
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0 and equals only a null code of the same class; toString then
        // returns null.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}

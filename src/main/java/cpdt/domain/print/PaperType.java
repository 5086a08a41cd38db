/*
 * A serializable paper type with no fields beyond its serialization version.
 */
package cpdt.domain.print;

import java.io.Serializable;

public class PaperType implements Serializable {
    private static final long serialVersionUID = 1L;
}

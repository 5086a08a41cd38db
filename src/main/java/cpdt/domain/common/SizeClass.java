/*
 * Pairs a size class code with its description, which the InternationalizedDescription superclass
 * holds.
 */
package cpdt.domain.common;

import cpdt.domain.util.InternationalizedDescription;

/**
 * A size class with its description.
 */
public class SizeClass extends InternationalizedDescription {

    private final SizeClassCode code;

    public SizeClass(SizeClassCode code, String description) {
        super(description);
        this.code = code;
    }

    /**
     * Overrides the supertype's getCode with the code fixed at construction.
     */
    @Override
    public SizeClassCode getCode() {
        return code;
    }
}

/*
 * Pairs a prep type code with its description; the description is kept by
 * InternationalizedDescription, and getCode overrides the parent's accessor to return the typed
 * code.
 */
package cpdt.domain.product;

import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.util.InternationalizedDescription;

/**
 * A preparation type with its description.
 */
public class PrepType extends InternationalizedDescription {

    private final PrepTypeCode code;

    public PrepType(PrepTypeCode code, String description) {
        super(description);
        this.code = code;
    }

    @Override
    public PrepTypeCode getCode() {
        return code;
    }
}

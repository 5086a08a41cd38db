/*
 * Pairs a pre-sort code with its description; the description is handed to
 * InternationalizedDescription, and getCode overrides that parent's accessor with the typed code.
 */
package cpdt.domain.product;

import cpdt.domain.common.PreSortCode;
import cpdt.domain.util.InternationalizedDescription;

/**
 * A pre-sort with its description.
 */
public class PreSort extends InternationalizedDescription {

    private final PreSortCode code;

    public PreSort(PreSortCode code, String description) {
        super(description);
        this.code = code;
    }

    @Override
    public PreSortCode getCode() {
        return code;
    }
}

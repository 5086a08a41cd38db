package cpdt.domain.product;

import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;

import java.io.Serializable;

/**
 * A prep type of a product with the pre-sort codes allowed for it.
 */
public class PrepTypeDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private PrepTypeCode code;
    private PreSortCode[] preSorts;

    public PrepTypeDetails() {
    }

    public PrepTypeDetails(PrepTypeCode code, PreSortCode[] preSorts) {
        this.code = code;
        this.preSorts = preSorts;
    }

    public PrepTypeCode getCode() {
        return code;
    }

    public PreSortCode[] getPreSorts() {
        return preSorts;
    }
}

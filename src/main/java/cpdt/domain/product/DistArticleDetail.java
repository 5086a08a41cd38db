package cpdt.domain.product;

import java.io.Serializable;

/**
 * Detail of a distribution article; prepaid articles carry a qualifier.
 */
public class DistArticleDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private PrepaidQualifier prepaidQualifier;

    public PrepaidQualifier getPrepaidQualifier() {
        return prepaidQualifier;
    }
}

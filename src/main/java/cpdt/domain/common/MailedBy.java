package cpdt.domain.common;

import java.io.Serializable;

/**
 * A customer the user may mail for, with the workgroup used for it.
 */
public class MailedBy implements Serializable {

    private static final long serialVersionUID = 1L;

    private CustomerId customer;
    private WorkgroupId workgroup;

    public CustomerId getCustomer() {
        return customer;
    }

    public WorkgroupId getWorkgroup() {
        return workgroup;
    }
}

package cpdt.domain.common;

import java.io.Serializable;
import java.util.List;

/**
 * What the server knows about the logged-in user: the customers they may mail for and whether
 * their password is temporary. Also the body that binds a user to a workgroup.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserId userId;
    private String name;
    private WorkgroupId workgroupId;
    private List<MailedBy> mailedBy;
    private Boolean temporaryPassword;

    public UserInfo(UserId userId, String name, WorkgroupId workgroupId, List<MailedBy> mailedBy,
            Boolean temporaryPassword) {
        this.userId = userId;
        this.name = name;
        this.workgroupId = workgroupId;
        this.mailedBy = mailedBy;
        this.temporaryPassword = temporaryPassword;
    }

    /**
     * False when the server did not say.
     */
    public boolean isTemporaryPassword() {
        return Boolean.TRUE.equals(temporaryPassword);
    }

    /**
     * May be null when the user may mail for no customer.
     */
    public List<MailedBy> getMailedBy() {
        return mailedBy;
    }
}

/*
 * Gives read access to one copy of the client values, used to move them between threads. Only the
 * category group code can also be set through this type.
 */
package cpdt.client.state;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MailedBy;
import cpdt.domain.common.Password;
import cpdt.domain.common.UserId;
import cpdt.domain.common.WorkgroupId;

import java.util.List;
import java.util.Locale;

/**
 * Interface that describes Data that is scoped.
 *
 */
public interface ClientStateData {
    public abstract Locale getLocale();

    public abstract CustomerId getActiveCustomer();

    public abstract List<MailedBy> getMailedBy();

    public abstract CustomerId getMoboCustomer();

    public abstract WorkgroupId getWorkgroup();

    public CategoryGroupCode getCategoryGroupCode();

    public void setCategoryGroupCode(CategoryGroupCode categoryGroupCode);

    public abstract UserId getUserId();

    public abstract Password getPassword();

    /**
     * ClientStateImpl.setClientStateData reads every getter here to restore a snapshot.
     */
    public abstract ClientRegistrationId getClientRegistrationId();

}

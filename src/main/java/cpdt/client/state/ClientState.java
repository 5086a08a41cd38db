/*
 * Declares the client values a caller can read and change: locale, active and mobo customers,
 * workgroup, category group code, user credentials, mailed-by list and registration id. It also
 * gives snapshot access to all of them as a ClientStateData.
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
 * Holds overall state.
 *
 */
public interface ClientState {

    public void setLocale(Locale locale);

    public Locale getLocale();

    /**
     * ClientStateImpl also copies this id into the mobo customer when none is set.
     */
    public void setActiveCustomer(CustomerId activeCustomer);

    public List<MailedBy> getMailedBy();

    public void setMailedBy(List<MailedBy> mailedBy);

    public CustomerId getActiveCustomer();

    public void setMoboCustomer(CustomerId moboCustomer);

    public CustomerId getMoboCustomer();

    public void setWorkgroup(WorkgroupId workgroup);

    public WorkgroupId getWorkgroup();

    public void setCategoryGroupCode(CategoryGroupCode categoryGroupCode);

    public CategoryGroupCode getCategoryGroupCode();

    public void setUserId(UserId userId);

    public UserId getUserId();

    public void setPassword(Password password);

    public Password getPassword();

    public ClientRegistrationId getClientRegistrationId();

    /**
     * Returns the last registration id set on any thread, unlike the per-thread getter above.
     */
    public ClientRegistrationId getGlobalClientRegistrationId();

    public String getSoftwareVersion();

    public void setClientRegistrationId(ClientRegistrationId clientRegistrationId);

    public ClientStateData getClientStateData();

    public void setClientStateData(ClientStateData clientStateData);

    /**
     * In ClientStateImpl, false when the workgroup is null or equals the no-workgroup sentinel.
     */
    public boolean isWorkgroupSet();
}

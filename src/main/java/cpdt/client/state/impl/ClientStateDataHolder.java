/*
 * Mutable holder for one copy of the client values, created per thread by ThreadLocalClientState
 * and as snapshots by ClientStateImpl. A new holder starts with Locale.CANADA and the no-workgroup
 * sentinel, with everything else null. The copy constructor takes every value from a parent.
 */
package cpdt.client.state.impl;

import cpdt.client.state.ClientStateData;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MailedBy;
import cpdt.domain.common.Password;
import cpdt.domain.common.UserId;
import cpdt.domain.common.WorkgroupId;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Client State Data that is scoped.
 */
public class ClientStateDataHolder implements ClientStateData {
	/**
	 * Default workgroup. ClientStateImpl.isWorkgroupSet counts a workgroup equal to this as not
	 * set.
	 */
	public static final WorkgroupId NO_WORKGROUP = WorkgroupId.getInstance("1");
    /**
     * Locale is the overall Locale to be used.
     */
    private Locale locale = Locale.CANADA;
    private CustomerId activeCustomer;
    /**
     * The customer that we're currently 'drilled-down to'.
     */
    private CustomerId moboCustomer;
    /**
     * Starts at the sentinel rather than null, so a fresh thread reads as having no workgroup.
     */
    private WorkgroupId workgroup = NO_WORKGROUP;
    private UserId userId;
    private Password password;
    private List<MailedBy> mailedBy;
    private ClientRegistrationId clientRegistrationId;
    // the category group code being used
    private CategoryGroupCode categoryGroupCode;


    /**
     * Used for a thread's first value and for snapshots, which then fill each field through the
     * setters.
     */
    public ClientStateDataHolder(){
    }

    /**
     * Copies references, not contents. Later setters on either holder don't affect the other, but
     * both share the same mailedBy list object, so changing its elements shows in both.
     */
    public ClientStateDataHolder(ClientStateData parent){
        locale = parent.getLocale();
        activeCustomer = parent.getActiveCustomer();
        moboCustomer = parent.getMoboCustomer();
        mailedBy = parent.getMailedBy();
        workgroup = parent.getWorkgroup();
        userId = parent.getUserId();
        password = parent.getPassword();
        clientRegistrationId = parent.getClientRegistrationId();
        categoryGroupCode = parent.getCategoryGroupCode();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public CustomerId getActiveCustomer() {
        return activeCustomer;
    }

    public void setActiveCustomer(CustomerId id) {
        activeCustomer = id;
    }

    /**
     * @return the mobo customer, or null if none has been set.
     */
    public CustomerId getMoboCustomer() {
        return moboCustomer;
    }

    /**
     * ClientStateImpl may fill this from the active customer while it is still null.
     */
    public void setMoboCustomer(CustomerId moboCustomer) {
        this.moboCustomer = moboCustomer;
    }

    public List<MailedBy> getMailedBy() {
        return mailedBy;
    }

    public void setMailedBy(List<MailedBy> mailedBy) {
        this.mailedBy = mailedBy;
    }

    public WorkgroupId getWorkgroup() {
        return workgroup;
    }

    public void setWorkgroup(WorkgroupId workgroup) {
        this.workgroup = workgroup;
    }

    public void setCategoryGroupCode(CategoryGroupCode categoryGroupCode) {
        this.categoryGroupCode = categoryGroupCode;
    }

    public CategoryGroupCode getCategoryGroupCode() {
        return categoryGroupCode;
    }

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public Password getPassword() {
        return password;
    }

    public void setPassword(Password password) {
        this.password = password;
    }

    public ClientRegistrationId getClientRegistrationId() {
        return clientRegistrationId;
    }

    public void setClientRegistrationId(ClientRegistrationId clientRegistrationId) {
        this.clientRegistrationId = clientRegistrationId;
    }

    @Override
    public String toString(){
        // Lists every field by reflection, so fields added later appear without changes here.
        return ReflectionToStringBuilder.toString(this);
    }
}

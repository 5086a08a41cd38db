/*
 * Stores most client values in a per-thread holder from an InheritableThreadLocal, so each thread
 * reads and writes its own copy. A thread created by one that already holds a value starts with a
 * copy of it. The global registration id and software version are ordinary fields shared by all
 * threads. getClientStateData copies the calling thread's values into a new holder, and
 * setClientStateData writes such a snapshot back through the setters. addClientStateData pairs the
 * two so that a Runnable run on another thread sees the values of the thread that wrapped it.
 */
package cpdt.client.state.impl;

import cpdt.client.state.ClientStateData;
import cpdt.client.state.ClientStateThreadHelper;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MailedBy;
import cpdt.domain.common.Password;
import cpdt.domain.common.UserId;
import cpdt.domain.common.WorkgroupId;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClientState provider
 *
 */
public class ClientStateImpl implements ClientStateThreadHelper {
    private final Logger logger = LoggerFactory.getLogger(ClientStateImpl.class);
    /**
     * The last client registration id set, shared by all threads.
     */
    private ClientRegistrationId globalClientRegistrationId;
    /**
     * Like globalClientRegistrationId, this is a plain field seen by all threads rather than a
     * per-thread value.
     */
    private String softwareVersion;
    
    /**
     * Holder for the thread specific client state. Child threads are scoped off the parent thread.
     */
    private final ThreadLocalClientState threadLocalClientState = new ThreadLocalClientState();

    public Locale getLocale() {
        // Each getter reads the calling thread's holder. The first access on a thread without an
        // inherited holder creates a default one.
        return threadLocalClientState.get().getLocale();
    }

    public void setLocale(Locale locale) {
        threadLocalClientState.get().setLocale(locale);
        logger.debug("Setting locale to {}", locale);
    }

    public List<MailedBy> getMailedBy() {
    	return threadLocalClientState.get().getMailedBy();
    }

    public void setMailedBy(List<MailedBy> mailedBy) {
        threadLocalClientState.get().setMailedBy(mailedBy);
        logger.debug("Setting mailedBy to {}", mailedBy);
    }

    public CustomerId getActiveCustomer() {
        return threadLocalClientState.get().getActiveCustomer();
    }

    public void setActiveCustomer(CustomerId id) {
        threadLocalClientState.get().setActiveCustomer(id);
        // Defaults the mobo customer. With mobo unset, setting active to A makes mobo A too, and
        // setting active to B later leaves mobo at A.
        if (null == getMoboCustomer()) {
            setMoboCustomer(id);
        }
        logger.debug("Setting activeCustomer to {}", id);
    }

    public CustomerId getMoboCustomer() {
        return threadLocalClientState.get().getMoboCustomer();
    }

    public void setMoboCustomer(CustomerId id) {
        threadLocalClientState.get().setMoboCustomer(id);
        logger.debug("Setting moboCustomer to {}", id);
    }
    
    public WorkgroupId getWorkgroup() {
        return threadLocalClientState.get().getWorkgroup();
    }

    public void setWorkgroup(WorkgroupId workgroup) {
        threadLocalClientState.get().setWorkgroup(workgroup);
        logger.debug("Setting workgroup to {}", workgroup);
    }

    public void setCategoryGroupCode(CategoryGroupCode categoryGroupCode) {
        threadLocalClientState.get().setCategoryGroupCode(categoryGroupCode);
    }

    public CategoryGroupCode getCategoryGroupCode() {
        return threadLocalClientState.get().getCategoryGroupCode();
    }

    public UserId getUserId() {
        return threadLocalClientState.get().getUserId();
    }

    public void setUserId(UserId userId) {
        threadLocalClientState.get().setUserId(userId);
    }

    public Password getPassword() {
        return threadLocalClientState.get().getPassword();
    }

    public void setPassword(Password password) {
        threadLocalClientState.get().setPassword(password);
    }

    public ClientRegistrationId getClientRegistrationId() {
        return threadLocalClientState.get().getClientRegistrationId();
    }

    public void setClientRegistrationId(ClientRegistrationId clientRegistrationId) {
        threadLocalClientState.get().setClientRegistrationId(clientRegistrationId);
        // Also overwrites the id shared by all threads, so the global value is whichever thread
        // set one last.
        globalClientRegistrationId = clientRegistrationId;
    }

    public ClientRegistrationId getGlobalClientRegistrationId() {
        return globalClientRegistrationId;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion){
        this.softwareVersion = softwareVersion;
    }

    public ClientStateData getClientStateData() {
        // A fresh holder makes this a snapshot, so later setters on this thread don't change it,
        // though the mailedBy list object is shared.
        ClientStateDataHolder data = new ClientStateDataHolder();
        CustomerId activeCust = getActiveCustomer();
        // logs a stack trace at debug level when no active customer is set
        try {
            activeCust.toString();
        } catch (NullPointerException e) {
            logger.debug("null active customer in client state data", e);
        }
        data.setActiveCustomer(activeCust);
        data.setMoboCustomer(getMoboCustomer());
        data.setClientRegistrationId(getClientRegistrationId());
        data.setLocale(getLocale());
        data.setPassword(getPassword());
        data.setUserId(getUserId());
        data.setMailedBy(getMailedBy());
        data.setWorkgroup(getWorkgroup());
        data.setCategoryGroupCode(getCategoryGroupCode());
        return data;
    }

    public void setClientStateData(ClientStateData clientStateData){
        // Runs first and may default mobo to this id, but the next line sets mobo from the data
        // anyway. The result therefore matches the data's mobo even when that is null.
        setActiveCustomer(clientStateData.getActiveCustomer());
        setMoboCustomer(clientStateData.getMoboCustomer());
        // Goes through the public setter, so restoring a snapshot also updates the global
        // registration id.
        setClientRegistrationId(clientStateData.getClientRegistrationId());
        setLocale(clientStateData.getLocale());
        setPassword(clientStateData.getPassword());
        setUserId(clientStateData.getUserId());
        setMailedBy(clientStateData.getMailedBy());
        setWorkgroup(clientStateData.getWorkgroup());
        setCategoryGroupCode(clientStateData.getCategoryGroupCode());
    }

    public boolean isWorkgroupSet() {
        WorkgroupId wg = getWorkgroup();
        // Null and the sentinel both count as not set.
        return null != wg && !ClientStateDataHolder.NO_WORKGROUP.equals(wg);
    }

    public Runnable addClientStateData(Runnable r) {
        // The snapshot is taken here on the calling thread, not when the wrapper later runs.
        return new RunnableWrapper(r);
    }

    private class RunnableWrapper implements Runnable {
        private final Runnable r;
        private final ClientStateData clientStateData;

        private RunnableWrapper(Runnable r) {
            this.r = r;
            // Reads the state of the thread that constructs the wrapper.
            clientStateData = getClientStateData();
        }

        public void run() {
            // Copies the snapshot into the running thread's holder first, so r sees the wrapping
            // thread's values.
            setClientStateData(clientStateData);
            r.run();
        }
    }
}

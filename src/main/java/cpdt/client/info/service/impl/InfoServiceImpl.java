/*
 * Merges info from a local and a remote InfoDao with configured extra properties and the client
 * registration id into one new map per call. Later sources overwrite earlier ones on equal keys:
 * local entries first, then extra properties, then remote info, then the registration id.
 * getClientVersion reads only the local DAO.
 */
package cpdt.client.info.service.impl;

import cpdt.client.info.dao.InfoDao;
import cpdt.client.info.service.InfoService;
import cpdt.client.state.ClientState;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to info dependent on the encapsulated Info DAO implementation.
 * 
 */
public class InfoServiceImpl implements InfoService {

    private InfoDao localInfoDao;
    private InfoDao remoteInfoDao;
    /**
     * Defaults to an empty map so getInfo can merge it even when no extra properties are
     * configured.
     */
    private Map<String, String> extraProperties = new HashMap<String, String>();
    private Logger logger = LoggerFactory.getLogger(InfoServiceImpl.class);
    private ClientState clientState;

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    public void setLocalInfoDao(InfoDao localInfoDao) {
        this.localInfoDao = localInfoDao;
    }

    public void setRemoteInfoDao(InfoDao remoteInfoDao) {
        this.remoteInfoDao = remoteInfoDao;
    }

    public void setExtraProperties(Map<String, String> extraProperties) {
        this.extraProperties = extraProperties;
    }

    @Override
    public Map<String, String> getInfo() {
        // This is a copy of the local DAO's map, so the entries added below do not stay in
        // its cached map.
        Map<String, String> localInfo = new HashMap<String, String>(localInfoDao.getInfo());
        localInfo.putAll(extraProperties);

        try {
            // Remote entries override local and extra ones with the same key.
            Map<String, String> remoteInfo = remoteInfoDao.getInfo();
            localInfo.putAll(remoteInfo);
        } catch (Exception ex) {
            // A remote failure does not fail the call; its message is reported under remote.error
            // alongside the local info.
            localInfo.put("remote.error", ex.getMessage());
            logger.error("remote info not available", ex);
        }

        // clientState is optional; without it the registration id entry is left out.
        if (clientState != null) {
            localInfo.put(CLIENT_REG_ID, String.valueOf(clientState.getClientRegistrationId()));
        }

        return localInfo;
    }

    @Override
    public String getClientVersion() {
        // Only the local DAO is read, so no remote call is made; a missing build id yields
        // "unknown".
        Map<String, String> localInfo = localInfoDao.getInfo();
        String ver = localInfo.get(CLIENT_BUILD_ID);
        if (null == ver) {
            ver = "unknown";
        }
        return ver;
    }

}

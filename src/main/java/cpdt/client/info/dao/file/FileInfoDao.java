/*
 * Supplies local info read from a resource bundle for the client's locale. After the setters run,
 * init loads every bundle key into a map once, and getInfo returns that same map on every call.
 */
package cpdt.client.info.dao.file;

import cpdt.client.info.dao.InfoDao;
import cpdt.client.state.ClientState;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileInfoDao implements InfoDao {

    private final Logger logger = LoggerFactory.getLogger(FileInfoDao.class);

    private String resourceBaseName;
    private ClientState clientState;
    private Map<String, String> info;

    public void setResourceBaseName(String resourceBaseName) {
        this.resourceBaseName = resourceBaseName;
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }
    
    /**
     * Runs after injection, so resourceBaseName and clientState must already be set.
     * ResourceBundle.getBundle throws MissingResourceException if no bundle matches, and getKeys
     * also yields keys inherited from parent bundles.
     */
    @PostConstruct
    public void init(){
        info = new HashMap<String, String>();
        ResourceBundle resourceBundle = ResourceBundle.getBundle(this.resourceBaseName, clientState.getLocale());
        Enumeration<String> keys = resourceBundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            info.put(key, resourceBundle.getString(key));
        }
    }

    @Override
    public Map<String, String> getInfo() {
        logger.debug("getInfo() - Found info = {}", info);
        // The map itself is returned, not a copy, so callers that change it change this DAO's
        // cached info.
        return info;
    }

}

/*
 * Records the running client version as a stored property, at most once per successful check. Each
 * login calls check, which reads the stored cache.app.ver value, compares it with the version
 * reported by the info service, and saves the application version when the stored value is missing
 * or different. alreadyChecked stops later checks only after a check completes without throwing; a
 * failed check is just logged and runs again on the next login.
 */
package cpdt.client.remote.cache.impl;

import cpdt.client.info.service.InfoService;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.remote.cache.CacheEntryHandler;
import cpdt.client.util.ApplicationEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheVersionChecker implements ApplicationEventListener
{
    private static final String VER_PROP_NAME = "cache.app.ver";

    private ClientPropertyDao propertyDao;

    private InfoService infoService;

    private CacheEntryHandler cacheEntryHandler;

    private boolean alreadyChecked = false;

    private Logger logger = LoggerFactory.getLogger(CacheVersionChecker.class);

    @Override
    public void onSuccesfulLogin()
    {
        check();
    }

    private void check()
    {
        if( alreadyChecked )
        {
            return;
        }
        try
        {
            String cacheVersion = propertyDao.get(VER_PROP_NAME);
            String appVersion = infoService.getClientVersion();
            logger.debug("cacheVersion{}",cacheVersion);
            logger.debug("appVersion{}",appVersion);
            // If a version is stored but appVersion is null, equals returns false, so null is what
            // gets saved.
            if( cacheVersion == null || !cacheVersion.equals(appVersion) )
            {
                propertyDao.saveOrUpdate(VER_PROP_NAME, appVersion);
            }
            alreadyChecked = true;
        } catch( Exception e )
        {
            logger.error("checking cache version", e);
        }
    }

    public void setPropertyDao(ClientPropertyDao propertyDao)
    {
        this.propertyDao = propertyDao;
    }

    public void setInfoService(InfoService infoService)
    {
        this.infoService = infoService;
    }

    public void setCacheEntryHandler(CacheEntryHandler cacheEntryHandler)
    {
        this.cacheEntryHandler = cacheEntryHandler;
    }

}

/*
 * Builds server info by calling the health check service on each request and taking the build time
 * and application version from its result. Any failure is logged and yields whatever entries were
 * collected so far, so callers never get an exception from getInfo.
 */
package cpdt.client.info.dao.http;

import cpdt.client.info.dao.HealthCheckRemoteService;
import cpdt.client.info.dao.InfoDao;
import cpdt.domain.healthcheck.HealthCheckResult;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpInfoDao implements InfoDao {

    private HealthCheckRemoteService healthCheckRemoteService;

    private final Logger logger = LoggerFactory.getLogger(HttpInfoDao.class);

    @Override
    public Map<String, String> getInfo() {
        Map<String, String> info = new HashMap<String, String>();
        try {
            HealthCheckResult result = healthCheckRemoteService.checkHealth();
            String serverBuildDate = result.getBuildTime();
            if (!StringUtils.isEmpty(serverBuildDate)){
                // Only the first 16 characters are kept; a shorter value throws, the catch below
                // logs it, and the map comes back without either server entry.
                info.put("server.build.date", serverBuildDate.substring(0,16));
            }

            String serverBuildId = result.getAppVersion();
            if (!StringUtils.isEmpty(serverBuildId)){
                info.put("server.build.id", serverBuildId);
            }
            
            logger.debug("getInfo() - Found info = {}", info);
        } catch (Exception ex) {
            logger.warn("getInfo() failed", ex);
        }
        return info;
    }

    public void setHealthCheckRemoteService(HealthCheckRemoteService healthCheckRemoteService) {
        this.healthCheckRemoteService = healthCheckRemoteService;
    }
}

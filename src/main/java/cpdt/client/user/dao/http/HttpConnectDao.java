/*
 * Performs the connect and health-check calls over HTTP. connect fetches the raw body from the
 * connect endpoint and turns known disabled or expired account messages into a
 * PermissionDeniedDataAccessException. Otherwise it maps non-empty XML into a HealthCheckResult
 * through the JavaXMLMapper. checkHealth simply delegates to the health-check remote service.
 */
package cpdt.client.user.dao.http;

import cpdt.client.info.dao.HealthCheckRemoteService;
import cpdt.client.user.dao.ConnectDao;
import cpdt.domain.healthcheck.HealthCheckResult;
import cpdt.domain.mapper.JavaXMLMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.PermissionDeniedDataAccessException;

public class HttpConnectDao implements ConnectDao {
    private static final Logger logger = LoggerFactory.getLogger(HttpConnectDao.class);

    private final AppConnectRemoteService appConnectRemoteService;
    private final HealthCheckRemoteService healthCheckRemoteService;
    private final JavaXMLMapper javaXMLMapper;

    public HttpConnectDao(AppConnectRemoteService appConnectRemoteService, HealthCheckRemoteService healthCheckRemoteService, JavaXMLMapper javaXMLMapper) {
        this.appConnectRemoteService = appConnectRemoteService;
        this.healthCheckRemoteService = healthCheckRemoteService;
        this.javaXMLMapper = javaXMLMapper;
    }

    @Override
    public HealthCheckResult connect() {
        // A disabled or expired SSO account is reported in the connect response body
        String connectMsg = appConnectRemoteService.getConnect();
        // These substring checks run before any parsing, so a body that contains one of the three
        // phrases anywhere is never mapped.
        if (connectMsg.contains("This account is disabled") || connectMsg.contains("This account has been disabled") || connectMsg.contains("The user's account has expired")) {
            logger.warn("User account is locked or disabled in SSO.");
            throw new PermissionDeniedDataAccessException("unauthorized Account Locked", null);
        } else if (!connectMsg.isEmpty()) {
            return (HealthCheckResult) javaXMLMapper.getObject(connectMsg);
        }
        // An empty body yields null, so callers of connect must allow for a null result.
        return null;
    }

    @Override
    public HealthCheckResult checkHealth() {
        return healthCheckRemoteService.checkHealth();
    }
}

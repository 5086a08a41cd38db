/*
 * Contract for opening a server connection and for checking server health.
 */
package cpdt.client.user.dao;

import cpdt.domain.healthcheck.HealthCheckResult;

public interface ConnectDao {
	HealthCheckResult connect();
    HealthCheckResult checkHealth();
}

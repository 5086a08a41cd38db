/*
 * Bundles a server's build details with an overall health flag and four per-back-end flags, all
 * set by the single constructor. Afterwards only the overall flag can be changed.
 */
package cpdt.domain.healthcheck;

import java.io.Serializable;

/**
 * Server health as answered by /connect and /healthcheck: the server build and the state of each
 * back end.
 */
public class HealthCheckResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appVersion;
    private String buildTime;
    private String serverName;
    private boolean healthy;
    private boolean shipHealthy;
    private boolean mailHealthy;
    private boolean rwsHealthy;
    private boolean outletHealthy;

    /**
     * Five booleans in a row are easy to swap unnoticed; the order is overall, then ship, mail,
     * rws and outlet.
     */
    public HealthCheckResult(String appVersion, String buildTime, String serverName, boolean healthy,
            boolean shipHealthy, boolean mailHealthy, boolean rwsHealthy, boolean outletHealthy) {
        this.appVersion = appVersion;
        this.buildTime = buildTime;
        this.serverName = serverName;
        this.healthy = healthy;
        this.shipHealthy = shipHealthy;
        this.mailHealthy = mailHealthy;
        this.rwsHealthy = rwsHealthy;
        this.outletHealthy = outletHealthy;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public boolean isHealthy() {
        return healthy;
    }

    /**
     * The overall flag can be set on its own, so it need not agree with the four back-end flags.
     */
    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    public boolean isShipHealthy() {
        return shipHealthy;
    }

    public boolean isMailHealthy() {
        return mailHealthy;
    }

    public boolean isRwsHealthy() {
        return rwsHealthy;
    }

    public boolean isOutletHealthy() {
        return outletHealthy;
    }

    @Override
    public String toString() {
        // Names the back-end flags by short keys and includes serverName, which has no getter, so
        // this string is the only place it shows.
        return "HealthCheckResult[appVersion=" + appVersion + ", buildTime=" + buildTime + ", serverName="
                + serverName + ", healthy=" + healthy + ", ship=" + shipHealthy + ", mail=" + mailHealthy
                + ", rws=" + rwsHealthy + ", outlet=" + outletHealthy + "]";
    }
}

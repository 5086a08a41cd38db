/*
 * Builds per-request connect and socket timeouts from two settable fields, and fixes the pool
 * limits at 20 connections in total and 10 per route.
 */
package cpdt.client.remote.service.feign;

import org.apache.http.client.config.RequestConfig;

/**
 * Connection pool size and timeouts (milliseconds; -1 = system default, 0 = none) of a client.
 */
public class ConnectionConfig {

    /**
     * Stays -1 until set, so RequestConfig uses the system default.
     */
    private int connectTimeout = -1;
    private int socketTimeout = -1;

    public RequestConfig getDefaultRequestConfig() {
        return RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(socketTimeout)
                .build();
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxTotal() {
        return 20;
    }

    public int getDefaultMaxPerRoute() {
        return 10;
    }
}

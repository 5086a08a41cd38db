/*
 * A default method tags each implementing service interface with the SHIP code.
 */
package cpdt.client.remote.service;

public interface BaseShipRemoteService {
    default RemoteServiceCode getRemoteServiceCode() {
        return RemoteServiceCode.SHIP;
    }

}

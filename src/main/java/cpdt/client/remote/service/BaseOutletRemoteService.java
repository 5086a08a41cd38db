/*
 * A default method tags each implementing service interface with the OUTLET code.
 */
package cpdt.client.remote.service;

public interface BaseOutletRemoteService {
    default RemoteServiceCode getRemoteServiceCode() {
        return RemoteServiceCode.OUTLET;
    }
}

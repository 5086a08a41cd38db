/*
 * A default method tags each implementing service interface with the DOP code.
 */
package cpdt.client.remote.service;

public interface BaseDopRemoteService {
    default RemoteServiceCode getRemoteServiceCode() {
        return RemoteServiceCode.DOP;
    }
}

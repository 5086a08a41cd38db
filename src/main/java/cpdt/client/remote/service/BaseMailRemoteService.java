/*
 * A default method tags each implementing service interface with the MAIL code.
 */
package cpdt.client.remote.service;

public interface BaseMailRemoteService {
    default RemoteServiceCode getRemoteServiceCode() {
        return RemoteServiceCode.MAIL;
    }
}

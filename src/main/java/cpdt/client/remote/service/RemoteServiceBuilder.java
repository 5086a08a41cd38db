/*
 * Contract for creating a proxy of a service interface, optionally with a given HTTP client and
 * response decoder.
 */
package cpdt.client.remote.service;

import feign.Client;
import feign.codec.Decoder;

public interface RemoteServiceBuilder {
    <T> T build(Class<T> apiInterface, Client client);

    <T> T build(Class<T> apiInterface, Client client, Decoder decoder);
}

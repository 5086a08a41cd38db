/*
 * Builds DOP service proxies through the shared base builder. Each proxy's interface simple name
 * is registered with the error decoder under the DOP code. The cast requires the interface to
 * extend BaseDopRemoteService, and setErrorDecoder must have run before any build.
 */
package cpdt.client.remote.service.builder;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.client.remote.service.RemoteServiceBuilder;

import feign.Client;
import feign.RequestInterceptor;
import feign.Retryer;
import feign.codec.Decoder;

public class DopRemoteServiceBuilderImpl extends RemoteServiceBuilderImpl implements RemoteServiceBuilder {
    public DopRemoteServiceBuilderImpl(RequestInterceptor commonHeader, Retryer retryer) {
        super(commonHeader, retryer);
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client) {
        T t = super.build(apiInterface, client);
        BaseDopRemoteService remoteService = (BaseDopRemoteService) t;
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());
        return t;
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client, Decoder decoder) {
        T t = super.build(apiInterface, client, decoder);
        BaseDopRemoteService remoteService = (BaseDopRemoteService) t;
        // Registration happens only after the proxy exists and the cast succeeds, so a failed cast
        // throws before anything is registered.
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());
        return t;
    }

}

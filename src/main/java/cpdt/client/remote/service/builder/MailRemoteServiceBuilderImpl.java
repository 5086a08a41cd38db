/*
 * Builds mail service proxies through the shared base builder. Each proxy's interface simple name
 * is registered with the error decoder under the MAIL code. The cast requires the interface to
 * extend BaseMailRemoteService, and setErrorDecoder must have run before any build.
 */
package cpdt.client.remote.service.builder;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.client.remote.service.RemoteServiceBuilder;

import feign.Client;
import feign.RequestInterceptor;
import feign.Retryer;
import feign.codec.Decoder;

public class MailRemoteServiceBuilderImpl extends RemoteServiceBuilderImpl implements RemoteServiceBuilder {

    public MailRemoteServiceBuilderImpl(RequestInterceptor commonHeader, Retryer retryer) {
        super(commonHeader, retryer);
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client) {
        T t = super.build(apiInterface, client);
        BaseMailRemoteService remoteService = (BaseMailRemoteService) t;
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());
        return t;
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client, Decoder decoder) {
        T t = super.build(apiInterface, client, decoder);
        BaseMailRemoteService remoteService = (BaseMailRemoteService) t;
        // Registration happens only after the proxy exists and the cast succeeds, so a failed cast
        // throws before anything is registered.
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());
        return t;
    }
}

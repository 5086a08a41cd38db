/*
 * Builds outlet service proxies through the shared base builder and registers each interface's
 * simple name with the error decoder under the OUTLET code.
 */
package cpdt.client.remote.service.builder;

import cpdt.client.remote.service.BaseOutletRemoteService;
import cpdt.client.remote.service.RemoteServiceBuilder;

import feign.Client;
import feign.RequestInterceptor;
import feign.Retryer;

public class OutletRemoteServiceBuilderImpl extends RemoteServiceBuilderImpl implements RemoteServiceBuilder {

    public OutletRemoteServiceBuilderImpl(RequestInterceptor commonHeader, Retryer retryer) {
        super(commonHeader, retryer);
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client) {
        // apiInterface must extend BaseOutletRemoteService, or the cast below throws. setErrorDecoder
        // must have run before any build.
        T t = super.build(apiInterface, client);
        BaseOutletRemoteService remoteService = (BaseOutletRemoteService) t;
        // Only the two-argument build is overridden, so proxies from the inherited three-argument
        // build are not registered here.
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());
        return t;
    }
}

package cpdt.client.remote.service.builder;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.client.remote.service.RemoteServiceBuilder;

import feign.Client;
import feign.RequestInterceptor;
import feign.Retryer;
import feign.codec.Decoder;

public class ShipRemoteServiceBuilderImpl extends RemoteServiceBuilderImpl implements RemoteServiceBuilder {
    public ShipRemoteServiceBuilderImpl(RequestInterceptor commonHeader, Retryer retryer) {
        super(commonHeader, retryer);
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client) {
        T t = super.build(apiInterface, client);
        BaseShipRemoteService remoteService = (BaseShipRemoteService) t;
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());
        return t;
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client, Decoder decoder) {
        T t = super.build(apiInterface, client, decoder);
        BaseShipRemoteService remoteService = (BaseShipRemoteService) t;
        errorDecoder.registerService(apiInterface.getSimpleName(), remoteService.getRemoteServiceCode());

        return t;
    }

}

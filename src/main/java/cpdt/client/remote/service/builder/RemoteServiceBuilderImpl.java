/*
 * Wraps one Feign builder set up with the JAX-RS contract, a common header interceptor and a
 * retryer, and creates proxies for service interfaces against the URL from UrlBuilder. The setters
 * only store the encoder, decoder and error decoder, and initHost copies them into the builder. So
 * every setter must run before initHost, and builds must follow it.
 */
package cpdt.client.remote.service.builder;

import cpdt.client.remote.service.RemoteServiceBuilder;
import cpdt.client.remote.service.feign.RemoteServiceErrorDecoder;

import feign.Client;
import feign.Contract;
import feign.Feign;
import feign.RequestInterceptor;
import feign.Retryer;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.jaxrs.JAXRSContract;

public class RemoteServiceBuilderImpl implements RemoteServiceBuilder {
    private UrlBuilder urlBuilder;
    private Encoder encoder;
    /**
     * Default decoder, put back into the builder after any build that used a per-call decoder.
     */
    private Decoder decoder;
    protected RemoteServiceErrorDecoder errorDecoder;
    /**
     * Mutable and shared: a client set by one build stays in effect for every later build.
     */
    protected Feign.Builder builder;

    public RemoteServiceBuilderImpl(RequestInterceptor commonHeader, Retryer retryer) {
        Contract contract = new JAXRSContract();
        this.builder = Feign.builder().contract(contract)
                .requestInterceptor(commonHeader)
                .retryer(retryer);
    }

    public void initHost() {
        // Reads the fields at call time, so a setter called later does not reach the builder until
        // initHost runs again.
        this.builder.encoder(encoder)
                .decoder(decoder)
                .errorDecoder(errorDecoder);
    }

    public void initDecoder() {
        initHost();
        this.builder.decoder(decoder);
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client) {
        if (client != null) {
            this.builder.client(client);
        }
        // Every proxy targets the same URL, which was fixed when the UrlBuilder was constructed.
        return this.builder.target(apiInterface, urlBuilder.getUrl());
    }

    @Override
    public <T> T build(Class<T> apiInterface, Client client, Decoder decoder) {
        if (client != null) {
            this.builder.client(client);
        }

        if (decoder != null) {
            this.builder.decoder(decoder);
        }

        // target creates the proxy from the builder's current settings, so restoring the default
        // decoder next leaves this proxy with the per-call one.
        T proxy = this.builder.target(apiInterface, urlBuilder.getUrl());
        if (decoder != null) {
            this.builder.decoder(this.decoder);
        }
        return proxy;
    }

    public void setUrlBuilder(UrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    public void setEncoder(Encoder encoder) {
        this.encoder = encoder;
    }

    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    public void setErrorDecoder(RemoteServiceErrorDecoder errorDecoder) {
        this.errorDecoder = errorDecoder;
    }

}

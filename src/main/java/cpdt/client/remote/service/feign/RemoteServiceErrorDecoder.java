/*
 * Maps an HTTP error status to an exception. 503 becomes retryable; 401, 403, 404 and 409 get
 * fixed Spring or client exceptions; any other status goes to the subclass's
 * getResultingException, wrapped in ServerFailureException from 500 up. The body is read once as
 * text and passed on, and serviceNameToCode lets subclasses find the code registered for the
 * service part of a method key.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.remote.impl.ServerFailureException;
import cpdt.client.remote.service.RemoteServiceCode;

import feign.Response;
import feign.RetryableException;
import feign.Util;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.PermissionDeniedDataAccessException;

/**
 * Turns error statuses into the exceptions the callers catch. Subclasses read the error bodies.
 */
public abstract class RemoteServiceErrorDecoder implements ErrorDecoder {

    /**
     * Keyed by the service-name part of the Feign method key, as returned by extractServiceName.
     */
    protected Map<String, RemoteServiceCode> serviceNameToCode = new ConcurrentHashMap<>();

    public void registerService(String serviceName, RemoteServiceCode serviceCode) {
        serviceNameToCode.put(serviceName, serviceCode);
    }

    @Override
    public Exception decode(String methodKey, Response response) {
        if (response.status() == 503) {
            // Retried by ConnectionRetryer, which ends in ServerDisconnectedException.
            return new RetryableException(response.reason(), (Date) null);
        }
        // The body is read here once as text; the 503 branch above never reads it.
        return decode(methodKey, response.status(), response.reason(), readBody(response));
    }

    protected Exception decode(String methodKey, int status, String reason, String body) {
        switch (status) {
            case 401:
                // LoginServiceImpl matches the message against "unauthorized<reason>" texts.
                return new PermissionDeniedDataAccessException("unauthorized" + Objects.toString(reason, ""), null);
            case 403:
                return new ClientCommonException(ClientCommonExceptionId.PERMISSION_DENIED);
            case 404:
                return new DataRetrievalFailureException(methodKey + " not found");
            case 409:
                return new DataIntegrityViolationException(body);
            default:
                // For example, 500 or 502 wrap the subclass exception, while 400 or 422 return it
                // bare.
                if (status >= 500) {
                    return new ServerFailureException(getResultingException(methodKey, body));
                }
                return getResultingException(methodKey, body);
        }
    }

    /**
     * Feign method keys look like "CustomerRemoteService#getCustomer(String,String)".
     */
    protected String extractServiceName(String methodKey) {
        int idx = methodKey.indexOf('#');
        // Without '#', the whole key is used; the example key above gives "CustomerRemoteService".
        return idx == -1 ? methodKey : methodKey.substring(0, idx);
    }

    protected abstract RuntimeException getResultingException(String methodKey, String body);

    private String readBody(Response response) {
        if (response.body() == null) {
            return "";
        }
        try {
            return Util.toString(response.body().asReader());
        } catch (IOException e) {
            return "";
        }
    }
}

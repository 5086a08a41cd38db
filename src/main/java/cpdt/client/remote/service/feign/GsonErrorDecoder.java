/*
 * Turns an error response body into an exception tagged with the service code that the inherited
 * map gives for the method key. The body is read as a JSON array of code, desc and params objects,
 * and only the first is used. For example, [{"code":"E1"},{"code":"E2"}] yields E1. An empty or
 * null list gives an exception holding only the service code. Malformed JSON, or a single object
 * instead of an array, is logged and becomes a DataIntegrityViolationException carrying the raw
 * body.
 */
package cpdt.client.remote.service.feign;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import cpdt.client.exception.RemoteServiceException;
import cpdt.client.remote.service.RemoteServiceCode;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Response error decoder based on Gson.
 */
public class GsonErrorDecoder extends RemoteServiceErrorDecoder{

	private final Logger logger = LoggerFactory.getLogger(GsonErrorDecoder.class);
	
	@Override
	protected RuntimeException getResultingException(String methodKey, String body) {

		RemoteServiceCode serviceCode = serviceNameToCode.get(extractServiceName(methodKey));

        try {
            Gson gson = new Gson();
            java.lang.reflect.Type errorListType = new TypeToken<List<ErrorResponseBody>>(){}.getType();
            // An empty body makes Gson return null, which then falls into the service-code-only
            // branch.
            List<ErrorResponseBody> errors = gson.fromJson(body, errorListType);

            if (errors == null || errors.isEmpty()) {
                return new RemoteServiceException(serviceCode);
            } else {
                ErrorResponseBody firstError = errors.get(0);
                return new RemoteServiceException(serviceCode, firstError.getCode(), firstError.getDesc(), firstError.getParams());
            }
        } catch (JsonSyntaxException e) {
        	logger.error("Cannot parse response for " + methodKey + "\n" + body, e);
            return new DataIntegrityViolationException (body);
        }
 	}

    /**
     * Filled by Gson from the field names code, desc and params, which must match the JSON keys.
     */
    private class ErrorResponseBody {
        private String code;
        private String desc;
        private List<String> params;

        public ErrorResponseBody(String code, String desc, List<String> params) {
            this.code = code;
            this.desc = desc;
            this.params = params;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getParams() {
            return params;
        }
    }
}

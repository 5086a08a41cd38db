/*
 * Supplies request headers built from the client state, picks a media type for a URI from an
 * injected context-path map, and reads the format suffix from a response Content-Type. The map
 * must be set through its setter before getMediaType is called. Each header value is a
 * single-element list keyed by header name.
 */
package cpdt.client.remote.impl;

import cpdt.client.remote.HttpHeaderService;
import cpdt.client.state.ClientState;

import feign.Util;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.util.InvalidMimeTypeException;

public class HttpHeaderServiceImpl implements HttpHeaderService {

    private Map<String, String> contextPathMediaTypeMap;

    @Override
    public Map<String, Collection<String>> getHeadersForGetRequest(ClientState clientState) {
        Map<String, Collection<String>> headers = new HashMap<>();

        headers.put("Accept-Language", Arrays.asList(clientState.getLocale().toLanguageTag()));
        headers.put("Accept-Encoding", Arrays.asList("gzip"));
        headers.put("User-Agent", Arrays.asList("BDT/" + clientState.getSoftwareVersion() + "/"
            + clientState.getClientRegistrationId()));

        // Authorization is added only when both user id and password are non-null.
        if (clientState.getUserId() != null && clientState.getPassword() != null) {
            String userPass = clientState.getUserId().toString() + ":" + clientState.getPassword().toString();
            // The pair is joined as "id:password", encoded as UTF-8 bytes and then Base64, so
            // "u:p" becomes "Basic dTpw".
            String authorization = "Basic " + base64Encode(userPass);
            headers.put("Authorization", Arrays.asList(authorization));
        }

        return headers;
    }


    @Override
    public String getMediaType(String uri) {
        for (Map.Entry<String, String> entry : contextPathMediaTypeMap.entrySet()) {
            String context = entry.getKey();
            // A context matches when it occurs anywhere in the uri, not only as a prefix. If
            // several contexts match, the first in the map's iteration order wins; no match
            // returns null.
            int contextIdx = uri.indexOf(context);
            if (contextIdx != -1) {
                return entry.getValue();
            }
        }

        return null;

    }

    @Override
    public String getMimeSuffix(Map<String, Collection<String>> headers) {
        Collection<String> contentTypes = headers.get("Content-Type");
        if (contentTypes != null) {
            // Only the first Content-Type value counts, and parameters after ';' are dropped. The
            // suffix follows the last '+', else the last '/'. So "application/vnd.cpc.mail-v1+xml;
            // charset=UTF-8" yields "xml", "text/plain" yields "plain", and a type with neither
            // character throws.
            String contentType = contentTypes.iterator().next();
            StringTokenizer st = new StringTokenizer(contentType, ";");
            String mimeType = st.nextToken();
            int suffixPos = mimeType.lastIndexOf('+');
            if (suffixPos == -1) {
                suffixPos = mimeType.lastIndexOf('/');
            }

            if (suffixPos != -1) {
                return mimeType.substring(suffixPos+1);
            } else {
                throw new InvalidMimeTypeException(mimeType, "Invalid Content-Type");
            }
        }

        return null;
    }


    private static String base64Encode(String someString) {
        return Base64.getEncoder().encodeToString(someString.getBytes(Util.UTF_8));
    }

    public void setContextPathMediaTypeMap(Map<String, String> contextPathMediaTypeMap) {
        this.contextPathMediaTypeMap = contextPathMediaTypeMap;
    }

}

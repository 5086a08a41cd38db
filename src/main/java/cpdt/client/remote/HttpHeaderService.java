package cpdt.client.remote;

import cpdt.client.state.ClientState;

import java.util.Collection;
import java.util.Map;

/**
 * Builds request headers and maps request uris and headers to media types.
 */
public interface HttpHeaderService {

	Map<String, Collection<String>> getHeadersForGetRequest(ClientState clientState);

	String getMediaType(String uri);

	String getMimeSuffix(Map<String, Collection<String>> headers);

}

package cpdt.client.remote;

import cpdt.client.state.ClientState;

import java.util.Collection;
import java.util.Map;

/**
 * Builds request headers and maps entity names and headers to media types.
 */
public interface HttpHeaderService {

	Map<String, Collection<String>> getHeadersForGetRequest(ClientState clientState);

	String getMediaType(String entityName);

	String getMimeSuffix(Map<String, Collection<String>> headers);

}

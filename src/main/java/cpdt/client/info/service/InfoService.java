package cpdt.client.info.service;

import java.util.Map;

/**
 * Provides access to info dependent on the encapsulated Info DAO implementation.
 * 
 */

public interface InfoService {

    /**
     * Keys in the map returned by getInfo. The server build keys match the ones HttpInfoDao
     * writes.
     */
    String CLIENT_BUILD_ID = "client.build.id";
    String CLIENT_BUILD_DATE = "client.build.date";
    String CLIENT_REG_ID = "client.registration.id";
    String SERVER_BUILD_ID = "server.build.id";
    String SERVER_BUILD_DATE = "server.build.date";
    String SERVER_URL = "server.url";
    
    /**
     * Retrieves system info, combining local and remote info.
     */
    Map<String, String> getInfo();
    
    /**
     * Client build id from local info, or a fallback when it is absent.
     */
    String getClientVersion();

}

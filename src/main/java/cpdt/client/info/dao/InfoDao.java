/*
 * Source of system info as a map of key/value strings.
 */
package cpdt.client.info.dao;

import java.util.Map;

public interface InfoDao {

    Map<String, String> getInfo();

}

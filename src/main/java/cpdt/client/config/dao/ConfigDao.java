package cpdt.client.config.dao;

import java.util.Map;

/**
 * DAO to provide the configuration for the client
 *
 */
public interface ConfigDao {

    /**
     * @return the configurations for the client
     */
    Map<String, String> getAll();

    /**
     * Get the config for the given name
     * @param name
     * @return null if no value for such name
     */
    String get(String name);

}

package cpdt.client.desc.dao.file;

import cpdt.client.desc.dao.DescriptionDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Serves the descriptions of one code type from a properties file in the resources, where the
 * entry "prefix.code" holds the description of the code. The file is read once, when the DAO is
 * made. The description type needs a public constructor taking the code and the description.
 */
public class FileDescriptionDao<K, V> implements DescriptionDao<K, V> {

    private final String prefix;
    private final Class<V> descriptionClass;
    private final Properties descriptions = new Properties();

    public FileDescriptionDao(String resource, String prefix, Class<V> descriptionClass) throws IOException {
        this.prefix = prefix;
        this.descriptionClass = descriptionClass;
        try (InputStream in = FileDescriptionDao.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no resource " + resource);
            }
            descriptions.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /**
     * The description of the code, or null when the file has none for it.
     */
    @Override
    public V get(K code) {
        String description = descriptions.getProperty(prefix + "." + code);
        if (description == null) {
            return null;
        }
        try {
            return descriptionClass.getConstructor(code.getClass(), String.class).newInstance(code, description);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot describe " + code + " as " + descriptionClass.getName(), e);
        }
    }
}

package cpdt.domain.update;

import java.io.Serializable;

/**
 * The server's answer to an update check: the newest client version and where to get it.
 */
public class ClientAppUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

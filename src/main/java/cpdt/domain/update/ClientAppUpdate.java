package cpdt.domain.update;

import java.io.Serializable;

/**
 * The server's answer to an update check; passed through to the caller unread.
 */
public class ClientAppUpdate implements Serializable {

    private static final long serialVersionUID = 1L;
}

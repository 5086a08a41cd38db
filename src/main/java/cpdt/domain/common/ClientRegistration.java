/*
 * The registration of this client installation as a mutable bean. Its equality covers all four
 * fields, so two registrations match only when id, connect key, version and login user all match.
 * version and loginUser can be set but not read back here. They take part only in equals, hashCode
 * and toString.
 */
package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * The registration of this client installation with the server: its id and connect key, and the
 * software version and user last reported.
 */
public class ClientRegistration implements Serializable {

    private static final long serialVersionUID = 1L;

    private ClientRegistrationId id;
    private String connectKey;
    private String version;
    private UserId loginUser;

    public ClientRegistrationId getId() {
        return id;
    }

    public void setId(ClientRegistrationId id) {
        this.id = id;
    }

    public String getConnectKey() {
        return connectKey;
    }

    public void setConnectKey(String connectKey) {
        this.connectKey = connectKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLoginUser(UserId loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClientRegistration)) {
            return false;
        }
        ClientRegistration other = (ClientRegistration) obj;
        // Objects.equals treats two nulls as equal, so fields left unset on both sides do not
        // break equality.
        return Objects.equals(id, other.id) && Objects.equals(connectKey, other.connectKey)
                && Objects.equals(version, other.version) && Objects.equals(loginUser, other.loginUser);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects get equal hashes.
        return Objects.hash(id, connectKey, version, loginUser);
    }

    @Override
    public String toString() {
        // Leaves out connectKey; the id and user print through their own toString, and a null
        // field prints as "null".
        return "ClientRegistration [id=" + id + ", version=" + version + ", loginUser=" + loginUser + "]";
    }
}

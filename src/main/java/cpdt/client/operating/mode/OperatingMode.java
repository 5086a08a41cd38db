package cpdt.client.operating.mode;

/**
 * The LOCAL mode is not a mode done at the local warehouse, what it really
 * means is that the system operates locally on the users pc.<br>
 * In contrast the REMOTE mode is the mode where the client software
 * operates remote from the servers.
 *
 */
public enum OperatingMode {
    /**
     * REMOTE is the default that OperatingModeServiceImpl uses when no valid preference is stored.
     */
    REMOTE, LOCAL
}

/*
 * Lists the supported database types; only Oracle is defined.
 */
package cpdt.client.address;

public enum DatabaseType {
    ORACLE
}

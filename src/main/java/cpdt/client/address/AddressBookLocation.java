/*
 * Enumerates where the address book lives: server-hosted, local, or remote.
 */
package cpdt.client.address;

public enum AddressBookLocation {
    SERVER_HOSTED, LOCAL, REMOTE
}

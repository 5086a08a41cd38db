/*
 * Lists the possible outcomes of testing an address book connection.
 */
package cpdt.client.address;

public enum ConnectionTestResult {
    Valid,
    ConnectionRefused,
    IncorrectTableStructure,
    DriverNotFoundOrCannotBeLoaded,
    IncompleteConfiguration
}

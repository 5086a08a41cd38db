package cpdt.domain.address;

/**
 * Sort order of an address search; name() is sent to the server.
 */
public enum SortCriteria {
    None,
    ClientID,
    Name,
    Company,
    Addr1,
    City,
    ProvState,
    PostalZipCode,
    Country
}

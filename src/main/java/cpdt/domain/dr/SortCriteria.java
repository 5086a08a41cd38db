package cpdt.domain.dr;

/**
 * Sort keys for delivery request lists; name() is what the server receives.
 */
public enum SortCriteria {
    None,
    Status,
    PONumber,
    OrderID,
    DestName,
    PIN,
    ContractID,
    Category,
    CustomerRef,
    PaidByCustomerID,
    ReceivingLocation,
    MailingDate,
    StorageState,
    MoBoCustomerID,
    DSCustomerRef2,
    ReconcileJobName,
    ReconcileDate
}

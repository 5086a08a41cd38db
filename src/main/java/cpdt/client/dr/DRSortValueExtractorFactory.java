/*
 * Builds, in its constructor, the set of extractors that pull each supported SortCriteria value
 * out of a DeliveryRequest, registering them with the inherited register method so callers such as
 * DeliveryRequestSortValueComparator can fetch one by criterion. Three bases are used. String and
 * date extractors here only say how to read the value from the request and leave comparison to
 * their base. Extractors on the plain base also turn a stored string back into a domain object and
 * order two such strings themselves, putting unparsed nulls first.
 */
package cpdt.client.dr;

import cpdt.client.sortvalueextractor.AbstractDateSortValueExtractor;
import cpdt.client.sortvalueextractor.AbstractSortValueExtractor;
import cpdt.client.sortvalueextractor.AbstractStringSortValueExtractor;
import cpdt.client.sortvalueextractor.DefaultSortValueExtractorFactory;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.ReconcileDetails;
import cpdt.domain.dr.SortCriteria;

public class DRSortValueExtractorFactory extends DefaultSortValueExtractorFactory<DeliveryRequest,SortCriteria> {

  /**
   * Every registration runs in the constructor, so each new factory instance builds its own full
   * set of extractors.
   */
  public DRSortValueExtractorFactory() {

    register(new AbstractSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.Category) {
        public Object getSortValue(DeliveryRequest entity) {
            return entity.getCategory();
        }

        // Parses the serialised form back into a ProductCategory so that compareStrings works on
        // the domain value rather than the raw text.
        public Object getSortValue(String sortValueAsString) {
            return ProductCategory.getInstance(sortValueAsString);
        }
        
        public int compareStrings(String sortValueStr1,String sortValueStr2) {
            ProductCategory cat1 = (ProductCategory)getSortValue(sortValueStr1);
            ProductCategory cat2 = (ProductCategory)getSortValue(sortValueStr2);
            // Null-first ordering: a string that parses to null sorts before any parsed category,
            // e.g. (null, X) gives -1, (X, null) gives 1 and (null, null) gives 0. Two parsed
            // categories are then ordered by their toString text.
            if ( cat1 == null && cat2 == null ) {
                return 0;
            }
            if ( cat1 == null && cat2 != null ) {
                return -1;
            }
            if ( cat1 != null && cat2 == null ) {
                return 1;
            }
            return cat1.toString().compareTo(cat2.toString());
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.PONumber) {
        public Object getSortValue(DeliveryRequest entity) {
            // Reconcile details may be absent, so the PO number comes back as null in that case
            // instead of a NullPointerException being thrown.
            ReconcileDetails details = entity.getReconcileDetails();
            if (details == null) {
                return null;
            }
            return details.getPoNumber();
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.MoBoCustomerID) {
        public Object getSortValue(DeliveryRequest entity) {
            // Settlement details are dereferenced without a null check, so a request lacking them
            // throws here; MailingDate, ContractID and PaidByCustomerID read them the same way.
            return entity.getSettlementDetails().getMailedOnBehalfOfCustomer();
        }

        // Overrides the string parsing of the string base so that stored values come back as
        // CustomerId objects; compareStrings is not overridden here.
        public Object getSortValue(String sortValueAsString) {
            return CustomerId.getInstance(sortValueAsString);
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.CustomerRef) {
        public Object getSortValue(DeliveryRequest entity) {
            // The delivery request reference is read unguarded, so a null reference throws.
            return entity.getDeliveryRequestReference().getCustomerRef();
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.OrderID) {
        public Object getSortValue(DeliveryRequest entity) {
            // Delivery spec and its reference are both dereferenced unguarded; OrderID reads the
            // reference's first customer ref and DSCustomerRef2 below reads the second from the
            // same reference.
            return entity.getDeliverySpec().getReference().getCustomerRef1();
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.DSCustomerRef2) {
        public Object getSortValue(DeliveryRequest entity) {
            return entity.getDeliverySpec().getReference().getCustomerRef2();
        }
    });

    register(new AbstractDateSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.MailingDate) {
        public Object getSortValue(DeliveryRequest entity) {
            // Only the value is supplied here; comparing mailing dates is left to the date base.
            return entity.getSettlementDetails().getMailingDate();
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.ReconcileJobName) {
        public Object getSortValue(DeliveryRequest entity) {
            // Same null guard as PONumber: a request without reconcile details gives a null job
            // name.
            ReconcileDetails details = entity.getReconcileDetails();
            if (details == null) {
                return null;
            }
            return details.getJobName();
        }
    });

    register(new AbstractSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.ContractID) {
        public Object getSortValue(DeliveryRequest entity) {
            return entity.getSettlementDetails().getContractId();
        }

        public Object getSortValue(String sortValueAsString) {
            return ContractId.getInstance(sortValueAsString);
        }
        
        // Same null-first rule as Category; two parsed contract IDs are then ordered by their
        // toString text.
        public int compareStrings(String sortValueStr1,String sortValueStr2) {
            ContractId contractId1 = (ContractId)getSortValue(sortValueStr1);
            ContractId contractId2 = (ContractId)getSortValue(sortValueStr2);
            if ( contractId1 == null && contractId2 == null ) {
                return 0;
            }
            if ( contractId1 == null && contractId2 != null ) {
                return -1;
            }
            if ( contractId1 != null && contractId2 == null ) {
                return 1;
            }
            return contractId1.toString().compareTo(contractId2.toString());
        }
    });

    register(new AbstractSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.PaidByCustomerID) {
        public Object getSortValue(DeliveryRequest entity) {
            return entity.getSettlementDetails().getPaidByCustomer();
        }

        public Object getSortValue(String sortValueAsString) {
            return CustomerId.getInstance(sortValueAsString);
        }
        
        // Null-first as above, but two parsed customer IDs are ordered with CustomerId's own
        // compareTo rather than by toString text.
        public int compareStrings(String sortValueStr1,String sortValueStr2) {
            CustomerId cust1 = (CustomerId)getSortValue(sortValueStr1);
            CustomerId cust2 = (CustomerId)getSortValue(sortValueStr2);
            if ( cust1 == null && cust2 == null ) {
                return 0;
            }
            if ( cust1 == null && cust2 != null ) {
                return -1;
            }
            if ( cust1 != null && cust2 == null ) {
                return 1;
            }
            return cust1.compareTo(cust2);
        }
    });

    register(new AbstractDateSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.ReconcileDate) {
        public Object getSortValue(DeliveryRequest entity) {
            // Without reconcile details the reconcile date is null instead of the call throwing.
            ReconcileDetails details = entity.getReconcileDetails();
            if (details == null) {
                return null;
            }
            return details.getReconcileDate();
        }
    });

    register(new AbstractSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.Status) {
        public Object getSortValue(DeliveryRequest entity) {
            return entity.getStatus();
        }

        public Object getSortValue(String sortValueAsString) {
            // Status strings are parsed with DeliveryRequestStatus.getDeliveryRequestStatus rather
            // than a getInstance method.
            return DeliveryRequestStatus.getDeliveryRequestStatus(sortValueAsString);
        }
        
        // Null-first, then two parsed statuses are ordered by their toString text.
        public int compareStrings(String sortValueStr1,String sortValueStr2) {
            DeliveryRequestStatus status1 = (DeliveryRequestStatus)getSortValue(sortValueStr1);
            DeliveryRequestStatus status2 = (DeliveryRequestStatus)getSortValue(sortValueStr2);
            if ( status1 == null && status2 == null ) {
                return 0;
            }
            if ( status1 == null && status2 != null ) {
                return -1;
            }
            if ( status1 != null && status2 == null ) {
                return 1;
            }
            return status1.toString().compareTo(status2.toString());
        }
    });

    register(new AbstractSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.ReceivingLocation) {
        public Object getSortValue(DeliveryRequest entity) {
            // The induction spec is dereferenced unguarded, so a request without one throws.
            return entity.getInductionSpec().getOutletId();
        }

        public Object getSortValue(String sortValueAsString) {
            return OutletId.getInstance(sortValueAsString);
        }
        
        // Null-first, then two parsed outlet IDs are ordered by OutletId's compareTo.
        public int compareStrings(String sortValueStr1,String sortValueStr2) {
            OutletId outlet1 = (OutletId)getSortValue(sortValueStr1);
            OutletId outlet2 = (OutletId)getSortValue(sortValueStr2);
            if ( outlet1 == null && outlet2 == null ) {
                return 0;
            }
            if ( outlet1 == null && outlet2 != null ) {
                return -1;
            }
            if ( outlet1 != null && outlet2 == null ) {
                return 1;
            }
            return outlet1.compareTo(outlet2);
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.DestName) {
        public Object getSortValue(DeliveryRequest entity) {
            // A missing destination and a destination without a recipient both yield null rather
            // than throwing; the delivery spec itself is not checked.
            Destination dest = entity.getDeliverySpec().getDestination();
            if (dest == null || dest.getRecipient() == null) {
                return null;
            }
            return dest.getRecipient().getName();
        }
    });

    register(new AbstractStringSortValueExtractor<DeliveryRequest,SortCriteria>(
            SortCriteria.PIN) {
        public Object getSortValue(DeliveryRequest entity) {
            // The PIN value is the item ID held on the delivery spec's reference, read unguarded
            // like OrderID.
            return entity.getDeliverySpec().getReference().getItemId();
        }
    });
  }
}

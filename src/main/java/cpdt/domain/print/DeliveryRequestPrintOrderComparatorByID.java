package cpdt.domain.print;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.util.IDAndSortValue;

import java.util.Comparator;

/**
 * Orders print ids by the sort value stored beside each id (dest_clientid, dest_country,
 * customer_reference_1, dest_name, dest_postzip, or dr_id for ORIGINAL_ORDER), so that local
 * and remote ids merge into one print order. Ties fall back to the id, i.e. creation order.
 */
public class DeliveryRequestPrintOrderComparatorByID implements Comparator<IDAndSortValue<DeliveryRequestId>> {

    private final BulkOperationPrintOrder printOrder;

    public DeliveryRequestPrintOrderComparatorByID(BulkOperationPrintOrder printOrder) {
        this.printOrder = printOrder;
    }

    @Override
    public int compare(IDAndSortValue<DeliveryRequestId> o1, IDAndSortValue<DeliveryRequestId> o2) {
        int result = compareValues(o1 == null ? null : o1.getSortValue(), o2 == null ? null : o2.getSortValue());
        if (result == 0 && printOrder != BulkOperationPrintOrder.ORIGINAL_ORDER) {
            result = compareValues(idValue(o1), idValue(o2));
        }
        return result;
    }

    private static String idValue(IDAndSortValue<DeliveryRequestId> entry) {
        return entry == null || entry.getId() == null ? null : entry.getId().toString();
    }

    /**
     * Trimmed and case-insensitive; a missing or blank value sorts first (the local table stores
     * an absent order id as '' and other absent values as null).
     */
    static int compareValues(String value1, String value2) {
        String s1 = value1 == null ? "" : value1.trim();
        String s2 = value2 == null ? "" : value2.trim();
        return s1.compareToIgnoreCase(s2);
    }
}

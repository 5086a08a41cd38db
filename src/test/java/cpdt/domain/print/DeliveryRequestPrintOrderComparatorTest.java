/*
 * Tests two print-order comparators. DeliveryRequestPrintOrderComparator sorts whole delivery
 * requests by the chosen field, and DeliveryRequestPrintOrderComparatorByID sorts id and
 * sort-value pairs. Each sorted result is reduced to its ids, so one assertion checks the whole
 * order.
 */
package cpdt.domain.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.util.IDAndSortValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DeliveryRequestPrintOrderComparatorTest {

    /** A DR with a recipient; with a post office address when poCountry is given (then delivered there). */
    private static DeliveryRequest dr(String id, String clientId, String name, String country, String postal,
            String ref1, String poCountry) {
        String address = "<customerClientId>" + clientId + "</customerClientId><name>" + name + "</name>"
                + "<postalZipCode>" + postal + "</postalZipCode><country><code>" + country + "</code></country>";
        // With a post office country given, the request also gets a post office address (postal
        // code A0A 0A0) and a D2PO option. The assertions below expect that address, not the
        // recipient's, to decide the COUNTRY and POSTAL_ZIP_CODE order.
        String po = poCountry == null ? "" : "<deliverToPostOfficeAddress><postalZipCode>A0A 0A0</postalZipCode>"
                + "<country><code>" + poCountry + "</code></country></deliverToPostOfficeAddress>";
        String options = poCountry == null ? "" : "<options><cpdt.domain.dr.Option><code><code>D2PO</code></code>"
                + "</cpdt.domain.dr.Option></options>";
        // The request is built by parsing XML with the mapper, with one delivery specification
        // holding the recipient, the optional post office address, the first customer reference
        // and the optional option.
        return (DeliveryRequest) new JavaXMLMapper().getObject("<cpdt.domain.dr.DeliveryRequest><id><code>" + id
                + "</code></id><deliverySpecList><cpdt.domain.dr.DeliverySpecification><destination><recipient>" + address
                + "</recipient>" + po + "</destination><reference><customerRef1>" + ref1 + "</customerRef1></reference>"
                + options + "</cpdt.domain.dr.DeliverySpecification></deliverySpecList></cpdt.domain.dr.DeliveryRequest>");
    }

    private static String sorted(List<DeliveryRequest> drs, BulkOperationPrintOrder order) {
        List<DeliveryRequest> list = new ArrayList<>(drs);
        // Sorts a copy, so the shared input list keeps its order between assertions.
        list.sort(new DeliveryRequestPrintOrderComparator(order));
        return list.stream().map(d -> d.getId().toString()).collect(Collectors.joining(","));
    }

    @Test
    void ordersRequestsByTheChosenValueCaseInsensitiveWithThePostOfficeAddressWhenDeliveredThere() {
        List<DeliveryRequest> drs = Arrays.asList(
                dr("1", "c2", "bob", "US", "90210", "R-2", null),
                dr("2", "C1", "alice", "CA", "K1A 0B1", "r-3", "FR"),
                dr("3", "c3", "Carol", "DE", " 10115", " ", null));

        // C1, c2, c3 gives 2,1,3 with case ignored. NAME gives the same: alice, bob, Carol. Carol
        // sorts after bob only because case is ignored.
        assertEquals("2,1,3", sorted(drs, BulkOperationPrintOrder.CLIENT_ID));
        assertEquals("2,1,3", sorted(drs, BulkOperationPrintOrder.NAME));
        // Request 2 sorts as FR from its post office address, not CA. DE, FR, US gives 3,2,1.
        assertEquals("3,2,1", sorted(drs, BulkOperationPrintOrder.COUNTRY)); // DE, FR (post office), US
        // " 10115" comes first with or without its leading space, ahead of 90210 and request 2's
        // post office code A0A 0A0.
        assertEquals("3,1,2", sorted(drs, BulkOperationPrintOrder.POSTAL_ZIP_CODE)); // 10115, 90210, A0A (post office)
        // The blank reference " " comes first. Then R-2 sorts before r-3 once case is ignored,
        // giving 3,1,2.
        assertEquals("3,1,2", sorted(drs, BulkOperationPrintOrder.CUSTOMER_REFERENCE_1)); // blank first
        // ORIGINAL_ORDER keeps the input order unchanged.
        assertEquals("1,2,3", sorted(drs, BulkOperationPrintOrder.ORIGINAL_ORDER));
    }

    @Test
    void ordersIdsByTheStoredValueThenByIdExceptInOriginalOrder() {
        List<IDAndSortValue<DeliveryRequestId>> ids = Arrays.asList(
                new IDAndSortValue<>(new DeliveryRequestId("9"), "b"),
                new IDAndSortValue<>(new DeliveryRequestId("3"), " B "),
                new IDAndSortValue<>(new DeliveryRequestId("5"), null),
                new IDAndSortValue<>(new DeliveryRequestId("1"), "a"));

        List<IDAndSortValue<DeliveryRequestId>> byName = new ArrayList<>(ids);
        byName.sort(new DeliveryRequestPrintOrderComparatorByID(BulkOperationPrintOrder.NAME));
        // NAME puts the null value (5) first, then a (1). b and " B " compare equal, and the id
        // breaks the tie: 3 before 9.
        assertEquals(Arrays.asList("5", "1", "3", "9"), IDAndSortValue.extractIDs(byName).stream()
                .map(Object::toString).collect(Collectors.toList()));

        List<IDAndSortValue<DeliveryRequestId>> original = new ArrayList<>(ids);
        original.sort(new DeliveryRequestPrintOrderComparatorByID(BulkOperationPrintOrder.ORIGINAL_ORDER));
        // ORIGINAL_ORDER still sorts by value: null (5), then a (1). The tie between b and " B "
        // is not broken by id, so List.sort, which is stable, keeps 9 ahead of 3 as in the input.
        // That this works shows the two values compare equal once spaces and case are ignored.
        assertEquals(Arrays.asList("5", "1", "9", "3"), IDAndSortValue.extractIDs(original).stream()
                .map(Object::toString).collect(Collectors.toList()));
    }
}

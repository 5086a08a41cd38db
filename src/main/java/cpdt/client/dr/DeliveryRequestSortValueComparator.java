/*
 * Orders IDAndSortValue entries for delivery requests by their stored string sort values. When
 * both strings are present, it hands them to the compareStrings of the extractor that
 * DRSortValueExtractorFactory supplies for the chosen SortCriteria. The extractor is picked once
 * in the constructor and kept final, so every compare call applies the same rule.
 */
package cpdt.client.dr;

import cpdt.client.sortvalueextractor.SortValueExtractor;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.util.IDAndSortValue;

import java.util.Comparator;

public class DeliveryRequestSortValueComparator implements Comparator<IDAndSortValue<DeliveryRequestId>> {


    private final SortValueExtractor<DeliveryRequest, SortCriteria> extractor;

    public DeliveryRequestSortValueComparator(SortCriteria sortCriteria) {
        
        // A fresh factory is built for each comparator and used only to fetch this one extractor.
        DRSortValueExtractorFactory factory = new DRSortValueExtractorFactory();
        SortValueExtractor<DeliveryRequest, SortCriteria> extractor = factory.getExtractor(sortCriteria);
        if (extractor == null)
        {
            if ( sortCriteria == SortCriteria.None )
            {
                // With no sort criteria, use an extractor that treats all values as equal.
                extractor = new SortValueExtractor<DeliveryRequest, SortCriteria>()
                {

                    public SortCriteria getSortCriteria() {
                        return null;
                    }

                    public Object getSortValue(DeliveryRequest deliveryRequest) {
                        return null;
                    }

                    public Object getSortValue(String serialisedSortValue) {
                        return null;
                    }

                    public int compareStrings(String str1, String str2) {
                        return 0;
                    }
                };
            }
            else
            {
                throw new IllegalArgumentException("Unknown sort order " + sortCriteria);
            }
        }
        this.extractor = extractor;
    }

    public int compare(IDAndSortValue<DeliveryRequestId> o1, IDAndSortValue<DeliveryRequestId> o2) {
        String sortValue1 = extractSortValue(o1);
        String sortValue2 = extractSortValue(o2);
        // Null entries or null values sort first before the extractor sees any string, e.g. (null,
        // "A") gives -1 and ("A", null) gives 1.
        if ( sortValue1 == null && sortValue2 == null ) {
            return 0;
        }
        if ( sortValue1 == null && sortValue2 != null ) {
            return -1;
        }
        if ( sortValue1 != null && sortValue2 == null ) {
            return 1;
        }
        return extractor.compareStrings(sortValue1, sortValue2);
    }

    /**
     * A null entry is treated as a null sort value, so compare never dereferences a null entry.
     */
    private String extractSortValue(IDAndSortValue<DeliveryRequestId> obj) {
        if ( obj == null ) {
            return null;
        }
        return obj.getSortValue();
    }
}

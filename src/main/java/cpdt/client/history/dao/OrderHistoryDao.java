/*
 * Declares order history access in two steps. Order ids are found for a category group, a date
 * range and a customer. History data for a list of order ids is then written in batches of a given
 * size, with one PrintWriter per export file type.
 */
package cpdt.client.history.dao;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.history.OrderHistoryExportFileType;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * OrderHistoryDao is a DAO interface for retrieving order history data source.
 */
public interface OrderHistoryDao {

    Collection<String> findOrders(CategoryGroupCode categoryGroupCode,
                                  Date startDate,
                                  Date endDate,
                                  CustomerId customerId);

    /**
     * The writers map supplies a separate output for each export file type. Write failures surface
     * to the caller as IOException.
     */
    int writeHistoryDataToFile(CategoryGroupCode categoryGroupCode,
                               List<String> orderIds, int batchSize,
                               Map<OrderHistoryExportFileType, PrintWriter> writers) throws IOException;

}

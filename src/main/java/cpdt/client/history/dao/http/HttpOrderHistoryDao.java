/*
 * Fetches order lists from a remote server and streams order history exports into one writer per
 * export file type. Each request goes to the ship service when the category is either of the two
 * shipping category groups and to the mail service otherwise, with customer and workgroup taken
 * from the inherited clientState. writeHistoryDataToFile sends one request for all non-large file
 * types, then requests each large type separately for chunks of po numbers. exportData parses
 * every text response and copies its lines into the matching writer. The four remote services are
 * used without null checks, so all setters must be called before any lookup or export.
 */
package cpdt.client.history.dao.http;

import cpdt.client.history.dao.OrderHistoryDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.history.OrderHistoryExportFileType;
import cpdt.domain.shipping.ShippingConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HttpOrderHistoryDao extends HttpDao<Object> implements OrderHistoryDao {


  /**
   * The two plain services serve findOrders and the two export services serve exportData; which
   * one of each pair is used depends only on the category.
   */
  private OrderHistoryShipRemoteService orderHistoryShipRemoteService;
  private OrderHistoryMailRemoteService orderHistoryMailRemoteService;
  private OrderHistoryExportShipRemoteService orderHistoryExportShipRemoteService;
  private OrderHistoryExportMailRemoteService orderHistoryExportMailRemoteService;


  /**
   * Dates are formatted with the inherited DATE_PARAM_FORMAT into path segments; a null category,
   * customer id or workgroup is passed as a null string through Objects.toString(value, null).
   */
  @Override
  public Collection<String> findOrders(CategoryGroupCode category,
                                       Date fromDate,
                                       Date toDate,
                                       CustomerId moboCustomerId) {
    // Calling equals on the constant means a null category matches neither shipping group and goes
    // to the mail service.
    if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(category) ||
        ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(category)) {
      return orderHistoryShipRemoteService.findOrders(Objects.toString(clientState.getMoboCustomer(), null),
                                                      Objects.toString(clientState.getWorkgroup(), null),
                                                      Objects.toString(category, null),
                                                      DATE_PARAM_FORMAT.format(fromDate),
                                                      DATE_PARAM_FORMAT.format(toDate),
                                                      Objects.toString(moboCustomerId, null));
    }
    return orderHistoryMailRemoteService.findOrders(Objects.toString(clientState.getMoboCustomer(), null),
                                                    Objects.toString(clientState.getWorkgroup(), null),
                                                    Objects.toString(category, null),
                                                    DATE_PARAM_FORMAT.format(fromDate),
                                                    DATE_PARAM_FORMAT.format(toDate),
                                                    Objects.toString(moboCustomerId, null));
  }

  /**
   * Exports the order history data for the given po numbers into the writers of the map.
   * <p/>
   * The non-large file types are requested in a single server call; large file types are
   * requested one type at a time, for a chunk of at most largeFileExportSize po numbers per call.
   *
   * @return Integer - manifest item count
   */
  @Override
  public int writeHistoryDataToFile(CategoryGroupCode category,
                                    List<String> poNumbers,
                                    int largeFileExportSize,
                                    Map<OrderHistoryExportFileType, PrintWriter> fileTypeToWriterMap) throws IOException {

    // Stays 0 when every requested type is large, since only the large-type calls below add to it.
    int itemsCount = 0;
    // Copied so that removing the large types below leaves the caller's map key set untouched.
    Set<OrderHistoryExportFileType> fileTypes = new HashSet<OrderHistoryExportFileType>(fileTypeToWriterMap.keySet());
    // Returns null rather than an empty set when no type is large, which is why both uses below
    // test for null.
    Set<OrderHistoryExportFileType> largeFileTypes = filterLargeFileTypes(fileTypes);

    // first get the non-large data
    if (largeFileTypes != null) {
      fileTypes.removeAll(largeFileTypes);
    }

    // All non-large ids go into one comma-joined filetypes value, e.g. ids A and B become "A,B",
    // so one server call covers them.
    if (!fileTypes.isEmpty()) {
      itemsCount = exportData(category,
                              poNumbers,
                              getFileTypes(fileTypes),
                              fileTypeToWriterMap,
                              fileTypes);
    }

    if (largeFileTypes != null) {
      // Each pass takes up to largeFileExportSize po numbers. With 5 numbers and a size of 2 the
      // chunks are [1,2], [3,4] and [5]; on the third pass the iterator runs out, done is set, and
      // [5] is still sent.
      boolean done = false;
      Iterator<String> poNumberIterator = poNumbers.iterator();
      while (!done) {
        List<String> requestPoNumbers = new ArrayList<String>();
        for (int i = 0; (i < largeFileExportSize) && !done; ++i) {
          if (!poNumberIterator.hasNext()) {
            done = true;
          } else {
            requestPoNumbers.add(poNumberIterator.next());
          }
        }
        // An empty chunk arises when the list is empty or runs out exactly at a chunk boundary (4
        // numbers, size 2); done is then true, so continue ends the loop.
        if (requestPoNumbers.isEmpty()) {
          continue;
        }
        // A singleton set makes exportData reject any block in the response whose type is not the
        // one requested.
        for (OrderHistoryExportFileType fileType : largeFileTypes) {
          // exportData returns a nonzero count only when a ManifestItems or SOM block appears, so
          // most large types add 0 here.
          int lineItemCount = exportData(category,
                                         requestPoNumbers,
                                         fileType.getId(),
                                         fileTypeToWriterMap,
                                         Collections.singleton(fileType));
          // Each chunk's count is added to the non-large call's count.
          itemsCount += lineItemCount;
        }
      }
    }
    return itemsCount;
  }


  /**
   * The server returns blocks of: a file id line, a line count line, that many data lines,
   * and a trailing blank line. Each block's data lines are written to the writer of its file type.
   *
   * @return Integer - manifest item count
   */
  private int exportData(CategoryGroupCode category,
                         List<String> poNumbers,
                         String fileTypeId,
                         Map<OrderHistoryExportFileType, PrintWriter> fileTypeToWriterMap,
                         Set<OrderHistoryExportFileType> fileTypes) throws IOException {
    String response;
    // Same ship-or-mail routing as findOrders, here choosing the export service.
    if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(category) ||
        ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(category)) {
      // fileTypeId is either one type id or the comma-joined list built by getFileTypes.
      response = orderHistoryExportShipRemoteService.exportOrderHistory(Objects.toString(clientState.getMoboCustomer(), null),
                                                                        Objects.toString(clientState.getWorkgroup(), null),
                                                                        Objects.toString(category, null),
                                                                        fileTypeId,
                                                                        poNumbers);
    } else {
      response = orderHistoryExportMailRemoteService.exportOrderHistory(Objects.toString(clientState.getMoboCustomer(), null),
                                                                        Objects.toString(clientState.getWorkgroup(), null),
                                                                        Objects.toString(category, null),
                                                                        fileTypeId,
                                                                        poNumbers);
    }
    // A null response writes nothing and contributes a count of 0.
    if (response == null) {
      return 0;
    }
    StringReader sr = new StringReader(response);
    BufferedReader in = new BufferedReader(sr);
    int itemCount = 0;
    // Each pass handles one block; reaching end of input where a file id line is expected is the
    // only normal way out.
    do {
      String fileIDStr = in.readLine();
      if (fileIDStr == null) {
        break;
      }
      // The resolved type must both have a writer in the map and be among the types requested in
      // this call, otherwise the export aborts with IllegalStateException.
      OrderHistoryExportFileType fileID = OrderHistoryExportFileType.getInstance(fileIDStr);
      PrintWriter writer = fileTypeToWriterMap.get(fileID);
      if ((writer == null) || !fileTypes.contains(fileID)) {
        throw new IllegalStateException("Not expecting data for file " + fileID);
      }
      String lineCountStr = in.readLine();
      if (lineCountStr == null) {
        throw new IOException("Missing data for file type " + fileID);
      }
      // Non-numeric text is mapped to -1, so the single check below rejects both unparsable and
      // negative counts.
      int lineCount = 0;
      try {
        lineCount = Integer.valueOf(lineCountStr).intValue();
      } catch (NumberFormatException ex) {
        lineCount = -1;
      }
      if (lineCount < 0) {
        throw new IOException("Invalid line count for file type " + fileID + " = " + lineCountStr);
      }
      // When both ManifestItems and SOM blocks appear, the later block's count replaces the
      // earlier one; blocks of other types leave the count unchanged.
      if (OrderHistoryExportFileType.ManifestItems.equals(fileID) || OrderHistoryExportFileType.SOM.equals(fileID)) {
        itemCount = lineCount;
      }
      // A count of 0 writes nothing but still requires the blank separator line after it.
      for (int i = 0; (i < lineCount); ++i) {
        String fileLine = in.readLine();
        if (fileLine == null) {
          throw new IOException("Missing data for file " + fileID);
        }
        writer.println(fileLine);
      }
      // The response must end with a blank line after its last block; end of input or a non-empty
      // line here throws.
      String trailingLine = in.readLine();
      if ((trailingLine != null) && (trailingLine.length() == 0)) {
        continue;
      }
      throw new IOException("Expecting trailing blank line for file " + fileID);
    } while (true);
    return itemCount;
  }

  /**
   * Collects the types whose isLargeFile() is true, creating the set lazily so that null means
   * none.
   */
  private Set<OrderHistoryExportFileType> filterLargeFileTypes(Set<OrderHistoryExportFileType> fileTypes) {
    Set<OrderHistoryExportFileType> largeFileTypes = null;
    for (OrderHistoryExportFileType fileType : fileTypes) {
      if (!fileType.isLargeFile()) {
        continue;
      }
      if (largeFileTypes == null) {
        largeFileTypes = new HashSet<OrderHistoryExportFileType>();
      }
      largeFileTypes.add(fileType);
    }
    return largeFileTypes;
  }

  /**
   * Ids follow the set's iteration order, which for a HashSet is unspecified; the server receives
   * them as one comma-separated list.
   */
  private String getFileTypes(Set<OrderHistoryExportFileType> fileTypes) {
    StringBuilder buf = new StringBuilder();
    boolean first = true;
    for (OrderHistoryExportFileType fileType : fileTypes) {
      if (!first) {
        buf.append(",");
      }
      buf.append(fileType.getId());
      first = false;
    }
    return buf.toString();
  }


  /**
   * The setters below inject the remote services; none of them checks for null.
   */
  public void setOrderHistoryShipRemoteService(OrderHistoryShipRemoteService orderHistoryShipRemoteService) {
    this.orderHistoryShipRemoteService = orderHistoryShipRemoteService;
  }

  public void setOrderHistoryMailRemoteService(OrderHistoryMailRemoteService orderHistoryMailRemoteService) {
    this.orderHistoryMailRemoteService = orderHistoryMailRemoteService;
  }

  public void setOrderHistoryExportShipRemoteService(OrderHistoryExportShipRemoteService orderHistoryExportShipRemoteService) {
    this.orderHistoryExportShipRemoteService = orderHistoryExportShipRemoteService;
  }

  public void setOrderHistoryExportMailRemoteService(OrderHistoryExportMailRemoteService orderHistoryExportMailRemoteService) {
    this.orderHistoryExportMailRemoteService = orderHistoryExportMailRemoteService;
  }
}

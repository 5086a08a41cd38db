/*
 * Persists delivery requests in the delivery_request table through Spring JDBC. Each request is
 * stored as a marshalled XML payload, alongside copies of selected fields in their own columns
 * used for lookup, sorting and keyword search. Most statements are scoped to the workgroup held in
 * clientState, and many also to its mailed-on-behalf-of customer; getDrCount is the one query
 * without either filter. Free-text search first matches the pipe-delimited keywords column, and
 * rows whose keywords are null fall back to an XPath search over their XML payload. The injected
 * mapper, client state, outlet source and XPath set must be supplied before the methods that
 * dereference them are called.
 */
package cpdt.client.dr.dao.springjdbc;

import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.DeliverySpecReference;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.Notification;
import cpdt.domain.dr.SettlementDetails;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.outlet.OutletSource;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.util.IDAndSortValue;
import cpdt.util.keywords.WordSplitter;
import cpdt.util.xml.ThreadSafeXPathExpression;

import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.xml.transform.StringResult;
import org.springframework.xml.transform.StringSource;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SpringJdbcDeliveryRequestDao extends JdbcDaoSupport implements LocalDeliveryRequestDao {
    /**
     * Token in SQL templates that addSortOrder and getDrIdsForPrint replace with a real column
     * name or literal, so one query shape can return different sort values.
     */
    private static final String SORT_COL_PLACEHOLDER = "{sortcol}";

    /**
     * Turns DeliveryRequest objects into XML for the xml_payload column and back again; used by
     * create, update and get.
     */
    private JavaXMLMapper javaXmlMapper;
    /**
     * Supplies the current workgroup and mailed-on-behalf-of customer, which scope nearly every
     * statement and are written into new rows.
     */
    private ClientState clientState;
    /**
     * Used only by get, to turn 4-character outlet site ids into outlet ids.
     */
    private OutletSource outletSource;
    /**
     * Maps each sort criterion to the column selected as sort_order. Criteria mapped to "''"
     * select an empty literal, so they give no real sort value, and SortingClientIDMapper turns
     * that value into null.
     */
    private static final Map<SortCriteria, String> SORT_COLUMN_MAP = new HashMap<SortCriteria, String>();
    /**
     * Print-order counterpart of SORT_COLUMN_MAP, used only by getDrIdsForPrint; every entry names
     * a real column.
     */
    private static final Map<BulkOperationPrintOrder, String> SORT_PRINT_COLUMN_MAP = new HashMap<BulkOperationPrintOrder, String>();
    /**
     * Shared start of the id-listing queries; callers append " as sort_order FROM ..." and then
     * replace the placeholder.
     */
    private static final String SELECT_DRID_SORTCOL = "SELECT DR_ID, " + SORT_COL_PLACEHOLDER;
    /**
     * Path prefixes that getXPathExpression joins into one union; each entry must end where an
     * axis step can follow, because the selector it gets starts with "::*".
     */
    private String[] xpathSet;

    static {
        // Filled once when the class loads and only read afterwards. A criterion missing from a
        // map makes lookups throw IllegalArgumentException rather than building broken SQL.
        SORT_COLUMN_MAP.put(SortCriteria.None, "''");
        SORT_COLUMN_MAP.put(SortCriteria.Status, "status_cd");
        SORT_COLUMN_MAP.put(SortCriteria.PONumber, "''");
        SORT_COLUMN_MAP.put(SortCriteria.OrderID, "customer_reference_1");
        SORT_COLUMN_MAP.put(SortCriteria.DestName, "dest_name");
        SORT_COLUMN_MAP.put(SortCriteria.PIN, "pin");
        SORT_COLUMN_MAP.put(SortCriteria.ContractID, "contract_id");
        SORT_COLUMN_MAP.put(SortCriteria.Category, "''");
        SORT_COLUMN_MAP.put(SortCriteria.CustomerRef, "''");
        SORT_COLUMN_MAP.put(SortCriteria.PaidByCustomerID, "''");
        SORT_COLUMN_MAP.put(SortCriteria.ReceivingLocation, "''");
        SORT_COLUMN_MAP.put(SortCriteria.MailingDate, "''");
        SORT_COLUMN_MAP.put(SortCriteria.StorageState, "''");
        SORT_COLUMN_MAP.put(SortCriteria.MoBoCustomerID, "mobo_number");
        SORT_COLUMN_MAP.put(SortCriteria.DSCustomerRef2, "''");
        SORT_COLUMN_MAP.put(SortCriteria.ReconcileJobName, "''");
        SORT_COLUMN_MAP.put(SortCriteria.ReconcileDate, "''");

        SORT_PRINT_COLUMN_MAP.put(BulkOperationPrintOrder.ORIGINAL_ORDER, "dr_id");
        SORT_PRINT_COLUMN_MAP.put(BulkOperationPrintOrder.CLIENT_ID, "dest_clientid");
        SORT_PRINT_COLUMN_MAP.put(BulkOperationPrintOrder.COUNTRY, "dest_country");
        SORT_PRINT_COLUMN_MAP.put(BulkOperationPrintOrder.CUSTOMER_REFERENCE_1, "customer_reference_1");
        SORT_PRINT_COLUMN_MAP.put(BulkOperationPrintOrder.NAME, "dest_name");
        SORT_PRINT_COLUMN_MAP.put(BulkOperationPrintOrder.POSTAL_ZIP_CODE, "dest_postzip");
    }

    /**
     * Set the <code>JavaXMLMapper</code> through Spring.
     *
     * @param javaXmlMapper a <code>JavaXMLMapper</code>
     */
    public void setJavaXmlMapper(JavaXMLMapper javaXmlMapper) {
        this.javaXmlMapper = javaXmlMapper;
    }

    /**
     * Injected like the other collaborators; needed only when get meets a 4-character outlet id.
     */
    public void setOutletSource(OutletSource outletSource) {
        this.outletSource = outletSource;
    }

    /**
     * Set the <code>ClientState</code> through Spring.
     *
     * @param clientState a <code>ClientState</code>
     */
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    /**
     * Replaces {sortcol} with the column mapped to sortCriteria. For example, with Status, "SELECT
     * DR_ID, {sortcol} as sort_order ..." becomes "SELECT DR_ID, status_cd as sort_order ...". The
     * SQL has no ORDER BY: the value is only returned next to each id.
     */
    private String addSortOrder(String searchSql, SortCriteria sortCriteria) {
        String colName = SORT_COLUMN_MAP.get(sortCriteria);
        // A criterion with no mapping is rejected here, before any SQL is run.
        if (colName == null) {
            throw new IllegalArgumentException("Can't find column name for sort " + sortCriteria);
        }
        return searchSql.replace(SORT_COL_PLACEHOLDER, colName);
    }

    /**
     * Inserts a new row made of the full XML payload plus copies of selected fields for searching.
     * The workgroup and mobo number come from clientState, not from the request. A clash with an
     * existing dr_id is reported by Spring as a DataIntegrityViolationException.
     */
    @Override
    public void create(final DeliveryRequest deliveryRequest) throws DataIntegrityViolationException {
        StringResult result = new StringResult();
        String jobId = deliveryRequest.getJobId().toString();

        // turn the object model into XML
        javaXmlMapper.marshal(deliveryRequest, result);

        // These helpers read the first delivery spec, so a request with an empty spec list stores
        // "" for the order id and null for the other columns. The order id is lower-cased so that
        // queryByOrderId can match it case-insensitively.
        String orderId = safeOrderId(deliveryRequest);
        String destClientID = getDestClientID(deliveryRequest);
        String destName = getDestName(deliveryRequest);
        String destCountry = getDestCountry(deliveryRequest);
        String destPostZip = getDestPostZip(deliveryRequest);
        String pin = getPIN(deliveryRequest);
        // Pipe-delimited words later matched by getMatchingDrIdsFromKeywords; see getKeywords.
        String keywords = getKeywords(deliveryRequest);

        String sql = "insert into delivery_request (dr_id, category_cd, job_id, status_cd, xml_payload, mobo_number, wg_id, customer_reference_1, dest_name, pin, dest_country, dest_postzip, dest_clientid, keywords)" +
                " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        getJdbcTemplate().update(sql,
                deliveryRequest.getId().toString(),
                deliveryRequest.getCategory().toString(),
                jobId,
                deliveryRequest.getStatus().toString(),
                result.toString(),
                clientState.getMoboCustomer().toString(),
                clientState.getWorkgroup().toString(),
                orderId,
                destName,
                pin,
                destCountry,
                destPostZip,
                destClientID,
                keywords
        );
    }

    /**
     * Loads one request by id within the current workgroup, without the mobo filter. Status, job
     * id, category and mobo customer are taken from their own columns and overwrite the values in
     * the XML, so updates to those columns win over the payload. queryForObject throws an
     * IncorrectResultSizeDataAccessException, which is a DataRetrievalFailureException, when no
     * row matches.
     */
    @Override
    public DeliveryRequest get(DeliveryRequestId deliveryRequestId) throws DataRetrievalFailureException {
        DeliveryRequest deliveryRequest = getJdbcTemplate().queryForObject(
                "select xml_payload, status_cd, job_id, category_cd, mobo_number from delivery_request where dr_id = ? and wg_id = ?", 
                new RowMapper<DeliveryRequest>() {
                    @Override
                    public DeliveryRequest mapRow(ResultSet rs, int rowNum) throws SQLException {
                        String clobText;
                        DeliveryRequest dr;
                        // Column 1 is the xml_payload CLOB, read as a string before it is
                        // unmarshalled.
                        clobText = new DefaultLobHandler().getClobAsString(rs, 1);
                        // Convert the XML into an object model and set the values stored in their own columns
                        dr = (DeliveryRequest) javaXmlMapper.unmarshal(new StringSource(clobText));
                        dr.setStatus(DeliveryRequestStatus.getDeliveryRequestStatus(rs.getString(2)));
                        dr.setJobId(JobId.getInstance(rs.getString(3)));
                        dr.setCategory(ProductCategory.getInstance(rs.getString(4)));
                        dr.getSettlementDetails().setMailedOnBehalfOfCustomer(CustomerId.getInstance(rs.getString(5)));

                        return dr;
                    }
                }, new Object[]{deliveryRequestId.toString(), clientState.getWorkgroup().toString()});

        // An outlet id of exactly 4 characters is treated as an outlet site id and swapped for the
        // real outlet id. If the lookup throws, the exception is swallowed and the 4-character
        // value stays in place.
        OutletId outletId = deliveryRequest.getInductionSpec().getOutletId();
        if((null != outletId) && (4 == outletId.toString().length())) {
        	// convert outlet site id to outlet id
        	try {
        		outletId = outletSource.getOutletIDFromSite(OutletSiteId.getInstance(outletId.toString()));
        		deliveryRequest.getInductionSpec().setOutletId(outletId);
        	} catch(Exception e){
        		// do nothing
        	}
        }

        // convert outlet site id to outlet id for deposit spec
        for(DeliverySpecification deliverySpecification : deliveryRequest.getDeliverySpecList()) {
            // The same site-to-outlet conversion is applied to each delivery spec's deposit
            // specification, one spec at a time, so one failed lookup does not stop the others.
            OutletId depositOutletId = deliverySpecification.getDepositSpecification().getOutletId();
            if((null != depositOutletId) && (4 == depositOutletId.toString().length())) {
                try {
                    depositOutletId = outletSource.getOutletIDFromSite(OutletSiteId.getInstance(depositOutletId.toString()));
                    deliverySpecification.getDepositSpecification().setOutletId(depositOutletId);
                } catch(Exception e){
                    // do nothing
                }
            }
        }

        return deliveryRequest;
    }

    /**
     * Removes every row for the current workgroup and mobo customer, in every job and status.
     */
    @Override
    public void deleteAllForTestingOnly() {
        WorkgroupId wgId = clientState.getWorkgroup();
        CustomerId moboCustomerId = clientState.getMoboCustomer();
        getJdbcTemplate().update(
                "delete from delivery_request where wg_id=? and mobo_number=?", wgId.toString(), moboCustomerId.toString()
        );
    }

    @Override
    public boolean existsDRsForMOBO(CustomerId moboCustomerId) {
        // Counts rows for the given mobo customer, limited to the current workgroup.
        WorkgroupId wgId = clientState.getWorkgroup();
        int count = getJdbcTemplate().queryForObject(
                "select count(*) from delivery_request where wg_id=? and mobo_number=?", Integer.class, wgId.toString(), moboCustomerId.toString()
        );
        return count > 0;
    }

    /**
     * Returns the first spec's customer reference 1 in lower case, or "" when the request is null,
     * has no specs or has no reference value. It never returns null, unlike the other column
     * helpers.
     */
    private String safeOrderId(DeliveryRequest dr) {
        if(null == dr) {
            return "";
        } else if(dr.getDeliverySpecList().isEmpty()) {
            return "";
        } else {
            String orderId = dr.getDeliverySpec().getReference().getCustomerRef1();
            if(null == orderId) {
                return "";
            } else {
                return orderId.toLowerCase();
            }
        }
    }

    /**
     * The PIN column holds the item id of the first delivery spec, or null when there are no
     * specs.
     */
    private String getPIN(DeliveryRequest dr) {
        List<DeliverySpecification> dsList = dr.getDeliverySpecList();
        if(dsList.isEmpty()) {
            return null;
        } else {
            return dsList.get(0).getReference().getItemId();
        }
    }

    /**
     * Returns the recipient name of the first spec, or null when there are no specs, no
     * destination or no recipient.
     */
    private String getDestName(DeliveryRequest dr) {
        List<DeliverySpecification> dsList = dr.getDeliverySpecList();
        if(dsList.isEmpty()) {
            return null;
        } else {
            Destination destination = dsList.get(0).getDestination();
            if((null == destination) || (null == destination.getRecipient())) {
                return null;
            } else {
                return destination.getRecipient().getName();
            }
        }
    }

    /**
     * Same null rules as getDestName, but reads the recipient's customer client id through
     * getDeliverySpec().
     */
    private String getDestClientID(DeliveryRequest dr) {
        if(dr.getDeliverySpecList().isEmpty()) {
            return null;
        } else {
            Destination destination = dr.getDeliverySpec().getDestination();
            if((null == destination) || (null == destination.getRecipient())) {
                return null;
            } else {
                return destination.getRecipient().getCustomerClientId();
            }
        }
    }

    /**
     * Picks the address the item actually goes to. With the DELIVER_TO_POST_OFFICE option selected
     * it uses the post-office address, otherwise the recipient. For example, a post-office
     * delivery to a CA post office with a US recipient stores the post office's country. Null is
     * returned at the first missing level.
     */
    private String getDestCountry(DeliveryRequest dr) {
        if (dr.getDeliverySpecList().isEmpty()) {
            return null;
        } else {
            Destination destination = dr.getDeliverySpec().getDestination();
            if (null == destination) {
                return null;
            } else {
                MailingAddress dest;
                if(dr.getDeliverySpec().isOptionSelected(ShippingConst.DELIVER_TO_POST_OFFICE)) {
                    dest = destination.getDeliverToPostOfficeAddress();
                } else {
                    dest = destination.getRecipient();
                }
                if(null == dest) {
                    return null;
                } else {
                    CountryCode country = dest.getCountry();
                    if(null == country) {
                        return null;
                    } else {
                        return country.toString();
                    }
                }
            }
        }
    }

    /**
     * Chooses the address the same way as getDestCountry and returns its postal/zip code, or null
     * when the address is missing.
     */
    private String getDestPostZip(DeliveryRequest dr) {
        if (dr.getDeliverySpecList().isEmpty()) {
            return null;
        } else {
            Destination destination = dr.getDeliverySpec().getDestination();
            if (null == destination) {
                return null;
            } else {
                MailingAddress dest;
                if(dr.getDeliverySpec().isOptionSelected(ShippingConst.DELIVER_TO_POST_OFFICE)) {
                    dest = destination.getDeliverToPostOfficeAddress();
                } else {
                    dest = destination.getRecipient();
                }
                if(null == dest) {
                    return null;
                } else {
                    return dest.getPostalZipCode();
                }
            }
        }
    }

    /**
     * Builds the keywords column from address fields, notification emails and references of the
     * first spec, mailing ids and descriptions of every spec, settlement ids and the request-level
     * customer reference. The HashSet drops duplicate words, and each word is written with a
     * leading "|". For example, the words {"john", "ottawa"} give "|john|ottawa" or
     * "|ottawa|john", because the set has no order. No words gives "", not null.
     */
    private String getKeywords(DeliveryRequest dr) {
        Set<String> keywords = new HashSet<String>();
        WordSplitter splitter = new WordSplitter();
        if(!dr.getDeliverySpecList().isEmpty()) {
            DeliverySpecification ds = dr.getDeliverySpecList().get(0);
            Destination dest = ds.getDestination();
            if (dest != null) {
                MailingAddress recipient = dest.getRecipient();
                if (recipient != null) {
                    splitter.addWords(recipient.getName(), keywords);
                    splitter.addWords(recipient.getCompany(), keywords);
                    splitter.addWords(recipient.getAdditionalInfo(), keywords);
                    splitter.addWords(recipient.getAddress1(), keywords);
                    splitter.addWords(recipient.getAddress2(), keywords);
                    splitter.addWords(recipient.getCity(), keywords);
                    splitter.addWords(recipient.getPostalZipCode(), keywords);
                    splitter.addWords(recipient.getPhoneNumber(), keywords);
                    splitter.addWords(recipient.getProvState(), keywords);
                    CountryCode ccode = recipient.getCountry();
                    if (ccode != null) {
                        splitter.addWords(ccode.toString(), keywords);
                    }
                    splitter.addWords(recipient.getCustomerClientId(), keywords);
                }
            }
            // A notification, when present, adds the client, mobo and mailed-by notification
            // emails as words.
            Notification notification = ds.getNotification();
            if (notification != null) {
                splitter.addWords(notification.getClientNotifEmail().getEmail(), keywords);
                splitter.addWords(notification.getClientNotifEmail().getEmail(), keywords);
                splitter.addWords(notification.getMoboNotifEmail().getEmail(), keywords);
                splitter.addWords(notification.getMailedByNotifEmail().getEmail(), keywords);
            }
            DeliverySpecReference reference = ds.getReference();
            CostCentreId ccID = reference.getCostCentre();
            if (ccID != null) {
                splitter.addWords(ccID.toString(), keywords);
            }
            splitter.addWords(reference.getCustomerRef1(), keywords);
            splitter.addWords(reference.getCustomerRef2(), keywords);
            splitter.addWords(reference.getItemId(), keywords);
            splitter.addWords(reference.getBarcode(), keywords);
            // Unlike the fields above, which come only from the first spec, mailing ids and
            // descriptions come from every delivery spec.
            for (DeliverySpecification piece : dr.getDeliverySpecList()) {
                DeliverySpecReference pieceReference = piece.getReference();
                splitter.addWords(pieceReference.getMailingId(), keywords);

                splitter.addWords(pieceReference.getDescription(), keywords);
            }
        }

        // Settlement and request-level values are added even when the spec list is empty, so a
        // request with no specs can still get keywords.
        SettlementDetails settlementDetails = dr.getSettlementDetails();
        splitter.addWords(settlementDetails.getTaxId(), keywords);
        CustomerId moboCustomerID = settlementDetails.getMailedOnBehalfOfCustomer();
        if (moboCustomerID != null) {
            splitter.addWords(moboCustomerID.toString(), keywords);
        }
        CustomerId paidByCustomerID = settlementDetails.getPaidByCustomer();
        if (paidByCustomerID != null) {
            splitter.addWords(paidByCustomerID.toString(), keywords);
        }
        ContractId contractId = settlementDetails.getContractId();
        if (contractId != null) {
            splitter.addWords(contractId.toString(), keywords);
        }

        splitter.addWords(dr.getDeliveryRequestReference().getCustomerRef(), keywords);

        // The leading "|" before each word lets a search pattern "|word" match only at a word
        // start. See getMatchingDrIdsFromKeywords.
        StringBuilder sb = new StringBuilder();
        for (String keyword : keywords) {
            sb.append("|");
            sb.append(keyword);
        }
        return sb.toString();
    }

    /**
     * Rewrites the payload and every derived column for an existing row, and stamps
     * last_modified_date. The row must match dr_id, the current mobo customer and the current
     * workgroup. The mobo and workgroup columns themselves are never changed.
     */
    @Override
    public void update(final DeliveryRequest deliveryRequest) throws DataIntegrityViolationException {
        StringResult result = new StringResult();
        // turn the object model into XML
        javaXmlMapper.marshal(deliveryRequest, result);
        String jobId = deliveryRequest.getJobId().toString();
        String orderId = safeOrderId(deliveryRequest);
        String destClientID = getDestClientID(deliveryRequest);
        String destName = getDestName(deliveryRequest);
        String destCountry = getDestCountry(deliveryRequest);
        String destPostZip = getDestPostZip(deliveryRequest);
        String pin = getPIN(deliveryRequest);
        String keywords = getKeywords(deliveryRequest);

        String sql = "update delivery_request set xml_payload = ?, job_id = ?, status_cd = ?, CUSTOMER_REFERENCE_1=?,dest_name=?, pin=?, dest_country=?, dest_postzip=?, dest_clientid=?, keywords=?, category_cd=?, last_modified_date=current_timestamp" +
                " where dr_id = ? and mobo_number = ? and wg_id = ?";
        int rowsImpacted = getJdbcTemplate().update(sql,
                result.toString(),
                jobId,
                deliveryRequest.getStatus().toString(),
            orderId,
            destName,
            pin,
            destCountry,
            destPostZip,
            destClientID,
            keywords,
            deliveryRequest.getCategory().toString(),
                deliveryRequest.getId().toString(),
                clientState.getMoboCustomer().toString(),
                clientState.getWorkgroup().toString()
        );
        // An update that touches no row means the request is not visible to this customer and
        // workgroup, and that is reported as an error rather than ignored.
        if (rowsImpacted == 0) {
            throw new DataIntegrityViolationException("DeliveryRequest with dr_id [" + deliveryRequest.getId() + "] in customer_number ["
                    + clientState.getMoboCustomer() + "] and workgroup [" + clientState.getWorkgroup() + "] does not exist");
        }
    }

    /**
     * Deletes only requests in draft, rejected or accepted status that are not listed in
     * dr_share_queue, within the current mobo customer and workgroup. Other rows in the job stay,
     * and deleting nothing is not an error.
     */
    @Override
    public void deleteAllEditableInJob(JobId jobId) {
        getJdbcTemplate().update("delete from delivery_request where job_id = ? " +
            "and mobo_number = ? and wg_id = ? and status_cd in ('draft','rejected','accepted') and dr_id not in (select dr_id from dr_share_queue)",
                jobId.toString(),
                clientState.getMoboCustomer().toString(),
                clientState.getWorkgroup().toString()
        );
    }

    /**
     * Deletes by id within the workgroup, without the mobo filter. If no row is deleted it throws
     * DataIntegrityViolationException.
     */
    @Override
    public void delete(DeliveryRequestId deliveryRequestId) {
        int count = getJdbcTemplate().update("delete from delivery_request where dr_id = ? and wg_id = ?",
                 deliveryRequestId.toString(), clientState.getWorkgroup().toString()
        );
        if (count == 0) {
            throw new DataIntegrityViolationException("DeliveryRequest with dr_id [" + deliveryRequestId + "] and workgroup ["
                    + clientState.getWorkgroup() + "] does not exist");
        }
    }

    /**
     * Deletes the request only when its status is unreconcilable. In any other status nothing
     * happens and no error is raised.
     */
    @Override
    public void voidDR(DeliveryRequestId deliveryRequestId) {
        getJdbcTemplate().update("delete from delivery_request where status_cd='" + DeliveryRequestStatus.UNRECONCILABLE + "'" +
            " and dr_id=? and wg_id=?", deliveryRequestId.toString(), clientState.getWorkgroup().toString());
    }

    /**
     * Job-wide form of voidDR; it returns how many unreconcilable rows were deleted, 0 when none
     * were.
     */
    @Override
    public int bulkVoid(JobId jobId) {
        return getJdbcTemplate().update("delete from delivery_request where status_cd='" + DeliveryRequestStatus.UNRECONCILABLE + "'" +
            " and job_id=? and wg_id=?", jobId.toString(), clientState.getWorkgroup().toString());
    }

    @Override
    public boolean existsDRInJob(final JobId jobID) {
        // Counts rows for the job within the current workgroup.
        int count = getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM DELIVERY_REQUEST WHERE JOB_ID = ? and wg_id=?", Integer.class,
                jobID.toString(), clientState.getWorkgroup().toString()
        );
        return count > 0;
    }

    /**
     * Counts the job's requests by status in one query. The first half of the UNION ALL groups by
     * status_cd. The second half adds a 'submittable' row counting non-unreconcilable requests
     * that are queued in dr_share_queue.
     */
    @Override
    public DrStatSummary getJobSummary(final JobId jobId) {
        final DrStatSummary summary = new DrStatSummary();
        getJdbcTemplate().query("select status_cd, count(*) from delivery_request where job_id=? and wg_id=? group by status_cd " +
            "union all select 'submittable', count(*) from delivery_request where job_id=? and wg_id=? and status_cd<>'unreconcilable' and dr_id in (select dr_id from dr_share_queue)",
                new RowCallbackHandler() {
                    public void processRow(ResultSet rs) throws SQLException {

                        DeliveryRequestStatus status = DeliveryRequestStatus.getDeliveryRequestStatus(rs.getString(1));

                        int count = rs.getInt(2);
                        // Counts are added, not assigned, because the UNION ALL can return two
                        // 'submittable' rows, one from the group-by and one from the share-queue
                        // half. For example, 2 plus 5 gives a submittable count of 7. Statuses not
                        // listed here are skipped.
                        if(DeliveryRequestStatus.ACCEPTED.equals(status)) {
                            summary.setAcceptedCount(summary.getAcceptedCount() + count);
                        } else if(DeliveryRequestStatus.DRAFT.equals(status)) {
                            summary.setDraftCount(summary.getDraftCount() + count);
                        } else if(DeliveryRequestStatus.PRINTED.equals(status)) {
                            summary.setPrintedCount(summary.getPrintedCount() + count);
                        } else if(DeliveryRequestStatus.PROCESSED.equals(status)) {
                            summary.setProcessedCount(summary.getProcessedCount() + count);
                        } else if(DeliveryRequestStatus.RECONCILED.equals(status)) {
                            summary.setReconciledCount(summary.getReconciledCount() + count);
                        } else if(DeliveryRequestStatus.REJECTED.equals(status)) {
                            summary.setRejectedCount(summary.getRejectedCount() + count);
                        } else if(DeliveryRequestStatus.SUBMITTABLE.equals(status)) {
                            summary.setSubmittableCount(summary.getSubmittableCount() + count);
                        } else if(DeliveryRequestStatus.SUBMITTED.equals(status)) {
                            summary.setSubmittedCount(summary.getSubmittedCount() + count);
                        } else if(DeliveryRequestStatus.UNRECONCILABLE.equals(status)) {
                            summary.setUnreconcilableCount(summary.getUnreconcilableCount() + count);
                        }
                    }
                }, (Object[])new String[]{jobId.toString(), clientState.getWorkgroup().toString(),
                    jobId.toString(), clientState.getWorkgroup().toString()});

        // Marked complete only after the query has finished and every row has been added in.
        summary.setCountsComplete(true);
        return summary;
    }

    @Override
    public Set<DeliveryRequestId> getDRIdsByJobId(JobId jobId) {
        // Uses SortCriteria.None so no sort column is read, and keeps only the ids in a set.
        return new HashSet<DeliveryRequestId>(IDAndSortValue.extractIDs(getDRIdsByJobId(jobId, SortCriteria.None)));
    }

    @Override
    public List<IDAndSortValue<DeliveryRequestId>> getDRIdsByJobId(JobId jobId, SortCriteria sortCriteria) {
        // Returns every request in the job with its sort value, in whatever order the database
        // yields.
        String sql = addSortOrder(SELECT_DRID_SORTCOL + " as sort_order FROM DELIVERY_REQUEST WHERE JOB_ID = ? and wg_id=?", sortCriteria);
        return getJdbcTemplate().query(sql, new SortingClientIDMapper(), jobId.toString(), clientState.getWorkgroup().toString());
    }

    @Override
    public List<IDAndSortValue<DeliveryRequestId>> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus status, SortCriteria sortCriteria) {
        // Same as the previous method, but limited to rows in the given status.
        String sql = addSortOrder(SELECT_DRID_SORTCOL + " as sort_order FROM DELIVERY_REQUEST WHERE JOB_ID = ? and wg_id=? and status_cd=?", sortCriteria);
        return getJdbcTemplate().query(sql, new SortingClientIDMapper(), jobId.toString(), clientState.getWorkgroup().toString(), status.toString());
    }

    @Override
    public List<IDAndSortValue<DeliveryRequestId>> getDrIdsForPrint(JobId jobId, BulkOperationPrintOrder printOrder) {
        // Only accepted and draft requests are listed for printing. The print order picks the
        // column returned as the sort value, with dr_id for ORIGINAL_ORDER.
        String sql = SELECT_DRID_SORTCOL + " as sort_order FROM DELIVERY_REQUEST WHERE JOB_ID = ? and wg_id=? and status_cd in ('accepted','draft')";
        String colName = SORT_PRINT_COLUMN_MAP.get(printOrder);
        if(null == colName) {
            throw new IllegalArgumentException("Can't find column name for print sort " + printOrder);
        }
        sql = sql.replace(SORT_COL_PLACEHOLDER, colName);
        return getJdbcTemplate().query(sql, new SortingClientIDMapper(), jobId.toString(), clientState.getWorkgroup().toString());
    }

    /**
     * Checks for the id within both the current mobo customer and the current workgroup, so it is
     * narrower than get and delete, which check only the workgroup.
     */
    public boolean exists(DeliveryRequestId deliveryRequestId) {
        int count = getJdbcTemplate().queryForObject("select count(*) from delivery_request where dr_id = ? and mobo_number = ? and wg_id = ?",
                Integer.class, deliveryRequestId.toString(), clientState.getMoboCustomer().toString(), clientState.getWorkgroup().toString()
        );
        return count > 0;
    }

    /**
     * Searches a job's requests for the query text. Rows with a keywords value are matched on
     * keywords, and rows whose keywords column is null are matched by XPath over their XML. The
     * result lists keyword matches first and then XML matches. Within each group the order follows
     * HashMap iteration, so callers must use the sort values for ordering.
     */
    @Override
    public List<IDAndSortValue<DeliveryRequestId>> queryDeliveryRequest(JobId jobId, String query, SortCriteria sortCriteria) {
        final Map<IDAndSortValue<DeliveryRequestId>, String> keywordsMap = new HashMap<IDAndSortValue<DeliveryRequestId>, String>();
        final Map<IDAndSortValue<DeliveryRequestId>, String> xmlMap = new HashMap<IDAndSortValue<DeliveryRequestId>, String>();

        String sql = addSortOrder("select dr_id, " + SORT_COL_PLACEHOLDER + " as sort_order, keywords, xml_payload from delivery_request where mobo_number = ? and wg_id = ? and job_id = ?", sortCriteria);

        getJdbcTemplate().query(sql,
            new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                DeliveryRequestId id = new DeliveryRequestId(rs.getString(1));
                String sortVal = rs.getString(2);
                IDAndSortValue<DeliveryRequestId> idAndSortVal = new IDAndSortValue<DeliveryRequestId>(id, sortVal);
                String keywords = rs.getString(3);
                // wasNull refers to column 3, the keywords just read, so the CLOB in column 4 is
                // loaded only for rows that have no keywords.
                if(rs.wasNull()) {
                    // use xml
                    String xml = new DefaultLobHandler().getClobAsString(rs, 4);
                    xmlMap.put(idAndSortVal, xml);
                } else {
                    // use keywords
                    keywordsMap.put(idAndSortVal, keywords);
                }
            }
        }, new Object[]{clientState.getMoboCustomer().toString(), clientState.getWorkgroup().toString(),
        jobId.toString()});

        List<IDAndSortValue<DeliveryRequestId>> result = new ArrayList<IDAndSortValue<DeliveryRequestId>>();
        if(!keywordsMap.isEmpty()) {
            result.addAll(getMatchingDrIdsFromKeywords(query, keywordsMap));
        }
        if(!xmlMap.isEmpty()) {
            result.addAll(getMatchingDrIdsFromXML(query, xmlMap));
        }
        return result;
    }

    /**
     * The order id is lower-cased to match the lower-case values that safeOrderId writes into
     * customer_reference_1.
     */
    @Override
    public Set<DeliveryRequestId> queryByOrderId(
        JobId jobId,
        String orderId) {
        return new HashSet<DeliveryRequestId>(
        getJdbcTemplate().query(
            "select dr_id from delivery_request where mobo_number = " +
            "? and wg_id = ? and job_id = ? " +
            "and CUSTOMER_REFERENCE_1 = ?", new DrIDMapper(), clientState
            .getMoboCustomer().toString(),
        clientState.getWorkgroup().toString(), jobId.toString(), 
        orderId.toLowerCase()));
    }

    /**
     * Counts all rows by category and status across every workgroup and customer; this is the one
     * query not scoped by clientState.
     */
    @Override
    public Map<ProductCategory, Map<DeliveryRequestStatus, Integer>> getDrCount() {
        final Map<ProductCategory, Map<DeliveryRequestStatus, Integer>> counts = new HashMap<ProductCategory, Map<DeliveryRequestStatus, Integer>>();
        getJdbcTemplate().query("select category_cd, status_cd, count(*) from delivery_request group by category_cd, status_cd", 
        new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet rs) throws SQLException {
                ProductCategory category = ProductCategory.getInstance(rs.getString(1));
                // If we can't resolve a product category, assume unknown
                if (category == null) {
                    category = ProductCategory.getInstance("unknown");
                }
                DeliveryRequestStatus status = DeliveryRequestStatus.getDeliveryRequestStatus(rs.getString(2));
                int count = rs.getInt(3);
                Map<DeliveryRequestStatus, Integer> categoryCounts = counts.get(category);
                if (categoryCounts == null) {
                    categoryCounts = new HashMap<DeliveryRequestStatus, Integer>();
                    counts.put(category, categoryCounts);
                }
                // Counts are merged because several category codes that cannot be resolved map to
                // the same "unknown" key. For example, two of them with 3 and 4 draft rows give
                // unknown/draft = 7.
                Integer oldCount = categoryCounts.get(status);
                if (oldCount != null) {
                    count += oldCount;
                }
                categoryCounts.put(status, count);
            }
        });
        return counts;
    }

    /**
     * Reads the dr_id column by name; used by queryByOrderId.
     */
    private static class DrIDMapper implements RowMapper<DeliveryRequestId> {
        @Override
        public DeliveryRequestId mapRow(ResultSet rs, int rowNum) throws SQLException {
            return DeliveryRequestId.getInstance(rs.getString("dr_id"));
        }
    }

    /**
     * Reads the id from column 1 and the sort value from column 2. An empty sort value becomes
     * null, so criteria mapped to "''" give null sort values.
     */
    private static class SortingClientIDMapper implements RowMapper<IDAndSortValue<DeliveryRequestId>> {
        @Override
        public IDAndSortValue<DeliveryRequestId> mapRow(ResultSet rs, int row) throws SQLException {
            DeliveryRequestId id = DeliveryRequestId.getInstance(rs.getString(1));
            String sortValue = rs.getString(2);
            if(sortValue != null && sortValue.length() == 0) {
                sortValue = null;
            }
            return new IDAndSortValue<DeliveryRequestId>(id, sortValue);
        }
    }

    /**
     * Supplies the path prefixes for the XML search. It must hold at least one entry before
     * getXPathExpression is used, since that method reads index 0.
     */
    public void setXpathSet(String[] xpathSet) {
        this.xpathSet = xpathSet;
    }

    /**
     * A request matches when its keywords contain "|" plus every word of the query, so query words
     * act as prefixes. For example, the query "Smi Ott" gives the patterns "|smi" and "|ott",
     * which both occur in "|john|smith|ottawa". The query is lower-cased before splitting. If it
     * yields no words, patterns is empty and every entry matches.
     */
    List<IDAndSortValue<DeliveryRequestId>> getMatchingDrIdsFromKeywords(String query, Map<IDAndSortValue<DeliveryRequestId>, String> keywordsMap) {
        List<IDAndSortValue<DeliveryRequestId>> result = new ArrayList<IDAndSortValue<DeliveryRequestId>>();

        Set<String> patterns = new HashSet<String>();
        WordSplitter splitter = new WordSplitter();
        for (String word : splitter.getWordSet(query.toLowerCase())) {
            patterns.add("|" + word);
        }
        for (Map.Entry<IDAndSortValue<DeliveryRequestId>, String> entry : keywordsMap.entrySet()) {
            String keywordsAsDelimitedString = entry.getValue();
            boolean foundAll = true;
            for (String pattern : patterns) {
                // Stops at the first missing word, because every word must be present.
                if (!keywordsAsDelimitedString.contains(pattern)) {
                    foundAll = false;
                    break;
                }
            }
            if (foundAll) {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    /**
     * Parses each stored payload and keeps the entries for which the combined XPath expression
     * evaluates to true. One shared factory is configured once and a new builder is made for each
     * payload. Any parse or evaluation error is wrapped in a RuntimeException and ends the whole
     * search.
     */
    List<IDAndSortValue<DeliveryRequestId>> getMatchingDrIdsFromXML(String query, Map<IDAndSortValue<DeliveryRequestId>, String> xmlMap) {
        List<IDAndSortValue<DeliveryRequestId>> result = new ArrayList<IDAndSortValue<DeliveryRequestId>>();
        XPathExpression expression = getXPathExpression(query);
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        documentFactory.setNamespaceAware(true);
        // stored payloads never need a DOCTYPE; refuse them to keep external entities out
        try {
            documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch(ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
        // Together with the DOCTYPE ban above, this stops entity references from being expanded
        // while a payload is parsed.
        documentFactory.setExpandEntityReferences(false);
        for(Map.Entry<IDAndSortValue<DeliveryRequestId>, String> entry : xmlMap.entrySet()) {
            try {
                DocumentBuilder builder = documentFactory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new StringReader(entry.getValue())));
                Object o = expression.evaluate(doc, XPathConstants.BOOLEAN);
                // The BOOLEAN result is compared through its string form, so only a true result
                // adds the entry.
                if("true".equals(o.toString())) {
                    result.add(entry.getKey());
                }
            } catch(ParserConfigurationException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (SAXException e) {
                throw new RuntimeException(e);
            } catch(XPathExpressionException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Builds one union expression from every configured path, each followed by a case-insensitive
     * text test. For example, {"//a/child", "//b/child"} gives "//a/child::*[...] |
     * //b/child::*[...]". The query is passed as the $query variable through the resolver, not
     * spliced into the expression text.
     */
    private XPathExpression getXPathExpression(String query) {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();

        final Map<QName, Object> variables = new HashMap<QName, Object>();
        // The query is lower-cased here, and translate lower-cases each node's text, so the
        // comparison ignores ASCII letter case.
        variables.put(new QName("query"), query.toLowerCase());
        XPathVariableResolver resolver = new XPathVariableResolver() {
            @Override
            public Object resolveVariable(QName variableName) {
                return variables.get(variableName);
            }
        };
        xPath.setXPathVariableResolver(resolver);
        String selector = "::*[contains( translate(text(),\"ABCDEFGHIJKLMNOPQRSTUVWXYZ\", \"abcdefghijklmnopqrstuvwxyz\" ) , $query) > 0]";
        StringBuilder xpath = new StringBuilder(xpathSet[0] + selector);
        // Each further entry is joined with " | " and gets the same selector.
        for(int i = 1; i < xpathSet.length; i++) {
            xpath.append(" | ").append(xpathSet[i] + selector);
        }
        // The resolver is passed along with the expression string, so $query can be resolved
        // whenever the expression is evaluated.
        return new ThreadSafeXPathExpression(xpath.toString(), resolver);
    }
    
}

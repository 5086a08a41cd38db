/*
 * Answers delivery-request queries by collecting IDs with sort values from a local DAO and two
 * remote DAOs, then loading those IDs into a lazy list built by createLazyList from the injected
 * loader and the proxy factory. Quick search and the job listings combine local and remote
 * results, while history searches use only the remote DAO. Display queries trim the list to
 * drDisplayLimit, and export queries throw when the list exceeds drExportLimit. The DAOs and
 * loader are set through setters and must be in place before any query runs.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.DeliveryRequestSortValueComparator;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.proxy.DeliveryRequestEntityProxyFactory;
import cpdt.client.dr.service.DeliveryRequestQueryService;
import cpdt.client.dr.service.DeliveryRequestServiceConfig;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.job.dao.RemoteDeliveryRequestJobDao;
import cpdt.client.lazylist.EntityProxyFactory;
import cpdt.client.lazylist.LazyList;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.lazylist.LazyListLoadStrategy;
import cpdt.client.lazylist.impl.EntityLazyList;
import cpdt.client.sortvalueextractor.SortValueExtractor;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.dr.util.SearchCriteria;
import cpdt.domain.print.DeliveryRequestPrintOrderComparatorByID;
import cpdt.domain.util.IDAndSortValue;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.keywords.WordSplitter;
import cpdt.util.list.SortedMerge;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

public class DeliveryRequestQueryServiceImpl implements DeliveryRequestQueryService, DeliveryRequestServiceConfig {
    /** Maximum number of DeliveryRequests that can be added to the display list. */
    private int drDisplayLimit = 5_000;

    /** Maximum number of DeliveryRequests that can be exported. */
    private int drExportLimit = 30_000;
    private LocalDeliveryRequestDao localDeliveryRequestDao;
    private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
    private RemoteDeliveryRequestJobDao remoteDeliveryRequestJobDao;
    /**
     * Built once in the constructor and passed to every list that createLazyList makes.
     */
    private final EntityProxyFactory<DeliveryRequest, DeliveryRequestId> proxyFactory;
    /**
     * Read by createLazyList on each call, so a list built before setLoader runs gets null.
     */
    private LazyListLoadStrategy<DeliveryRequest, DeliveryRequestId> loader;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    public DeliveryRequestQueryServiceImpl() {
        proxyFactory = new DeliveryRequestEntityProxyFactory();
    }

    /**
     * Accepts an empty or blank search; a non-empty search must hold at least one word of three or
     * more characters. A word set of only "ab" and "cd" throws M7198, while "ab" and "cde" passes.
     * Local and remote matches are combined, with the remote entry kept when both hold the same
     * ID, and the list is trimmed to the display limit.
     */
    @Override
    public LazyList<DeliveryRequest> quickSearch(JobId jobID, String search,
            SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor,
            boolean forceIncludeServerPostAcceptedStatus) throws ClientCommonException {

        // A null search is treated as empty, so it skips the word-length check and is passed to
        // both DAOs as "".
        if (search == null) {
            search = "";
        }

        search = search.trim();
        if (search.length() > 0) {
            WordSplitter splitter = new WordSplitter();

            boolean foundLongEnoughWord = false;
            for (String pattern : splitter.getWordSet(search)) {
                if (pattern.length() >= 3) {
                    foundLongEnoughWord = true;
                    break;
                }
            }

            if (!foundLongEnoughWord) {
                throw new ClientCommonException(ApplicationMessages.M7198);
            }
        }

        // A null extractor means no sort order, and the same null is later given to the list as
        // its extractor.
        SortCriteria sortCriteria = (sortValueExtractor == null) ? SortCriteria.None : sortValueExtractor.getSortCriteria();
        List<IDAndSortValue<DeliveryRequestId>> idAndSortValues = new ArrayList<IDAndSortValue<DeliveryRequestId>>();

        // Local results go in first so the remote pass below can drop any that the server also
        // returned.
        idAndSortValues.addAll(localDeliveryRequestDao.queryDeliveryRequest(jobID, search, sortCriteria));

        try {
            List<IDAndSortValue<DeliveryRequestId>> remoteIdAndSortValues = remoteDeliveryRequestJobDao.queryDR(jobID, search,
                    sortCriteria, forceIncludeServerPostAcceptedStatus);

            // When either list is empty nothing can overlap, so the ID set is not built. Otherwise
            // each local entry whose ID the server also returned is removed; for example, local
            // {A, B} and remote {B, C} leave local {A}.
            if (!idAndSortValues.isEmpty() && !remoteIdAndSortValues.isEmpty()) {
                Set<DeliveryRequestId> remoteDRIds = new HashSet<DeliveryRequestId>();
                for (IDAndSortValue<DeliveryRequestId> entry : remoteIdAndSortValues) {
                    remoteDRIds.add(entry.getId());
                }

                Iterator<IDAndSortValue<DeliveryRequestId>> it = idAndSortValues.iterator();
                while (it.hasNext()) {
                    IDAndSortValue<DeliveryRequestId> entry = it.next();
                    if (remoteDRIds.contains(entry.getId())) {
                        it.remove();
                    }
                }
            }

            // Remote entries are appended after the local ones, and the loop below passes them to
            // addSortedID in that order.
            idAndSortValues.addAll(remoteIdAndSortValues);

        } catch (ClientCommonException cce) {
            // ClientCommonException is rethrown so the caller sees it. Any other runtime failure
            // from the remote query is logged, and only the local results are returned.
            throw cce;
        } catch (RuntimeException e) {
            logger.error("queryDrId", e);
        }

        // The cast gives access to setSortValueExtractor, addSortedID, trim and checkLimit, which
        // this class calls on every list it builds.
        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = (LazyListInternal<DeliveryRequest, DeliveryRequestId>) createLazyList();

        ret.setSortValueExtractor(sortValueExtractor);

        for (IDAndSortValue<DeliveryRequestId> idAndSortValue : idAndSortValues) {
            ret.addSortedID(idAndSortValue.getId(), idAndSortValue.getSortValue());
        }

        // Trimming happens after all IDs are added, so the limit applies to the combined local and
        // remote list.
        ret.trim(drDisplayLimit);

        return ret;
    }

    /**
     * A local match is returned before the server is asked. If a local ID cannot be loaded, the
     * next local match is tried. If none loads, the server is searched with the order ID as
     * reference1 among active requests, and only its first match is fetched. Returns null for a
     * null order ID, for no match, or when the remote call fails with a runtime error other than
     * ClientCommonException.
     */
    @Override
    public DeliveryRequest queryDrByOrderId(JobId jobID, String orderId) throws ClientCommonException {

        if (null == orderId) {
            return null;
        }

        Set<DeliveryRequestId> localMatches = localDeliveryRequestDao.queryByOrderId(jobID, orderId);

        for (DeliveryRequestId drID : localMatches) {
            try {
                return localDeliveryRequestDao.get(drID);
            } catch (DataRetrievalFailureException e) {
                continue;
            }
        }

        SearchCriteria criteria = new SearchCriteria();
        criteria.setJobId(jobID);
        criteria.setReference1(orderId);

        try {
            List<IDAndSortValue<DeliveryRequestId>> serverMatches = remoteDeliveryRequestDao.searchActive(criteria,
                    SortCriteria.None);

            if (serverMatches.isEmpty()) {
                return null;
            }
            return remoteDeliveryRequestDao.get(serverMatches.get(0).getId());
        } catch (ClientCommonException cce) {
            throw cce;
        } catch (RuntimeException e) {
            logger.error("queryDrByOrderId", e);
        }

        return null;
    }

    /**
     * Wraps the free-text string as the keywords of a new SearchCriteria and follows the display
     * path, so the result is trimmed to drDisplayLimit.
     */
    @Override
    public LazyList<DeliveryRequest> queryHistoryForDisplayByStringCriteria(String searchCriteria,
            SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor) {
        SearchCriteria criteria = new SearchCriteria();

        criteria.setKeywords(searchCriteria);

        return queryHistoryForDisplay(criteria, sortValueExtractor);
    }

    @Override
    public LazyList<DeliveryRequest> queryHistoryForDisplay(SearchCriteria criteria,
            SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor) {
        // The history list is remote only, with no local entries merged in.
        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = searchHistory(criteria, sortValueExtractor);

        ret.trim(drDisplayLimit);

        return ret;
    }

    /**
     * Selects history by reconciliation date range with no sort extractor, so the remote DAO
     * receives SortCriteria.None. The list is not trimmed: it is returned whole, or M7014 is
     * thrown with the limit when checkLimit reports that drExportLimit was exceeded.
     */
    @Override
    public LazyList<DeliveryRequest> queryHistoryForExport(Date fromDate, Date toDate) throws ClientCommonException {
        SearchCriteria criteria = new SearchCriteria();

        criteria.setFromReconDate(fromDate);
        criteria.setToReconDate(toDate);

        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = searchHistory(criteria, null);

        // Check if the drExportLimit was exceeded.

        if (ret.checkLimit(drExportLimit)) {
            throw new ClientCommonException(ApplicationMessages.M7014, drExportLimit);
        }

        return ret;
    }

    /**
     * Same as the two-date export, with the criteria also narrowed to the given customer ID.
     */
    @Override
    public LazyList<DeliveryRequest> queryHistoryForExport(Date fromDate, Date toDate, CustomerId moboCustomerId)
            throws ClientCommonException {
        SearchCriteria criteria = new SearchCriteria();

        criteria.setFromReconDate(fromDate);
        criteria.setToReconDate(toDate);
        criteria.setMoboCustomerId(moboCustomerId);

        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = searchHistory(criteria, null);

        // Check if the drExportLimit was exceeded.

        if (ret.checkLimit(drExportLimit)) {
            throw new ClientCommonException(ApplicationMessages.M7014, drExportLimit);
        }

        return ret;
    }

    /**
     * Shared by the display and export paths. It applies no limit of its own, so each caller
     * either trims the list or checks it.
     */
    private LazyListInternal<DeliveryRequest, DeliveryRequestId> searchHistory(SearchCriteria criteria,
            SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor) {

        SortCriteria sortCriteria = (sortValueExtractor == null) ? SortCriteria.None : sortValueExtractor.getSortCriteria();

        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = (LazyListInternal<DeliveryRequest, DeliveryRequestId>) createLazyList();

        ret.setSortValueExtractor(sortValueExtractor);

        // Only the remote DAO is queried here. Its exceptions are not caught and pass to the
        // caller.
        for (IDAndSortValue<DeliveryRequestId> idAndSortValue : remoteDeliveryRequestDao.searchHistory(criteria, sortCriteria)) {
            ret.addSortedID(idAndSortValue.getId(), idAndSortValue.getSortValue());
        }

        return ret;
    }

    /**
     * Merges the remote and local ID lists for the job with SortedMerge, comparing by the chosen
     * sort criteria. Unlike quickSearch, IDs found in both lists are not removed first, and remote
     * failures are not caught here.
     */
    @Override
    public LazyList<DeliveryRequest> getDeliveryRequestsForJob(JobId jobId,
            SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor) throws ClientCommonException {
        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = (LazyListInternal<DeliveryRequest, DeliveryRequestId>) createLazyList();

        SortCriteria sortCriteria = (sortValueExtractor == null) ? SortCriteria.None : sortValueExtractor.getSortCriteria();

        // Both DAOs are given the same sort criteria, and the comparator uses that criteria again
        // to order the merged result.
        List<IDAndSortValue<DeliveryRequestId>> idAndSortValues = SortedMerge.merge(
                remoteDeliveryRequestJobDao.getDeliveryRequestsForJob(jobId, sortCriteria),
                localDeliveryRequestDao.getDRIdsByJobId(jobId, sortCriteria),
                new DeliveryRequestSortValueComparator(sortCriteria));

        ret.setSortValueExtractor(sortValueExtractor);

        for (IDAndSortValue<DeliveryRequestId> idAndSortValue : idAndSortValues) {
            ret.addSortedID(idAndSortValue.getId(), idAndSortValue.getSortValue());
        }

        ret.trim(drDisplayLimit);

        return ret;
    }

    /**
     * Same merge-and-trim flow as getDeliveryRequestsForJob, with both DAOs filtered by the given
     * status.
     */
    @Override
    public LazyList<DeliveryRequest> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus status,
            SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor) throws ClientCommonException {
        LazyListInternal<DeliveryRequest, DeliveryRequestId> ret = (LazyListInternal<DeliveryRequest, DeliveryRequestId>) createLazyList();

        SortCriteria sortCriteria = (sortValueExtractor == null) ? SortCriteria.None : sortValueExtractor.getSortCriteria();
        List<IDAndSortValue<DeliveryRequestId>> idAndSortValues = SortedMerge.merge(
                remoteDeliveryRequestJobDao.getDRIdsByJobIdByStatus(jobId, status, sortCriteria),
                localDeliveryRequestDao.getDRIdsByJobIdByStatus(jobId, status, sortCriteria),
                new DeliveryRequestSortValueComparator(sortCriteria));

        ret.setSortValueExtractor(sortValueExtractor);

        for (IDAndSortValue<DeliveryRequestId> idAndSortValue : idAndSortValues) {
            ret.addSortedID(idAndSortValue.getId(), idAndSortValue.getSortValue());
        }

        ret.trim(drDisplayLimit);

        return ret;
    }

    /**
     * For a reprint only the remote list is used. Otherwise remote and local lists are merged,
     * ordered by the print-order comparator. Sort values are dropped, and the IDs are returned in
     * the order they came.
     */
    @Override
    public List<DeliveryRequestId> getDrIdsForPrint(JobId jobId, boolean reprint, BulkOperationPrintOrder printOrder) {
        List<IDAndSortValue<DeliveryRequestId>> idAndSortValues;
        if (reprint) {
            idAndSortValues = remoteDeliveryRequestJobDao.getDrIdsForPrint(jobId, reprint, printOrder);
        } else {
            // merge the remote and local lists
            idAndSortValues = SortedMerge.merge(remoteDeliveryRequestJobDao.getDrIdsForPrint(jobId, reprint, printOrder),
                    localDeliveryRequestDao.getDrIdsForPrint(jobId, printOrder), new DeliveryRequestPrintOrderComparatorByID(
                            printOrder));
        }

        // Sized to the entry count, since exactly one ID is taken from each entry.
        List<DeliveryRequestId> ids = new ArrayList<DeliveryRequestId>(idAndSortValues.size());
        for (IDAndSortValue<DeliveryRequestId> entry : idAndSortValues) {
            ids.add(entry.getId());
        }
        return ids;

    }

    @Override
    public LazyList<DeliveryRequest> createLazyList() {
        // Each call returns a new, empty list that uses the loader as it stands at the time of the
        // call.
        return new EntityLazyList<DeliveryRequest, DeliveryRequestId>(DeliveryRequest.class, loader, proxyFactory);
    }

    /**
     * @param limit
     *            the drDisplayLimit to set
     */
    @Override
    public void setDrDisplayLimit(String limit) {
        // The limit comes in as text; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException, and the old limit stays.
        this.drDisplayLimit = Integer.parseInt(limit);
    }

    /**
     * @param limit
     *            the drExportLimit to set
     */
    @Override
    public void setDrExportLimit(String limit) {
        // Parsed the same way as the display limit; checked only by the two export queries.
        this.drExportLimit = Integer.parseInt(limit);
    }

    /**
     * @param localDeliveryRequestDao
     *            the localDeliveryRequestDao to set
     */
    public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
    }

    /**
     * @param remoteDeliveryRequestDao
     *            the remoteDeliveryRequestDao to set
     */
    public void setRemoteDeliveryRequestDao(RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
        this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
    }

    /**
     * @param remoteDRJobDao
     *            the remoteDeliveryRequestJobDao to set
     */
    public void setRemoteDeliveryRequestJobDao(RemoteDeliveryRequestJobDao remoteDRJobDao) {
        this.remoteDeliveryRequestJobDao = remoteDRJobDao;
    }

    /**
     * @param loader
     *            the loader to set
     */
    public void setLoader(LazyListLoadStrategy<DeliveryRequest, DeliveryRequestId> loader) {
        this.loader = loader;
    }

}

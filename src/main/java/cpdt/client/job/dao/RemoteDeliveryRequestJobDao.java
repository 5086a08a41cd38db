/*
 * Remote queries that return delivery request ids belonging to a job. Each lookup comes in two
 * forms: one that takes SortCriteria and pairs each id with its sort value, and one that returns
 * the ids alone. Failures surface as ClientCommonException, except in getDrIdsForPrint, which
 * declares none.
 */
package cpdt.client.job.dao;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.util.IDAndSortValue;

import java.util.List;

public interface RemoteDeliveryRequestJobDao
{
    /**
     * Sorted form; the overload below returns the ids alone.
     */
    List<IDAndSortValue<DeliveryRequestId>> getDeliveryRequestsForJob(JobId jobId, final SortCriteria sortCriteria)
            throws ClientCommonException;

    List<DeliveryRequestId> getDeliveryRequestsForJob(JobId jobId) throws ClientCommonException;

    /**
     * Limits the job's delivery requests to the given status; paired with an overload without sort
     * criteria.
     */
    List<IDAndSortValue<DeliveryRequestId>> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus status,
        final SortCriteria sortCriteria) throws ClientCommonException;

    List<DeliveryRequestId> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus status)
            throws ClientCommonException;

    /**
     * Only this query takes a flag, forceIncludeServerPostAcceptedStatus, along with the sort criteria.
     */
    List<IDAndSortValue<DeliveryRequestId>> queryDR(JobId jobId, String query, final SortCriteria sortCriteria,
        boolean forceIncludeServerPostAcceptedStatus) throws ClientCommonException;
    
    /**
     * Returns ids paired with sort values in the given print order, with a flag telling whether
     * this is a reprint.
     */
    List<IDAndSortValue<DeliveryRequestId>> getDrIdsForPrint(JobId remoteJobId, boolean reprint, BulkOperationPrintOrder printOrder);
}

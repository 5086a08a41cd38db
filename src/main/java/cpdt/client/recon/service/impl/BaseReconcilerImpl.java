/*
 * Runs one reconciliation session. beginSession creates a reconciliation set and stores its id,
 * reconcile submits induction set headers and polls until their results come back, and endSession
 * deletes the set. Each polling round renders artifacts for sets that reached PRINTABLE and copies
 * server results into the caller's header objects. Session state lives in recSetId and three id
 * sets, so calls must go begin, reconcile any number of times, then end, one session per instance
 * at a time.
 */
package cpdt.client.recon.service.impl;

import cpdt.client.config.service.ReconConfigService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.recon.service.ArtifactClientService;
import cpdt.client.recon.service.BaseReconciler;
import cpdt.client.recon.service.ReconClientService;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MeterInfo;
import cpdt.domain.common.PaymentMethodId;
import cpdt.domain.preference.MeterInformationPreference;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.InductionStatus;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.domain.shipping.ShippingConst;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class BaseReconcilerImpl implements BaseReconciler {
    private ReconClientService reconService;

    private ArtifactClientService artifactService;

    private WorkgroupService workgroupService;

    private ReconConfigService configService;
    private ReconciliationSetId recSetId;
    /**
     * Ids already sent to a renderer during this session. They are kept across reconcile calls so
     * a later round or reconcile does not render them again, and cleared only by endSession.
     */
    private final Set<InductionSetId> printedIndSetIds = new HashSet<InductionSetId>();
    /**
     * Ids seen with FAILED status during the current reconcile. Cleared at its start; any entry
     * makes poll throw once polling ends.
     */
    private final Set<InductionSetId> failedIndSetIds = new HashSet<InductionSetId>();
    /**
     * Induction sets whose item count has been added in the current reconcile.
     */
    private final Set<InductionSetId> countedIndSetIds = new HashSet<InductionSetId>();
    private static final ReconciliationSetId NULL_RECSET_ID = null;

	private final Logger logger = LoggerFactory.getLogger(getClass());

    public ReconciliationSetId beginSession(CustomerId moboId) {
		try {
			// A DataIntegrityViolationException from creating the set is rethrown as
			// MANIFEST_REFRESH_ERROR. Calling beginSession again replaces the stored id without
			// deleting the earlier set.
			recSetId = reconService.createReconSet(moboId);
			return recSetId;
		} catch (DataIntegrityViolationException e) {
			throw new ClientCommonException(
					ClientCommonExceptionId.MANIFEST_REFRESH_ERROR, e);
		}
	}

	public void endSession() {
		validateSession();
		reconService.deleteReconSet(recSetId);
		recSetId = NULL_RECSET_ID;
		// Only the printed ids are cleared here; failedIndSetIds and countedIndSetIds are reset at
		// the start of each reconcile instead.
		printedIndSetIds.clear();
	}

	private void validateSession() {
		if (recSetId == null) {
			throw new IllegalStateException(
					"recSetId is null; beginSession has not been called");
		}
	}

    public int reconcile(CustomerId moboId,
            Collection<InductionSetHeader> indSetHeaders)
            throws ClientCommonException {
		validateSession();
		// Headers are reset before submission and outside the try, so an error while reading the
		// workgroup preference propagates unwrapped rather than as M8007.
		prepareIndSetHeadersForReconcile(moboId, indSetHeaders);
		failedIndSetIds.clear();
		countedIndSetIds.clear();
        try {
            // Reret transmission of items that failed from last reconciliation
            int drCount = reconService.executeReconciliation(recSetId, indSetHeaders);
            // Nothing was submitted, so polling is skipped.
            if (drCount == 0) {
                return drCount;
            }
            poll(moboId, indSetHeaders, drCount);
            return drCount;
        } catch (Exception e) {
			logger.error("reconcile() error: {}", e.getMessage());
			logger.error("cannot be reconciled or printed: {} ", indSetHeaders);
			logger.error("", e);
			throw new ClientCommonException(ApplicationMessages.M8007, e);
        }
	}

	private void prepareIndSetHeadersForReconcile(CustomerId moboId,
			Collection<InductionSetHeader> indSetHeaders) {
		MeterInformationPreference meterInfoPref = workgroupService
				.getPreference(moboId).getGeneralPreference().getMeterInfo();
		String meterNumber = meterInfoPref.getMeterNumber();

		for (InductionSetHeader header : indSetHeaders) {
		// Erase the status failed so the header can be reactivate.
			header.setStatus(InductionStatus.OPEN);
			header.setMessages(new ArrayList<>());
			
			// Only METER-paid headers without meter info get one; existing meter info is kept. For
			// example, with three headers where one is METER and has no meter info, only that one
			// gets a new MeterInfo carrying the preference's meter number.
			if (PaymentMethodId.METER.equals(header.getPaymentMethodId())
					&& header.getBillingResult().getMeterInfo() == null) {
				MeterInfo meterInfo = new MeterInfo();
				meterInfo.setMeterNumber(meterNumber);
		     	header.getBillingResult().setMeterInfo(meterInfo);
			}
        }
	}

    private void poll(CustomerId moboId,
            Collection<InductionSetHeader> indSetHeaders, int submittedDrCount) {
		if (recSetId == null) {
			throw new IllegalStateException(
					"recSetId is null; beginSession has not been called");
		}
		final long start = System.currentTimeMillis();
		int loop = 0;
		int retrieved = 0;
		// Polling runs at least minPollingCount rounds, more when more DRs were submitted. With a
		// minimum of 10, 3 DRs give 10 rounds and 25 DRs give 25.
		final int retry = Math.max(configService.getMinPollingCount(),
				submittedDrCount);
		final long pollingFrequency;
		// Orders at or above largeOrderSize switch to the large-order frequency; the value is a
		// sleep in milliseconds, as passed to Thread.sleep.
		if (submittedDrCount < configService.getLargeOrderSize()) {
			pollingFrequency = configService.getPollingFrequency();
		} else {
			pollingFrequency = configService.getLargePollingFrequency();
		}
		// Each round sleeps before polling, so even a fast server costs one pollingFrequency. The
		// loop ends when the counted item total reaches the submitted count or after retry rounds,
		// roughly retry times pollingFrequency at most.
		while ((retrieved < submittedDrCount) && (loop < retry)) {
			try {
				Thread.sleep(pollingFrequency);
			} catch (InterruptedException ie) {
				// An interrupt ends polling with a DataIntegrityViolationException, which
				// reconcile wraps like any other failure.
				throw new DataIntegrityViolationException(
						"Thread.sleep failed while waiting for the executeReconciliation to finish.",
						ie);
			}
			logger.debug("Calling getTransmittedIndSetHeaders ({}/{})",
					loop + 1, retry);
			Collection<InductionSetHeader> retrievedHeaders = reconService
					.getTransmittedIndSetHeaders(recSetId);
			if (!retrievedHeaders.isEmpty()) {
				retrieved += processRetrievedHeaders(moboId, retrievedHeaders,
						indSetHeaders);
			}
			loop++;
		}
		final long elapsedTimeMillis = System.currentTimeMillis() - start;
		float elapsedTimeSec = elapsedTimeMillis / 1000F;
		// The retries ran out before every submitted DR came back.
		if (retrieved < submittedDrCount) {
			logger
					.error(
							"Timeout waiting for the getTransmittedIndSetHeaders to finish:{} secs {} loops",
							elapsedTimeSec, loop);
			throw new DataRetrievalFailureException(
					"Timeout waiting for the getTransmittedIndSetHeaders to finish:"
							+ elapsedTimeSec + " secs " + loop + " loops");
		}
		logger
				.debug(
						"Successful waiting for the getTransmittedIndSetHeaders to finish:{} secs {} loops",
						elapsedTimeSec, loop);
		// Checked only after the counts are met. A FAILED set still adds its item count, so the
		// loop can finish, and the failure is reported here.
		if (!failedIndSetIds.isEmpty()) {
			String msg = "getTransmittedIndSetHeaders returned "
					+ failedIndSetIds.size()
					+ " FAILED induction set(s).";
			throw new DataRetrievalFailureException(msg);
		}
	}

	/**
	 * Process one collection of induction set headers returned from the server.
	 * 
	 * @param moboId
	 * @param retrievedIndSetHeaders
	 * @param submittedIndSetHeaders
	 * @return the item count of the retrieved headers that also appear in the
	 *         submitted headers and are newly out of the OPEN status
	 */
    private int processRetrievedHeaders(CustomerId moboId,
            Collection<InductionSetHeader> retrievedIndSetHeaders,
            Collection<InductionSetHeader> submittedIndSetHeaders) {
		Collection<InductionSetId> printableIndSetIds = new ArrayList<InductionSetId>(
				retrievedIndSetHeaders.size());
        Map<InductionSetId, InductionSetHeader> retrievedHeaderMap = new HashMap<InductionSetId, InductionSetHeader>();
		int retrievedDrCount = 0;
		boolean isShipping = false;
		for (InductionSetHeader retrievedHeader : retrievedIndSetHeaders) {
			InductionSetId id = retrievedHeader.getInductionSetId();
			// One shipping-category header anywhere in the batch, submitted or not, sends all of
			// this round's printable sets through PDFBox rendering.
			if (retrievedHeader.getProductCategory().equals(ShippingConst.CATEGORY)
					|| retrievedHeader.getProductCategory().equals(ShippingConst.ONE_STEP_SHIPPING_CATEGORY)) {
				isShipping = true;
			}

			// Membership uses the headers' equals; headers not in the submitted collection are
			// skipped for counting, printing and updating.
			if (submittedIndSetHeaders.contains(retrievedHeader)) {
				// Add drCount
				if (!InductionStatus.OPEN.equals(retrievedHeader.getStatus())
						&& !printedIndSetIds.contains(id)
						&& !failedIndSetIds.contains(id)
						&& countedIndSetIds.add(id)) {
					// countedIndSetIds.add is evaluated last, so a set counts once per reconcile
					// even if it returns in several rounds. For example, a 5-item set returned
					// PRINTABLE in rounds 2 and 3 adds 5 only in round 2. A set first seen FAILED
					// also counts, since it enters failedIndSetIds only afterwards.
					retrievedDrCount += retrievedHeader.getItemCount();
				}

				// Check for status of PRINTABLE - shown as item being
				// transmitted to the carrier
				if (InductionStatus.PRINTABLE.equals(retrievedHeader.getStatus())
						&& !printedIndSetIds.contains(id)) {
					// Printable ids are gathered for rendering after the loop; ids printed in an
					// earlier round or reconcile of the session are left out.
					printableIndSetIds.add(id);
				} else if (InductionStatus.FAILED.equals(retrievedHeader
						.getStatus())
						&& !failedIndSetIds.contains(id)) {
					failedIndSetIds.add(id);
				}
				retrievedHeaderMap.put(id, retrievedHeader);
			}
		}

		// Handle artifact and reconcile results
		if (isShipping){
			renderPdfBox(moboId, printableIndSetIds);
		} else {
			render(moboId, printableIndSetIds);
		}

		// Results are copied into the caller's headers after rendering, so an exception from
		// rendering leaves this round's results uncopied.
		updateSubmittedHeaders(retrievedHeaderMap, submittedIndSetHeaders);
		return retrievedDrCount;
	}
	
	/**
	 * Exercise the PDFBox artifact rendering by the provided induction sets, if any
	 */	
	private void renderPdfBox(CustomerId moboId, Collection<InductionSetId> printableIndSetIds){
		if (!printableIndSetIds.isEmpty()) {
			artifactService.renderPdfboxArtifact(moboId, printableIndSetIds);
			// Ids are marked printed only after the render call returns; if it throws, they stay
			// unmarked and the exception ends reconcile.
			printedIndSetIds.addAll(printableIndSetIds);
		}
	}
	
	/**
	 * Exercise the standard artifact rendering by the provided induction sets, if any
	 */	
	private void render(CustomerId moboId, Collection<InductionSetId> printableIndSetIds){
		if (!printableIndSetIds.isEmpty()) {
			artifactService.renderArtifact(moboId, printableIndSetIds);
			printedIndSetIds.addAll(printableIndSetIds);
		}
	}

	private void updateSubmittedHeaders(
			Map<InductionSetId, InductionSetHeader> retrievedHeaderMap,
			Collection<InductionSetHeader> submittedIndSetHeaders) {
		for (InductionSetHeader submittedHeader : submittedIndSetHeaders) {
			InductionSetHeader retrievedHeader = retrievedHeaderMap
					.get(submittedHeader.getInductionSetId());
			if (retrievedHeader != null) {
				InductionStatus status = retrievedHeader.getStatus();
				assert InductionStatus.isTransmitted(status);
				submittedHeader.setStatus(status);
				submittedHeader.setPoNumber(retrievedHeader.getPoNumber());
				submittedHeader.setAutomationDiscount(retrievedHeader
						.getAutomationDiscount());
				submittedHeader.setBillingResult(retrievedHeader
						.getBillingResult());
				submittedHeader.setMessages(retrievedHeader.getMessages());

				logger.debug("Update induction set {} to status {}",
						retrievedHeader, status);
			}
		}
	}

	public void setReconService(ReconClientService reconService) {
		this.reconService = reconService;
	}

	public void setArtifactService(ArtifactClientService artifactService) {
		this.artifactService = artifactService;
	}

	public void setWorkgroupService(WorkgroupService workgroupService) {
		this.workgroupService = workgroupService;
	}

	public void setConfigService(ReconConfigService configService) {
		this.configService = configService;
	}
}

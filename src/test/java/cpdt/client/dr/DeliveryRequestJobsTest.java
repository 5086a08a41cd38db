/*
 * Runs the delivery-request services end to end from the program's context. DeliveryRequestService
 * covers create, save, read, move, void, delete, processed flags and pricing;
 * PublishRequestService and PublishDao drive the publish queue; StorageStateService tells where a
 * DR lives (LOCAL, IN_TRANSIT or REMOTE); the local DAO plants DRs directly; and
 * DeliveryRequestQueryService searches and lists jobs. Most DRs are copies of the seed from
 * seedCopy: as these tests use it, true gives a copy that is ACCEPTED on save, and false gives one
 * rejected for missing quantity and weight. Server side effects are checked by reading paths under
 * SHIP with serverGet.
 */
package cpdt.client.dr;

import static cpdt.client.TestProgram.seedCopy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.publish.PublishRequestService;
import cpdt.client.dr.publish.impl.PublishDao;
import cpdt.client.dr.service.DROptionProcessor;
import cpdt.client.dr.service.DeliveryRequestQueryService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DeliveryRequestServiceConfig;
import cpdt.client.dr.service.StorageState;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.lazylist.LazyList;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.JobId;
import cpdt.domain.common.Message;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.Option;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.dr.pricing.PriceQuote;
import cpdt.domain.dr.pricing.PricingResultSource;
import cpdt.domain.dr.util.SearchCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * The delivery-request jobs, from the program's context against the stand-in server (seed
 * DRSEED1 in job JOBDR) and Derby.
 */
class DeliveryRequestJobsTest {

    private static final DeliveryRequestId SEED = DeliveryRequestId.getInstance("DRSEED1");
    private static final JobId JOB = JobId.getInstance("JOBDR");
    private static final ProductCategory SHP = ProductCategory.getInstance("SHP");
    /**
     * Prefix of the server paths that serverGet reads to see what a call sent to the server.
     */
    private static final String SHIP = "/ship/0001234567/1001/";

    private final DeliveryRequestService drs = TestProgram.bean(DeliveryRequestService.class);
    private final PublishRequestService publish = TestProgram.bean(PublishRequestService.class);
    private final StorageStateService storage = TestProgram.bean(StorageStateService.class);
    private final LocalDeliveryRequestDao localDao = TestProgram.bean(LocalDeliveryRequestDao.class);
    private final DeliveryRequestQueryService query = TestProgram.bean(DeliveryRequestQueryService.class);

    /** Runs the body with the publisher paused, as while offline, so queued DRs stay local. */
    private static void withPublisherPaused(Runnable body) {
        TestProgram.pausePublisher(true);
        try {
            body.run();
        } finally {
            TestProgram.pausePublisher(false);
        }
    }

    /**
     * A set, so the order and repeats of the messages do not affect the comparison.
     */
    private static Set<String> messageIds(DeliveryRequest dr) {
        Set<String> ids = new HashSet<>();
        for (Message message : dr.getMessages()) {
            ids.add(message.getMessageId());
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<DeliveryRequestId> ids(LazyList<DeliveryRequest> list) {
        // Reads the full id list through the internal interface instead of fetching each DR
        // through get.
        return ((LazyListInternal<DeliveryRequest, DeliveryRequestId>) list).getAllIDs();
    }

    @Test
    void newDeliveryRequestAndCopyOfATemplateWithoutIdsBarcodesAndPricing() {
        // A blank DR gets an id, status NEW and the category asked for.
        DeliveryRequest blank = drs.newDeliveryRequest(SHP);
        assertNotNull(blank.getId());
        assertEquals(DeliveryRequestStatus.NEW, blank.getStatus());
        assertEquals(SHP, blank.getCategory());

        DeliveryRequest template = drs.getDeliveryRequest(SEED);
        // The copy gets a new id and status NEW, loses the SERP specification, barcode, item id
        // and weight, and keeps the recipient.
        DeliveryRequest copy = drs.newDeliveryRequestFromTemplate(template);
        assertNotEquals(SEED, copy.getId());
        assertEquals(DeliveryRequestStatus.NEW, copy.getStatus());
        assertEquals(1, copy.getDeliverySpecList().size(), "the SERP specification is dropped");
        assertNull(copy.getDeliverySpec().getReference().getBarcode());
        assertNull(copy.getDeliverySpec().getReference().getItemId());
        assertNull(copy.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().getWeight());
        assertEquals("Anne Tremblay", copy.getDeliverySpec().getDestination().getRecipient().getName());
        // The template keeps its barcode and both specifications, so copying leaves the template
        // untouched.
        assertEquals("BC1234567890123456", template.getDeliverySpec().getReference().getBarcode());
        assertEquals(2, template.getDeliverySpecList().size());
    }

    @Test
    void draftsStayLocalAndSavedShippingDrsAreValidatedQueuedAndPublished() throws Exception {
        // A draft is only stored locally, yet it is normalized on the way, turning its item type
        // into USER_SUPPLIED.
        DeliveryRequest draft = seedCopy(false);
        drs.createLocalDeliveryRequest(draft);
        assertEquals(DeliveryRequestStatus.DRAFT, drs.getLocalDeliveryRequest(draft.getId()).getStatus());
        assertEquals(ItemType.USER_SUPPLIED, draft.getDeliverySpec().getItemSpecification().getItemType(), "normalized");

        DeliveryRequest invalid = seedCopy(false);
        // Saving runs validation first: an incomplete copy is marked REJECTED and carries both
        // missing-value messages.
        drs.saveDeliveryRequest(invalid, Priority.Normal);
        assertEquals(DeliveryRequestStatus.REJECTED, invalid.getStatus());
        assertEquals(Set.of("QUANTITY_MISSING", "WEIGHT_MISSING"), messageIds(invalid));

        DeliveryRequest valid = seedCopy(true);
        drs.saveDeliveryRequest(valid, Priority.Normal);
        assertEquals(DeliveryRequestStatus.ACCEPTED, valid.getStatus());
        // Blocks until the queue has sent the accepted DR, after which the service reads it back
        // from the server.
        publish.waitUntilPublished(valid.getId());
        assertEquals(StorageState.REMOTE, storage.getStorageState(valid.getId()));
        assertEquals(DeliveryRequestStatus.ACCEPTED, drs.getDeliveryRequest(valid.getId()).getStatus(), "read back from the server");

        DeliveryRequest other = seedCopy(true);
        // A DR of category FM is sent at once instead of being queued, so it is REMOTE without any
        // wait.
        other.setCategory(ProductCategory.getInstance("FM"));
        drs.saveDeliveryRequest(other, Priority.Normal);
        assertEquals(StorageState.REMOTE, storage.getStorageState(other.getId()), "sent straight to the server");
        assertEquals(ProductCategory.getInstance("FM"), drs.getDeliveryRequest(other.getId()).getCategory());
    }

    @Test
    void publishQueueStatesAndErrorsAfterFailures() {
        PublishDao publishDao = TestProgram.bean(PublishDao.class);
        DeliveryRequest printed = seedCopy(true);
        printed.setStatus(DeliveryRequestStatus.PRINTED);
        DeliveryRequest accepted = seedCopy(true);
        withPublisherPaused(() -> {
            // The printed DR is written straight through the DAO, bypassing save and its
            // validation.
            localDao.create(printed);
            int printedBefore = publish.getQueuedPrintedCount();
            // Queueing reports true only the first time; a second request for an id already queued
            // returns false.
            assertTrue(publish.requestPublish(printed.getId()));
            assertFalse(publish.requestPublish(printed.getId()), "already queued");
            assertTrue(publish.isAwaitingPublish(printed.getId()));
            assertEquals(StorageState.IN_TRANSIT, storage.getStorageState(printed.getId()));
            assertEquals(printedBefore + 1, publish.getQueuedPrintedCount());

            // Saved with high priority while the publisher is paused, so it stays on the queue for
            // the failures below.
            drs.saveDeliveryRequest(accepted, Priority.High);
            // Each DR fails three times; the accepted one is then taken off the queue, while the
            // printed one is kept.
            for (int i = 0; i < 3; i++) {
                publishDao.failedSendingFromQueue(accepted.getId(), new IllegalStateException("refused"), true);
                publishDao.failedSendingFromQueue(printed.getId(), new IllegalStateException("refused"), true);
            }
            String unreachable = ClientCommonExceptionId.SERVER_UNREACHABLE.getMessageId();
            assertEquals(StorageState.LOCAL, storage.getStorageState(accepted.getId()), "taken off the queue");
            assertEquals(DeliveryRequestStatus.REJECTED, drs.getLocalDeliveryRequest(accepted.getId()).getStatus());
            // The failure is kept as a publish error, and waiting on that DR throws the same
            // message id instead of blocking.
            assertEquals(unreachable, publish.getPublishError(accepted.getId()).getMessageId());
            assertEquals(unreachable, assertThrows(ClientCommonException.class,
                    () -> publish.waitUntilPublished(accepted.getId())).getMessageId());
            assertTrue(publish.isAwaitingPublish(printed.getId()), "a printed DR stays queued");
            assertEquals(DeliveryRequestStatus.PRINTED, drs.getLocalDeliveryRequest(printed.getId()).getStatus());
        });
        // Once the publisher resumes, the printed DR that stayed queued is sent and becomes
        // REMOTE.
        publish.waitUntilPublished(printed.getId());
        assertEquals(StorageState.REMOTE, storage.getStorageState(printed.getId()));
        // Deleting is allowed here because the accepted DR is local and no longer queued.
        drs.deleteDeliveryRequest(accepted.getId());
    }

    @Test
    void readLocalFirstThenTheServerAndWaitForAStatus() {
        DeliveryRequest draft = seedCopy(false);
        drs.createLocalDeliveryRequest(draft);
        // Reads look locally first, so the draft comes back as DRAFT, and then ask the server,
        // which holds SEED as ACCEPTED.
        assertEquals(DeliveryRequestStatus.DRAFT, drs.getDeliveryRequest(draft.getId()).getStatus());
        assertEquals(DeliveryRequestStatus.ACCEPTED, drs.getDeliveryRequest(SEED).getStatus());
        // A batch read mixes local and server DRs; only the set of ids is compared, not their
        // order.
        Collection<DeliveryRequest> both = drs.getDeliveryRequests(List.of(draft.getId(), SEED));
        Set<DeliveryRequestId> read = new HashSet<>();
        both.forEach(dr -> read.add(dr.getId()));
        assertEquals(Set.of(draft.getId(), SEED), read);
        // An id known neither locally nor on the server raises DELIVERY_REQUEST_NOT_FOUND.
        assertEquals(ClientCommonExceptionId.DELIVERY_REQUEST_NOT_FOUND.getMessageId(), assertThrows(
                ClientCommonException.class, () -> drs.getDeliveryRequest(DeliveryRequestId.getInstance("NOSUCHDR"))).getMessageId());

        // SEED is already ACCEPTED, so both waits return at once with that status.
        assertEquals(DeliveryRequestStatus.ACCEPTED, drs.getWhenValidated(SEED).getStatus());
        assertEquals(DeliveryRequestStatus.ACCEPTED, drs.getWhenReady(SEED).getStatus());
        DeliveryRequest printed = seedCopy(true);
        printed.setStatus(DeliveryRequestStatus.PRINTED);
        // After the update stores it as PRINTED, the wait for processed or printed returns it with
        // that status.
        drs.updateDeliveryRequest(printed);
        assertEquals(DeliveryRequestStatus.PRINTED, drs.getWhenProcessedOrPrinted(printed.getId()).getStatus());
    }

    @Test
    void deleteVoidMoveAndMarkProcessed() throws Exception {
        DeliveryRequest draft = seedCopy(false);
        drs.createLocalDeliveryRequest(draft);
        DeliveryRequest queued = seedCopy(true);
        JobId otherJob = JobId.getInstance("JOBDR2");
        withPublisherPaused(() -> {
            drs.saveDeliveryRequest(queued, Priority.Normal);
            // A DR still on the publish queue cannot be deleted.
            assertThrows(DataIntegrityViolationException.class, () -> drs.deleteDeliveryRequest(queued.getId()));
            // Moves a local draft and the server's SEED together, returning the moved ids in the
            // order given; the local copy's job changes at once.
            assertEquals(List.of(draft.getId(), SEED), drs.moveDRsToJob(new ArrayList<>(List.of(draft.getId(), SEED)), otherJob));
            assertEquals(otherJob, drs.getLocalDeliveryRequest(draft.getId()).getJobId());
        });
        // The server receives the move of SEED on its jobid path, checked after the publisher
        // resumes.
        assertTrue(TestProgram.serverGet(SHIP + "deliveryrequest/DRSEED1/jobid").contains("JOBDR2"));

        DeliveryRequest local = seedCopy(false);
        drs.createLocalDeliveryRequest(local);
        drs.deleteDeliveryRequest(local.getId());
        // After deletion, reading the local DR fails with DataRetrievalFailureException.
        assertThrows(DataRetrievalFailureException.class, () -> drs.getLocalDeliveryRequest(local.getId()));

        DeliveryRequest unreconcilable = seedCopy(true);
        unreconcilable.setStatus(DeliveryRequestStatus.UNRECONCILABLE);
        localDao.create(unreconcilable);
        // An UNRECONCILABLE DR planted locally is voided and then reported as REMOTE.
        drs.voidDeliveryRequest(unreconcilable.getId());
        assertEquals(StorageState.REMOTE, storage.getStorageState(unreconcilable.getId()), "voided locally");
        DeliveryRequest notVoidable = seedCopy(false);
        drs.createLocalDeliveryRequest(notVoidable);
        // A local draft cannot be voided and fails with M8064.
        assertEquals("M8064", assertThrows(ClientCommonException.class,
                () -> drs.voidDeliveryRequest(notVoidable.getId())).getMessageId());
        // Voiding a server DR goes through the bulk-void path, and un-voiding returns the number
        // of DRs restored, here 1.
        drs.voidDeliveryRequest(SEED);
        assertTrue(TestProgram.serverGet(SHIP + "dr-bulkvoid").contains("DRSEED1"));
        assertEquals(1, drs.unVoidDeliveryRequest(new ArrayList<>(List.of(SEED))));

        // Marking as processed or unprocessed calls the server's process and unprocess paths for
        // SEED.
        drs.setProcessed(SEED, true);
        assertNotNull(TestProgram.serverGet(SHIP + "deliveryrequest/DRSEED1/process"));
        drs.setProcessed(SEED, false);
        assertNotNull(TestProgram.serverGet(SHIP + "deliveryrequest/DRSEED1/unprocess"));
        // An unknown id fails with WRONG_STATE_FOR_FINALIZATION instead of
        // DELIVERY_REQUEST_NOT_FOUND.
        assertEquals("WRONG_STATE_FOR_FINALIZATION", assertThrows(ClientCommonException.class,
                () -> drs.setProcessed(DeliveryRequestId.getInstance("NOSUCHDR"), true)).getMessageId());
    }

    @Test
    void pricingCopiesTheQuoteOntoTheDrAndPriceShoppingListsEveryQuote() {
        DeliveryRequest dr = seedCopy(true);
        // Pricing normalizes the DR first, returns one quote, adds no messages and records the
        // result in PricingResultSource.
        List<PriceQuote> quotes = drs.pricing(dr);
        assertEquals(1, quotes.size());
        assertFalse(dr.hasMessages());
        assertEquals(ItemType.USER_SUPPLIED, dr.getDeliverySpec().getItemSpecification().getItemType(), "normalized first");
        assertNotNull(TestProgram.bean(PricingResultSource.class).getPricingResult(dr));

        // Price shopping returns every quote, here two; the second carries the PSIDInv message
        // instead of failing the call.
        List<PriceQuote> shopping = drs.priceShopping(dr);
        assertEquals(2, shopping.size());
        assertEquals("PSIDInv", shopping.get(1).getMessages().get(0).getMessageId());
    }

    @Test
    void optionRulesFollowTheProductAndMandatoryPropertiesAreListed() {
        DROptionProcessor processor = TestProgram.bean(DROptionProcessor.class);
        Set<Option> options = new HashSet<>(Set.of(new Option(OptionCode.getInstance("DC")), new Option(OptionCode.getInstance("SO"))));
        // With no product, DC and SO are both offered for Canada, so nothing changes and the call
        // returns false.
        assertFalse(processor.processOptions(options, null, null, CountryCode.CANADA, null, CustomerLabelType.NO_LABEL, null, SHP),
                "without a product every option offered for Canada is allowed");
        // Product DOM.EP offers no option, so both are removed and the call reports a change.
        assertTrue(processor.processOptions(options, null, new ProductId("DOM.EP"), CountryCode.CANADA, null,
                CustomerLabelType.NO_LABEL, null, SHP));
        assertTrue(options.isEmpty(), "the product offers no option");
        // Without a product, Canada offers four options, so four states come back.
        assertEquals(4, processor.getOptionStates(new HashSet<>(), null, CountryCode.CANADA, null,
                CustomerLabelType.NO_LABEL, null, SHP).size());

        // The mandatory check names the missing values by path, matching the two messages that
        // save gives the same copy.
        assertEquals(Set.of("deliverySpecList[0].itemSpecificationList[0].quantity",
                "deliverySpecList[0].itemSpecificationList[0].physicalCharacteristics.weight"), drs.validateMandatory(seedCopy(false)));
    }

    @Test
    void searchesByKeywordOrderIdHistoryAndJobListsInDisplayAndPrintOrder() {
        // A keyword search on "ab cd" is refused with M7198.
        assertEquals("M7198", assertThrows(ClientCommonException.class, () -> query.quickSearch(JOB, "ab cd", null, false)).getMessageId());

        DeliveryRequest zoe = seedCopy(false);
        zoe.getDeliverySpec().getDestination().getRecipient().setName("Zoe Gagnon");
        drs.createLocalDeliveryRequest(zoe);
        DeliveryRequest aaron = seedCopy(false);
        aaron.getDeliverySpec().getDestination().getRecipient().setName("Aaron Gagnon");
        drs.createLocalDeliveryRequest(aaron);

        // "Gagnon zo" matches Zoe Gagnon but not Aaron Gagnon, so both words must match the same
        // DR.
        List<DeliveryRequestId> found = ids(query.quickSearch(JOB, "Gagnon zo", null, false));
        assertTrue(found.contains(zoe.getId()) && !found.contains(aaron.getId()));
        assertTrue(found.contains(SEED), "the server's matches are added");

        // An order-id search returns a local DR when one matches, and otherwise asks the server,
        // which answers ON-THE-SERVER with SEED.
        DeliveryRequest byOrderId = query.queryDrByOrderId(JOB, "order-77");
        assertEquals(StorageState.LOCAL, storage.getStorageState(byOrderId.getId()), "a local match comes first");
        assertEquals(SEED, query.queryDrByOrderId(JOB, "ON-THE-SERVER").getId());

        assertEquals(2, query.queryHistoryForDisplay(new SearchCriteria(), null).size());
        DeliveryRequestServiceConfig limits = TestProgram.bean(DeliveryRequestServiceConfig.class);
        // An export limit of 1 makes the history export fail with M7014; the finally block
        // restores 30000 because the configuration bean is shared by every test.
        limits.setDrExportLimit("1");
        try {
            assertEquals("M7014", assertThrows(ClientCommonException.class,
                    () -> query.queryHistoryForExport(new Date(0), new Date())).getMessageId());
        } finally {
            limits.setDrExportLimit("30000");
        }

        // Local drafts of the job and the server's DRSEED1 (Anne Tremblay), merged by name.
        DRSortValueExtractorFactory extractors = new DRSortValueExtractorFactory();
        // Local DRs of the job and SEED are merged into one list sorted by recipient name, so
        // Aaron comes first and Zoe last.
        LazyList<DeliveryRequest> byName = query.getDeliveryRequestsForJob(JOB, extractors.getExtractor(SortCriteria.DestName));
        List<DeliveryRequestId> displayed = ids(byName);
        assertEquals(aaron.getId(), displayed.get(0));
        assertEquals(zoe.getId(), displayed.get(displayed.size() - 1));
        assertTrue(displayed.contains(SEED));
        assertEquals("Zoe Gagnon", byName.get(byName.size() - 1).getDeliverySpec().getDestination().getRecipient().getName());
        // The DRAFT filter of the job includes both local drafts.
        assertTrue(ids(query.getDRIdsByJobIdByStatus(JOB, DeliveryRequestStatus.DRAFT,
                extractors.getExtractor(SortCriteria.MoBoCustomerID))).containsAll(List.of(zoe.getId(), aaron.getId())));
        // The print order by name matches the display order, with local and server DRs merged.
        List<DeliveryRequestId> print = query.getDrIdsForPrint(JOB, false, BulkOperationPrintOrder.NAME);
        assertEquals(aaron.getId(), print.get(0));
        assertEquals(zoe.getId(), print.get(print.size() - 1));
        assertTrue(print.contains(SEED));
        // A reprint skips local DRs and returns only the server's SEED.
        assertEquals(List.of(SEED), query.getDrIdsForPrint(JOB, true, BulkOperationPrintOrder.NAME), "a reprint asks the server only");
    }
}

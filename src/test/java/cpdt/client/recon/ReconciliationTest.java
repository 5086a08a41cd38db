/*
 * Tests reconciling induction sets against the test server: opening a session, reconciling
 * selected headers, what the server receives, and how status, PO number, errors and printed
 * documents come back onto the headers. It also covers the service's reconciliation set operations
 * and the lookup of reconcilable customers and jobs. Every beginSession is matched by endSession
 * in a finally block, and a second endSession throws IllegalStateException. Server data is read
 * and replaced through serverGet and serverPut, and the test that replaces data puts the saved
 * copy back.
 */
package cpdt.client.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.recon.dao.http.ReconClientDao;
import cpdt.client.recon.service.BaseReconciler;
import cpdt.client.recon.service.ReconClientService;
import cpdt.client.recon.service.impl.ReconcilableServiceImpl;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.InductionStatus;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.rule.util.ApplicationMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reconciling induction sets against the stand-in server (set RS1: IS200 becomes PRINTABLE and
 * is printed on the stand-in printer, IS201 FAILS), the set operations behind it, and the
 * reconcilable customers and jobs.
 */
class ReconciliationTest {

    /**
     * The customer whose reconciliation data the server holds; the document test uses it too.
     */
    static final CustomerId MOBO = new CustomerId("0001234567");
    /**
     * Server path of set RS1 under this customer, workgroup 1001 and category SHP; the submitted
     * reconciliation is read back beneath it.
     */
    static final String RS1 = "/ship/0001234567/1001/SHP/reconciliationset/RS1";

    private final ReconClientService service = TestProgram.bean(ReconClientService.class);

    /** The set's header of the induction set, as the server holds it before reconciling. */
    private static List<InductionSetHeader> headers(ReconClientService service, String indSetId) {
        // Keeps only the headers of the named set from RS1 in a new list; reconcile writes its
        // results onto these header objects, which the tests then read.
        List<InductionSetHeader> headers = new ArrayList<>();
        for (InductionSetHeader header : service.getInductionSetHeaders(new ReconciliationSetId("RS1"))) {
            if (header.getInductionSetId().toString().equals(indSetId)) {
                headers.add(header);
            }
        }
        return headers;
    }

    @Test
    void reconcilesResubmitsWithTheMeterNumberPrintsAndCopiesTheResultBack() throws Exception {
        File printer = TestProgram.printerFolder();
        BaseReconciler reconciler = TestProgram.bean(BaseReconciler.class);
        List<InductionSetHeader> headers = headers(service, "IS200");

        // beginSession returns the id of the set it opens, RS1 for this customer.
        assertEquals("RS1", reconciler.beginSession(MOBO).toString());
        // The result is 2 for IS200 here and 1 for the one-DR set in the next test, matching their
        // DR counts.
        assertEquals(2, reconciler.reconcile(MOBO, headers));
        String submitted = TestProgram.serverGet(RS1 + "/reconcile");
        // The submission must carry status OPEN and meter number M-7788 and must not contain 8007,
        // the message of the failed case below.
        assertTrue(submitted.contains("<status>OPEN</status>") && submitted.contains("<meterNumber>M-7788</meterNumber>")
                && !submitted.contains("8007"), submitted);
        InductionSetHeader header = headers.get(0);
        // The server's result is copied onto the header passed in: status, PO number and
        // automation discount.
        assertEquals(InductionStatus.PRINTABLE, header.getStatus());
        assertEquals("PO-5501", header.getPoNumber());
        assertEquals("1.25", header.getAutomationDiscount().toString());
        assertEquals(1, printer.list().length);
        reconciler.endSession();

        // A set the server fails: its error comes back on the header, and reconcile fails; a
        // meter number already on the set is kept.
        List<InductionSetHeader> failing = headers(service, "IS201");
        reconciler.beginSession(MOBO);
        try {
            // reconcile fails with M8007, and the header itself gets status FAILED and the
            // server's message 8042.
            ClientCommonException e = assertThrows(ClientCommonException.class, () -> reconciler.reconcile(MOBO, failing));
            assertEquals(ApplicationMessages.M8007.getMessageId(), e.getMessageId());
            assertEquals(InductionStatus.FAILED, failing.get(0).getStatus());
            assertEquals("8042", failing.get(0).getMessages().get(0).getMessageId());
            assertTrue(TestProgram.serverGet(RS1 + "/reconcile").contains("<meterNumber>M-0001</meterNumber>"));
        } finally {
            reconciler.endSession();
        }
        // The failed set printed nothing, so the folder still holds one file.
        assertEquals(1, printer.list().length);
        // With no session open, endSession throws IllegalStateException.
        assertThrows(IllegalStateException.class, reconciler::endSession);
    }

    @Test
    void aSetWhoseDrsAllComeBackOnTheLastAllowedPollIsReconciled() throws Exception {
        // one DR (set RS2 of mobo 0007654321) and a minimum polling count of 1: one poll is allowed
        File printer = TestProgram.printerFolder();
        BaseReconciler reconciler = TestProgram.bean(BaseReconciler.class);
        CustomerId mobo = new CustomerId("0007654321");
        List<InductionSetHeader> headers = headers(service, "IS200");
        // A second customer gets its own set, RS2.
        assertEquals("RS2", reconciler.beginSession(mobo).toString());
        try {
            assertEquals(1, reconciler.reconcile(mobo, headers));
        } finally {
            reconciler.endSession();
        }
        // The PO number differs from the PO-5501 of the first test, so it came from this
        // customer's reconciliation.
        assertEquals("PO-5502", headers.get(0).getPoNumber());
        assertEquals(1, printer.list().length);
    }

    @Test
    void aSetRejectedOnEveryPollIsCountedOnceSoASetNotYetTransmittedIsWaitedFor() throws Exception {
        // two DRs submitted; only IS200 (one DR, REJECTED) comes back, on each of the two polls
        String transmitted = "/ship/0001234567/1001/reconciliationset/RS1/transmittedindsetheader";
        // The transmitted headers are saved so the finally block can put them back for other
        // tests.
        String seed = TestProgram.serverGet(transmitted);
        // The server now reports only IS200, with one item and status REJECTED, so IS201 never
        // comes back.
        TestProgram.serverPut(transmitted, "<list><cpdt.domain.recon.InductionSetHeader><inductionSetId><code>IS200</code></inductionSetId>"
                + "<productCategory><code>SHP</code></productCategory><itemCount>1</itemCount><status>REJECTED</status>"
                + "</cpdt.domain.recon.InductionSetHeader></list>");
        BaseReconciler reconciler = TestProgram.bean(BaseReconciler.class);
        // A mutable copy of both sets' headers is submitted.
        List<InductionSetHeader> headers = new ArrayList<>(service.getInductionSetHeaders(new ReconciliationSetId("RS1")));
        reconciler.beginSession(MOBO);
        try {
            // If the rejected set's one DR were counted on both polls it would match the two DRs
            // submitted and end the wait; counted once, one DR stays outstanding and reconcile
            // fails with M8007.
            assertEquals(ApplicationMessages.M8007.getMessageId(),
                    assertThrows(ClientCommonException.class, () -> reconciler.reconcile(MOBO, headers)).getMessageId());
        } finally {
            reconciler.endSession();
            TestProgram.serverPut(transmitted, seed);
        }
    }

    @Test
    void operatesOnAReconciliationSetAndDeletesItUnderTheCategoryGroup() throws Exception {
        // createReconSet returns RS1 for this customer, the same id beginSession gives.
        ReconciliationSetId rs = service.createReconSet(MOBO);
        assertEquals("RS1", rs.toString());
        Collection<InductionSetHeader> all = service.getInductionSetHeaders(rs);
        assertEquals(2, all.size());
        // Both headers of RS1 are reconciled, giving 2.
        assertEquals(2, service.executeReconciliation(rs, all));
        assertEquals(2, service.getTransmittedIndSetHeaders(rs).size());
        // Once the transmitted headers are reported, the poll info says the poll is done.
        assertTrue(service.getPollInfo(rs).isDone());
        // A header can be looked up by PO number or by set id, and the set's DRs by set id.
        assertEquals("IS200", service.getInductionSetHeader("PO-5501").getInductionSetId().toString());
        assertEquals("PO-5501", service.getInductionSetHeader(new InductionSetId("IS200")).getPoNumber());
        assertEquals("[DRIS2001, DRIS2002]", service.getIndSetDRs(new InductionSetId("IS200")).toString());

        // Loading job JOBDR into the set through the DAO adds it to the server's copy of RS1.
        TestProgram.bean(ReconClientDao.class).loadReconSetByJobId(rs, Collections.singletonList(new JobId("JOBDR")));
        assertTrue(TestProgram.serverGet(RS1).contains("JOBDR"));
        service.deleteReconSet(rs);
        // After deletion the server has nothing at the set's path, so serverGet returns null.
        assertNull(TestProgram.serverGet(RS1));
        service.deleteReconSet(null); // no set, nothing to delete
    }

    @Test
    void findsTheReconcilableCustomersAndJobs() {
        // The bean is fetched by name and typed as the implementation class.
        ReconcilableServiceImpl reconcilable = TestProgram.bean("reconcilableService", ReconcilableServiceImpl.class);
        WorkgroupId workgroup = new WorkgroupId("1001");
        CategoryGroupCode shipping = CategoryGroupCode.getInstance("SHP");
        // Both customers with shipping data in workgroup 1001 are found in this order, and JOBDR
        // is the only reconcilable job of MOBO.
        assertEquals("[0001234567, 0007654321]", reconcilable.findReconcilableMoboCustomers(workgroup, shipping).toString());
        assertEquals("[JOBDR]", reconcilable.findReconcilableJobs(MOBO, workgroup, shipping).toString());
    }
}

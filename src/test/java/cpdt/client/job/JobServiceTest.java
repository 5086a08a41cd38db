/*
 * Exercises JobService both against the server, read back through TestProgram.serverGet, and
 * against the local JOB table through LocalJobDao. The tests stop and restart the server around
 * offline steps, switch operating modes, and add local draft DRs to jobs with draftIn. Most of
 * that state is undone in finally blocks, and the seeded job JOBWK is renamed back to Weekly.
 * Failures are checked by the message id of the ClientCommonException they throw.
 */
package cpdt.client.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.job.dao.LocalJobDao;
import cpdt.client.job.service.JobService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.job.Job;
import cpdt.domain.job.JobSummary;
import cpdt.domain.preference.PreferenceSet;
import cpdt.rule.util.ApplicationMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Jobs against the stand-in server (jobs JOBDEF "Default", JOBDR "Daily orders", JOBWK "Weekly",
 * with summaries and preferences) and the local JOB table.
 */
class JobServiceTest {

    /**
     * Server path prefix for one customer and workgroup; appending "job/" and an id reads what the
     * server holds for that job.
     */
    private static final String SHP = "/ship/0001234567/1001/SHP/";

    private final JobService jobs = TestProgram.bean(JobService.class);
    private final LocalJobDao localJobs = TestProgram.bean(LocalJobDao.class);
    private final DeliveryRequestService drs = TestProgram.bean(DeliveryRequestService.class);
    private final LocalDeliveryRequestDao localDrs = TestProgram.bean(LocalDeliveryRequestDao.class);

    /**
     * Sets only the id and the name, for rows written straight into the local table.
     */
    private static Job job(String id, String name) {
        Job job = new Job(JobId.getInstance(id));
        job.setName(name);
        return job;
    }

    /** A local draft copy of the seed DR, in the job. */
    private DeliveryRequest draftIn(JobId jobId) {
        // The copy is moved into the given job and stored locally. The job then counts as having
        // DRs until the caller deletes this DR.
        DeliveryRequest dr = TestProgram.seedCopy(false);
        dr.setJobId(jobId);
        drs.createLocalDeliveryRequest(dr);
        return dr;
    }

    private static String messageId(Runnable call) {
        // Fails the test unless the call throws ClientCommonException; otherwise returns that
        // exception's message id.
        return assertThrows(ClientCommonException.class, call::run).getMessageId();
    }

    @Test
    void createUpdateGetAndDeleteJobsOnTheServerOrLocally() throws Exception {
        Job job = jobs.newJob();
        job.setName("Spring sale");
        jobs.create(job);
        assertTrue(TestProgram.serverGet(SHP + "job/" + job.getId()).contains("Spring sale"));
        assertEquals("Spring sale", jobs.getJob(job.getId()).getName(), "read from the server");
        assertEquals("M8010", messageId(() -> jobs.getJob(JobId.getInstance("NOSUCHJOB"))));

        assertEquals("Default", jobs.getDefaultJob().getName());
        // "Daily orders" is already the name of seeded job JOBDR, so creating a second job with
        // that name is refused.
        Job duplicate = jobs.newJob();
        duplicate.setName("Daily orders");
        assertEquals(ApplicationMessages.DUPLICATE_JOB_NAME.getMessageId(), messageId(() -> jobs.create(duplicate)));

        Job offline = jobs.newJob();
        offline.setName("Made offline");
        // With the server down, a new job is kept local and can still be updated. Updating the
        // remote job JOBWK fails instead, and its local copy keeps the old name. The server is
        // restarted in finally.
        TestProgram.stopServer();
        try {
            jobs.create(offline);
            assertFalse(localJobs.isJobRemote(offline.getId()), "kept as a local job");
            offline.setName("Renamed offline");
            jobs.update(offline);
            assertEquals("Renamed offline", jobs.getJob(offline.getId()).getName());

            Job weekly = jobs.getJob(JobId.getInstance("JOBWK"));
            weekly.setName("Weekly renamed");
            assertEquals(ClientCommonExceptionId.SERVER_DISCONNECTED.getMessageId(), messageId(() -> jobs.update(weekly)));
            assertEquals("Weekly", localJobs.get(weekly.getId()).getName(), "the local rename is rolled back");
        } finally {
            TestProgram.startServer();
        }

        // The default job cannot be deleted, and neither can a job that holds a DR. Once its one
        // DR is removed, the offline job's delete succeeds and its local row is gone.
        assertEquals(ClientCommonExceptionId.JOB_IS_DEFAULT.getMessageId(), messageId(() -> jobs.delete(JobId.getInstance("JOBDEF"))));
        DeliveryRequest dr = draftIn(offline.getId());
        assertEquals(ApplicationMessages.JOB_HAS_DR.getMessageId(), messageId(() -> jobs.delete(offline.getId())));
        localDrs.delete(dr.getId());
        jobs.delete(offline.getId());
        assertNull(localJobs.get(offline.getId()));

        // Listing syncs the server's jobs into the local table before JOBWK is read and renamed.
        jobs.getJobs();
        Job weekly = jobs.getJob(JobId.getInstance("JOBWK"));
        weekly.setName("Weekly orders");
        jobs.update(weekly);
        assertTrue(TestProgram.serverGet(SHP + "job/JOBWK").contains("Weekly orders"), "the update reaches the server");
        assertFalse(jobs.getJobs().isEmpty(), "and the server still lists its jobs");
        // Puts the name back to "Weekly", the name the sync test expects for JOBWK and clashes
        // against.
        weekly.setName("Weekly");
        jobs.update(weekly);
    }

    @Test
    void listingSyncsTheServersJobsIntoTheLocalTable() {
        // The boolean is the remote flag, as the assertions show. JOBSYNC1 is local; JOBSYNC2 and
        // JOBSYNC3 are marked remote although the server does not list them.
        localJobs.create(job("JOBSYNC1", "Weekly"), false);
        localJobs.create(job("JOBSYNC2", "Gone"), true);
        localJobs.create(job("JOBSYNC3", "Gone but used"), true);
        DeliveryRequest dr = draftIn(JobId.getInstance("JOBSYNC3"));
        try {
            Map<String, Job> byId = new HashMap<>();
            for (Job job : jobs.getJobs()) {
                byId.put(job.getId().toString(), job);
            }
            assertEquals("Weekly", byId.get("JOBWK").getName());
            assertTrue(localJobs.isJobRemote(JobId.getInstance("JOBWK")));
            assertTrue(byId.get("JOBDEF").isDefaultJob());
            // The local JOBSYNC1 shares its name with server job JOBWK, so the listing gives it
            // the "(2)" suffix.
            assertEquals("Weekly(2)", byId.get("JOBSYNC1").getName(), "a clashing local name is renamed");
            assertFalse(byId.containsKey("JOBSYNC2"), "a server job the server no longer has is dropped");
            assertEquals("Gone but used", byId.get("JOBSYNC3").getName());
            assertFalse(localJobs.isJobRemote(JobId.getInstance("JOBSYNC3")), "kept as local while it has DRs");
        } finally {
            // JOBSYNC2 was dropped by the sync, so only the DR and the two surviving jobs are
            // cleaned up.
            localDrs.delete(dr.getId());
            localJobs.deleteAll(List.of(JobId.getInstance("JOBSYNC1"), JobId.getInstance("JOBSYNC3")));
        }
    }

    @Test
    void statisticsSumLocalAndServerCountsAsModeAndConnectionAllow() throws Exception {
        OperatingModeService mode = TestProgram.bean(OperatingModeService.class);
        OperatingMode before = mode.getOperatingMode();
        JobId weekly = JobId.getInstance("JOBWK");
        DeliveryRequest dr = draftIn(weekly);
        try {
            mode.setOperatingMode(OperatingMode.REMOTE);
            // In REMOTE mode while online, the accepted count of 5 and the printed count of 4 come
            // from the server, and drafts add the local draft to the server's one.
            DrStatSummary remote = jobs.getJobStats(weekly, true);
            assertEquals(5, remote.getAcceptedCount());
            assertEquals(1 + 1, remote.getDraftCount(), "one local and one server draft");
            assertEquals(4, remote.getPrintedCount());

            mode.setOperatingMode(OperatingMode.LOCAL);
            // In LOCAL mode, accepted is 0 and drafts count only the local one, but printed is
            // still 4.
            DrStatSummary local = jobs.getJobStats(weekly, true);
            assertEquals(0, local.getAcceptedCount(), "the server's editable counts are not used");
            assertEquals(1, local.getDraftCount());
            assertEquals(4, local.getPrintedCount());

            mode.setOperatingMode(OperatingMode.REMOTE);
            TestProgram.stopServer();
            try {
                // In REMOTE mode with the server stopped, only local counts remain: 1 draft and 0
                // printed.
                DrStatSummary offline = jobs.getJobStats(weekly, true);
                assertEquals(1, offline.getDraftCount());
                assertEquals(0, offline.getPrintedCount());
            } finally {
                TestProgram.startServer();
            }
        } finally {
            mode.setOperatingMode(before);
            localDrs.delete(dr.getId());
        }

        // JOBDR's DR count is 1 processed plus 4 printed, which makes 5; getUnreconDrCount returns
        // 2.
        Map<JobId, JobSummary> active = jobs.getActiveJobSummary();
        JobSummary daily = active.get(JobId.getInstance("JOBDR"));
        assertEquals("Daily orders", daily.getName());
        assertEquals(1 + 4, daily.getDrCount(), "processed and printed");
        assertEquals(2, daily.getUnreconDrCount());

        PreferenceSet preferences = jobs.getPreference(JobId.getInstance("JOBDR"));
        assertEquals("M-778899", preferences.getGeneralPreference().getMeterInfo().getMeterNumber());
        // Copies JOBDR's preferences onto JOBWK and reads back the same meter number from JOBWK.
        jobs.updatePreference(weekly, preferences);
        assertEquals("M-778899", jobs.getPreference(weekly).getGeneralPreference().getMeterInfo().getMeterNumber());
    }
}

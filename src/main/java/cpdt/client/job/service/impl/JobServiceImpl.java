package cpdt.client.job.service.impl;

import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.job.dao.JobPreferencesDao;
import cpdt.client.job.dao.LocalJobDao;
import cpdt.client.job.dao.RemoteDrStatSummaryDao;
import cpdt.client.job.dao.RemoteJobDao;
import cpdt.client.job.service.JobService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.impl.ServerDisconnectedException;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.ReconcilableService;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.job.Job;
import cpdt.domain.job.JobSummary;
import cpdt.domain.preference.PreferenceSet;
import cpdt.rule.util.ApplicationMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Jobs live both on the server and in the local embedded db; the local copy is flagged remote or
 * local, and that flag decides whether delete and update also reach the server.
 */
public class JobServiceImpl implements JobService
{
	private final Logger logger = LoggerFactory.getLogger(JobServiceImpl.class);
	private RemoteJobDao remoteJobDao;
	private RemoteDrStatSummaryDao remoteDrStatSummaryDao;
	private LocalDeliveryRequestDao localDeliveryRequestDao;
	private IDGenerator idGenerator;
	private JobPreferencesDao jobPreferencesDao;
	private ReconcilableService reconcilableService;
	private ClientState clientState;
	private EntityFetcherService<JobId, Job> entityFetcherService;
	private LocalJobDao localJobDao;
	private OperatingModeService operatingModeService;

	public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao)
	{
		this.localDeliveryRequestDao = localDeliveryRequestDao;
	}

	/**
	 * 
	 * @param remoteDrStatSummaryDao
	 *            the remoteDrStatSummaryDao to set
	 */
	public void setRemoteDrStatSummaryDao(RemoteDrStatSummaryDao remoteDrStatSummaryDao)
	{
		this.remoteDrStatSummaryDao = remoteDrStatSummaryDao;
	}

	/**
	 * 
	 * @param remoteJobDao
	 *            the remoteJobDao to set
	 */
	public void setRemoteJobDao(RemoteJobDao remoteJobDao)
	{
		this.remoteJobDao = remoteJobDao;
	}

	/**
	 * 
	 * @param idGenerator
	 *            the idGenerator to set
	 */
	public void setIdGenerator(IDGenerator idGenerator)
	{
		this.idGenerator = idGenerator;
	}

	/**
	 * 
	 * @param reconcilableService
	 *            the reconcilableService to set
	 */
	public void setReconcilableService(ReconcilableService reconcilableService)
	{
		this.reconcilableService = reconcilableService;
	}

	/**
	 * 
	 * @param clientState
	 *            the clientState to set
	 */
	public void setClientState(ClientState clientState)
	{
		this.clientState = clientState;
	}

	public void setOperatingModeService(OperatingModeService operatingModeService)
	{
		this.operatingModeService = operatingModeService;
	}

	/**
	 * @see JobService#newJob()
	 */

	@Override
	public Job newJob()
	{
		return new Job(new JobId(idGenerator.getNewId()));
	}

	/**
	 * @see JobService#create(Job)
	 */
	@Override
	public void create(Job job) throws ClientCommonException
	{
		// Name uniqueness is first checked against the local db, so a clash is reported even
		// before the server is contacted.
		if (checkDuplicateLocalJobExists(job))
		{
			throw new ClientCommonException(ApplicationMessages.DUPLICATE_JOB_NAME, job.getName());
		}
		try
		{
			// On success the job goes only to the server; getJobs later copies server jobs into
			// the local db.
			remoteJobDao.create(job);
			logger.debug("create(Job) - Created Job = {}", job);
		}
		catch (DataIntegrityViolationException | DataRetrievalFailureException e)
		{
			logger.error("create(Job) - Created Job = {} failed", job);
			// Server-side integrity or retrieval failures are all reported as a duplicate name.
			throw new ClientCommonException(ApplicationMessages.DUPLICATE_JOB_NAME, e, new Object[]
			{job.getName()});
		}
		catch (ServerDisconnectedException ex)
		{
			try
			{
				// When the server is unreachable the job is kept locally; false, unlike the true
				// used for server jobs in persistRemoteJobs, leaves it marked local.
				localJobDao.create(job, false);
			}
			catch (DataIntegrityViolationException | DataRetrievalFailureException e)
			{
				throw new ClientCommonException(ApplicationMessages.DUPLICATE_JOB_NAME, e, new Object[]
				{job.getName()});
			}
		}
	}

	private boolean checkDuplicateLocalJobExists(Job job)
	{
		if (localJobDao.getJobByName(job.getName()) != null)
			return true;
		return false;
	}

	/**
	 * @see JobService#delete(JobId)
	 */
	@Override
	public void delete(JobId jobId) throws ClientCommonException
	{
		// Throws if the id is unknown, so no deletion is tried for a missing job.
		Job job = getJob(jobId);
		if (job.isDefaultJob())
		{
			logger.error("delete(JobId) - Job with id = {} is the default job", jobId);
			throw new ClientCommonException(ClientCommonExceptionId.JOB_IS_DEFAULT);
		}
		// A job still referenced by DRs in the client db cannot be deleted.
		if (localDeliveryRequestDao.existsDRInJob(jobId))
		{
			logger.error("delete(JobId) - Job with id = {} has associated DRs on the client DB", jobId);
			throw new ClientCommonException(ApplicationMessages.JOB_HAS_DR);
		}
		if (localJobDao.isJobRemote(jobId))
		{
			// Server first: if the remote delete throws, the local copy is kept and still marked
			// remote.
			remoteJobDao.delete(jobId);
			localJobDao.delete(jobId);
			logger.debug("delete(JobId) - Job was found and deleted on the server DB");
		}
		else
			localJobDao.delete(jobId);
	}

	/**
	 * @see JobService#update(Job)
	 */
	@Transactional
	@Override
	public void update(Job job) throws ClientCommonException
	{
		try
		{
			// localjobdao should be updated regardless of whether the job is remote
			localJobDao.update(job);
			if (localJobDao.isJobRemote(job.getId()))
			{
				remoteJobDao.update(job);
			}
		}
		catch (DataIntegrityViolationException | DataRetrievalFailureException e)
		{
			// Any integrity or retrieval failure from either dao is reported as a duplicate name.
			throw new ClientCommonException(ApplicationMessages.DUPLICATE_JOB_NAME, job.getName());
		}
		catch (ClientCommonException e)
		{
			// Duplicate-name and server-disconnected failures are rethrown with the job name
			// attached; any other failure is rethrown as it is.
			if (e.getMessageId().equals(ApplicationMessages.DUPLICATE_JOB_NAME.getMessageId()))
				throw new ClientCommonException(ApplicationMessages.DUPLICATE_JOB_NAME, job.getName());
			else if (e.getMessageId().equals(ClientCommonExceptionId.SERVER_DISCONNECTED.getMessageId()))
				throw new ClientCommonException(ClientCommonExceptionId.SERVER_DISCONNECTED, job.getName());
			throw e;
		}
	}

	/**
	 * Gets a non-null Job from the local db, or from the server if it is not found
	 * locally. If job with specified id does not exist on the remote or local then
	 * throws an Exception.
	 * 
	 * @see cpdt.domain.job.JobSource#getJob(JobId)
	 */
	@Override
	public Job getJob(JobId jobId) throws ClientCommonException
	{
		Job job = null;
		try
		{
			job = localJobDao.get(jobId);
		}
		catch (DataRetrievalFailureException ex)
		{
			ex.printStackTrace();
		}
		if (job != null)
			return job;
		else
		{
			try
			{
				// Passing timeOut = 0 to get the default timeout
				job = entityFetcherService.get(jobId, remoteJobDao, 0);
			}
			catch (ServerDisconnectedException ex)
			{
				ex.printStackTrace();
			}
			catch (DataRetrievalFailureException e)
			{
				// Swallowed deliberately; job stays null and is reported below
			}
		}

		if (null == job)
		{
			// Reached when the job is neither in the local db nor obtainable from the server.
			throw new ClientCommonException(ApplicationMessages.M8010, jobId.toString());
		}
		return job;
	}

	/**
	 * @see JobService#getJobs()
	 */
	@Override
	public List<Job> getJobs()
	{
		return getJobs(null);
	}

	/**
	 * A null moboId means the mobo customer from the client state.
	 */
	public List<Job> getJobs(CustomerId moboId)
	{
		// Get a List of all the Ids for the requesting mobo from the
		// server; then get all the Jobs from the server by those Ids
		if (null == moboId)
		{
			moboId = clientState.getMoboCustomer();
		}
		try
		{
			List<JobId> remoteJobIds = remoteJobDao.getAllIds(moboId);
			// Passing timeOut = 0 to get the default timeout
			List<Job> jobs = entityFetcherService.getAll(remoteJobIds, remoteJobDao, 0);
			// Jobs marked as remote on local that are no longer on the server
			// are deleted first (or marked local if they still have DRs).
			List<JobId> localRemoteJobIds = localJobDao.getRemoteJobIds(moboId);
			// What remains are jobs still flagged remote locally but gone from the server.
			localRemoteJobIds.removeAll(remoteJobIds);
			deleteJobsIfEmpty(localRemoteJobIds);
			// Local copies of the server's jobs are removed, then re-created from the fetched
			// data.
			localJobDao.deleteAll(remoteJobIds);
			// Persist all the new remote records pulled back from the server
			persistRemoteJobs(jobs);
			return localJobDao.getAllJobs(moboId);
		}
		catch (DataIntegrityViolationException e)
		{
			// ClientCommonException is thrown here without a throws clause, so it is unchecked and
			// callers get no compile-time warning.
			throw new ClientCommonException(ApplicationMessages.GENERAL_NO_RESULTS);
		}
	}

	/**
	 * Deletes jobs if they don't have any dr associated with it. if a job has any
	 * dr associated with it but is not present on the server DB, this marks the job
	 * as local so that DR can be promoted and the Job will also be promoted to the
	 * server DB.
	 * 
	 * @param localRemoteJobIds
	 *            job ids that are marked as remote on the client but are
	 *            missing from the server
	 */
	private void deleteJobsIfEmpty(List<JobId> localRemoteJobIds)
	{
		for (JobId id : localRemoteJobIds)
		{
			Set<DeliveryRequestId> drIds = localDeliveryRequestDao.getDRIdsByJobId(id);
			// A null or empty DR set counts as no DRs, and the job is deleted.
			if (drIds != null && !drIds.isEmpty())
			{
				// Job has DR associated with the job. so the job became remote but
				// is missing from the server DB. change the local indicator so that
				// the drs can be promoted and the job will be created from the DR
				localJobDao.updateLocalFlagIndicator(id);
			}
			else
				localJobDao.delete(id);
		}
	}

	/**
	 * Saves all passed remote Jobs to the local embedded db. If a Job with a
	 * different JobId has the same name as the Job to be persisted locally, then
	 * rename the conflicting Local Job by appending "(2)" to its name until it is
	 * unique.
	 * 
	 * @param jobs
	 */
	private void persistRemoteJobs(List<Job> jobs)
	{
		for (Job remoteJob : jobs)
		{
			try
			{
				localJobDao.create(remoteJob, true); // updates the local db for a remote job
			}
			catch (DataIntegrityViolationException | DataRetrievalFailureException e)
			{
				// get the conflicting job from local db by name.
				Job localJob = localJobDao.getJobByName(remoteJob.getName());
				// The local job is renamed, not the server job, so server names are kept as they
				// are.
				String jobName = getAvailableJobName(localJob.getName());
				localJob.setName(jobName);
				localJobDao.update(localJob);
				// Retried once; a second failure propagates to getJobs.
				localJobDao.create(remoteJob, true);
			}
		}
	}

	/**
	 * Appends "(2)" until no local job has the name, so "Job" becomes "Job(2)", then "Job(2)(2)".
	 */
	private String getAvailableJobName(String jobName)
	{
		boolean validJobNameFound = false;
		String validJobame = jobName;
		while (validJobNameFound == false)
		{
			if ((localJobDao.getJobByName(validJobame)) != null)
			{
				validJobame = validJobame + "(2)";
			}
			else
			{
				validJobNameFound = true;
			}
		}
		return validJobame;
	}

	@Override
	public Job getDefaultJob()
	{
		List<Job> jobs = getJobs();
		for (Job job : jobs)
		{
			if (job.isDefaultJob())
			{
				return job;
			}
		}
		return null;
	}

	@Override
	public DrStatSummary getJobStats(JobId jobId, boolean forceServerCall) throws ClientCommonException
	{
		// Get local and remote stats and add the '*Count' fields.
		DrStatSummary clientStats = getClientJobStats(jobId);
		DrStatSummary serverStats;
		try
		{
			// Server-disconnected falls back to an empty summary, so only the client counts are
			// returned.
			serverStats = this.getServerJobStats(jobId, forceServerCall);
		}
		catch (ServerDisconnectedException ex)
		{
			serverStats = new DrStatSummary();
		}
		// Adds the count fields, e.g. 4 drafts locally plus 3 on the server give 7.
		return clientStats.add(serverStats);
	}

	@Override
	public DrStatSummary getClientJobStats(JobId jobId) throws ClientCommonException
	{
		return localDeliveryRequestDao.getJobSummary(jobId);
	}

	@Override
	public DrStatSummary getServerJobStats(JobId jobId, boolean forceServerCall) throws ClientCommonException
	{
		DrStatSummary serverStats = remoteDrStatSummaryDao.getJobSummary(jobId, forceServerCall);
		// For the "SHP" category group in local operating mode, clear the
		// draft, accepted and rejected counts
		if (clientState.getCategoryGroupCode().equals(CategoryGroupCode.getInstance("SHP")))
		{
			if (this.operatingModeService.getOperatingMode() == OperatingMode.LOCAL)
			{
				serverStats.setDraftCount(0);
				serverStats.setAcceptedCount(0);
				serverStats.setRejectedCount(0);
			}
		}
		return serverStats;
	}

	@Override
	public Map<JobId, JobSummary> getActiveJobSummary()
	{
		return getActiveJobSummary(null);
	}

	@Override
	public Map<JobId, JobSummary> getActiveJobSummary(CustomerId mobo)
	{
		Map<JobId, JobSummary> stats = new HashMap<>();
		// A null mobo falls back to the mobo customer from the client state.
		CustomerId theMobo = (mobo == null) ? clientState.getMoboCustomer() : mobo;
		Collection<JobId> jobIds = reconcilableService.findReconcilableJobs(theMobo, clientState.getWorkgroup(),
				clientState.getCategoryGroupCode());
		for (JobId jobId : jobIds)
		{
			DrStatSummary stat = remoteDrStatSummaryDao.getActiveJobSummary(jobId);
			// Active means processed plus printed, e.g. 3 processed and 2 printed give 5.
			int activeCount = stat.getProcessedCount() + stat.getPrintedCount();
			int unreconCount = stat.getUnreconcilableCount();
			// Jobs with neither active nor unreconcilable DRs are left out of the map.
			if (activeCount > 0 || unreconCount > 0)
			{
				// Can reach the server, and throws if the job cannot be found anywhere.
				Job job = getJob(jobId);
				JobSummary jobSummary = new JobSummary();
				jobSummary.setJobId(jobId);
				// The default job is shown with an empty name.
				jobSummary.setName(job.isDefaultJob() ? "" : job.getName());
				jobSummary.setDrCount(activeCount);
				jobSummary.setUnreconDrCount(unreconCount);
				stats.put(jobId, jobSummary);
			}
		}
		return stats;
	}

	@Override
	public PreferenceSet getPreference(JobId jobId)
	{
		return this.jobPreferencesDao.get(jobId);
	}

	@Override
	public void updatePreference(JobId jobId, PreferenceSet preferenceSet)
	{
		this.jobPreferencesDao.update(jobId, preferenceSet);
	}

	public void setJobPreferencesDao(JobPreferencesDao jobPreferencesDao)
	{
		this.jobPreferencesDao = jobPreferencesDao;

	}

	@Autowired
	public void setEntityFetcherService(EntityFetcherService<JobId, Job> entityFetcherService)
	{
		this.entityFetcherService = entityFetcherService;
	}

	public void setLocalJobDao(LocalJobDao localJobDao)
	{
		this.localJobDao = localJobDao;
	}

	/**
	 * 
	 * @param jobId
	 *            not used
	 * @return the WorkgroupId of the client state
	 */
	public WorkgroupId getWorkgroup(JobId jobId)
	{
		return clientState.getWorkgroup();
	}
}

/*
 * Reads and writes a job's preference set through the mail remote service alone, whatever the
 * category group. Each call sends the customer and workgroup from clientState and the job id as
 * strings, where null stays null. Both the client state and the remote service come in through
 * setters and must be set before either method runs.
 */
package cpdt.client.job.dao.http;

import cpdt.client.job.dao.JobPreferencesDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.JobId;
import cpdt.domain.preference.PreferenceSet;

import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpJobPreferencesDao implements JobPreferencesDao {

	private ClientState clientState;
	private JobPreferenceMailRemoteService jobPreferenceMailRemoteService;

	@Override
	public PreferenceSet get(JobId jobId) throws DataRetrievalFailureException {
		// The declared DataRetrievalFailureException is not thrown here, so any failure comes from
		// the remote call itself.
		return jobPreferenceMailRemoteService.get(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), Objects.toString(jobId, null));
	}

	@Override
	public void update(JobId jobId, PreferenceSet preferenceSet) throws DataIntegrityViolationException {
		// Passes the preference set as given, with no check or copy made in this class.
		jobPreferenceMailRemoteService.update(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), Objects.toString(jobId, null), preferenceSet);
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setJobPreferenceMailRemoteService(JobPreferenceMailRemoteService jobPreferenceMailRemoteService) {
		this.jobPreferenceMailRemoteService = jobPreferenceMailRemoteService;
	}
}

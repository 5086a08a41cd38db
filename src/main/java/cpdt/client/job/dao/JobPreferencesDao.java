/*
 * Reads and updates the preference set stored for a job, signalling failures with Spring data
 * access exceptions.
 */
package cpdt.client.job.dao;

import cpdt.domain.common.JobId;
import cpdt.domain.preference.PreferenceSet;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public interface JobPreferencesDao {
	public PreferenceSet get(JobId jobId) throws DataRetrievalFailureException;
	public void update(JobId jobId, PreferenceSet preferenceSet) throws DataIntegrityViolationException;
}

/*
 * Stores jobs in a local JOB table through Spring JDBC, scoping the insert and most list and name
 * queries to the workgroup, customer and category group held in ClientState. create writes each
 * job with a remote flag, which getRemoteJobIds and isJobRemote read and updateLocalFlagIndicator
 * clears. Single-row lookups return null when nothing matches, while update signals a missing row
 * with an exception. setClientState must be called before any method that reads clientState.
 */
package cpdt.client.job.dao.springjdbc;

import cpdt.client.job.dao.LocalJobDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.job.Job;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;

public class SpringJdbcLocalJobDao extends NamedParameterJdbcDaoSupport implements LocalJobDao {

	/**
	 * Supplies workgroup, customer and category group for the insert and scoped queries; it stays
	 * null until setClientState is called.
	 */
	private ClientState clientState;

	private final Logger loggerJobDao = LoggerFactory.getLogger(SpringJdbcLocalJobDao.class);

	/**
	 * Column names shared by the SQL strings and the row mappers, so a rename here reaches both.
	 */
	private static final String ID_FIELD = "JOB_ID";
	private static final String NAME_FIELD = "JOB_NM";
	private static final String DEFAULT_JOB_FIELD = "DEFAULT_JOB_IND";

	@Override
	public void create(Job job, boolean remoteJob) {
		// The new row starts with VERSION_NUM 1, and its workgroup, customer and category group
		// come from clientState rather than from the Job.
		String sql = "INSERT INTO JOB (" + ID_FIELD + ", " + NAME_FIELD
				+ ", WG_ID, MOBO_NUMBER, CATEGORY_GROUP_CD, " + DEFAULT_JOB_FIELD + ",REMOTE_JOB_IND, VERSION_NUM) " + 
				"values (?, ?, ?, ?, ?, ?,?, ?)";
		getJdbcTemplate().update(
				sql,
				new Object[] { 
						job.getId().toString(), 
						job.getName(),
						clientState.getWorkgroup().toString(),
						clientState.getMoboCustomer().toString(), 
						clientState.getCategoryGroupCode().toString(),
						booleanToChar(job.isDefaultJob()), 
						booleanToChar(remoteJob),
						1L});
	}

	/**
	 * Encodes flags as "1" or "0"; getRemoteJobIds and isJobRemote match on "1", so both sides
	 * depend on this encoding.
	 */
	private String booleanToChar(boolean value) {
	    return value ? "1" : "0";
	}
	
	@Override
	public void delete(JobId jobId) {
		getJdbcTemplate().update("DELETE FROM JOB WHERE " + ID_FIELD + " = ?", new Object[] { jobId.toString() });
	}

	@Override
	public Job get(JobId jobId) {
		// Looks a job up by id alone, without the clientState scope used by the list queries.
		try 
		{
			return getJdbcTemplate().queryForObject("SELECT " + ID_FIELD + ", " + NAME_FIELD + ", " + DEFAULT_JOB_FIELD +
					" FROM JOB WHERE " + ID_FIELD + " = ?", new RowMapper<Job>() {
						@Override
						public Job mapRow(ResultSet rs, int rowNum) throws SQLException {
							JobId jobId = new JobId(rs.getString(ID_FIELD));
							Job job = new Job(jobId);
							job.setName(rs.getString(NAME_FIELD));
							job.setDefaultJob(rs.getBoolean(DEFAULT_JOB_FIELD));
							return job;
						}
							
						}, new Object[] { jobId.toString() });			
		} 
		catch (EmptyResultDataAccessException e) 
		{
			// Return null if no results are found.
			return null;			
		}

	}

	@Override
	public java.util.List<JobId> getAllIds(CustomerId moboId) {
		JobIdRowMapper mapper = new JobIdRowMapper();
		// A null moboId falls back to the customer in clientState, but workgroup and category
		// group always come from clientState.
		CustomerId mobo = (moboId != null) ? moboId : clientState.getMoboCustomer();
		return getJdbcTemplate().query(
				"SELECT " + ID_FIELD + " FROM JOB WHERE MOBO_NUMBER = ? AND WG_ID = ? AND JOB.CATEGORY_GROUP_CD = ?", 
				mapper,
				new Object[] { mobo.toString(), clientState.getWorkgroup().toString(),
						clientState.getCategoryGroupCode().toString() });		

	}

	@Override
	public void update(Job job) {
		try {
			// Only the name changes; the default flag, remote flag and version are left as stored.
			String sql = "UPDATE JOB set " + NAME_FIELD + " = ? WHERE " + ID_FIELD + " = ?";
			int result = getJdbcTemplate().update(
					sql,
					new Object[] { 
							job.getName(),
							job.getId().toString() });
			// Zero affected rows means no job with that id exists, which is turned into
			// DataRetrievalFailureException so callers see a failure instead of a silent no-op.
			if (result == 0)
			{
				throw new DataRetrievalFailureException("Job not found");
			}
		} 
		catch (DataRetrievalFailureException df)
		{
			// The exception is logged at debug level and rethrown unchanged, so the caller still
			// receives it.
			loggerJobDao.debug("update could not be performed because Job specified was not found jobId={}", job.getId());
			throw df;
		}


	}
	
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}
	
	/**
	 * Reads only the JOB_ID column; shared by getAllIds and getRemoteJobIds.
	 */
	private static class JobIdRowMapper implements RowMapper<JobId> {

		@Override
		public JobId mapRow(ResultSet resultSet, int i) throws SQLException {
			return new JobId(resultSet.getString(ID_FIELD));
		}
	}

	@Override
	public List<Job> getAllJobs(CustomerId moboId) {
		
		// Same fallback as getAllIds: a null moboId uses the customer in clientState.
		CustomerId customerId = moboId;
		if (customerId == null) 
		{
			customerId = clientState.getMoboCustomer();
		}

		try {
			return getJdbcTemplate().query("SELECT " + ID_FIELD + ", " + NAME_FIELD + ", " + DEFAULT_JOB_FIELD + " FROM JOB " +
					"WHERE MOBO_NUMBER = ? AND JOB.CATEGORY_GROUP_CD = ? AND WG_ID=?", new RowMapper<Job>() {
						@Override
						public Job mapRow(ResultSet rs, int rowNum) throws SQLException {
							JobId jobId = new JobId(rs.getString(ID_FIELD));
							Job job = new Job(jobId);
							job.setName(rs.getString(NAME_FIELD));
							job.setDefaultJob(rs.getBoolean(DEFAULT_JOB_FIELD));
							return job;
						}
					}, new Object[] { 
						customerId.toString(), 
						clientState.getCategoryGroupCode().toString(),
						clientState.getWorkgroup().toString()
							});			
		} 
		catch (EmptyResultDataAccessException e) 
		{
			
			return null;			
		}        		
	}

	@Override
	public void deleteAll(List<JobId> jobIds) {

		// An empty list returns before any SQL is built, since expanding IN(:jobId) with no values
		// would leave an empty IN list.
		if (jobIds.isEmpty())
		{
			return;
		}
		
		MapSqlParameterSource params = new MapSqlParameterSource();
		List<String> jobIdList = new ArrayList<String>();
		
		for(JobId id : jobIds) {
			jobIdList.add(id.toString());
		}
		
		// NamedParameterJdbcTemplate expands the list into one placeholder per id, so three ids
		// become IN(?, ?, ?).
		params.addValue("jobId", jobIdList);

		getNamedParameterJdbcTemplate().update("DELETE FROM JOB WHERE " + ID_FIELD + " IN(:jobId)", params);
		
	}

	@Override
	public Job getJobByName(String jobName) {
		try 
		{
			// Matches the name within the clientState customer, category group and workgroup; if
			// more than one row matches, queryForObject throws instead of picking one.
			return getJdbcTemplate().queryForObject("SELECT " + ID_FIELD + ", " + NAME_FIELD + ", " + DEFAULT_JOB_FIELD +  
					" FROM JOB WHERE "+ NAME_FIELD +" = ? AND MOBO_NUMBER = ? AND JOB.CATEGORY_GROUP_CD = ? AND WG_ID=?", new RowMapper<Job>() {
						@Override
						public Job mapRow(ResultSet rs, int rowNum) throws SQLException {
							JobId jobId = new JobId(rs.getString(ID_FIELD));
							Job job = new Job(jobId);
							job.setName(rs.getString(NAME_FIELD));
							job.setDefaultJob(rs.getBoolean(DEFAULT_JOB_FIELD));
							return job;
						}
							
						}, new Object[] { jobName, 
								clientState.getMoboCustomer().toString(),
								clientState.getCategoryGroupCode().toString(),
								clientState.getWorkgroup().toString()
				});			
		} 
		catch (EmptyResultDataAccessException e) 
		{
			return null;			
		}
	}

    @Override
    public List<JobId> getRemoteJobIds(CustomerId moboId) {
        JobIdRowMapper mapper = new JobIdRowMapper();
        CustomerId mobo = (moboId != null) ? moboId : clientState.getMoboCustomer();
        // Binds "1" to REMOTE_JOB_IND, matching what create writes through booleanToChar when
        // remoteJob is true.
        return getJdbcTemplate().query(
                "SELECT " + ID_FIELD + " FROM JOB WHERE MOBO_NUMBER = ? AND WG_ID = ? AND JOB.CATEGORY_GROUP_CD = ? AND WG_ID=? AND REMOTE_JOB_IND=?", 
                mapper,
                new Object[] { mobo.toString(), clientState.getWorkgroup().toString(),
                        clientState.getCategoryGroupCode().toString(), clientState.getWorkgroup().toString(), "1" });      
    }

    @Override
    public boolean isJobRemote(JobId jobId) {
        // Starts as true so the result stays remote if the query throws.
        boolean remote = true;
        try {
            // A count of exactly one means remote; a missing job or one flagged "0" counts zero
            // and gives false.
            remote = getJdbcTemplate().queryForObject("SELECT  count(*) FROM JOB WHERE JOB_ID=? and REMOTE_JOB_IND='1'", Integer.class, new Object[] { jobId.toString() }) == 1;
        } catch (Exception e) {
            // On any failure the job is treated as remote.
        }
        return remote;
    }

    @Override
    public void updateLocalFlagIndicator(JobId id) {
        // Setting the flag to '0' drops the job from getRemoteJobIds and makes isJobRemote return
        // false for it.
        getJdbcTemplate().update("UPDATE JOB SET REMOTE_JOB_IND='0' WHERE JOB_ID=?", new Object[] { id.toString() });
        
    }
}

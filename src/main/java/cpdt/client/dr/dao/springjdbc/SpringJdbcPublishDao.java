/*
 * Keeps a publish queue in the dr_share_queue table beside the local delivery_request rows, with
 * workgroup scoping for inserts, recovery, the position lookup, batch reads and the printed count.
 * Queue rows carry a state code: 1 on insert and on retry, 2 while being sent, and 3 for printed
 * or processed DRs that used up their retries. A caller adds entries with addToQueue, pulls a
 * batch with getQueued, marks it with startedSendingFromQueue, then calls finishedSendingFromQueue
 * or, per entry, failedSendingFromQueue. recoverQueue turns state 2 back into 1 after an
 * interrupted run, and the status queries read the same two tables.
 */
package cpdt.client.dr.dao.springjdbc;

import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.publish.impl.PublishDao;
import cpdt.client.dr.publish.impl.QueueEntry;
import cpdt.client.dr.service.StorageState;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.state.ClientState;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.Message;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.util.db.DbSetQueryBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Spring JDBC implementation of the {@link PublishDao} interface
 *
 */
public class SpringJdbcPublishDao
        extends JdbcDaoSupport
        implements PublishDao {

    /**
     * Added to the current time to set earliest_allowed_dequeue after a delayed retry, so
     * getQueued skips the entry for one minute.
     */
    private static final int RETRY_DELAY_MS = 60000;
    /** The number of times that a publish will be attempted before it is marked to have failed completely. */
    private static final int MAX_RETRY_PUBLISH_COUNT = 3;

    /**
     * Matches the size assumed for publish_error_msg; longer messages are cut to this length
     * before the update.
     */
    private static final int MAX_ERROR_MSG_LENGTH = 100;

    /**
     * State code written for printed or processed DRs after their final failure; getQueued still
     * selects state 3, so these rows are returned again.
     */
    private static final int UNRECONCILABLE_FLAG = 3;

    /**
     * Supplies the workgroup id; methods keyed only by dr_id do not filter on it.
     */
    private final ClientState clientState;

    /**
     * Create a new dao containing the passed settings
     *
     * @param clientState The client state supplying the workgroup for the dao.
     */
    public SpringJdbcPublishDao(final ClientState clientState) {
        this.clientState = clientState;
    }

    @Override
    public boolean isAwaitingPublish(final DeliveryRequestId drID) {
        try {
            // The state value is discarded: any existing queue row, whatever its state (1, 2 or
            // 3), counts as awaiting publish.
            getJdbcTemplate().queryForObject("select state from dr_share_queue where dr_id=?", Integer.class, new Object[] {drID.toString()}).intValue();
            return true;
        } catch (final EmptyResultDataAccessException ex) {
            // No queue row for this DR.
            return false;
        }
    }

    @Override
    public void recoverQueue() {
        // any "in progress" queue entries that were interrupted by a system fault must be reset
        getJdbcTemplate().update("update dr_share_queue set state=1 where state=2 and wg_id=?", new Object[] {clientState.getWorkgroup().toString()});
    }

    @Override
    public Long getLastUsedQueuePosition() {
        // max over no rows gives a single NULL, so this returns null when the workgroup has
        // nothing queued.
        return getJdbcTemplate().queryForObject("select max(seq) from dr_share_queue where wg_id=?", Long.class, new Object[] {clientState.getWorkgroup().toString()});
    }

    @Override
    public boolean addToQueue(final QueueEntry queueEntry) {
        try {
            // New rows start in state 1 with error_count 0 and earliest_allowed_dequeue 0, so
            // getQueued can return them at once. The priority is stored as its ordinal, which
            // getQueued maps back through Priority.values(), so reordering that enum changes the
            // meaning of stored rows.
            getJdbcTemplate().update(
                    "insert into dr_share_queue (dr_id,wg_id,seq,priority,state,error_count,earliest_allowed_dequeue) values (?,?,?,?,1,0,0)",
                    new Object[] {
                            queueEntry.getDrID().toString(),
                            clientState.getWorkgroup().toString(),
                            Long.valueOf(queueEntry.getPosition()),
                            Integer.valueOf(queueEntry.getPriority().ordinal())
                    }
                    );
            return true;
        } catch (final DataIntegrityViolationException ex) {
            // assume the data failed the primary key constraint and so it was already in the table
            // (which means either it is queued, or it has been sent since it was last queried)
            return false;
        }
    }

    @Override
    public void removeFromQueue(final DeliveryRequestId drID) {
        getJdbcTemplate().update("delete from dr_share_queue where dr_id=?", new Object[] {drID.toString()});
    }

    @Override
    public List<QueueEntry> getQueued(final int maxCount) {
        final long now = System.currentTimeMillis();
        // Selects states 1 and 3 whose delay has passed, lowest priority ordinal first, then
        // lowest seq, at most maxCount rows. Example: a delayed failure at time T sets
        // earliest_allowed_dequeue to T+60000, so the entry returns only once now is at least
        // T+60000.
        return getJdbcTemplate().query(
                "select dr_id, seq, priority from dr_share_queue where (state=1 or state=3) and wg_id=? and earliest_allowed_dequeue<=? order by priority, seq fetch first ? rows only",
                new RowMapper<QueueEntry>() {
                    @Override
                    public QueueEntry mapRow(final ResultSet rs, final int rowNum) throws SQLException {
                        final DeliveryRequestId drID = DeliveryRequestId.getInstance(rs.getString(1));
                        final long position = rs.getLong(2);
                        final int priority_id = rs.getInt(3);
                        // A stored ordinal outside the enum's range throws
                        // ArrayIndexOutOfBoundsException here.
                        final Priority priority = Priority.values()[priority_id];
                        return new QueueEntry(drID, priority, position);
                    }
                },
                new Object[] {clientState.getWorkgroup().toString(), Long.valueOf(now), Integer.valueOf(maxCount)});
    }

    @Override
    public Set<DeliveryRequestId> getLocalDRsNotInTransit(final JobId jobID) {
        // Finds this job's non-draft DRs with no queue row in any workgroup; the draft status is
        // put into the SQL as a literal through its toString.
        final List<DeliveryRequestId> list = getJdbcTemplate().query(
                "select dr_id from delivery_request where job_id=? and dr_id not in (select dr_id from dr_share_queue) and status_cd<>'" + DeliveryRequestStatus.DRAFT + "'",
                new RowMapper<DeliveryRequestId>() {
                    @Override
                    public DeliveryRequestId mapRow(final ResultSet rs, final int row) throws SQLException {
                        return DeliveryRequestId.getInstance(rs.getString(1));
                    }
                }, new Object[] {jobID.toString()});
        // The set drops any repeated ids from the list.
        return new HashSet<>(list);
    }

    @Override
    public void startedSendingFromQueue(final List<DeliveryRequestId> drIDs) {
        // buildSetQuery turns the [idset] template into the final SQL and fills for_JDBC with the
        // bind values, which are passed in that order. State 2 keeps these rows out of getQueued
        // until a finish, failure or recoverQueue.
        final DbSetQueryBuilder builder = new DbSetQueryBuilder("update dr_share_queue set state=2 where dr_id in ([idset])");
        final List<Object> for_JDBC = new ArrayList<>(drIDs.size());
        final String sql = builder.buildSetQuery(drIDs, for_JDBC);
        Object[] idstrings = new Object[for_JDBC.size()];
        idstrings = for_JDBC.toArray(idstrings);
        getJdbcTemplate().update(sql, idstrings);
    }

    @Override
    public void finishedSendingFromQueue(final List<DeliveryRequestId> drIDs) {
        // Only the delivery_request rows are deleted here; the dr_share_queue rows are not touched
        // by this method.
        final DbSetQueryBuilder builder = new DbSetQueryBuilder("delete from delivery_request where dr_id in ([idset])");
        final List<Object> for_JDBC = new ArrayList<>(drIDs.size());
        final String sql = builder.buildSetQuery(drIDs, for_JDBC);
        Object[] idstrings = new Object[for_JDBC.size()];
        idstrings = for_JDBC.toArray(idstrings);
        getJdbcTemplate().update(sql, idstrings);
    }

    /**
     * Callback for tests only for removing delivery requests after send. Use the
     * {@link #finishedSendingFromQueue(List)} method in normal operation
     */
    public void finishedSendingFromQueueForTests(final List<DeliveryRequestId> drIDs) {
        // Runs the normal delivery_request delete first, then deletes the queue rows for the same
        // ids.
        finishedSendingFromQueue(drIDs);
        final DbSetQueryBuilder builder = new DbSetQueryBuilder("delete from dr_share_queue where dr_id in ([idset])");
        final List<Object> for_JDBC = new ArrayList<>(drIDs.size());
        final String sql = builder.buildSetQuery(drIDs, for_JDBC);
        Object[] idstrings = new Object[for_JDBC.size()];
        idstrings = for_JDBC.toArray(idstrings);
        getJdbcTemplate().update(sql, idstrings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void failedSendingFromQueue(final DeliveryRequestId drID, final Exception ex, final boolean delayRetry) {
        if (delayRetry) {
            // Count including this failure. Example: stored error_count 1 gives 2, below 3, so the
            // entry is retried; stored 2 gives 3, which takes the final-failure branch. If no
            // queue row exists, queryForObject throws EmptyResultDataAccessException, which is not
            // caught.
            final int errorCount = 1 + getJdbcTemplate().queryForObject("select error_count from dr_share_queue where dr_id=?", Integer.class, new Object[] {drID.toString()}).intValue();
            if (errorCount < MAX_RETRY_PUBLISH_COUNT) {
                final long earliestAllowDequeue = System.currentTimeMillis() + RETRY_DELAY_MS;
                // Returns the row to state 1 and stores the incremented count next to the new
                // dequeue time.
                getJdbcTemplate().update("update dr_share_queue set state=1, earliest_allowed_dequeue=?, error_count=error_count+1 where dr_id=?",
                        new Object[] {Long.valueOf(earliestAllowDequeue), drID.toString()});
            } else {
                String errorNo;
                String errorMsg;

                // Only ClientCommonException supplies its own message id; any other exception is
                // recorded as SERVER_UNREACHABLE with that exception's message, which may be null.
                if (ex instanceof ClientCommonException) {
                    final ClientCommonException cc = (ClientCommonException) ex;
                    errorNo = cc.getMessageId();
                    errorMsg = cc.getMessage();
                } else {
                    errorNo = ClientCommonExceptionId.SERVER_UNREACHABLE.getMessageId();
                    errorMsg = ex.getMessage();
                }

                // Example: a 150-character message keeps its first 100 characters; a null message
                // is stored as null.
                if (errorMsg != null && errorMsg.length() > MAX_ERROR_MSG_LENGTH) {
                    // truncate if necessary to ensure the value fits in the database field
                    errorMsg = errorMsg.substring(0, MAX_ERROR_MSG_LENGTH);
                }

                DeliveryRequestStatus status;

                // look up the current status of the DR, because if it has been printed or processed, then
                // mark it as unreconcilable but do NOT change its status
                final DeliveryRequestStatus qstatus = getJdbcTemplate().queryForObject("select status_cd from delivery_request where dr_id=?",
                        new RowMapper<DeliveryRequestStatus>() {
                            @Override
                            public DeliveryRequestStatus mapRow(final ResultSet rs, final int row) throws SQLException {
                                return DeliveryRequestStatus.getDeliveryRequestStatus(rs.getString(1));
                            }
                        },
                        new Object[] {drID.toString()});
                // seq=0 and earliest_allowed_dequeue=0 let getQueued return the row at once, ahead
                // of same-priority entries with a positive seq.
                if (DeliveryRequestStatus.PRINTED.equals(qstatus) || DeliveryRequestStatus.PROCESSED.equals(qstatus)) {
                    getJdbcTemplate().update("update dr_share_queue set state=" + UNRECONCILABLE_FLAG + ", seq=0, earliest_allowed_dequeue=0, error_count=error_count+1 where dr_id=?", new Object[] {
                            drID.toString() });
                    status = qstatus;
                } else {
                    // not printed - remove it from the queue and reject it
                    status = DeliveryRequestStatus.REJECTED;
                    // Deleting the queue row means getPublishFailureCount then reports 0 and
                    // getStorageState reports LOCAL for this DR.
                    getJdbcTemplate().update("delete from dr_share_queue where dr_id=?", new Object[] {drID.toString()});
                }

                // Mark the DR as having the error number and message, but leave it in the database.
                // If the DR is printed or processed, then the status field keeps the printed or
                // processed status, otherwise it is rejected.
                getJdbcTemplate().update("update delivery_request set status_cd=?, publish_error=?, publish_error_msg=?, last_modified_date=current_timestamp where dr_id=?",
                        new Object[] {status.toString(), errorNo, errorMsg, drID.toString()});
            }
        } else {
            // rollback: allow it to be retried again immediately
            getJdbcTemplate().update("update dr_share_queue set state=1, earliest_allowed_dequeue=0 where dr_id=?", new Object[] {drID.toString()});
        }
    }

    /**
     * Returns null both when the DR row is absent and when no error number is stored. Only the
     * error number is used to build the exception; publish_error_msg is not read.
     */
    @Override
    public ClientCommonException getPublishError(final DeliveryRequestId drID) {
        try {
            return getJdbcTemplate().queryForObject("select publish_error from delivery_request where dr_id=?",
                    new RowMapper<ClientCommonException>() {
                        @Override
                        public ClientCommonException mapRow(final ResultSet rs, final int rownum) throws SQLException {
                            final String errorNo = rs.getString(1);
                            if ((errorNo == null) || (errorNo.length() == 0)) {
                                return null;
                            }
                            final Message msg = new Message(errorNo, "ERROR");
                            return new ClientCommonException(msg);
                        }
                    },
                    new Object[] {drID.toString()});
        } catch (final EmptyResultDataAccessException ex) {
            return null;
        }
    }

    @Override
    public int getPublishFailureCount(final DeliveryRequestId drID) {
        try {
            return getJdbcTemplate().queryForObject("select error_count from dr_share_queue where dr_id=?",
                    Integer.class,
                    new Object[] {drID.toString()}).intValue();
        } catch (final EmptyResultDataAccessException ex) {
            // A DR without a queue row, never queued or already removed, reports zero failures.
            return 0;
        }
    }

    @Override
    public int getQueuedPrintedCount() {
        // Counts this workgroup's printed or processed DRs that still have a queue row, for
        // example those left in state 3.
        return getJdbcTemplate().queryForObject(
                "select count(*) from delivery_request where wg_id=? and status_cd in ('" +
                DeliveryRequestStatus.PRINTED + "','" +
                DeliveryRequestStatus.PROCESSED + "') and dr_id in " +
                "(select dr_id from dr_share_queue)", Integer.class,
                new Object[] {clientState.getWorkgroup().toString()}).intValue();
    }

    @Override
    public StorageState getStorageState(final DeliveryRequestId drID) {
        try {
            // check if there is a local copy of the DR (the state will be REMOTE if not)
            getJdbcTemplate().queryForObject("select dr_id from delivery_request where dr_id=?", String.class, new Object[] {drID.toString()});
        } catch (final EmptyResultDataAccessException ex) {
            return StorageState.REMOTE;
        }

        // With a local row, a queue row means IN_TRANSIT and no queue row means LOCAL.
        return isAwaitingPublish(drID) ? StorageState.IN_TRANSIT : StorageState.LOCAL;
    }
}

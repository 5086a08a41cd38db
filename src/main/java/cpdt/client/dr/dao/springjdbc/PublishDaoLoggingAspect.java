package cpdt.client.dr.dao.springjdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * This AOP aspect implements monitoring for {@link SpringJdbcPublishDao}. It performs
 * the following functions:
 * <ul>
 * <li>Checks the result of each method call, and if it takes longer than a threshold (which is
 * usually exceeded as a result of a long lock wait) then log a warning message with the name of
 * the method</li>
 * <li>Checks if any operation results in a deadlock, and if so then logs the locks
 * on the system before rethrowing the exception</li>
 * </ul>
 */
public class PublishDaoLoggingAspect {
    /**
     * Type comment: wraps each call in timing, and on a deadlock logs the lock table and then
     * rethrows the same exception.
     */
    private final Logger logger = LoggerFactory.getLogger(PublishDaoLoggingAspect.class);

    /**
     * Threshold in milliseconds. Only a call taking strictly longer than this is logged as slow.
     */
    private final int MAX_EXPECTED_TIME;
    private final JdbcTemplate template;

    public PublishDaoLoggingAspect(int maxExpectedTime, JdbcTemplate template) {
        this.MAX_EXPECTED_TIME = maxExpectedTime;
        this.template = template;
    }

    /**
     * Checks the result of each method call, and if it takes longer than a threshold (which is
     * usually exceeded as a result of a long lock wait) then log a warning message with the name of
     * the method
     *
     * @param pjp the intercepted call
     * @return The return value from the method
     * @throws Throwable whatever the intercepted call throws
     */
    public Object wrapWithLogging(final ProceedingJoinPoint pjp) throws Throwable {
        // The time is taken before proceed and read in finally. So a deadlock call's elapsed time
        // also includes the time spent dumping the lock table.
        final long startTime = System.currentTimeMillis();

        try {
            return pjp.proceed();
        } catch (final DeadlockLoserDataAccessException ex) {
            logDerbyLocks(ex, pjp.getSignature(), null);
            // Rethrown unchanged so callers still see the deadlock. Every other exception passes
            // straight through but is still timed.
            throw ex;
        } finally {
            final long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > MAX_EXPECTED_TIME) {
                logger.warn("slow operation: call to {} took {} ms",
                        pjp.getSignature(),
                        Long.valueOf(elapsed));
            }
        }
    }

    private void logDerbyLocks(final DeadlockLoserDataAccessException ex,
                               final Signature signature,
                               final String when) {

        if (when != null) {
            // The RuntimeException is built only so the log carries the current stack trace. SLF4J
            // takes a trailing Throwable after the two placeholders as the exception to print.
            logger.warn("Derby lock testing during {} for {}", new Object[] {when, signature, new RuntimeException()});
        }
        else {
            logger.warn("Derby deadlock occured for call {}", signature, ex);
        }
        logger.warn("Locks:");
        // The lock query failing is logged and swallowed, so it can never replace the deadlock
        // exception being rethrown.
        try {
            template
                    .query("select * from syscs_diag.lock_table",
                            new RowCallbackHandler() {

                                @Override
                                public void processRow(final ResultSet rs) throws SQLException {
                                    // Writes one warning line per lock row, with every column read
                                    // as a string.
                                    final StringBuilder buf = new StringBuilder();
                                    buf.append("xid="); buf.append(rs.getString("xid"));
                                    buf.append(", type="); buf.append(rs.getString("type"));
                                    buf.append(", mode="); buf.append(rs.getString("mode"));
                                    buf.append(", tablename="); buf.append(rs.getString("tablename"));
                                    buf.append(", lockname="); buf.append(rs.getString("lockname"));
                                    buf.append(", state="); buf.append(rs.getString("state"));
                                    buf.append(", tabletype="); buf.append(rs.getString("tabletype"));
                                    buf.append(", lockcount="); buf.append(rs.getString("lockcount"));
                                    buf.append(", indexname="); buf.append(rs.getString("indexname"));
                                    logger.warn(buf.toString());

                                }

                            });
        } catch (final DataAccessException ex2) {
            logger.warn("Failed to read Derby locks", ex2);
        }
    }
}

package cpdt.client.util;

import cpdt.domain.util.TimeSource;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class contains a number of variables that must always be modified as a set. So they will be encapsulated with a
 * read-write lock. (Nobody else will ever get the write lock, they can only obtain a read lock)
 *
 */
public class ClientTimeSourceImpl implements TimeSource {

    /**
     * Local and server reference times; the difference between them is the offset applied to the local clock.
     */
    private final AtomicLong localRefTime = new AtomicLong(Calendar.getInstance().getTimeInMillis());
    /**
     * Both start at the same instant, so the offset is zero until they change.
     */
    private final AtomicLong serverRefTime = new AtomicLong(Calendar.getInstance().getTimeInMillis());

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock rlock = lock.readLock();

    /**
     *
     * @return the current time in milliseconds, shifted by the offset between the server and local reference times.
     */
    @Override
    public long getTime() {
        rlock.lock();
        try {
            long curTime = Calendar.getInstance().getTimeInMillis();
            // Local elapsed time is added to the server reference. With local ref 1,000, server
            // ref 10,000 and now 1,500, this gives 10,500.
            return curTime - localRefTime.get() + serverRefTime.get();
        } finally {
            rlock.unlock();
        }
    }
}

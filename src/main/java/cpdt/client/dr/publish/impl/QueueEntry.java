/*
 * Immutable entry of the publish queue, holding a delivery request id, its priority and a sequence
 * position. Ordering puts the higher priority first and, within one priority, the lower position
 * first, while equality and hashing use the id alone.
 */
package cpdt.client.dr.publish.impl;

import cpdt.client.dr.publish.Priority;
import cpdt.domain.common.DeliveryRequestId;

public final class QueueEntry implements Comparable<QueueEntry> {
    private final DeliveryRequestId drID;
    private final Priority priority;
    private final long position;

    public QueueEntry(DeliveryRequestId drID, Priority priority,
                    long position) {
        super();
        this.drID = drID;
        this.priority = priority;
        this.position = position;
    }

    public DeliveryRequestId getDrID() {
        return drID;
    }

    public Priority getPriority() {
        return priority;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Hashing uses only drID, consistent with equals below.
     */
    @Override
    public int hashCode() {
        return drID.hashCode();
    }

    /**
     * Two entries for the same request are equal whatever their priority or position, so a
     * hash-based set holds at most one entry per request.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueueEntry other = (QueueEntry) obj;
        return drID.equals(other.drID);
    }

    @Override
    public String toString() {
        return "QueueEntry [drID=" + drID + ", priority=" + priority
                        + ", position=" + position + "]";
    }

    /**
     * Priorities compare by enum order, in which High precedes Normal, so a High entry at position
     * 9 sorts before a Normal entry at position 2. Entries of equal priority fall back to
     * comparing positions.
     */
    public int compareTo(QueueEntry o) {
        int priorityCompare = priority.compareTo(o.priority);
        if (priorityCompare != 0) {
            return priorityCompare;
        }
        if (position < o.position) {
            return -1;
        }
        if (position > o.position) {
            return 1;
        }
        return 0;

    }

}

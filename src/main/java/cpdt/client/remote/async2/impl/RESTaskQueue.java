/*
 * Implements BlockingQueue with one ReentrantLock guarding three structures: a heap of waiting
 * slots, an index of those slots by key, and a map of keys whose entry is running. offer either
 * merges the new entry into a running or waiting one, or adds a new slot and signals one taker.
 * take, poll and drainTo remove from the heap and the index together. Merging into a running entry
 * only happens between startedRunning and finishedRunning for that entry.
 */
package cpdt.client.remote.async2.impl;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Work queue of the remote entity pool. Holds QueueEntry objects, lowest priority number first
 * (then first come), and coalesces an entry with a waiting or running one of the same key: the
 * new entry's callbacks join the existing entry, which then keeps the more urgent priority.
 * QueueEntry notifies its callbacks only after finishedRunning, so callbacks that join a running
 * entry are never missed.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class RESTaskQueue extends AbstractQueue<Runnable> implements BlockingQueue<Runnable> {

	// Guards every field below; every public method except remainingCapacity takes it, and take
	// and timed poll take it interruptibly.
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	// waiting and waitingByKey always hold the same slots, and every path that removes a slot
	// updates both.
	private final PriorityQueue<Slot> waiting = new PriorityQueue<Slot>();
	private final Map<EntityKey, Slot> waitingByKey = new HashMap<EntityKey, Slot>();
	private final Map<EntityKey, QueueEntry> running = new HashMap<EntityKey, QueueEntry>();
	// Tie-breaker that grows with each new slot, so entries of equal priority come out first come,
	// first served.
	private long sequence;

	public void startedRunning(QueueEntry entry) {
		lock.lock();
		try {
			running.put(entry.getKey(), entry);
		} finally {
			lock.unlock();
		}
	}

	public void finishedRunning(QueueEntry entry) {
		lock.lock();
		try {
			// Removes the key only if it still maps to this very entry, so a later entry of the
			// same key that has since started running stays registered.
			if (running.get(entry.getKey()) == entry) {
				running.remove(entry.getKey());
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean offer(Runnable r) {
		QueueEntry entry = (QueueEntry) r;
		lock.lock();
		try {
			QueueEntry active = running.get(entry.getKey());
			if (active != null) {
				// A running entry takes precedence over a waiting one: the newcomer's callbacks
				// join it and nothing new is queued.
				active.addCallbacks(entry);
				return true;
			}
			Slot slot = waitingByKey.get(entry.getKey());
			if (slot != null) {
				slot.entry.addCallbacks(entry);
				// The heap does not reorder when a priority changes, so the slot is taken out,
				// lowered and added back. Example: waiting at 5, new entry at 2, so the slot moves
				// to 2 and keeps its old sequence, ahead of newer entries at 2.
				if (entry.getPriority() < slot.entry.getPriority()) {
					waiting.remove(slot);
					slot.entry.setPriority(entry.getPriority());
					waiting.add(slot);
				}
				return true;
			}
			slot = new Slot(entry, sequence++);
			waiting.add(slot);
			waitingByKey.put(entry.getKey(), slot);
			// Only a new slot adds work, so only this path wakes one taker; merges signal nothing.
			notEmpty.signal();
			return true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void put(Runnable r) {
		// The queue is unbounded, so put never blocks and the timed offer never waits.
		offer(r);
	}

	@Override
	public boolean offer(Runnable r, long timeout, TimeUnit unit) {
		return offer(r);
	}

	@Override
	public Runnable poll() {
		lock.lock();
		try {
			return dequeue();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Runnable take() throws InterruptedException {
		lock.lockInterruptibly();
		try {
			while (waiting.isEmpty()) {
				notEmpty.await();
			}
			return dequeue();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
		long nanos = unit.toNanos(timeout);
		lock.lockInterruptibly();
		try {
			while (waiting.isEmpty()) {
				// awaitNanos returns the time left, which is zero or less once it has run out;
				// spurious wakeups loop back and wait for the remainder.
				if (nanos <= 0) {
					return null;
				}
				nanos = notEmpty.awaitNanos(nanos);
			}
			return dequeue();
		} finally {
			lock.unlock();
		}
	}

	private Runnable dequeue() {
		Slot slot = waiting.poll();
		if (slot == null) {
			return null;
		}
		// Clears the key index along with the slot, so a later offer of the same key starts a new
		// slot.
		waitingByKey.remove(slot.entry.getKey());
		return slot.entry;
	}

	@Override
	public Runnable peek() {
		lock.lock();
		try {
			Slot slot = waiting.peek();
			return slot == null ? null : slot.entry;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean remove(Object o) {
		lock.lock();
		try {
			Slot slot = (o instanceof QueueEntry) ? waitingByKey.get(((QueueEntry) o).getKey()) : null;
			// Matches by identity, so an entry that was merged into another was never queued
			// itself and returns false here.
			if (slot == null || slot.entry != o) {
				return false;
			}
			waiting.remove(slot);
			waitingByKey.remove(slot.entry.getKey());
			return true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int size() {
		lock.lock();
		try {
			return waiting.size();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Iterates over a snapshot, in no particular order.
	 */
	@Override
	public Iterator<Runnable> iterator() {
		lock.lock();
		try {
			List<Runnable> entries = new ArrayList<Runnable>();
			for (Slot slot : waiting) {
				entries.add(slot.entry);
			}
			return Collections.unmodifiableList(entries).iterator();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int remainingCapacity() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int drainTo(Collection<? super Runnable> c) {
		return drainTo(c, Integer.MAX_VALUE);
	}

	@Override
	public int drainTo(Collection<? super Runnable> c, int maxElements) {
		lock.lock();
		try {
			int n = 0;
			while (n < maxElements && !waiting.isEmpty()) {
				// Each element goes through dequeue, so the key index stays in step with the heap.
				c.add(dequeue());
				n++;
			}
			return n;
		} finally {
			lock.unlock();
		}
	}

	private static final class Slot implements Comparable<Slot> {
		private final QueueEntry entry;
		private final long sequence;

		Slot(QueueEntry entry, long sequence) {
			this.entry = entry;
			this.sequence = sequence;
		}

		@Override
		public int compareTo(Slot other) {
			// Uses the current priorities, which offer only lowers while the slot is out of the
			// heap.
			int byPriority = Integer.compare(entry.getPriority(), other.entry.getPriority());
			return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
		}
	}
}

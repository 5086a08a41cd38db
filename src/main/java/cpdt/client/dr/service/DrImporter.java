package cpdt.client.dr.service;

import cpdt.domain.dr.DeliveryRequest;

/**
 * Used for handling import of orders which have (optionally) already been
 * saved. The imports are queued and their results accessed later. It may not
 * necessarily import all Drs given to it - it is possible that it will
 * complete early.</br>
 * Errors in import should be handled during {add} - if they are allowed to
 * escape terminate() should be called to clean up - the finalizer will not be
 * called and the context for the last message added will be lost.
 */
public interface DrImporter {
	/**
	 * Queue a DR for import. It is up to the implementation to call
	 * the finalizer when ready to complete the DR import.
	 * 
	 * @param dr      the DR
	 * @param context any context information to be returned to the finalizer
	 */
	public void add(DeliveryRequest dr, Object context);

	/**
	 * Called once we have nothing more to import - this should only return after
	 * the finalizer has been called for all contexts.
	 */
	public void complete();

	/**
	 * Called if we ever want to terminate before all work is done - this should not
	 * leave behind persistent state.
	 */
	public void terminate();

	/**
	 * @return how many Drs have been processed and finalized
	 */
	public int getDoneCount();

	/**
	 * @return true if all queued drs have been processed
	 */
	public boolean isDone();

	/**
	 * Waits for some activity so that any appropriate progress counters can be
	 * updated
	 */
	public void waitForActivity();
}

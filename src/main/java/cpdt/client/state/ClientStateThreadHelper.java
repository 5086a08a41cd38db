package cpdt.client.state;

/**
 * Holds overall state as well as methods to allow us to make threadsafe modifications of the client state while
 * performing asynchronous operations.
 *
 */
public interface ClientStateThreadHelper extends ClientState {
	/**
	 * The state is captured at this call and applied on whichever thread later runs the result.
	 */
	public Runnable addClientStateData(Runnable r);
}

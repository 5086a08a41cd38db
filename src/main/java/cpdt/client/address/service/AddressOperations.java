package cpdt.client.address.service;

/**
 * List of operations that the user can perform on a client.
 *
 */
public class AddressOperations {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private AddressOperations() {}

	/**
	 * All operation names share the "Address." prefix.
	 */
	public static final String CREATE = "Address.Create";

	public static final String READ = "Address.Read";

	public static final String UPDATE = "Address.Update";

	public static final String DELETE = "Address.Delete";

}

package cpdt.client.recon.service;

/**
 * Use this collection of constants to avoid repetition of magic strings
 * throughout the code.
 */
public class ReconcileOperations {
	// Prevent client from instantiating
	private ReconcileOperations() {
	}

	/**
	 * Shared operation key for executing reconciliation, referenced instead of repeating the
	 * literal.
	 */
	public static final String EXEC = "Reconcile.Exec";
}

/*
 * Holds string constants naming each delivery request operation, each prefixed with
 * "DeliveryRequest."; the private constructor prevents instantiation.
 */
package cpdt.client.dr.service;

public final class DeliveryRequestOperations {

	public static final String CREATE = "DeliveryRequest.Create";
	public static final String READ   = "DeliveryRequest.Read";
	public static final String UPDATE = "DeliveryRequest.Update";
	public static final String DELETE = "DeliveryRequest.Delete";
	public static final String PRINT  = "DeliveryRequest.Print";
	public static final String UNVOID = "DeliveryRequest.UnVoid";

	private DeliveryRequestOperations() {
	}
}

package cpdt.client.dr.service;

import cpdt.domain.dr.DeliveryRequest;

/**
 * Handle the DR available on import success/failure during DR Import
 */
public interface DrImportFinalizer {
	/**
	 * context is the object that was passed to DrImporter.add for this request.
	 */
	public void success(DeliveryRequest dr, Object context);

	public void fail(DeliveryRequest dr, Exception e, Object context);
}

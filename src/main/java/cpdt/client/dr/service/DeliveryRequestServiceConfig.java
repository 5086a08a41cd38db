/*
 * Setters receive the delivery request display and export limits as strings.
 */
package cpdt.client.dr.service;

public interface DeliveryRequestServiceConfig {
	public void setDrDisplayLimit(String drDisplayLimit);
	public void setDrExportLimit(String drExportLimit);
}

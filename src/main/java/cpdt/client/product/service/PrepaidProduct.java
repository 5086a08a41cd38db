/*
 * Value object that pairs a product description, held by the InternationalizedDescription
 * superclass, with the size limitations and prepaid qualifier found for a prepaid SKU.
 */
package cpdt.client.product.service;

import cpdt.domain.product.Limitations;
import cpdt.domain.product.PrepaidQualifier;
import cpdt.domain.util.InternationalizedDescription;

public class PrepaidProduct extends InternationalizedDescription {
	private Limitations limitations;
	private PrepaidQualifier prepaidQualifier;
	
	public PrepaidProduct(String description, Limitations limitations, PrepaidQualifier prepaidQualifier) {
		super(description);
		this.limitations = limitations;
		this.prepaidQualifier = prepaidQualifier;
	}
	
	/**
	 * The code is the qualifier's id; a null qualifier given to the constructor makes this call
	 * throw NullPointerException.
	 */
	public Object getCode() {
		return prepaidQualifier.getId();
	}
	
	public Limitations getLimitations() {
		return limitations;
	}
	
	public PrepaidQualifier getPrepaidQualifier() {
		return prepaidQualifier;
	}

}

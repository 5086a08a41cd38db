package cpdt.client.barcodegroup.dao;

import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.product.ProductFamily;

/**
 * DAO to manage barcode group according to product family
 *
 */
public interface BarcodeProductFamilyDao {

	/**
	 * the barcode group according to the product
	 * @param pf the product family
	 * @return the barcode group
	 */
	BarcodeGroupId getBarcodeGroup(ProductFamily pf);
}

package cpdt.client.barcodegroup.dao.http;

import cpdt.client.barcodegroup.dao.BarcodeProductFamilyDao;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.product.ProductFamily;

import org.springframework.dao.DataRetrievalFailureException;

/**
 * Callers must be ready for a null barcode group, because the remote lookup failure is swallowed.
 */
public class HttpBarcodeProductFamilyDao implements
		BarcodeProductFamilyDao {

	private BarcodeProductFamilyRemoteService barcodeProductFamilyRemoteService;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public BarcodeGroupId getBarcodeGroup(ProductFamily product) {
		
		try {
			// A null product throws NullPointerException here, before the call, and the catch
			// below does not cover it.
			return barcodeProductFamilyRemoteService.get(product.toString());
		} catch (DataRetrievalFailureException retrievalFailureException) {
            /*
             * No barcode group could be retrieved for the given product
             * family; this dao returns null instead of throwing
             */
			return null;
		}
	}
	
	/**
	 * @param productFamilyRemoteService remote service
	 */
	public void setBarcodeProductFamilyRemoteService(BarcodeProductFamilyRemoteService productFamilyRemoteService) {
		this.barcodeProductFamilyRemoteService = productFamilyRemoteService;
	}
}

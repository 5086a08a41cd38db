/*
 * Answers product, product-detail, option and limitation lookups by delegating to three DAOs and
 * an entity fetcher, all set through setters before any call. Contract-aware lookups catch any
 * exception and retry a narrower query without the contract, such as products by category and
 * country, or details by id and country. Detail lookups turn a ClientCommonException whose message
 * id equals PSIDInv into a DataRetrievalFailureException and rethrow any other one unchanged. For
 * history requests on the lettermail incentive product id, the returned details are patched in
 * place: HD is attached to the OS and STD size classes, and HDLOC to NA. Option details are
 * fetched by code through the entity fetcher, using the option DAO's category-specific HTTP DAO as
 * the accessor.
 */
package cpdt.client.product.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.product.dao.OptionDetailsDao;
import cpdt.client.product.dao.ProductDao;
import cpdt.client.product.dao.ProductDetailsDao;
import cpdt.client.product.service.ProductService;
import cpdt.client.remote.CategorySpecificHttpDao;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.util.EntityAccessor;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;
import cpdt.domain.mailing.MailingConst;
import cpdt.domain.product.Limitations;
import cpdt.domain.product.LimitationsSource;
import cpdt.domain.product.OptionDetails;
import cpdt.domain.product.OptionType;
import cpdt.domain.product.OptionsSource;
import cpdt.domain.product.PrepTypeDetails;
import cpdt.domain.product.Product;
import cpdt.domain.product.ProductAvailablitySource;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductDetailsSource;
import cpdt.domain.product.ProductFamily;
import cpdt.domain.product.ProductSource;
import cpdt.rule.util.ApplicationMessages;
import cpdt.rule.util.RuleConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Service implementation for product domain.
 * 
 */
public class ProductServiceImpl implements ProductService, ProductDetailsSource,
		LimitationsSource, OptionsSource, ProductAvailablitySource,
		ProductSource, Prefetchable {
	private final org.slf4j.Logger logger = LoggerFactory
			.getLogger(ProductServiceImpl.class);

	private OptionDetailsDao optionDetailsDao;
	private ProductDao productDao;
	private ProductDetailsDao productDetailsDao;
	/**
	 * Starts as a SimpleEntityFetcherService so option lookups work without injection; the
	 * autowired setter below replaces it when the container supplies one.
	 */
	private EntityFetcherService<OptionCode, OptionDetails> entityFetcherService = new SimpleEntityFetcherService<OptionCode, OptionDetails>();

	/**
	 * SLF4J pattern whose {} placeholder receives the product collection in every product-list
	 * debug log.
	 */
	private static final String FOUND_PRODUCT = "getProducts() - Found products = {}";

	/**
	 * Used by string concatenation with the contract id rather than a placeholder; logged each
	 * time a contract-aware query fails and a fallback query is tried.
	 */
	private static final String CANT_GET_PRODUCT = "cannot get product details, trying without contract=";

	private static final String CANT_RETRVE_PRODUCT = "Cannot retrieve ProductDetails for ProductId {}";

	/**
	 * Set optionDetailsDao.
	 * 
	 * @param optionDetailsDao
	 *            optionDetailsDao
	 */
	public void setOptionDetailsDao(OptionDetailsDao optionDetailsDao) {
		this.optionDetailsDao = optionDetailsDao;
	}

	/**
	 * Set productDao.
	 * 
	 * @param productDao
	 *            productDao
	 */
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	/**
	 * Set productDetailsDao.
	 * 
	 * @param productDetailsDao
	 *            productDetailsDao
	 */
	public void setProductDetailsDao(ProductDetailsDao productDetailsDao) {
		this.productDetailsDao = productDetailsDao;
	}

	@Override
	public Collection<Product> getProducts(ProductCategory productCategory) {
		return productDao.getAll(productCategory);
	}

	@Override
	public Collection<Product> getReturnProducts(
			ProductCategory productCategory) {
		return productDao.getAllReturn(productCategory);
	}

	public List<Product> getPrepaidProducts(ContractId contractId,
			ProductCategory category, Locale locale) {
		return new ArrayList<>();
	}

	@Override
	public Product getProduct(ProductId productId) {
		Product product = productDao.get(productId);
		// Callers never receive null: a missing product becomes a DataRetrievalFailureException
		// that names the requested id.
		if (product == null) {
			throw new DataRetrievalFailureException(
					"Cannot find Product with productId: " + productId);
		} else {
			return product;
		}
	}

	@Override
	public Collection<Product> getProducts(ProductCategory productCategory,
			CountryCode country) {
		Collection<Product> products = productDao.getAll(productCategory,
				country);
		logger.debug(FOUND_PRODUCT, products);
		return products;
	}

	@Override
	public Collection<Product> getProducts(ProductCategory productCategory,
			ContractId contract) {
		Collection<Product> products = productDao.getAll(productCategory,
				contract);
		logger.debug(FOUND_PRODUCT, products);
		return products;
	}

	public Collection<Product> getAllIncludePrepaid(
			ProductCategory category, CountryCode country, ContractId contractId,
			Locale locale) {
		Collection<Product> products;
		try {
			// Prepaid products are requested here; the plain three-argument getProducts passes
			// false instead.
			boolean includePrepaid = true;
			products = productDao.getAll(category, country,
					contractId, includePrepaid);
			logger.debug(FOUND_PRODUCT, products);
			return products;
		} catch (Exception e) {
			logger.warn(CANT_GET_PRODUCT + contractId, e);
			// The fallback ignores both the contract and the prepaid flag and is not guarded, so
			// an exception from the country-only query reaches the caller.
			return getProducts(category, country);
		}

	}

	@Override
	public Collection<Product> getProducts(ProductCategory productCategory,
			CountryCode country, ContractId contract) {
		try {
			// Same query and fallback as getAllIncludePrepaid, except that prepaid products are
			// excluded.
			boolean includePrepaid = false;
			Collection<Product> products = productDao.getAll(productCategory,
					country, contract, includePrepaid);
			logger.debug(FOUND_PRODUCT, products);
			return products;
		} catch (Exception e) {
			logger.warn(CANT_GET_PRODUCT + contract, e);
			return getProducts(productCategory, country);
		}
	}

	public Collection<Product> getProducts(ProductCategory productCategory,
			CountryCode country, ContractId contract, Locale locale) {

		// Passes a null customer and chains through the next overload into the three-argument
		// getProducts, so the DAO query always runs with includePrepaid false.
		return getProducts(productCategory, country, contract, null, locale);

	}

	public Collection<Product> getProducts(ProductCategory productCategory,
			CountryCode country, ContractId contract, CustomerId customerId,
			Locale locale) {

		return getProducts(productCategory, country, contract);

	}

	/**
	 * Lets the caller choose includePrepaid; on failure it falls back to the category and country
	 * query, as the other contract-aware overloads do.
	 */
	public Collection<Product> getProducts(ProductCategory productCategory,
			CountryCode country, ContractId contract, CustomerId customerId,
			boolean includePrepaid) {
		try {
			Collection<Product> products = productDao.getAll(productCategory,
					country, contract, includePrepaid);
			logger.debug(FOUND_PRODUCT, products);
			return products;
		} catch (Exception e) {
			logger.warn(CANT_GET_PRODUCT + contract, e);
			return getProducts(productCategory, country);
		}
	}

	@Override
	public ProductDetails getProductDetails(ProductId id) {
		try {
			return productDetailsDao.get(id);

		} catch (ClientCommonException e) {
			// Only invalid-product-id errors are logged and wrapped, with the original exception
			// kept as the cause; any other ClientCommonException propagates unchanged.
			if (ApplicationMessages.PSIDInv.toString().equals(
					e.getMessageId())) {
				logger.error(CANT_RETRVE_PRODUCT, id);
				throw new DataRetrievalFailureException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	public ProductDetails getProductDetails(ProductId id,
			ProductCategory productCategory) {

		try {
			// A null category falls back to the id-only lookup, which is still inside this try, so
			// the PSIDInv translation applies either way.
			if (productCategory == null) {
				return this.getProductDetails(id);
			}
			return productDetailsDao.get(id, productCategory);
		} catch (ClientCommonException e) {
			if (ApplicationMessages.PSIDInv.toString().equals(
					e.getMessageId())) {
				logger.error(CANT_RETRVE_PRODUCT, id);
				throw new DataRetrievalFailureException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	@Override
	public ProductDetails getProductDetails(ProductId id,
			ProductCategory productCategory, boolean isHistory) {

		try {
			ProductDetails productDetails = this.getProductDetails(id, productCategory);

			// The patch changes the ProductDetails object the DAO returned rather than a new copy,
			// and runs only when both conditions hold.
			if (isHistory && MailingConst.LETTERMAIL_INCENTIVE_PSID.equals(id)) {
				// The HD prep type is added only when it is missing. For example, details holding
				// only the STD size class end up with HD added, OS created with [HD], HD attached
				// to STD, HDLOC added and NA created with [HDLOC].
				if (!productDetails.doesPrepTypeExist(PrepTypeCode.HD)) {
					productDetails.addPrepType(new PrepTypeDetails(PrepTypeCode.HD,
							new PreSortCode[] {}));
				}
				// Whether a size class already exists decides between extending its prep types and
				// creating it with HD as its only prep type.
				if (productDetails.getSizeClasses().contains(SizeClassCode.OS)) {
					productDetails.addPrepTypeToExistingSizeClass(
							SizeClassCode.OS, new PrepTypeCode[] { PrepTypeCode.HD });
				} else {
					productDetails.addSizeClass(SizeClassCode.OS, new PrepTypeCode[] { PrepTypeCode.HD });
				}
				if (productDetails.getSizeClasses().contains(SizeClassCode.STD)) {
					productDetails.addPrepTypeToExistingSizeClass(
							SizeClassCode.STD, new PrepTypeCode[] { PrepTypeCode.HD });
				} else {
					productDetails.addSizeClass(SizeClassCode.STD, new PrepTypeCode[] { PrepTypeCode.HD });
				}

				// HDLOC is attached only to the NA size class; OS and STD get HD alone.
				if (!productDetails.doesPrepTypeExist(PrepTypeCode.HDLOC)) {
					productDetails.addPrepType(new PrepTypeDetails(PrepTypeCode.HDLOC,
							new PreSortCode[] {}));
				}
				if (productDetails.getSizeClasses().contains(SizeClassCode.NA)) {
					productDetails.addPrepTypeToExistingSizeClass(
							SizeClassCode.NA, new PrepTypeCode[] { PrepTypeCode.HDLOC });
				} else {
					productDetails.addSizeClass(SizeClassCode.NA, new PrepTypeCode[] { PrepTypeCode.HDLOC });
				}

			}
			return productDetails;
		} catch (ClientCommonException e) {
			if (ApplicationMessages.PSIDInv.toString().equals(
					e.getMessageId())) {
				logger.error(CANT_RETRVE_PRODUCT, id);
				throw new DataRetrievalFailureException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	@Override
	public ProductDetails getProductDetails(ProductId id,
			CountryCode country) {

		// A null country goes to the id-only lookup before the try; that lookup does its own
		// PSIDInv translation.
		if (country == null) {
			return this.getProductDetails(id);
		}
		try {
			return productDetailsDao.get(id, country);

		} catch (ClientCommonException e) {
			if (ApplicationMessages.PSIDInv.toString().equals(
					e.getMessageId())) {
				// The appended suffix gives the message two placeholders, filled in order with the
				// product id and then the country.
				logger.error(CANT_RETRVE_PRODUCT + " CountryCode {}", id, country);
				throw new DataRetrievalFailureException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	public ProductDetails getProductDetails(ProductId id,
			ProductCategory productCategory, CountryCode country) {

		// A null country defers to the id-and-category overload, which in turn handles a null
		// category.
		if (country == null) {
			return this.getProductDetails(id, productCategory);
		}
		try {
			return productDetailsDao.get(id, productCategory, country);

		} catch (ClientCommonException e) {
			if (ApplicationMessages.PSIDInv.toString().equals(
					e.getMessageId())) {
				logger.error(CANT_RETRVE_PRODUCT + " CountryCode {}", id, country);
				throw new DataRetrievalFailureException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	@Override
	public Collection<OptionDetails> getAllOptionDetails(
			ProductCategory productCategory) {
		// Null country, contract and label type; a null label type means the four-argument
		// overload filters out nothing.
		return getAllOptionDetails(productCategory, null, null, null);
	}

	@Override
	public Collection<OptionDetails> getAllOptionDetails(
			ProductCategory productCategory, CountryCode countryCode) {
		return getAllOptionDetails(productCategory, countryCode, null, null);
	}

	public Collection<OptionDetails> getAllOptionDetails(
			ProductCategory productCategory, CustomerId mailedBy,
			ContractId contractId, CountryCode countryCode, Locale locale) {

		Collection<OptionCode> optionCodes = null;

		try {
			// The contract-aware code query runs first; on any exception the codes are fetched by
			// category and country alone, and a failure there is not caught.
			optionCodes = optionDetailsDao.getAllCodes(productCategory,
					countryCode, contractId);
		} catch (Exception e) {
			logger.warn("cannot get option details, trying without contract="
					+ contractId, e);
			optionCodes = optionDetailsDao.getAllCodes(productCategory,
					countryCode);
		}
		// The option DAO must also be a CategorySpecificHttpDao whose category-specific DAO is an
		// EntityAccessor; otherwise these casts throw ClassCastException.
		return entityFetcherService.getAll(
				optionCodes,
				(EntityAccessor) ((CategorySpecificHttpDao) optionDetailsDao)
						.getCategorySpecificHttpDao(productCategory), 0);
	}

	@Override
	public Collection<OptionDetails> getAllOptionDetails(
			ProductCategory productCategory, CountryCode countryCode,
			ContractId contract, CustomerLabelType customerLabelType) {

		Collection<OptionDetails> optionDetails = new ArrayList<>();
		// Calls the five-argument overload with no customer and Locale.CANADA, so the contract
		// fallback for option codes applies here as well.
		Collection<OptionDetails> originalOptions = this
				.getAllOptionDetails(productCategory, (CustomerId) null,
						contract, countryCode, Locale.CANADA);

		for (OptionDetails option : originalOptions) {
			OptionType type = option.getOptionType();
			// Any label type other than FULL_LABEL_292, null included, keeps every option; with
			// FULL_LABEL_292, an option of type NDI is dropped even when it is not mandatory on
			// the label.
			if (CustomerLabelType.FULL_LABEL_292.equals(customerLabelType)
					&& (option.isMandatoryOnLabel() || OptionType.DI.equals(type) || OptionType.NDI
							.equals(type))) {
				// options already on the label and DI/NDI options are skipped
				// for full labels
				continue;
			}
			optionDetails.add(option);

		}
		logger.debug("getAllOptionDetails() - Found options = {}",
				optionDetails);
		return optionDetails;
	}

	@Override
	public OptionDetails getOptionDetails(OptionCode optionCode) {
		// Uses the category-less getCategorySpecificHttpDao, unlike the overload below, which
		// picks the accessor by category.
		return entityFetcherService.get(
				optionCode,
				(EntityAccessor) ((CategorySpecificHttpDao) optionDetailsDao)
						.getCategorySpecificHttpDao(), 0);
	}

	@Override
	public OptionDetails getOptionDetails(ProductCategory productCategory,
			OptionCode optionCode) {
		return entityFetcherService.get(optionCode,
				(EntityAccessor) ((CategorySpecificHttpDao) optionDetailsDao)
						.getCategorySpecificHttpDao(productCategory), 0);
	}

	public Limitations getLimitations(ProductId productId,
			CountryCode countryCode) {

		// Queries the DAO directly, so a ClientCommonException is not translated and a null
		// country is passed through instead of falling back to the id-only lookup.
		ProductDetails productDetails = productDetailsDao.get(productId,
				countryCode);
		return productDetails.getLimitations();
	}

	public Limitations getLimitations(ProductId productId,
			CountryCode countryCode, ContractId contractId) {

		// The result comes from the country-level details alone, through the two-argument
		// overload.
		return this.getLimitations(productId, countryCode);
	}

	public List<Limitations> getProductLimitations(ProductId productId,
			CountryCode countryCode) {

		ProductDetails productDetails = productDetailsDao.get(productId,
				countryCode);
		return productDetails.getProductLimitations();
	}

	public List<Limitations> getProductLimitations(ProductId productId,
			CountryCode countryCode, ContractId contractId) {

		return this.getProductLimitations(productId, countryCode);
	}

	@Override
	public boolean isAvailableForCountry(ProductCategory category,
			ProductId product, CountryCode country, ContractId contractId) {

		Collection<Product> products;

		boolean include = true;
		// Prepaid products are included, so a product available only as prepaid still counts as
		// available.
		products = productDao.getAll(category, country, contractId, include);

		// A null or empty list is logged at info and the method returns false.
		if (products != null && !products.isEmpty()) {
			for (Product candidate : products) {
				Product prod = candidate;
				// Ids are compared by their string forms, so the match does not rely on
				// ProductId.equals; for example, a candidate whose id prints the same as the
				// requested id returns true at once.
				if (product.toString().equals(prod.getId().toString())) {
					return true;
				}
			}

		} else {
			logger.info("No products returned for country {}", country);
		}
		return false;
	}

	@Override
	public ProductDetails getProductDetails(ProductId productId,
			ProductCategory productCategory, CountryCode countryCode,
			ContractId contractId) {
		return getProductDetails(productId, productCategory, countryCode, contractId,
				false);
	}

	@Override
	public ProductDetails getProductDetails(ProductId productId,
			ProductCategory productCategory, CountryCode countryCode,
			ContractId contractId, boolean isHistory) {

		// Without a contract, the call takes the non-contract chain, which runs no history patch.
		if (null == contractId) {
			return this.getProductDetails(productId, productCategory, countryCode);
		}

		ProductDetails productDetails = null;

		try {
			productDetails = productDetailsDao.get(productId, productCategory,
					countryCode, contractId);
		} catch (Exception e) {
			logger.warn(CANT_GET_PRODUCT + contractId, e);
			// The fallback drops the category as well as the contract and returns directly, so the
			// history patch below is skipped for fallback results.
			return getProductDetails(productId, countryCode);
		}

		// Same in-place patch as in the three-argument history overload, applied to details
		// fetched with the contract.
		if (isHistory && MailingConst.LETTERMAIL_INCENTIVE_PSID.equals(productId)) {
			if (!productDetails.doesPrepTypeExist(PrepTypeCode.HD)) {
				productDetails.addPrepType(new PrepTypeDetails(PrepTypeCode.HD,
						new PreSortCode[] {}));
			}
			if (productDetails.getSizeClasses().contains(SizeClassCode.OS)) {
				productDetails.addPrepTypeToExistingSizeClass(
						SizeClassCode.OS, new PrepTypeCode[] { PrepTypeCode.HD });
			} else {
				productDetails.addSizeClass(SizeClassCode.OS, new PrepTypeCode[] { PrepTypeCode.HD });
			}
			if (productDetails.getSizeClasses().contains(SizeClassCode.STD)) {
				productDetails.addPrepTypeToExistingSizeClass(
						SizeClassCode.STD, new PrepTypeCode[] { PrepTypeCode.HD });
			} else {
				productDetails.addSizeClass(SizeClassCode.STD, new PrepTypeCode[] { PrepTypeCode.HD });
			}

			if (!productDetails.doesPrepTypeExist(PrepTypeCode.HDLOC)) {
				productDetails.addPrepType(new PrepTypeDetails(PrepTypeCode.HDLOC,
						new PreSortCode[] {}));
			}
			if (productDetails.getSizeClasses().contains(SizeClassCode.NA)) {
				productDetails.addPrepTypeToExistingSizeClass(
						SizeClassCode.NA, new PrepTypeCode[] { PrepTypeCode.HDLOC });
			} else {
				productDetails.addSizeClass(SizeClassCode.NA, new PrepTypeCode[] { PrepTypeCode.HDLOC });
			}
		}

		logger.debug("getProductDetails() - Found ProductDetails = {}",
				productDetails);

		return productDetails;
	}

	@Override
	public void prefetch(Prefetchable.FetchedOnEvent onEvent) {
		// Runs only for the successful-login event; it loads SHP option details and SHP products
		// and discards the results.
		if (Prefetchable.FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
			ProductCategory shp = new ProductCategory("SHP");
			getAllOptionDetails(shp);
			getProducts(shp);
		}
	}

	@Override
	public ProductId getPSIDByArticle(String articleNum) throws Exception {
		Product product = null;
		// A null article number skips the DAO; null is returned then, and also when the DAO finds
		// no product.
		if (articleNum != null) {
			product = productDao.getPSIDByArticle(articleNum);
		}
		return product != null ? product.getId() : null;
	}

	/**
	 * The autowired setter replaces the default SimpleEntityFetcherService set on the field.
	 */
	@Autowired
	public void setEntityFetcherService(
			EntityFetcherService<OptionCode, OptionDetails> entityFetcherService) {
		this.entityFetcherService = entityFetcherService;
	}

	@Override
	public boolean isIntlProductValidForMode2(Set<ProductFamily> productFamilies) {
		// True when the set lacks the INT family and false when it contains it; a null set throws
		// NullPointerException.
		if (!productFamilies.contains(RuleConstants.INT)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isIntlProductValidForMode3(Set<ProductFamily> productFamilies) {
		// Same test as above, against the FAM_INT_SP family.
		if (!productFamilies.contains(RuleConstants.FAM_INT_SP)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isUSProductValidForMode3(Set<ProductFamily> productFamilies) {
		// Same test, against the FAM_USA_SP family.
		if (!productFamilies.contains(RuleConstants.FAM_USA_SP)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isUSProductValidForMode2(Set<ProductFamily> productFamilies) {
		// Same test, against the US family.
		if (!productFamilies.contains(RuleConstants.US)) {
			return true;
		}
		return false;
	}

	public boolean isCommercialCustomsCleared(ProductCategory productCategory,ProductId productId) {
		Collection<Product> products = productDao.getCCClearedProduct(productCategory);
		// A null list from the DAO means the product is treated as not cleared.
		if (products != null) {
			// The probe Product carries only the id, with null as its second argument; whether
			// contains matches depends on how Product.equals treats that null field.
			Product cCClearedProduct = new Product(productId, null);
			return products.contains(cCClearedProduct);
		} else {
			return false;
		}
	}

	public boolean isDeliveredTonightAvailable(PostalCode origin,PostalCode destination) {
		return productDao.isDeliveredTonightAvailable(origin, destination);
	}

	public boolean isDeliveredTonightAvailable(CustomerId custId,ContractId contractId) {
		return productDao.isDeliveredTonightAvailable(custId, contractId);
	}

	/**
	 * Checks Delivered tonight availability from the origin only; no
	 * destination is passed on.
	 */
	public boolean isDeliveredTonightAvailable(PostalCode origin) {
		return productDao.isDeliveredTonightAvailable(origin, null);
	}
}

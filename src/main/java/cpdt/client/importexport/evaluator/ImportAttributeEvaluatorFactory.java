/*
 * Holds one shared registry of import evaluators, filled in the constructor. Generic evaluators
 * are keyed by the simple class name of each attribute type, and field-specific ones by attribute
 * name. Lookups try the attribute's name first and fall back to its class name, so a name entry
 * overrides the type default for that one field. Two setters reach into fixed entries to hand
 * services to the country-code and article evaluators, and entries can be added or replaced at run
 * time.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.evaluator.dr.Email2NotificationEvaluator;
import cpdt.client.importexport.evaluator.dr.EmailNotificationEvaluator;
import cpdt.client.importexport.evaluator.dr.ItemIdEvaluator;
import cpdt.client.importexport.evaluator.dr.PaymentMethodEvaluator;
import cpdt.client.importexport.evaluator.dr.PhysicalSizeEvaluator;
import cpdt.client.importexport.evaluator.dr.PhysicalWeightEvaluator;
import cpdt.client.importexport.evaluator.dr.ServiceEvaluator;
import cpdt.client.product.service.ProductService;
import cpdt.domain.geography.CountrySource;
import cpdt.domain.imp.BooleanAttribute;
import cpdt.domain.imp.DateAttribute;
import cpdt.domain.imp.DecimalAttribute;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.IntegerAttribute;
import cpdt.domain.imp.StringAttribute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImportAttributeEvaluatorFactory {
    /**
     * Created eagerly when the class loads, so every caller of instance() shares the same map and
     * the same evaluator objects.
     */
    private static ImportAttributeEvaluatorFactory singleton = new ImportAttributeEvaluatorFactory();

    public static ImportAttributeEvaluatorFactory instance() {
        return singleton;
    }

    /**
     * Instance field initialisers run before this body, so map already exists here even though it
     * is declared at the end of the class.
     */
    private ImportAttributeEvaluatorFactory() {
        map.put(BooleanAttribute.class.getSimpleName(), new BooleanAttributeEvaluator());
        map.put(DecimalAttribute.class.getSimpleName(), new DecimalAttributeEvaluator());
        map.put(IntegerAttribute.class.getSimpleName(), new IntegerAttributeEvaluator());
        map.put(StringAttribute.class.getSimpleName(), new StringAttributeEvaluator());
        map.put(DateAttribute.class.getSimpleName(), new DateAttributeEvaluator());

        // Evaluators for named attributes
        map.put("composite-contact-name", new CompositeContactNameEvaluator());
        map.put("country-code", new CountryCodeEvaluator());
        map.put("dr.payment-method", new PaymentMethodEvaluator());

        map.put("dr.sapArticle", new ServiceEvaluator());
        
        map.put("composite-Email-Address", new EmailNotificationEvaluator());
        map.put("composite-Email-Address2", new Email2NotificationEvaluator());
        
        // Province/state is uppercased
        map.put("prov-state", new StringAttributeToUppercaseEvaluator());
        
        map.put("postal-zip-code", new PostalCodeEvaluator());
        
        map.put("weight", new PhysicalWeightEvaluator());
        map.put("item-id", new ItemIdEvaluator());
        // One size evaluator shared by height, length and width
        final PhysicalSizeEvaluator sizeEvaluator = new PhysicalSizeEvaluator();
        // All three keys hold the same object, so anything set on it applies to height, length and
        // width alike.
        map.put("height", sizeEvaluator);
        map.put("length", sizeEvaluator);
        map.put("width", sizeEvaluator);
        
    }

    /**
     * For example, a StringAttribute named "prov-state" gets the uppercasing evaluator, while one
     * named "city" falls back to the "StringAttribute" entry. Null is returned when neither key is
     * present, and a null name makes the ConcurrentHashMap lookup throw NullPointerException.
     */
    public ImportAttributeEvaluator getImportAttributeEvaluator(ImportAttribute attr) {
        ImportAttributeEvaluator evaluator = map.get(attr.getName());
        if (evaluator == null)
            evaluator = map.get(attr.getClass().getSimpleName());
        return evaluator;
    }

    /**
     * Replaces any evaluator already under the same key. Replacing "country-code" or
     * "dr.sapArticle" with another type makes the casts in the setters below throw
     * ClassCastException.
     */
    public void addImportAttributeEvaluator(String attrName, ImportAttributeEvaluator evaluator) {
        map.put(attrName, evaluator);
    }

    public void setCountrySource(CountrySource countrySource) {
        CountryCodeEvaluator evaluator = (CountryCodeEvaluator)map.get("country-code");
        evaluator.setCountrySource(countrySource);
    }

    public void setProductService(ProductService productService) {
        ServiceEvaluator evaluator = (ServiceEvaluator)map.get("dr.sapArticle");
        evaluator.setProductService(productService);
    }

    private Map<String,ImportAttributeEvaluator> map = new ConcurrentHashMap<String,ImportAttributeEvaluator>();
}

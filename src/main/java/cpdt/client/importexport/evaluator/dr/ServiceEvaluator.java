/*
 * Turns an imported string field into a product service identifier. The base evaluator's value is
 * zero-padded to 18 characters, looked up through the injected ProductService, and the
 * identifier's string form is returned. Any lookup failure becomes an ImportException that names
 * the one-based column.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.ImportException;
import cpdt.client.importexport.evaluator.StringAttributeEvaluator;
import cpdt.client.product.service.ProductService;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceEvaluator extends StringAttributeEvaluator
{
    
    private final Logger logger = LoggerFactory.getLogger(ServiceEvaluator.class);
    /**
     * Must be set with setProductService before evaluate runs; otherwise the lookup throws, and
     * that is reported as an unresolved value.
     */
    private ProductService productService;

    @Override
    public String evaluate(ImportTemplate template, StringAttribute attribute, String[] fields)
    {
        String value = super.evaluate(template, attribute, fields);
        
        // Values of 18 or more characters are left as they are, while "123" becomes fifteen zeros
        // followed by 123.
        value = StringUtils.leftPad(value, 18, '0');
        try
        {
            value = productService.getPSIDByArticle(value.trim()).toString();
        }
        catch (Exception e)
        {
            logger.debug("evaluate() : [ {} ] cannot be resolved to product service.", value);
            int index = template.getMappedFieldIndexForFileOutput(attribute);
            // The mapped field index is zero-based, so one is added to report the column number as
            // a user counts it.
            String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index+1});
            throw new ImportException("#" + msg);
        }
        
        return value;
    }

    public void setProductService(ProductService productService)
    {
        this.productService = productService;
    }
    
}

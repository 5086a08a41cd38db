package cpdt.client.importexport.evaluator;

import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;

import org.apache.commons.lang.StringUtils;

/**
 * Builds one contact name from the template's title, first-name and last-name attributes, each
 * read by its own evaluator.
 */
public class CompositeContactNameEvaluator implements ImportAttributeEvaluator<StringAttribute> {

    @Override
    public String evaluate(ImportTemplate importTemplate, StringAttribute shippingAttribute,
            String[] fields) {
        // All three parts are validated before any is evaluated, so a bad part fails before any
        // formatting.
        this.validate(importTemplate, shippingAttribute, fields);
        
        ImportAttributeEvaluatorFactory evalFactory = ImportAttributeEvaluatorFactory.instance();
        
        ImportAttribute firstName = importTemplate.getNamedAttribute("first-name");
        ImportAttribute lastName = importTemplate.getNamedAttribute("last-name");
        ImportAttribute title = importTemplate.getNamedAttribute("title-name");
        
        ImportAttributeEvaluator firstNameEval = evalFactory.getImportAttributeEvaluator(firstName);
        ImportAttributeEvaluator lastNameEval = evalFactory.getImportAttributeEvaluator(lastName);
        ImportAttributeEvaluator titleEval = evalFactory.getImportAttributeEvaluator(title);
        
        String value = formatContactName(titleEval.evaluate(importTemplate, title, fields),
                    firstNameEval.evaluate(importTemplate, firstName, fields),
                    lastNameEval.evaluate(importTemplate, lastName, fields),
                    shippingAttribute.getMaxLength());
        
        // The combined name is checked again as a string attribute, with index -1 because it comes
        // from no single field.
        validate(shippingAttribute, value);
                
        return value.toString();
    }

    public void validate(StringAttribute shippingAttribute, String value) {
        StringAttributeEvaluator evaluator = new StringAttributeEvaluator();
        evaluator.validate(shippingAttribute, value, -1);
    }
    
    @Override
    public void validate(ImportTemplate importTemplate, StringAttribute shippingAttribute,
            String[] fields) {
        ImportAttributeEvaluatorFactory evalFactory = ImportAttributeEvaluatorFactory.instance();
    
        ImportAttribute firstName = importTemplate.getNamedAttribute("first-name");
        ImportAttribute lastName = importTemplate.getNamedAttribute("last-name");
        ImportAttribute title = importTemplate.getNamedAttribute("title-name");
    
        ImportAttributeEvaluator firstNameEval = evalFactory.getImportAttributeEvaluator(firstName);
        ImportAttributeEvaluator lastNameEval = evalFactory.getImportAttributeEvaluator(lastName);
        ImportAttributeEvaluator titleEval = evalFactory.getImportAttributeEvaluator(title);   
    
        firstNameEval.validate(importTemplate, firstName, fields);
        lastNameEval.validate(importTemplate, lastName, fields);
        titleEval.validate(importTemplate, title, fields);
    }


    /**
     * Formats the contact name. Initially formatted name includes title, first name
     * and last name. If the length of formatted name is more than max length,
     * then reduces the length of first name. If the length is still more than
     * max length, then sets the title as blank and cuts the name to max length.
     * 
     * @param title the contact title
     * @param fName the contact first name
     * @param lName the contact last name
     * @param length the maximum length of contact name
     * @return the formatted contact name
     */
    private String formatContactName(String title, String fName,
            String lName, int length) {
        // Example with length 10: "Dr", "Robert", "Jones" give "Dr Robert Jones" (15 characters).
        // Cutting the first name to "R" gives "Dr R Jones" (10), which fits.
        String formattedName = getContactName(title, fName, lName);
        
        if (StringUtils.length(formattedName) > length) {
            // A first name of one character or less is left as it is.
            if (StringUtils.length(fName) > 1) {
                String truncfName = StringUtils.left(fName, 1);
                formattedName = getContactName(title, truncfName, lName);
            }
            // If it is still too long, the title is dropped and the text is cut from the right, so
            // the end of the last name goes first. With length 6, "R Jones" becomes "R Jone".
            if (StringUtils.length(formattedName) > length) {
                String truncfName = StringUtils.left(fName, 1);
                formattedName = getContactName("", truncfName, lName);
                formattedName = StringUtils.left(formattedName, length);
            }
        }
            
        return formattedName;
    }
    
    
    /**
     * Contact name includes title, first name and last name.
     * 
     * @param title the contact title
     * @param fName the contact first name
     * @param lName the contact last name
     * @return the space-separated, trimmed contact name
     */
    private String getContactName(String title, String fName,
            String lName) {
        
        // Blank parts at the ends leave spaces that trim removes. A blank first name between a
        // title and a last name still leaves a double space, as in "Dr  Jones".
        StringBuilder value = new StringBuilder();
        value.append(title);
        value.append(' ');
        value.append(fName);
        value.append(' ');
        value.append(lName);
        return value.toString().trim();
    }
}

/*
 * Normalises a postal or zip code. The base string evaluator validates and extracts it, and the
 * result is trimmed and uppercased. When the row's country code is Canada, all whitespace is
 * removed, so " k1a 0b1 " becomes "K1A0B1".
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.common.CountryCode;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import org.apache.commons.lang.StringUtils;

public class PostalCodeEvaluator extends StringAttributeEvaluator {
    public String evaluate(ImportTemplate template, StringAttribute attribute, String[] fields) {
        String postal = super.evaluate(template, attribute, fields).trim().toUpperCase();
        if (StringUtils.isNotBlank(postal)) {
            // The country column is only consulted for non-blank codes, so a blank postal code
            // never needs a country.
            CountryCode cc = getCountryCode(template, fields);
            if (CountryCode.CANADA.equals(cc)) {
                // Canadian postal codes are stored without any whitespace
                postal = postal.replaceAll("\\s+", "");
            }
        }
        return postal;
    }

    /**
     * Raises CSV0007 for "country-code" when the template has no such attribute or leaves it
     * unmapped. Otherwise the country value comes from whatever evaluator the shared factory
     * returns for it, so that evaluator's checks apply here too.
     */
    private CountryCode getCountryCode(ImportTemplate template, String[] fields) {
        ImportAttribute countryCodeAttr = template.getNamedAttribute("country-code");
        if (countryCodeAttr == null) {
            String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{"country-code"});
            throw new ImportException('#' + msg);
        }
        int idx = template.getMappedFieldIndex(countryCodeAttr);
        if (idx < 0) {
            String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{"country-code"});
            throw new ImportException('#' + msg);
        }
        ImportAttributeEvaluator eval = ImportAttributeEvaluatorFactory.instance().getImportAttributeEvaluator(countryCodeAttr);
        return new CountryCode(eval.evaluate(template, countryCodeAttr, fields));
    }
}

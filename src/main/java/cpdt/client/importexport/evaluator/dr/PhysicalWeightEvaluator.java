/*
 * Cleans up a decimal weight value produced by the base evaluator: a non-blank result is parsed,
 * capped and reformatted, while a blank result is returned unchanged.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.evaluator.DecimalAttributeEvaluator;
import cpdt.domain.imp.DecimalAttribute;
import cpdt.domain.imp.ImportTemplate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class PhysicalWeightEvaluator extends DecimalAttributeEvaluator
{
    
    /**
     * US symbols force a dot as the decimal separator whatever the default locale, and the pattern
     * keeps at most two fraction digits, so 12.50 becomes 12.5.
     */
    private static final DecimalFormat DF = new DecimalFormat("####0.##", new DecimalFormatSymbols(Locale.US));
    
    @Override
    public String evaluate(ImportTemplate template, DecimalAttribute attribute, String[] fields)
    {
        String vStr = super.evaluate(template, attribute, fields);
        
        if(StringUtils.isNotBlank(vStr))
        {
            double val = Double.parseDouble(vStr);
            // Only the upper bound is capped, so 123456 becomes 99999.99; negative values pass
            // through.
            val = val > 99999.99 ? 99999.99 : val;
            vStr = DF.format(val);
        }
        
        return vStr;
    }
}

package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.evaluator.DecimalAttributeEvaluator;
import cpdt.domain.imp.DecimalAttribute;
import cpdt.domain.imp.ImportTemplate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * This is a custom import evaluator. This evaluator caps any value greater than 999.9 at 999.9 and formats the value to 
 * contain at most one digit after the decimal.
 */
public class PhysicalSizeEvaluator extends DecimalAttributeEvaluator {
	/**
	 * At least one integer digit and at most one decimal digit. 12.0 formats as "12" and 0.5 as
	 * "0.5".
	 */
	private static final DecimalFormat DF = new DecimalFormat("##0.#", DecimalFormatSymbols.getInstance(Locale.US));
	
	

	public String evaluate(ImportTemplate template, DecimalAttribute attribute,
			String[] fields) {
		String vStr = super.evaluate(template, attribute, fields);
		if(StringUtils.isNotBlank(vStr)){
			// The cap applies before formatting, so 1500 becomes "999.9". There is no lower bound.
			double val = Double.parseDouble(vStr);
			val = val > 999.9 ? 999.9 : val;
			vStr = DF.format(val);
		}
		return vStr;
	}

}

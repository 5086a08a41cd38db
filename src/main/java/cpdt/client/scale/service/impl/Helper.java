/*
 * Static pound-to-kilogram conversion, multiplying by the exact factor 0.45359237 kilograms per
 * pound.
 */
package cpdt.client.scale.service.impl;

import java.math.BigDecimal;

public class Helper
{

    private static final BigDecimal POUND_TO_KG = BigDecimal.valueOf(0.45359237);

    private Helper()
    {
    }

    public static BigDecimal convertPoundsToKG(BigDecimal pound)
    {
        return pound.multiply(POUND_TO_KG);
    }
}

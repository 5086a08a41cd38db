/*
 * Supplies the full list of predefined goods.
 */
package cpdt.domain.common;

import java.util.List;

public interface PredefinedGoodSource {

    List<PredefinedGood> getPredefinedGoods();
}

/*
 * Declares five lookups, each taking one kind of code (prepaid scope, prep type, presort, product
 * group or size class) and returning the matching domain object, leaving to an implementation
 * where each object comes from.
 */
package cpdt.client.desc.service;

import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.PrepaidScope;
import cpdt.domain.common.PrepaidScopeCode;
import cpdt.domain.common.ProductGroup;
import cpdt.domain.common.ProductGroupCode;
import cpdt.domain.common.SizeClass;
import cpdt.domain.common.SizeClassCode;
import cpdt.domain.product.PreSort;
import cpdt.domain.product.PrepType;

public interface DescriptionSource {

  public PrepaidScope getPrepaidScope(PrepaidScopeCode code);

  public PrepType getPrepType(PrepTypeCode code);

  public PreSort getPreSort(PreSortCode code);

  public ProductGroup getProductGroup(ProductGroupCode code);

  public SizeClass getSizeClass(SizeClassCode code);
}

/*
 * Answers each DescriptionSource lookup by passing the code unchanged to one of five
 * DescriptionDao fields, one per code type, and returning whatever that DAO gives back, with no
 * caching or checks of its own. The DAOs arrive only through setters, so each setter must run
 * before the matching getter is called; a getter whose DAO was never set throws
 * NullPointerException.
 */
package cpdt.client.desc.service.impl;

import cpdt.client.desc.dao.DescriptionDao;
import cpdt.client.desc.service.DescriptionSource;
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

/**
 * A simple implementation of {@link DescriptionSource}.
 */
public class DescriptionSourceImpl implements DescriptionSource {

  /**
   * Each field stays null until its own setter runs; the five are independent, so wiring one
   * leaves the other lookups unusable.
   */
  private DescriptionDao<SizeClassCode, SizeClass> sizeClassDescriptionDao;
  private DescriptionDao<PrepaidScopeCode, PrepaidScope> prepaidScopeDescriptionDao;
  private DescriptionDao<PrepTypeCode, PrepType> prepTypeDescriptionDao;
  private DescriptionDao<PreSortCode, PreSort> preSortDescriptionDao;
  private DescriptionDao<ProductGroupCode, ProductGroup> productGroupDescriptionDao;

  public PrepaidScope getPrepaidScope(PrepaidScopeCode code) {
    return prepaidScopeDescriptionDao.get(code);
  }

  public PrepType getPrepType(PrepTypeCode code) {
    return prepTypeDescriptionDao.get(code);
  }

  public PreSort getPreSort(PreSortCode code) {
    return preSortDescriptionDao.get(code);
  }

  public ProductGroup getProductGroup(ProductGroupCode code) {
    return productGroupDescriptionDao.get(code);
  }

  public SizeClass getSizeClass(SizeClassCode code) {
    return sizeClassDescriptionDao.get(code);
  }

  /**
   * Setters replace the DAO reference outright, so calling one again sends every later lookup of
   * that code type to the new DAO.
   */
  public void setSizeClassDescriptionDao(DescriptionDao<SizeClassCode, SizeClass> dao) {
    sizeClassDescriptionDao = dao;
  }

  public void setPrepaidScopeDescriptionDao(DescriptionDao<PrepaidScopeCode, PrepaidScope> dao) {
    prepaidScopeDescriptionDao = dao;
  }

  public void setPrepTypeDescriptionDao(DescriptionDao<PrepTypeCode, PrepType> dao) {
    prepTypeDescriptionDao = dao;
  }

  public void setPreSortDescriptionDao(DescriptionDao<PreSortCode, PreSort> dao) {
    preSortDescriptionDao = dao;
  }

  public void setProductGroupDescriptionDao(DescriptionDao<ProductGroupCode, ProductGroup> dao) {
    productGroupDescriptionDao = dao;
  }
}

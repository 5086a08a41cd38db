/*
 * Holds the criteria of an outlet search: rule, site, product, size class, prep type, presort
 * code, deposit date, piece, container and monoskid counts, province, city, postal code, mobo and
 * a maximum distance in kilometres. Only product, deposit date, piece count, province, city and
 * postal code have setters here; the other criteria only have getters.
 */
package cpdt.domain.outlet;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.RegionCode;
import cpdt.domain.common.SizeClassCode;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria for an outlet search; a null criterion is left out of the search.
 */
public class OutletFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private InductionRuleId ruleId;
    private OutletSiteId siteId;
    private ProductId productId;
    private SizeClassCode sizeClassCode;
    private PrepTypeCode prepTypeCode;
    private PreSortCode preSortCode;
    /**
     * The Date is stored and returned as the same mutable object, so a caller changing it
     * afterwards changes this filter too.
     */
    private Date depositDate;
    /**
     * The counts and the distance are Integer rather than int, so a null can mark a count that was
     * never given.
     */
    private Integer pieceCount;
    private Integer containerCount;
    private Integer monoskidCount;
    private RegionCode provinceCode;
    private String city;
    private PostalCode postalCode;
    private CustomerId mobo;
    private Integer maxDistanceKm;

    public InductionRuleId getRuleId() {
        return ruleId;
    }

    public OutletSiteId getSiteId() {
        return siteId;
    }

    public ProductId getProductId() {
        return productId;
    }

    public void setProductId(ProductId productId) {
        this.productId = productId;
    }

    public SizeClassCode getSizeClassCode() {
        return sizeClassCode;
    }

    public PrepTypeCode getPrepTypeCode() {
        return prepTypeCode;
    }

    public PreSortCode getPreSortCode() {
        return preSortCode;
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        this.depositDate = depositDate;
    }

    public Integer getPieceCount() {
        return pieceCount;
    }

    public void setPieceCount(Integer pieceCount) {
        this.pieceCount = pieceCount;
    }

    public Integer getContainerCount() {
        return containerCount;
    }

    public Integer getMonoskidCount() {
        return monoskidCount;
    }

    public RegionCode getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(RegionCode provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public PostalCode getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(PostalCode postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Reads the mobo field; the getter name differs in case from the field name.
     */
    public CustomerId getMOBO() {
        return mobo;
    }

    public Integer getMaxDistanceKm() {
        return maxDistanceKm;
    }
}

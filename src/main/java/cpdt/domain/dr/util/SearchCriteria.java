/*
 * Collects the optional filters of a delivery request search: customer, reconciliation date range,
 * keywords, service, cost centre, job name and id, category, region, and recipient name, company
 * and reference.
 */
package cpdt.domain.dr.util;

import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.RegionCode;

import java.io.Serializable;
import java.util.Date;

/**
 * Delivery request search; a null property does not restrict the search.
 */
public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private CustomerId moboCustomerId;
    /**
     * fromReconDate and toReconDate bound the reconciliation date; either may be null, which
     * leaves that side open. The getters return the stored Date instances, so changing one changes
     * these criteria.
     */
    private Date fromReconDate;
    private Date toReconDate;
    private String keywords;
    /**
     * service, costCentre, jobName, productCategory, region, name and company have no setters
     * here; they stay null, and so do not restrict the search, unless deserialisation fills them.
     */
    private ProductId service;
    private CostCentreId costCentre;
    private String jobName;
    private JobId jobId;
    private ProductCategory productCategory;
    private RegionCode region;
    private String name;
    private String company;
    private String reference1;

    public CustomerId getMoboCustomerId() {
        return moboCustomerId;
    }

    public void setMoboCustomerId(CustomerId moboCustomerId) {
        this.moboCustomerId = moboCustomerId;
    }

    public Date getFromReconDate() {
        return fromReconDate;
    }

    public void setFromReconDate(Date fromReconDate) {
        this.fromReconDate = fromReconDate;
    }

    public Date getToReconDate() {
        return toReconDate;
    }

    public void setToReconDate(Date toReconDate) {
        this.toReconDate = toReconDate;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public ProductId getService() {
        return service;
    }

    public CostCentreId getCostCentre() {
        return costCentre;
    }

    public String getJobName() {
        return jobName;
    }

    public JobId getJobId() {
        return jobId;
    }

    public void setJobId(JobId jobId) {
        this.jobId = jobId;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public RegionCode getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getReference1() {
        return reference1;
    }

    public void setReference1(String reference1) {
        this.reference1 = reference1;
    }
}

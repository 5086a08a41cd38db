package cpdt.domain.product;

import cpdt.domain.common.ItemType;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.SizeClassCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Details of a product: its options, its size classes with the prep types allowed in each, the
 * pre-sorts of each prep type, and the dimension limits per size class and prep type.
 */
public class ProductDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private ItemType itemType;
    private Limitations limitations;
    private List<Limitations> productLimitations;
    private Map<SizeClassCode, List<PrepTypeCode>> sizeClasses;
    private List<PrepTypeDetails> prepTypes;
    private List<ProductOption> productOptions;
    private List<ProductOption> itemOptions;

    public ItemType getItemType() {
        return itemType;
    }

    public Limitations getLimitations() {
        return limitations;
    }

    public List<Limitations> getProductLimitations() {
        return productLimitations != null ? productLimitations : Collections.<Limitations>emptyList();
    }

    /**
     * The first limits given for the size class, whatever their prep type; null if there are none.
     */
    public Limitations getProductLimitations(SizeClassCode sizeClass) {
        for (Limitations l : getProductLimitations()) {
            if (sizeClass.equals(l.getSizeClass())) {
                return l;
            }
        }
        return null;
    }

    /**
     * The limits of the size class for the prep type, or the size class's limits that name no prep
     * type; null if there are none.
     */
    public Limitations getProductLimitations(SizeClassCode sizeClass, PrepTypeCode prepType) {
        Limitations any = null;
        for (Limitations l : getProductLimitations()) {
            if (sizeClass.equals(l.getSizeClass())) {
                if (prepType.equals(l.getPrepType())) {
                    return l;
                }
                if (l.getPrepType() == null && any == null) {
                    any = l;
                }
            }
        }
        return any;
    }

    public Collection<SizeClassCode> getSizeClasses() {
        return sizeClasses != null ? sizeClasses.keySet() : Collections.<SizeClassCode>emptySet();
    }

    /**
     * The prep types allowed in the size class, in the order given; empty for an unknown size class.
     */
    public List<PrepTypeDetails> getPrepTypes(SizeClassCode sizeClass) {
        List<PrepTypeDetails> result = new ArrayList<PrepTypeDetails>();
        List<PrepTypeCode> codes = sizeClasses != null ? sizeClasses.get(sizeClass) : null;
        if (codes != null) {
            for (PrepTypeCode code : codes) {
                PrepTypeDetails details = findPrepType(code);
                if (details != null) {
                    result.add(details);
                }
            }
        }
        return result;
    }

    /**
     * The pre-sorts of the prep type; empty for an unknown prep type.
     */
    public List<PreSortCode> getPreSorts(PrepTypeCode prepType) {
        PrepTypeDetails details = findPrepType(prepType);
        if (details == null || details.getPreSorts() == null) {
            return new ArrayList<PreSortCode>();
        }
        return new ArrayList<PreSortCode>(Arrays.asList(details.getPreSorts()));
    }

    public boolean doesPrepTypeExist(PrepTypeCode prepType) {
        return findPrepType(prepType) != null;
    }

    public void addPrepType(PrepTypeDetails prepType) {
        if (prepTypes == null) {
            prepTypes = new ArrayList<PrepTypeDetails>();
        }
        prepTypes.add(prepType);
    }

    /**
     * Adds the size class with these prep types, replacing the size class if it was there.
     */
    public void addSizeClass(SizeClassCode sizeClass, PrepTypeCode[] prepTypeCodes) {
        if (sizeClasses == null) {
            sizeClasses = new LinkedHashMap<SizeClassCode, List<PrepTypeCode>>();
        }
        sizeClasses.put(sizeClass, new ArrayList<PrepTypeCode>(Arrays.asList(prepTypeCodes)));
    }

    /**
     * Adds the prep types the size class does not have yet; does nothing for an unknown size class.
     */
    public void addPrepTypeToExistingSizeClass(SizeClassCode sizeClass, PrepTypeCode[] prepTypeCodes) {
        List<PrepTypeCode> codes = sizeClasses != null ? sizeClasses.get(sizeClass) : null;
        if (codes == null) {
            return;
        }
        for (PrepTypeCode code : prepTypeCodes) {
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
    }

    public Collection<ProductOption> getProductOptions() {
        return productOptions != null ? productOptions : Collections.<ProductOption>emptyList();
    }

    public Collection<ProductOption> getItemOptions() {
        return itemOptions != null ? itemOptions : Collections.<ProductOption>emptyList();
    }

    private PrepTypeDetails findPrepType(PrepTypeCode code) {
        if (prepTypes != null) {
            for (PrepTypeDetails details : prepTypes) {
                if (code.equals(details.getCode())) {
                    return details;
                }
            }
        }
        return null;
    }
}

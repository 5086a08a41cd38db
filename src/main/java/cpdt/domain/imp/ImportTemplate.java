package cpdt.domain.imp;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Describes a CSV import file: its format, the attributes expected, and the column (0-based) each
 * attribute is read from.
 */
public class ImportTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The kind of entity a template imports; toString() is sent as the entityType query value.
     */
    public enum ImportEntityType {
        Address,
        CostCentre,
        PredefinedGood,
        DeliveryRequest
    }

    private ImportTemplateId id;
    /** Predefined (legacy) templates are matched against import files automatically. */
    private boolean predefined;
    /** Records of a no-conversion template are only validated, not turned into entities. */
    private boolean noConversion;
    private char delimiter;
    private char quoteChar;
    private char commentChar;
    private int skipLines;
    private List<ImportAttribute> expectedAttributes;
    /** Column of each mapped attribute, by attribute name. */
    private Map<String, Integer> fieldIndexes;

    public ImportTemplateId getId() {
        return id;
    }

    public void setId(ImportTemplateId id) {
        this.id = id;
    }

    public boolean isPredefined() {
        return predefined;
    }

    public boolean isNoConversion() {
        return noConversion;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public char getQuoteChar() {
        return quoteChar;
    }

    public void setQuoteChar(char quoteChar) {
        this.quoteChar = quoteChar;
    }

    public char getCommentChar() {
        return commentChar;
    }

    public int getSkipLines() {
        return skipLines;
    }

    public Iterable<ImportAttribute> getExpectedAttributes() {
        return expectedAttributes != null ? expectedAttributes : Collections.<ImportAttribute>emptyList();
    }

    public void setExpectedAttributes(List<ImportAttribute> expectedAttributes) {
        this.expectedAttributes = expectedAttributes;
    }

    /**
     * The expected attribute with this name, or null.
     */
    public ImportAttribute getNamedAttribute(String name) {
        for (ImportAttribute attribute : getExpectedAttributes()) {
            if (name.equals(attribute.getName())) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * The 0-based column the attribute is read from, or -1 when it is not mapped.
     */
    public int getMappedFieldIndex(ImportAttribute attribute) {
        Integer index = fieldIndexes != null ? fieldIndexes.get(attribute.getName()) : null;
        return index != null ? index : -1;
    }

    /**
     * The column of the attribute as reported in the error file: the same 0-based index.
     */
    public int getMappedFieldIndexForFileOutput(ImportAttribute attribute) {
        return getMappedFieldIndex(attribute);
    }
}

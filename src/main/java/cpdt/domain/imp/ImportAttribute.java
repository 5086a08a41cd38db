package cpdt.domain.imp;

import java.io.Serializable;

/**
 * An attribute an import template expects. Evaluators are looked up by the subclass's simple name.
 */
public abstract class ImportAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /** Absolute XPath of the element the value goes into; blank when the attribute is only validated. */
    private String tagName;
    private boolean mandatory;
    /** Derived attributes are evaluated even when they have no column of their own. */
    private boolean derivedAttribute;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isDerivedAttribute() {
        return derivedAttribute;
    }
}

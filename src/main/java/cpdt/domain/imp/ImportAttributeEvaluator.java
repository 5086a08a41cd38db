package cpdt.domain.imp;

/**
 * Checks and converts the value of one attribute in a CSV record, using the column the template
 * maps the attribute to.
 */
public interface ImportAttributeEvaluator<A extends ImportAttribute> {

    /**
     * Validates, then returns the value to put into the entity's XML ("" for an empty value).
     */
    String evaluate(ImportTemplate template, A attribute, String[] fields);

    void validate(ImportTemplate template, A attribute, String[] fields);
}

/*
 * Builds import templates from XML and runs each attribute's evaluator on a row of fields. It
 * checks the converted value or the ImportException message for string, number, flag, date,
 * country, postal code and service attributes. A template maps attribute names to 0-based field
 * indexes, and messages report those indexes as 1-based columns.
 */
package cpdt.client.importexport.evaluator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.importexport.ImportException;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.mapper.JavaXMLMapper;

import org.junit.jupiter.api.Test;

class ImportAttributeEvaluatorTest {

    /**
     * Element name for a string attribute, used as the XML tag in attribute().
     */
    private static final String STRING = "cpdt.domain.imp.StringAttribute";

    @Test
    void stringValuesAreCheckedForLengthPatternAndMapping() {
        // "code" is field 0 and "name" is field 1; "unmapped" has no field index.
        ImportTemplate template = template(
                attribute(STRING, "code", "<mandatory>true</mandatory><minLength>2</minLength><maxLength>4</maxLength>"
                        + "<validValuePattern>[A-Z-]*</validValuePattern><emptyValuePattern>-+</emptyValuePattern>")
                + attribute(STRING, "name", "<maxLength>3</maxLength><truncateToFit>true</truncateToFit>")
                + attribute(STRING, "unmapped", "<mandatory>true</mandatory>"), "code", "name");

        assertEquals("AB", evaluate(template, "code", "AB", "x"));
        // "---" matches the empty-value pattern, so it counts as an empty value and yields "".
        assertEquals("", evaluate(template, "code", "---", "x"));
        // "A" is under minLength 2, "ABCDE" is over maxLength 4, and "ab" fails the pattern
        // [A-Z-]*. All three give the same message.
        assertEquals("#CSV0004 Invalid value in column 1", reject(template, "code", "A", "x"));
        assertEquals("#CSV0004 Invalid value in column 1", reject(template, "code", "ABCDE", "x"));
        assertEquals("#CSV0004 Invalid value in column 1", reject(template, "code", "ab", "x"));
        // With truncateToFit, "London" is cut to maxLength 3 instead of being rejected.
        assertEquals("Lon", evaluate(template, "name", "AB", "London"));
        assertEquals("#CSV0007 Mandatory field unmapped is not mapped or has no value", reject(template, "unmapped", "AB"));
        ImportTemplate shifted = template(attribute(STRING, "code", "<mandatory>true</mandatory><maxLength>4</maxLength>"),
                "skipped", "code");
        // "code" is mapped to field 1, but the row has only field 0, so the line lacks column 2.
        assertEquals("#CSV0006 Mandatory column 2 missing from the line", reject(shifted, "code", "AB"));
        ImportTemplate names = template(attribute(STRING, "title-name", "<maxLength>44</maxLength>")
                + attribute(STRING, "first-name", "<maxLength>44</maxLength>") + attribute(STRING, "last-name", "<maxLength>44</maxLength>")
                + attribute(STRING, "composite-contact-name", "<maxLength>44</maxLength>"), "first-name", "last-name", "composite-contact-name");
        // The composite name's own field is empty, so the value is built from the first and last
        // names joined by a space.
        assertEquals("Robert Jones", evaluate(names, "composite-contact-name", "Robert", "Jones", ""));
    }

    @Test
    void numbersFlagsAndDatesAreCheckedAndConverted() {
        // count must be 1 to 9, value 0.0 to 99.5, flag is true when it matches "y" or "yes", and
        // a date is eight digits.
        ImportTemplate template = template(
                attribute("cpdt.domain.imp.IntegerAttribute", "count", "<mandatory>true</mandatory><minValue>1</minValue><maxValue>9</maxValue>")
                + attribute("cpdt.domain.imp.DecimalAttribute", "value", "<minValue>0.0</minValue><maxValue>99.5</maxValue>")
                + attribute("cpdt.domain.imp.BooleanAttribute", "flag", "<pattern>(?i)y|yes</pattern><validValuePattern>(?i)y|yes|n|no</validValuePattern>")
                + attribute("cpdt.domain.imp.DateAttribute", "date", "<pattern>\\d{8}</pattern><validValuePattern>\\d{8}</validValuePattern>"),
                "count", "value", "flag", "date");

        String[] row = {"3", "12.5", "Yes", "20240301"};
        assertEquals("3", evaluate(template, "count", row));
        // A leading space is trimmed before the range check.
        assertEquals("3", evaluate(template, "count", " 3", "12.5", "Yes", "20240301"));
        assertEquals("12.5", evaluate(template, "value", row));
        assertEquals("true", evaluate(template, "flag", row));
        // The eight digits "20240301" are returned in the form "2024-03-01".
        assertEquals("2024-03-01", evaluate(template, "date", row));
        // A one-field row has no field for "flag", which is not mandatory, so the result is "".
        assertEquals("", evaluate(template, "flag", "3"));
        assertEquals("#CSV0004 Invalid value in column 1", reject(template, "count", "10", "1", "n", ""));
        // A blank mandatory value gives CSV0005 rather than the invalid-value error.
        assertEquals("#CSV0005 Missing mandatory value in column 1", reject(template, "count", " ", "1", "n", ""));
        // 100 is above the 99.5 maximum.
        assertEquals("#CSV0004 Invalid value in column 2", reject(template, "value", "1", "100", "n", ""));
        assertEquals("#CSV0004 Invalid value in column 3", reject(template, "flag", "1", "1", "maybe", ""));
        // Dashes break the eight-digit pattern.
        assertEquals("#CSV0004 Invalid value in column 4", reject(template, "date", "1", "1", "n", "2024-03-01"));
    }

    @Test
    void countriesPostalCodesAndServicesAreLookedUp() {
        // Starts the shared test program first, because these attributes are checked against data
        // the program looks up.
        TestProgram.context();
        ImportTemplate template = template(
                attribute(STRING, "country-code", "<mandatory>true</mandatory><minLength>2</minLength><maxLength>3</maxLength>")
                + attribute(STRING, "postal-zip-code", "<maxLength>10</maxLength>")
                + attribute(STRING, "dr.sapArticle", "<maxLength>18</maxLength>"), "country-code", "postal-zip-code", "dr.sapArticle");

        // " ca" is trimmed and upper-cased to "CA".
        assertEquals("CA", evaluate(template, "country-code", " ca", "k1a 0b1", "12345"));
        // A Canadian postal code is upper-cased and its space removed, while the US value "90 210"
        // in the next line is returned unchanged.
        assertEquals("K1A0B1", evaluate(template, "postal-zip-code", " ca", "k1a 0b1", "12345"));
        assertEquals("90 210", evaluate(template, "postal-zip-code", "US", "90 210", "12345"));
        assertEquals("#CSV0003 Invalid country code in column 1", reject(template, "country-code", "ZZ", "", ""));
        // The service value "12345" is mapped to "DOM.EP", and an unknown value such as "999" is
        // rejected.
        assertEquals("DOM.EP", evaluate(template, "dr.sapArticle", "CA", "", "12345"));
        assertEquals("#CSV0004 Invalid value in column 3", reject(template, "dr.sapArticle", "CA", "", "999"));
    }

    @SuppressWarnings("unchecked")
    private static String evaluate(ImportTemplate template, String name, String... fields) {
        ImportAttribute attribute = template.getNamedAttribute(name);
        return ImportAttributeEvaluatorFactory.instance().getImportAttributeEvaluator(attribute)
                .evaluate(template, attribute, fields);
    }

    private static String reject(ImportTemplate template, String name, String... fields) {
        // Returns the ImportException message so tests can compare the error code and column.
        return assertThrows(ImportException.class, () -> evaluate(template, name, fields)).getMessage();
    }

    /**
     * Wraps the name and settings in an element named after the attribute type, e.g. STRING and
     * "code" give a StringAttribute element.
     */
    private static String attribute(String type, String name, String settings) {
        return "<" + type + "><name>" + name + "</name>" + settings + "</" + type + ">";
    }

    /** A comma-separated template of the attributes, the named ones mapped to columns 1, 2, ... */
    private static ImportTemplate template(String attributes, String... columns) {
        // For example, columns "code", "name" become entries code→0 and name→1.
        StringBuilder xml = new StringBuilder("<cpdt.domain.imp.ImportTemplate><delimiter>,</delimiter>"
                + "<expectedAttributes>" + attributes + "</expectedAttributes><fieldIndexes>");
        for (int i = 0; i < columns.length; i++) {
            xml.append("<entry><string>").append(columns[i]).append("</string><int>").append(i).append("</int></entry>");
        }
        // JavaXMLMapper turns XML whose root element is the class name back into an
        // ImportTemplate.
        return (ImportTemplate) new JavaXMLMapper().getObject(xml + "</fieldIndexes></cpdt.domain.imp.ImportTemplate>");
    }
}

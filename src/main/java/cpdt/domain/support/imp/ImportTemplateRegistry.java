package cpdt.domain.support.imp;

import cpdt.domain.imp.BooleanAttribute;
import cpdt.domain.imp.DateAttribute;
import cpdt.domain.imp.DecimalAttribute;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.IntegerAttribute;
import cpdt.domain.imp.StringAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates the client builds itself rather than reading them from the server.
 */
public final class ImportTemplateRegistry {

    private static final String SPEC = "/delivery-request/delivery-spec";
    private static final String RECIPIENT = SPEC + "/destination/recipient";
    private static final String PHYSICAL = SPEC + "/item-spec/physical-characteristics";
    private static final String OPTION = SPEC + "/options/option";

    /** Optional e-mail address: empty, or one '@' with a dotted domain. */
    private static final String EMAIL_PATTERN = "([^@\\s]+@[^@\\s]+\\.[^@\\s]+)?";
    private static final String YES_PATTERN = "(?i)\\s*(y|yes|t|true|1)\\s*";
    private static final String YES_NO_PATTERN = "(?i)\\s*(y|yes|t|true|1|n|no|f|false|0)\\s*";
    private static final String NUMBER_PATTERN = "\\d+(\\.\\d*)?|\\.\\d+";
    private static final String DATE_PATTERN = "\\d{8}";

    private ImportTemplateRegistry() {
    }

    /**
     * A new custom delivery-request template (comma-separated, '"' quotes, no comment lines, no
     * header skipped) listing every attribute a delivery-request CSV can supply, none mapped to
     * a column yet. Attributes without a tag only feed the composite ones (contact name, e-mail
     * notifications), which the user activates by mapping them too. Values whose evaluator yields
     * an XML fragment (item id, notifications, method of collection) are tagged with the element
     * the fragment goes into.
     */
    public static ImportTemplate getBaseCustomDeliveryRequestImportTemplate() {
        List<ImportAttribute> attributes = new ArrayList<ImportAttribute>();

        attributes.add(string("title-name", null, false, 44, true));
        attributes.add(string("first-name", null, false, 44, true));
        attributes.add(string("last-name", null, false, 44, true));
        attributes.add(string("composite-contact-name", RECIPIENT + "/name", false, 44, true));
        attributes.add(string("company", RECIPIENT + "/company", false, 44, false));
        attributes.add(string("address-line-1", RECIPIENT + "/address1", true, 44, false));
        attributes.add(string("address-line-2", RECIPIENT + "/address2", false, 44, false));
        attributes.add(string("city", RECIPIENT + "/city", true, 40, false));
        attributes.add(string("prov-state", RECIPIENT + "/prov-state", false, 20, false));
        attributes.add(string("postal-zip-code", RECIPIENT + "/postal-zip-code", false, 14, false));
        attributes.add(string("country-code", RECIPIENT + "/country-code", true, 2, false));
        attributes.add(string("phone-number", RECIPIENT + "/phone-number", false, 25, false));
        attributes.add(string("client-id", RECIPIENT + "/customer-client-id", false, 30, false));

        StringAttribute email = string("client-Email-Address", null, false, 70, false);
        email.setValidValuePattern(EMAIL_PATTERN);
        attributes.add(email);
        StringAttribute email2 = string("client-Email-Address2", null, false, 70, false);
        email2.setValidValuePattern(EMAIL_PATTERN);
        attributes.add(email2);
        attributes.add(bool("notify-Recipient-Indicator", null));
        attributes.add(bool("delivery-email-notification-indicator", null));
        attributes.add(string("composite-Email-Address", SPEC + "/notification", false, 70, false));
        attributes.add(string("composite-Email-Address2", SPEC + "/notification", false, 70, false));

        // The service is given as a distribution article number, padded to 18 digits.
        attributes.add(string("dr.sapArticle", SPEC + "/product-id", false, 18, false));
        attributes.add(decimal("weight", PHYSICAL + "/weight"));
        attributes.add(decimal("length", PHYSICAL + "/dimensions/length"));
        attributes.add(decimal("width", PHYSICAL + "/dimensions/width"));
        attributes.add(decimal("height", PHYSICAL + "/dimensions/height"));
        attributes.add(string("item-id", SPEC, false, 30, false));
        attributes.add(string("customer-reference-1", SPEC + "/reference/customer-ref1", false, 35, false));
        attributes.add(string("customer-reference-2", SPEC + "/reference/customer-ref2", false, 35, false));
        attributes.add(string("cost-centre", SPEC + "/reference/cost-centre", false, 30, false));

        // 0 or blank: no collection; 1 cash, 2 cash or cheque, 3 post-dated cheque.
        IntegerAttribute paymentMethod = new IntegerAttribute();
        init(paymentMethod, "dr.payment-method", OPTION + "[@code='COD']", false);
        paymentMethod.setMinValue(0);
        paymentMethod.setMaxValue(3);
        attributes.add(paymentMethod);
        attributes.add(bool("delivery-confirmation", OPTION + "[@code='DC']"));
        attributes.add(bool("card-for-pickup", OPTION + "[@code='HFP']"));

        DateAttribute mailingDate = new DateAttribute();
        init(mailingDate, "mailing-date", "/delivery-request/settlement-details/mailing-date", false);
        mailingDate.setPattern(DATE_PATTERN);
        mailingDate.setValidValuePattern(DATE_PATTERN);
        attributes.add(mailingDate);

        ImportTemplate template = new ImportTemplate();
        template.setDelimiter(',');
        template.setQuoteChar('"');
        template.setExpectedAttributes(attributes);
        return template;
    }

    private static void init(ImportAttribute attribute, String name, String tagName, boolean mandatory) {
        attribute.setName(name);
        attribute.setTagName(tagName);
        attribute.setMandatory(mandatory);
    }

    private static StringAttribute string(String name, String tagName, boolean mandatory, int maxLength,
            boolean truncateToFit) {
        StringAttribute attribute = new StringAttribute();
        init(attribute, name, tagName, mandatory);
        attribute.setMaxLength(maxLength);
        attribute.setTruncateToFit(truncateToFit);
        return attribute;
    }

    private static BooleanAttribute bool(String name, String tagName) {
        BooleanAttribute attribute = new BooleanAttribute();
        init(attribute, name, tagName, false);
        attribute.setPattern(YES_PATTERN);
        attribute.setValidValuePattern(YES_NO_PATTERN);
        return attribute;
    }

    /**
     * Non-negative; values above what a label can show are capped by the weight and size
     * evaluators, so no upper bound is checked here.
     */
    private static DecimalAttribute decimal(String name, String tagName) {
        DecimalAttribute attribute = new DecimalAttribute();
        init(attribute, name, tagName, false);
        attribute.setMinValue(0);
        attribute.setMaxValue(Double.MAX_VALUE);
        attribute.setValidValuePattern(NUMBER_PATTERN);
        return attribute;
    }
}

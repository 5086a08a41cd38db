/*
 * Turns each delivery specification of a request into one shipping-label artifact whose fields map
 * template field names to text. put drops null and empty values, so the renderer leaves those
 * fields blank. address, join and line build a multi-line address whose newlines the renderer
 * draws as separate lines.
 */
package cpdt.artifact.payload.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.payload.DeliveryArtifactFinder;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The labels of a delivery request printed on the client: one SHIPPING_LABEL artifact per delivery
 * specification (the return specification included), with the sender and recipient addresses, the
 * product, the barcode and the order id (customer reference 1). A foreign country is spelled out
 * in the given locale.
 */
public class DeliveryLabelArtifactFinder implements DeliveryArtifactFinder {

    /**
     * The print configuration resolves this to a document type, and so to a template; the renderer
     * throws PrintConfigException when it cannot.
     */
    public static final String LABEL_ARTIFACT_TYPE = "SHIPPING_LABEL";

    @Override
    public List<PDFBoxArtifact> getAllArtifactSetPDFBoxArtifacts(DeliveryRequest dr, Locale locale) {
        // One artifact per specification, in getAllDeliverySpecs order; a request with no
        // specifications gives an empty list.
        List<PDFBoxArtifact> artifacts = new ArrayList<PDFBoxArtifact>();
        for (DeliverySpecification spec : dr.getAllDeliverySpecs()) {
            Map<String, String> fields = new HashMap<String, String>();
            put(fields, "sender", address(spec.getSender(), locale));
            // A specification without a destination gets no recipient field.
            put(fields, "recipient", address(spec.getDestination() == null ? null : spec.getDestination().getRecipient(), locale));
            put(fields, "product", spec.getProductId() == null ? null : spec.getProductId().toString());
            // The renderer draws this as a barcode only when it is all digits, as the 16-digit
            // keys set by BarcodeDrHandler are.
            put(fields, "barcode", spec.getReference().getBarcode());
            put(fields, "reference", spec.getReference().getCustomerRef1());
            artifacts.add(new PDFBoxArtifact(LABEL_ARTIFACT_TYPE, fields));
        }
        return artifacts;
    }

    private static void put(Map<String, String> fields, String name, String value) {
        if (value != null && !value.isEmpty()) {
            fields.put(name, value);
        }
    }

    /** Name, company, street lines, "city prov  postal code", and the country when not Canada. */
    private static String address(MailingAddress address, Locale locale) {
        if (address == null) {
            return null;
        }
        StringBuilder lines = new StringBuilder();
        line(lines, address.getName());
        line(lines, address.getCompany());
        line(lines, address.getAddress1());
        line(lines, address.getAddress2());
        line(lines, join(address.getCity(), address.getProvState(), address.getPostalZipCode()));
        CountryCode country = address.getCountry();
        // Canada is left out. Any other country goes in as the region of a language-less Locale,
        // named in the given locale and upper-cased by that locale's rules.
        if (country != null && !CountryCode.CANADA.equals(country)) {
            line(lines, new Locale("", country.toString()).getDisplayCountry(locale).toUpperCase(locale));
        }
        return lines.toString();
    }

    private static String join(String city, String provState, String postalCode) {
        StringBuilder text = new StringBuilder(city == null ? "" : city);
        if (provState != null) {
            text.append(text.length() > 0 ? " " : "").append(provState);
        }
        if (postalCode != null) {
            // Two spaces go before the postal code and one before the province, so "A", "B", "C"
            // give "A B  C"; whichever part comes first gets no leading space.
            text.append(text.length() > 0 ? "  " : "").append(postalCode);
        }
        return text.toString();
    }

    private static void line(StringBuilder lines, String text) {
        // Blank parts add no empty line, and the empty string join returns when city, province and
        // postal code are all null is skipped here.
        if (text != null && !text.trim().isEmpty()) {
            lines.append(lines.length() > 0 ? "\n" : "").append(text);
        }
    }
}

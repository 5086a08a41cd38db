/*
 * Returns the PDF template bytes for a "{documentType}_{paperType}" name.
 */
package cpdt.artifact.rendering.dao;

public interface PdfBoxTemplateDao {
    byte[] getTemplate(String template);
}

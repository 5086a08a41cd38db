/*
 * Returns the stylesheet named by an XML artifact's root element.
 */
package cpdt.artifact.rendering.dao;

import javax.xml.transform.Source;

public interface StylesheetDao {
    Source getTemplate(String template);
}

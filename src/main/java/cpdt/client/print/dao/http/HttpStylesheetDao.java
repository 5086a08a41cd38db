/*
 * Fetches a stylesheet's text by id from the remote service and wraps it as an XML transform
 * Source via XmlTransformUtils.stringToSource.
 */
package cpdt.client.print.dao.http;

import cpdt.artifact.rendering.dao.StylesheetDao;
import cpdt.util.xml.XmlTransformUtils;

import javax.xml.transform.Source;

public class HttpStylesheetDao implements StylesheetDao {
    private StylesheetRemoteService stylesheetRemoteService;
    public Source getTemplate(String template) {
        return XmlTransformUtils.stringToSource(stylesheetRemoteService.getStylesheet(template));
    }
    public void setStylesheetRemoteService(StylesheetRemoteService remoteService) {
        stylesheetRemoteService = remoteService;
    }
}

package cpdt.artifact.payload.impl;

import cpdt.artifact.payload.RegisteredMailItemArtifactFinder;
import cpdt.domain.addressed.lettermail.RegisteredMailItemLabel;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.util.xml.XmlTransformUtils;

import java.util.Locale;

import javax.xml.transform.Source;

/**
 * The label of a registered mail item as an XML artifact: the label's XML inside a
 * registered-mail-item-label element (which names the stylesheet that renders it) carrying the
 * locale.
 */
public class RegisteredMailItemLabelArtifactFinder implements RegisteredMailItemArtifactFinder {

    public static final String ROOT_ELEMENT = "registered-mail-item-label";

    private JavaXMLMapper javaXMLMapper;

    @Override
    public Source getAllArtifactSetSource(RegisteredMailItemLabel label, Locale locale) {
        return XmlTransformUtils.stringToSource("<" + ROOT_ELEMENT + " locale=\"" + locale + "\">"
                + javaXMLMapper.getXML(label) + "</" + ROOT_ELEMENT + ">");
    }

    public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
        this.javaXMLMapper = javaXMLMapper;
    }
}

/*
 * Base for HTTP-backed DAOs that turn identifiers from remote responses into typed ids of T.
 * Subclasses override mapStringToId and mapItemToIdAndSortValue. The extract helpers apply those
 * hooks to item lists, or to text nodes picked from an XML response by an XPath, and throw
 * UnsupportedOperationException where the hook is not overridden. The shared collaborators are
 * injected through setters and kept protected for subclass use.
 */
package cpdt.client.remote;

import cpdt.client.remote.async.AsyncTaskMailRemoteService;
import cpdt.client.remote.service.feign.XmlErrorDecoder;
import cpdt.client.state.ClientState;
import cpdt.domain.common.Item;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.util.IDAndSortValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.time.FastDateFormat;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class HttpDao<T> {

	/**
	 * Thread safe
	 */
	public final static FastDateFormat DATE_PARAM_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd");

	protected ClientState clientState;
	protected JavaXMLMapper javaXMLMapper;
	protected XmlErrorDecoder xmlErrorDecoder;
	protected AsyncTaskMailRemoteService asyncTaskMailRemoteService;

	/**
	 * Hook converting one id string into T; the default throws, so any subclass using an extract
	 * helper built on it needs the override.
	 */
	protected T mapStringToId(String id) {
		throw new UnsupportedOperationException("Subclass must implement own mapStringToId.");
	}

	protected List<T> extractIdList(List<Item> items) {
		return items.stream().map(item -> mapStringToId(item.getCode())).collect(Collectors.toList());
	}

	/**
	 * Parses the whole xml string and evaluates the expression as a node set; the expression must
	 * select nodes or evaluate throws. Each node's text content, e.g. "42" from <id>42</id>,
	 * becomes one id in document order, and the returned list is unmodifiable, unlike the
	 * stream-based overload.
	 */
	protected List<T> extractIdList(String xml, final XPathExpression idXPathExpression) throws XPathExpressionException {
		InputSource inputSource = new InputSource(new StringReader(xml));
		Object result = idXPathExpression.evaluate(inputSource, XPathConstants.NODESET);
		NodeList nodes = (NodeList)result;
		List<T> ids = new ArrayList<>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String id = node.getTextContent();
			ids.add(mapStringToId(id));
		}

		return Collections.unmodifiableList(ids);
	}

	/**
	 * Hook pairing an item's id with its sort value; the default throws, so
	 * extractIdAndSortValueList needs the override.
	 */
	protected IDAndSortValue<T> mapItemToIdAndSortValue(Item item) {
		throw new UnsupportedOperationException("Subclass must implement own createIDAndSortValue.");
	}

	protected List<IDAndSortValue<T>> extractIdAndSortValueList(List<Item> items) {
		return items.stream().map(item -> mapItemToIdAndSortValue(item)).collect(Collectors.toList());
	}

	/**
	 * Lets callers rethrow any Throwable unchecked: a RuntimeException is returned as is, and
	 * anything else, checked exceptions and errors alike, is wrapped as the cause of a new
	 * RuntimeException.
	 */
	protected static RuntimeException makeRuntimeException(Throwable ex) {
		if (ex instanceof RuntimeException) {
			return (RuntimeException)ex;
		} else {
			return new RuntimeException(ex);
		}
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
		this.javaXMLMapper = javaXMLMapper;
	}

	public void setXmlErrorDecoder(XmlErrorDecoder xmlErrorDecoder) {
		this.xmlErrorDecoder = xmlErrorDecoder;
	}

	public void setAsyncTaskMailRemoteService(AsyncTaskMailRemoteService asyncTaskMailRemoteService) {
		this.asyncTaskMailRemoteService = asyncTaskMailRemoteService;
	}

}

/*
 * Builds a relative, percent-encoded URI path from arbitrary objects, with an optional query
 * string. The constructor rejects null components, and createChild appends further components into
 * a new instance. The add methods set or remove query parameters. Encoding happens only in
 * toString, so parameter changes made after construction show up in the next rendering.
 */
package cpdt.client.remote;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

public class RemoteEntityUri {
	/**
	 * TreeMap keeps parameters sorted by key, so the query order is fixed, e.g. b=2 added before
	 * a=1 still renders as a=1&b=2.
	 */
	private Map<String, String> queryParams = new TreeMap<>();

	private final Logger logger = LoggerFactory.getLogger(RemoteEntityUri.class);

	private final Object[] components;

	private final static FastDateFormat DATE_PARAM_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd");

	/**
	 * Each component is checked for null before being stored, and the message names the zero-based
	 * index of the offending argument.
	 */
	public RemoteEntityUri(Object... objects) {
		components = new Object[objects.length];
		int index = 0;
		for (Object o : objects) {
			if (o == null) {
				logger.error("null in argument {} of RemoteEntityUri", index);
				throw new NullPointerException("null in argument " + index + " of RemoteEntityUri");
			} else {
				components[index] = o;
				++index;
			}
		}
	}

	/**
	 * The child holds the parent's components followed by the new ones, e.g. ("users", 7) with
	 * child ("orders") renders users/7/orders. Query parameters are not carried over, and the new
	 * components are null-checked by the constructor.
	 */
	public RemoteEntityUri createChild(Object... objects) {
		Object[] allComponents = new Object[objects.length + components.length];
		System.arraycopy(components, 0, allComponents, 0, components.length);
		System.arraycopy(objects, 0, allComponents, components.length, objects.length);
		return new RemoteEntityUri(allComponents);
	}

	/**
	 * Dates become yyyy-MM-dd and other values use toString. URLEncoder writes spaces as '+',
	 * which is rewritten to %20, so "a b" becomes a%20b, while a literal '+' is already %2B and a
	 * '/' inside a component becomes %2F.
	 */
	private static String encode(Object object) throws UnsupportedEncodingException {
		String str;
		if (object instanceof Date) {
			str = DATE_PARAM_FORMAT.format((Date)object);
		} else {
			str = object.toString();
		}
		String encodeStep1 = URLEncoder.encode(str, "UTF-8");
		return encodeStep1.replace("+", "%20");
	}

	/**
	 * A null value removes the key instead of storing it, and a repeated key overwrites the
	 * earlier value.
	 */
	public void addQueryParam(String key, Object value) {
		if (null != value) {
			queryParams.put(key, value.toString());
		} else {
			queryParams.remove(key);
		}
	}

	public void addDateQueryParam(String key, Date date) {
		if (null != date) {
			addQueryParam(key, DATE_PARAM_FORMAT.format(date));
		} else {
			queryParams.remove(key);
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Object object : components) {
				result.append(encode(object));
				result.append('/');
			}
			// Drops the trailing slash; with no components the builder is empty and nothing is
			// removed.
			if (result.length() > 0) {
				result.deleteCharAt(result.length() - 1); //remove last char
			}

			if (queryParams.isEmpty()) {
				return result.toString();
			}

			//add query parameters:
			result.append('?');
			for (Map.Entry<String, String> entry : queryParams.entrySet()) {
				result.append(encode(entry.getKey()));
				result.append('=');
				result.append(encode(entry.getValue()));
				result.append('&');
			}
			if (result.length() > 0) {
				result.deleteCharAt(result.length() - 1); //remove last char
			}

			return result.toString();
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is rethrown as Spring's unchecked
			// DataIntegrityViolationException.
			throw new DataIntegrityViolationException("Fail to encode URI.", e);
		}
	}

}

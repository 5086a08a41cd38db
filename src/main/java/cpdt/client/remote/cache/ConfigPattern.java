/*
 * Pairs a regular expression over cache keys with the group config it selects; several patterns
 * may share one config.
 */
package cpdt.client.remote.cache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigPattern {

	private final String pattern;
	private final Pattern uriPattern;
	private final CacheEntryConfig conf;

	public ConfigPattern(String pattern, CacheEntryConfig conf) {
		uriPattern = Pattern.compile(pattern);
		this.conf = conf;
		this.pattern = pattern;
	}

	public boolean matches(String uri) {
		Matcher m = uriPattern.matcher(uri);
		// Uses matches(), so the whole key must fit: pattern "orders" fails on key "orders/7".
		return m.matches();
	}

	public CacheEntryConfig getConf() {
		return conf;
	}

	public String getPattern() {
		return pattern;
	}

	@Override
	public String toString() {
		return "ConfigPattern [pattern=" + pattern + ", conf=" + conf + "]";
	}
}

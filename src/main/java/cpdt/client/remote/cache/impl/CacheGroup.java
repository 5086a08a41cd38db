package cpdt.client.remote.cache.impl;

import java.util.List;

/**
 * A named group of cache entries; each pattern is a regex matched against the whole path after
 * the context (query removed).
 */
public class CacheGroup {

  private String name;
  private List<String> patterns;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<String> getPatterns() {
    return patterns;
  }

  public void setPatterns(List<String> patterns) {
    this.patterns = patterns;
  }
}

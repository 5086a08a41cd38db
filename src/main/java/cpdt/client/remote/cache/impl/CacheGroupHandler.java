/*
 * Maps request URIs to named cache-group configs through regex patterns, and keeps each group's
 * server sequence number in step with a persistent store. initCacheConfig builds configs and
 * patterns from the configured groups, then loads stored sequences. updateCacheSequence, fed with
 * server sequences, stamps a group's refresh time when its number changes and persists the new
 * value. needsRefresh and getCacheEntryConfig let callers decide whether an entity cached at a
 * given time is stale.
 */
package cpdt.client.remote.cache.impl;

import cpdt.client.remote.cache.CacheEntryConfig;
import cpdt.client.remote.cache.CacheGroupSequenceDao;
import cpdt.client.remote.cache.ConfigPattern;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheGroupHandler {

  private Map<String, CacheEntryConfig> namedConfigs;
  private CacheGroupSequenceDao cacheGroupSequenceDao;
  /**
   * Stored sequence per group; stays null until the store returns a map, which is also how
   * readLocalSequenceNumbers knows it has run.
   */
  private Map<String, Long> lastValues;

  private volatile List<ConfigPattern> configPatterns; // patterns we are checking
  private List<CacheGroup> cacheGroups;
  private List<String> contextPaths;

  // Enclosing logger
  private Logger logger = LoggerFactory.getLogger(CacheGroupHandler.class);

  public CacheGroupHandler(){
    namedConfigs = new ConcurrentHashMap<String, CacheEntryConfig>();
    configPatterns = new ArrayList<ConfigPattern>();
  }

  /**
   * Needs setCacheGroups and setCacheGroupSequenceDao first; with no groups nothing is built.
   */
  public void initCacheConfig(){
    if(null == cacheGroups){
      return;
    }
    for (CacheGroup cc : cacheGroups) {
      String name = cc.getName();
      CacheEntryConfig config = new CacheEntryConfig(name);
      namedConfigs.put(name, config);

      if(null != cc.getPatterns()){
        // The set drops repeated patterns within one group; the same pattern in two groups still
        // yields two entries.
        Set<String> patterns = new HashSet<String>(cc.getPatterns());
        for (String p : patterns) {
          ConfigPattern cp = new ConfigPattern(p, config);
          configPatterns.add(cp);
        }
      }
    }

    readLocalSequenceNumbers();
  }

  /**
   * Synchronized and guarded by lastValues, so the store is loaded once; a null result leaves
   * lastValues null and the read is retried on the next call.
   */
  private synchronized void readLocalSequenceNumbers() {
    if (null != lastValues) {
      return;
    }
    Map<String, Long> values = cacheGroupSequenceDao.getSequences();
    if(null == values){
      return;
    }

    for (ConfigPattern cp : configPatterns) {
      CacheEntryConfig config = cp.getConf();
      String name = config.getName();

      if(null != name){
        Long newSeq = values.get(name);
        if(newSeq != null){
          config.initSequenceNum(newSeq.longValue());
        }
        namedConfigs.put(name, config);
      }
    }

    lastValues = new ConcurrentHashMap<String, Long>(values);
  }

  private CacheEntryConfig findByName(String groupName) {
    return namedConfigs.get(groupName);
  }

  /**
   * Compares with the stored value, treating a missing one as 0: stored 5 and server 7 stamps now
   * and persists 7, a second 7 then does nothing, and a server 0 is ignored.
   */
  public void updateCacheSequence(String groupName, long sequenceNum){
    readLocalSequenceNumbers();

    CacheEntryConfig config = findByName(groupName);
    if(null==config){
      logger.warn("cannot find config for cache_push category={}", groupName);
      return;
    }

    Long lastVal = null == lastValues ? null : lastValues.get(groupName);
    if(null == lastVal){
      lastVal = 0L;
    }

    if(lastVal.longValue() != sequenceNum){
      config.setSequenceNum(sequenceNum, getTimeMillis());
      cacheGroupSequenceDao.updateSequence(groupName, sequenceNum);
      // Null when the store gave no map, so each call re-compares against 0.
      if (null != lastValues) {
        lastValues.put(groupName, sequenceNum);
      }
    }
  }

  /**
   * Ensures that the specified cache group will flush all entities on the next lookup
   * @param groupName the group to clear
   */
  public void markGroupStale(String groupName) {
    // Zero always passes setSequenceNum's check, so the refresh time becomes now and entities
    // cached earlier count as stale.
    CacheEntryConfig config = namedConfigs.get(groupName);
    if(null == config){
      logger.error("could not clear group '{}'. No cache config found", groupName);
    } else {
      config.setSequenceNum(0, getTimeMillis());
    }
  }

  /**
   * A group named "global" decides first; otherwise any matching config that reports staleness
   * makes the result true.
   */
  public boolean needsRefresh(String uri, long lastCheckedTime) {
    CacheEntryConfig global = findByName("global");
    if (global != null
        && global.needsRefresh(lastCheckedTime, getTimeMillis())) {
      return true;
    }

    boolean needsRefresh = false;
    // An unmatched URI yields a config with refresh time 0, which reports no refresh for any
    // positive lastCheckedTime.
    for (CacheEntryConfig cacheEntryConfig : getCacheEntryConfig(uri)) {
      needsRefresh =
          needsRefresh
              || (null != cacheEntryConfig
                  && cacheEntryConfig.needsRefresh(lastCheckedTime, getTimeMillis()));
    }
    return needsRefresh;
  }

  public List<CacheEntryConfig> getCacheEntryConfig(String uri) {
    readLocalSequenceNumbers();

    String cacheKey = buildCacheKey(uri);
    List<CacheEntryConfig> results = new ArrayList<CacheEntryConfig>();
    for (ConfigPattern c : configPatterns) {
      if (c.matches(cacheKey)) {
        results.add(c.getConf());
      }
    }

    // This config is not stored in namedConfigs, so changes to it are lost after the call.
    if (results.isEmpty()) {
      CacheEntryConfig cacheEntryConfig = new CacheEntryConfig("new[" + cacheKey + "]");
      logger.debug("New CacheEntryConfig created for: {}", cacheEntryConfig.getName());
      results.add(cacheEntryConfig);
    }

    return results;
  }

  /**
   * @param uri uri to clean
   * @return a request url without context path and query string
   */
  String buildCacheKey(String uri) {
    String cacheKey = uri;
    // The first path found anywhere in the URI wins; a null list throws, so setContextPaths must
    // be called first.
    for (String context : contextPaths) {
      int contextIdx = uri.indexOf(context);
      if (contextIdx != -1) {
        // Math.min keeps the index in range when the URI ends exactly with the context path.
        cacheKey = uri.substring(Math.min(contextIdx + context.length() + 1, uri.length())); // skip trailing slash
        break;
      }
    }
    int queryIdx = cacheKey.indexOf('?'); // remove request params
    if (queryIdx != -1) {
      cacheKey = cacheKey.substring(0, queryIdx);
    }
    return cacheKey;
  }

  private long getTimeMillis() {
    return System.currentTimeMillis();
  }

  public void setCacheGroupSequenceDao(CacheGroupSequenceDao cacheGroupSequenceDao) {
    this.cacheGroupSequenceDao = cacheGroupSequenceDao;
  }

  /** @param cacheGroups the cacheGroups to set */
  public void setCacheGroups(List<CacheGroup> cacheGroups) {
    this.cacheGroups = cacheGroups;
  }

  /**
   * @param contextPaths the contextPaths to set
   */
  public void setContextPaths(List<String> contextPaths) {
    this.contextPaths = contextPaths;
  }
}

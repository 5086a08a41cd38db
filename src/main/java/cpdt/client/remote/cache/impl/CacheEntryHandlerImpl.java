package cpdt.client.remote.cache.impl;

import cpdt.client.remote.cache.CacheEntryConfig;
import cpdt.client.remote.cache.CacheEntryHandler;
import cpdt.client.remote.cache.CacheStoreConfig;

import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheEntryHandlerImpl implements CacheEntryHandler {

  // Enclosing logger
  private final Logger logger = LoggerFactory.getLogger(CacheEntryHandlerImpl.class);

  // Services
  private CacheManager cacheManager;
  private CacheGroupHandler cacheGroupHandler;

  private List<CacheStoreConfig> cacheStoreConfigs;

  @Override
  public void invalidateCache(String uri) {

    logger.debug("invalidating cache with uri:{}", uri);

    // Nothing is removed. Stamping the refresh time makes anything fetched before now report as
    // needing a refresh.
    for (CacheEntryConfig cacheEntryConfig : cacheGroupHandler.getCacheEntryConfig(uri)) {
      cacheEntryConfig.setLastServerRefreshTime(System.currentTimeMillis());
    }
  }

  @Override
  public void clearCache() {
    logger.debug("Clearing entire cache!");

    for (CacheStoreConfig csc : cacheStoreConfigs) {
      // An unknown store name throws, and the stores after it are left uncleared.
      Ehcache cache = getCache(csc.getName());
      cache.removeAll();
    }
  }

  /**
   * Get the cache by name.
   *
   * @param cacheStoreName The cache name.
   * @return The cache. Throws an exception if the cache doesn't exist.
   */
  private Ehcache getCache(String cacheStoreName) {
    Ehcache cache = cacheManager.getCache(cacheStoreName);
    if (null == cache) {
      throw new IllegalArgumentException("CacheEntryConfig " + cacheStoreName + " is invalid.");
    }
    return cache;
  }

  /** @param cacheManager the cacheManager to set */
  public void setCacheManager(CacheManager cacheManager) {
    this.cacheManager = cacheManager;
  }

  /** @param cacheGroupHandler the cacheGroupHandler to set */
  public void setCacheGroupHandler(CacheGroupHandler cacheGroupHandler) {
    this.cacheGroupHandler = cacheGroupHandler;
  }

  /** @param configs the configs */
  public void setCacheStoreConfigs(List<CacheStoreConfig> configs) {
    this.cacheStoreConfigs = configs;
  }
}

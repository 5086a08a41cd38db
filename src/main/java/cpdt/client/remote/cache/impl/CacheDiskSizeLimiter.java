/*
 * Measures the cache directory on disk, optionally reports its size and the free disk space to a
 * metric, and deletes the whole directory once its size exceeds the configured limit.
 */
package cpdt.client.remote.cache.impl;

import cpdt.domain.util.DataMetric;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** CacheDiskSizeLimiter. This class is used to limit the disk size of cache storage directory. */
public class CacheDiskSizeLimiter {

  /**
   * Bytes per mebibyte, 1024 × 1024.
   */
  private static final long MB = 1048576L;

  private final File cacheDirectory;

  // Max cache size limit
  private long maxCacheSizeBytes;

  private DataMetric metric;

  private Logger logger = LoggerFactory.getLogger(CacheDiskSizeLimiter.class);

  public CacheDiskSizeLimiter(String cacheDirectory) {
    this.cacheDirectory = new File(cacheDirectory);
  }

  public long getMaxCacheSizeMB() {
    // Integer division, so a limit of 1.5 MB in bytes reads back as 1.
    return maxCacheSizeBytes / MB;
  }

  public void setMaxCacheSizeMB(long maxCacheSizeMB) {
    // For example 500 gives 524288000 bytes.
    this.maxCacheSizeBytes = (maxCacheSizeMB * MB);
  }

  /**
   * Does nothing when the directory is absent; the IOException can come from the free-space
   * lookup.
   */
  public void checkCacheSize() throws IOException {
    logger.debug("Running CacheDiskSizeLimiter:checkCacheSize");
    if (cacheDirectory.exists()) {
      long totalCacheFileSize = FileUtils.sizeOfDirectory(cacheDirectory);

      if (metric != null) {
        metric.addData("CacheKb", String.valueOf(totalCacheFileSize / 1024));
        // Also report available disk free space
        long freeSpaceKb = FileSystemUtils.freeSpaceKb(cacheDirectory.toString());
        metric.addData("FreeKb", String.valueOf(freeSpaceKb));
      }

      // The limit starts at zero, so until setMaxCacheSizeMB is called any non-empty directory is
      // deleted.
      if (totalCacheFileSize > maxCacheSizeBytes) {
        logger.debug(
            "Total cache size:{} exceeded max cache size:{}, Hence cleaning up cache directory",
            totalCacheFileSize,
            maxCacheSizeBytes);

        // Removes the directory itself, not only its contents; failures are not thrown, only shown
        // by the returned flag.
        boolean success = FileUtils.deleteQuietly(cacheDirectory);
        if (success) {
          logger.debug("Cache directory cleaning successful");
        }
      }
    }
  }

  public void setMetric(DataMetric metric) {
    this.metric = metric;
  }
}

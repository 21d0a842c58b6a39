// Stand-in for the host application server's atg.service.cache.persistent.CacheService.
package atg.service.cache.persistent;

import atg.nucleus.GenericService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds named caches, each created on first request with at most maximumEntries entries.
 */
public class CacheService extends GenericService {
  private int mMaximumEntries = 1000;
  private final Map<String, Cache> mCaches = new HashMap<String, Cache>();

  public int getMaximumEntries() { return mMaximumEntries; }
  public void setMaximumEntries(int pMaximumEntries) { mMaximumEntries = pMaximumEntries; }

  /**
   * Returns the cache of that name, creating it if needed. pConfig and pDescription are
   * not used.
   */
  public synchronized Cache getOrCreateCache(String pName, Object pConfig, String pDescription) {
    Cache cache = mCaches.get(pName);
    if (cache == null) {
      cache = new Cache(mMaximumEntries);
      mCaches.put(pName, cache);
    }
    return cache;
  }
}

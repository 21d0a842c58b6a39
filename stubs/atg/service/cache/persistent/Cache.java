// Stand-in for the host application server's atg.service.cache.persistent.Cache.
package atg.service.cache.persistent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named cache of values by key, in memory, that drops the least recently used entry once it
 * holds maximumEntries, and keeps a map of user data beside the entries.
 */
public class Cache {
  private final Map<Object, Object> mEntries;
  private final Map mUserData = new HashMap();

  public Cache(final int pMaximumEntries) {
    mEntries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry<Object, Object> pEldest) {
          return pMaximumEntries > 0 && size() > pMaximumEntries;
        }
      };
  }

  /** Returns the value cached for the key, or null. */
  public synchronized Object get(Object pKey) {
    return mEntries.get(pKey);
  }

  public synchronized void put(Object pKey, Object pValue) {
    mEntries.put(pKey, pValue);
  }

  /** Data its user keeps with the cache; it survives invalidation. */
  public Map getUserData() {
    return mUserData;
  }

  /**
   * Drops every entry. The flag tells whether other copies of the cache are to be invalidated
   * too; this cache has none.
   */
  public synchronized void invalidate(boolean pFlag) {
    mEntries.clear();
  }
}

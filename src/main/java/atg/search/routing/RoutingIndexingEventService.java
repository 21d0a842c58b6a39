package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * A service that pass along indexing communications from the search engine to
 * interested listeners.
 *
 * <p>
 * Clients can register to receive RoutingIndexingEvent objects. The event
 * includes the indexing request object and the corresponding response.
 */
public class RoutingIndexingEventService extends GenericService {

  public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexingEventService.java#2 $$Change: 651448 $";

  //============================================================================
  // Properties

  //----------------------------------------
  private Map mIndexingEventListeners = new HashMap();

  //============================================================================
  // Querying

  //---------------------------------------
  /* 
   * Get an identifier to key indexing events.
   * @return an identifier to key indexing events
   */
  private Object getLookupKey(SearchEnvironment pEnv,
                              LogicalPartition pLogicalPartition) {
    // The key is the environment id and the logical partition id joined by a hyphen; for example,
    // ids "env1" and "lp2" give "env1-lp2". Different objects with equal ids share one listener
    // list.
    return pEnv.getId() + "-" + pLogicalPartition.getId();
  }

  //----------------------------------------
  /* 
   * Get a list of indexing event listeners that match
   * the given search environment and logical partition.
   *
   * @param pEnv the search environment
   * @param pLogicalPartition the logical partition
   * @return the list of indexing event listeners
   */
  private RoutingIndexingEventListener[]
    getIndexingEventListeners(SearchEnvironment pEnv,
                              LogicalPartition pLogicalPartition) {
    RoutingIndexingEventListener[] listeners;
    // The list is copied into an array under the lock. Listeners can then be added or removed
    // during delivery, and the callbacks run without holding the lock.
    synchronized (mIndexingEventListeners) {
      Object key = getLookupKey(pEnv, pLogicalPartition);
      Collection col = (Collection) mIndexingEventListeners.get(key);
      // A lookup for an unseen pair also stores an empty list. The map therefore keeps an entry
      // for every pair an event was ever fired for.
      if (col == null) {
        col = new ArrayList();
        mIndexingEventListeners.put(key, col);
      }
      listeners = (RoutingIndexingEventListener[]) col.toArray(new RoutingIndexingEventListener
        [0]);
    }
    return listeners;
  }

  //============================================================================
  // Subscriptions

  //----------------------------------------
  /* 
   * Add an IndexingEventListener to the monitor service.
   * @param pEnv the search environment for registration
   * @param pLogicalPartition the logical partition for registration
   * @param pIndexingEventListener the routing indexing event listener
   */
  public void addIndexingEventListener(SearchEnvironment pEnv,
                                       LogicalPartition pLogicalPartition,
                                       RoutingIndexingEventListener pIndexingEventListener) {
    synchronized (mIndexingEventListeners) {
      Object key = getLookupKey(pEnv, pLogicalPartition);
      Collection col = (Collection) mIndexingEventListeners.get(key);
      if (col == null) {
        col = new ArrayList();
        mIndexingEventListeners.put(key, col);
      }
      // Duplicates are not checked. A listener added twice is called twice per event and needs two
      // removals.
      col.add(pIndexingEventListener);
    }
  }

  //----------------------------------------
  /**
   * Remove a previously lodged IndexingEventListener from the monitor service.
   * @param pEnv the search environment for registration
   * @param pLogicalPartition the logical partition for registration
   * @param pIndexingEventListener the routing indexing event listener
   */
  public void removeIndexingEventListener(SearchEnvironment pEnv,
                                          LogicalPartition pLogicalPartition,
                                          RoutingIndexingEventListener pIndexingEventListener) {
    synchronized (mIndexingEventListeners) {
      Collection col = (Collection) mIndexingEventListeners.get(getLookupKey(
        pEnv, pLogicalPartition));
      if (col != null) {
        // Removes one equal occurrence. An emptied list stays in the map.
        col.remove(pIndexingEventListener);
      }
    }
  }

  //============================================================================
  // Events

  //----------------------------------------
  /**
   * Send the event to the listeners registered for its environment and
   * logical partition.
   *
   * @param pEvent the event for the routing indexing service
   */
  public void
    fireIndexingEvent(RoutingIndexingEvent pEvent) {
    RoutingIndexingEventListener[] listeners
           = getIndexingEventListeners(pEvent.getEnvironment(),
                                       pEvent.getLogicalPartition());
    if (listeners != null && listeners.length > 0) {
      for (int i = 0; i < listeners.length; i++) {
        RoutingIndexingEventListener listener = listeners[i];

        // Only allow the listener to handle events that match the subscription key.
        String subKey = listener.getSubscriptionKey();
        // A listener with a null key gets every event for its pair. Otherwise the event's key must
        // be non-null and equal to the listener's key.
        if (subKey == null ||
            (pEvent.getSubscriptionKey() != null &&
             subKey.equals(pEvent.getSubscriptionKey()))) {
          // An Exception from one listener is logged and does not stop delivery to the remaining
          // listeners. An Error still propagates.
          try {
            listener.indexingEvent(pEvent);
          }
          catch (Exception re) {
            logWarning("Indexing Event Listener threw", re);
          }
        }
      }
    }
  }

}

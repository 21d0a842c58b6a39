package atg.search.routing;

import java.util.EventListener;

/**
 * Listener for indexing events of one search environment and logical
 * partition.
 */
public interface RoutingIndexingEventListener extends EventListener {

  /**
   * A listener with a null subscription key receives every event for the environment and logical
   * partition it is registered under. A non-null key receives only events whose request carries an
   * equal key.
   */
  public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexingEventListener.java#2 $$Change: 651448 $";


  /**
   * The passed-in key can be retrieved by the client using the getSubscriptionKey  method to correlate the event with the thread that started it.
   * @param pKey the client key
   */
  public void setSubscriptionKey(String pKey);

  /**
   * @return the client key for this listener
   */
  public String getSubscriptionKey();

  /**
   * Called for an indexing event of the environment and logical partition
   * this listener is registered for, when the subscription key matches.
   *
   * @param pEvent The event that reports the indexing result
   */
  public void indexingEvent(RoutingIndexingEvent pEvent);

}

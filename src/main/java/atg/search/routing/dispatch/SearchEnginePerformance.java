package atg.search.routing.dispatch;

import atg.repository.search.routing.beans.SearchEngine;
import atg.search.routing.RoutingMonitor;
import atg.search.routing.SearchEngineActivitySummary;

/**
 * This gets the response time for the provided search engine and the given routing monitor.
 *  This does no computations other than getting the data from the summary in the monitor.
 */
public class SearchEnginePerformance {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/SearchEnginePerformance.java#2 $$Change: 651448 $";

  /**
   * These values are a snapshot taken at construction and are never refreshed.
   */
  double mLoadFactor;
  double mMovingAvgResponseTime;
  SearchEngine mEngine;

  /**
   * This is the constructor for the engine perf, taking the routing monitor and the engine as input
   * @param pRoutingMonitor pRoutingMonitor is the routing monitor providing the data
   * @param pEngine pEngine is the search engine for which perf is being gathered
   */
  public SearchEnginePerformance(RoutingMonitor pRoutingMonitor, SearchEngine pEngine) {
    // Each value comes from a separate getCurrentSummary lookup by engine ID.
    mLoadFactor = getLoadFactor(pRoutingMonitor, pEngine.getId());
    mMovingAvgResponseTime = getEngineResponseTimeAvg(pRoutingMonitor ,pEngine.getId());
    mEngine = pEngine;
  }

  /**
   * Returns the load factor
   * 
   * @return a double value
   */
  public double getLoadFactor() {
    return mLoadFactor;
  }

  /**
   * Returns the moving average response time
   * 
   * @return a double value
   */
  public double getMovingAvgResponseTime() {
    return mMovingAvgResponseTime;
  }

  /**
   * This returns the engine response time for the specified engine, if found.  Returns 0 otherwise
   * @param pRoutingMonitor pRoutingMonitor is the routing monitor
   * @param pId pId is the engine ID
   * @return the engine response time, or 0 if not found
   */
  public static double getEngineResponseTimeAvg(RoutingMonitor pRoutingMonitor, String pId) {
    SearchEngineActivitySummary as = pRoutingMonitor.getCurrentSummary(pId);
    // A missing summary gives 0.0, which cannot be told apart from a measured zero.
    return (as != null) ?  as.getEngineMovingAvgResponseTimeMs() : 0.0;
  }
  
  /**
   * This returns the load factor from the routing monitor with the specified engine ID.
   * @param pRoutingMonitor pRoutingMonitor is the routing monitor
   * @param pId pId is the engine ID
   * @return the load factor or 0 if not found
   */
  public static double getLoadFactor(RoutingMonitor pRoutingMonitor, String pId) {
    SearchEngineActivitySummary as = pRoutingMonitor.getCurrentSummary(pId);
    // A missing summary gives 0.0, as for the response time.
    return (as != null) ?  as.getEngineLoadFactor() : 0.0;
  }
}

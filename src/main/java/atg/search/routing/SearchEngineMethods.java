package atg.search.routing;

import atg.repository.search.routing.beans.SearchMachine;
import atg.repository.search.routing.beans.pv.SearchEngine_PV;
import atg.search.routing.dispatch.SearchEnginePerformance;

/**
 * Implementation of methods that provide derived results for instances
 * of SearchEngine_PV.
 * 
 * These methods read the data reported by the RoutingMonitor, either directly
 * from the current activity summary or through SearchEnginePerformance.
 * 
 */
public class SearchEngineMethods {
  
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineMethods.java#2 $$Change: 651448 $";

  /**
   * Returns the load factor of the given search engine.
   */
  public double getLoadFactor(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    // Delegated rather than read from the summary, so what comes back for an engine with no
    // summary depends on SearchEnginePerformance, not on the 0.0 rule used here.
    return SearchEnginePerformance.getLoadFactor(routingMonitor, searchEngine.getId());
  }

  /**
   * Returns the throughput (in commands per second) for the given search engine from the
   * current {@link SearchEngineActivitySummary SearchEngineActivitySummary} representing
   * this engine, or 0 if there is none.
   */
  public double getThroughput(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    // A missing summary yields 0.0, so callers cannot tell an engine with no reported activity
    // from one measured at zero; the same fallback applies to the other summary-based getters.
    SearchEngineActivitySummary as = routingMonitor.getCurrentSummary(searchEngine.getId());
    return (as != null) ? as.getCommandsPerSecond() : 0.0;
  }

 /**
  * Returns the {@link SearchEngineActivitySummary#getMovingAvgResponseTimeMs() moving average
  * response time (in milliseconds)} for the given search engine, or 0 if there is no summary.
  */
  public double getResponseTimeAvg(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    SearchEngineActivitySummary as = routingMonitor.getCurrentSummary(searchEngine.getId());
    return (as != null) ? as.getMovingAvgResponseTimeMs() : 0.0;
  }

 /**
  * Returns the {@link SearchEngineActivitySummary#getExpectedResponseTime() expected
  * response time} of the given search engine, or 0 if there is no summary.
  */
  public double getExpectedResponseTime(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    SearchEngineActivitySummary as = routingMonitor.getCurrentSummary(searchEngine.getId());
    return (as != null) ? as.getExpectedResponseTime() : 0.0;
  }

  /**
   * Returns the engine throughput (in queries per second) from the current summary
   * of the given search engine, or 0 if there is none.
   */
  public double getEngineThroughput(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    SearchEngineActivitySummary as = routingMonitor.getCurrentSummary(searchEngine.getId());
    return (as != null) ? as.getEngineThroughputQps() : 0.0;
  }

  /**
   * Returns the average engine response time of the given search engine.
   */
  public double getEngineResponseTimeAvg(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    // Delegated like getLoadFactor, so its no-summary result may differ from the 0.0 fallback of
    // the neighbouring getters.
    return SearchEnginePerformance.getEngineResponseTimeAvg(routingMonitor, searchEngine.getId());
  }

 /**
  * Returns the {@link SearchEngineActivitySummary#getEngineExpectedResponseTime() 
  * expected engine response time} from the current summary of the given search engine,
  * or 0 if there is none.
  */
  public double getEngineExpectedResponseTime(SearchEngine_PV searchEngine, RoutingMonitor routingMonitor){
    SearchEngineActivitySummary as = routingMonitor.getCurrentSummary(searchEngine.getId());
    return (as != null) ? as.getEngineExpectedResponseTime() : 0.0;
  }

  /**
   * Returns the name of the host running the given search engine.  This is extracted
   * from the {@link SearchEngine_PV#getSearchEnvironmentHost() host} associated with this
   * search engine.
   */
  public String getHostname(SearchEngine_PV searchEngine) {
    // Yields null when either the host or its machine is missing, so callers must handle a null
    // hostname as well as a null returned by getHostname() itself. The host is fetched again on
    // each step rather than cached.
    return (searchEngine.getSearchEnvironmentHost() != null
        && searchEngine.getSearchEnvironmentHost().getSearchMachine() != null)
      ? searchEngine.getSearchEnvironmentHost().getSearchMachine().getHostname() : null;
  }

  /**
   * Returns the {@link atg.repository.search.routing.beans.SearchMachine}
   * running the given search engine.
   */
  public SearchMachine getSearchMachine(SearchEngine_PV searchEngine) {
    // Null only when the host is missing; a present host can still return a null machine, so a
    // non-null result is not guaranteed either way.
    return (searchEngine.getSearchEnvironmentHost() != null)
           ? searchEngine.getSearchEnvironmentHost().getSearchMachine()
           : null;
  }
}

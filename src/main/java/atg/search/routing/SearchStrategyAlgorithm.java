package atg.search.routing;

import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.routing.beans.PhysicalPartition;

import java.util.List;

/**
 * <p>
 * Provides a way to search for items in the partitions of a search environment.
 * There are two strategies to performing a search in this component
 * </p>
 * <p>
 * <b>Serialized Search</b><br/>
 * This strategy sends the prepared requests serially, i.e. it gets one
 * physical partition, sends the request and waits for the response then
 * sends to the other partitions.
 * </p>
 * <p>
 * <b>Multiplexed Search</b><br/>
 * This strategy starts requests to all the physical partitions at the same time.
 * </p>
 *
 * <p>
 * This component also includes the properties shared by both strategies.
 * </p>
 */
public abstract class SearchStrategyAlgorithm {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchStrategyAlgorithm.java#2 $$Change: 651448 $";

  // ---------------------------------------------------------------------------
  // Properties
  // ---------------------------------------------------------------------------

  /**
   * The time in ms to wait before timing out the requests to the search
   * engines.
   */
  private int mRequestTimeoutMs;

  /**
   * Gets the time in ms to wait before timing out the requests to the search
   * engines.
   *
   * @return The time in ms to wait before timing out the requests to the search
   *          engines.
   */
  public int getRequestTimeoutMs() {
    // Set by SearchStrategy from the configured read timeout before every search. The unit is
    // milliseconds, so 5000 means five seconds.
    return mRequestTimeoutMs;
  }

  /**
   * Sets the time in ms to wait before timing out the requests to the search
   * engines.
   *
   * @param pRequestTimeoutMs
   *          time in ms to wait before timing out requests.
   */
  public void setRequestTimeoutMs(int pRequestTimeoutMs) {
    // Takes milliseconds, so pass 2000 for a two-second limit.
    mRequestTimeoutMs = pRequestTimeoutMs;
  }

  /**
   * Logging to print messages to the log file.
   */
  private ApplicationLogging mLogging;

  /**
   * Gets the logging to print messages to the log file.
   *
   * @return The logging to print messages to the log file.
   */
  public ApplicationLogging getLogging() {
    // There is no default logger, so this returns null until setLogging is called.
    // SerializedSearch logs through it whenever an engine request fails, so it must be set before
    // search.
    return mLogging;
  }

  /**
   * Sets the logging to print messages to the log file.
   *
   * @param pLogging
   *          A logging to print messages to the log file.
   */
  public void setLogging(ApplicationLogging pLogging) {
    // SearchStrategy passes itself here before running each search.
    mLogging = pLogging;
  }

  // ---------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------

  /**
   * <p>
   * Searches for items in the partitions specified in the PearchEnvironment
   * using this strategy.
   * </p>
   * <p>
   * Any strategy-specific configuration should be injected on SearchStrategy
   * when wiring, prior to service start. This matches the pattern for all other
   * RoutingSystem services.
   * </p>
   *
   * @param pEnvName
   *          the search environment to route to.
   * @param pPartitions
   *          the physical partitions to route to.
   * @param pRequest
   *          the prepared requests to send
   * @param pArbiterType the strategy for choosing the target search engine for
   *          each partition.
   * @return list of engine responses.
   * @exception RoutingSearchException
   *              If the search fails.
   */
  @SuppressWarnings("unchecked")
  public abstract List search(String pEnvName, List<PhysicalPartition> pPartitions, PreparedRequest pRequest,
      SearchEngineArbiterService.ArbiterType pArbiterType) throws RoutingSearchException;
}

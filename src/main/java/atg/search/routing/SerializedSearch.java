package atg.search.routing;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.dispatch.SearchEngineArbiter;
import atg.search.routing.dispatch.SearchOverloadException;
import atg.search.routing.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a way to search for items in the partitions of a search environment
 * by sending the prepared requests serially, i.e. it gets one physical
 * partition, sends the request and waits for the response then it sends to the
 * other partition.
 *
 */
public class SerializedSearch extends SearchStrategyAlgorithm {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SerializedSearch.java#2 $$Change: 651448 $";

  // ---------------------------------------------------------------------------
  // Properties
  // ---------------------------------------------------------------------------

  /**
   * The routing system service that contains all the information about the
   * environments, partitions and search engines.
   */
  private RoutingSystemService routingSystemService;

  /**
   * Leaves the routing system service null. setRoutingSystemService must be called before search
   * or getSearchEngineService.
   */
  public SerializedSearch() {
  }

  /**
   * Constructor.
   *
   * @param pRoutingSystemService
   *          A routingSystemService for this component.
   */
  public SerializedSearch(RoutingSystemService pRoutingSystemService) {
    routingSystemService = pRoutingSystemService;
  }

  /**
   * Gets the routingSystemService that contains all the information about the
   * environments, partitions and search engines.
   *
   * @return routingSystemService The routingSystemService.
   */
  public RoutingSystemService getRoutingSystemService() {
    return routingSystemService;
  }

  /**
   * Sets the routingSystemService that contains all the information about the
   * environments, partitions and search engines.
   *
   * @param pRoutingSystemService
   *          a routingSystemService to set.
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    routingSystemService = pRoutingSystemService;
  }

  /**
   * The search engine service that performs searches on the search engines.
   */
  public SearchEngineService getSearchEngineService() {
    // Throws a NullPointerException if no routing system service has been set.
    return routingSystemService.getSearchEngineService();
  }

  // ---------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------

  /**
   * Searches for items in the partitions specified in the PearchEnvironment
   * using by serially sending the request to each physical engine.
   *
   * @param pEnvName
   *          the search environment to route to.
   * @param pPartitions
   *          the physical partitions to route to.
   * @param pRequest
   *          the prepared requests to send
   * @param pArbiterType the strategy for choosing the target search engine for
   *          each partition.
   * @return list of engine responses, one entry for each answered physical
   *         partition, or a single overloaded response.
   * @exception RoutingSearchException
   *              If the search fails.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List search(String pEnvName, List<PhysicalPartition> pPartitions, PreparedRequest pRequest,
      SearchEngineArbiterService.ArbiterType pArbiterType) throws RoutingSearchException {
    // Holds one response per partition that answered, in the order of pPartitions.
    List engineResponses = new ArrayList();
    SearchEngineArbiter arbiter = null;

    try {
      // One arbiter is chosen for the whole call and is used for every partition.
      arbiter = SearchEngineArbiterService.getArbiter(pArbiterType, getRoutingSystemService(),
          getRoutingSystemService().getSearchEnvironmentByName(pEnvName), pPartitions);
    } catch (SearchOverloadException overloadException) {
      // An overload while choosing the arbiter ends the search before any partition is contacted.
      // The caller gets a one-element list whose response reports isOverloaded().
      SearchEngineResponse overloadResponse = new SearchEngineResponse();
      overloadResponse.setOverloaded(true);
      return ListUtils.makeList(overloadResponse);
    }

    // Partitions are searched one after another, so the total time can reach the sum of every
    // engine's response time.
    for (PhysicalPartition part : pPartitions) {
      boolean answered = false;
      // If no engine is found for a partition, the partition is skipped without error, and the
      // result list is shorter than pPartitions.
      SearchEngine engine = arbiter.getPartitionEngine(arbiter.getPartitionKey(part));

      // Retries until one engine answers or the arbiter has no replacement. The loop ends only
      // when the arbiter eventually returns null.
      while (!answered && engine != null) {
        try {
          engineResponses.add(getSearchEngineService().search(engine, pRequest));
          answered = true;
        } catch (RoutingException e) {
          // Only a RoutingException triggers a replacement engine; other exceptions leave the
          // method.
          getLogging().logError("Request failed. Will try other search engines.");
          // Engine is down, replace with another engine.
          engine = arbiter.getReplacementServerFor(arbiter.getPartitionKey(part), engine);
        }
      }
    }
    // Empty when pPartitions is empty or no partition got an answer.
    return engineResponses;
  }

}

package atg.search.routing.dispatch;

import atg.nucleus.logging.ApplicationLoggingSender;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.RoutingSystemService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This identifies the available partitions and the servers for those partitions.
 * It acts as a mediator between the requests and the retrieval of the actual servers.
 * This retrieval is naive.
 */
public class RandomArbiter implements SearchEngineArbiter {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/RandomArbiter.java#2 $$Change: 651448 $";

    // Holder of all the answserver partitionserver lists
  private Map mPartitionServers = new HashMap();
  private RoutingSystemService routingSystemService;
  private SearchEnvironment searchEnvironment;
  private ArrayList partitionKeyList;

  /**
   * Logging goes through the routing service, so that service must be set before load runs.
   */
  public ApplicationLoggingSender getLogging () {
    return routingSystemService.getRoutingSearchService();
  }

  /**
   * Loads the engines and physical partitions for the provided engines.
   * @param env env is the current search environment
   * @param pPartitions pPartitions is the physical partitions for the env
   */
  public RandomArbiter(RoutingSystemService pRoutingSystemService, SearchEnvironment env, List<PhysicalPartition> pPartitions) {
    // Both fields must be assigned before load, which reads them.
    routingSystemService = pRoutingSystemService;
    searchEnvironment = env;
    load(pPartitions);
  }

  /**
   * Loads the list of engines per partitions
   * @param pPartitions pPartitions is the list of physical partitions
   */
  void load(List<PhysicalPartition> pPartitions) {
      // Loop over the partitions
    partitionKeyList = new ArrayList(pPartitions.size());
    // Engines are chosen once here. After that the lists only shrink, through
    // getReplacementServerFor.
    for (PhysicalPartition ip : pPartitions) {
      
      // Find all the engines in that partition in the search env env     
      Collection engines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(ip, searchEnvironment);

      List serverList = new ArrayList();
      
      // Get the engines for the partition
      for (Iterator ei = engines.iterator(); ei.hasNext(); ) {
        // Only keep initialized, searchable engines that are not ignored
        SearchEngine engine = (SearchEngine)ei.next();
        
        SearchEnvironmentHost searchEnvironmentHost = engine.getSearchEnvironmentHost();
        if (searchEnvironmentHost != null) {       
          SearchMachine searchMachine = searchEnvironmentHost.getSearchMachine();
          // An engine is kept only with a host and machine, in the initialized state, not ignored,
          // and searchable.
          if (searchMachine != null &&
              engine.getServerState() == SearchEngineServerState.getInitialized() &&
              ! routingSystemService.isEngineIgnored(engine) && engine.isSearchable()) {
            serverList.add(engine);
          }
        }
      }
      
      // Add them to the list 
      if( serverList.size() > 0 ){
        // A partition with no usable engine gets neither a map entry nor a key, so requests build
        // no segment for it.
        mPartitionServers.put(getPartitionKey(ip), serverList);
        
        // Keys keep the order of the input partitions.
        partitionKeyList.add(getPartitionKey(ip));
      }
      else {
        LogicalPartition lp = ip.getParentLogicalPartition();
        getLogging().logWarning( "No running search engines for env " + searchEnvironment.getEnvName() + 
                                 ", partition " + ip.getId() + " in LP " + 
                                 (lp != null ? lp.getName() : "(unknown)"));
      }
    }
  }
  /**
   * Get a primary ID for a partition
   * @param part part being evaluated
   * @return the ID attached to the partition, 
   * i.e. partition.getPrimaryKey() for this implementation.
   */
  public Object getPartitionKey(PhysicalPartition part) {
    return part.getPrimaryKey();
  }

  /**
   * This returns the list of partition keys
   * @return the keys of the partitions that have running engines
   */
  public List getPartitionKeyList() {
    return partitionKeyList;
  }

  /**
   * Get a possible answer server for the specified partition.
   * 
   * @param pPartitionKey pPartitionKey is the partition key which is a list of answer servers
   * @return the server for the specified partition
   */
  public synchronized SearchEngine getPartitionEngine (Object pPartitionKey) {

    // The cast holds because load always stores an ArrayList.
    ArrayList partitionServers = (ArrayList)mPartitionServers.get(pPartitionKey);

    // If we have no list of servers for this partition
    SearchEngine engine = null;
    if (partitionServers != null && partitionServers.size() > 0) {
      // get a random one (between 0 and size-1)
      engine = (SearchEngine)partitionServers.get(new Random().nextInt(partitionServers.size()));
    }

    return engine;
  }

  /**
   * Looks for a replacement server (besides the failed one specified)
   * and also removes the failed server from the list in the event of
   * a search failure.
   * 
   * @param pPartitionKey pPartitionKey is the partition key used
   * @param pFailedEngine pFailedEngine is the engine that has failed
   * @return the possible replacement
   */
  public synchronized SearchEngine getReplacementServerFor(Object pPartitionKey, SearchEngine pFailedEngine) {
    // The failed engine is always marked ignored in the routing service before it is removed here.
    routingSystemService.ignoreEngine(pFailedEngine);
    // The key must come from getPartitionKeyList. An unknown key gives a null list and a
    // NullPointerException.
    Collection serverList = (Collection)mPartitionServers.get(pPartitionKey);
    for(Iterator iterator = serverList.iterator() ; iterator.hasNext() ;) {
      SearchEngine searchEngine = (SearchEngine) iterator.next();
      // Every entry identical to the failed engine is removed, not just the first.
      if( searchEngine.isIdentical( pFailedEngine ) ) {
        getLogging().logWarning( "Removing bad/ignored engine from engine list: " + searchEngine.getId() );
        iterator.remove();
      }
    }
    // The pick is random among the remaining engines and is null once none remain.
    return getPartitionEngine( pPartitionKey );
  }
}

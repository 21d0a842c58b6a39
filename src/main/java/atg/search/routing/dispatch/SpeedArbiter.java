package atg.search.routing.dispatch;

import atg.nucleus.logging.ApplicationLoggingImpl;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * This identifies the available partitions and the servers for those partitions.
 * It acts as a mediator between the requests and the retrieval of the actual servers.
 * The engines of each partition are sorted by speed.
 */
public class SpeedArbiter implements SearchEngineArbiter {
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/SpeedArbiter.java#2 $$Change: 651448 $";

    // Holder of all the answserver partitionserver lists
    private Map<Object, List<SearchEngine>> mPartitionServers = new HashMap<Object, List<SearchEngine>>();

    private RoutingSystemService routingSystemService;
    private SearchEnvironment searchEnvironment;

    // Whether the partition being loaded has load factors
    private boolean mHaveLoadFactors;

    // Keys of the partitions whose engines are picked fastest first instead of at random
    private Set<Object> mLoadFactorPartitions = new HashSet<Object>();
    private ArrayList partitionKeyList;

    /**
     * This class's own logger; load sends its warnings through the routing service instead.
     */
    ApplicationLoggingImpl mLogging = new ApplicationLoggingImpl(getClass().getName());

    public ApplicationLoggingSender getLogging() {
        return mLogging;
    }
    
    /**
     * Loads the engines and physical partitions for the provided engines.
     * @param env env is the current search environment
     * @param pPartitions pPartitions is the physical partitions for the env
     */
    public SpeedArbiter(RoutingSystemService pRoutingSystemService, 
                        SearchEnvironment env, 
                        List<PhysicalPartition> pPartitions) {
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
        partitionKeyList = new ArrayList<Object>(pPartitions.size());
        for (PhysicalPartition ip : pPartitions) {
            
            // Find all the engines in that partition in the search env env 
            List<SearchEngine> availableEngines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(ip, searchEnvironment);

            List<SearchEngine> enginesToPickFrom = new ArrayList<SearchEngine>();

            // Get the engines for the partition
            mHaveLoadFactors = false;
            for (SearchEngine engine : availableEngines) {
                SearchEnvironmentHost searchEnvironmentHost = engine.getSearchEnvironmentHost();
                if (searchEnvironmentHost != null) {       
                    SearchMachine searchMachine = searchEnvironmentHost.getSearchMachine();
                    // Unlike RandomArbiter, this does not check isSearchable.
                    if (searchMachine != null && engine.getServerState() == SearchEngineServerState.getInitialized() &&
                        !routingSystemService.isEngineIgnored(engine)) {
                        enginesToPickFrom.add(engine);
                        
                        // See if we have load factors
                        if( engine.getResponseTimeAvg() > 0 ) {
                            // A positive average response time on any kept engine switches picking
                            // from random to list head.
                            mHaveLoadFactors = true;
                        }
                    }
                }
            }

            // Add them to the list 
            if (enginesToPickFrom.size() > 0) {
                // Sort the engines 
                Collections.sort(enginesToPickFrom, new EngineSpeedComparator());

                // The list is ordered by EngineSpeedComparator. getPartitionEngine takes element 0
                // when load factors exist.
                mPartitionServers.put(getPartitionKey(ip), enginesToPickFrom);
                if (mHaveLoadFactors)
                    mLoadFactorPartitions.add(getPartitionKey(ip));
                partitionKeyList.add(getPartitionKey(ip));
                // The debug line lists the average response times in sorted order.
                if (routingSystemService.isLoggingDebug()) {
                    // For the quick debug, we show the response times of the engines from element 0
                    StringBuilder sb = new StringBuilder();
                    for (SearchEngine e : enginesToPickFrom) {
                        sb.append(e.getResponseTimeAvg()).append(", ");
                    }
                    routingSystemService.logDebug(sb.toString());

                }
            }
            else {
                LogicalPartition lp = ip.getParentLogicalPartition();
                routingSystemService.logWarning("No running search engines for env " + searchEnvironment.getEnvName() + 
                                  ", partition " + ip.getId() + " in LP " + (lp != null ? lp.getName() : "(unknown)"));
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
    public synchronized SearchEngine getPartitionEngine(Object pPartitionKey) {
        // Null for an unknown key or an emptied list.
        List<SearchEngine> partitionServers = mPartitionServers.get(pPartitionKey);

        // If we have no list of servers for this partition
        SearchEngine engine = null;
        if (partitionServers != null && !partitionServers.isEmpty()) {

            // If we have load factors, get the first one since they are in order
            if( mLoadFactorPartitions.contains(pPartitionKey) ) {
                // Always the head, so requests go to the same engine until it is removed.
                engine = partitionServers.get(0);
            }
            else {
                // get a random one (between 0 and size-1)
                engine = partitionServers.get(new Random().nextInt(partitionServers.size()));
            }
        }

        return engine;
    }

    /**
     * Looks for a replacement server (besides the failed one specified)
     * and also removes the failed server from the list in the event of
     * a search failure. 
     * Handles remotely stopped engines and remotely ignored engines.  If we get a bad response
     * we just update the failures in the repository.
     * @param pPartitionKey pPartitionKey is the partition key used
     * @param pFailedEngine pFailedEngine is the engine that has failed
     * @return the possible replacement
     */
    public synchronized SearchEngine getReplacementServerFor(Object pPartitionKey, SearchEngine pFailedEngine) {
        // If we are remotely ignored we just go with that.
        boolean isIgnored = routingSystemService.isEngineIgnored(pFailedEngine);

        // This engine wasn't ignored,  have to update the failures
        if (! isIgnored) {
            
            // Make sure we are still visible
            if (! routingSystemService.isEngineVisible(pFailedEngine)) {
                // Increment the failure count
                int failures = pFailedEngine.getFailures();
                // Failures are counted only for an engine that is no longer visible. Example: max
                // 3 and 2 prior failures give 3, so the engine is stopped and removed.
                pFailedEngine.setFailures(++failures);

                // The new count is saved before the threshold check.
                routingSystemService.updateSearchEngine(pFailedEngine);
                
                // Stop this engine remotely once we hit our failure count
                if (failures >= pFailedEngine.getMaxFailures()) {
                    // Setting the flag here makes the removal below happen in this same call.
                    isIgnored = true;
                    routingSystemService.stopFailedEngine(pFailedEngine, searchEnvironment);
                }
            }
            else {
                // It was ignored remotely
                isIgnored = routingSystemService.isEngineIgnored(pFailedEngine);
            }
        }

        // For an ignored engine, remove it from the list of engines.
        if( isIgnored ) {
            // The key must come from getPartitionKeyList, or the null list throws.
            Collection serverList = (Collection)mPartitionServers.get(pPartitionKey);
            for(Iterator iterator = serverList.iterator() ; iterator.hasNext() ;) {
                SearchEngine searchEngine = (SearchEngine) iterator.next();
                if( searchEngine.isIdentical( pFailedEngine ) ) {
                    routingSystemService.logWarning( "Removing bad/ignored engine from engine list: " + searchEngine.getId() );
                    iterator.remove();
                }
            }
        }
        
        // A failed engine that was not removed can be returned again.
        return getPartitionEngine( pPartitionKey );
    }
    
}

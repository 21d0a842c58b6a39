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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
*  Assists the dispatcher in determining the best server
*  to handle a query.  This best server is
*  determined by the server's load and then by its moving average
*  response time.
*/
public class LoadArbiter implements SearchEngineArbiter {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/LoadArbiter.java#2 $$Change: 651448 $";

    /**
     * Partition primary key to engines ranked best first; the head of each list is the engine
     * handed out.
     */
    private Map<Object,List<SearchEngine>> mPartitionServers = new HashMap<Object,List<SearchEngine>>();

    private RoutingSystemService routingSystemService;
    private SearchEnvironment searchEnvironment;
    /**
     * Keys in the order of the given partitions, holding only partitions that got at least one
     * usable engine.
     */
    private ArrayList partitionKeyList;
    
    public ApplicationLoggingSender getLogging() {
      return routingSystemService.getRoutingSearchService();
    }  
    /**
     * Engines are ranked once, here; the ranking reflects load and response times at construction.
     */
    public LoadArbiter( RoutingSystemService pRoutingSystemService,
                        SearchEnvironment env, List<PhysicalPartition> pPartitions) throws SearchOverloadException {
        routingSystemService = pRoutingSystemService;
        searchEnvironment = env;
        load( pPartitions);
    }
    
    void load( List<PhysicalPartition> pPartitions) throws SearchOverloadException {
        partitionKeyList = new ArrayList( pPartitions.size());
    	
        // for each physical partition
        for (PhysicalPartition ip : pPartitions) {
            // get the search engines in this environment that are associated with this partition
            List<SearchEngine> availableEngines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(ip, searchEnvironment);

            List< SearchEnginePerformance> enginesToPickFrom = new ArrayList< SearchEnginePerformance>();
            for (SearchEngine engine: availableEngines) {
                // blow past any search engine that isn't searchable
                // machine is down or engine running TURNED off
                SearchEnvironmentHost searchEnvironmentHost = engine.getSearchEnvironmentHost();
                if(searchEnvironmentHost != null) {
                    SearchMachine searchMachine = searchEnvironmentHost.getSearchMachine();
                    if(searchMachine != null) {
                       // An engine qualifies only with a non-null host and machine, the
                       // initialized server state, not ignored, and searchable.
                       if(( (engine.getServerState() == SearchEngineServerState.getInitialized()) &&
                          (!routingSystemService.isEngineIgnored(engine)) && engine.isSearchable() )){
                          enginesToPickFrom.add(
                           new SearchEnginePerformance( routingSystemService.getRoutingMonitor(), engine));
                         }
                    } // else we have no machine to talk to
                } // else our host is down
            } // loop over available engines

            // Collections.sort is stable, so engines tied on load and response time keep the order
            // the routing service returned.
            if(enginesToPickFrom.size() > 0 ) {
                // sort by load, then by moving average response time (low to high)
                Collections.sort(enginesToPickFrom, new EngineLoadComparator());
                // The performance wrappers are dropped after sorting, so later changes in load do
                // not reorder the list.
                List<SearchEngine> enginesToPickFromFinal = new ArrayList<SearchEngine>(enginesToPickFrom.size());
                for(SearchEnginePerformance sep:enginesToPickFrom)
                    enginesToPickFromFinal.add( sep.mEngine);

                mPartitionServers.put( getPartitionKey(ip), enginesToPickFromFinal);
                partitionKeyList.add( getPartitionKey(ip));
            } else {
                // A partition with no usable engine is logged and left out of both the map and the
                // key list.
                LogicalPartition lp = ip.getParentLogicalPartition();
                getLogging().logWarning("No running search engines for env " +
                                       searchEnvironment.getEnvName() + ", partition " + ip.getId() +
                                       " in LP "+ (lp != null ? lp.getName() : "(unknown)"));
            } //else we have no search engines for this partition
        }
    }

	public Object getPartitionKey(PhysicalPartition part) {
      return part.getPrimaryKey();
	}
	public List getPartitionKeyList() {
		return partitionKeyList;
	}

    /**
     * Synchronized with getReplacementServerFor, which removes entries from the same list; returns
     * null for an unknown key or a list emptied by failures.
     */
    public synchronized SearchEngine getPartitionEngine(Object pPartitionKey) {
      List<SearchEngine> partitionServers = mPartitionServers.get( pPartitionKey);
      SearchEngine engine= null;
      if(partitionServers != null && partitionServers.isEmpty() == false)
        engine = partitionServers.get(0);
      return engine;
    }

    /**
     *  If a search engine is not responding, get the next available
     * search engine.  This may or may not be the same host/port as
     * the engine that is passed in.
     * @param pPartitionKey the key of the partition
     * @param pFailedEngine the engine that failed
     * @return the next available engine, or null if there is none
     */
    public synchronized SearchEngine getReplacementServerFor( Object pPartitionKey, SearchEngine pFailedEngine) {
        // mark the the engine as ignored
        routingSystemService.ignoreEngine(pFailedEngine);

        // ensure we seek a new engine next time (well, if there's one running)
        List<SearchEngine> serverList = mPartitionServers.get(pPartitionKey);
        // Removes every entry identical to the failed engine, not only the first.
        for(Iterator<SearchEngine> iterator = serverList.iterator(); iterator.hasNext();) {
            SearchEngine searchEngine = iterator.next();
            if(searchEngine.isIdentical(pFailedEngine))
                iterator.remove();
        }
        // Returns the next-ranked survivor, or null once every engine for the partition has
        // failed.
        return getPartitionEngine( pPartitionKey);
    }
}

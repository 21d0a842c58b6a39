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
 * Chooses one search engine per physical partition of a search environment. The candidate list for
 * each partition is kept sorted with the highest throughput first, and engines are dropped from it
 * as they fail.
 */
public class ThroughputArbiter implements SearchEngineArbiter {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/ThroughputArbiter.java#2 $$Change: 651448 $";

    /**
     * Map from partition key to a list of SearchEngine items for the
     * individual search engines in that partition
     */
    private Map mPartitionServers = new HashMap();
    private RoutingSystemService routingSystemService;
    private SearchEnvironment searchEnvironment;

    private boolean mHaveLoadFactors;
    private Set mLoadFactorPartitions = new HashSet();
    private ArrayList partitionKeyList;

    // Support Nucleus-style logging
    ApplicationLoggingImpl mLogging = new ApplicationLoggingImpl(getClass().getName());

		public ApplicationLoggingSender getLogging() {
        return mLogging;
    }

    public ThroughputArbiter(RoutingSystemService pRoutingSystemService, SearchEnvironment env,
                             List<PhysicalPartition> pPartitions) {
        this.routingSystemService = pRoutingSystemService;
        this.searchEnvironment = env;
        load(pPartitions);
    }

    /**
     * Builds the candidate lists and appends partition keys in the order the partitions are given.
     * The constructor calls this, so the arbiter is ready once it is built.
     */
    void load(List<PhysicalPartition> pPartitions) {
        partitionKeyList = new ArrayList(pPartitions.size());

        for (PhysicalPartition ip : pPartitions) {
            List<SearchEngine> availableEngines =
                    this.routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(ip, searchEnvironment);

            List<SearchEngine> enginesToPickFrom = new ArrayList<SearchEngine>();

            // The flag is cleared at the start of every partition's scan.
            mHaveLoadFactors = false;
            for (SearchEngine engine : availableEngines) {
								SearchEnvironmentHost searchEnvironmentHost = engine.getSearchEnvironmentHost();
								if (searchEnvironmentHost != null) {
                    SearchMachine searchMachine = searchEnvironmentHost.getSearchMachine();
									  if (searchMachine != null) {
                        // An engine is a candidate only if it has a host and a machine, is in the
                        // initialized state, and is not ignored.
                        if (engine.getServerState() == SearchEngineServerState.getInitialized()) {
                            if (!this.routingSystemService.isEngineIgnored(engine)) {
                                enginesToPickFrom.add(engine);
                                // An engine reporting throughput above zero switches picking from
                                // random to highest-first.
                                if (engine.getThroughput() > 0)
                                    mHaveLoadFactors = true;
                            }
                        }
                    }
                }
            }

            // A partition with no candidates gets neither a map entry nor a key in the list.
            // getPartitionEngine then returns null for it.
            if (enginesToPickFrom.size() > 0) {
								// this will sort such that the highest throughput engines are first in the list...
                Collections.sort(enginesToPickFrom, new EngineThroughputComparator());
                // The stored list is the same object that getReplacementServerFor later removes
                // engines from.
                mPartitionServers.put(getPartitionKey(ip), enginesToPickFrom);
                partitionKeyList.add(getPartitionKey(ip));
                if (mHaveLoadFactors)
                    mLoadFactorPartitions.add(getPartitionKey(ip));

                // Prints throughputs in sorted order, for example "500, 300, 0, ".
                if (routingSystemService.isLoggingDebug()) {
									  StringBuilder sb = new StringBuilder();
                    for (SearchEngine e : enginesToPickFrom) {
												sb.append(e.getThroughput()).append(", ");
										}
									  routingSystemService.logDebug(sb.toString());
								}
            } else {
                LogicalPartition lp = ip.getParentLogicalPartition();
                routingSystemService.logWarning("No running search engines for env " + searchEnvironment.getEnvName() +
                        ", partition " + ip.getId() + " in LP " + ((lp != null) ? lp.getName() : "(unknown)"));
            }
        }
    }

    /**
     * Get the partition key used to look up the search engine(s) for
     * the partition represented by the given physical partition.
     *
     * @param part the partition object to get the key for
     * @return the primary key of the partition
     */
    @Override
    public Object getPartitionKey(PhysicalPartition part) {
      return part.getPrimaryKey();
    }

    /**
     * Return the list of partition keys for the partitions that have running
     * engines known to this arbiter.
     *
     * @return a list of partition keys that the arbiter is responsible for
     */
    @Override
    public List getPartitionKeyList() {
        return partitionKeyList;
    }

    /**
     * Get the engine to use for the given partition. If the engines report
     * throughput, the highest throughput engine is used, otherwise one is
     * picked at random.
     *
     * @param pPartitionKey      the key of the partition to get the engine for as previously
     *                           returned by getPartitionKey().
     * @return a search engine or null if no engine is available for the given partition
     */
    @Override
    public synchronized SearchEngine getPartitionEngine(Object pPartitionKey) {
        // Null for a key that never had candidates.
        List<SearchEngine> partitionServers = (List)mPartitionServers.get(pPartitionKey);
        SearchEngine engine = null;

        if (partitionServers != null && !(partitionServers.isEmpty())) {
            // After the descending sort, index 0 is the highest throughput engine.
            if (mLoadFactorPartitions.contains(pPartitionKey)) {
                // Pick the highest throughput engine in the list
                engine = partitionServers.get(0);
            }
            else {
                // Pick a server at random
                engine = partitionServers.get(new Random().nextInt(partitionServers.size()));
            }
        }

        return engine;
    }

    /**
     * For cases in which a query to an engine for a partition fails, this method
     * is called to get a new engine for the partition.
     *
     * @param pPartitionKey the partition key for the partition who's server failed
     * @param pFailedEngine     the engine that could not perform some request
     * @return a SearchEngine if another engine in the partition is available, otherwise null
     */
    @Override
    public synchronized SearchEngine getReplacementServerFor(Object pPartitionKey,
                                                             SearchEngine pFailedEngine) {
        // The failure count and the stop happen only for an engine that is not already ignored and
        // is no longer visible.
        boolean isIgnored;

        // First make sure the bad engine is brought down if its not visible

        isIgnored = this.routingSystemService.isEngineIgnored(pFailedEngine);

        if (isIgnored == false) {
            boolean isVisible = this.routingSystemService.isEngineVisible(pFailedEngine);
            if (isVisible == false) {
                // Engine is at least not visible, see if this call brings it to the
                // failure threshold
                int numFailures = pFailedEngine.getFailures() + 1;

                // Tell the engine about the failure

                pFailedEngine.setFailures(numFailures);

                // The incremented count is persisted before the threshold check, so it is recorded
                // even when the engine is then stopped.
                this.routingSystemService.updateSearchEngine(pFailedEngine);

                // With a maximum of 3 failures, the third counted failure stops the engine and
                // removes it from this list.
                if (numFailures >= pFailedEngine.getMaxFailures()) {
                    isIgnored = true;

                    this.routingSystemService.stopFailedEngine(pFailedEngine, searchEnvironment);
                }
            }
            else {
                // Engine is visible but do not allow it again
                // until proven it is ok
                isIgnored = this.routingSystemService.isEngineIgnored(pFailedEngine);
            }
        }

        // The partition key must have a list in the map here, because serverList is used without a
        // null check.
        if (isIgnored == true) {
            // Remove the bad engine from this partition's engine list
            Collection serverList = (Collection)(mPartitionServers.get(pPartitionKey));

            for (Iterator iterator = serverList.iterator(); iterator.hasNext(); /* empty */) {
                // Look through engines for this partition to find its match
                SearchEngine searchEngine = (SearchEngine)iterator.next();
                // Every entry identical to the failed engine is removed. If it was not ignored it
                // stays, and the pick below may return it again.
                if (searchEngine.isIdentical(pFailedEngine))
                {
                    this.routingSystemService.logWarning("Removing bad/ignored engine from engine list: " + searchEngine.getId());
                    iterator.remove();
                }
            }
        }

        // Return a valid engine for this partition
        return getPartitionEngine(pPartitionKey);
    } // end 'getReplacementServerFor'

}

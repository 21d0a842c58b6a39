/*
 * Judges a staging run leniently: a staging failure counts only when no engine in the failure's
 * environment serves its physical partition. hasFailed takes the failures recorded by the parent
 * policy, fetches each partition's engines from the routing system, and asks the search engine
 * service whether any of them holds the right partition.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;

import java.util.Iterator;

public class LenientSwapRollbackPolicy extends SwapRollbackPolicy {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LenientSwapRollbackPolicy.java#2 $$Change: 651448 $";

    public LenientSwapRollbackPolicy() {
    }

    @Override
    public String getPolicyDescription() {
        return "All physical partitions must have at least one successfully initialized search engine.";
    }

    @Override
    public boolean hasFailed(RoutingSystemService routingSystemService) {
        boolean failed = false;
        Iterator failureIterator = getStagingFailures().iterator();
        // Stops at the first unserved partition; with no recorded failures the loop never runs and
        // the result is false.
        while (!failed && failureIterator.hasNext()) {
            StagingFailure sf = (StagingFailure)failureIterator.next();
            SearchEnvironment env = sf.getSearchEnvironment();
            PhysicalPartition pp = sf.getPhysicalPartition();

            Iterator partEngines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(pp, env).iterator();
            boolean partitionServed = false;
            SearchEngineService ses = routingSystemService.getSearchEngineService();
            // One engine with the right partition is enough, and the rest are skipped.
            while (!partitionServed && partEngines.hasNext()) {
                SearchEngine partEngine = (SearchEngine)partEngines.next();
                partitionServed = ses.hasRightPartition(partEngine);
            }
            if (!partitionServed) {
                failed = true;
            }
        }
        return failed;
    }

}

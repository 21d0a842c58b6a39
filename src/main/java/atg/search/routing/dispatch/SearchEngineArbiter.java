package atg.search.routing.dispatch;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;

import java.util.List;

/**
 * A Routing SearchEngine arbiter is responsible for choosing answer servers, 
 * given a partition or vice versa.
 */
public interface SearchEngineArbiter {
    /**
     * Both implementations remove the failed engine before choosing again, and both return null
     * when a partition has no engines left.
     */
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/SearchEngineArbiter.java#2 $$Change: 651448 $";

    /**
     * Returns a list of partition keys for this search engine arbiter.
     * 
     * @return a List of partition keys
     */
    public List getPartitionKeyList();

    /**
     * Get a primary ID for a partition
     * @param part part being evaluated
     * @return the ID attached to the partition, i.e. partition.getPrimaryKey() for this implementation, for example
     */
    public Object getPartitionKey(PhysicalPartition part);

    /**
     * Get a possible answer server for the specified partition.
     * 
     * @param pPartitionKey pPartitionKey is the partition identifier
     * @return the server for the specified partition
     */
    public SearchEngine getPartitionEngine (Object pPartitionKey);

    /**
     * Looks for a replacement server (besides the failed one specified)
     * and also removes the failed server from the list in the event of
     * a search failure.
     * 
     * @param pPartitionKey pPartitionKey is the physical partition being used
     * @param pFailedEngine pFailedEngine is the failed engine
     * @return the possible replacement
     */
    public SearchEngine getReplacementServerFor(Object pPartitionKey, 
                                                   SearchEngine pFailedEngine);
}

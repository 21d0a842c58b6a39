/*
 * Orders search engines by throughput from highest to lowest, so a list sorted with it starts with
 * the highest-throughput engine.
 */
package atg.search.routing.dispatch;

import atg.repository.search.routing.beans.SearchEngine;

import java.util.Comparator;

/**
 *  Comparator for SearchEngine objects which will
 *  sort by throughput from highest to lowest.
 */
public class EngineThroughputComparator implements Comparator<SearchEngine> {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/EngineThroughputComparator.java#2 $$Change: 651448 $";

    public int compare(SearchEngine o1, SearchEngine o2) {
        // Higher throughput returns -1 to reverse the natural order; equal throughputs return 0,
        // so Collections.sort keeps their existing order.
        if( o1.getThroughput() > o2.getThroughput())
            return -1;
        else if( o1.getThroughput() < o2.getThroughput())
            return 1;
        else return 0;
    }
}

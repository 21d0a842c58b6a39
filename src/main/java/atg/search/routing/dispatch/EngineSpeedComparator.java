package atg.search.routing.dispatch;

import atg.repository.search.routing.beans.SearchEngine;

import java.util.Comparator;

/**
 *  Comparator for SearchEngine objects which will
 *  sort by query processing time, lowest to highest.
 */
public class EngineSpeedComparator implements Comparator<SearchEngine> {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/EngineSpeedComparator.java#2 $$Change: 651448 $";

    /**
     * Ascending by average response time, so the fastest engine sorts first; equal averages return
     * 0 and keep their relative order.
     */
    public int compare(SearchEngine o1, SearchEngine o2) {
        if( o1.getResponseTimeAvg() < o2.getResponseTimeAvg())
            return -1;
        else if (o1.getResponseTimeAvg() > o2.getResponseTimeAvg())
            return 1;
        else return 0;
    }
}

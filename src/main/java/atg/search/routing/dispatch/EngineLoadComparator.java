package atg.search.routing.dispatch;

import java.util.Comparator;

/**
 *  Comparator for SearchEnginePerformance
 *  objects which will sort by load (low to high),
 *  and then by average query process time (low to high).
 */
public class EngineLoadComparator implements Comparator<SearchEnginePerformance> {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/EngineLoadComparator.java#2 $$Change: 651448 $";

    /**
     * Orders by load factor, lowest first, and only on equal load by moving average response time,
     * lowest first; equal in both returns 0.
     */
    public int compare(SearchEnginePerformance o1, SearchEnginePerformance o2) {
        if( o1.getLoadFactor() == o2.getLoadFactor()) {
            if( o1.getMovingAvgResponseTime() < o2.getMovingAvgResponseTime())
                return -1;
            else if( o1.getMovingAvgResponseTime() > o2.getMovingAvgResponseTime())
                return 1;
            else {
                return 0;
            }
        }
        else if( o1.getLoadFactor() < o2.getLoadFactor())
            return -1;
        else if( o1.getLoadFactor() > o2.getLoadFactor())
            return 1;
        else return 0;
    }
}

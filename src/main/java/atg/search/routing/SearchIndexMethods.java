/*
 * Builds one indexing summary for a search index by adding each of its logical partitions' own
 * summaries, in list order, into a fresh IndexingSummary.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.pv.SearchIndex_PV;

import java.util.List;

/**
 * Property view class for Search Index 
 *  
 */
public class SearchIndexMethods {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchIndexMethods.java#2 $$Change: 651448 $";


  /**
   * Returns Indexing summary for the given index 
   */
  public IndexingSummary getIndexingSummary(SearchIndex_PV obj) {
    IndexingSummary summary = new IndexingSummary();
    // An empty list yields an empty summary; each element is cast to LogicalPartition.
    List parts = obj.getLogicalPartitions();
    int listSize = parts.size();

    for (int i = 0; i < listSize; i++) {
      LogicalPartition partition = (LogicalPartition)parts.get(i);
      summary.addLogicalPartitionSummary(partition.getIndexingSummary());
    }

    return summary;
  }
}

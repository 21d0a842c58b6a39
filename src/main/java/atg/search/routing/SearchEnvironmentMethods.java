package atg.search.routing;

import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.pv.SearchEnvironment_PV;

import java.util.Set;

/**
 * Property view class for Search Environment
 *  
 */
public class SearchEnvironmentMethods {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEnvironmentMethods.java#2 $$Change: 651448 $";


  /**
   * Returns total number of search engines supported by the search environment
   */
  public int getSearchEngineCountSupported(SearchEnvironment_PV obj) {
    // Sums getNumEngines over every host of the environment. An environment with no hosts gives 0.
    int numSupported = 0;

    for (SearchEnvironmentHost host : (Set<SearchEnvironmentHost>) obj.getHosts()) {
      numSupported += host.getNumEngines();
    }

    return numSupported;
  }
}

package atg.search.routing;

import atg.repository.search.routing.beans.SearchEngine;

/**
 * A thread for stopping a search engine.
 */
class StopEngineThread extends Thread {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/StopEngineThread.java#2 $$Change: 651448 $";

  /**
   * Engine to stop.
   */
  SearchEngine mEngine;

  /**
   * RoutingSystemService to use.
   */
  RoutingSystemService mRSS;

  /**
   * Create a StopEngineThread.
   * @param pEngine Engine to stop.
   * @param pRSS RoutingSystemService to use.
   */
  public StopEngineThread(SearchEngine pEngine, RoutingSystemService pRSS) {
    mEngine = pEngine;
    mRSS = pRSS;
  }

  /**
   * Run method.
   */
  @Override
  public void run() {
    // A null or removed engine is skipped.
    if (mEngine != null && !mEngine.isRemoved()) {
      try {
        mRSS.getSearchEngineService().stop(mEngine);
      } catch (SearchEngineException e1) {
        // A failed stop is only logged as a warning; this thread records no result for callers.
        mRSS.logWarning("Unable to stop SearchEngine ", e1);
      }
    }
  }
}

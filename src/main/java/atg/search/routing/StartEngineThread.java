package atg.search.routing;

import atg.repository.search.routing.beans.SearchEngine;

/**
 * A thread for starting a search engine.
 */
class StartEngineThread extends Thread {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/StartEngineThread.java#2 $$Change: 651448 $";

  /**
   * Engine to start.
   */
  SearchEngine mEngine;

  /**
   * RoutingSystemService to use.
   */
  RoutingSystemService mRSS;

  /**
   * Success/fail flag.
   */
  boolean mSuccess;

  /**
   * @return Returns the success.
   */
  public boolean isSuccess() {
    return mSuccess;
  }

  /**
   * Create a StartEngineThread.
   * @param pEngine Engine to start.
   * @param pRSS RoutingSystemService to use.
   */
  public StartEngineThread(SearchEngine pEngine, RoutingSystemService pRSS) {
    mEngine = pEngine;
    mRSS = pRSS;
  }

  /**
   * Run method.
   */
  @Override
  public void run() {
    // A null or removed engine is skipped, and mSuccess stays false.
    if (mEngine != null && !mEngine.isRemoved()) {
      try {
        // An ignored engine is not started but still counts as a success.
        if (!mRSS.isEngineIgnored(mEngine)) {
          mRSS.getSearchEngineService().start(mEngine);
          // Waiting for the load means success stands for a loaded engine, not just a started one.
          mRSS.getSearchEngineService().waitForEngineLoad(mEngine);
        }
        // mSuccess is a plain field, so read isSuccess() only after join() on this thread.
        mSuccess = true;
      } catch (SearchEngineException e) {
        mRSS.logError("Error starting SearchEngine - " + mEngine.getId() + " at " + mEngine.getHostname() + ":"
            + mEngine.getPort() + ", message: " + e.getMessage(), e);

        // if we have an error, shut down the engine
        try {
          // A failed start is followed by a stop. A failure of that stop is dropped, and mSuccess
          // stays false.
          mRSS.getSearchEngineService().stop(mEngine);
        } catch (SearchEngineException e2) {
          // don't care about this
        }
      }
    }
  }
}

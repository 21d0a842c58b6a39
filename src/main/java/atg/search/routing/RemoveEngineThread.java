package atg.search.routing;

import atg.repository.search.routing.beans.SearchEngine;

/**
* This thread removes the Search Engine, using the RoutingSystemService,
* in a separate thread instead of blocking other operations.
*
* @version $Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RemoveEngineThread.java#2 $$Change: 651448 $
*/
class RemoveEngineThread extends Thread {

    //-------------------------------------
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RemoveEngineThread.java#2 $$Change: 651448 $";

    /**
     * Package-private and set once in the constructor; nothing here resets them.
     */
    SearchEngine mEngine;
    RoutingSystemService mRSS;

    /**
     * Constructs the remove engine thread.
     * @param pEngine The SearchEngine object to remove 
     * @param pRSS The RoutingSystemService with the repository which we are removing the
     *        Search Engine from.
     */
    public RemoveEngineThread(SearchEngine pEngine, RoutingSystemService pRSS) {
        super();
        mEngine = pEngine;
        mRSS = pRSS;
    }

    /**
     * Runs the remove search engine thread
     */
    public void run() {
        // Only RoutingRepositoryException is caught, and it is logged with no retry. Any other
        // exception propagates and ends this thread.
        try {
            //only remove the engine if it exists and is not already removed
            if(mEngine  != null && !mEngine.isRemoved()){
                  // remove remote engine
                  mRSS.removeSearchEngine(mEngine); 
            }

        } 
        catch (RoutingRepositoryException e) {
            // mEngine is non-null here, because the exception can only come from the
            // removeSearchEngine call inside the null check.
            mRSS.logWarning("Unable to remove Search Engine " + mEngine.getId() + 
                                " at " + mEngine.getHostname() + ":" + mEngine.getPort() +
                                ", message: " + e.getMessage());

        }
    }


}

package atg.search.routing.dispatch;

/**
 * A RequestDispatcher is responsible for actually contacting answer servers.
 * A request dispatcher is initialized, sent requests and shutdown.  Requests
 * are sent to the dispatcher and delivered to listeners, namely the routing
 * component. they are the class responsible for actually contacting the answer servers.
 */
public interface RequestDispatcher {
  /**
   * A Request builds its segments from its arbiter, so the arbiter must be set before dispatch.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/RequestDispatcher.java#2 $$Change: 651448 $";

  /**
   * This is the initializer that makes the dispatcher ready for dispatching 
   * requests.
   * @throws Exception so implementors can throw RuntimeExceptions or other exceptions
   */
  public void initialize() throws Exception;

  /**
   * This shuts down the dispatcher after all requests have been sent
   */
  public void shutdown();

  /**
   * This method dispatches an individual request.
   * 
   * @param pRequest a handle on a Request instance
   */
  public void dispatch( Request pRequest );
}

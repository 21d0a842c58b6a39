package atg.search.routing;

/**
 * Thrown by the Routing package when accessing resources.
 */
public class RoutingResourceException extends RoutingException {

  //---------------------------------------
  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingResourceException.java#2 $$Change: 651448 $";

    /**
     * Create a new RoutingResourceException object.
     *
     * @param pMessage the error message
     */
    public RoutingResourceException(String pMessage) {
        // For failures with no underlying exception; only the message is passed on.
        super(pMessage);
    }


    //---------------------------------------
    /**
     * Create a new RoutingResourceException object.
     *
     * @param pCause the original exception
     */
    public RoutingResourceException(Throwable pCause) {
        // Cause only. No message of its own is passed here.
        super(pCause);
    }


    //---------------------------------------
    /**
     * Create a new RoutingResourceException object.
     *
     * @param pMessage the error message
     * @param pCause the original exception
     */
    public RoutingResourceException(String pMessage, Throwable pCause) {
        // Passes on both the message and the underlying cause.
        super(pMessage, pCause);
    }

}

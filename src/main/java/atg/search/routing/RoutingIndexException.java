package atg.search.routing;

/**
* This exception extends RoutingException. It is thrown
* when there a problem when routing (indexing) a request to a search engine
*
* @version $Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexException.java#2 $$Change: 651448 $
**/
public class RoutingIndexException extends RoutingException {

    //-------------------------------------
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexException.java#2 $$Change: 651448 $";

    /**
    * Constructs an exception with the specified detail message.
    * The error message string <code>s</code> can later be
    * retrieved by the
    * {@link java.lang.Throwable#getMessage}
    * method of class <code>java.lang.Throwable</code>.
    *
    * @param s   the detail message.
    */
    public RoutingIndexException(String s) {
        // Each constructor only delegates to the RoutingException constructor of the same shape.
        // This class adds no state, and because it extends RoutingException, a catch of
        // RoutingException also catches it.
        super(s);
    }

    /**
    * Constructs an exception with the specified cause
    * @param cause  The parent Throwable
    */
    public RoutingIndexException(Throwable cause) {
        super(cause);
    }

    /**
    * Constructs an exception with the specified detail message and cause.
    *
    * @param pMessage the detail message.
    * @param pCause the parent Throwable
    */
    public RoutingIndexException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

}

package atg.search.routing;

/**
 * Thrown when the routing system cannot explicitly determine the state of a
 * server instance and taking the wrong action on the server could lead to
 * unexpected results.
 * 
 */
public class UnknownServerStateException extends RoutingException {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/UnknownServerStateException.java#2 $$Change: 651448 $";

  /**
   * Takes a message only; there is no constructor that keeps a cause.
   */
  public UnknownServerStateException(String inString) {
    super(inString);
  }
}

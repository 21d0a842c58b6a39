package atg.search.routing;

/**
 * Thrown by the Routing package when a search can't be routed or answered.
 */
public class RoutingSearchException extends RoutingException {

  /**
   * Create a new RoutingSearchException object.
   *
   * @param pMessage the error message
   */
  public RoutingSearchException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new RoutingSearchException object.
   *
   * @param pCause the original exception
   */
  public RoutingSearchException(Throwable pCause) {
    super(pCause);
  }

  /**
   * Create a new RoutingSearchException object.
   *
   * @param pMessage the error message
   * @param pCause the original exception
   */
  public RoutingSearchException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}

package atg.search.routing;

/**
 * Thrown by the Routing package when the routing repository can't be read or changed.
 */
public class RoutingRepositoryException extends RoutingException {

  /**
   * Create a new RoutingRepositoryException object.
   *
   * @param pMessage the error message
   */
  public RoutingRepositoryException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new RoutingRepositoryException object.
   *
   * @param pCause the original exception
   */
  public RoutingRepositoryException(Throwable pCause) {
    super(pCause);
  }
}

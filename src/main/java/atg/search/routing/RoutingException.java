package atg.search.routing;

/**
 * The base class of the exceptions thrown by the Routing package.
 */
public class RoutingException extends Exception {

  /**
   * Create a new RoutingException object.
   */
  public RoutingException() {
    super();
  }

  /**
   * Create a new RoutingException object.
   *
   * @param pMessage the error message
   */
  public RoutingException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new RoutingException object.
   *
   * @param pCause the original exception
   */
  public RoutingException(Throwable pCause) {
    super(pCause);
  }

  /**
   * Create a new RoutingException object.
   *
   * @param pMessage the error message
   * @param pCause the original exception
   */
  public RoutingException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}

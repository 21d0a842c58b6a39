package atg.search.routing;

/**
 * Thrown when deferred indexing work can't be stored or read back.
 */
public class DeferredWorkException extends RoutingException {

  /**
   * Create a new DeferredWorkException object.
   *
   * @param pMessage the error message
   */
  public DeferredWorkException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new DeferredWorkException object.
   *
   * @param pCause the original exception
   */
  public DeferredWorkException(Throwable pCause) {
    super(pCause);
  }

  /**
   * Create a new DeferredWorkException object.
   *
   * @param pMessage the error message
   * @param pCause the original exception
   */
  public DeferredWorkException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}

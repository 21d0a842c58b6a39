package atg.search.routing;

/**
 * Thrown when a search engine process can't be launched.
 */
public class SearchEngineLaunchException extends RoutingException {

  /**
   * Create a new SearchEngineLaunchException object.
   *
   * @param pMessage the error message
   */
  public SearchEngineLaunchException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new SearchEngineLaunchException object.
   *
   * @param pCause the original exception
   */
  public SearchEngineLaunchException(Throwable pCause) {
    super(pCause);
  }

  /**
   * Create a new SearchEngineLaunchException object.
   *
   * @param pMessage the error message
   * @param pCause the original exception
   */
  public SearchEngineLaunchException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}

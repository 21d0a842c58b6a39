package atg.search.routing;

/**
 * Thrown when a search engine's files can't be cleaned up.
 */
public class SearchEngineCleanupException extends RoutingException {

  /**
   * Create a new SearchEngineCleanupException object.
   *
   * @param pMessage the error message
   */
  public SearchEngineCleanupException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new SearchEngineCleanupException object.
   *
   * @param pMessage the error message
   * @param pCause the original exception
   */
  public SearchEngineCleanupException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}

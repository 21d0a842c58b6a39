package atg.search.routing;

/**
 * Thrown when the responses of several partitions can't be merged.
 */
public class MergeException extends RoutingException {

  /**
   * Create a new MergeException object.
   *
   * @param pMessage the error message
   */
  public MergeException(String pMessage) {
    super(pMessage);
  }
}

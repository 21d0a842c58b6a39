package atg.search.routing;

/**
 * Thrown by the Routing package when its configuration is missing or wrong.
 */
public class RoutingConfigException extends RoutingException {

  /**
   * Create a new RoutingConfigException object.
   *
   * @param pMessage the error message
   */
  public RoutingConfigException(String pMessage) {
    super(pMessage);
  }
}

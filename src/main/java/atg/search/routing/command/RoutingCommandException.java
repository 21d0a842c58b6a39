package atg.search.routing.command;

import atg.search.routing.RoutingException;

/**
 * Thrown when an engine's answer to a command can't be read.
 */
public class RoutingCommandException extends RoutingException {

  /**
   * Create a new RoutingCommandException object.
   *
   * @param pMessage the error message
   */
  public RoutingCommandException(String pMessage) {
    super(pMessage);
  }
}

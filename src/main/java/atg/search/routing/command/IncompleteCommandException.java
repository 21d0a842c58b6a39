package atg.search.routing.command;

import atg.search.routing.RoutingException;

/**
 * Thrown when a command lacks a field it needs, so that its XML can't be written
 * or it can't be sent.
 */
public class IncompleteCommandException extends RoutingException {

  /**
   * Create a new IncompleteCommandException object.
   *
   * @param pMessage the error message
   */
  public IncompleteCommandException(String pMessage) {
    super(pMessage);
  }

  /**
   * Create a new IncompleteCommandException object for a missing field.
   *
   * @param pCommand the name (tag) of the command
   * @param pField the name of the missing field
   */
  public IncompleteCommandException(String pCommand, String pField) {
    super("Incomplete " + pCommand + " command: missing " + pField);
  }
}

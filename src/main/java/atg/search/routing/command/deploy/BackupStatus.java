package atg.search.routing.command.deploy;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.utils.SearchMessageNode;

/**
 * Ask an engine how its backup is going.
 */
public class BackupStatus extends SearchEngineRequest {

  /**
   * The state of a backup.
   */
  public enum StatusType {
    /** No backup was asked for */
    NONE,
    /** The backup is being written */
    COPYING,
    /** The backup is written */
    DONE,
    /** The backup failed */
    ERROR
  }

  @Override
  public String getRequestTag() {
    return "BackupStatus";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
  }

  /**
   * Read the status: the text <code>None</code>, <code>Copying</code>,
   * <code>Done</code> or <code>Error</code> of a <code>status</code> root. An
   * error answer is an ERROR status with the error's description; a missing
   * answer is NONE.
   */
  @Override
  public SearchEngineCommandResponse processResponse(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    Response response = new Response();
    SearchEngineResponse ser = pResponse == null ? new SearchEngineResponse() : pResponse;
    response.setSearchEngineResponse(ser);
    if (ser.getError() != null) {
      response.mStatus = StatusType.ERROR;
      response.mMessage = ser.getError().getDescription();
      return response;
    }
    SearchMessageNode root = getRoot(ser);
    if (root != null) {
      String status = root.getValue().trim();
      try {
        response.mStatus = StatusType.valueOf(status.toUpperCase(java.util.Locale.ROOT));
      } catch (IllegalArgumentException e) {
        throw new RoutingCommandException("Unknown backup status: " + status);
      }
      response.mMessage = root.getAttribute("message");
    }
    return response;
  }

  /**
   * The state of the backup.
   */
  public static class Response extends SearchEngineCommandResponse {

    private StatusType mStatus = StatusType.NONE;
    private String mMessage;

    /** @return the state of the backup */
    public StatusType getStatus() {
      return mStatus;
    }

    /** @return the engine's message, e.g. why the backup failed; may be null */
    public String getMessage() {
      return mMessage;
    }
  }
}

package atg.search.routing.command.inspect;

/**
 * The number of documents in the index.
 */
public class Overview extends InspectRequest {

  @Override
  public String getRequestTag() {
    return "overview";
  }

  @Override
  public int getRequestId() {
    return 8;
  }
}

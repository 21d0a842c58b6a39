package atg.search.routing.command.inspect;

/**
 * The list of the documents in the index.
 */
public class IndexView extends InspectRequest {

  @Override
  public String getRequestTag() {
    return "indexview";
  }

  @Override
  public int getRequestId() {
    return 9;
  }
}

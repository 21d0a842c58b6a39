package atg.search.routing.command.search;

/**
 * A count of the documents under each docset path.
 */
public class TreeQueryRequest extends SearchRequest {

  @Override
  public String getRequestTag() {
    return "treequery";
  }

  @Override
  public int getRequestId() {
    return 2;
  }

  @Override
  protected String getResponseTag() {
    return "categories";
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The answer to a treequery request.
   */
  public static class Response extends SearchResponse {
  }
}

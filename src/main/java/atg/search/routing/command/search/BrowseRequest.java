package atg.search.routing.command.search;

/**
 * A listing of the documents under a docset path (all documents when no path
 * is given), page by page.
 */
public class BrowseRequest extends SearchRequest implements PagedRequest {

  @Override
  public String getRequestTag() {
    return "browse";
  }

  @Override
  public int getRequestId() {
    return 1;
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The answer to a browse request.
   */
  public static class Response extends SearchResponse implements PagedResponse {
  }
}

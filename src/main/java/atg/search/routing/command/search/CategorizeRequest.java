package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;

/**
 * A search for the documents that fit an input text best.
 */
public class CategorizeRequest extends SearchRequest implements PagedRequest {

  @Override
  public String getRequestTag() {
    return "categorize";
  }

  @Override
  public int getRequestId() {
    return 4;
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    required("input", getInput());
    super.getBodyXML(pBuf);
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The answer to a categorize request.
   */
  public static class Response extends SearchResponse implements PagedResponse {
  }
}

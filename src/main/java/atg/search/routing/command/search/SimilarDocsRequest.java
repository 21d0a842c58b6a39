package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;

/**
 * A search for the documents similar to an input text.
 */
public class SimilarDocsRequest extends SearchRequest implements PagedRequest {

  @Override
  public String getRequestTag() {
    return "similar";
  }

  @Override
  public int getRequestId() {
    return 5;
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
   * The answer to a similar request.
   */
  public static class Response extends SearchResponse implements PagedResponse {
  }
}

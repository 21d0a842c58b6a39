package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Suggestions of indexed terms that start with the input.
 */
public class TypeAheadRequest extends SearchRequest {

  @Override
  public String getRequestTag() {
    return "typeahead";
  }

  @Override
  public int getRequestId() {
    return 3;
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    required("input", getInput());
    super.getBodyXML(pBuf);
  }

  @Override
  protected String getResponseTag() {
    return "suggestions";
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The answer to a typeahead request.
   */
  public static class Response extends SearchResponse {
  }
}

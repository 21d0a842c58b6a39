package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.utils.SearchMessageNode;

import java.io.IOException;

/**
 * A search for documents that answer a question.
 */
public class QueryRequest extends SearchRequest implements PagedRequest {

  private String mQuestion;

  /** @param pQuestion the question */
  public void setQuestion(String pQuestion) {
    mQuestion = pQuestion;
  }

  @Override
  public String getRequestTag() {
    return "query";
  }

  @Override
  public int getRequestId() {
    return 0;
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    super.getBodyXML(pBuf);
    appendOptionalElem(pBuf, "question", required("question", mQuestion));
  }

  @Override
  protected void readXml(SearchMessageNode pRoot) {
    super.readXml(pRoot);
    mQuestion = pRoot.getStringElementVal("question");
  }

  /**
   * @param pXml the request XML
   * @return the query request it holds
   * @throws IOException if the XML is no query request
   */
  public static QueryRequest valueOf(String pXml) throws IOException {
    SearchRequest request = SearchRequest.valueOf(pXml);
    if (!(request instanceof QueryRequest)) {
      throw new IOException("Not a query request: " + request.getRequestTag());
    }
    return (QueryRequest) request;
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The results of a query.
   */
  public static class Response extends SearchResponse implements PagedResponse {
  }
}

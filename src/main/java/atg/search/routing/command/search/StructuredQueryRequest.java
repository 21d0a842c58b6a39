/*
 * Builds a search request made of weighted statements: callers add statements, getBodyXML writes
 * the base search body and then one element per statement, and readXml reads the base fields and
 * then each statement element into the same list.
 */
package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.utils.SearchMessageNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A search made of several statements, each with its own weight.
 */
public class StructuredQueryRequest extends SearchRequest implements PagedRequest {

  private List<StructuredStatement> mStatements = new ArrayList<StructuredStatement>();

  /** @param pStatement a statement to add */
  public void addStatement(StructuredStatement pStatement) {
    mStatements.add(pStatement);
  }

  @Override
  public String getRequestTag() {
    return "structquery";
  }

  @Override
  public int getRequestId() {
    return 6;
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    // A request with no statement can't be sent, so writing the body fails before anything is
    // appended to the buffer.
    if (mStatements.isEmpty()) {
      throw new IncompleteCommandException(getRequestTag(), "statement");
    }
    super.getBodyXML(pBuf);
    // Statements are written in the order they were added, each under the tag it gives itself.
    for (StructuredStatement statement : mStatements) {
      appendOptionalElem(pBuf, statement.getRequestTag(), statement);
    }
  }

  @Override
  protected void readXml(SearchMessageNode pRoot) {
    super.readXml(pRoot);
    for (SearchMessageNode n : pRoot.getChildren("statement")) {
      mStatements.add(StructuredStatement.fromXml(n));
    }
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The results of a structured query.
   */
  public static class Response extends SearchResponse implements PagedResponse {
  }
}

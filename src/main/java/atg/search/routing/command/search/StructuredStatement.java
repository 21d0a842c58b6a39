package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.SearchXMLObject;
import atg.search.routing.utils.SearchMessageNode;

/**
 * One statement of a structured query: a query text with how it counts.
 */
public class StructuredStatement extends SearchXMLObject {

  /**
   * How a statement counts.
   */
  public enum Operator {
    /** A document must match the statement */
    REQUIRED
  }

  private String mName;
  private String mQueryText;
  private Operator mOp = Operator.REQUIRED;
  private int mWeight;
  private int mThreshold;

  /** @param pName the statement's name */
  public void setName(String pName) {
    mName = pName;
  }

  /** @param pQueryText the query text */
  public void setQueryText(String pQueryText) {
    mQueryText = pQueryText;
  }

  /** @param pOp how the statement counts */
  public void setOp(Operator pOp) {
    mOp = pOp;
  }

  /** @param pWeight the statement's weight */
  public void setWeight(int pWeight) {
    mWeight = pWeight;
  }

  /** @param pThreshold the score a document needs to match */
  public void setThreshold(int pThreshold) {
    mThreshold = pThreshold;
  }

  @Override
  public String getRequestTag() {
    return "statement";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "name", mName);
    appendOptionalElem(pBuf, "queryText", required("queryText", mQueryText));
    appendOptionalElem(pBuf, "op", mOp);
    appendOptionalElem(pBuf, "weight", Integer.valueOf(mWeight));
    appendOptionalElem(pBuf, "threshold", Integer.valueOf(mThreshold));
  }

  /**
   * @param pNode a <code>statement</code> element
   * @return the statement it holds
   */
  static StructuredStatement fromXml(SearchMessageNode pNode) {
    StructuredStatement statement = new StructuredStatement();
    statement.mName = pNode.getStringElementVal("name");
    statement.mQueryText = pNode.getStringElementVal("queryText");
    String op = pNode.getStringElementVal("op");
    statement.mOp = op == null ? null : Operator.valueOf(op);
    Integer weight = pNode.getIntegerElementVal("weight");
    statement.mWeight = weight == null ? 0 : weight.intValue();
    Integer threshold = pNode.getIntegerElementVal("threshold");
    statement.mThreshold = threshold == null ? 0 : threshold.intValue();
    return statement;
  }
}

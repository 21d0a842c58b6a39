package atg.search.routing.command.search;

import atg.search.routing.utils.SearchMessageNode;

import java.io.Serializable;

/**
 * One result of a search: the document found, its answer group and
 * the matching text.
 */
public class Result implements Serializable {

  private int mAnswerGroup;
  private String mContentId;
  private Document mDocument;
  private String mText;

  /**
   * @param pNode a <code>result</code> element
   * @return the result it describes
   */
  static Result fromXml(SearchMessageNode pNode) {
    Result result = new Result();
    result.mAnswerGroup = pNode.getIntAttrVal("answerGroup");
    result.mContentId = pNode.getAttribute("contentId");
    SearchMessageNode doc = pNode.getChild("document");
    if (doc != null) {
      result.mDocument = Document.fromXml(doc);
    }
    result.mText = pNode.getStringElementVal("text");
    return result;
  }

  /** @return the answer group, from 1 */
  public int getAnswerGroup() {
    return mAnswerGroup;
  }

  /** @return the content id (GUID) of the partition that found it */
  public String getContentId() {
    return mContentId;
  }

  /** @return the document found */
  public Document getDocument() {
    return mDocument;
  }

  /** @return the matching text */
  public String getText() {
    return mText;
  }
}

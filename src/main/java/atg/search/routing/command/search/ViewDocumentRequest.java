package atg.search.routing.command.search;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.utils.SearchMessageNode;

/**
 * A request for one document, named by its url or by a Document from an earlier
 * result.
 */
public class ViewDocumentRequest extends SearchRequest {

  /**
   * What the request returns.
   */
  public enum Return {
    /** Nothing: the request is only logged */
    LOGONLY
  }

  private String mURL;
  private Document mDocument;
  private Return mReturn;

  /**
   * The routing reads the answer's decoded XML to tell whether a partition held the document, so
   * the request asks for it and keeps it.
   */
  public ViewDocumentRequest() {
    setGeneratingXml(true);
    setKeepingXml(true);
  }

  /** @return the url of the document */
  public String getURL() {
    return mURL;
  }

  /** @param pURL the url of the document */
  public void setURL(String pURL) {
    mURL = pURL;
  }

  /** @return the document, or null */
  public Document getDocument() {
    return mDocument;
  }

  /** @param pDocument the document, as an earlier result gave it */
  public void setDocument(Document pDocument) {
    mDocument = pDocument;
  }

  /** @return what the request returns; null for the document */
  public Return getReturn() {
    return mReturn;
  }

  /** @param pReturn what the request returns */
  public void setReturn(Return pReturn) {
    mReturn = pReturn;
  }

  @Override
  public String getRequestTag() {
    return "viewdoc";
  }

  @Override
  public int getRequestId() {
    return 7;
  }

  @Override
  protected String getResponseTag() {
    return "document";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    if (mDocument == null && mURL == null) {
      throw new IncompleteCommandException(getRequestTag(), "url");
    }
    super.getBodyXML(pBuf);
    appendOptionalElem(pBuf, "url", mURL);
    if (mDocument != null) {
      pBuf.append(mDocument.toXML());
    }
  }

  @Override
  protected void readXml(SearchMessageNode pRoot) {
    super.readXml(pRoot);
    mURL = pRoot.getStringElementVal("url");
    SearchMessageNode doc = pRoot.getChild("document");
    if (doc != null) {
      mDocument = Document.fromXml(doc);
    }
  }

  @Override
  protected SearchResponse createResponse() {
    return new Response();
  }

  /**
   * The document asked for.
   */
  public static class Response extends SearchResponse {
  }
}

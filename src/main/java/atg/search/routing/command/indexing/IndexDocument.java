package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Index one document: the engine reads it from its path, or takes the
 * contents sent with the command.
 */
public class IndexDocument extends IndexingRequest {

  private String mDocUrl;
  private String mCharSet;
  private String mDocsetPath;
  private String mWebsiteUrl;
  private DocType mDocType;
  private String mDocTitle;

  /**
   * Create a new IndexDocument object.
   */
  public IndexDocument() {
    super(RequestTagType.INDEX_DOCUMENT, IndexingType.CONTENT, IndexingLayer.PHYSICAL);
  }

  /** @return the path of the document */
  public String getDocUrl() {
    return mDocUrl;
  }

  /** @param pDocUrl the path of the document */
  public void setDocUrl(String pDocUrl) {
    mDocUrl = pDocUrl;
  }

  /** @param pCharSet the character set of the document */
  public void setCharSet(String pCharSet) {
    mCharSet = pCharSet;
  }

  /** @param pDocsetPath the docset path the document goes under */
  public void setDocsetPath(String pDocsetPath) {
    mDocsetPath = pDocsetPath;
  }

  /** @param pWebsiteUrl the url the document is known by */
  public void setWebsiteUrl(String pWebsiteUrl) {
    mWebsiteUrl = pWebsiteUrl;
  }

  /** @param pDocType the format of the document */
  public void setDocType(DocType pDocType) {
    mDocType = pDocType;
  }

  /** @param pDocTitle the title of the document */
  public void setDocTitle(String pDocTitle) {
    mDocTitle = pDocTitle;
  }

  /**
   * @return the hash of the url the document is known by, so that a
   *   view-document request by that url finds its partition
   */
  @Override
  public long getLongHash() {
    return hash(mWebsiteUrl != null ? mWebsiteUrl : mDocUrl);
  }

  @Override
  public String getItemDescription() {
    return getRequestTag() + " " + mDocUrl;
  }

  @Override
  public String getRequestTag() {
    return "IndexDocument";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "docUrl", required("docUrl", mDocUrl));
    appendOptionalElem(pBuf, "docContents", getDocContents());
    appendOptionalElem(pBuf, "charSet", mCharSet);
    appendOptionalElem(pBuf, "docsetPath", mDocsetPath);
    appendOptionalElem(pBuf, "websiteUrl", mWebsiteUrl);
    appendOptionalElem(pBuf, "docType", mDocType);
    appendOptionalElem(pBuf, "docTitle", mDocTitle);
    appendOptions(pBuf);
  }
}

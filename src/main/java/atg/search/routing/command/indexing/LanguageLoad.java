package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Load a language configuration into every partition.
 */
public class LanguageLoad extends IndexingRequest {

  private String mFileContent;

  /**
   * Create a new LanguageLoad object.
   */
  public LanguageLoad() {
    super(RequestTagType.LANGUAGE_LOAD, IndexingType.PRE, IndexingLayer.LOGICAL);
  }

  /** @param pFileContent the language configuration XML */
  public void setFileContent(String pFileContent) {
    mFileContent = pFileContent;
  }

  @Override
  public String getRequestTag() {
    return "LanguageLoad";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "fileContent", required("fileContent", mFileContent));
  }
}

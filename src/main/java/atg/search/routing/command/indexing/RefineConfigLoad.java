package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Load a refinement configuration into every partition.
 */
public class RefineConfigLoad extends IndexingRequest {

  private String mFileContent;

  /**
   * Create a new RefineConfigLoad object.
   */
  public RefineConfigLoad() {
    super(RequestTagType.REFINE_CONFIG_LOAD, IndexingType.PRE, IndexingLayer.LOGICAL);
  }

  /** @param pFileContent the refinement configuration */
  public void setFileContent(String pFileContent) {
    mFileContent = pFileContent;
  }

  @Override
  public String getRequestTag() {
    return "RefineConfigLoad";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "fileContent", required("fileContent", mFileContent));
  }
}

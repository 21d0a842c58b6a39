package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Load topics from a file into every partition.
 */
public class TopicLoad extends IndexingRequest {

  private String mFilePath;

  /**
   * Create a new TopicLoad object.
   */
  public TopicLoad() {
    super(RequestTagType.TOPIC_LOAD, IndexingType.PRE, IndexingLayer.LOGICAL);
  }

  /** @param pFilePath the path of the topic file the engine reads */
  public void setFilePath(String pFilePath) {
    mFilePath = pFilePath;
  }

  @Override
  public String getRequestTag() {
    return "TopicLoad";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "filePath", required("filePath", mFilePath));
    appendOptions(pBuf);
  }
}

package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Normalize the answers of every partition after the content is loaded.
 */
public class FAQNormalize extends IndexingRequest {

  /**
   * Create a new FAQNormalize object.
   */
  public FAQNormalize() {
    super(RequestTagType.FAQ_NORMALIZE, IndexingType.POST, IndexingLayer.LOGICAL);
  }

  @Override
  public String getRequestTag() {
    return "FAQNormalize";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptions(pBuf);
  }
}

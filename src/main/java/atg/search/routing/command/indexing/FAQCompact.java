package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Compact every partition after the content is loaded.
 */
public class FAQCompact extends IndexingRequest {

  /**
   * Create a new FAQCompact object.
   */
  public FAQCompact() {
    super(RequestTagType.FAQ_COMPACT, IndexingType.POST, IndexingLayer.LOGICAL);
  }

  @Override
  public String getRequestTag() {
    return "FAQCompact";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
  }
}

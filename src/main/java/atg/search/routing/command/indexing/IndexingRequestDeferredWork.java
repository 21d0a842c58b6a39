package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

/**
 * Stands for a deferred command that has not been read yet; it is never sent.
 */
public class IndexingRequestDeferredWork extends IndexingRequest {

  /**
   * Create a new IndexingRequestDeferredWork object.
   *
   * @param pWork the deferred work it stands for; may be null
   */
  public IndexingRequestDeferredWork(Object pWork) {
    super(null, null, IndexingLayer.PHYSICAL);
  }

  @Override
  public String getRequestTag() {
    return "DeferredWork";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    throw new IncompleteCommandException("Deferred work that was not read can't be sent");
  }
}

package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.utils.SearchMessageNode;

/**
 * Remove one repository item from every partition that holds it.
 */
public class DeleteItem extends IndexingRequest {

  /**
   * Create a new DeleteItem object.
   */
  public DeleteItem() {
    super(RequestTagType.DELETE_ITEM, IndexingType.CONTENT, IndexingLayer.LOGICAL);
  }

  @Override
  public String getRequestTag() {
    return "DeleteItem";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "itemId", required("itemId", getItemId()));
    appendFlag(pBuf, "synchronous", isSynchronous());
  }

  @Override
  protected IndexingResponse createResponse() {
    return new Response();
  }

  /**
   * The answer of one partition to a delete.
   */
  public static class Response extends IndexingResponse {

    private int mHdoc = -1;

    @Override
    void readXml(SearchMessageNode pRoot) {
      Integer hdoc = pRoot == null ? null : pRoot.getIntegerElementVal("hdoc");
      mHdoc = hdoc == null ? -1 : hdoc.intValue();
    }

    /** @return the number of the deleted document, or -1 if the partition did not hold it */
    public int getHdoc() {
      return mHdoc;
    }
  }
}

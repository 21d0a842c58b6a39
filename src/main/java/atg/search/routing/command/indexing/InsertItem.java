package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;

import java.io.IOException;

/**
 * Index one repository item from its contents; an update replaces the item of
 * the same id.
 */
public class InsertItem extends IndexingRequest {

  private boolean mUpdate;

  /**
   * Create a new InsertItem object.
   */
  public InsertItem() {
    super(RequestTagType.INSERT_ITEM, IndexingType.CONTENT, IndexingLayer.PHYSICAL);
  }

  /** @return true if the item replaces one of the same id */
  public boolean isUpdate() {
    return mUpdate;
  }

  /**
   * @param pUpdate true if the item replaces one of the same id
   * @throws IOException never here
   */
  public void setUpdate(boolean pUpdate) throws IOException {
    mUpdate = pUpdate;
  }

  @Override
  public String getRequestTag() {
    return "InsertItem";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "itemId", getItemId());
    appendFlag(pBuf, "update", mUpdate);
    appendOptionalElem(pBuf, "docContents", required("docContents", getDocContents()));
    appendOptions(pBuf);
  }
}

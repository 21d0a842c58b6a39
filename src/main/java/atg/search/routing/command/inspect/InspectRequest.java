package atg.search.routing.command.inspect;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.SearchMessageNode;

/**
 * The base of the requests that inspect an engine's index. By default they go
 * to every partition and the answers are merged; a partition-specific request
 * goes to the partition whose content id it names.
 */
public abstract class InspectRequest extends SearchRequest {

  private String mContentId;
  private boolean mPartitionSpecific;
  private boolean mRandomPartitionOkay;

  /** @return the content id (GUID) of the partition to inspect */
  public String getContentId() {
    return mContentId;
  }

  /** @param pContentId the content id (GUID) of the partition to inspect */
  public void setContentId(String pContentId) {
    mContentId = pContentId;
  }

  /** @return true if only the partition of the content id is inspected */
  public boolean isPartitionSpecific() {
    return mPartitionSpecific;
  }

  /** @param pPartitionSpecific true if only the partition of the content id is inspected */
  public void setPartitionSpecific(boolean pPartitionSpecific) {
    mPartitionSpecific = pPartitionSpecific;
  }

  /** @return true if one partition, picked at random, is enough */
  public boolean isRandomPartitionOkay() {
    return mRandomPartitionOkay;
  }

  /** @param pRandomPartitionOkay true if one partition, picked at random, is enough */
  public void setRandomPartitionOkay(boolean pRandomPartitionOkay) {
    mRandomPartitionOkay = pRandomPartitionOkay;
  }

  @Override
  protected String getResponseTag() {
    return getRequestTag();
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    super.getBodyXML(pBuf);
    appendOptionalElem(pBuf, "contentId", mContentId);
  }

  @Override
  protected void readXml(SearchMessageNode pRoot) {
    super.readXml(pRoot);
    mContentId = pRoot.getStringElementVal("contentId");
  }

  @Override
  protected SearchResponse createResponse() {
    return new SearchResponse();
  }
}

package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.utils.SearchMessageNode;

/**
 * Ask an engine for the sizes of its partition.
 */
public class MemMapInfo extends IndexingRequest {

  /**
   * Create a new MemMapInfo object.
   */
  public MemMapInfo() {
    super(RequestTagType.MEM_MAP_INFO, IndexingType.PRE, IndexingLayer.PHYSICAL);
  }

  @Override
  public String getRequestTag() {
    return "MemMapInfo";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "Command", "size");
  }

  @Override
  protected IndexingResponse createResponse() {
    return new Response();
  }

  /**
   * The sizes of a partition.
   */
  public static class Response extends IndexingResponse {

    private long mMaxBytes;

    @Override
    void readXml(SearchMessageNode pRoot) {
      Long maxBytes = pRoot == null ? null : pRoot.getLongElementVal("MaxBytes");
      mMaxBytes = maxBytes == null ? 0 : maxBytes.longValue();
    }

    /** @return the most bytes the partition may hold; 0 if unknown */
    public long getMaxBytes() {
      return mMaxBytes;
    }
  }
}

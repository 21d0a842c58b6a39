package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.utils.SearchMessageNode;

/**
 * Have an engine take a new content GUID for its partition: a fresh one, or
 * the existing GUID given, so that several engines share it.
 */
public class GeneratePhysicalPartitionGUID extends IndexingRequest {

  private String mExistingGUID;

  /**
   * Create a new GeneratePhysicalPartitionGUID object.
   */
  public GeneratePhysicalPartitionGUID() {
    super(RequestTagType.GENERATE_ID, IndexingType.PRE, IndexingLayer.PHYSICAL);
  }

  /** @param pExistingGUID the GUID to take instead of a fresh one */
  public void setExistingGUID(String pExistingGUID) {
    mExistingGUID = pExistingGUID;
  }

  @Override
  public String getRequestTag() {
    return "MemMapInfo";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "Command", "generate-id");
    appendOptionalElem(pBuf, "ExistingGUID", mExistingGUID);
  }

  @Override
  protected IndexingResponse createResponse() {
    return new Response();
  }

  /**
   * Read the engine's answer, which must name the new GUID.
   *
   * @throws RoutingCommandException if the answer names no GUID
   */
  @Override
  public SearchEngineCommandResponse processResponse(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    Response response = (Response) super.processResponse(pResponse);
    if (response.getGuid() == null || response.getGuid().length() == 0) {
      throw new RoutingCommandException("No content GUID in the engine's answer to generate-id");
    }
    return response;
  }

  /**
   * The new GUID of the partition.
   */
  public static class Response extends IndexingResponse {

    private String mGuid;

    @Override
    void readXml(SearchMessageNode pRoot) {
      mGuid = pRoot == null ? null : pRoot.getStringElementVal("ContentGUID");
    }

    /** @return the GUID */
    public String getGuid() {
      return mGuid;
    }
  }
}

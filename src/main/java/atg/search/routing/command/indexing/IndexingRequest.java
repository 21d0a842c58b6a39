package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.utils.HashUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The base of the indexing commands. Each kind has its tag, its stage of
 * indexing, and the layer it goes to: one physical partition picked by its
 * hash, or every physical partition of a logical partition.
 */
public abstract class IndexingRequest extends SearchEngineRequest {

  private RequestTagType mRequestEnum;
  private IndexingType mIndexingType;
  private IndexingLayer mIndexingLayer;
  private String mDocContents;
  private String mItemId;
  private Options mOptions;
  private String mSubscriptionKey;
  private boolean mSynchronous;
  private long mContentBytes;

  /**
   * @param pRequestEnum the kind of command
   * @param pIndexingType the stage of indexing
   * @param pIndexingLayer where the command goes
   */
  protected IndexingRequest(RequestTagType pRequestEnum, IndexingType pIndexingType,
                            IndexingLayer pIndexingLayer) {
    mRequestEnum = pRequestEnum;
    mIndexingType = pIndexingType;
    mIndexingLayer = pIndexingLayer;
  }

  /** @return the kind of command */
  public RequestTagType getRequestEnum() {
    return mRequestEnum;
  }

  /** @return the code of the kind of command */
  public int getRequestCode() {
    return mRequestEnum.getCode();
  }

  /** @return the stage of indexing */
  public IndexingType getIndexingType() {
    return mIndexingType;
  }

  /** @return where the command goes */
  public IndexingLayer getIndexingLayer() {
    return mIndexingLayer;
  }

  /**
   * @return the hash that picks the physical partition of a PHYSICAL command:
   *   of the item id, or else of the contents
   */
  public long getLongHash() {
    return hash(mItemId != null ? mItemId : mDocContents);
  }

  /**
   * @param pKey a key
   * @return the hash of the key's last 64 characters, as a view-document
   *   request hashes a url; 0 for null
   */
  protected static long hash(String pKey) {
    if (pKey == null) {
      return 0;
    }
    return HashUtil.hash(pKey.substring(pKey.length() - Math.min(64, pKey.length())));
  }

  /** @return a short description of the item, for logs */
  public String getItemDescription() {
    return getRequestTag() + (mItemId == null ? "" : " " + mItemId);
  }

  /** @return the size of the command's contents, bytes */
  public int getSizeInBytes() {
    if (mDocContents == null) {
      return (int) mContentBytes;
    }
    try {
      return mDocContents.getBytes("UTF-8").length;
    } catch (UnsupportedEncodingException e) {
      return mDocContents.length();
    }
  }

  /** @return the number of content bytes the command posts */
  public long getContentBytes() {
    return mContentBytes;
  }

  /** @param pContentBytes the number of content bytes the command posts */
  public void setContentBytes(long pContentBytes) {
    mContentBytes = pContentBytes;
  }

  /** @return the contents of the document */
  protected String getDocContents() {
    return mDocContents;
  }

  /**
   * @param pDocContents the contents of the document
   * @throws IOException if the contents can't be taken
   */
  public void setDocContents(String pDocContents) throws IOException {
    mDocContents = pDocContents;
  }

  /** @return the item id */
  public String getItemId() {
    return mItemId;
  }

  /** @param pItemId the item id */
  public void setItemId(String pItemId) {
    mItemId = pItemId;
  }

  /** @return the options, or null */
  protected Options getOptions() {
    return mOptions;
  }

  /** @param pOptions the options */
  public void setOptions(Options pOptions) {
    mOptions = pOptions;
  }

  /** @return the key of the subscription the command belongs to */
  public String getSubscriptionKey() {
    return mSubscriptionKey;
  }

  /** @param pSubscriptionKey the key of the subscription the command belongs to */
  public void setSubscriptionKey(String pSubscriptionKey) {
    mSubscriptionKey = pSubscriptionKey;
  }

  /** @return true if the command is sent at once, not queued */
  public boolean isSynchronous() {
    return mSynchronous;
  }

  /** @param pSynchronous true if the command is sent at once, not queued */
  public void setSynchronous(boolean pSynchronous) {
    mSynchronous = pSynchronous;
  }

  /**
   * @return a new, empty response of this command's kind
   */
  protected IndexingResponse createResponse() {
    return new IndexingResponse();
  }

  /**
   * Read the engine's answer; a missing one (a deferred partition) gives an
   * empty response.
   */
  @Override
  public SearchEngineCommandResponse processResponse(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    IndexingResponse response = createResponse();
    SearchEngineResponse ser = pResponse == null ? new SearchEngineResponse() : pResponse;
    response.setSearchEngineResponse(ser);
    response.readXml(getResultRoot(ser));
    return response;
  }

  /**
   * Append the options element, when options are set.
   *
   * @param pBuf the buffer to write to
   * @throws IncompleteCommandException never for options
   */
  protected void appendOptions(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "options", mOptions);
  }
}

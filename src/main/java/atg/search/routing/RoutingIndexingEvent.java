package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.IndexingRequest;

/**
 * <p>
 * An Event that represents the responses from the search engine with regards to
 * passing indexing requests
 */
public class RoutingIndexingEvent {

    /**
     * The failure fields below are set independently. Nothing here stops more than one from being
     * set, so a listener should check each of them.
     */
    public static String CLASS_VERSION =
         "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexingEvent.java#2 $$Change: 651448 $";

  //----------------------------------------
  /**
   *  The environment to which this event relates
   */
  SearchEnvironment mEnvironment;

  //----------------------------------------
  /**
   *  The logical partition to which this event relates
   */
  LogicalPartition mLogicalPartition;

  //----------------------------------------
  /**
   *  The search engine response to the request
   */
  SearchEngineResponse mResponse;

  //----------------------------------------
  /**
   *  The request object sent to get the results
   */
  private IndexingRequest mRequest;

  // These fields are for event conditions, and are not all set in all cases.

  /**
   * True if the engine responded, but the response indicated an error.
   */
  private boolean mBadResponse;

  /**
   * Non-null if the request or response failed in an expected way.
   */
  private RoutingIndexException mRequestException;

  /**
   * Non-null if the request or response failed in an unexpected way.
   */
  private RoutingIndexException mSeriousError;

  /**
   * @return the client key of the request, or null if there is no request
   */
  public String getSubscriptionKey() {
    // The key comes from the request. An event with no request therefore matches only listeners
    // whose own subscription key is null.
    return mRequest != null ? mRequest.getSubscriptionKey() : null;
  }

  /**
   * @return the environment to which this event relates
   */
  public SearchEnvironment getEnvironment() {
    return mEnvironment;
  }

  /**
   * @param pEnvironment the new environment to which this event relates
   */
  public void
      setEnvironment(SearchEnvironment pEnvironment) {
    mEnvironment = pEnvironment;
  }

  /**
   * @return the logical partition to which this event relates
   */
  public LogicalPartition getLogicalPartition() {
    return mLogicalPartition;
  }

  /**
   * @param pLogicalPartition the new logical partition to which this event relates
   */
  public void setLogicalPartition(LogicalPartition pLogicalPartition) {
    mLogicalPartition = pLogicalPartition;
  }

  /**
   * @return the search engine response to the request
   */
  public SearchEngineResponse getResponse() {
    return mResponse;
  }

  /**
   * @param pResponse the new search engine response to the request
   */
  public void setResponse(SearchEngineResponse pResponse) {
    mResponse = pResponse;
  }

  /**
   * @param pRequest the indexing request object
   */
  public void setRequest(IndexingRequest pRequest) {
    mRequest = pRequest;
  }

  /**
   * @return the indexing request object
   */
  public IndexingRequest getRequest() {
    return mRequest;
  }

  /**
   * This flag is true if the request to the search engine succeeded, but the
   * result indicated an error.
   *
   * @param pBadResponse the bad result state
   */
  public void setBadResponse(boolean pBadResponse) {
    mBadResponse = pBadResponse;
  }

  /**
   * This flag is true if the request to the search engine succeeded, but the
   * result indicated an error.
   *
   * @return the bad result state
   */
  public boolean isBadResponse() {
    return mBadResponse;
  }

  /**
   * If the request resulted in an expected exception, this is set to the
   * exception that occurred.
   *
   * @param pRequestException the expected failure information
   */
  public void setRequestException(RoutingIndexException pRequestException) {
    mRequestException = pRequestException;
  }

  /**
   * If the request resulted in an expected exception, this is set to the
   * exception that occurred.
   *
   * @return the expected failure information
   */
  public RoutingIndexException getRequestException() {
    return mRequestException;
  }

  /**
   * @param seriousError the serious error information
   */
  public void setSeriousError(RoutingIndexException seriousError) {
    mSeriousError = seriousError;
  }

  /**
   * @return the serious error information
   */
  public RoutingIndexException getSeriousError() {
    return mSeriousError;
  }

  /**
   *  Gets a string representation of this event.
   *
   * @return the string representation
   */
  public String toString() {
    StringBuilder strbuf = new StringBuilder(getClass().getName());
    strbuf.append("[");
    // Falls back to "none" when there is no response or when the response carries no error.
    strbuf.append("description=").append(mResponse != null && mResponse.getError() != null ? mResponse.getError().getDescription() :
                                         "none");
    // The environment and logical partition must both be set before this is called. If either is
    // null, a NullPointerException is thrown here.
    strbuf.append(", env=").append(mEnvironment.getId());
    strbuf.append(", lp=").append(mLogicalPartition.getId());
    strbuf.append(", request=").append(mRequest);
    strbuf.append(", response=").append(mResponse);
    // The condition fields are appended only when set. A clean event prints just the description,
    // env, lp, request and response.
    if (mBadResponse) {
      strbuf.append(", badResponse=").append(mBadResponse);
    }
    if (mRequestException != null) {
      strbuf.append(", requestException=").append(mRequestException);
    }
    if (mSeriousError != null) {
      strbuf.append(", seriousError=").append(mSeriousError);
    }
    strbuf.append("]");
    return strbuf.toString();
  }
}

package atg.search.routing.command.search;

import atg.search.routing.SearchTargetNames;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.utils.SearchMessageNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The answer to a search request: the payload XML of the engine (or of the
 * merge), the results read from it, the errors, and the routing's timings.
 * {@link #toString} gives the payload XML, which the request can read again.
 */
public class SearchResponse extends SearchEngineCommandResponse {

  private String mXml = "";
  private List<Result> mResults = new ArrayList<Result>();
  private long mGroupCount;
  private Collection mErrors;
  private double mParseTimeMs;
  private double mBuildTimeMs;
  private double mMergeTimeMs;
  private double mTotalResponseTimeMs;
  private List<SearchEngineResponse> mPartitionResponses;
  private boolean mLocalMergeEnabled;
  private boolean mMultiPartitionSearch;
  private String mRequestChainToken;
  private String mRequestIdentifier;
  private long mRequestTime;
  private SearchTargetNames mSearchTargetNames;

  /**
   * Read the engine's payload.
   *
   * @param pRoot the payload root
   */
  void readXml(SearchMessageNode pRoot) {
    mXml = pRoot.getXML();
    mGroupCount = pRoot.getLongAttrVal("groupCount");
    for (SearchMessageNode n : pRoot.getChildren("result")) {
      mResults.add(Result.fromXml(n));
    }
  }

  /** @return the results, in order */
  public List getResults() {
    return mResults;
  }

  /** @return the number of answer groups found, over all pages */
  public long getGroupCount() {
    return mGroupCount;
  }

  /** @return true if the engine did not answer in time */
  public boolean isTimedOut() {
    return getSearchEngineResponse() != null && getSearchEngineResponse().isTimedOut();
  }

  /** @return the errors, or null if there are none */
  public Collection getErrors() {
    return mErrors;
  }

  /** @param pErrors the errors */
  public void setErrors(Collection pErrors) {
    mErrors = pErrors;
  }

  /** @param pError an error to add */
  public void addError(SearchEngineError pError) {
    if (mErrors == null) {
      mErrors = new ArrayList();
    }
    mErrors.add(pError);
  }

  /** @return the time the engine responses took to parse, ms */
  public double getParseTimeMs() {
    return mParseTimeMs;
  }

  /** @param pParseTimeMs the time the engine responses took to parse, ms */
  public void setParseTimeMs(double pParseTimeMs) {
    mParseTimeMs = pParseTimeMs;
  }

  /** @return the time the response took to build, ms */
  public double getBuildTimeMs() {
    return mBuildTimeMs;
  }

  /** @param pBuildTimeMs the time the response took to build, ms */
  public void setBuildTimeMs(double pBuildTimeMs) {
    mBuildTimeMs = pBuildTimeMs;
  }

  /** @return the time the merge took, ms */
  public double getMergeTimeMs() {
    return mMergeTimeMs;
  }

  /** @param pMergeTimeMs the time the merge took, ms */
  public void setMergeTimeMs(double pMergeTimeMs) {
    mMergeTimeMs = pMergeTimeMs;
  }

  /** @return the time the whole search took in the routing, ms */
  public double getTotalResponseTimeMs() {
    return mTotalResponseTimeMs;
  }

  /** @param pTotalResponseTimeMs the time the whole search took in the routing, ms */
  public void setTotalResponseTimeMs(double pTotalResponseTimeMs) {
    mTotalResponseTimeMs = pTotalResponseTimeMs;
  }

  /** @return the responses of the partitions, when kept */
  public List getPartitionResponses() {
    return mPartitionResponses;
  }

  /** @param pPartitionResponses the responses of the partitions */
  public void setPartitionResponses(List<SearchEngineResponse> pPartitionResponses) {
    mPartitionResponses = pPartitionResponses;
  }

  /** @param pLocalMergeEnabled true if the routing merged the partitions' results */
  public void setLocalMergeEnabled(boolean pLocalMergeEnabled) {
    mLocalMergeEnabled = pLocalMergeEnabled;
  }

  /** @param pMultiPartitionSearch true if more than one partition answered */
  public void setMultiPartitionSearch(boolean pMultiPartitionSearch) {
    mMultiPartitionSearch = pMultiPartitionSearch;
  }

  /** @param pRequestChainToken the token that chains related requests */
  public void setRequestChainToken(String pRequestChainToken) {
    mRequestChainToken = pRequestChainToken;
  }

  /** @param pRequestIdentifier the request identifier */
  public void setRequestIdentifier(String pRequestIdentifier) {
    mRequestIdentifier = pRequestIdentifier;
  }

  /** @param pRequestTime the request time */
  public void setRequestTime(long pRequestTime) {
    mRequestTime = pRequestTime;
  }

  /** @param pSearchTargetNames the targets searched */
  public void setSearchTargetNames(SearchTargetNames pSearchTargetNames) {
    mSearchTargetNames = pSearchTargetNames;
  }

  /**
   * @return the payload XML; empty when the engine gave none
   */
  @Override
  public String toString() {
    return mXml;
  }
}

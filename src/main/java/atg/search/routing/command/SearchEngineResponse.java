package atg.search.routing.command;

import atg.search.routing.utils.SearchMessageParser;

import java.io.Serializable;

/**
 * An engine's raw answer to one command, with the statistics read from it and
 * the engine that gave it.
 */
public class SearchEngineResponse implements Serializable {
  private int mActivityType;
  private double mResponseTimeMs;
  private String mXmlResponse;
  private String mXmlResponseDecoded;
  private boolean mTimedOut;
  private boolean mOverloaded;
  private double mParseTimeMs;
  private SearchEngineError mError;
  private long mRequestTime;
  private String mRequestIdentifier;
  private double mEngineThinkTimeMs;
  private double mExpectedResponseTimeMs;
  private double mAvgResponseTimeMs;
  private double mThroughputQps;
  private int mMaxThreads;
  private double mEngineLoadFactor;
  private long mSpaceFreeBytes;
  private long mSpaceUsedBytes;
  private long mSpaceAllocatedBytes;
  private long mItemsIndexed;
  private boolean mDeferred;
  private int mEngineFailures;
  private String mEngineHostname;
  private String mEngineId;
  private String mEngineLocalContentPath;
  private int mEngineMaxFailures;
  private int mEnginePort;
  private String mPhysicalPartitionGUID;
  private String mPhysicalPartitionId;
  private String mProblematicRequest = "";
  private transient SearchMessageParser mParser;

  /** @return the activity type of the command (see SearchEngineActivityType) */
  public int getActivityType() {
    return mActivityType;
  }

  /** @param pActivityType the activity type of the command (see SearchEngineActivityType) */
  public void setActivityType(int pActivityType) {
    mActivityType = pActivityType;
  }

  /** @return the round-trip time of the command, ms */
  public double getResponseTimeMs() {
    return mResponseTimeMs;
  }

  /** @param pResponseTimeMs the round-trip time of the command, ms */
  public void setResponseTimeMs(double pResponseTimeMs) {
    mResponseTimeMs = pResponseTimeMs;
  }

  /** @return the raw response text */
  public String getXmlResponse() {
    return mXmlResponse;
  }

  /** @param pXmlResponse the raw response text */
  public void setXmlResponse(String pXmlResponse) {
    mXmlResponse = pXmlResponse;
  }

  /** @return the decoded payload XML */
  public String getXmlResponseDecoded() {
    return mXmlResponseDecoded;
  }

  /** @param pXmlResponseDecoded the decoded payload XML */
  public void setXmlResponseDecoded(String pXmlResponseDecoded) {
    mXmlResponseDecoded = pXmlResponseDecoded;
  }

  /** @return true if the engine did not answer in time */
  public boolean isTimedOut() {
    return mTimedOut;
  }

  /** @param pTimedOut true if the engine did not answer in time */
  public void setTimedOut(boolean pTimedOut) {
    mTimedOut = pTimedOut;
  }

  /** @return true if the engine was too busy to answer */
  public boolean isOverloaded() {
    return mOverloaded;
  }

  /** @param pOverloaded true if the engine was too busy to answer */
  public void setOverloaded(boolean pOverloaded) {
    mOverloaded = pOverloaded;
  }

  /** @return the time the response took to parse, ms */
  public double getParseTimeMs() {
    return mParseTimeMs;
  }

  /** @param pParseTimeMs the time the response took to parse, ms */
  public void setParseTimeMs(double pParseTimeMs) {
    mParseTimeMs = pParseTimeMs;
  }

  /** @return the error the response carries, or null */
  public SearchEngineError getError() {
    return mError;
  }

  /** @param pError the error the response carries, or null */
  public void setError(SearchEngineError pError) {
    mError = pError;
  }

  /** @return the request time the engine echoed */
  public long getRequestTime() {
    return mRequestTime;
  }

  /** @param pRequestTime the request time the engine echoed */
  public void setRequestTime(long pRequestTime) {
    mRequestTime = pRequestTime;
  }

  /** @return the request identifier the engine echoed */
  public String getRequestIdentifier() {
    return mRequestIdentifier;
  }

  /** @param pRequestIdentifier the request identifier the engine echoed */
  public void setRequestIdentifier(String pRequestIdentifier) {
    mRequestIdentifier = pRequestIdentifier;
  }

  /** @return the engine's own time for the command, ms */
  public double getEngineThinkTimeMs() {
    return mEngineThinkTimeMs;
  }

  /** @param pEngineThinkTimeMs the engine's own time for the command, ms */
  public void setEngineThinkTimeMs(double pEngineThinkTimeMs) {
    mEngineThinkTimeMs = pEngineThinkTimeMs;
  }

  /** @return the response time the engine expects now, ms */
  public double getExpectedResponseTimeMs() {
    return mExpectedResponseTimeMs;
  }

  /** @param pExpectedResponseTimeMs the response time the engine expects now, ms */
  public void setExpectedResponseTimeMs(double pExpectedResponseTimeMs) {
    mExpectedResponseTimeMs = pExpectedResponseTimeMs;
  }

  /** @return the engine's average response time, ms */
  public double getAvgResponseTimeMs() {
    return mAvgResponseTimeMs;
  }

  /** @param pAvgResponseTimeMs the engine's average response time, ms */
  public void setAvgResponseTimeMs(double pAvgResponseTimeMs) {
    mAvgResponseTimeMs = pAvgResponseTimeMs;
  }

  /** @return the engine's throughput, queries per second */
  public double getThroughputQps() {
    return mThroughputQps;
  }

  /** @param pThroughputQps the engine's throughput, queries per second */
  public void setThroughputQps(double pThroughputQps) {
    mThroughputQps = pThroughputQps;
  }

  /** @return the engine's number of worker threads */
  public int getMaxThreads() {
    return mMaxThreads;
  }

  /** @param pMaxThreads the engine's number of worker threads */
  public void setMaxThreads(int pMaxThreads) {
    mMaxThreads = pMaxThreads;
  }

  /** @return the engine's load factor */
  public double getEngineLoadFactor() {
    return mEngineLoadFactor;
  }

  /** @param pEngineLoadFactor the engine's load factor */
  public void setEngineLoadFactor(double pEngineLoadFactor) {
    mEngineLoadFactor = pEngineLoadFactor;
  }

  /** @return the free space of the partition, bytes */
  public long getSpaceFreeBytes() {
    return mSpaceFreeBytes;
  }

  /** @param pSpaceFreeBytes the free space of the partition, bytes */
  public void setSpaceFreeBytes(long pSpaceFreeBytes) {
    mSpaceFreeBytes = pSpaceFreeBytes;
  }

  /** @return the used space of the partition, bytes */
  public long getSpaceUsedBytes() {
    return mSpaceUsedBytes;
  }

  /** @param pSpaceUsedBytes the used space of the partition, bytes */
  public void setSpaceUsedBytes(long pSpaceUsedBytes) {
    mSpaceUsedBytes = pSpaceUsedBytes;
  }

  /** @return the space allocated to documents, bytes */
  public long getSpaceAllocatedBytes() {
    return mSpaceAllocatedBytes;
  }

  /** @param pSpaceAllocatedBytes the space allocated to documents, bytes */
  public void setSpaceAllocatedBytes(long pSpaceAllocatedBytes) {
    mSpaceAllocatedBytes = pSpaceAllocatedBytes;
  }

  /** @return the number of items in the partition */
  public long getItemsIndexed() {
    return mItemsIndexed;
  }

  /** @param pItemsIndexed the number of items in the partition */
  public void setItemsIndexed(long pItemsIndexed) {
    mItemsIndexed = pItemsIndexed;
  }

  /** @return true if the command was deferred and sent to no engine */
  public boolean isDeferred() {
    return mDeferred;
  }

  /** @param pDeferred true if the command was deferred and sent to no engine */
  public void setDeferred(boolean pDeferred) {
    mDeferred = pDeferred;
  }

  /** @return the engine's failure count */
  public int getEngineFailures() {
    return mEngineFailures;
  }

  /** @param pEngineFailures the engine's failure count */
  public void setEngineFailures(int pEngineFailures) {
    mEngineFailures = pEngineFailures;
  }

  /** @return the engine's host name */
  public String getEngineHostname() {
    return mEngineHostname;
  }

  /** @param pEngineHostname the engine's host name */
  public void setEngineHostname(String pEngineHostname) {
    mEngineHostname = pEngineHostname;
  }

  /** @return the engine's repository id */
  public String getEngineId() {
    return mEngineId;
  }

  /** @param pEngineId the engine's repository id */
  public void setEngineId(String pEngineId) {
    mEngineId = pEngineId;
  }

  /** @return the engine's local content path */
  public String getEngineLocalContentPath() {
    return mEngineLocalContentPath;
  }

  /** @param pEngineLocalContentPath the engine's local content path */
  public void setEngineLocalContentPath(String pEngineLocalContentPath) {
    mEngineLocalContentPath = pEngineLocalContentPath;
  }

  /** @return the engine's maximum failure count */
  public int getEngineMaxFailures() {
    return mEngineMaxFailures;
  }

  /** @param pEngineMaxFailures the engine's maximum failure count */
  public void setEngineMaxFailures(int pEngineMaxFailures) {
    mEngineMaxFailures = pEngineMaxFailures;
  }

  /** @return the engine's port */
  public int getEnginePort() {
    return mEnginePort;
  }

  /** @param pEnginePort the engine's port */
  public void setEnginePort(int pEnginePort) {
    mEnginePort = pEnginePort;
  }

  /** @return the content GUID of the engine's partition */
  public String getPhysicalPartitionGUID() {
    return mPhysicalPartitionGUID;
  }

  /** @param pPhysicalPartitionGUID the content GUID of the engine's partition */
  public void setPhysicalPartitionGUID(String pPhysicalPartitionGUID) {
    mPhysicalPartitionGUID = pPhysicalPartitionGUID;
  }

  /** @return the id of the engine's partition */
  public String getPhysicalPartitionId() {
    return mPhysicalPartitionId;
  }

  /** @param pPhysicalPartitionId the id of the engine's partition */
  public void setPhysicalPartitionId(String pPhysicalPartitionId) {
    mPhysicalPartitionId = pPhysicalPartitionId;
  }

  /** @return the problematic request, empty if none */
  public String getProblematicRequest() {
    return mProblematicRequest;
  }

  /** @param pProblematicRequest the problematic request, empty if none */
  public void setProblematicRequest(String pProblematicRequest) {
    mProblematicRequest = pProblematicRequest;
  }

  /** @return the parser that read the response, or null */
  public SearchMessageParser getParser() {
    return mParser;
  }

  /** @param pParser the parser that read the response */
  public void setParser(SearchMessageParser pParser) {
    mParser = pParser;
  }
}

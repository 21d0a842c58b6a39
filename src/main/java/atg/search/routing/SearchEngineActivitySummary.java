package atg.search.routing;

import atg.search.routing.command.RequestResponsePair;

/**
 * Lightweight bean class for encapsulating point-in-time stats on a search engine.
 */
public class SearchEngineActivitySummary {
    //-------------------------------------------------------------------------
    // constants
    //-------------------------------------------------------------------------
    public static final String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineActivitySummary.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    //-------------------------------------------------------------------------
    // member variables
    //-------------------------------------------------------------------------
    private long mStartTime;
    /**
     * Every field is a primitive or an array, so anything never set reads as zero, or null for the
     * arrays. A zero in this summary can therefore mean either "not set" or a real zero.
     */
    private long mLastResponseTimeMs;
    private double mEngineLoadFactor;
    private long mIndexCommandCount;
    private long mSearchCommandCount;
    private long mDeployCommandCount;
    private long mLastActivityTimeMs;
    private int mLastActivityType;
    private long mCumulativeResponseTimeMs;
    private long mCumulativeEngineThinkTimeMs;
    private double mAvgCommandDurationMs;
    private double mAverageActivityLevel;
    private double mCurrentActivityLevel;
    private double mCommandsPerSecond;

    /**
     * The setters keep the caller's arrays themselves, without copying them. Later changes the
     * caller makes to an array show up here.
     */
    private RequestResponsePair[] mInitialRequests;
    private RequestResponsePair[] mRecentRequests;

    private long mGlobalCommandCount;
    private int mThreadMax;
    private double mExpectedResponseTime;
    private double mMovingAvgResponseTimeMs;
    private double mEngineExpectedResponseTime;
    private double mEngineMovingAvgResponseTimeMs;
    private double mEngineThroughputQps;

    //-------------------------------------------------------------------------

    /**
     * Get the sample initial request/response pair values.
     * @return The initial request/response pair values.
     */
    public RequestResponsePair[] getInitialRequests() {
        // This is the stored array itself, or null if none was set. A caller that changes its
        // elements changes this summary.
        return mInitialRequests;
    }
    
    /**
     * Get the most recent request response pair values.
     * @return The most recent request response pair values.
     */
    public RequestResponsePair[] getRecentRequests() {
        return mRecentRequests;
    }

    /**
     * @param pInitialRequests the initial request/response pair values.
     */
    public void setInitialRequests(RequestResponsePair[] pInitialRequests) {
        // The array is kept by reference. The caller should not reuse it for the next snapshot.
        this.mInitialRequests = pInitialRequests;
    }
    
    /**
     * @param pRecentRequests the most recent request/response pair values.
     */
    public void setRecentRequests(RequestResponsePair[] pRecentRequests) {
        this.mRecentRequests = pRecentRequests;
    }

    public double getAverageActivityLevel() {
        return mAverageActivityLevel;
    }

    public double getCurrentActivityLevel() {
        return mCurrentActivityLevel;
    }

    public void setAverageActivityLevel(double averageActivityLevel) {
        mAverageActivityLevel = averageActivityLevel;
    }

    public void setCurrentActivityLevel(double currentActivityLevel) {
        mCurrentActivityLevel = currentActivityLevel;
    }
    
    /**
     * Set the value of commands per second.
     * @param commandsPerSecond the value of commands per second.
     */
    public void setCommandsPerSecond(double commandsPerSecond) {
        mCommandsPerSecond = commandsPerSecond;
    }

    /**
     * @return amount of time, in ms, that has passed since the last response
     *         was received.
     */
    public long getLastResponseTimeMs() {
        // No shown code sets this value relative to the start time or the last activity time. It
        // is only as consistent as whoever fills the bean.
        return mLastResponseTimeMs;
    }

    /**
     * Amount of time (in ms) since the last response is received by the
     * routing engine.
     * 
     * @param lastResponseTimeMs
     *            amount of time (in ms) since the last response is received
     */
    public void setLastResponseTimeMs(long lastResponseTimeMs) {
        mLastResponseTimeMs = lastResponseTimeMs;
    }

    /**
     * Get the engine load factor.
     * 
     * @return engine load factor
     */
    public double getEngineLoadFactor() {
        return mEngineLoadFactor;
    }

    /**
     * Set load on a search engine.
     * 
     * @param pEngineLoadFactor
     *            the engine load factor
     */
    public void setEngineLoadFactor(double pEngineLoadFactor) {
        mEngineLoadFactor = pEngineLoadFactor;
    }

    public int getLastActivityType() {
        return mLastActivityType;
    }

    public void setLastActivityType(int lastActivityType) {
        mLastActivityType = lastActivityType;
    }

    public long getIndexCommandCount() {
        return mIndexCommandCount;
    }

    public void setIndexCommandCount(long indexCommandCount) {
        mIndexCommandCount = indexCommandCount;
    }

    public long getSearchCommandCount() {
        return mSearchCommandCount;
    }

    public void setSearchCommandCount(long searchCommandCount) {
        mSearchCommandCount = searchCommandCount;
    }

    public long getDeployCommandCount() {
        return mDeployCommandCount;
    }

    public void setDeployCommandCount(long deployCommandCount) {
        mDeployCommandCount = deployCommandCount;
    }

    public long getLastActivityTimeMs() {
        return mLastActivityTimeMs;
    }

    public void setLastActivityTimeMs(long lastActivityTimeMs) {
        mLastActivityTimeMs = lastActivityTimeMs;
    }

    public long getCumulativeResponseTimeMs() {
        return mCumulativeResponseTimeMs;
    }

    public void setCumulativeResponseTimeMs(long cumulativeResponseTimeMs) {
        mCumulativeResponseTimeMs = cumulativeResponseTimeMs;
    }

    public long getCumulativeEngineThinkTimeMs() {
        return mCumulativeEngineThinkTimeMs;
    }

    public void setCumulativeEngineThinkTimeMs(long cumulativeEngineThinkTimeMs) {
        mCumulativeEngineThinkTimeMs = cumulativeEngineThinkTimeMs;
    }
    
    /**
     * Get the time when counting of commands/events started for this bean.
     * @return The time, in ms.
     */
    public long getStartTime() {
        return mStartTime;
    }
    
    /**
     * Set the startTime for this bean.
     * @param pStartTime the start time, in ms.
     */
    protected void setStartTime(long pStartTime) {
        // Only subclasses and classes in this package can set the start time. Elsewhere it stays
        // zero unless populated through them.
        this.mStartTime = pStartTime;
    }

    /**
     * @return the average duration, in ms, to complete one command.
     */
    public double getAvgCommandDurationMs() {
        return mAvgCommandDurationMs;
    }

    /**
     * @param avgCommandDurationMs sets the average duration, in ms that it
     * takes to execute one command.
     */
    public void setAvgCommandDurationMs(double avgCommandDurationMs) {
        mAvgCommandDurationMs = avgCommandDurationMs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // This output leaves out thread max, the expected and moving-average response times,
        // throughput and both request arrays. A field added to the class is not printed unless it
        // is also appended here.
        StringBuffer str = new StringBuffer();
        str.append("SearchEngineActivitySummary{\n\n");
        str.append("mStartTime=" + getStartTime()).append(", \n");
        str.append("CurrentActivityLevel=" + getCurrentActivityLevel()).append(", \n");
        str.append("AverageActivityLevel=" + getAverageActivityLevel()).append(", \n");
        str.append("CommandsPerSecond=" + getCommandsPerSecond()).append(", \n");
        str.append("mLastResponseTimeMs=" + getLastResponseTimeMs()).append(", \n");
        str.append("mEngineLoadFactor=" + getEngineLoadFactor()).append(", \n");
        str.append("mGlobalCommandCount=" + getGlobalCommandCount()).append(", \n");
        str.append("mIndexCommandCount=" + getIndexCommandCount()).append(", \n");
        str.append("mSearchCommandCount=" + getSearchCommandCount()).append(", \n");
        str.append("mDeployCommandCount=" + getDeployCommandCount()).append(", \n");
        str.append("mLastActivityTimeMs=" + getLastActivityTimeMs()).append(", \n");
        // The activity type is stored as a plain int and is printed through the
        // SearchEngineActivityType name lookup rather than as the number.
        str.append("mLastActivityType=" + SearchEngineActivityType.getName(getLastActivityType())).append(", \n");
        str.append("mCumulativeResponseTimeMs=" + getCumulativeResponseTimeMs()).append(", \n");
        str.append("mCumulativeEngineThinkTimeMs=" + getCumulativeEngineThinkTimeMs()).append(", \n");
        // The last entry has no trailing ", " separator, so the closing brace follows the value
        // directly.
        str.append("mAvgCommandDurationMs=" + getAvgCommandDurationMs());
        str.append("}");

        return str.toString();
    }
    
    public double getCommandsPerSecond() {
        return mCommandsPerSecond;
    }
    
    /**
     * This global count is stored independently of the index, search and deploy counts. No shown
     * code keeps it equal to their sum.
     */
    public void setGlobalCommandCount(long pGlobalCommandCount) {
        this.mGlobalCommandCount = pGlobalCommandCount;
    }
    
    public long getGlobalCommandCount() {
        return mGlobalCommandCount;
    }
    
    /**
     * None of the fields are synchronized. A summary filled in by one thread needs safe
     * publication before another thread reads it, or a reader may see a mix of old and new values.
     */
    public int getThreadMax() {
        return this.mThreadMax;
    }

    public void setThreadMax(int pThreadMax) {
        this.mThreadMax = pThreadMax;
    }
    
    /**
     * Set the response time expected for a successful command.
     * @param pExpectedResponseTime the time, in ms.
     */
    public void setExpectedResponseTime(double pExpectedResponseTime) {
        this.mExpectedResponseTime = pExpectedResponseTime;
    }
    
    /**
     * Get the response time, in ms, expected for a successful command.
     * @return the time, in ms.
     */
    public double getExpectedResponseTime() {
        return this.mExpectedResponseTime;
    }
    
    /**
     * Set the overall moving average for the commands sent to a search engine.
     * @param pMovingAvgResponseTimeMs the moving average, in ms.
     */
    public void setMovingAvgResponseTimeMs(double pMovingAvgResponseTimeMs) {
        this.mMovingAvgResponseTimeMs = pMovingAvgResponseTimeMs;
    }
    
    /**
     * Get the overall moving average for the commands sent to a search engine.
     * @return the moving average, in ms.
     */
    public double getMovingAvgResponseTimeMs() {
        return this.mMovingAvgResponseTimeMs;
    }
    
    /**
     * Get the response time, in ms, expected, for a successful command, by the
     * engine alone.
     * @return The expected time, in ms.
     */
    public double getEngineExpectedResponseTime() {
        return this.mEngineExpectedResponseTime;
    }

    /**
     * Set the response time, in ms, expected, for a successful command, by the
     * engine alone.
     * @param pEngineExpectedResponseTime The expected time, in ms.
     */
    public void setEngineExpectedResponseTime(double pEngineExpectedResponseTime) {
        this.mEngineExpectedResponseTime = pEngineExpectedResponseTime;
    }
    
    /**
     * Get the current moving average for search engine response times.
     * @return The moving average response time, in ms.
     */
    public double getEngineMovingAvgResponseTimeMs() {
        return this.mEngineMovingAvgResponseTimeMs;
    }

    /**
     * Set the current moving average for search engine response times.
     * @param pEngineMovingAvgResponseTimeMs The moving average response time, in ms.
     */
    public void setEngineMovingAvgResponseTimeMs(double pEngineMovingAvgResponseTimeMs) {
        this.mEngineMovingAvgResponseTimeMs = pEngineMovingAvgResponseTimeMs;
    }
    
    /**
     * Get the current throughput, per second, for a single engine.
     * @return The throughput value, in commands per second.
     */
    public double getEngineThroughputQps() {
        return this.mEngineThroughputQps;
    }
    
    /**
     * Set the current throughput value for a single engine.
     * @param pEngineThroughputQps The throughput value, in commands per second.
     */
    public void setEngineThroughputQps(double pEngineThroughputQps) {
        this.mEngineThroughputQps = pEngineThroughputQps;
    }
}

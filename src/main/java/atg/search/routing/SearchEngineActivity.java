package atg.search.routing;

import atg.search.routing.command.RequestResponsePair;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.utils.XMLUtils;

import java.util.LinkedList;

/**
 * General monitor for current activity state of an endpoint.
 * Gets initialized with the endpoint creation and
 * is updated as new commands are issued and responses retrieved.
 *
 * This implemmentation tracks the time of each request, and the
 * duration of each request.  A lookback window is used to determine the 
 * current activity level.  The window is defined by either 
 * a number of commands, or a duration of time.
 *
 * The activity level is calculated from the current time (now),
 * and a lookback duration using the current time.
 *    Activity level = sum of the execution durations of the recent
 *       commands, divided by the time elapsed since the first of them.
 *  
 * The base activity level (averaged over time since startup), 
 * is based on the sum of command durations, divided by the duration
 * since the engine start up.  
 *      Average activity level = sum of all execution 
 *      duration, divided by current time - start up time.
 */
public class SearchEngineActivity 
{

  /**
   * Boilerplate CVS version string.
   */
  public static final String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineActivity.java#2 $$Change: 651448 $";
  
  /**
   * Nanoseconds per millisecond, used by getNowMs to scale System.nanoTime down.
   */
  private static final long MsInNs = 1000000;
      
  //
  // Overall activity for an endpoint, since startup.
  //

  private long mStartTime;

  private long mLastResponseTimeMs;
  private double mEngineLoadFactor;
  private int mMaxThreads;
  private double mEngineThroughputQps;
  private double mEngineAvgResponseTimeMs;
  private double mEngineExpectedResponseTimeMs;  

  private long mGlobalCommandCount;
  private long mIndexCommandCount;
  private long mSearchCommandCount;
  private long mDeployCommandCount;
  private long mLastActivityTimeMs;
  private int mLastActivityType;

  //
  // Sliding window lookback for current activity level:
  //  only count last N commands, or commands issued
  //  in the last .. seconds.
  private long mCurrentActivityLookbackMs = 10000; // in ms
  /**
   * Read only by the constructor to size both ring buffers. There is no setter, so the window
   * stays at this many slots.
   */
  private int mCurrentActivityLookbackCommands = 100; // last 100 commands

  // Command history
  // index = command number % last command count.
  // value = time of the command in ms.
  //   used in calculation of current activity level.
  private long[] mRecentCommandTimes; 
  // index = command number % last command count
  // value = previous execution time in ms.
  private long[] mRecentResponseTimes; 
  // Positions in cache
  // index into FIFO for most recent execution
  private int mCommandHead;
  // index into FIFO for earliest entry
  private int mCommandStart =1;

  /**
   * Sums of the response times and engine think times of all commands.
   */ 

  private long mCumulativeResponseTimeMs;
  private long mCumulativeEngineThinkTimeMs;

  /**
   * Average duration of a command, duration  
   * is time spent in Search endpoint. 
   *     Average duration ms = (cumulative response time) / (# Commands)
   */
  private double mAvgCommandDurationMs;

  /**
   * Request logging limits.
   * Holds both the first n and the last n 
   *   commands. First queue
   *   is for warmups, deploys, and low-volume
   *   queries.  Second queue holds the most recent completed requests.
   */
  private int mRecentRequestsToTrack;
  private int mInitialRequestsToTrack;

  /**
   * Logged RequestResponsePairs, in FIFO order (by completion time).
   */
  private LinkedList mInitialRequests = new LinkedList();
  private LinkedList mRecentRequests = new LinkedList();

  /**
   * Gets the initial and recent requests.
   *
   * @return RequestResponsePair[] an array with the logged queries. An empty array means the
   * methods were disabled, or there hasn't been enough requests made.

   */

  public RequestResponsePair[] getInitialRequests () { return (RequestResponsePair[]) mInitialRequests.toArray(new RequestResponsePair[0]); }
  /**
   * toArray copies the list, so callers get a snapshot that later commands do not change.
   */
  public RequestResponsePair[] getRecentRequests () { return (RequestResponsePair[]) mRecentRequests.toArray(new RequestResponsePair[0]); }


  //
  // Constructors
  //
  public SearchEngineActivity () {
    // Both arrays share one index, so slot k holds the start time and response time of the same
    // command. A time of 0 marks an unused slot, and getFirstTimeIndex skips those slots.
    mRecentCommandTimes = 
      new long[mCurrentActivityLookbackCommands];
    mRecentResponseTimes = new long[mCurrentActivityLookbackCommands];
    setStartTime(getNowMs());
  }

  //
  // Activity updates:  command starts, finishes
  //

   void updateIndexActivity(String pRequest, SearchEngineResponse pResponse) {
    // Called once per completed command. pResponse is dereferenced without a check, so it must not
    // be null.
    mLastActivityTimeMs = getNowMs();
    mLastActivityType = pResponse.getActivityType();
    
    mGlobalCommandCount += 1;
    // Only types 0, 1 and 2 have their own counter. Any other type still raises
    // mGlobalCommandCount, so the global count can exceed the sum of the three.
    switch(mLastActivityType) {
      case 0: // search
        ++mSearchCommandCount;
        break;
      case 1: // index
        ++mIndexCommandCount;
        break;
      case 2: // deploy
        ++mDeployCommandCount;
        break;
      default:
        break;
    }
     
    mMaxThreads = pResponse.getMaxThreads();
    mEngineLoadFactor = pResponse.getEngineLoadFactor();
    mEngineAvgResponseTimeMs = pResponse.getAvgResponseTimeMs();
    mEngineExpectedResponseTimeMs = pResponse.getExpectedResponseTimeMs();
    mEngineThroughputQps = pResponse.getThroughputQps();
    mLastResponseTimeMs = (long) pResponse.getResponseTimeMs();

    mCumulativeResponseTimeMs += (long) pResponse.getResponseTimeMs();
    // Order matters here. addResponseTime copies mLastResponseTimeMs and mLastActivityTimeMs into
    // the ring buffers, and addHistory reads the already incremented mGlobalCommandCount.
    addResponseTime();
    addHistory(pRequest, pResponse);
    
    mCumulativeEngineThinkTimeMs += (long) pResponse.getEngineThinkTimeMs();
    if ( (mSearchCommandCount + mIndexCommandCount + mDeployCommandCount) > 0) {
      // The sum is cast to double, so the quotient keeps its fraction: 250 ms over 3 commands
      // gives about 83.33.
      mAvgCommandDurationMs = 
        (double) mCumulativeResponseTimeMs /
        (mSearchCommandCount + mIndexCommandCount + mDeployCommandCount);
    }
  }
   
  /**
   * Request strings starting with '&' are stored unchanged and all others are XML-encoded. The
   * length check keeps charAt safe on an empty request, which is stored as is.
   */
  private void addHistory(String pRequest, SearchEngineResponse pResponse) {
    String encodedRequestXml = pRequest;
    // short cut - if pRequest is a SE URL (starts with '&'), don't bother encoding,
    // otherwise treat it as XML and encode it.
    if ( pRequest.length() > 0 && pRequest.charAt(0) != '&') {
      encodedRequestXml = XMLUtils.encodeXML(pRequest);
    }
    // Commands numbered up to getInitialRequestsToTrack go to the initial list, which is never
    // trimmed. Every later command goes to the trimmed recent list.
    if (mGlobalCommandCount <= getInitialRequestsToTrack()) {
      addInitialRequest(encodedRequestXml, pResponse);
    } else 
      addRecentRequest(encodedRequestXml, pResponse);
  }

  private void addInitialRequest(String pRequest, SearchEngineResponse pResponse) {
    mInitialRequests.add(new RequestResponsePair(mGlobalCommandCount, pRequest, pResponse));
  }

  private void addRecentRequest(String pRequest, SearchEngineResponse pResponse) {
    mRecentRequests.add(new RequestResponsePair(mGlobalCommandCount, pRequest, pResponse));
    // The oldest pair is dropped once the size exceeds the limit. With a limit of 5 the list holds
    // 5 pairs after each add, and with 0 nothing is kept.
    if (mRecentRequests.size() > getRecentRequestsToTrack())
      mRecentRequests.remove();
  }
  
  private void addResponseTime() {
    mRecentResponseTimes[mCommandHead] = mLastResponseTimeMs;
    mRecentCommandTimes[mCommandHead] = mLastActivityTimeMs;
    // mCommandHead is the next slot to write, so the newest entry is one before it, and
    // mCommandStart is the slot after it. With 100 slots, writing slot 99 sets head to 0 and start
    // to 1.
    mCommandHead = (mCommandHead + 1) % mRecentCommandTimes.length;
    mCommandStart = (mCommandHead + 1) % mRecentCommandTimes.length;
  }

  /**
   * Built on System.nanoTime, so these values are only comparable with each other, not with
   * wall-clock time. Every stored time in this class uses this clock.
   */
  private long getNowMs() {
    return System.nanoTime()/MsInNs;
  }

  //
  // Activity statistics
  //

  public double getAverageActivityLevel() {
    // average activity = sum of all response times
    //   divided by the time since searchengine sterted.
    long now = getNowMs();
    // If no full millisecond has passed since construction, the divisor is 0 and the double result
    // is Infinity or NaN.
    return (double)mCumulativeResponseTimeMs / (now - mStartTime);
  }

  /**
   * Scans forward from mCommandStart past unused slots to the first recorded time. If every slot
   * is 0, the scan stops after a full pass and returns mCommandStart.
   */
  private int getFirstTimeIndex() {
    int i, passes = 0;
    for(i = mCommandStart; mRecentCommandTimes[i] == 0; i = (i+1) % mRecentCommandTimes.length) { 
      passes ++;
      // check for no time values in range.
      if ( passes > mRecentCommandTimes.length )
        break;
    }
    return i;
  }
        

  /**
   * Gets the lookback activity level
   * based on lookback oaremeters.
   * This is sum of response times divided by
   * elapsed time frame.
   *   Activity Level = 
   *      Sum of response times(within a time frame)
   *      divided by (now - first command time)
   *  When the first command time equals now,
   *  activity level = 0.
   *
   */
  public double getCurrentActivityLevel() {
    
    long now = getNowMs();
		int fti = getFirstTimeIndex();
    // If the oldest recorded command falls inside the time window, every recorded command is
    // summed. Otherwise only the commands inside the window are summed, walking back from the
    // newest.
    if (now - mRecentCommandTimes[fti] <
				mCurrentActivityLookbackMs) {
      // Returns 0 when the first command happened in the current millisecond, which avoids
      // dividing by zero.
      if (now - mRecentCommandTimes[fti] == 0)
        return 0;
      long totalResponseTimes = 0;
      for (int i = fti; i != mCommandHead; 
          i = (i+1)%mRecentCommandTimes.length)
        totalResponseTimes += mRecentResponseTimes[i];
      // Busy time divided by elapsed time: 3 commands of 200 ms, the first one 2000 ms ago, give
      // 0.3.
      return 
        (double) totalResponseTimes / 
            (now - mRecentCommandTimes[fti]);	
    }
    
    long totalResponseTimes = 0;

    // The newest slot is head - 1. Adding the length first keeps the index non-negative when head
    // is 0: (100 + 0 - 1) % 100 = 99.
    int i = 
          (mRecentResponseTimes.length + mCommandHead - 1) %
            mRecentResponseTimes.length;
    while ((now - mRecentCommandTimes[i]) < mCurrentActivityLookbackMs) {
      
      totalResponseTimes = totalResponseTimes + mRecentResponseTimes[i];
      if ( i > 0 ) 
        i--;
      else
        i = mRecentResponseTimes.length - 1;
 
    }

    // The divisor uses the time of the first command found outside the window, not the window
    // length.
    return (double) totalResponseTimes / (now - mRecentCommandTimes[i]);
  }

  public long getLastResponseTimeMs() {
    return mLastResponseTimeMs;
  }

  public void setLastResponseTimeMs(long lastResponseTimeMs) {
    mLastResponseTimeMs = lastResponseTimeMs;
  }

  public double getEngineLoadFactor() { return mEngineLoadFactor; }
  public void setEngineLoadFactor(double pEngineLoadFactor) {
    mEngineLoadFactor=pEngineLoadFactor;
  }

  public int getMaxThreads() { return mMaxThreads; }
  public void setMaxThreads(int pMaxThreads) {
    mMaxThreads=pMaxThreads;
  }

  public double getEngineThroughputQps() { return mEngineThroughputQps; }
  public void setEngineThroughputQps(double pEngineThroughputQps) {
    mEngineThroughputQps=pEngineThroughputQps;
  }

  public double getEngineAvgResponseTimeMs() { return mEngineAvgResponseTimeMs; }
  public void setEngineAvgResponseTimeMs(double pEngineAvgResponseTimeMs) {
    mEngineAvgResponseTimeMs=pEngineAvgResponseTimeMs;
  }

  public double getEngineExpectedResponseTimeMs() { return mEngineExpectedResponseTimeMs; }
  public void setEngineExpectedResponseTimeMs(double pEngineExpectedResponseTimeMs) {
    mEngineExpectedResponseTimeMs=pEngineExpectedResponseTimeMs;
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

  public long getStartTime() {
    return mStartTime;
  }

  protected void setStartTime(long startTime) {
    mStartTime = startTime;
  }

  public double getAvgCommandDurationMs() {
    return mAvgCommandDurationMs;
  }

  public void setAvgCommandDurationMs(double avgCommandDurationMs) {
    mAvgCommandDurationMs = avgCommandDurationMs;
  }

  /**
   * Gets the moving avg response time over the last n commands, or last 10 seconds.
   * 
   * @return current response time
   */
  public double getMovingAvgResponseTimeMs() {
    
    long now = getNowMs();
		int fti = getFirstTimeIndex();
    // Averages per command, not per elapsed time, so it has the same window choice but a different
    // divisor from getCurrentActivityLevel.
    if (now - mRecentCommandTimes[fti] <
				mCurrentActivityLookbackMs) {
      double returnValue;
      if ( now - mRecentCommandTimes[fti] == 0 )
        returnValue = 0;
      else  {
        // all recorded commands are within the ms lookback window,
        // just average over all of them.
        long totalResponseTimes = 0;
        int commands = 0;
        for (int i = fti; 
            i != mCommandHead;
            i = (i+1)%mRecentCommandTimes.length) {
          totalResponseTimes += mRecentResponseTimes[i];
          commands++;
        }
        // The guard on commands keeps an empty range at 0 instead of dividing by zero.
        returnValue = (double) totalResponseTimes / (commands > 0 ? commands : 1);
      }
      return returnValue;
    }
    
    // walk back from the most recent command while still
    // within the lookback window
    long totalResponseTimes = 0;
    int commands = 0;

    int i = 
          (mRecentResponseTimes.length + mCommandHead - 1) %
            mRecentResponseTimes.length;
    // Counts only commands newer than the lookback window, walking back from the newest slot.
    while ((now - mRecentCommandTimes[i]) < mCurrentActivityLookbackMs) {

      commands++;      
      totalResponseTimes = totalResponseTimes + mRecentResponseTimes[i];
      if ( i > 0 ) 
        i--;
      else
        i = mRecentResponseTimes.length - 1;
 
    }

    return (double) totalResponseTimes / (commands > 0 ? commands : 1);
  }

  /*
   * return the lookback time window in ms.
   *
   */
  public long getCurrentActivityLookbackMs() { return mCurrentActivityLookbackMs; }
  public void setCurrentActivityLookbackMs(long currentActivityLookbackMs) {
    mCurrentActivityLookbackMs=currentActivityLookbackMs;
  }

  public int getCurrentActivityLookbackCommands() { return mCurrentActivityLookbackCommands; }

  public String toString() {
    return
      "SearchEngineActivitySummary{\n"
      +"\nmStartTime=" + getStartTime()
      +", \nCurrentActivityLevel=" + getCurrentActivityLevel()
      +", \nAverageActivityLevel=" + getAverageActivityLevel()
      +", \nCommandsPerSecond=" + getCommandsPerSecond()
      +", \nmLastResponseTimeMs=" + getLastResponseTimeMs()
      +", \nmIndexCommandCount=" + getIndexCommandCount()
      +", \nmSearchCommandCount=" + getSearchCommandCount()
      +", \nmDeployCommandCount=" + getDeployCommandCount()
      +", \nmLastActivityTimeMs=" + getLastActivityTimeMs()
      +", \nmLastActivityType=" + SearchEngineActivityType.getName(getLastActivityType())
      +", \nmCumulativeResponseTimeMs=" + getCumulativeResponseTimeMs()
      +", \nmCumulativeEngineThinkTimeMs=" + getCumulativeEngineThinkTimeMs()
      +", \nmAvgCommandDurationMs=" + getAvgCommandDurationMs()
      +"}";
    }

  public double getCommandsPerSecond() {
    long now = getNowMs();
		int fti = getFirstTimeIndex();
    // We're in range
    if (now - mRecentCommandTimes[fti] <
				mCurrentActivityLookbackMs) {
      // Calculate window size: if the cache is full, it's cacheSize, else
      // its theNumberOfCommandsProcessed
      long commandCount;
      if ( fti == mCommandStart ) // we've filled up the array
        commandCount = mRecentResponseTimes.length;
      else
        commandCount = (long) mCommandHead + 1; // add one for 0

      // Times are in milliseconds, hence the factor 1000: 50 commands over 2000 ms give 25 per
      // second.
      return 
        1000 * ((double) commandCount / 
                        (now - mRecentCommandTimes[fti]));
    }
    /*
     * The oldest command is outside the lookback window: advance the start
     * index, then count the commands from there up to the most recent one.
     */
    int stopAfter = mRecentCommandTimes.length - 1;
    int start = mCommandStart;
    for(int droppedCount=0;
          now - mRecentCommandTimes[start] > mCurrentActivityLookbackMs &&
          droppedCount<stopAfter;
        droppedCount++)
      start = (start + 1) % mRecentCommandTimes.length;

    long commandCount = 0;
    for (int i = start; 
        i != (mRecentResponseTimes.length + 
                mCommandHead - 1) % mRecentResponseTimes.length;
        i = (i+1)%mRecentResponseTimes.length)
      commandCount++;

    return 1000 * ((double) commandCount / 
                            (now - mRecentCommandTimes[fti]) );
    
  }


  /**
   * Besides copying the counters, this derives a load factor and an expected response time. In the
   * overload path it also stores the new load factor, so a call changes what later calls see.
   */
  public SearchEngineActivitySummary getSummary() {
    SearchEngineActivitySummary summary =
      new SearchEngineActivitySummary();

    summary.setAverageActivityLevel(getAverageActivityLevel());
    summary.setAvgCommandDurationMs(getAvgCommandDurationMs());
    summary.setMovingAvgResponseTimeMs(getMovingAvgResponseTimeMs());
    summary.setEngineMovingAvgResponseTimeMs(getEngineAvgResponseTimeMs());
    summary.setCommandsPerSecond(getCommandsPerSecond());
    summary.setEngineThroughputQps(getEngineThroughputQps());
    summary.setCumulativeEngineThinkTimeMs(getCumulativeEngineThinkTimeMs());
    summary.setCumulativeResponseTimeMs(getCumulativeResponseTimeMs());
    summary.setCurrentActivityLevel(getCurrentActivityLevel());
    summary.setDeployCommandCount(getDeployCommandCount());
    summary.setIndexCommandCount(getIndexCommandCount());
    summary.setGlobalCommandCount(getGlobalCommandCount());
    summary.setLastActivityTimeMs(getLastActivityTimeMs());
    summary.setLastActivityType(getLastActivityType());
    summary.setLastResponseTimeMs(getLastResponseTimeMs());
        //see if there's a thread max
    summary.setThreadMax(getMaxThreads());

    // other derived values
    // calculated Engine load, if it's over 1, there's more work than can be done
    //   in a second.  Calculate the expected response time simply by adding the
    //   load over 1 divided by the load in CPS, ie if there's 100 queries outstanding,
    //   and we're doing 50 qps, it should take 1 additional second per query to get to them
    //   This is a pretty loose formula, but there it is.
    double elf = getEngineLoadFactor();
    // if there's no moving average, fall back to the average command duration
    double movingAvg = getMovingAvgResponseTimeMs();
    // Falls back to the lifetime average when no command lies in the recent window.
    double expectedResponseTime = movingAvg > 0 ?
      movingAvg : getAvgCommandDurationMs();
    if ( elf >= 1 ) {
      long now = getNowMs();
      long elapsed = now - getLastActivityTimeMs();
      // The estimate is adjusted only after at least one expected response time has passed with no
      // new activity.
      if (elapsed >= expectedResponseTime ) {
        // estimate the queue depth from the thread maximum and the load factor
        int Tmax = summary.getThreadMax();
        // Queued commands are the threads times the load above 1: 10 threads at load 1.5 give 5.
        double Qdepth = Tmax * (elf - 1);
        // completed is just time * throughput 
        long Qcompleted = Math.round ( ( elapsed * summary.getCommandsPerSecond() ) / 1000 );
        if ( Qcompleted >= Qdepth ) {
          long Tbusy = Tmax - (Qcompleted - (Math.round(Qdepth)));
          if ( Tbusy <= 0 ) {
            elf = 0;
          } else {
            elf = (double) Tbusy / Tmax;
          }
        } else {
          long Tbusy = Tmax;
          // all threads are busy, so the load is raised by how many are in queue
          elf = 1 + ( Qdepth - Qcompleted ) / Tmax;
        }
        setEngineLoadFactor(elf);
        Qdepth = Tmax * (elf - 1);
        // Queued commands divided by throughput, rounded to whole seconds and added in
        // milliseconds. 50 queued at 25 per second adds 2000 ms, while 5 queued rounds to 0 and
        // adds nothing.
        long Qsec = Math.round(Qdepth / summary.getCommandsPerSecond());
        expectedResponseTime = expectedResponseTime + (1000 * Qsec);
      }
    } else if ( elf > 0 ) {
      // the engine may not be getting a lot of requests but still be servicing what it has
      long now = getNowMs();
      long elapsed = now - getLastActivityTimeMs();
      double origElf = elf;
      if (elapsed >= expectedResponseTime ) {
        if (movingAvg == 0 ) { //if there's no more in from to process, set the elf to 0
          elf = 0;
        } else {
          // Load decays with idle time: with an idle time of twice the expected response time, 0.8
          // becomes 0.4. This value goes only into the summary and is not stored.
          elf = elf / ( elapsed / expectedResponseTime );
          if ( elf < 0 ) {//just in case,
            elf = 0;
          }
        }
      }
    }
    summary.setExpectedResponseTime(expectedResponseTime);
    summary.setEngineExpectedResponseTime(getEngineExpectedResponseTimeMs());
    summary.setEngineLoadFactor(elf);

    summary.setSearchCommandCount(getSearchCommandCount());
    summary.setStartTime(getStartTime());
    summary.setInitialRequests(getInitialRequests());
    summary.setRecentRequests(getRecentRequests());
    return summary;
  }

  /**
   * Sets the number of recent requests to track. Set this to 0, there will be no
   * logging.
   * @param pRecentRequestsToTrack int 
   */
  public void setRecentRequestsToTrack(int pRecentRequestsToTrack) {
    mRecentRequestsToTrack = pRecentRequestsToTrack;
  }

  /**
   * Sets how many initial requests to log.
   * @param pInitialRequestsToTrack
   */
  public void setInitialRequestsToTrack(int pInitialRequestsToTrack) {
    mInitialRequestsToTrack = pInitialRequestsToTrack;
  }

  public int getRecentRequestsToTrack() {
    return mRecentRequestsToTrack;
  }

  public int getInitialRequestsToTrack() {
    return mInitialRequestsToTrack;
  }

  public long getGlobalCommandCount() {
    return mGlobalCommandCount;
  }
}

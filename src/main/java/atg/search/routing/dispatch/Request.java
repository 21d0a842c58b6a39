package atg.search.routing.dispatch;

import atg.repository.search.routing.beans.SearchEngine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a routing request. The dispatcher should use this class while identifying
 * an answer server for each partition.  This object contains information on how
 * the dispatcher needs to retrieve an appropriate answer server for the given
 * partition.
 */
public class Request {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/Request.java#2 $$Change: 651448 $";
  /**
   * With a TTL of 0, any started request that is not complete times out at the first check.
   */
  public static final long UNSET_TTL = 0;
  // Used to generate unique request IDs for this VM
  private static long sRequestID;

  // These are request/response details

  private long mTimeToLive = UNSET_TTL;
  private long mSegmentRetryInterval = 0L;
  private long mStartTime;
  private long mRequestID;
  private boolean mTimedOut = false;
  private SearchEngineArbiter mArbiter;
  private List mSegments;
  private int mFinishedSegmentCount;

  // Original request used to construct this Request
  private String mOriginalRequest;
  // The query string that will eventually be submitted to an answer server
  private byte [] mRequestBytes;

  /**
   * This is the constructor taking the request bytes as input
   * @param pRequestBytes pRequestBytes is the request compatible with the protocol of the answer server
   */
  public Request(byte[] pRequestBytes) {
    // IDs come from a VM-wide static counter starting at 0.
    synchronized (Request.class) {
      mRequestID = sRequestID++;
    }
    mRequestBytes = pRequestBytes;
  }
  /**
   * This sets the arbiter used by this request in case we have to modify the engine list due to failed or ignored engines.
   * @param pArbiter pArbiter is the search engine arbiter
   */
  public void setArbiter (SearchEngineArbiter pArbiter) {
    mArbiter = pArbiter;
  }

  /**
   * This returns the arbiter responsible for this request
   * @return the engine mediator for this request
   */
  public SearchEngineArbiter getArbiter () {
    return mArbiter;
  }

  /**
   * This is how long the dispatcher should wait before starting to resend a segment.
   * The routing component uses this to determine if and when all its segments have been
   * sent and if it should resend the segment if it has timed out.
   * @return how long to wait until trying to resend this segment
   */
  public long getSegmentRetryInterval(){ 
    return mSegmentRetryInterval;
  }

  /**
   * This sets the time the routing component should wait after sending a segment before 
   * trying to resend it if not complete.  This time is relative to the start time of the 
   * send segment.
   * @param pSegmentRetryInterval pSegmentRetryInterval is how long to wait before resending
   */
  public void setSegmentRetryInterval(long pSegmentRetryInterval) {
    mSegmentRetryInterval = pSegmentRetryInterval;
  }

  /**
   * This sets the total time the request may run before it times out.  It's used in
   * conjunction with the segment retry interval time.
   * @param pTimeToLive pTimeToLive is the total time the request should try to run in milliseconds
   */
  public void setTimeToLive(long pTimeToLive) {
    mTimeToLive = pTimeToLive;
  }

  /**
   * Returns the time-to-live for this request.
   * 
   * @return a long value indicating the current time-to-live
   */
  public long getTimeToLive() {
    return mTimeToLive;
  }

  /**
   * Returns the number of milliseconds that this request has been in operation thus far.
   * 
   * @return a long value indicating the time elapsed since calling startTimeout()
   */
  public long getElapsedTime() {
    // Before startTimeout the start time is 0, so this returns the current epoch time.
    return System.currentTimeMillis() - getStartTime();
  }

  /**
   * Resets the timeout and returns the new start time. This should be done just before sending a search to engines.
   * 
   * @return a long indicating the time at which this request started counting down
   */
  public long startTimeout() {
    // Clearing the latched flag lets a restarted request be judged afresh.
    mTimedOut = false;
    // Set the start time
    mStartTime = System.currentTimeMillis();
    
    return mStartTime;
  }

  /**
   * Returns true if the request timeout has been started.
   */
  public boolean isCountingDown() {
    return (mStartTime != 0);
  }

  /**
   * Returns the time at which this request was started.
   */
  public long getStartTime() {
    return mStartTime;
  }

  /**
   * Returns true if the request has timed out.
   */
  public boolean isTimedout() {
    // A complete request is not marked as timed out.
    // If we have already timed out then it is stored
    // in the mTimedOut flag, so return that.
    if( !isComplete() && !mTimedOut && getElapsedTime() >= getTimeToLive() ) {
      // The flag latches. Later calls return true without recomputing, even after completion,
      // until startTimeout.
      mTimedOut = true;
    }
    return mTimedOut;
  }

  /**
   * Returns true if all logical partitions have returned.
   */
  public boolean isComplete() {

    // Segments not built yet count as incomplete. An arbiter with no partition keys yields an
    // empty list, which is complete at once.
    if( mSegments == null ) {
      return false;
    }

    // This depends on each segment calling setComplete exactly once.
    return (mFinishedSegmentCount == mSegments.size());
  }


  /**
   * This tells the current status of the request
   * @return the status of the request and its segments
   */
  public String getStatusString() {
    String status = toString();
    // This builds the segments if they do not exist yet, so the arbiter must be set.
    List segments = getSegments();
    for( Iterator ii = segments.iterator(); ii.hasNext(); ) {
      PartitionRequest seg = (PartitionRequest)ii.next();
      status += (" [" + seg.toString() + "]");
    }
    return status;
  }

  /**
   * Increments the number of finished segment counts
   */
  public void incrementFinishedSegmentCount() {
    // quick and dirty way to see all segments finished
    mFinishedSegmentCount++;
  }

  /**
   * Gets the number of finished segment counts, a quick count.
   */
  public int getFinishedSegmentCount() {
    // quick and dirty way to see all segments finished
    return mFinishedSegmentCount;
  }

  /**
   * This is the request identifier
   * @return this request's identifier
   */
  public long getRequestId() {
    return mRequestID;
  }

  /**
   * This is a utility method that allows the caller to see a 
   * description of this request.
   * @return a useful string description of this request
   */
  public String toString() {
    // isTimedout is skipped before start because calling it would latch the timed-out flag on an
    // unstarted request.
    return "Request ID: " + getRequestId() + ", complete segments: " + mFinishedSegmentCount + ", ttl: " + 
      getTimeToLive() + ", elapsed time: " + getElapsedTime() + ", complete: " + isComplete() + ", timed out: " + 
      (mStartTime == 0 ? "<not started>" : Boolean.toString(isTimedout()));
  }

  /**
   * This gets the raw bytes of this request.
   * @return  a byte array containing the encoded request
   */
  public byte [] getRequestBytes () { return mRequestBytes; }

  /**
   * Returns the list of segments for this request.
   * @return  a List of PartitionRequest values for this partition
   */
  public List<PartitionRequest> getSegments () { 
    // The segment list is built once from the arbiter and never rebuilt. A segment's engine may be
    // null when its partition has no engines left.
    if (mSegments == null) {
      mSegments = new LinkedList<PartitionRequest>();
      for (Object partitionKey : getArbiter().getPartitionKeyList()) {
        SearchEngine as = getArbiter().getPartitionEngine(partitionKey);
        mSegments.add(createPartitionRequest(partitionKey, as));
      }
    }    
    return mSegments; 
  }  

  /**
   * This creates a partition request.  This is called when the segment list is created. It's called for
   * each partition.
   * @param pPartitionKey pPartitionKey is the partition key should this be needed
   * @param pAnswerServer pAnswerServer is the search engine to use for the partition
   * @return the newly created Partition request
   */
  protected PartitionRequest createPartitionRequest( Object pPartitionKey, SearchEngine pAnswerServer ) {
    PartitionRequest partition = new PartitionRequest(this, pPartitionKey, pAnswerServer);
    // Segments time out after the retry interval, not the request TTL, so they can be resent while
    // the request lives. Set the interval before the first getSegments call; the default of 0
    // makes a started segment time out at once.
    partition.setTimeToLive(getSegmentRetryInterval());
    return partition;
  }

  /**
   * Gets the original request string used by this request
   * 
   * @return a string containing the original request
   */
  public String getOriginalRequest() {
    return mOriginalRequest;
  }

  /**
   * Sets the original request used by this request
   */
  public void setOriginalRequest(String originalRequest) {
    mOriginalRequest = originalRequest;
  }
}

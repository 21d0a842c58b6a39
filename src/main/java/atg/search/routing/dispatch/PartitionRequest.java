package atg.search.routing.dispatch;

import atg.repository.search.routing.beans.SearchEngine;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This contains a partition representation of a Request.
 */
public class PartitionRequest {
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/PartitionRequest.java#2 $$Change: 651448 $";

    // Used to generate unique segment IDs for this VM
    private volatile static long sSegmentID;

    // Request and segment details
    private Request mRequest ;
    private Object mSegment ;
    private Object mDispatcherKey ;
    private SearchEngine mAnswerServer;
    private SearchEngine mLastAnswerServer;

    // Response Details
    private LinkedList mResponseFragments = new LinkedList();
    private boolean mComplete = false;
    private int mExpectedSize = 0;
    private Throwable mError;

    // Timing details
    private long mTimeToLive;
    private long mStartTime;
    private long mStopTime;

    // Segment Identifier
    private long mSegmentID;

    //Retry and response count details
    private int mRequestAttemptCount = 0;
    private int mResponseSize = 0;

    /**
     * The partition constructor with the parent request and segment
     * 
     * @param pRequest pRequest is the parent request
     * @param pSegment pSegment is the segment being searched
     * @param pAnswerServer pAnswerServer is the answer server responsible for handling this segment
     */
    public PartitionRequest(Request pRequest, Object pSegment,
                            SearchEngine pAnswerServer) {
        // Each instance takes the next value of a VM-wide static counter, so segment IDs start at
        // 0 and rise by one per segment created.
        synchronized (PartitionRequest.class) {
            mSegmentID = sSegmentID++;
        }
        mRequest = pRequest;
        mSegment = pSegment;
        mAnswerServer = pAnswerServer;
    }

    /**
     * This is the time to live set (in milliseconds) for this request.  it is the method by
     * which this request determines if it has timed out.
     * @param pTimeToLive pTimeToLive in milliseconds
     */
    public void setTimeToLive(long pTimeToLive) {
        mTimeToLive = pTimeToLive;
    }

    /**
     * This is the time to live (in milliseconds) for this request.
     * @return how long this segment may run before it times out
     */
    public long getTimeToLive()   {
        return mTimeToLive;
    }

    /**
     * Returns true if it has timed out.
     * @return whether this request has timed out.
     */
    public boolean isTimedout() {
        boolean timedOut = false;
        // A stop time on an incomplete segment means an earlier check already found a timeout. The
        // answer stays true until startTimeout() clears the stop time.
        if (getStopTime() != 0 && !mComplete) {
            timedOut = true;
        }
        else {
            // A segment that was never started (start time 0) never times out. Example: TTL 500
            // and a start at 1000 give a timeout at 1500 or later.
            timedOut = (getStartTime() > 0 && getElapsedTime() >= getTimeToLive());
            if (timedOut) {
                // Freezing the stop time sends later calls down the first branch and stops
                // getElapsedTime from growing.
                setStopTime();
            }
        }
        return timedOut;
    }

    /**
     * This returns the epoch time start time of this request
     * @return the time this segment was started, in ms
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * This resets the start time of the timeout to the current time.
     * @return the new start time
     */
    public long startTimeout() {
        // The stop time must be cleared on a resend. Otherwise isTimedout would keep reporting the
        // old timeout through its first branch.
        mStopTime = 0;
        // Set the start time
        mStartTime = System.currentTimeMillis();

        return mStartTime;
    }

    /**
     * This returns the epoch time when this request timed out, in ms.
     * @return the time this request timed out (in ms)
     */
    public long getStopTime() {
        return mStopTime;
    }

    /**
     * This sets the stop time to the current time.
     */
    public void setStopTime() {
        mStopTime = System.currentTimeMillis();
    }

    /**
     * Get the elapsed time since this started
     * @return the elapsed time (in ms)
     */
    public long getElapsedTime() {
        // Once stopped, the elapsed time is fixed at stop minus start. If the segment was never
        // started, the start is 0 and the result is the current epoch time.
        if (getStopTime() != 0) {
            return (getStopTime() - getStartTime());
        }
        else {
            return (System.currentTimeMillis() - getStartTime());
        }
    }

    /**
     * This keeps track of how many times we have attempted this segment
     * @return the number of times this segment has been retried
     */
    public int getRequestAttemptCount() {
        return mRequestAttemptCount;
    }

    /**
     * Increments the retry count.  Should be called before the request is dispatched.
     */
    public void incrementRequestAttemptCount() {
        ++mRequestAttemptCount;
    }

    /**
     * Tells the caller whether it should be retried again.
     * Note that this can be true until the retry interval for the request elapses
     * which may result in requests being dispatched one more time than we would
     * desire.
     * @return true if yet more retries can be attempted. 
     */
    public boolean hasMoreRequestAttempts() {
        // Retries are bounded only by the parent request's timeout, not by the attempt count.
        return !getRequest().isTimedout();
    }

    /**
     * This returns true if the generelized Request bean should retry this logical
     * segment.  False will be returned if we are waiting for a response or if the
     * parent request has timed out.
     * @return true if the partition request should be re-sent (or sent for the first time).
     */
    public boolean getShouldSend()  {
        if (!this.isComplete()) {

            // A segment that has never been started is always sent once.
            if (mStartTime == 0) {
                return true;
            }

            // isTimedout may set the stop time as a side effect.
            if (this.isTimedout()) {
                if (hasMoreRequestAttempts()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the sum of the sizes of the responses from the answer server so far.
     * 
     * @return the response size
     */
    public int getResponseSize() {
        return mResponseSize;
    }

    /**
     * Returns the expected size of the response from the answer servers.
     * @return expected size of the response
     */
    public int getExpectedSize() {
        return mExpectedSize;
    }

    /**
     * This sets the expected size of the response after parsing it from the result.
     * @param pExpectedSize pExpectedSize is the expceted size
     */
    public void setExpectedSize(int pExpectedSize) {
        mExpectedSize = pExpectedSize;
    }

    /**
     * Returns the parent request
     * 
     * @return the original request bean
     */
    public Request getRequest() {
        return mRequest;
    }

    /**
     * Returns the segment relevant to this request
     * 
     * @return the partition represented by this segment
     */
    public Object getSegment() {
        return mSegment;
    }

    /**
     * This is the unique segment identifier
     * @return the uniquie identifier of this segment
     */
    public long getSegmentId() {
        return mSegmentID;
    }

    /**
     * This lets the caller know whether the segment is done or not
     * @return whether this segment has completed (or timed out)
     */
    public boolean isComplete() {
        return mComplete;
    }

    /**
     * This is called to mark this segment as completed.  Triggers an update of the 
     * latency details.
     */
    public void setComplete() {
        // The parent's finished count goes up on every call. Request.isComplete compares that
        // count with the segment count, so this must run at most once per segment.
        mStopTime = System.currentTimeMillis();
        mComplete = true;
        // increment the finished segment count
        this.getRequest().incrementFinishedSegmentCount();
    }

    /**
     * This sets the error for the segment, i.e. if the connection timed out etc
     * @param pError pError is the Throwable error
     */
    public void setError(Throwable pError) {
        mError = pError;
    }

    /**
     * This returns the Throwable error, if any that occurred.
     * @return the error from this segment
     */
    public Throwable getError() {
        return mError;
    }

    /**
     * Returns the encoded request of the parent request.
     * 
     * @return a byte array containing the encoded request
     */
    public byte [] getRequestBytes() {
        return getRequest().getRequestBytes();
    }

    /**
     * This sets the dispatcher specific key, if any
     * @param pKey pKey is the dispatcher specific key
     */
    public void setDispatcherKey( Object pKey ) {
        mDispatcherKey = pKey;
    }

    /**
     * This is the dispatcher specific key (if there is one)
     * @return the dispatcher specific key
     */
    public Object getDispatcherKey( ) {
        return mDispatcherKey;
    }

    /**
     * Returns the associated answer server.
     * 
     * @return an AnswerServer value for this partition
     */
    public SearchEngine getAnswerServer () {
        return mAnswerServer;
    }
    /**
     * Returns the InetSocketAddress of the associated answer server
     * @return the InetSocketAddress of the associated answer server
     */
    public SocketAddress getAnswerServerAddress () {
        // A new address is built on each call. It needs an answer server whose host and machine
        // are set.
        return new InetSocketAddress(getAnswerServer().getSearchEnvironmentHost().getSearchMachine().getHostname(),
                                           getAnswerServer().getPort());
    }

    /**
     * Sets the associated answer server.
     * @param pAnswerServer pAnswerServer is the answer server
     */
    public void setAnswerServer (SearchEngine pAnswerServer) {
        // Only a change to null records the previous server, so getLastAnswerServer can still name
        // it when no replacement was found. Swapping one server for another leaves the last server
        // unchanged.
        if (pAnswerServer == null && getAnswerServer() != null) {
            setLastAnswerServer(getAnswerServer());
        }
        mAnswerServer = pAnswerServer;
    }

    /**
     * Returns the associated last answer server; if answer server is not set,
     * (i.e. can't find a new one), then return the last set.
     * 
     * @return an AnswerServer value for this partition
     */
    public SearchEngine getLastAnswerServer () {
        // Falls back to the current server when none has been recorded.
        return mLastAnswerServer != null ? mLastAnswerServer : getAnswerServer();
    }

    /**
     * Sets the last used answer server.
     * @param pLastAnswerServer this is the last answer server used
     */
    protected void setLastAnswerServer (SearchEngine pLastAnswerServer) {
        mLastAnswerServer = pLastAnswerServer;
    }

    /**
     * This adds the response fragment for this segment
     * @param pFragment pFragment is the response fragment
     */
    public void addResponseFragment(byte[] pFragment) {
        // Null fragments are ignored. The running size lets getResponseArray allocate exactly
        // once.
        if( pFragment != null ) {
            mResponseFragments.addLast(pFragment);
            mResponseSize += pFragment.length;
        }
    }

    /**
     * Returns the response from the associated AnswerServer.
     * 
     * @return a byte array containing the encoded response
     */
    public byte [] getResponseArray ( ) {
        // The array is sized from the running total, so fragments must come through
        // addResponseFragment. Example: fragments of 3 and 5 bytes give an 8-byte array.
        byte[] response = new byte[getResponseSize()];
        int responsePos = 0;
        // Copy the fragments into the byte array
        for (Iterator ii = getResponseFragments().iterator(); ii.hasNext();) {
            byte[] fragment = (byte[])ii.next();
            System.arraycopy(fragment, 0, response, responsePos, fragment.length);
            responsePos += fragment.length;
        }
        return response;
    }

    /**
     * This returns the response fragments for this request
     * @return the list of byte[]s for the response fragments
     */
    public List getResponseFragments () {
        // This is the live list, not a copy.
        return mResponseFragments;
    }

    /**
     * This is a utility method that allows the caller to see a description of the
     * segment request and its associated parent request.
     * 
     * @return a useful string description of this segment
     */
    public String toString() {
        // The parent's toString can latch the parent's timed-out flag once it has started.
        return "Segment: " + mSegment + ", id: " + getSegmentId() + ", server: " + getAnswerServer() + ", responseSize: " + getResponseSize() + ", startTime: " + getStartTime() + ", ttl: " + getTimeToLive() + ", attempts: " + getRequestAttemptCount() + ", complete: " + mComplete + ", error?: " + (getError() != null ? getError().getMessage() : "<none>") + ", dispatcher key: " + getDispatcherKey() + ", request: " + getRequest().toString();
    }
}

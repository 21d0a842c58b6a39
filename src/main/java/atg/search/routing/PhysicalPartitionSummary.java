package atg.search.routing;

import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.IndexingType;
import atg.search.routing.command.indexing.RequestTagType;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * This class contains a summary of indexing activity (i.e. commands
 * dispatched) to a physical partition
 *
 * @version $Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PhysicalPartitionSummary.java#2 $$Change: 651448 $
 */
public class PhysicalPartitionSummary {
  // -------------------------------------
  // Class Variables
  // -------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PhysicalPartitionSummary.java#2 $$Change: 651448 $";
  // -------------------------------------
  // Member Variables
  /**
   * physical partition id
   */
  private String mRepositoryId = "";

  /**
   * disk space used in bytes
   */
  private long mUsedSpaceBytes = 0L;

  /**
   * Zero means no content load has been recorded yet. The first non-deferred CONTENT response with
   * allocated space above zero sets this to that response's used space, and sets pre-content bytes
   * to its allocated space; that branch never runs again once this is non-zero.
   */
  private long mInitialFileSizeBytes = 0L;

  /**
   * disk space free in bytes
   */
  private long mFreeSpaceBytes = 0L;

  /**
   * number of items (documents) indexed
   */
  private long mItemsIndexed = 0L;

  /**
   * number of items (documents) that failed to be indexed and are removed
   * from Routing
   */
  private long mItemsNotIndexed = 0L;

  /**
   * response time; elapsed time to process a command
   */
  private double mResponseTimeElapsedMs = 0D;

  /**
   * Search Engine think time to process as a command
   */
  private double mEngineThinkTimeElapsedMs = 0D;

  /**
   * flag which is true if the current summary is for a
   * command is deferred
   */
   private boolean mDeferred = false;

  /**
   * max disk space that can be used
   */
  private long mMaxBytes = 0L;

  /**
   * collection of problematic request xmls
   */
  private Collection mProblematicRequests = new ArrayList();

  /**
   * map: (key) request type ordinal, (value) cumulative count of requests
   */
  private int [] mCommandFrequencyMap = new int [RequestTagType.NUM_COMMANDS.getCode()];

  /**
   * map: (key) request type ordinal, (value) cumulative count of requests
   */
  private int [] mDeferredCommandFrequencyMap = new int [RequestTagType.NUM_COMMANDS.getCode()];

  /**
   * map: (key) indexing type ordinal, (value) count of item types (read: item type, not command)
   *  indexed
   */
  private int [] mIndexingTypeFrequencyMap = new int [IndexingType.NUM_TYPES.getCode()];

  /**
   * map: (key) indexing type ordinal, (value) count of item types (read: item type, not command)
   * deferred
   */
  private int[] mDeferredIndexingTypeFrequencyMap = new int[IndexingType.NUM_TYPES.getCode()];

  /**
   * Counts deferred requests whose enum is RANK_CONFIG_LOAD. Each one is also counted in
   * mCommandsDeferred and the deferred command map.
   */
  private int mDeferredRankConfigsCount = 0;

  /**
   * Collect the number of commands deferred to the physical partitions.
   */
  private int mCommandsDeferred = 0;

  /** Bytes before initial content load **/
  private long mPreContentBytes;

  /** Bytes after final content load **/
  private long mFinalContentBytes;

  /**
   * Each non-deferred request moves the current value into this field before storing the
   * response's value. getSpaceAllocatedDelta therefore measures growth from the latest request
   * only: 8000 then 9500 gives 1500.
   */
  private long mPreviousSpaceAllocatedBytes;
  private long mSpaceAllocatedBytes;

  /**
   * map: (key) indexing type ordinal, (value) cumulative time in ms in routing
   */
  private long [] mIndexingTypeTimingMap = new long [IndexingType.NUM_TYPES.getCode()];

  /**
   * map: (key) indexing type ordinal, (value) cumulative time in ms in search engine
   */
  private long [] mIndexingTypeThinkTimeMap = new long [IndexingType.NUM_TYPES.getCode()];

  /** current and previous total bytes sent **/
  private long mPreviousBytesSent;
  /**
   * Only non-deferred CONTENT requests move mBytesSent into mPreviousBytesSent. After other
   * request types, getBytesSentDelta still reports the last content request's bytes.
   */
  private long mBytesSent;

  /** total bytes deferred */
  private long mBytesDeferred;

  // -------------------------------------
  // Properties
  // -------------------------------------

  /**
   * Returns repository id for the current summary object
   * @return
   */
  public String getRepositoryId(){
    return mRepositoryId;
  }

  /**
   * Sets repository id for the current summary object
   * @param pRepositoryId
   */
  public void setRepositoryId(String pRepositoryId){
    mRepositoryId = pRepositoryId;
  }

  /**
   * Returns the disk storage used in bytes by a physical partition
   * @return
   */
  public long getUsedSpaceBytes(){
    return mUsedSpaceBytes;
  }

  /**
   * Sets the disk storage used in bytes by a physical partition
   * @param pUsedSpaceBytes
   */
  public void setUsedSpaceBytes(long pUsedSpaceBytes){
    mUsedSpaceBytes = pUsedSpaceBytes;
  }

  /**
   * Update the initial file size in bytes of a physical partition.
   * This method will be called when the first content file is loaded.
   * @param pInitialFileSizeBytes
   */
  public void setInitialFileSizeBytes(long pInitialFileSizeBytes){
    mInitialFileSizeBytes = pInitialFileSizeBytes;
  }

  /**
   * Returns the initial file size in bytes of a physical partition
   * @return
   */
  public long getInitialFileSizeBytes(){
    return mInitialFileSizeBytes;
  }

  /**
   * Returns the disk storage free in bytes by a physical partition
   * @return
   */
  public long getFreeSpaceBytes(){
    return mFreeSpaceBytes;
  }

  /**
   * Set the free space in bytes of a physical partition
   */
  public void setFreeSpaceBytes(long pFreeSpaceBytes){
    mFreeSpaceBytes = pFreeSpaceBytes;
  }

  /**
   * Returns number of items indexed.
   * @return
   */
  public long getItemsIndexed(){
    return mItemsIndexed;
  }

  /**
   * Set items indexed.
   * @param pItemsIndexed
   */
  public void setItemsIndexed(long pItemsIndexed){
    mItemsIndexed = pItemsIndexed;
  }

  /**
   * Adds the response time for a given command
   * @param pMs is the response time in ms to add to the cumulative count
   */
  public void updateResponseTimeElapsedMs(double pMs){
    // Adds to the running total; setResponseTimeElapsedMs replaces it instead.
    mResponseTimeElapsedMs += pMs;
  }

  /**
   * Adds the Search Engine's "think time" in processing the command
   * @param pMs is the think time in ms to add to the cumulative count
   */
  public void updateEngineThinkTimeElapsedMs(double pMs){
    mEngineThinkTimeElapsedMs += pMs;
  }

  /**
   * Returns response time, in ms, to processing all commands.
   * @return
   */
  public double getResponseTimeElapsedMs(){
    return mResponseTimeElapsedMs;
  }

  /**
   * Returns Engine Think Time, in ms
   * @return
   */
  public double getEngineThinkTimeElapsedMs(){
    return mEngineThinkTimeElapsedMs;
  }

  /**
   * Returns whether or not the summary is for a deferred request
   * @return
   */
  public boolean isDeferred(){
    return mDeferred;
  }

  /**
   * Sets whether or not the summary is for a deferred request
   * @param pDeferred
   */
  public void setDeferred(boolean pDeferred){
    mDeferred = pDeferred;
  }

  /**
   * Initialize summary object to a single entry recording the first request
   * @param pLastRequest
   * @param pLastRequestResponse
   */
  public void initialize(IndexingRequest pLastRequest, 
                         SearchEngineResponse pLastRequestResponse) {

    // The repository id and deferred flag are taken even for a deferred response; every other
    // field is read only when it was not deferred. This form leaves the frequency maps, per-type
    // timings, bytes sent and allocated space at zero.
    setRepositoryId(pLastRequestResponse.getPhysicalPartitionId());
    setDeferred(pLastRequestResponse.isDeferred());

    if(!isDeferred()){
      setFreeSpaceBytes(pLastRequestResponse.getSpaceFreeBytes());
      setItemsIndexed(pLastRequestResponse.getItemsIndexed());

      // Only CONTENT_FAILURE counts one item as not indexed; responses with other error categories
      // add nothing.
      if (pLastRequestResponse.getError() != null && pLastRequestResponse.getError().getCategory() == ErrorCategory.CONTENT_FAILURE) {
        setItemsNotIndexed(getItemsNotIndexed()+1);
      }

      setUsedSpaceBytes(pLastRequestResponse.getSpaceUsedBytes());

      // These add rather than set, so calling initialize twice on one object sums the times.
      updateEngineThinkTimeElapsedMs(pLastRequestResponse.getEngineThinkTimeMs());
      updateResponseTimeElapsedMs(pLastRequestResponse.getResponseTimeMs());

      // An empty string means no problematic request. A null would throw here, because it is not
      // checked.
      if (pLastRequestResponse.getProblematicRequest().length() > 0) {
        addProblematicRequest(pLastRequestResponse.getProblematicRequest());
      }
    }
  }

  /**
   * Sets Commands Deferred
   * @param pCommandsDeferred
   */
  private void setCommandsDeferred(int pCommandsDeferred){
    mCommandsDeferred = pCommandsDeferred;
  }

  /**
   * Returns count of commands deferred
   * @return
   */
  public int getCommandsDeferred(){
    return mCommandsDeferred;
  }

  /**
   * Adds a problematic request XML
   * @param pRequestXML
   */
  private void addProblematicRequest(String pRequestXML){
    mProblematicRequests.add(pRequestXML);
  }

  /**
   * Returns collection of problematic request XMLs which caused search engines to return errors
   * @return
   */
  public Collection getProblematicRequests(){
    return mProblematicRequests;
  }

  /**
   * Set problematic requests
   * @param pProblematicRequests
   */
  public void setProblematicRequests(Collection pProblematicRequests){
    // Replaces the collection itself. Later problematic requests are added into the given
    // collection, so it must accept add.
    mProblematicRequests = pProblematicRequests;
  }

  /**
   * Returns command frequency map. The map provides a mapping of <RequestTagType.NUM_COMMANDS, Number>
   * where the ordinal value of RequestTagType enumeration is the key in the map and the number is the
   * frequency the request type is processed.
   * @return
   */
  public int[] getCommandFrequencyMap(){
    // Returns the live array, not a copy, so a caller's writes change this summary's counts.
    return mCommandFrequencyMap;
  }

  /**
   * Returns a map of deferred commands. The map provides a mapping of <RequestTagType.NUM_COMMANDS, Number>
   * where the ordinal value of RequestTagType enumeration is the key in the map and the number is the
   * frequency the request type is processed.
   * @return
   */
  public int[] getDeferredCommandFrequencyMap(){
    return mDeferredCommandFrequencyMap;
  }

  /**
   * Set the cumulative elapsed response time in ms
   * @param pMs
   */
  public void setResponseTimeElapsedMs(double pMs){
    mResponseTimeElapsedMs = pMs;
  }

  /**
   * Set the Engine Think cumulative elapsed response time in ms
   * @param pMs
   */
  public void setEngineThinkTimeElapsedMs(double pMs){
    mEngineThinkTimeElapsedMs = pMs;
  }

  /**
   * Initialize this summary from a previous summary and record the last request
   * @param pDelta
   * @param pLastRequest
   * @param pLastRequestResponse
   */
  public void initialize(PhysicalPartitionSummary pDelta, IndexingRequest pLastRequest,
                          SearchEngineResponse pLastRequestResponse){

    // copy the values of the previous summary
    setCommandsDeferred(pDelta.getCommandsDeferred());

    // A deferred response keeps this copied flag. A non-deferred one resets it to false further
    // down.
    setDeferred(pDelta.isDeferred());

    setEngineThinkTimeElapsedMs(pDelta.getEngineThinkTimeElapsedMs());

    setFinalContentBytes(pDelta.getFinalContentBytes());

    setFreeSpaceBytes(pDelta.getFreeSpaceBytes());

    setPreContentBytes(pDelta.getPreContentBytes());

    setInitialFileSizeBytes(pDelta.getInitialFileSizeBytes());

    setItemsIndexed(pDelta.getItemsIndexed());

    setItemsNotIndexed(pDelta.getItemsNotIndexed());

    setPreviousSpaceAllocatedBytes(pDelta.getPreviousSpaceAllocatedBytes());

    setSpaceAllocatedBytes(pDelta.getSpaceAllocatedBytes());

    setPreviousBytesSent(pDelta.getPreviousBytesSent());

    setBytesSent(pDelta.getBytesSent());

    setMaxBytes(pDelta.getMaxBytes());

    setBytesDeferred(pDelta.getBytesDeferred());

    // Appends rather than replaces, so anything already in this summary's collection stays
    // alongside the delta's entries.
    if(!pDelta.getProblematicRequests().isEmpty())
      mProblematicRequests.addAll(pDelta.getProblematicRequests());

    setRepositoryId(pDelta.getRepositoryId());

    setResponseTimeElapsedMs(pDelta.getResponseTimeElapsedMs());

    setUsedSpaceBytes(pDelta.getUsedSpaceBytes());

    // iterate the rest of the delta's request frequency maps
    // and copy the counts into the cumulative maps

    System.arraycopy(pDelta.getDeferredCommandFrequencyMap(),0,
                     mDeferredCommandFrequencyMap,0,mDeferredCommandFrequencyMap.length);

    // These copies and the one above copy values, so the increments below never alter the delta's
    // arrays. The length comes from this summary's arrays, so a shorter array in the delta
    // (possible through the map setters) throws IndexOutOfBoundsException.
    System.arraycopy(pDelta.getCommandFrequencyMap(),0,
                     mCommandFrequencyMap,0,mCommandFrequencyMap.length);
    System.arraycopy(pDelta.getIndexingTypeFrequencyMap(),0,
                     mIndexingTypeFrequencyMap,0,mIndexingTypeFrequencyMap.length);
    System.arraycopy(pDelta.getDeferredIndexingTypeFrequencyMap(),0,
                     mDeferredIndexingTypeFrequencyMap,0,mDeferredIndexingTypeFrequencyMap.length);

    System.arraycopy(pDelta.getIndexingTypeTimingMap(),0,
                     mIndexingTypeTimingMap,0,mIndexingTypeTimingMap.length);
    System.arraycopy(pDelta.getIndexingTypeThinkTimeMap(),0,
                     mIndexingTypeThinkTimeMap,0,mIndexingTypeThinkTimeMap.length);
    setDeferredRankConfigsCount(pDelta.getDeferredRankConfigsCount());

    // Check who we are dealing with - correct index
    IndexingType lType = pLastRequest.getIndexingType();

    // A deferred response only moves the deferral counters and bytes deferred; space, times and
    // items indexed keep the delta's values. In both branches the request code must be below
    // NUM_COMMANDS and the type code below NUM_TYPES, or the array increment throws
    // ArrayIndexOutOfBoundsException.
    if (pLastRequestResponse.isDeferred()) {
      // Capture the fact that this was deferred

      // first bump times deferred
      this.setCommandsDeferred(getCommandsDeferred() + 1);

      // Bump the deferred command map
      mDeferredCommandFrequencyMap[pLastRequest.getRequestCode()]++;

      // Bump the deferred indexing type (item vs. bulk vs. post) counter
      mDeferredIndexingTypeFrequencyMap[lType.getCode()]++;

      // bump the bytes deferred (as counted from the indexing request contents)
      this.setBytesDeferred(getBytesDeferred() + pLastRequest.getContentBytes());

      // if this deferred request was for "rank_config_load", increment our special counter
      if (RequestTagType.RANK_CONFIG_LOAD.equals(pLastRequest.getRequestEnum())) {
        // This request was already counted in the deferred command map above; this counter is in
        // addition to that.
        mDeferredRankConfigsCount++;
      }

    } else {
      // this request was not deferred

      setDeferred(false);

      // Accumulate engine think time
      updateEngineThinkTimeElapsedMs(pLastRequestResponse.getEngineThinkTimeMs());

      // How much space is left now
      setFreeSpaceBytes(pLastRequestResponse.getSpaceFreeBytes());

      // If it was a content load then add the actual posted bytes to the total
      if (lType == IndexingType.CONTENT) {
        // The total is captured before it is added to, so the bytes-sent delta equals exactly this
        // request's content bytes. For example, 3000 sent plus 500 gives previous 3000, current
        // 3500 and delta 500.
        setPreviousBytesSent(getBytesSent());
        updateBytesSent(pLastRequest.getContentBytes());
      }

      // Check if we need to decompose the file size
      if (getInitialFileSizeBytes() == 0L && lType == IndexingType.CONTENT
           && pLastRequestResponse.getSpaceAllocatedBytes() > 0L)
      {
        // Initial file size at 0L means this is the first content load
        // Set initial file size to the entire document space
        setInitialFileSizeBytes(pLastRequestResponse.getSpaceUsedBytes());

        // Set pre-content space used to file size even though might have some indexes
        // before content file
        setPreContentBytes(pLastRequestResponse.getSpaceAllocatedBytes());

      } else if (getFinalContentBytes() == 0L && lType == IndexingType.POST) {
        // Set final content space used to current minus precontent
        setFinalContentBytes(getContentBytes());
      }

      // Get the last allocation displacement
      setPreviousSpaceAllocatedBytes(getSpaceAllocatedBytes());

      // Get the current space allocation
      setSpaceAllocatedBytes(pLastRequestResponse.getSpaceAllocatedBytes());

      // Overwrites rather than adds: the response's figure replaces the delta's count.
      setItemsIndexed(pLastRequestResponse.getItemsIndexed());

      if (pLastRequestResponse.getError() != null && pLastRequestResponse.getError().getCategory() == ErrorCategory.CONTENT_FAILURE) {
        setItemsNotIndexed(getItemsNotIndexed()+1);
      }

      if (pLastRequestResponse.getProblematicRequest().length() > 0) {
        addProblematicRequest(pLastRequestResponse.getProblematicRequest());
      }
      
      // Response time accumulates, while used space on the next line is overwritten with the
      // response's current value.
      updateResponseTimeElapsedMs(pLastRequestResponse.getResponseTimeMs());
      setUsedSpaceBytes(pLastRequestResponse.getSpaceUsedBytes());

      // Bump the command map
      mCommandFrequencyMap[pLastRequest.getRequestCode()]++;


      // Bump the indexing type (item vs. bulk vs. post) counter
      mIndexingTypeFrequencyMap[lType.getCode()]++;

      // Add to overall item time as well
      mIndexingTypeTimingMap[lType.getCode()] += pLastRequestResponse.getResponseTimeMs();
      
      // Think time is rounded per request before being added to a whole-millisecond total. Two
      // requests of 2.4 ms each store 4 here, while mEngineThinkTimeElapsedMs holds 4.8.
      mIndexingTypeThinkTimeMap[lType.getCode()] += Math.round(pLastRequestResponse.getEngineThinkTimeMs());
    }
  }

  /**
   * Returns percent used by partition
   * (disk percent calculated from actual used / total allowed)
   * @return long
   */
  public long getPercentFull() {
    // Multiplying by 100D first avoids integer division. For example, 750 used of 1000 max returns
    // 75. A max of zero or below returns 0 rather than dividing.
    if (mMaxBytes > 0L) {
      // Return rounded value
      return Math.round((100D * mUsedSpaceBytes) / mMaxBytes);
    } else {
      return 0L;
    }
  }

  /**
   * Update the total bytes sent
   */
  private void updateBytesSent(long pBytesSent) {
    this.mBytesSent += pBytesSent;
  }

  /**
   * Set bytes max
   */
  public void setMaxBytes(long pSize) {
    this.mMaxBytes = pSize;
  }

  /**
   * Get bytes max
   */
  public long getMaxBytes() {
    return this.mMaxBytes;
  }

  /**
   * Returns count of items not indexed
   * @return
   */
  public long getItemsNotIndexed() {
    return mItemsNotIndexed;
  }
  /**
   * Sets count of items not indexed
   * @param pItemsNotIndexed
   */
  public void setItemsNotIndexed(long pItemsNotIndexed) {
    mItemsNotIndexed = pItemsNotIndexed;
  }

  /**
   * Set pre-content bytes.
   * The space used at time of initial content load
   */
  public void setPreContentBytes(long pPreContentBytes) {
    this.mPreContentBytes = pPreContentBytes;
  }

  /**
   * Returns final content bytes.
   * Zero means not set. Post before content
   */
  public long getFinalContentBytes() {
    return mFinalContentBytes;
  }

  /**
   * Sets final content bytes.
   * Content loaded after the Post. Calculated post value to adjusted 
   * value before Post
   */
  public void setFinalContentBytes(long mPostContentBytes) {
    this.mFinalContentBytes = mPostContentBytes;
  }

  /**
   * Returns pre-content bytes.
   */
  public long getPreContentBytes() {
    return mPreContentBytes;
  }
  
  /**
   * Update the last allocation bytes
   * @param lastSpaceAllocatedBytes
   */
  public void setPreviousSpaceAllocatedBytes(long lastSpaceAllocatedBytes) {
    this.mPreviousSpaceAllocatedBytes = lastSpaceAllocatedBytes;
  }
  
  /**
   * Returns prior space allocated in bytes
   * @return long
   */
  public long getPreviousSpaceAllocatedBytes() {
    return this.mPreviousSpaceAllocatedBytes;
  }
  
  /**
   * Returns space allocated in bytes
   * @return long
   */
  public long getSpaceAllocatedBytes() {
    return mSpaceAllocatedBytes;
  }
  /**
   * Sets current space allocated in bytes
   * @param pSpaceAllocatedBytes
   */
  public void setSpaceAllocatedBytes(long pSpaceAllocatedBytes) {
    this.mSpaceAllocatedBytes = pSpaceAllocatedBytes;
  }

  /**
   * Get the content bytes
   */
  public long getContentBytes() {
    // Init
    long lBytes = 0L;

    // Check if final content is set
    if (getFinalContentBytes() > 0L) {
      // Once final content bytes are set, they win regardless of later allocation changes.
      lBytes = getFinalContentBytes();
    } else if (getPreContentBytes() > 0L && 
                 getSpaceAllocatedBytes() > getPreContentBytes()) {
      // For example, pre-content 4000 and allocated 10000 give 6000. With no pre-content value, or
      // allocation not above it, the result is 0.
      lBytes = (getSpaceAllocatedBytes() - getPreContentBytes());
    }

    return lBytes;
  }

  /**
   * Get the delta between current and previous
   */
  public long getSpaceAllocatedDelta() {
    // Can be negative if the latest response reported less allocated space than the one before.
    return (getSpaceAllocatedBytes() - getPreviousSpaceAllocatedBytes());
  }

  /**
   * Get the delta between current and previous bytes sent
   */
  public long getBytesSentDelta() {
    // Reflects only the last CONTENT request, since only those move the previous value.
    return (getBytesSent() - getPreviousBytesSent());
    
  }

  /**
   * Returns indexing type frequency map
   * @return
   */
  public int[] getIndexingTypeFrequencyMap() {
      return mIndexingTypeFrequencyMap;
  }

  /**
   * Sets indexing type frequency map
   * @param pIndexingTypeFrequencyMap
   */
  public void setIndexingTypeFrequencyMap(int [] pIndexingTypeFrequencyMap) {
      // Stores the caller's array by reference, and its length must be at least
      // IndexingType.NUM_TYPES.getCode() for the increments and copies above.
      mIndexingTypeFrequencyMap = pIndexingTypeFrequencyMap;
  }

  /**
   * Returns frequency of a specific indexing type in the frequency map
   * @param pIndexingType
   * @return
   */
  public int getIndexingTypeFrequency(IndexingType pIndexingType) {
      // Throws ArrayIndexOutOfBoundsException if the type's code is at or beyond the array length.
      return mIndexingTypeFrequencyMap[pIndexingType.getCode()];
  }

  /**
   * Returns deferred indexing type frequency map
   * @return
   */
  public int[] getDeferredIndexingTypeFrequencyMap() {
      return mDeferredIndexingTypeFrequencyMap;
  }

  /**
   * Sets deferred indexing type frequency map
   * @param pIndexingTypeFrequencyMap
   */
  public void setDeferredIndexingTypeFrequencyMap(int [] pIndexingTypeFrequencyMap) {
      mDeferredIndexingTypeFrequencyMap = pIndexingTypeFrequencyMap;
  }

  /**
   * Returns frequency of a specific indexing type in the deferred frequency map
   * @param pIndexingType
   * @return
   */
  public int getDeferredIndexingTypeFrequency(IndexingType pIndexingType) {
      return mDeferredIndexingTypeFrequencyMap[pIndexingType.getCode()];
  }

  /**
   * Gets the indexing type timing array
   * @return
   */
  public long[] getIndexingTypeTimingMap() {
      return mIndexingTypeTimingMap;
  }

  /**
   * Returns milliseconds of elapsed time for a particular index type
   * @param pIndexingType
   * @return
   */
  public long getIndexingTypeTimeElapsedMs(IndexingType pIndexingType) {
      return mIndexingTypeTimingMap[pIndexingType.getCode()];
  }

  /**
   * Gets the indexing type think time array
   * @return
   */
  public long[] getIndexingTypeThinkTimeMap() {
      return mIndexingTypeThinkTimeMap;
  }

  /**
   * Sets the indexing type think time array
   * @param pIndexingTypeThinkTime
   */
  public void setIndexingTypeThinkTimeMap(long[] pIndexingTypeThinkTime) {
      mIndexingTypeThinkTimeMap = pIndexingTypeThinkTime;
  }

  /**
   * Returns milliseconds of engine think time for a particular index type
   * @param pIndexingType
   * @return
   */
  public long getIndexingTypeThinkTimeMs(IndexingType pIndexingType) {
      return mIndexingTypeThinkTimeMap[pIndexingType.getCode()];
  }

  /**
   * Set the previous bytes sent value
   * @param pPreviousBytesSent
   */
  public void setPreviousBytesSent(long pPreviousBytesSent) {
    this.mPreviousBytesSent = pPreviousBytesSent;
  }

  /**
   * Returns the previous bytes sent value
   * @return
   */
  public long getPreviousBytesSent() {
    return this.mPreviousBytesSent;
  }
  
  /**
   * Gets the total number of bytes sent
   */
  public long getBytesSent() {
    return this.mBytesSent;
  }

  /**
   * Sets the bytes count
   */
  public void setBytesSent(long pBytes) {
    this.mBytesSent = pBytes;
  }

  /**
   * Sets the bytes deferred
   */
  public void setBytesDeferred(long pBytes) {
    this.mBytesDeferred = pBytes;
  }

  /**
   * Get the bytes deferred
   */
  public long getBytesDeferred() {
    return this.mBytesDeferred;
  }

  /**
   * Returns the total count of content type items sent.
   * @return
   */
  public long getItemsSent() {
      // This is the number of non-deferred CONTENT requests counted, not the engine's reported
      // item count.
      return getIndexingTypeFrequency(IndexingType.CONTENT);
  }
  /**
   * Returns the count of deferred rank_config_loads for this partition
   * @return
   */
  public int getDeferredRankConfigsCount() {
    return mDeferredRankConfigsCount;
  }

  /**
   * Sets the count of deferred rank_config_loads for this partition
   * @param pDeferredRankConfigsCount
   */ 
  public void setDeferredRankConfigsCount(int pDeferredRankConfigsCount) {
    mDeferredRankConfigsCount = pDeferredRankConfigsCount;
  }

}

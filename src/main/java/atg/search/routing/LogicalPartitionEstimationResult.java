/*
 * Holds the figures from estimating a logical partition's indexing: sizes, item counts, partition
 * counts, timings, a copy rate, incremental and deferred byte totals, a pre-estimation summary and
 * a combined deferred work processor. It is a plain value holder with no logic. Callers fill it
 * through the setters and read it back through the getters, and nothing is derived, checked or
 * kept consistent between fields. Fields that are never set keep Java defaults, so they read as
 * zero, false or null.
 */
package atg.search.routing;

/**
 * A summary of the estimation of a logical partition's indexing process.
 */
public class LogicalPartitionEstimationResult {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LogicalPartitionEstimationResult.java#2 $$Change: 651448 $";

  private float mSampleProportion;
  private long mSampleIndexedItemCount;
  private int mPartitionsIndexed;
  private int mPartitionsDeferred;
  private long mIndexedLogicalPartitionBytes;
  private long mEstimatedLogicalPartitionBytes;
  /**
   * Backs both getRecommendedPhysicalPartitionCount and getSearchEnginesRequired, so one setter
   * call changes what both of them report.
   */
  private int mRecommendedPhysicalPartitionCount;
  /**
   * Independent of the recommended count; no code here ties the two together, so a caller may
   * store a minimal count larger than the recommended one.
   */
  private int mMinimalPhysicalPartitionCount;
  private boolean mReindexRecommended;
  /**
   * The time fields are never computed here, only stored, so any relation between elapsed and
   * remaining time is for the caller to keep.
   */
  private long mEstimatedRemainingIndexTimeMs;
  private long mElapsedIndexTimeMs;
  private long mEstimatedRecommendedRemainingIndexTimeMs;
  private long mEstimatedRecommendedLogicalPartitionBytes;
  private long mHighestMissedItemCount;
  private long mEstimatedBytesPerItem;
  /**
   * The only double field, so fractional rates survive, for example 0.5 when 1000 bytes copy in
   * 2000 ms.
   */
  private double mCopyRateBytesPerMs;
  private long mCommandsProcessed;
  private long mFinalContentBytes;
  private boolean mIncrementalAllowed;
  private long mOldSentBytes;
  private long mOldContentBytes;
  private long mEstimatedIncrementalBytes;
  private long mDeferredBytes;
  /**
   * Reachable only through package-private accessors, so code outside atg.search.routing cannot
   * read or replace it. It is null until set and is left out of toString.
   */
  private DeferredWorkProcessor mCombinedDwp;
  /**
   * Null until setPreEstimationSummary is called; the getter returns the stored reference itself,
   * so changes made through that object show up here.
   */
  private LogicalPartitionSummary mPreEstimationSummary;

  /**
   * Leaves every field at its default; this is the only constructor, so all values arrive through
   * setters.
   */
  public LogicalPartitionEstimationResult() {
  }

  public LogicalPartitionSummary getPreEstimationSummary() {
    return mPreEstimationSummary;
  }

  public void setPreEstimationSummary(LogicalPartitionSummary preEstimationSummary) {
    mPreEstimationSummary = preEstimationSummary;
  }

  DeferredWorkProcessor getCombinedDwp() {
    return mCombinedDwp;
  }

  void setCombinedDwp(DeferredWorkProcessor combinedDwp) {
    mCombinedDwp = combinedDwp;
  }

  public long getFinalContentBytes() {
    return mFinalContentBytes;
  }

  /**
   * Returns the recommended physical partition count from the same field as
   * getRecommendedPhysicalPartitionCount; there is no separate engines-required value.
   */
  public int getSearchEnginesRequired() {
    return mRecommendedPhysicalPartitionCount;
  }

  public void setSampleProportion(float sampleProportion) {
    mSampleProportion = sampleProportion;
  }

  public void setSampleIndexedItemCount(long sampleIndexedItemCount) {
    mSampleIndexedItemCount = sampleIndexedItemCount;
  }

  public void setPartitionsIndexed(int partitionsIndexed) {
    mPartitionsIndexed = partitionsIndexed;
  }

  public void setPartitionsDeferred(int partitionsDeferred) {
    mPartitionsDeferred = partitionsDeferred;
  }

  public void setIndexedLogicalPartitionBytes(long indexedLogicalPartitionBytes) {
    mIndexedLogicalPartitionBytes = indexedLogicalPartitionBytes;
  }

  /**
   * Not compared with the indexed byte count, so an estimate smaller than what was already indexed
   * is stored as is.
   */
  public void setEstimatedLogicalPartitionBytes(long estimatedLogicalPartitionBytes) {
    mEstimatedLogicalPartitionBytes = estimatedLogicalPartitionBytes;
  }

  public void setRecommendedPhysicalPartitionCount(int recommendedPhysicalPartitionCount) {
    mRecommendedPhysicalPartitionCount = recommendedPhysicalPartitionCount;
  }

  /**
   * Only stored; the flag is not derived from the partition counts or byte estimates held here.
   */
  public void setReindexRecommended(boolean reindexRecommended) {
    mReindexRecommended = reindexRecommended;
  }

  public float getSampleProportion() {
    return mSampleProportion;
  }

  public long getSampleIndexedItemCount() {
    return mSampleIndexedItemCount;
  }

  public int getPartitionsIndexed() {
    return mPartitionsIndexed;
  }

  public int getPartitionsDeferred() {
    return mPartitionsDeferred;
  }

  public long getIndexedLogicalPartitionBytes() {
    return mIndexedLogicalPartitionBytes;
  }

  public long getEstimatedLogicalPartitionBytes() {
    return mEstimatedLogicalPartitionBytes;
  }

  public int getRecommendedPhysicalPartitionCount() {
    return mRecommendedPhysicalPartitionCount;
  }

  public boolean isReindexRecommended() {
    return mReindexRecommended;
  }

  public void setEstimatedRemainingIndexTimeMs(long estimatedRemainingIndexTimeMs) {
    mEstimatedRemainingIndexTimeMs = estimatedRemainingIndexTimeMs;
  }

  public long getEstimatedRemainingIndexTimeMs() {
    return mEstimatedRemainingIndexTimeMs;
  }

  public void setElapsedIndexTimeMs(long elapsedIndexTimeMs) {
    mElapsedIndexTimeMs = elapsedIndexTimeMs;
  }

  public long getElapsedIndexTimeMs() {
    return mElapsedIndexTimeMs;
  }

  public void setEstimatedRecommendedRemainingIndexTimeMs(long estimatedRecommendedRemainingIndexTimeMs) {
    mEstimatedRecommendedRemainingIndexTimeMs = estimatedRecommendedRemainingIndexTimeMs;
  }

  public long getEstimatedRecommendedRemainingIndexTimeMs() {
    return mEstimatedRecommendedRemainingIndexTimeMs;
  }

  public void setEstimatedRecommendedLogicalPartitionBytes(long estimatedRecommendedLogicalPartitionBytes) {
    mEstimatedRecommendedLogicalPartitionBytes = estimatedRecommendedLogicalPartitionBytes;
  }

  public long getEstimatedRecommendedLogicalPartitionBytes() {
    return mEstimatedRecommendedLogicalPartitionBytes;
  }

  public void setHighestMissedItemCount(long highestMissedItemCount) {
    mHighestMissedItemCount = highestMissedItemCount;
  }

  public void setEstimatedBytesPerItem(long estimatedBytesPerItem) {
    mEstimatedBytesPerItem = estimatedBytesPerItem;
  }

  public void setCopyRateBytesPerMs(double copyRateBytesPerMs) {
    mCopyRateBytesPerMs = copyRateBytesPerMs;
  }

  public long getHighestMissedItemCount() {
    return mHighestMissedItemCount;
  }

  public long getEstimatedBytesPerItem() {
    return mEstimatedBytesPerItem;
  }

  public double getCopyRateBytesPerMs() {
    return mCopyRateBytesPerMs;
  }

  public void setCommandsProcessed(long commandsProcessed) {
    mCommandsProcessed = commandsProcessed;
  }

  public long getCommandsProcessed() {
    return mCommandsProcessed;
  }

  @Override
  public String toString() {
    // Prints the count, size, timing and rate fields in a fixed order. The minimal partition
    // count, the incremental, old-byte and deferred values, the combined deferred work processor
    // and the pre-estimation summary are not printed, so a log line from it does not show them.
    return "EstimationResult{" + "mCommandsProcessed=" + mCommandsProcessed + ", mSampleProportion=" + mSampleProportion
           + ", mSampleIndexedItemCount=" + mSampleIndexedItemCount + ", mPartitionsIndexed=" + mPartitionsIndexed
           + ", mPartitionsDeferred=" + mPartitionsDeferred + ", mFinalContentBytes=" + mFinalContentBytes
           + ", mIndexedLogicalPartitionBytes=" + mIndexedLogicalPartitionBytes
           + ", mEstimatedLogicalPartitionBytes=" + mEstimatedLogicalPartitionBytes
           + ", mRecommendedPhysicalPartitionCount=" + mRecommendedPhysicalPartitionCount
           + ", mReindexRecommended=" + mReindexRecommended + ", mEstimatedRemainingIndexTimeMs="
           + mEstimatedRemainingIndexTimeMs + ", mElapsedIndexTimeMs=" + mElapsedIndexTimeMs
           + ", mEstimatedRecommendedRemainingIndexTimeMs=" + mEstimatedRecommendedRemainingIndexTimeMs
           + ", mEstimatedRecommendedLogicalPartitionBytes=" + mEstimatedRecommendedLogicalPartitionBytes
           + ", mHighestMissedItemCount=" + mHighestMissedItemCount + ", mEstimatedBytesPerItem="
           + mEstimatedBytesPerItem + ", mCopyRateBytesPerMs=" + mCopyRateBytesPerMs + '}';
  }

  public void setFinalContentBytes(long finalContentBytes) {
    mFinalContentBytes = finalContentBytes;
  }

  public void setEstimatedIncrementalBytes(long estimatedIncrementalBytes) {
    mEstimatedIncrementalBytes = estimatedIncrementalBytes;
  }

  public long getEstimatedIncrementalBytes() {
    return mEstimatedIncrementalBytes;
  }

  public boolean isIncrementalAllowed() {
    return mIncrementalAllowed;
  }

  /**
   * Stored independently of the estimated incremental bytes; a zero incremental estimate does not
   * clear this flag.
   */
  public void setIncrementalAllowed(boolean incrementalAllowed) {
    mIncrementalAllowed = incrementalAllowed;
  }

  public long getOldSentBytes() {
    return mOldSentBytes;
  }

  public void setOldSentBytes(long oldSentBytes) {
    mOldSentBytes = oldSentBytes;
  }

  public long getOldContentBytes() {
    return mOldContentBytes;
  }

  public void setOldContentBytes(long oldContentBytes) {
    mOldContentBytes = oldContentBytes;
  }

  public void setDeferredBytes(long deferredBytes) {
    mDeferredBytes = deferredBytes;
  }

  public long getDeferredBytes() {
    return mDeferredBytes;
  }

  /**
   * The minimum number of physical partitions necessary to hold the content of this logical partition without duplication.
   */
  public int getMinimalPhysicalPartitionCount() {
    // Set only through setMinimalPhysicalPartitionCount; for example, with a recommended count of
    // 3 a caller may still store 2 here, and both values are returned unchanged.
    return mMinimalPhysicalPartitionCount;
  }

  public void setMinimalPhysicalPartitionCount(int pMinimalPhysicalPartitionCount) {
    mMinimalPhysicalPartitionCount = pMinimalPhysicalPartitionCount;
  }

}

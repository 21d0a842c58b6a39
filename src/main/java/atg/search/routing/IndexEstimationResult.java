package atg.search.routing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Information about an estimation run on an index, aggregated
 * from the logical partition save results.
 *
 */
public class IndexEstimationResult {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/IndexEstimationResult.java#2 $$Change: 651448 $"; 
  
  //---------------------
  // Data
  //---------------------
  private float mSampleProportion;
  /**
   * The fields from here to mEstimatedRecommendedLogicalPartitionBytes are sums over all added
   * logical partition results.
   */
  private long mSampleIndexedItemCount;
  private int mPartitionsIndexed;
  private int mPartitionsDeferred;
  private long mIndexedLogicalPartitionBytes;
  private long mEstimatedLogicalPartitionBytes;
  private int mRecommendedPhysicalPartitionCount;
  private boolean mReindexRecommended;
  private long mEstimatedRemainingIndexTimeMs;
  private long mElapsedIndexTimeMs;
  private long mEstimatedRecommendedRemainingIndexTimeMs;
  private long mEstimatedRecommendedLogicalPartitionBytes;
  /**
   * Maximum over the added results, not a sum.
   */
  private long mHighestMissedItemCount;
  /**
   * Average over all added results, recomputed on every add.
   */
  private long mEstimatedBytesPerItem;
  private double mCopyRateBytesPerMs;
  /**
   * Starts empty and non-null, so isSuccess and getFirstException work before any result is added.
   */
  private Collection mLogicalPartitionSaveResults = new ArrayList();
  private long mCommandsProcessed;
  
  //-----------------------------------------------------------------------
  // PROPERTY: commandsProcessed
  //-----------------------------------------------------------------------

  public long getCommandsProcessed() {
    return mCommandsProcessed;
  }
  
  public void setCommandsProcessed(long commandsProcessed) {
    this.mCommandsProcessed = commandsProcessed;
  }

  //-----------------------------------------------------------------------
  // PROPERTY: logicalPartitionSaveResults
  //-----------------------------------------------------------------------
  
  public Collection getLogicalPartitionSaveResults() {
    return mLogicalPartitionSaveResults;
  }
  public void setLogicalPartitionSaveResults(Collection logicalPartitionSaveResults) {
    // Replaces the collection without recomputing any totals or averages; those reflect only
    // results passed to addLogicalPartitionSaveResult.
    this.mLogicalPartitionSaveResults = logicalPartitionSaveResults;
  }

  //---------------------
  //! Convenience accessor for the number of engines required
  /**
   * @return the number of engines required
   **/
  public int getSearchEnginesRequired() {
    // Same value as recommendedPhysicalPartitionCount, which is summed over the logical
    // partitions. Example: partitions recommending 2 and 3 need 5 engines.
    return mRecommendedPhysicalPartitionCount;
  }
  
  //---------------------
  // PROPERTY: sampleProportion
  //---------------------
  public void setSampleProportion(float sampleProportion) {
    // Only this setter sets the sample proportion; adding results never changes it.
    mSampleProportion = sampleProportion;
  }
  
  //---------------------
  // PROPERTY: sampleIndexedItemCount
  // estimated number of items indexed in a sample run
  //---------------------
  public void setSampleIndexedItemCount(long sampleIndexedItemCount) {
    mSampleIndexedItemCount = sampleIndexedItemCount;
  }
  
  //---------------------
  // PROPERTY: partitionsIndexed
  // content sets in the physical partition that were processed during 
  // the estimation run
  //---------------------
  public void setPartitionsIndexed(int partitionsIndexed) {
    mPartitionsIndexed = partitionsIndexed;
  }
  
  //---------------------
  // PROPERTY: partitionsDeferred
  // number of content sets deferred because their items weren't ready
  //---------------------
  public void setPartitionsDeferred(int partitionsDeferred) {
    mPartitionsDeferred = partitionsDeferred;
  }

  //---------------------
  // PROPERTY: indexedLogicalPartitionBytes
  //---------------------
  public void setIndexedLogicalPartitionBytes(long indexedLogicalPartitionBytes) {
    mIndexedLogicalPartitionBytes = indexedLogicalPartitionBytes;
  }
  
  //---------------------
  // PROPERTY: estimatedLogicalPartitionBytes
  //---------------------
  public void setEstimatedLogicalPartitionBytes(long estimatedLogicalPartitionBytes) {
    mEstimatedLogicalPartitionBytes = estimatedLogicalPartitionBytes;
  }
  
  //---------------------
  // PROPERTY: recommendedPhysicalPartitionCount
  // estimated number of physical partitions needed in order to
  // contain the original estimated partition
  //---------------------
  public void setRecommendedPhysicalPartitionCount(int recommendedPhysicalPartitionCount) {
    mRecommendedPhysicalPartitionCount = recommendedPhysicalPartitionCount;
  }
  
  //---------------------
  // PROPERTY: reindexRecommended
  // whether reindexing is recommended
  //---------------------
  public void setReindexRecommended(boolean reindexRecommended) {
    mReindexRecommended = reindexRecommended;
  }
  
  //---------------------
  // PROPERTY: sampleProportion
  //---------------------
  public float getSampleProportion() {
    return mSampleProportion;
  }
  
  //---------------------
  // PROPERTY: sampleIndexedItemCount
  // estimated number of items indexed in a sample run
  //---------------------
  public long getSampleIndexedItemCount() {
    return mSampleIndexedItemCount;
  }
  
  //---------------------
  // PROPERTY: partitionsIndexed
  // content sets in the physical partition that were processed during 
  // the estimation run
  //---------------------
  public int getPartitionsIndexed() {
    return mPartitionsIndexed;
  }
  
  //---------------------
  // PROPERTY: partitionsDeferred
  // number of content sets deferred because their items weren't ready
  //---------------------
  public int getPartitionsDeferred() {
    return mPartitionsDeferred;
  }

  //---------------------
  // PROPERTY: indexedLogicalPartitionBytes
  //---------------------
  public long getIndexedLogicalPartitionBytes() {
    return mIndexedLogicalPartitionBytes;
  }
  
  //---------------------
  // PROPERTY: estimatedLogicalPartitionBytes
  //---------------------
  public long getEstimatedLogicalPartitionBytes() {
    return mEstimatedLogicalPartitionBytes;
  }
  
  //---------------------
  // PROPERTY: recommendedPhysicalPartitionCount
  // estimated number of physical partitions needed in order to
  // contain the original estimated partition
  //---------------------
  public int getRecommendedPhysicalPartitionCount() {
    return mRecommendedPhysicalPartitionCount;
  }
  
  //---------------------
  // PROPERTY: reindexRecommended
  // whether reindexing is recommended
  //---------------------
  public boolean isReindexRecommended() {
    return mReindexRecommended;
  }

  //---------------------
  // FUNCTION: setEstimatedRemainingIndexTimeMs
  // estimated amount of time in milliseconds remaining to index this 
  // logical partition
  //---------------------
  public void setEstimatedRemainingIndexTimeMs(long estimatedRemainingIndexTimeMs) {
    mEstimatedRemainingIndexTimeMs = estimatedRemainingIndexTimeMs;
  }
  
  //---------------------
  // FUNCTION: getEstimatedRemainingIndexTimeMs
  // estimated amount of time in milliseconds remaining to index this 
  // logical partition
  //---------------------
  public long getEstimatedRemainingIndexTimeMs() {
    return mEstimatedRemainingIndexTimeMs;
  }
  
  //---------------------
  // FUNCTION: setElapsedIndexTimeMs
  // amount of time in milliseconds that indexing has taken so far; 
  // if indexing has not been run, this is 0.
  //---------------------
  public void setElapsedIndexTimeMs(long elapsedIndexTimeMs) {
    mElapsedIndexTimeMs = elapsedIndexTimeMs;
  }
  
  //---------------------
  // FUNCTION: getElapsedIndexTimeMs
  // amount of time in milliseconds that indexing has taken so far; 
  // if indexing has not been run, this is 0.
  //---------------------
  public long getElapsedIndexTimeMs() {
    return mElapsedIndexTimeMs;
  }

  //---------------------
  // FUNCTION: setEstimatedRecommendedRemainingIndexTimeMs
  // amount of time in milliseconds that indexing is estimated to require 
  // after partitions have been rearranged so that each engine takes no
  // more than the per-partition limit.
  //---------------------
  public void setEstimatedRecommendedRemainingIndexTimeMs(long estimatedRecommendedRemainingIndexTimeMs) {
    mEstimatedRecommendedRemainingIndexTimeMs = estimatedRecommendedRemainingIndexTimeMs;
  }
  
  //---------------------
  // FUNCTION: getEstimatedRecommendedRemainingIndexTimeMs
  // amount of time in milliseconds that indexing is estimated to require 
  // after partitions have been rearranged so that each engine takes no
  // more than the per-partition limit.
  //---------------------
  public long getEstimatedRecommendedRemainingIndexTimeMs() {
    return mEstimatedRecommendedRemainingIndexTimeMs;
  }
  
  //---------------------
  // FUNCTION: setEstimatedRecommendedLogicalPartitionBytes
  // the partition size suggested to keep all partitions below 
  // the configured per-partition limit
  //---------------------
  public void setEstimatedRecommendedLogicalPartitionBytes(long estimatedRecommendedLogicalPartitionBytes) {
    mEstimatedRecommendedLogicalPartitionBytes = estimatedRecommendedLogicalPartitionBytes;
  }
  
  //---------------------
  // FUNCTION: getEstimatedRecommendedLogicalPartitionBytes
  // the partition size suggested to keep all partitions below 
  // the configured per-partition limit
  //---------------------
  public long getEstimatedRecommendedLogicalPartitionBytes() {
    return mEstimatedRecommendedLogicalPartitionBytes;
  }
  
  //---------------------
  // FUNCTION: setHighestMissedItemCount
  // highest number of items that weren't ready during any estimation run 
  //---------------------
  public void setHighestMissedItemCount(long highestMissedItemCount) {
    mHighestMissedItemCount = highestMissedItemCount;
  }
  
  //---------------------
  // FUNCTION: setEstimatedBytesPerItem
  // estimation of the average number of bytes per item
  //---------------------
  public void setEstimatedBytesPerItem(long estimatedBytesPerItem) {
    mEstimatedBytesPerItem = estimatedBytesPerItem;
  }
  
  //---------------------
  // FUNCTION: setCopyRateBytesPerMs
  // copy rate in bytes per millisecond
  //---------------------
  public void setCopyRateBytesPerMs(double copyRateBytesPerMs) {
    mCopyRateBytesPerMs = copyRateBytesPerMs;
  }
  
  //---------------------
  // FUNCTION: getHighestMissedItemCount
  // highest number of items that weren't ready during any estimation run 
  //---------------------
  public long getHighestMissedItemCount() {
    return mHighestMissedItemCount;
  }
  
  //---------------------
  // FUNCTION: getEstimatedBytesPerItem
  // estimate of the average number of bytes per item
  //---------------------
  public long getEstimatedBytesPerItem() {
    return mEstimatedBytesPerItem;
  }
  
  //---------------------
  // FUNCTION: getCopyRateBytesPerMs
  // copy rate in bytes per millisecond
  //---------------------
  public double getCopyRateBytesPerMs() {
    return mCopyRateBytesPerMs;
  }

  //---------------------
  /**
   * @return successful if all LP save results were successful
   **/
  public boolean isSuccess() {
    //---------------------
    // Each LP save
    Iterator iter = mLogicalPartitionSaveResults.iterator();
    
    // An empty collection counts as success.
    while (iter.hasNext()) {
      SaveLogicalPartitionResult resultCur = (SaveLogicalPartitionResult) iter.next();
  
      if (!resultCur.isSuccess()) {
        return false;
      }
    }
    
    return true;
  }

  //---------------------
  /**
   * @return first error found 
   **/
  public RoutingIndexException getFirstException() {
    //---------------------
    // Each LP save
    Iterator iter = mLogicalPartitionSaveResults.iterator();
    
    // Returns the first exception in the collection's iteration order, or null if no result
    // carries one.
    while (iter.hasNext()) {
      SaveLogicalPartitionResult resultCur = (SaveLogicalPartitionResult) iter.next();
  
      if (resultCur.getException() != null) {
        return resultCur.getException();
      }
    }
    
    return null;
  }

  @Override
  public String toString() {
    return "EstimationResult{mCommandsProcessed=" + mCommandsProcessed + ", " +
            "mSampleProportion=" + mSampleProportion +
            ", mSampleIndexedItemCount=" + mSampleIndexedItemCount +
            ", mPartitionsIndexed=" + mPartitionsIndexed +
            ", mPartitionsDeferred=" + mPartitionsDeferred +
            ", mIndexedLogicalPartitionBytes=" + mIndexedLogicalPartitionBytes +
            ", mEstimatedLogicalPartitionBytes=" + mEstimatedLogicalPartitionBytes +
            ", mRecommendedPhysicalPartitionCount=" + mRecommendedPhysicalPartitionCount +
            ", mReindexRecommended=" + mReindexRecommended +
            ", mEstimatedRemainingIndexTimeMs=" + mEstimatedRemainingIndexTimeMs +
            ", mElapsedIndexTimeMs=" + mElapsedIndexTimeMs +
            ", mEstimatedRecommendedRemainingIndexTimeMs=" + mEstimatedRecommendedRemainingIndexTimeMs +
            ", mEstimatedRecommendedLogicalPartitionBytes=" + mEstimatedRecommendedLogicalPartitionBytes +
            ", mHighestMissedItemCount=" + mHighestMissedItemCount +
            ", mEstimatedBytesPerItem=" + mEstimatedBytesPerItem +
            ", mCopyRateBytesPerMs=" + mCopyRateBytesPerMs +
            '}';
  }

  //---------------------
  /**
   * Add a logical partition save result and fold its estimation
   * into the totals and averages
   * @param lpResult the logical partition save result
   **/
  public void addLogicalPartitionSaveResult(SaveLogicalPartitionResult lpResult) {
    mLogicalPartitionSaveResults.add(lpResult);
    LogicalPartitionEstimationResult lpe = lpResult.getEstimation();

    // Results without an estimation still count as saved results and still count in the averages
    // below, but add nothing to the totals.
    if (lpe != null) {
      mCommandsProcessed += lpe.getCommandsProcessed();
      mSampleIndexedItemCount += lpe.getSampleIndexedItemCount();
      mPartitionsIndexed += lpe.getPartitionsIndexed();
      mPartitionsDeferred += lpe.getPartitionsDeferred();
      mIndexedLogicalPartitionBytes += lpe.getIndexedLogicalPartitionBytes();
      mEstimatedLogicalPartitionBytes += lpe.getEstimatedLogicalPartitionBytes();
      mRecommendedPhysicalPartitionCount += lpe.getRecommendedPhysicalPartitionCount();
      // Once any partition recommends reindexing, the flag stays true.
      mReindexRecommended = mReindexRecommended || lpe.isReindexRecommended();
      mEstimatedRemainingIndexTimeMs += lpe.getEstimatedRemainingIndexTimeMs();
      mElapsedIndexTimeMs += lpe.getElapsedIndexTimeMs();
      mEstimatedRecommendedRemainingIndexTimeMs += lpe.getEstimatedRecommendedRemainingIndexTimeMs();
      mEstimatedRecommendedLogicalPartitionBytes += lpe.getEstimatedRecommendedLogicalPartitionBytes();
      // Keeps the largest missed item count seen so far.
      mHighestMissedItemCount = lpe.getHighestMissedItemCount() > mHighestMissedItemCount ? lpe.getHighestMissedItemCount(): mHighestMissedItemCount;
    }
    
    long bytesPer = 0;
    double bytesPerMs = 0;
    // The averages are rebuilt from the whole collection each time, not updated step by step.
    for (Iterator iterator = mLogicalPartitionSaveResults.iterator(); iterator.hasNext();) {
      SaveLogicalPartitionResult result = (SaveLogicalPartitionResult) iterator.next();
      if (result.getEstimation() != null) {
        bytesPer += result.getEstimation().getEstimatedBytesPerItem();
        bytesPerMs += result.getEstimation().getCopyRateBytesPerMs();
      }
    }
    
    // Divides by all results, including those without an estimation. Example: per-item byte counts
    // of 100 and 200 plus one result with no estimation gives 300 / 3 = 100. The per-item division is
    // integer division, so fractions are dropped.
    if (mLogicalPartitionSaveResults.size() > 0) {
      mEstimatedBytesPerItem = bytesPer / (long)mLogicalPartitionSaveResults.size();
      mCopyRateBytesPerMs = bytesPerMs / (long)mLogicalPartitionSaveResults.size();
    }
  }
}

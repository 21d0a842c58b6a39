package atg.search.routing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Aggregates per-logical-partition save results. The size and time totals are summed as results
 * are added.
 */
public class SaveIndexResult {

  //============================================================================
  // Constants
  //============================================================================

  public static String CLASS_VERSION =
          "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SaveIndexResult.java#2 $$Change: 651448 $";

  //============================================================================
  // Properties
  //============================================================================

  // Results of the save for each logical partition
  Collection mLogicalPartitionResults = new ArrayList();

  // Estimations of size and time (currently this is in minutes and megabytes)
  long       mEstimatedMB;
  long       mActualMB;
  long       mEstimatedMinutes;
  long       mActualMinutes;

  //----------------------------------------
  /**
   *  The estimation for the length of time spent indexing.
   */
  private IndexEstimationResult mEstimation;

  //----------------------------------------
  private String mIndexId;

  //----------------------------------------
  private long mFinalContentBytes;

  //===========================================================================
  // Methods
  //===========================================================================

  //----------------------------------------
  /**
   *  The length of the resulting content indexed.
   *  @return the length of the resulting content indexed.
   */
  public long getFinalContentBytes() {
    return mFinalContentBytes;
  }


  //----------------------------------------
  /**
   *  Set the length of the resulting content indexed.
   *  @param pFinalContentBytes the length of the resulting content indexed
   */
  public void setFinalContentBytes(long pFinalContentBytes) {
    this.mFinalContentBytes = pFinalContentBytes;
  }


  //----------------------------------------
  public Collection getLogicalPartitionResults() {
    // Returns the live collection. Adding to it directly bypasses the running totals.
    return mLogicalPartitionResults;
  }

  //----------------------------------------
  public void setLogicalPartitionResults(Collection pLogicalPartitionResults
  ) {
    // Replaces the collection without recomputing the totals, which keep whatever earlier adds
    // summed.
    mLogicalPartitionResults = pLogicalPartitionResults;
  }
  //----------------------------------------

  /**
   * Adds the specified result object to the collection, and updates the status
   * values at this level.
   *
   * @param pLogicalPartitionResult the logical partition result to add
   */
  public void addLogicalPartitionSaveResult(SaveLogicalPartitionResult pLogicalPartitionResult) {
    // The totals are running sums; for example, adding results with 10 and 5 estimated MB gives
    // 15. A setter overwrites a sum, and adding the same result twice counts it twice.
    mLogicalPartitionResults.add(pLogicalPartitionResult);
    mFinalContentBytes += pLogicalPartitionResult.getFinalContentBytes();
    mEstimatedMB += pLogicalPartitionResult.getEstimatedMB();
    mActualMB += pLogicalPartitionResult.getActualMB();
    mEstimatedMinutes += pLogicalPartitionResult.getEstimatedMinutes();
    mActualMinutes += pLogicalPartitionResult.getActualMinutes();
  }


  //----------------------------------------
  public long getEstimatedMB() {
    return mEstimatedMB;
  }

  //----------------------------------------
  public void setEstimatedMB(long pEstimatedMB) {
    mEstimatedMB = pEstimatedMB;
  }

  //----------------------------------------
  public long getActualMB() {
    return mActualMB;
  }

  //----------------------------------------
  public void setActualMB(long pActualMB) {
    mActualMB = pActualMB;
  }

  //----------------------------------------
  public long getEstimatedMinutes() {
    return mEstimatedMinutes;
  }

  //----------------------------------------
  public void setEstimatedMinutes(long pEstimatedMinutes) {
    mEstimatedMinutes = pEstimatedMinutes;
  }

  //----------------------------------------
  public long getActualMinutes() {
    return mActualMinutes;
  }

  //----------------------------------------
  public void setActualMinutes(long pActualMinutes) {
    mActualMinutes = pActualMinutes;
  }

  //----------------------------------------

  /**
   * Returns true if it was successful for all logical partitions.
   *
   * @return true if it was successful for all logical partitions.
   */
  public boolean isSuccess() {
    // An empty collection counts as success.
    Iterator iterator = mLogicalPartitionResults.iterator();
    while (iterator.hasNext()) {
      SaveLogicalPartitionResult slpr = (SaveLogicalPartitionResult) iterator
          .next();
      if (!slpr.isSuccess())
        return false;
    }
    return true;
  }

  //----------------------------------------
  /**
   *
   * @return the first exception of the logical partition results, or null.
   */
  public RoutingIndexException getFirstException() {
    // Returns the exception of the first result, in collection order, that has one. Physical
    // partition failures are not seen here unless their logical partition also holds an exception.
    Iterator iter = mLogicalPartitionResults.iterator();
    while (iter.hasNext()) {
      SaveLogicalPartitionResult resultCur =
              (SaveLogicalPartitionResult) iter.next();
      if (resultCur.getException() != null) {
        return resultCur.getException();
      }
    }

    return null;
  }

  //----------------------------------------
  /**
   * @see java.lang.Object#toString()
   *
   * @return String.
   */
  public String toString() {
    StringBuilder buf = new StringBuilder();
    // Results are appended with no separator. An empty collection prints
    // "SavIndexResult{mLogicalPartitionResults=}".
    buf.append("SavIndexResult{");
    buf.append("mLogicalPartitionResults=");
    Iterator iterator = mLogicalPartitionResults.iterator();
    while (iterator.hasNext()) {
      buf.append(iterator.next());
    }
    buf.append("}");
    return buf.toString();
  }

  //----------------------------------------
  public IndexEstimationResult getEstimation() {
    return mEstimation;
  }

  //----------------------------------------
  public void setEstimation(IndexEstimationResult pEstimation) {
    mEstimation = pEstimation;
  }

  //----------------------------------------------------------------------
  public String getIndexId() {
    return mIndexId;
  }

  //----------------------------------------------------------------------
  public void setIndexId(String pIndexId) {
    mIndexId = pIndexId;
  }
}

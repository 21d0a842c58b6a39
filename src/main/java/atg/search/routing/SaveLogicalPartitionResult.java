package atg.search.routing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Result of saving one logical partition: its physical partition results plus size and time
 * figures. Those figures are set directly, not derived from the physical results.
 */
public class SaveLogicalPartitionResult {


  //===========================================================================
  // Constants
  //===========================================================================

  public static String CLASS_VERSION =
          "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SaveLogicalPartitionResult.java#2 $$Change: 651448 $";

  //===========================================================================
  // Properties
  //===========================================================================

  // Whether the save was aborted, and the results for each physical partition
  private boolean mAborted;
  Collection mPhysicalPartitionResults = new ArrayList();


  // Estimations of size and time (currently this is in minutes and megabytes)
  long mEstimatedMB;
  long mActualMB;
  long mEstimatedMinutes;
  long mActualMinutes;

  //----------------------------------------
  /**
   *  The estimation for the length of time spent indexing.
   */
  private LogicalPartitionEstimationResult mEstimation;

  //----------------------------------------
  // If we have a general exception, we store it here.
  private RoutingIndexException mException;

  //----------------------------------------
  /**
   *  The id for the logical partition.
   */
  private String mLogicalPartitionId;

  //----------------------------------------
  /**
   *  The length of the content indexed to the logical partition.
   */
  private long mFinalContentBytes;

  //===========================================================================
  // Methods
  //===========================================================================

  public boolean isAborted() {
    return mAborted;
  }

  //----------------------------------------
  /**
   * Sets the Aborted.
   */
  public void setAborted(boolean pAborted) {
    // The aborted flag is independent of isSuccess, which never reads it.
    mAborted = pAborted;
  }

  //----------------------------------------
  public Collection getPhysicalPartitionResults() {
    return mPhysicalPartitionResults;
  }

  //----------------------------------------
  /**
   * Sets the PhysicalPartitionResults.
   * @param pPhysicalPartitionResults the physical partition results
   */
  public void
  setPhysicalPartitionResults(Collection pPhysicalPartitionResults) {
    // Replaces the live collection. A null here makes isSuccess and toString throw.
    mPhysicalPartitionResults = pPhysicalPartitionResults;
  }

  //----------------------------------------
  /**
   * Adds the specified result object to the collection.
   *
   * @param pPhysicalPartitionResult the physical partition result to add
   */
  public void addPhysicalPartitionResult(SavePhysicalPartitionResult pPhysicalPartitionResult) {
    // Unlike SaveIndexResult, adding a result here changes no total. Estimates, actuals and
    // content bytes must be set separately.
    mPhysicalPartitionResults.add(pPhysicalPartitionResult);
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
   * Returns true when all physical partitions were successful.
   *
   * @return true when all physical partitions were successful.
   */
  public boolean isSuccess() {
    // First check for any general exception.
    if (getException() != null)
      return false;

    // We had no exception. We count success as all physical partitions were
    // successful.
    Iterator iterator = mPhysicalPartitionResults.iterator();
    // With no general exception, success needs every physical partition to succeed. An empty
    // collection counts as success.
    while (iterator.hasNext()) {
      SavePhysicalPartitionResult savePhysicalPartitionResult =
              (SavePhysicalPartitionResult) iterator.next();
      if (!savePhysicalPartitionResult.isSuccess())
        return false;
    }

    return true;
  }

  //----------------------------------------
  /**
   * toString method
   * @return String representation of the object
   */
  public String toString() {
    StringBuilder buf = new StringBuilder();
    // Physical results are concatenated without separators. The logical partition id, the
    // exception and the size figures are not printed.
    buf.append("SaveLogicalPartitionResult{");
    buf.append("mPhysicalPartitionResults=");
    Iterator iterator = mPhysicalPartitionResults.iterator();
    while (iterator.hasNext()) {
      buf.append(iterator.next());
    }
    buf.append("}");
    return buf.toString();
  }


  //----------------------------------------
  public LogicalPartitionEstimationResult getEstimation() {
    return mEstimation;
  }

  //----------------------------------------
  public void
  setEstimation(LogicalPartitionEstimationResult pEstimation) {
    mEstimation = pEstimation;
  }

  //----------------------------------------
  public void setException(RoutingIndexException pException) {
    // Any non-null exception makes isSuccess false whatever the physical results are.
    // SaveIndexResult.getFirstException also reports it.
    mException = pException;
  }

  //----------------------------------------
  public RoutingIndexException getException() {
    return mException;
  }

  //----------------------------------------
  public String getLogicalPartitionId() {
    return mLogicalPartitionId;
  }

  //----------------------------------------
  public void setLogicalPartitionId(String pLogicalPartitionId) {
    mLogicalPartitionId = pLogicalPartitionId;
  }

  //----------------------------------------
  public long getFinalContentBytes() {
    return mFinalContentBytes;
  }

  //----------------------------------------
  public void setFinalContentBytes(long pFinalContentBytes) {
    // SaveIndexResult.addLogicalPartitionSaveResult reads this value and the MB and minute figures
    // when the result is added. They must be set before that call, and later changes do not reach
    // the index totals.
    this.mFinalContentBytes = pFinalContentBytes;
  }
}

/*
 * Rolls up per-logical-partition indexing summaries into one set of totals. Each call to
 * addLogicalPartitionSummary appends the partition summary, adds its byte, size, time, count and
 * item figures to running sums, merges its problematic requests and adds element by element into
 * the two command frequency arrays. It also folds the partition's state into one overall state by
 * precedence. The getters report the sums, and percentFull and percentDone are derived from them;
 * the setters overwrite a total, and later adds accumulate on top of the overwritten value.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.search.routing.command.indexing.RequestTagType;

import java.util.ArrayList;
import java.util.Collection;

public class IndexingSummary 
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/IndexingSummary.java#2 $$Change: 651448 $";

  public IndexingSummary()
  {
  }
  
  /**
   * Holds every summary passed to addLogicalPartitionSummary, in call order; the getter returns
   * this live collection rather than a copy.
   */
  Collection mLogicalPartitionSummaries = new ArrayList();

  public Collection getLogicalPartitionSummaries()
  {
    return mLogicalPartitionSummaries;
  }

  /**
   * Adds one partition's figures to the totals. The summary must be non-null, and both of its
   * frequency arrays must be at least as long as this object's deferred array, because that length
   * bounds the loop for both arrays. Search engines required are summed only from summaries that
   * carry an estimation.
   */
  public void addLogicalPartitionSummary(LogicalPartitionSummary pLogicalPartitionSummary)
  {
    mLogicalPartitionSummaries.add(pLogicalPartitionSummary);
    mFinalContentBytes += pLogicalPartitionSummary.getFinalContentBytes();
    mTimeRemainingSeconds += pLogicalPartitionSummary.getEstimatedTimeRemainingSeconds();
    mSizeMB += pLogicalPartitionSummary.getSizeMB();
    mMaxBytes += pLogicalPartitionSummary.getMaxBytes();
    mUsedBytes += pLogicalPartitionSummary.getUsedSpaceBytes();
    mEstimatedSizeMB += pLogicalPartitionSummary.getEstimatedSizeMB();
    mRefinedEstimatedSizeMB += pLogicalPartitionSummary.getRefinedEstimatedSizeMB();
    mCommandCount += pLogicalPartitionSummary.getCommandCount();
    mExpectedCommandCount += pLogicalPartitionSummary.getExpectedCommandCount();
    mExpectedItemCount += pLogicalPartitionSummary.getExpectedItemCount();
    mItemsIndexed += pLogicalPartitionSummary.getItemsIndexed();
    mItemsSent += pLogicalPartitionSummary.getItemsSent();
    mItemsDeferred += pLogicalPartitionSummary.getItemsDeferred();
    mProblematicRequests.addAll(pLogicalPartitionSummary.getProblematicRequests());
    mErrorCount += pLogicalPartitionSummary.getErrorCount();
    if (pLogicalPartitionSummary.getEstimation() != null)
    {
      mSearchEnginesRequired += pLogicalPartitionSummary.getEstimation().getSearchEnginesRequired();
    }
    
    for (int i=0; i < mDeferredCommandFrequencyMap.length; i++)
    {
      mCommandFrequencyMap[i] += pLogicalPartitionSummary.getCommandFrequencyMap()[i];
      mDeferredCommandFrequencyMap[i] += pLogicalPartitionSummary.getDeferredCommandFrequencyMap()[i];
    }
    
    // Folds state by precedence Estimating, Paused, PreIndexing, Indexing, Finished: an incoming
    // state replaces the current one only if the current one ranks no higher. For example, adding
    // Indexing, then Paused, then Finished leaves Paused. States are compared by reference, and a
    // state other than these five leaves the total unchanged.
    if (pLogicalPartitionSummary.getIndexingState() == LogicalPartitionIndexingState.getEstimating())
    {
      mIndexingState = pLogicalPartitionSummary.getIndexingState();
    } else if (pLogicalPartitionSummary.getIndexingState() == LogicalPartitionIndexingState.getPaused()) {
      if (mIndexingState != LogicalPartitionIndexingState.getEstimating())
      {
        mIndexingState = pLogicalPartitionSummary.getIndexingState();
      }
    } else if (pLogicalPartitionSummary.getIndexingState() == LogicalPartitionIndexingState.getPreIndexing()) 
    {
      if (mIndexingState != LogicalPartitionIndexingState.getPaused() && 
          mIndexingState != LogicalPartitionIndexingState.getEstimating()) 
      {
        mIndexingState = pLogicalPartitionSummary.getIndexingState();
      }
    } else if (pLogicalPartitionSummary.getIndexingState() == LogicalPartitionIndexingState.getIndexing()) 
    {
      if (mIndexingState != LogicalPartitionIndexingState.getPreIndexing() && 
          mIndexingState != LogicalPartitionIndexingState.getPaused() && 
          mIndexingState != LogicalPartitionIndexingState.getEstimating()) 
      {
        mIndexingState = pLogicalPartitionSummary.getIndexingState();
      }
    } else if (pLogicalPartitionSummary.getIndexingState() == LogicalPartitionIndexingState.getFinished())
    {
      if (mIndexingState != LogicalPartitionIndexingState.getIndexing() &&
          mIndexingState != LogicalPartitionIndexingState.getPreIndexing() &&
          mIndexingState != LogicalPartitionIndexingState.getPaused() &&
          mIndexingState != LogicalPartitionIndexingState.getEstimating())
      {
        mIndexingState = pLogicalPartitionSummary.getIndexingState();
      }
    }
    
  }

  /**
   * Starts as Finished, so an empty summary, or one built only from finished partitions, reports
   * Finished; any busier partition state replaces it.
   */
  private LogicalPartitionIndexingState mIndexingState = LogicalPartitionIndexingState.getFinished();

  public int getSearchEnginesRequired()
  {
    return mSearchEnginesRequired;
  }

  public void setSearchEnginesRequired(int pSearchEnginesRequired)
  {
    mSearchEnginesRequired = pSearchEnginesRequired;
  }
  
  public LogicalPartitionIndexingState getIndexingState()
  {
    return mIndexingState;
  }

  public void setIndexingState(LogicalPartitionIndexingState pIndexingState)
  {
    mIndexingState = pIndexingState;
  }

  /**
   * True only while the folded state is Estimating, which no later add can override.
   */
  public boolean isEstimationRunning()
  {
    return mIndexingState== LogicalPartitionIndexingState.getEstimating();
  }
  
  private int mItemsIndexed;
  private int mItemsSent;
  private int mItemsDeferred;
  /**
   * Both frequency arrays are indexed by command code and sized by the NUM_COMMANDS code, so each
   * slot counts one command type.
   */
  private int [] mCommandFrequencyMap = new int[RequestTagType.NUM_COMMANDS.getCode()];
  private int [] mDeferredCommandFrequencyMap = new int[RequestTagType.NUM_COMMANDS.getCode()];

  public int getItemsIndexed()
  {
    return mItemsIndexed;
  }

  public int getItemsDeferred()
  {
    return mItemsDeferred;
  }
  
  public int[] getCommandFrequencyMap()
  {
    return mCommandFrequencyMap;
  }

  public void setCommandFrequencyMap(int[] pCommandFrequencyMap)
  {
    mCommandFrequencyMap = pCommandFrequencyMap;
  }

  
  public int[] getDeferredCommandFrequencyMap()
  {
    return mDeferredCommandFrequencyMap;
  }

  public void setDeferredCommandFrequencyMap(int[] pDeferredCommandFrequencyMap)
  {
    mDeferredCommandFrequencyMap = pDeferredCommandFrequencyMap;
  }

  private long mFinalContentBytes; //aggregated
  
  public long getFinalContentBytes()
  {
    return mFinalContentBytes;
  }

  public void setFinalContentBytes(long pFinalContentBytes)
  {
    mFinalContentBytes = pFinalContentBytes;
  }

  private int mTimeRemainingSeconds;
  private int mSizeMB;
  private int mEstimatedSizeMB;
  private int mCommandCount;
  private int mErrorCount;
  private int mExpectedCommandCount;
  private int mExpectedItemCount;
  private long mMaxBytes;
  private long mUsedBytes;
  private int mSearchEnginesRequired;
  
  public int getTimeRemainingSeconds()
  {
    return mTimeRemainingSeconds;
  }

  public int getSizeMB()
  {
    return mSizeMB;
  }

  /**
   * Returns used bytes as a rounded percentage of max bytes, and the float cast avoids integer
   * division. For example, 1 byte used of 3 max gives 33.33, which rounds to 33. When no capacity
   * is recorded (max zero) it returns 0 instead of dividing by zero.
   */
  public int getPercentFull()
  {
    if (mMaxBytes > 0)
    {
      return Math.round(100 * ((float) mUsedBytes) / mMaxBytes);
    }
    return 0;
  }
  /**
   * Returns the rounded percentage of commands processed against commands expected; for example,
   * 250 of 400 gives 62.5, which rounds to 63. It returns 0 while no commands are expected.
   */
  public int getPercentDone()
  {
    if (getExpectedCommandCount() > 0) 
    {
      return Math.round(100 * ((float) getCommandCount()) / getExpectedCommandCount());
    }
    return 0;
  }
  public int getEstimatedSizeMB()
  {
    return mEstimatedSizeMB;
  }

  public int getCommandCount()
  {
    return mCommandCount;
  }

  public int getExpectedCommandCount()
  {
    return mExpectedCommandCount;
  }

  public void setTimeRemainingSeconds(int pTimeRemainingSeconds)
  {
    mTimeRemainingSeconds = pTimeRemainingSeconds;
  }

  public void setSizeMB(int pSizeMB)
  {
    mSizeMB = pSizeMB;
  }

  public void setEstimatedSizeMB(int pEstimatedSizeMB)
  {
    mEstimatedSizeMB = pEstimatedSizeMB;
  }

  public void setCommandCount(int pCommandCount)
  {
    mCommandCount = pCommandCount;
  }

  public void setExpectedCommandCount(int pExpectedCommandCount)
  {
    mExpectedCommandCount = pExpectedCommandCount;
  }

  public int getExpectedItemCount()
  {
    return mExpectedItemCount;
  }

  public void setExpectedItemCount(int pExpectedItemCount)
  {
    mExpectedItemCount = pExpectedItemCount;
  }

  private int mRefinedEstimatedSizeMB;

  public int getRefinedEstimatedSizeMB()
  {
    return mRefinedEstimatedSizeMB;
  }

  /**
   * Accumulates the problematic requests of every added summary; the getter exposes the live
   * collection.
   */
  private Collection mProblematicRequests = new ArrayList();
  
  public Collection getProblematicRequests()
  {
    return mProblematicRequests;
  }

  /**
   * An explicitly set or summed error count wins; only when that count is zero does it fall back
   * to the number of problematic requests collected.
   */
  public int getErrorCount()
  {
    return mErrorCount != 0 ? mErrorCount :  mProblematicRequests.size();
  }

  public void setErrorCount(int pErrorCount)
  {
    mErrorCount = pErrorCount;
  }

  public int getItemsSent()
  {
    return mItemsSent;
  }

  public void setItemsSent(int pItemsSent)
  {
    mItemsSent = pItemsSent;
  }

  
}

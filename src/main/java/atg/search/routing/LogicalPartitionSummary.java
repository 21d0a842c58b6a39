package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.search.routing.command.indexing.IndexingType;
import atg.search.routing.command.indexing.RequestTagType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Indexing progress information for a partition.
 */
public class LogicalPartitionSummary
{

	/**
	 * Class Version String.
	 */
	public static String CLASS_VERSION =
			"$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LogicalPartitionSummary.java#2 $$Change: 651448 $";

	/**
	 * Holds every non-null summary passed to addPhysicalPartitionSummary, deferred ones included,
	 * although most of the totals below count only the non-deferred ones.
	 */
	Collection mPhysicalPartitionSummaries = new ArrayList();

	private String mRepositoryId = "";

	private long mUsedSpaceBytes = 0;

	private long mInitialSpaceBytes = 0;

	private long mFreeSpaceBytes = 0;

	private long mEstimatedBytes = 0;

	private LogicalPartitionIndexingState mIndexingState;

	private int mItemsIndexed = 0;

	private int mItemsDeferred = 0;

	private int mRankConfigsIndexed = 0;

	private int mItemsSent = 0;

	private int mItemsNotIndexed = 0;

	private long mContentBytes = 0;

	private float mResponseTimeElapsedMs = 0;

	private int mDurationSeconds = 0;

	private long mMaxBytes = 0;

	private Collection mProblematicRequests = new ArrayList();

	private int mCommandsDeferred = 0;

	private LogicalPartitionEstimationResult mEstimation;

	private int mIndexCommandCount = 0;

	/**
	 * Both maps have one slot per command code. Each added segment's maps must be at least this
	 * long, since the merge loop indexes them by these positions.
	 */
	private int [] mCommandFrequencyMap = new int [RequestTagType.NUM_COMMANDS.getCode()];

	private int [] mDeferredCommandFrequencyMap = new int [RequestTagType.NUM_COMMANDS.getCode()];

	/** Final content size in bytes, summed from the non-deferred segments */
	private long mFinalContentBytes;

	private long mBytesDeferred = 0;

	private long mBytesSent = 0;

	private boolean mDone = false;

	private int mErrorCount = 0;

	public LogicalPartitionIndexingState getIndexingState()
	{
		return this.mIndexingState;
	}

	public void setIndexingState(final LogicalPartitionIndexingState pIndexingState)
	{
		this.mIndexingState = pIndexingState;
	}

	public int getDurationSeconds()
	{
		return this.mDurationSeconds;
	}

	public void setDurationSeconds(final int pDurationSeconds)
	{
		this.mDurationSeconds = pDurationSeconds;
	}

	public boolean isDone()
	{
		return this.mDone;
	}

	public void setDone(final boolean pDone)
	{
		this.mDone = pDone;
	}

	public void setItemsSent(final int pItemsSent)
	{
		this.mItemsSent = pItemsSent;
	}

	public long getEstimatedBytes()
	{
		return this.mEstimatedBytes;
	}

	public void setEstimatedBytes(final long pEstimatedBytes)
	{
		this.mEstimatedBytes = pEstimatedBytes;
	}

	public void setUsedSpaceBytes(final long pUsedSpaceBytes)
	{
		this.mUsedSpaceBytes = pUsedSpaceBytes;
	}

	/**
	 * Add summary statistics from one segment. Space, item, error and problematic request statistics
	 * are only added from segments that are not deferred.
	 * 
	 * @param pSummary Summary statistics from one segment
	 */
	void addPhysicalPartitionSummary(final PhysicalPartitionSummary pSummary)
	{
		// A null summary is ignored and leaves every total unchanged.
		if (pSummary != null)
		{
			this.mPhysicalPartitionSummaries.add(pSummary);
	
			// Space, item, response time, problematic request and content totals come only from
			// segments that are not deferred.
			if (!pSummary.isDeferred())
			{
				this.mInitialSpaceBytes += pSummary.getInitialFileSizeBytes();
				this.mMaxBytes += pSummary.getMaxBytes();
				this.mFinalContentBytes += pSummary.getFinalContentBytes();
				this.mUsedSpaceBytes += pSummary.getUsedSpaceBytes();
				this.mFreeSpaceBytes += pSummary.getFreeSpaceBytes();
				this.mItemsIndexed += pSummary.getItemsIndexed();
				this.mItemsNotIndexed += pSummary.getItemsNotIndexed();
				this.mResponseTimeElapsedMs += pSummary.getResponseTimeElapsedMs();
				this.mProblematicRequests.addAll(pSummary.getProblematicRequests());
				this.mContentBytes += pSummary.getContentBytes();
			}
	
			final boolean notDeferred = !pSummary.isDeferred();
			// Both local maps have the same length, so either bound works. Command frequencies and
			// the index command count grow only for segments that are not deferred. The deferred
			// map grows for every segment.
			for (int i = 0; i < this.mDeferredCommandFrequencyMap.length; i++)
			{
				if (notDeferred)
				{
					final long frequency = pSummary.getCommandFrequencyMap()[i];
					this.mCommandFrequencyMap[i] += frequency;
					// The long frequency is narrowed back to int by the compound assignment.
					this.mIndexCommandCount += frequency;
				}
				this.mDeferredCommandFrequencyMap[i] += pSummary.getDeferredCommandFrequencyMap()[i];
			}
			// These counters are added from every segment, deferred or not.
			this.mItemsDeferred += pSummary.getDeferredIndexingTypeFrequency(IndexingType.CONTENT);
			this.mRankConfigsIndexed += pSummary.getDeferredRankConfigsCount();
			this.mItemsSent += pSummary.getItemsSent();
			this.mBytesSent += pSummary.getBytesSent();
			this.mBytesDeferred += pSummary.getBytesDeferred();
			this.mCommandsDeferred += pSummary.getCommandsDeferred();
		}
	}

	/**
	 * return caught errors when processing new catalog
	 * 
	 * @return the explicitly set error count, or else the number of problematic requests
	 */
	public int getErrorCount()
	{
		// An explicit zero cannot be told apart from unset. After setErrorCount(0), the size of
		// the problematic request collection is reported instead.
		return this.mErrorCount != 0 ? this.mErrorCount : this.mProblematicRequests.size();
	}

	/**
	 * set the error count explicitly
	 * 
	 * @param pErrorCount errorCount
	 */
	public void setErrorCount(final int pErrorCount)
	{
		this.mErrorCount = pErrorCount;
	}

	/**
	 * @return possible problems found when processing new catalog via send items
	 */
	public Collection getProblematicRequests()
	{
		// This is the internal collection, so adding to it changes getErrorCount() when no error
		// count was set.
		return this.mProblematicRequests;
	}

	/**
	 * @return number of items indexed in the partition
	 */
	public int getItemsIndexed()
	{
		return this.mItemsIndexed;
	}

	/**
	 * @return number of bytes for all the workspaces created for all the items
	 */
	public long getContentBytes()
	{
		return this.mContentBytes;
	}

	/**
	 * @param pContentBytes number of bytes for all the workspaces created for all the items
	 */
	public void setContentBytes(final long pContentBytes)
	{
		this.mContentBytes = pContentBytes;
	}

	/**
	 * @return number of bytes we sent via send_items
	 */
	public long getBytesSent()
	{
		return this.mBytesSent;
	}

	/**
	 * @param pBytesSent - number of bytes we sent via send_items
	 */
	public void setBytesSent(final long pBytesSent)
	{
		this.mBytesSent = pBytesSent;
	}

	/**
	 * @return number of bytes we estimated to be processed via send_items
	 */
	public long getBytesDeferred()
	{
		if (this.mEstimation != null)
		{
			// This reports the larger of the estimated deferred bytes and the accumulated deferred
			// bytes.
			if (this.mEstimation.getDeferredBytes() > this.mBytesDeferred)
			{
				return this.mEstimation.getDeferredBytes();
			}
		}
		return this.mBytesDeferred;
	}

	/**
	 * @param pBytesDeferred - number of bytes we estimated to be processed via send_items
	 */
	public void setBytesDeferred(final long pBytesDeferred)
	{
		this.mBytesDeferred = pBytesDeferred;
	}

	/**
	 * @return Frequency map of searchlogic command responses - successfully deployed commands.
	 */
	public int [] getCommandFrequencyMap()
	{
		return this.mCommandFrequencyMap;

	}

	/**
	 * @return Frequency map of deferred searchlogic commands.
	 */
	public int [] getDeferredCommandFrequencyMap()
	{
		return this.mDeferredCommandFrequencyMap;
	}

	void setEstimation(final LogicalPartitionEstimationResult pEstimation)
	{
		this.mEstimation = pEstimation;
	}

	public LogicalPartitionEstimationResult getEstimation()
	{
		return this.mEstimation;
	}

	public int getPercentFull()
	{
		// A zero maximum returns 0 instead of dividing by zero. Used space above the maximum gives
		// more than 100. For example, 750 of 1000 bytes gives 75.
		if (this.mMaxBytes > 0)
		{
			return Math.round(100.0f * this.mUsedSpaceBytes / this.mMaxBytes);
		}
		return 0;
	}

	public long getFinalContentBytes()
	{
		return this.mFinalContentBytes;
	}

	public void setFinalContentBytes(final long pFinalContentBytes)
	{
		this.mFinalContentBytes = pFinalContentBytes;
	}

	public int getPercentDone()
	{
		// For example, 30 commands of an expected 120 gives 25. More commands than expected gives
		// more than 100.
		if (this.getExpectedCommandCount() > 0)
		{
			return Math.round(100.0f * this.getCommandCount() / this.getExpectedCommandCount());
		}
		return 0;
	}

	/**
	 * @return returns the estimated recommended partition size in MB
	 */
	public int getEstimatedSizeMB()
	{
		if (this.mEstimation != null)
		{
			// The estimation path truncates to whole MB, while the done path rounds. For 3.6 MB
			// the first gives 3 and the second gives 4.
			return (int) (this.mEstimation.getEstimatedRecommendedLogicalPartitionBytes() / (1024L * 1024L));
		}
		else
		{
			if (this.mDone)
			{
				return Math.round(this.mUsedSpaceBytes / (1024.0f * 1024.0f));
			}
		}
		return 0;
	}

	/**
	 * get refined estimate based on current deferring rate. If a partition is currently being deployed, use progress to estimate final partition size.
	 * 
	 * @return refined estimated partition size or 0 if no estimate is available.
	 */
	public int getRefinedEstimatedSizeMB()
	{
		// The current content-to-sent ratio is projected onto the bytes not yet sent. Example:
		// used 100 MB, content 200 MB and sent 100 MB give a ratio of 2. With 150 MB deferred, 50
		// MB remain, so the result is 100 + 2 * 50 = 200 MB. If sent exceeds deferred, the
		// remainder is negative and lowers the result.
		if (this.mEstimation != null && this.getBytesDeferred() > 0 && this.getBytesSent() > 0)
		{
			final long totalBytesDeferred = this.getBytesDeferred();
			final long totalBytesSent = this.getBytesSent();
			final long currentFileSize = this.mUsedSpaceBytes;
			final long currentContentBytes = this.getContentBytes();

			final float currentBytesOverhead = currentContentBytes / (float) totalBytesSent;
			final long bytesDeferredSinceCurrentSAL = totalBytesDeferred - totalBytesSent;

			return Math.round((currentFileSize + currentBytesOverhead * bytesDeferredSinceCurrentSAL) / (1024.0f * 1024.0f));
		}

		if (this.mDone)
		{
			return Math.round(this.mUsedSpaceBytes / (1024.0f * 1024.0f));
		}

		// Because mDone is false at this point, only an estimation-based size can be returned
		// here.
		if (this.getEstimatedSizeMB() > 0)
		{
			return this.getEstimatedSizeMB();
		}

		return 0;
	}

	public String getRepositoryId()
	{
		return this.mRepositoryId;
	}

	public void setRepositoryId(final String pRepositoryId)
	{
		this.mRepositoryId = pRepositoryId;
	}

	public int getSizeMB()
	{
		// This truncates to whole MB, unlike the rounding used by the estimate methods.
		return (int) (this.mUsedSpaceBytes / (1024L * 1024L));
	}

	/**
	 * @return returns the estimated recommended seconds remaining until the partition is indexed
	 */
	public int getEstimatedTimeRemainingSeconds()
	{
		if (this.mIndexCommandCount > 0)
		{
			final int expectedCommands = this.getExpectedCommandCount();
			if (this.mIndexCommandCount < expectedCommands)
			{
				// Example: 60000 ms over 120 commands is 500 ms per command. With 300 expected,
				// 180 remain, giving 90 seconds.
				final float avgMsPerCommand = this.mResponseTimeElapsedMs / this.mIndexCommandCount;
				final int ret = Math.round((avgMsPerCommand * (expectedCommands - this.mIndexCommandCount)) / 1000.0f);
				return ret;
			}
			else
			{
				return 0;
			}
		}
		else if (this.mEstimation != null)
		{
			// Before any command is counted, elapsed response time is subtracted from the
			// estimate, with a floor of 0.
			final int estimatedSeconds = (int) (this.mEstimation.getEstimatedRecommendedRemainingIndexTimeMs() / 1000.0);
			final int currentSeconds = (int) (this.mResponseTimeElapsedMs / 1000.0f);
			if (estimatedSeconds >= currentSeconds)
			{
				return estimatedSeconds - currentSeconds;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}

	/**
	 * @return number of commands sent so far
	 */
	public int getCommandCount()
	{
		return this.mIndexCommandCount;
	}

	/**
	 * @return number of expected search logic commands
	 */
	public int getExpectedCommandCount()
	{
		// This uses the larger of the estimation's processed command count and the accumulated
		// deferred command count.
		return (int) ((this.mEstimation != null && this.mEstimation.getCommandsProcessed() > this.mCommandsDeferred) ? this.mEstimation.getCommandsProcessed() : this.mCommandsDeferred);
	}

	/**
	 * @return number of expected items
	 */
	public int getExpectedItemCount()
	{
		// The pre-estimation item count is used only while not done. After that, the accumulated
		// deferred items are used.
		return (!this.mDone && this.mEstimation != null && this.mEstimation.getPreEstimationSummary() != null) ? this.mEstimation.getPreEstimationSummary().getItemsDeferred() : this.getItemsDeferred();
	}

	/**
	 * @return a collection of indexing summary statistics for each physical duplicate of a logical partition.
	 */
	public Collection getPhysicalPartitionSummaries()
	{
		return this.mPhysicalPartitionSummaries;
	}

	/**
	 * @return initial file size in bytes.
	 */
	public long getInitialSpaceBytes()
	{
		return this.mInitialSpaceBytes;
	}

	/**
	 * @return number of deferred content items to index.
	 */
	public int getItemsDeferred()
	{
		return this.mItemsDeferred;
	}

	/**
	 * @return Number of items sent
	 */
	public int getItemsSent()
	{
		return this.mItemsSent;
	}

	/**
	 * @return the partition size limit in bytes
	 */
	public long getMaxBytes()
	{
		return this.mMaxBytes;
	}

	/**
	 * @param pMaxBytes The partition size limit in bytes
	 */
	public void setMaxBytes(final long pMaxBytes)
	{
		this.mMaxBytes = pMaxBytes;
	}

	/**
	 * @return number of used bytes in the partition data file
	 */
	public long getUsedSpaceBytes()
	{
		return this.mUsedSpaceBytes;
	}

	/**
	 * @param pItemsDeferred number of items to index
	 */
	public void setItemsDeferred(final int pItemsDeferred)
	{
		this.mItemsDeferred = pItemsDeferred;
	}

	/**
	 * @param pItemsIndexed number of items indexed in the partition
	 */
	public void setItemsIndexed(final int pItemsIndexed)
	{
		this.mItemsIndexed = pItemsIndexed;
	}

	/**
	 * @return rank configurations completed
	 */
	public int getRankConfigsIndexed()
	{
		return this.mRankConfigsIndexed;
	}

	/**
	 * @param pRankConfigsIndexed rank configurations completed
	 */
	public void setRankConfigsIndexed(final int pRankConfigsIndexed)
	{
		this.mRankConfigsIndexed = pRankConfigsIndexed;
	}
}

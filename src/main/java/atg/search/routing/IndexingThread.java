/*
 * Runs one worker thread that sends queued indexing requests for one logical and physical
 * partition to the search engine. Producers call addWork, which queues a request, adds its size to
 * a byte count shared with the worker and holds the caller while that count is over a limit. run
 * takes requests one at a time. Once the physical partition is full it forwards them through the
 * routing index service; otherwise it sends them via doSendAndHandleErrors, which sorts failures
 * into bad requests, bad responses and serious errors and fires an indexing event. tooManyFailures
 * stops the loop when those lists pass their limits.
 */
package atg.search.routing;

import atg.core.util.Queue;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.IndexingRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexingThread extends Thread 
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/IndexingThread.java#2 $$Change: 651448 $";
  
  protected SearchEngineService searchEngineService; // Use accessor
  /**
   * Holds up to 100 requests; addWork relies on put waiting for space when all slots are taken.
   */
  protected Queue mWorkQueue = new Queue(100);
  private List<SearchEngineResponse> mBadResponses = new ArrayList<SearchEngineResponse>();
  private List<IndexingRequest> mBadRequests = new ArrayList<IndexingRequest>();
  private List<RoutingIndexException> mSeriousErrors = new ArrayList<RoutingIndexException>();
  
  private SearchEnvironment mSearchEnvironment;
  private LogicalPartition mLogicalPartition;
  private PhysicalPartition mPhysicalPartition;
  private RoutingIndexService mRoutingIndexService;
  private RoutingIndexingEventService mRoutingIndexingEventService;
  
  /**
   * Volatile because stopIndexing and setKeepRunning are public and can be called from other
   * threads while run polls this flag. Once it is false, run leaves its loop after the current
   * request.
   */
  private volatile boolean mKeepRunning = true;
  private boolean mIndexing = false;
  /**
   * The nonzero start keeps isDone false until run has recorded the real queue size on its first
   * pass.
   */
  private int mItemsEnqueued = 100; // take a wild guess until something is processed.
  /**
   * Byte limit on the summed sizes of queued requests; above it, addWork holds the producer and
   * rechecks every mSleepTimeDuringOverloadMs.
   */
  private long mMaxBytesInQueue = 5000000L;
  private long mSleepTimeDuringOverloadMs = 5000L;
  /**
   * Sum of the sizes of requests added but not yet taken by run; it is changed only through the
   * synchronized processWorkSize.
   */
  private int mWorkSize = 0;
  private ApplicationLogging mLogger;
  /**
   * Limits checked by tooManyFailures; a list must exceed its limit, not merely reach it, to stop
   * the thread.
   */
  private int mMaxBadResponses= 10000;
  private int mMaxBadRequests = 20000;
  private int mMaxSeriousErrors = 1000;

  public int getMaxSeriousErrors()
  {
    return mMaxSeriousErrors;
  }

  public void setMaxSeriousErrors(int pMaxSeriousErrors)
  {
    mMaxSeriousErrors = pMaxSeriousErrors;
  }

  public int getMaxBadResponses()
  {
    return mMaxBadResponses;
  }

  public void setMaxBadResponses(int pMaxBadResponses)
  {
    mMaxBadResponses = pMaxBadResponses;
  }


  public ApplicationLogging getLogger()
  {
    return mLogger;
  }

  public void setLogger(ApplicationLogging pLogger)
  {
    mLogger = pLogger;
  }

  public boolean isIndexing()
  {
    return mIndexing;
  }
  
  public void setIndexing(boolean pIndexing)
  {
    mIndexing = pIndexing;
  }
  
  protected boolean isKeepRunning()
  {
    return mKeepRunning;
  }

  protected void setKeepRunning(boolean pKeepRunning)
  {
    mKeepRunning = pKeepRunning;
  }
  
  public IndexingThread()
  {
    super();
    setName("RoutingIndexingThread");
  }
  
  private SearchEngineResponse getDeferredResponse()
  {
    SearchEngineResponse resp = new SearchEngineResponse();
    resp.setDeferred(true);
    return resp;
  }

  /**
   * Always returns a fresh deferred response, and the real outcome is reported later through the
   * indexing event. When the thread is stopping, is not alive, or the partition's index is
   * canceled, the request is not queued, yet the same deferred response is still returned.
   */
  public SearchEngineResponse addWork(IndexingRequest pWork)
  {
    SearchEngineResponse resp = getDeferredResponse();
    if (isKeepRunning() && isAlive() && !mRoutingIndexService.isIndexCanceled(getLogicalPartition()))
    {
      // do a "put" because it will wait until the queue has space again. Otherwise queue could blow out.
      mWorkQueue.put(pWork);
      // Counts the request after it is queued. For example, with 4,999,000 bytes pending and the
      // default 5,000,000 limit, a 2,000-byte request brings the total to 5,001,000. The caller
      // then sleeps 5 seconds at a time and rechecks until run drains the total to the limit or
      // below, the index is canceled, or the thread stops.
      long workSize = processWorkSize(pWork, null);
      if (workSize > mMaxBytesInQueue) //TODO analyze, make less kludgey
      {
        while(isKeepRunning() && isAlive())
        {
          try
          {
            sleep(mSleepTimeDuringOverloadMs);
          } catch (InterruptedException e) 
          {
            // ignored; the queue size is checked again below.
          }
          // Passing two nulls only reads the current total.
          workSize = processWorkSize(null, null);
          if (workSize > mMaxBytesInQueue && !mRoutingIndexService.isIndexCanceled(getLogicalPartition()))
          {
            // still overloaded, keep waiting
          } else
          {
            break;
          }
        }
      }
    }

    return resp;
  }
  
  /**
   * Single synchronized point for the byte count: new work adds its size and finished work
   * subtracts it. If both are given, only the new work counts. Returns the total after the change.
   */
  private synchronized long processWorkSize(IndexingRequest pNewWork, IndexingRequest pFinishedWork)
  {
    if (pNewWork != null)
    {
      mWorkSize += pNewWork.getSizeInBytes();
    } else if (pFinishedWork != null)
    {
      mWorkSize -= pFinishedWork.getSizeInBytes();
    }
    return mWorkSize;
  }

  protected SearchEngineService getSearchEngineService()
  {
    return searchEngineService;
  }

  protected void setSearchEngineService(SearchEngineService pSearchEngineService)
  {
    searchEngineService = pSearchEngineService;
  }
  
  public void stopIndexing()
  {
    mKeepRunning = false;
  }

  public boolean isDone()
  {
    return getItemsEnqueued() == 0 && !isIndexing();  // note: the call to getItemenqueued is not subject to the synchronization problem that getItEnqueued & isIndexing have together
                                                      // i.e. that even tho something is indexing it is possible for isDone to return true becuase the time between "doneiterating"
                                                      // and setting indexing false.
  }
  
  private void updateItemsEnqueued()
  {
    mItemsEnqueued = mWorkQueue.size(); // could be inaccurate, but not an ongoing problem due to current synchronization strategy and the way we call
                                        // this method immediately before checking the queue.
  }
  
  /**
   * Takes the larger of the snapshot run stored before its last get and the live queue size. The
   * request run is currently sending therefore still counts as enqueued until the next pass.
   */
  public int getItemsEnqueued()
  {
    int items = mItemsEnqueued;
    int qsize = mWorkQueue.size();
    return Math.max(items, qsize);
  }
  
  @SuppressWarnings("unchecked")
  private void addBadRequest(IndexingRequest pBadRequest)
  {
    synchronized(mBadRequests)
    {
      mBadRequests.add(pBadRequest);
    }
  }
  
  /**
   * Returns a copy taken under the list's lock, so callers can iterate while the worker keeps
   * appending; the other two error getters follow the same pattern.
   */
  @SuppressWarnings("unchecked")
  public List<IndexingRequest> getBadRequests()
  {
    synchronized(mBadRequests)
    {
      return new ArrayList<IndexingRequest>(mBadRequests);
    }
  }

  @SuppressWarnings("unchecked")
  private void addBadResponse(SearchEngineResponse pBadResponse)
  {
    synchronized(mBadResponses)
    {
      mBadResponses.add(pBadResponse);
    }
  }
  
  @SuppressWarnings("unchecked")
  public List<SearchEngineResponse> getBadResponses()
  {
    synchronized(mBadResponses)
    {
      return new ArrayList<SearchEngineResponse>(mBadResponses);
    }
  }

  @SuppressWarnings("unchecked")
  private void addSeriousError(RoutingIndexException pSeriousError)
  {
    synchronized(mSeriousErrors)
    {
      mSeriousErrors.add(pSeriousError);
    }
  }
  
  @SuppressWarnings("unchecked")
  public List<RoutingIndexException> getSeriousErrors()
  {
    synchronized(mSeriousErrors)
    {
      return new ArrayList<RoutingIndexException>(mSeriousErrors);
    }
  }

  /**
   * Records the start time, then loops: refresh the queued count, sleep a second when the queue is
   * empty, and otherwise take one request. A stop or cancel ends the loop after the current
   * request without draining the rest of the queue, and the end time is stored last.
   */
  @Override
  public void run() 
  {
    getPhysicalPartition().setIndexStartTime(new Timestamp(System.currentTimeMillis()));
    mRoutingIndexService.getRoutingSystemService().updatePhysicalPartition(getPhysicalPartition()); // set start time
    while (true)
    {
      updateItemsEnqueued();
      boolean isEmpty = mWorkQueue.isEmpty();

      // Avoid thrashing if queue is getting slowly filled with just a few items being indexed.
      // If it's empty be sure to sleep for a bit before trying again.
      if (isEmpty)
      {
        try
        {
          sleep(1000);
        } catch (InterruptedException ex) 
        {
          // do nothing.
        }
      }
      // An empty queue enters here only to notice a stop or cancel; in that case no request is
      // taken and the break below ends the loop.
      if (!isEmpty || !mKeepRunning || mRoutingIndexService.isIndexCanceled(getLogicalPartition()))
      {
        if (mKeepRunning && !mRoutingIndexService.isIndexCanceled(getLogicalPartition()) ) 
        {
          IndexingRequest work = (IndexingRequest) mWorkQueue.get();
          // Subtracts the request's bytes as soon as it leaves the queue, which lets producers
          // throttled in addWork continue.
          processWorkSize(null, work);
          setIndexing(true);
          // Once handleFullPartition has marked this partition full, every later request is handed
          // back to the routing index service instead of being sent here. Failures there count as
          // serious errors and can stop the thread through tooManyFailures.
          if(getPhysicalPartition().isFull())
          {
            try 
            {
              mRoutingIndexService.reprocessIndexCommand(getSearchEnvironment(), getLogicalPartition(), work);
            } catch (RoutingIndexException ex) 
            {
              getLogger().logError("Serious error encountered during indexing: Env: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(), ex);
              addBadRequest(work);
              addSeriousError(ex);
            } finally
            {
              if (getLogger().isLoggingDebug() && !mKeepRunning) 
                getLogger().logDebug("Done indexing in thread, Env: " + getSearchEnvironment().getEnvName());

              if (tooManyFailures()) 
                stopIndexing();
              setIndexing(false);              
            }
                
          } else 
          {
            doSendAndHandleErrors(work);
          }
        }
        if (!mKeepRunning || mRoutingIndexService.isIndexCanceled(getLogicalPartition()))
        {
          break; // done.
        }
      } 
    }
    getPhysicalPartition().setIndexEndTime(new Timestamp(System.currentTimeMillis()));
    mRoutingIndexService.getRoutingSystemService().updatePhysicalPartition(getPhysicalPartition());
  }

  
  /**
   * Marks the physical partition full and persists that, so the run loop forwards all later
   * requests, then reprocesses the request that hit the full partition. A RoutingIndexException
   * here propagates through handleResponseError to doSendAndHandleErrors, which records it as a
   * serious error.
   */
  private void handleFullPartition(IndexingRequest pWork) throws RoutingIndexException
  {
    // mark existing instance as full
    getPhysicalPartition().prepareInstanceForWrite();
    getPhysicalPartition().setFull(true);
    mRoutingIndexService.getRoutingSystemService().updatePhysicalPartition(getPhysicalPartition());
    
    // TODO create new instances, distribute data as needed
    mRoutingIndexService.reprocessIndexCommand(getSearchEnvironment(), getLogicalPartition(), pWork);
    // The count and kilobyte figure (integer division by 1024) describe what is still queued on
    // this thread.
    getLogger().logInfo("Cascading to another partition. Forwarding " + mWorkQueue.size() + " commands, about " +  mWorkSize/1024 + "KB");
  }
  
  /**
   * Sends one request synchronously and records the outcome. A timed-out response marks the
   * request bad, a response with zero free bytes is given a fatal partition-full error, and any
   * other error goes to handleResponseError. In every case the finally block fires the event,
   * checks the failure limits and clears the indexing flag. Returns null when the send throws.
   */
  public SearchEngineResponse doSendAndHandleErrors(IndexingRequest pRequest) 
  {
    RoutingIndexingEvent event = new RoutingIndexingEvent();
    event.setEnvironment(getSearchEnvironment());
    event.setLogicalPartition(getLogicalPartition());
    event.setRequest(pRequest);
    SearchEngineResponse response = null;
    try 
    {
      response = mRoutingIndexService.doSendAndReceive(getSearchEnvironment(), getLogicalPartition(), getPhysicalPartition(), pRequest);
      event.setResponse(response);
      if (response.isTimedOut())
      {
        RoutingIndexException ex = new RoutingIndexException("Indexing request timed out.");
        getLogger().logError("Error encountered during indexing: , Env: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(),ex);
        addBadRequest(pRequest);
        event.setRequestException(ex);
      } else if (response.getSpaceFreeBytes() == 0) 
      {
        //TODO handle chassis full better, so error does not need to be set?
        response.setError(new SearchEngineError("na", ErrorCategory.FATAL, getPhysicalPartition().getContentGuid(), 
            "The physical partition is full"));
        // The description set just above matches the text handleResponseError searches for, so a
        // reply with zero free space takes the partition-full path.
        handleResponseError(pRequest, response, event);
      } else if (response.getError() != null) 
      {
        handleResponseError(pRequest, response, event);
      }
    } catch (RoutingIndexException ex) 
    {
      getLogger().logError("Serious error encountered during indexing: , Env: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(),ex);
      addBadRequest(pRequest);
      addSeriousError(ex);
      event.setSeriousError(ex);
    } catch (SearchEngineException ex) 
    {
      // Any other engine error category is logged and recorded, but the loop keeps running with
      // the next request.
      if (ex.getCategory() == SearchEngineException.Category.ENGINE_COMMS_PROBLEM
          || ex.getCategory() == SearchEngineException.Category.PRE_TRANSMISSION_FAILURE
          || ex.getCategory() == SearchEngineException.Category.TRANSMISSION_FAILURE)
      {
        // Note: only terminate this thread.
        setKeepRunning(false);
      }
      event.setBadResponse(true);
      getLogger().logError("Serious SearchEngine error encountered during indexing: , Env: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(),ex);
      addBadRequest(pRequest);
      addSeriousError(new RoutingIndexException(ex));
    } catch (RoutingCommandException ex) 
    {
      // Malformed or incomplete commands are only warnings: the request is marked bad but no
      // serious error is added, so only the bad-request limit applies to them.
      getLogger().logWarning("Bad index command encountered during indexing: Env: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(),ex);
      addBadRequest(pRequest);
      event.setRequestException(new RoutingIndexException(ex));
    } catch (IncompleteCommandException ex) 
    {
      getLogger().logWarning("Bad index command encountered during indexing: Env: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(),ex);
      addBadRequest(pRequest);
      event.setRequestException(new RoutingIndexException(ex));
    } catch (Exception ex) 
    {
      getLogger().logError("Serious error encountered during indexing: " + getSearchEnvironment().getEnvName() + ", msg: " + ex.getMessage(), ex);
      RoutingIndexException rex = new RoutingIndexException(ex);
      addBadRequest(pRequest);
      addSeriousError(rex);
      event.setSeriousError(rex);
    } finally
    {
      mRoutingIndexingEventService.fireIndexingEvent(event);
      if (getLogger().isLoggingDebug() && !mKeepRunning) 
        getLogger().logDebug("Done indexing in thread, env: " +  getSearchEnvironment().getEnvName());

      if (tooManyFailures()) 
        stopIndexing();
      setIndexing(false);
    }
    return response;
  }

  /**
   * Every fatal error adds a serious error. In cascade mode, a partition-full error instead
   * triggers handleFullPartition and keeps the request and response off the bad lists; in all
   * other cases the request, response and event are marked bad. A recorded fatal response makes
   * tooManyFailures stop the thread, so outside cascade mode a full partition ends indexing here.
   */
  private void handleResponseError(IndexingRequest pWork, SearchEngineResponse pResponse, RoutingIndexingEvent pEvent) throws RoutingIndexException
  {
    String msg;
    boolean markAsBad = true;
    if (pResponse.getError().isFatal()) 
    {
      msg = pResponse.getError().getDescription();
      if (msg.indexOf("The physical partition is full")!= -1)
      {
        LogicalPartitionPartitionMode mode = getLogicalPartition().getPartitionMode();
        if (mode.equals(LogicalPartitionPartitionMode.getCascade())) 
        {
          msg = "A partition has filled up for env " + getSearchEnvironment().getEnvName() + 
          ",  A new partition will be created. No data will be lost. The error is: " + msg;
          markAsBad = false;
          handleFullPartition(pWork);
        } else 
        {
          msg = "A partition has filled up. See defaultPhysicalPartitionCount in RoutingIndexService.properties for details on how to address this. The error is: " + msg;
        }
      }
      addSeriousError(new RoutingIndexException(msg));
    }
    if (markAsBad)
    {
      addBadRequest(pWork);
      addBadResponse(pResponse);
      pEvent.setBadResponse(true);
    }
  }

  /**
   * Checks the three lists in turn, each under its own lock and never two locks at once. A single
   * fatal bad response is enough; otherwise a list must exceed its limit, for example 10,001 bad
   * responses against the default 10,000.
   */
  @SuppressWarnings("unchecked")
  private boolean tooManyFailures()
  {
    boolean tooMany = false;
    synchronized(mBadResponses)
    {
      tooMany = mBadResponses.size() > mMaxBadResponses;
      for(Iterator it = mBadResponses.iterator(); !tooMany && it.hasNext();)
      {
        SearchEngineResponse resp = (SearchEngineResponse) it.next();
        if (resp.getError() != null && resp.getError().isFatal())
        {
          tooMany = true;
        }
      }
    }
    if (!tooMany)
    {
      synchronized(mBadRequests)
      {
        tooMany = mBadRequests.size() > mMaxBadRequests;
      }
    }
    if (!tooMany)
    {
      synchronized(mSeriousErrors)
      {
        tooMany = mSeriousErrors.size() > mMaxSeriousErrors;
      }
    }
    return tooMany;
  }
  
  public void setSearchEnvironment(SearchEnvironment pSearchEnvironment)
  {
    mSearchEnvironment = pSearchEnvironment;
  }
  
  public void setLogicalPartition(LogicalPartition pLogicalPartition)
  {
    mLogicalPartition = pLogicalPartition;
  }
  
  public SearchEnvironment getSearchEnvironment()
  {
    return mSearchEnvironment;
  }
  
  public LogicalPartition getLogicalPartition()
  {
    return mLogicalPartition;
  }
  
  public PhysicalPartition getPhysicalPartition()
  {
    return mPhysicalPartition;
  }

  public void setPhysicalPartition(PhysicalPartition pPhysicalPartition)
  {
    mPhysicalPartition = pPhysicalPartition;
  }

  public RoutingIndexService getRoutingIndexService()
  {
    return mRoutingIndexService;
  }

  public void setRoutingIndexService(RoutingIndexService pRoutingIndexService)
  {
    mRoutingIndexService = pRoutingIndexService;
  }

  public RoutingIndexingEventService getRoutingIndexingEventService()
  {
    return mRoutingIndexingEventService;
  }

  public void setRoutingIndexingEventService(RoutingIndexingEventService pRoutingIndexingEventService)
  {
    mRoutingIndexingEventService = pRoutingIndexingEventService;
  }

  public void setMaxBytesInQueue(long pMaxBytesInQueue)
  {
    mMaxBytesInQueue = pMaxBytesInQueue;
  }

  public long getMaxBytesInQueue()
  {
    return mMaxBytesInQueue;
  }

  public long getSleepTimeDuringOverloadMs()
  {
    return mSleepTimeDuringOverloadMs;
  }

  public void setSleepTimeDuringOverloadMs(long pSleepTimeDuringOverloadMs)
  {
    mSleepTimeDuringOverloadMs = pSleepTimeDuringOverloadMs;
  }
}

/*
 * Routes indexing requests from a logical partition to its physical partitions and sends them to
 * search engines, either directly, through per-partition IndexingThread queues, or as deferred
 * work written to disk, recording each request with the PhysicalPartitionManager.
 * estimateLogicalPartition backs up the modified partitions and computes a size and time estimate.
 * finishLogicalPartitionFromEstimate may then reindex into the recommended partition count, replay
 * deferred work on a bounded pool of DeferredWorkThreads and store an activity summary.
 * Synchronized maps keyed by physical partition id hold the deferred work processors and indexing
 * threads, and a shared cancel set is polled by every long loop.
 */
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.IndexingActivitySummary;
import atg.repository.search.routing.beans.IndexingCommandCount;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.deploy.BackupPhysicalPartition;
import atg.search.routing.command.deploy.BackupStatus;
import atg.search.routing.command.indexing.GeneratePhysicalPartitionGUID;
import atg.search.routing.command.indexing.IndexingLayer;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.IndexingRequestDeferredWork;
import atg.search.routing.command.indexing.IndexingResponse;
import atg.search.routing.command.indexing.IndexingType;
import atg.search.routing.command.indexing.RequestTagType;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.search.SearchResponse;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;

/**
 * <p>The RoutingIndexService manages the indexing process, which includes
 * sending batches of item content to SearchEngines via the
 * {@link SearchEngineService}.</p>
 */
public class RoutingIndexService
      extends GenericService {

   public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexService.java#2 $$Change: 651448 $";
   /**
    * Source of the repository operations, search engine service, partition manager and event
    * service used throughout; it must be set before any indexing or inspection call.
    */
   RoutingSystemService routingSystemService;

   //===================================================================
   // property: estimationEnabled
   //===================================================================
   private boolean mEstimationEnabled;

   //===================================================================
   // property: enableAuxiliaryDataErrorsSuppression
   //===================================================================
   private boolean mEnableAuxiliaryDataErrorsSuppression;
   
   //===================================================================
   // property: DefaultActivePhysicalPartitions
   //===================================================================
   private int mDefaultActivePhysicalPartitions;
   //===================================================================
   // property: DefaultActiveEstimationPhysicalPartitions
   //===================================================================
   private int mDefaultActiveEstimationPhysicalPartitions;
   
   /**
    * One lock object per physical partition id, created on demand by getPhysicalPartitionLockKey.
    * index() synchronizes on it, so two requests for the same partition are sent and deferred one
    * at a time. The map is a plain HashMap and is only touched inside that synchronized getter.
    */
   private Map<String, PhysicalPartitionLockKey> mPartitionLockKeys = new HashMap<String, PhysicalPartitionLockKey>();
   /**
    * Deferred work processors keyed by physical partition id. The presence of a key is what
    * hasDeferredWork reports, and that holds even when the value is null, as combineDeferredWork
    * sets it.
    */
   private Map mDeferredWorkWriters = Collections.synchronizedMap(new HashMap());
   /**
    * IndexingThread per physical partition id, created by the first asynchronous request for that
    * partition and removed by deleteIndexingThread once the partition is saved.
    */
   private Map mIndexingThreads  = Collections.synchronizedMap(new HashMap());

   //===================================================================
   // property: reindexing
   //===================================================================
   private boolean mReindexingEnabled;

   //===================================================================
   // property: asynchronousIndexingEnabled
   // default: false
   //===================================================================
   private boolean mAsynchronousIndexingEnabled;

   //===================================================================
   // property: sleepTimeDuringIndexingMs
   //===================================================================
   private long mSleepTimeDuringIndexingMs;

   /**
    * Estimation results keyed by the LogicalPartition object, written by estimateLogicalPartition
    * and read back through getLogicalPartitionEstimation.
    */
   private Map mLPEstimationMap = Collections.synchronizedMap(new HashMap());
   /**
    * Queue limit in bytes handed to each new IndexingThread when it is configured.
    */
   private long mMaxBytesPerThread;
   /**
    * Handed to each new IndexingThread as its sleep time during overload.
    */
   private long mSleepTimeDuringOverloadMs;

   //===================================================================
   // Canceling indexing
   //===================================================================
   private Set mCanceledIndexes = Collections.synchronizedSet(new HashSet());

   //===================================================================
   // property: configuration
   //===================================================================
   private Configuration mConfiguration;

   //===================================================================
   // property: New Error Recovery Enabled (allows use of the new method
   // for determining different fatal errors from non-fatal errors).
   //===================================================================
   private boolean mNewErrorRecoveryEnabled = false;
   
   //===================================================================
   //  Method: doStartService
   //===================================================================
   @Override
  public void doStartService() throws ServiceException {
      // Creates the deferred work root, under which combineDeferredWork places combined work, if
      // it does not exist yet; mkdir creates only the final path element.
      if (!getConfiguration().getDeferredWorkRoot().exists())
         getConfiguration().getDeferredWorkRoot().mkdir();
   }

   //===================================================================
   // Method: cancelIndex
   //===================================================================
   public void cancelIndex (SearchIndex pIndex)
         throws RoutingIndexException {
      // The set mixes SearchIndex, LogicalPartition and PhysicalPartition objects, so all three
      // isIndexCanceled overloads query it. The index and all of its logical partitions are marked
      // first, so loops polling those stop even for logical partitions that were not indexing.
      mCanceledIndexes.add(pIndex);
      Collection lps = pIndex.getLogicalPartitions();
      mCanceledIndexes.addAll(lps);
      for (Iterator iterator = lps.iterator(); iterator.hasNext();) {
         LogicalPartition logicalPartition = (LogicalPartition) iterator.next();
         // Only logical partitions currently in the indexing state are moved to canceled and
         // persisted, and only their physical partitions join the set; physical partitions of
         // paused or finished logical partitions stay uncanceled.
         if(logicalPartition.getIndexingState() == LogicalPartitionIndexingState.getIndexing()){
            logicalPartition.prepareInstanceForWrite();
            logicalPartition.setIndexingState(LogicalPartitionIndexingState.getCanceled());
            routingSystemService.updateLogicalPartition(logicalPartition);
            mCanceledIndexes.addAll(logicalPartition.getPhysicalPartitions());
         }
      }
   }

   //===================================================================
   // Method: uncancelIndex
   //===================================================================
   public void uncancelIndex (SearchIndex pIndex)
         throws RoutingIndexException {
      // Reverses cancelIndex, but every logical partition is put back into the indexing state and
      // persisted, whatever state it held before the cancel.
      mCanceledIndexes.remove(pIndex);
      Collection lps = pIndex.getLogicalPartitions();
      mCanceledIndexes.removeAll(lps);
      for (Iterator iterator = lps.iterator(); iterator.hasNext();) {
         LogicalPartition logicalPartition = (LogicalPartition) iterator.next();
         logicalPartition.prepareInstanceForWrite();
         logicalPartition.setIndexingState(LogicalPartitionIndexingState.getIndexing());
         routingSystemService.updateLogicalPartition(logicalPartition);
         mCanceledIndexes.removeAll(logicalPartition.getPhysicalPartitions());
      }
   }

   //===================================================================
   // Method: isIndexCanceled
   //===================================================================
   public boolean isIndexCanceled (SearchIndex pIndex)
   {
      // Membership test only. Cancel state is held in memory by this service and is cleared only
      // by uncancelIndex.
      return mCanceledIndexes.contains(pIndex);
   }
   
   //===================================================================
   // Method: isIndexCanceled
   //===================================================================
   public boolean isIndexCanceled (LogicalPartition pLP)
   {
      return mCanceledIndexes.contains(pLP);
   }

   //===================================================================
   // Method: isIndexCanceled
   //===================================================================
   public boolean isIndexCanceled (PhysicalPartition pPart)
   {
      return mCanceledIndexes.contains(pPart);
   }

   /**
    * Poll interval that waitForEndOfIndexing sleeps between checks while an IndexingThread is
    * still working.
    */
   public long getSleepTimeDuringIndexingMs() {
      return mSleepTimeDuringIndexingMs;
   }

   public void setSleepTimeDuringIndexingMs(long sleepTimeDuringIndexingMs) {
      mSleepTimeDuringIndexingMs = sleepTimeDuringIndexingMs;
   }

   /**
    * deferCommand compares this with the configured default partition count and with the default
    * active partition count; any mismatch makes non-live requests also be written as deferred
    * work.
    */
   public int getDefaultActiveEstimationPhysicalPartitions() {
      return mDefaultActiveEstimationPhysicalPartitions;
   }
   public void setDefaultActiveEstimationPhysicalPartitions(int defaultActiveEstimationPhysicalPartitions) {
      mDefaultActiveEstimationPhysicalPartitions = defaultActiveEstimationPhysicalPartitions;
   }


   /**
    * When true, non-live requests that are not marked synchronous go through a per-partition
    * IndexingThread instead of being sent on the calling thread.
    */
   public boolean isAsynchronousIndexingEnabled() {
      return mAsynchronousIndexingEnabled;
   }

   public void setAsynchronousIndexingEnabled(boolean asynchronousIndexingEnabled) {
      mAsynchronousIndexingEnabled = asynchronousIndexingEnabled;
   }

   /**
    * @return the enableAuxiliaryDataErrorsSuppression
    */
   public boolean isEnableAuxiliaryDataErrorsSuppression() {
      return mEnableAuxiliaryDataErrorsSuppression;
   }

   /**
    * @param pEnableAuxiliaryDataErrorsSuppression the enableAuxiliaryDataErrorsSuppression to set
    */
   public void setEnableAuxiliaryDataErrorsSuppression(
         boolean pEnableAuxiliaryDataErrorsSuppression) {
      mEnableAuxiliaryDataErrorsSuppression = pEnableAuxiliaryDataErrorsSuppression;
   }


   /**
    * Gates reindexing in optimizeLogicalPartition and prepareReindex, the active/deferred split in
    * reconfigureLogicalPartition, and the estimate lines of the close-out debug log.
    */
   public boolean isEstimationEnabled() {
      return mEstimationEnabled;
   }


   public void setEstimationEnabled(boolean estimationEnabled) {
      mEstimationEnabled = estimationEnabled;
   }

   /**
    * Caps how many DeferredWorkThreads processAllDeferredWork runs at once and how many new
    * partitions reconfigureLogicalPartition creates as active; deferCommand also compares it.
    */
   public int getDefaultActivePhysicalPartitions() {
      return mDefaultActivePhysicalPartitions;
   }

   public void setDefaultActivePhysicalPartitions(int defaultActivePhysicalPartitions) {
      mDefaultActivePhysicalPartitions = defaultActivePhysicalPartitions;
   }
   
   /**
    * Delegates to the routing system service on every call, so routingSystemService must be set
    * first.
    */
   private PhysicalPartitionManager getPhysicalPartitionManager() {
      return getRoutingSystemService().getPhysicalPartitionManager();
   }
   
   public RoutingSystemService getRoutingSystemService() {
      return routingSystemService;
   }

   public void setRoutingSystemService(RoutingSystemService routingSystemService) {
      this.routingSystemService = routingSystemService;
   }

   /**
    * Returns the search engine service of the routing system service.
    */
   public SearchEngineService getSearchEngineService() {
      return routingSystemService.getSearchEngineService();
   }
   
   
   /**
    * Inspects every physical partition of the logical partition one after another and merges the
    * per-partition responses through the request. Before a partition is queried, at least one of
    * its engines in the environment must be in the initialized state. If none is, the whole
    * inspection fails, so a single busy or stopped partition aborts the call.
    */
   public SearchResponse inspect(SearchEnvironment env,
         LogicalPartition logicalPartition, InspectRequest inspectRequest)
         throws RoutingInspectException {
      List<SearchResponse> responses = new ArrayList<SearchResponse>(logicalPartition.getPhysicalPartitionCount());
      List physicalParts = logicalPartition.getPhysicalPartitions();
      for (int i = 0, listSize = physicalParts.size(); i < listSize; i++) {
         PhysicalPartition part = (PhysicalPartition)physicalParts.get(i);
         Collection engines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(part, env);
         //Before we start inspection of the physical partition, confirm that it's possible
         boolean foundRunning = false;
         Iterator iterator = engines.iterator();
         while(!foundRunning && iterator.hasNext()){
            SearchEngine searchEngine = (SearchEngine) iterator.next();
            if(routingSystemService.getSearchEngineService().hasState(searchEngine, SearchEngineServerState.getInitialized()))
               foundRunning = true;
         }
         if(!foundRunning)
            throw new RoutingInspectException("No search engines available to service the request, or busy with indexing");
         // Delegates to the single-partition overload, which picks its own engine with getEngine;
         // the state check above does not fix which engine that is.
         responses.add(inspect(env, part, inspectRequest));
      }
      try {
         SearchResponse resp;
         // A logical partition with no physical partitions leaves the list empty and gets the
         // configuration error. Otherwise the request's merge produces the returned response, and
         // a MergeException becomes a RoutingInspectException.
         switch (responses.size()) {
         case 0:
            throw new RoutingInspectException("No engines responded. Verify the configuration for environment '" + env.getEnvName() + "'");

         case 1:
            resp = responses.get(0);
            break;

         default:
            break;
         }
         resp = inspectRequest.merge(responses);
         return resp;
      } catch (MergeException e) {
         throw new RoutingInspectException(e);
      }
   }

   /**
    * Serializes the request to XML, sends it to one engine chosen by getEngine, which may create a
    * running engine when the partition has none, and lets the request parse the reply. All four
    * checked failure types are rewrapped as RoutingInspectException.
    */
   public SearchResponse inspect(SearchEnvironment env, PhysicalPartition physicalPartition, InspectRequest inspectRequest)
            throws RoutingInspectException {

      try {
         return (SearchResponse) inspectRequest.processResponse(
               getSearchEngineService().inspect(getEngine(env, physicalPartition), inspectRequest.toXML())
         );
      } catch (SearchEngineException e) {
         throw new RoutingInspectException(e);
      } catch (RoutingIndexException e) {
         throw new RoutingInspectException(e);
      } catch (IncompleteCommandException e) {
         throw new RoutingInspectException(e);
      } catch (RoutingCommandException e) {
         throw new RoutingInspectException(e);
      }
   }

   /**
    * Indexes one request. The request's layer decides whether the target is one hashed partition
    * or the partitions of the logical partition. For each target, under that partition's lock, the
    * request is sent unless the partition is deferred, then handed to deferCommand, which may also
    * write it to disk, and the partition manager is updated with the deferred marker. Responses
    * are chained through setNextResponse in partition order and the head is returned; an empty
    * target list returns null.
    */
   public IndexingResponse index(final SearchEnvironment env, LogicalPartition logicalPartition, SearchEngineRequest indexingRequest)
            throws RoutingIndexException {
      
      IndexingResponse firstResponse = null;
      IndexingResponse lastResponse = null;
      try {
         // The cast requires callers to pass an IndexingRequest; any other SearchEngineRequest
         // fails with ClassCastException.
         IndexingRequest requestImpl = (IndexingRequest)indexingRequest;
         //If LP layer - get all Physical Partitions
         List partitionsForIndexing = getPartitionsForIndexing(env, logicalPartition, requestImpl);
         for (int i = 0, listSize = partitionsForIndexing.size(); i < listSize; i++) {
            SearchEngineResponse response = null;
            PhysicalPartition physicalPart = (PhysicalPartition) partitionsForIndexing.get(i);
            // Locking the per-id key rather than the partition bean keeps requests for the same
            // partition id ordered even when different bean instances are passed.
            synchronized (getPhysicalPartitionLockKey(physicalPart.getId())) {
               boolean isDeferred = physicalPart.isDeferred();
               if (!isDeferred) {
                  response = sendIndexingWork(env, logicalPartition, physicalPart, requestImpl);
               }
               SearchEngineResponse deferredResponse = deferCommand(env, physicalPart, requestImpl);
               getPhysicalPartitionManager().updateWithLastResponse(env, logicalPartition, physicalPart, requestImpl, deferredResponse);
               if (firstResponse == null){
                  // For a deferred first partition nothing was sent, so the marker returned by
                  // deferCommand is the response that gets processed.
                  if (isDeferred) { response = deferredResponse; }
                  firstResponse = (IndexingResponse)indexingRequest.processResponse(response);
                  lastResponse = firstResponse;
               } else {
                  IndexingResponse nextResponse = (IndexingResponse)indexingRequest.processResponse(response);
                  lastResponse.setNextResponse(nextResponse);
                  lastResponse = nextResponse;
               }
            }
         }
         return firstResponse;
      } catch (RoutingCommandException e) {
         throw new RoutingIndexException(e);
      } catch (SearchEngineException e) {
         throw new RoutingIndexException(e);
      } catch (IncompleteCommandException e) {
         throw new RoutingIndexException(e);
      }
   }

   /**
    * Sends a request again through the full index path, so routing, locking, deferral and
    * partition-manager bookkeeping apply exactly as on the first attempt.
    */
   protected void reprocessIndexCommand(SearchEnvironment env, LogicalPartition logicalPartition, SearchEngineRequest indexingRequest) throws RoutingIndexException {
      index(env, logicalPartition, indexingRequest);
   }

   /**
    * Synchronized on the service, so two threads asking for the same new id get the same key
    * object. Keys are never removed, so the map grows with every partition id seen.
    */
   protected synchronized PhysicalPartitionLockKey getPhysicalPartitionLockKey(String pPhysicalPart){
      PhysicalPartitionLockKey key = mPartitionLockKeys.get(pPhysicalPart);
      if(key == null){
         key = new PhysicalPartitionLockKey(pPhysicalPart);
         mPartitionLockKeys.put(pPhysicalPart, key);
      }
      return key;
   }

   /**
    * Sends one request to engines and records the result with the partition manager. In a live
    * environment the request goes to every engine returned by getEngines, which requires at least
    * the environment's multiplicity. Before that, the content GUID is prepared on all engines and
    * the backups are shifted. Other environments use a single engine from getEngine. Only the
    * first engine's response is returned and recorded.
    */
   SearchEngineResponse doSendAndReceive(SearchEnvironment env,
         LogicalPartition logicalPartition, PhysicalPartition physicalPart,
         IndexingRequest command) throws RoutingIndexException,
                  SearchEngineException, IncompleteCommandException, RoutingCommandException {
      SearchEngineResponse response = null;
      if(env.getEnvType() == SearchEnvironmentEnvType.getLive()) {
         List<SearchEngine> engs = getEngines(env, physicalPart);
         preparePhysicalPartitions(physicalPart, engs);
         int numResponses = 0;
         for (int i = 0, numEngines = engs.size(); i < numEngines; i++) {
            SearchEngine eng = engs.get(i);

            // Log when an engine that is not running is about to be used.
            if (eng.getServerState() != SearchEngineServerState.getInitialized()) {
               logError("Non-running engine about to be used");
            }

            try {
               SearchEngineResponse tempResponse = sendCommand(eng, command);
               if (response == null) response = tempResponse;
               numResponses++;
               // When the kept first response carries an error, the loop stops at once, so the
               // remaining engines never receive this command. The errored response is still
               // recorded and returned.
               if (response != null && response.getError() != null) {
                  if (numResponses == 1) {
                     // If the response has an error, give up
                     break;
                  } else {
                     throw new SearchEngineException(response.getError().getDescription(), SearchEngineException.Category.BAD_ENGINE_RESPONSE);
                  }
               }
            }
            
            catch (SearchEngineException e) {
               // With new error recovery off, which is the field's initial value, any engine
               // failure ends the whole call.
               if (!mNewErrorRecoveryEnabled) {
                   // Just throw the exception.
                   throw e;
               }
               
               // Error recovery: remove the failing engine from the system
               // and carry on with the remaining engines.
               if (e.getCategory() == SearchEngineException.Category.PRE_TRANSMISSION_FAILURE) {
                   // PRE TRANSMISSION FAILURE: the engine was already dead.
                   logWarning("Indexing error due to already-dead engine (" + eng.getId() + 
                           " on " + eng.getHostname() + ").  Engine will be marked as stopped.");
                       
                   // The engine is removed from the routing system before the loop moves on; a
                   // failed removal is only logged, and the loop still continues.
                   try {
                       routingSystemService.removeSearchEngine(eng);
                   } catch (RoutingRepositoryException e1) {
                       // Log the error and continue with the next engine
                       logWarning(
                           "Engine (" + eng.getId() + " on " + eng.getHostname() +
                           ") could not be deleted.");
                   }
               } else {
                   // POST TRANSMISSION FAILURE: once another engine has
                   // responded, remove this one and go on; otherwise the
                   // exception goes to the caller.
                   if ( numResponses > 0 ) {
                       // Example: with three engines, if the first answers and the second fails
                       // after transmission, the second is removed and the third still receives
                       // the command; if the first fails this way, the call throws.
                       try {
                           routingSystemService.removeSearchEngine(eng);
                       } catch (RoutingRepositoryException e1) {
                           logWarning(
                               "Engine (" + eng.getId() + " on " + eng.getHostname() +
                               ") could not be deleted.");
                       }
                   } else {
                       // Return exception to the caller
                       throw e;
                   }
               }
            }
         }
         // In the live path the response can be null, for example when every engine failed before
         // transmission and was removed. It is then returned without updating the partition
         // manager.
         if(response != null){
            preProcessResponse(env, logicalPartition, physicalPart, command, response);
         }
         return response;

      }
      else {
         // Non-live environments use exactly one engine, which getEngine may create. Its response
         // is recorded even if it carries an error.
         SearchEngine eng = getEngine(env, physicalPart);
         preparePhysicalPartition(physicalPart, eng);
         response = sendCommand(eng, command);
         preProcessResponse(env, logicalPartition, physicalPart, command, response);
         return response;
      }
   }

   /**
    * Replays the deferred work stored for one physical partition. Commands are read from its
    * processor until it returns null or the logical partition is canceled, and each is sent
    * through sendIndexingWork. Each failure fires an indexing event and is recorded in the
    * returned result. When the partition never had a processor or is itself canceled, the result
    * is returned untouched.
    */
   private DeferredWorkResult processDeferredWork(SearchEnvironment env, LogicalPartition logicalPartition, PhysicalPartition physicalPartition) {
      DeferredWorkResult result = new DeferredWorkResult();
      DeferredWorkProcessor processor;
      if (hasDeferredWork(physicalPartition) && !isIndexCanceled(physicalPartition)) {
         if (isLoggingDebug()) logDebug("Processing deferred work...");
         int numCommands = 0;
         int currentIndexingExceptions;
         int maxIndexingExceptions = 10;
         currentIndexingExceptions = 0;
         processor = getDeferredWorkProcessor(physicalPartition);
         // A non-null starting value keeps the do-while running if the very first get fails, since
         // the loop condition tests nextCommand. After a read failure, nextCommand still holds the
         // previous command, and that is what the event reports.
         Object nextCommand = new IndexingRequestDeferredWork(null);
         do {
            try {
               nextCommand = processor.get();
               if (nextCommand != null) {
                  sendIndexingWork(env, logicalPartition, physicalPartition, (IndexingRequest) nextCommand);
                  numCommands++;
               }
            }catch(DeferredWorkException e){
               // An entry that cannot be read fires an event and is skipped. The skip is retried
               // up to maxIndexingExceptions times; after that the result is aborted.
               boolean isGood = false;
               Exception lastException = e;
               int skipFailures = 0;
               do{
                  try {
                     RoutingIndexingEvent event = new RoutingIndexingEvent();
                     event.setEnvironment(env);
                     event.setLogicalPartition(logicalPartition);
                     event.setRequest((IndexingRequest) nextCommand);
                     event.setSeriousError(new RoutingIndexException(e));
                     routingSystemService.getRoutingIndexingEventService().fireIndexingEvent(event);
                     result.addSkippedWork(processor.getCurrentWorkDescription(), lastException);
                     // The unreadable entry counts as handled only when skipCurrent succeeds. On
                     // an IOException the event, the skipped-work record and the skip are all
                     // repeated. Example: ten IOExceptions in a row set aborted and null
                     // nextCommand, which ends the outer loop.
                     processor.skipCurrent();
                     isGood = true;
                  } catch (IOException e1) {
                     lastException = e1;
                     if (++skipFailures >= maxIndexingExceptions) {
                        result.setAborted(true);
                        nextCommand = null;
                        isGood = true;
                     }
                  }
               } while(!isGood);
            }catch (RoutingIndexException e) {
               RoutingIndexingEvent event = new RoutingIndexingEvent();
               event.setEnvironment(env);
               event.setLogicalPartition(logicalPartition);
               event.setRequest((IndexingRequest) nextCommand);
               event.setSeriousError(new RoutingIndexException(e));
               routingSystemService.getRoutingIndexingEventService().fireIndexingEvent(event);
               // Failures are counted across the whole replay. The first ten are recorded plainly;
               // from the eleventh on, the result is also marked aborted while the loop carries on
               // reading.
               if ( currentIndexingExceptions++ < maxIndexingExceptions ) {
                  result.addIndexingFailure(processor.getCurrentWorkDescription(), (IndexingRequest)nextCommand, e);
               } else {
                  result.setAborted(true);
                  result.addIndexingFailure(processor.getCurrentWorkDescription(), (IndexingRequest)nextCommand, e);
               }
            } catch (SearchEngineException e){
               // Engine, incomplete-command and command errors are recorded as failures without
               // counting toward the abort limit.
               recordDeferredFailure(env, logicalPartition, result, processor, (IndexingRequest) nextCommand, new RoutingIndexException(e));
            } catch (IncompleteCommandException e) {
               recordDeferredFailure(env, logicalPartition, result, processor, (IndexingRequest) nextCommand, new RoutingIndexException(e));
            } catch (RoutingCommandException e) {
               recordDeferredFailure(env, logicalPartition, result, processor, (IndexingRequest) nextCommand, new RoutingIndexException(e));
            }
         } while (nextCommand != null && !isIndexCanceled(logicalPartition));
         // Only commands that were sent without an exception are counted.
         result.setNumCommands(numCommands);
      }
      return result;
   }

   /**
    * Fires an indexing event for the failed request and adds the failure, with the processor's
    * current work description, to the result.
    */
   private void recordDeferredFailure(SearchEnvironment env, LogicalPartition logicalPartition, DeferredWorkResult result,
         DeferredWorkProcessor processor, IndexingRequest request, RoutingIndexException e) {
      RoutingIndexingEvent event = new RoutingIndexingEvent();
      event.setEnvironment(env);
      event.setLogicalPartition(logicalPartition);
      event.setRequest(request);
      event.setSeriousError(e);
      routingSystemService.getRoutingIndexingEventService().fireIndexingEvent(event);
      result.addIndexingFailure(processor.getCurrentWorkDescription(), request, e);
   }

   //Helper Methods

   protected List<PhysicalPartition> getPartitionsForIndexing(SearchEnvironment searchEnv,
         LogicalPartition logicalPartition, IndexingRequest indexingRequest)
         throws RoutingIndexException {
      List partitionsForIndexing;
      // Physical-layer requests target the single partition that the partition manager picks for
      // the request's long hash.
      if(indexingRequest.getIndexingLayer() == IndexingLayer.PHYSICAL) {
         PhysicalPartition physicalPart = getPhysicalPartition(searchEnv, logicalPartition, indexingRequest.getLongHash());
         partitionsForIndexing = new ArrayList<PhysicalPartition>();
         partitionsForIndexing.add(physicalPart);
      }
      else if(indexingRequest.getIndexingLayer() == IndexingLayer.LOGICAL){
         // Logical-layer requests first let the partition manager prepare the logical partition; a
         // repository failure there aborts routing.
         try {
            getPhysicalPartitionManager().prepareLogicalPartition(searchEnv, logicalPartition);
         } catch (RoutingRepositoryException e) {
            throw new RoutingIndexException(e);
         }
         // FAQ compact and normalize requests go only to partitions that have indexed items,
         // recorded or deferred PRE work, deferred CONTENT work, or deferred rank configs, so
         // empty partitions are skipped. Other logical requests go to every physical partition,
         // using the partition's own list rather than a copy.
         if (indexingRequest.getRequestEnum() == RequestTagType.FAQ_COMPACT || 
               indexingRequest.getRequestEnum() == RequestTagType.FAQ_NORMALIZE) {
            List allparts = logicalPartition.getPhysicalPartitions();
            partitionsForIndexing = new ArrayList<PhysicalPartition>();
            for (Iterator i = allparts.iterator(); i.hasNext();) {
               PhysicalPartition part = (PhysicalPartition) i.next();
               PhysicalPartitionSummary pps = getPhysicalPartitionManager().getCurrentSummary(part);
               if (pps.getItemsIndexed() > 0 || pps.getIndexingTypeFrequency(IndexingType.PRE) > 0 || 
                     pps.getDeferredIndexingTypeFrequency(IndexingType.PRE) > 0 || pps.getDeferredIndexingTypeFrequency(IndexingType.CONTENT) > 0 || 
                     pps.getDeferredRankConfigsCount() > 0) {
                  partitionsForIndexing.add(part);
               }
            }
         } else {
            partitionsForIndexing = logicalPartition.getPhysicalPartitions();
         }
      }
      else throw new RoutingIndexException("Unknown Indexing Layer: " + indexingRequest.getIndexingLayer());
      return partitionsForIndexing;
   }

   /**
    * Records the engine response with the partition manager, the same call that index() makes for
    * deferred markers.
    */
   private void preProcessResponse(SearchEnvironment env, LogicalPartition logicalPartition, PhysicalPartition physicalPart, IndexingRequest request, SearchEngineResponse response) {
      getPhysicalPartitionManager().updateWithLastResponse(env, logicalPartition, physicalPart, request, response);    
   }

   /**
    * Single-engine variant. If the partition is flagged as needing a content GUID, the engine is
    * asked to generate one; the GUID is stored on the partition, the flag cleared and the
    * partition persisted. updatePhysicalPartitionAfterBackup sets the flag again after each
    * backup.
    */
   void preparePhysicalPartition(PhysicalPartition physicalPart, SearchEngine engine) throws RoutingIndexException, RoutingCommandException, SearchEngineException, IncompleteCommandException{
      if(physicalPart.isNeedsContentGuid()){
         GeneratePhysicalPartitionGUID genguid = new GeneratePhysicalPartitionGUID();
         SearchEngineResponse response = sendCommand(engine, genguid);
         GeneratePhysicalPartitionGUID.Response guid = 
               (GeneratePhysicalPartitionGUID.Response)genguid.processResponse(response);
         physicalPart.setContentGuid(guid.getGuid());
         physicalPart.setNeedsContentGuid(false);
         routingSystemService.updatePhysicalPartition(physicalPart);
      }
   }

   /**
    * Live variant. The first engine generates the GUID and the routing system stores it. Every
    * other engine is sent a GUID command carrying that existing value, so all replicas share one
    * content GUID. Responses from the other engines are not checked.
    */
   void preparePhysicalPartitions(
         PhysicalPartition physicalPart, List<SearchEngine> engines)
   throws RoutingIndexException, RoutingCommandException,
      SearchEngineException, IncompleteCommandException {
      if (physicalPart.isNeedsContentGuid()) {
         GeneratePhysicalPartitionGUID genguid = new GeneratePhysicalPartitionGUID();
         SearchEngine engine = engines.get(0);
         SearchEngineResponse response = sendCommand(engine, genguid);
         GeneratePhysicalPartitionGUID.Response guid = (GeneratePhysicalPartitionGUID.Response) genguid
               .processResponse(response);
         try {
            routingSystemService.updatePhysicalPartitionGuid(physicalPart, guid);
         } catch (RoutingRepositoryException e) {
            throw new RoutingIndexException(e);
         }
         if (engines.size() > 1) {
            GeneratePhysicalPartitionGUID setguid = new GeneratePhysicalPartitionGUID();
            setguid.setExistingGUID(guid.getGuid());
            for (int i = 1; i < engines.size(); i++) {
               sendCommand(engines.get(i), setguid);
            }
         }
      }
      // Runs for every live send, whether or not a GUID was needed, so the current backup is moved
      // to the old fields before the partition changes. After the first shift the backup ideamap
      // is none, and later calls do nothing.
      shiftBackupsForLivePartition(physicalPart);
   }
   
   /**
    * Moves the current backup information of the physical partition from the
    * "backup"-level fields into the "backupOld"-level fields, and deletes the
    * files of the backup that was previously held in the "backupOld" fields.
    * Nothing is done if the partition has no current backup.
    *
    * @param physicalPart the physical partition whose backups are shifted
    * @throws RoutingIndexException
    */
   private void shiftBackupsForLivePartition(PhysicalPartition physicalPart) throws RoutingIndexException{
      // Example: backupIdeamap A with backupIdeamapOld B becomes backupIdeamapOld A and
      // backupIdeamap none, and file B is deleted after the partition is persisted. The storage
      // pair shifts the same way, but only when a current backup storage exists.
      final String NONE = "none";
      if(!NONE.equals(physicalPart.getBackupIdeamap()) && physicalPart.getBackupIdeamap()!=null) {
         if (isLoggingDebug())
            logDebug("shiftBackupsForLivePartition: Invalidating current backup of partition: "+
                     physicalPart.getId());

         // Used to track files no longer needed after this update
         String ideamapToDelete = null;
         String storageToDelete = null;

         physicalPart.prepareInstanceForWrite();

         // Schedule the ideamap file from the previous backup to be deleted
         if(!NONE.equals(physicalPart.getBackupIdeamapOld()) && physicalPart.getBackupIdeamapOld()!=null) {
            ideamapToDelete = physicalPart.getBackupIdeamapOld();
         }
         physicalPart.setBackupIdeamapOld( physicalPart.getBackupIdeamap() );
         physicalPart.setBackupTimeOld( physicalPart.getBackupTime() );
         physicalPart.setBackupIdeamap( NONE );
         physicalPart.setBackupTime( null );
         if(!NONE.equals(physicalPart.getBackupStorage()) && physicalPart.getBackupStorage()!=null) {
            // Schedule the storage file from the previous backup to be deleted
            if(!NONE.equals(physicalPart.getBackupStorageOld()) && physicalPart.getBackupStorageOld()!=null) {
               storageToDelete = physicalPart.getBackupStorageOld();
            }
            physicalPart.setBackupStorageOld( physicalPart.getBackupStorage() );
            physicalPart.setBackupStorage( NONE );
         }
         // The file names to delete were captured before their fields were overwritten. Deletion
         // waits until the repository holds the new values.
         routingSystemService.updatePhysicalPartition(physicalPart);

         if(ideamapToDelete!=null) {
            routingSystemService.deletePhysicalPartitionFile(ideamapToDelete);
         }

         if(storageToDelete!=null) {
            routingSystemService.deletePhysicalPartitionFile(storageToDelete);
         }
      }
   }

   /**
    * Wraps the partition manager's hash-based choice, turning repository errors into
    * RoutingIndexException.
    */
   private PhysicalPartition getPhysicalPartition(SearchEnvironment env,
         LogicalPartition logicalPartition, long requestHash)
         throws RoutingIndexException {
      try {
         return getPhysicalPartitionManager().getPhysicalPartitionForIndexing(env, logicalPartition, requestHash);
      } catch (RoutingRepositoryException e) {
         throw new RoutingIndexException(e);
      }
   }


   /**
    * Wraps the request XML in an IndexCommand element and sends it through the search engine
    * service. The debug log shows both the sent text and the decoded reply.
    */
   SearchEngineResponse sendCommand(SearchEngine eng,
         IndexingRequest indexingCommand)
         throws SearchEngineException, IncompleteCommandException 
   {
      SearchEngineService ses = routingSystemService.getSearchEngineService();
      StringBuilder buf = new StringBuilder();
      buf.append("<IndexCommand>").append(indexingCommand.toXML()).append("</IndexCommand>");
      SearchEngineResponse resp = ses.index(eng, buf.toString());
      if (isLoggingDebug()) logDebug("Sending index command for engine " + eng.getId() + "\n" + buf.toString() + "\n" + resp.getXmlResponseDecoded());
      return resp;
   }

   /**
    * Chooses one engine for the partition in the environment. With none, a system message is added
    * and a running engine is created. With exactly one, that engine is used. With several in a
    * live environment, the first initialized one is returned, falling back to the first in the
    * list; with several elsewhere, the first is returned regardless of state.
    */
   SearchEngine getEngine(SearchEnvironment env, PhysicalPartition physicalPartition)
         throws RoutingIndexException {
      List<SearchEngine> engines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(physicalPartition, env);
      int numEngines = engines.size();
      SearchEngine engine;
      if (numEngines == 0) {
         routingSystemService.addSystemMessage(
                  new RoutingSystemMessage("Adding a SearchEngine for physical partition " + physicalPartition.getId() + 
                           " so that it can be used for indexing/inspecting.")
         );
         try {
            engine = routingSystemService.createRunningSearchEngine(env, physicalPartition);
         } catch (RoutingRepositoryException e) {
            throw new RoutingIndexException(e);
         } catch (RoutingResourceException e) {
            throw new RoutingIndexException(e);
         } catch (SearchEngineException e) {
            throw new RoutingIndexException(e);
         }
      }
      else if (numEngines == 1 || env.getEnvType() == SearchEnvironmentEnvType.getLive()) {
         if (numEngines == 1){
            engine = engines.iterator().next();
         }
         else {
            engine = engines.iterator().next();
            for (SearchEngine runningEngine : engines) {
               if (runningEngine.getServerState() == SearchEngineServerState.getInitialized()){
                  return runningEngine;
               }
            }
         }
      }
      else {
         return engines.get(0);
      }
      return engine;
   }

   /**
    * Returns every engine for the partition, but only in a live environment and only when there
    * are at least as many as the environment's multiplicity. Example: multiplicity 2 with one
    * engine throws. Non-live environments always throw.
    */
   List<SearchEngine> getEngines(SearchEnvironment env, PhysicalPartition physicalPartition)
   throws RoutingIndexException {
      if (env.getEnvType() == SearchEnvironmentEnvType.getLive()) {
         List<SearchEngine> engines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(physicalPartition, env);
         int numEngines = engines.size();
         if ((numEngines == 0) || (numEngines < env.getMultiplicity())) {
            // Not enough engines for the multiplicity of the environment
            throw new RoutingIndexException("Live indexing environment " + env.getEnvName() + " has " + numEngines + " engines.  Multiplicity requires " + env.getMultiplicity());
         }
         return engines;
      } else {
         throw new RoutingIndexException("Multiple engines are only supported for live indexing environments");
      }
   }

   /**
    * Writes the request to the partition's deferred work on disk only in a non-live environment,
    * and only when reindexing is enabled or the default active estimation count differs from the
    * configured default partition count or from the default active count. Written or not, it
    * always returns a new response marked deferred for the partition, which callers pass to the
    * partition manager.
    */
   private SearchEngineResponse deferCommand(SearchEnvironment pEnv, PhysicalPartition physicalPartition,
         IndexingRequest indexingCommand)
         throws RoutingIndexException {
      if (pEnv.getEnvType() != SearchEnvironmentEnvType.getLive() &&
               (isReindexingEnabled() || ( 
               ((getDefaultActiveEstimationPhysicalPartitions() != 
               getConfiguration().getDefaultPhysicalPartitionCount())) ||
               (getDefaultActiveEstimationPhysicalPartitions() != 
                         getDefaultActivePhysicalPartitions()) 
               
               ))) {
         try {
            DeferredWorkProcessor processor = getDeferredWorkProcessor(physicalPartition);
            processor.put(indexingCommand);
         } catch (IOException e) {
            throw new RoutingIndexException(e);
         } catch (IncompleteCommandException e) {
            throw new RoutingIndexException(e);
         }
      }
      SearchEngineResponse response = new SearchEngineResponse();
      response.setPhysicalPartitionId(physicalPartition.getId());
      response.setDeferred(true);
      return response;
   }
   
   /**
    * Deferred work is kept on disk at the path the partition supplies.
    */
   DeferredWorkProcessor createDeferredWorkProcessor(PhysicalPartition pPhysicalPartition) {
      return new DeferredWorkDiskProcessor(pPhysicalPartition.getDeferredWorkPath());
   }

   /**
    * Creates and caches a processor the first time a partition id is seen. After
    * combineDeferredWork maps an id to null, the next call creates a fresh processor for that id.
    */
   DeferredWorkProcessor getDeferredWorkProcessor(PhysicalPartition physicalPartition) {
      DeferredWorkProcessor processor = (DeferredWorkProcessor) mDeferredWorkWriters.get(physicalPartition.getId());
      if(processor == null){
         processor = createDeferredWorkProcessor(physicalPartition);
         mDeferredWorkWriters.put(physicalPartition.getId(), processor);
      }
      return processor;
   }

   /**
    * True once a processor has been created or mapped for the id, even when the mapped value is
    * null. Deferred work replay relies on this rather than on what is on disk.
    */
   boolean hasDeferredWork(PhysicalPartition physicalPartition) {
      return mDeferredWorkWriters.containsKey(physicalPartition.getId());
   }

   /**
    * Deletes the partition's deferred work on disk and drops the cached processor. When no
    * processor is cached, a temporary one for the same path is created only to delete work left on
    * disk.
    */
   void deleteDeferredWorkProcessor(PhysicalPartition physicalPartition) {
      // Nothing is deleted for a partition that has already been removed
      if (!physicalPartition.isRemoved()) {
         DeferredWorkProcessor processor = (DeferredWorkProcessor) mDeferredWorkWriters.get(physicalPartition.getId());
         if(processor != null){
            processor.deleteWork();
            mDeferredWorkWriters.remove(physicalPartition.getId());
         }
         else{
            createDeferredWorkProcessor(physicalPartition).deleteWork();
         }
      }
   }

   /**
    * Chooses the send path. Asynchronous indexing must be enabled, and the request must be
    * non-live and not marked synchronous, to use the partition's IndexingThread. The first such
    * request creates, registers and starts the thread and is sent through it directly; later ones
    * are queued with addWork. Everything else is sent and waited for through doSendAndReceive.
    */
   private SearchEngineResponse sendIndexingWork(SearchEnvironment env,
         LogicalPartition logicalPartition, PhysicalPartition physicalPartition,
         IndexingRequest request) throws RoutingIndexException,
         SearchEngineException, IncompleteCommandException, RoutingCommandException {
      if (env.getEnvType() != SearchEnvironmentEnvType.getLive() &&
          isAsynchronousIndexingEnabled() &&
           !request.isSynchronous()) {
         IndexingThread t = getIndexingThread(physicalPartition);
         if(t == null){
            t = new IndexingThread();
            t.setLogger(this);
            saveIndexingThread(t, env, logicalPartition, physicalPartition);
            return t.doSendAndHandleErrors(request);
         }
         else{
            return t.addWork(request);
         }
      }
      else{
         return doSendAndReceive(env, logicalPartition, physicalPartition, request);
      }
   }

   private IndexingThread getIndexingThread(
         PhysicalPartition physicalPartition)
   {
      return (IndexingThread) mIndexingThreads.get(physicalPartition.getId());
   }

   /**
    * Asks a running thread to stop before removing its map entry, and returns the removed thread
    * or null.
    */
   private IndexingThread deleteIndexingThread(
         PhysicalPartition physicalPartition)
   {
      IndexingThread t = getIndexingThread(physicalPartition);
      if(t != null && t.isAlive())
         t.stopIndexing();
      return (IndexingThread) mIndexingThreads.remove(physicalPartition.getId());
   }

   /**
    * Configures the thread with this service's engine service, event service and queue limits,
    * then registers it under the partition id before starting it. A later request therefore finds
    * the thread and queues work instead of creating another.
    */
   private IndexingThread saveIndexingThread(IndexingThread t, SearchEnvironment env, LogicalPartition logicalPartition,
            PhysicalPartition physicalPartition) {
      t.setSearchEngineService(getSearchEngineService());
      t.setSearchEnvironment(env);
      t.setLogicalPartition(logicalPartition);
      t.setPhysicalPartition(physicalPartition);
      t.setRoutingIndexService(this);
      t.setRoutingIndexingEventService(getRoutingSystemService().getRoutingIndexingEventService());
      t.setMaxBytesInQueue(getMaxBytesPerThread());
      t.setSleepTimeDuringOverloadMs(getSleepTimeDuringOverloadMs());
      mIndexingThreads.put(physicalPartition.getId(), t);
      t.start();
      return t;
   }

   /**
    * Completes a logical partition after estimation. An optional reindex and save run first, then
    * the deferred work replay; then the finished state is persisted and every partition's deferred
    * work is deleted. Sizes and counts are summed from current summaries into the result and into
    * a new IndexingActivitySummary, which holds one command count per request tag.
    */
   SaveLogicalPartitionResult closeOutLogicalPartition(SearchEnvironment env,
         LogicalPartition logicalPartition,
         LogicalPartitionEstimationResult estimation)
         throws RoutingIndexException
   {
      if (isLoggingDebug()) {
         logDebug(estimation.toString());
      }
      long elapsed;
      long start = System.currentTimeMillis();
      SaveLogicalPartitionResult result;
      result = optimizeLogicalPartition(env, logicalPartition, estimation);
      result = processAllDeferredWork(env, logicalPartition, result);
      logicalPartition.setIndexingState(LogicalPartitionIndexingState.getFinished());
      routingSystemService.updateLogicalPartition(logicalPartition);
      //All Work is complete at this point, so it is safe to destroy
      for (Iterator iterator = logicalPartition.getPhysicalPartitions().iterator(); iterator.hasNext();) {
         // Deferred work is deleted only after processAllDeferredWork has returned, because the
         // replay threads read it from disk.
         deleteDeferredWorkProcessor((PhysicalPartition) iterator.next());
      }
      elapsed = System.currentTimeMillis() - start;
      // Bytes become MB by integer division by 1048576. Example: 5,500,000 estimated bytes give 5
      // MB.
      long estimatedMB = estimation.getEstimatedRecommendedLogicalPartitionBytes()/1048576;
      List summaries = getPhysicalPartitionManager().getCurrentSummaries(env, logicalPartition);
      long totalSizeBytes = 0;
      long finalContentBytes = 0;
      long actualSpaceAllocatedBytes = 0;
      long actualMB;
      int items = 0;
      int itemsDeferred = 0;
      int errors = 0;
      for (int i = 0, listSize = summaries.size(); i < listSize; i++) {
         PhysicalPartitionSummary summary = (PhysicalPartitionSummary)summaries.get(i);
         totalSizeBytes += summary.getUsedSpaceBytes();
         finalContentBytes += summary.getFinalContentBytes();
         actualSpaceAllocatedBytes += summary.getSpaceAllocatedBytes();
         items += summary.getIndexingTypeFrequency(IndexingType.CONTENT);
         itemsDeferred += summary.getDeferredIndexingTypeFrequency(IndexingType.CONTENT);
         errors += summary.getProblematicRequests().size();
      }
      actualMB = totalSizeBytes/1048576;
      // Milliseconds become whole minutes, truncated. Example: 150,000 ms elapsed gives 2 actual
      // minutes, while the activity summary records 150 seconds.
      long estimatedMinutes = (long) (estimation.getEstimatedRecommendedRemainingIndexTimeMs()/(1000.0*60.0));
      long actualMinutes = (long) (elapsed/(1000.0*60.0));
      result.setEstimatedMB(estimatedMB);
      result.setActualMB(actualMB);
      result.setFinalContentBytes(finalContentBytes);
      result.setEstimatedMinutes(estimatedMinutes);
      result.setActualMinutes(actualMinutes);
      LogicalPartitionSummary lpSummary = logicalPartition.getIndexingSummary();
      try {
         IndexingActivitySummary summary = routingSystemService.createIndexingActivitySummary();
         List counts = new ArrayList();
         // Each index of the frequency array is a request tag ordinal, named through
         // RequestTagType.lookupTag. Each count is persisted before the list is set on the
         // summary.
         int[] cmdFreqs = lpSummary.getCommandFrequencyMap();
         for (int i = 0; i < cmdFreqs.length; i++) {
            IndexingCommandCount count = routingSystemService.createIndexingCommandCount();
            count.setName(RequestTagType.lookupTag(i).toString());
            count.setCount(cmdFreqs[i]);
            routingSystemService.updateIndexingCommandCount(count);
            counts.add(count);
         }
         summary.setCommandCounts(counts);
         summary.setDurationSeconds((int) Math.round(elapsed/1000.0));
         summary.setErrorCount(errors);
         summary.setEstimatedBytes(estimation.getEstimatedRecommendedLogicalPartitionBytes());
         summary.setActualBytes(totalSizeBytes);
         summary.setItemsSent(items);
         summary.setItemsDeferred(itemsDeferred);
         routingSystemService.updateIndexingActivitySummary(summary);
         logicalPartition.setActivitySummary(summary);
         // The logical partition is persisted a second time so that it references the new activity
         // summary.
         routingSystemService.updateLogicalPartition(logicalPartition);
      } catch (RoutingRepositoryException e) {
         throw new RoutingIndexException(e);
      }
      if (isLoggingDebug()) {
         DecimalFormat df = new DecimalFormat();
         df.setGroupingSize(3);
         df.setGroupingUsed(true);
         if (isEstimationEnabled()) {
            logDebug("Estimated LP size in MB   : " + estimatedMB);
         }
         logDebug("Actual MB                 : " + actualMB);
         if (isEstimationEnabled()) {
            logDebug("Estimated time in minutes : " + estimatedMinutes);
         }
         logDebug("Actual minutes            :" + ((actualMinutes < 1) ? " < 1 " : " " + actualMinutes));
         if (isEstimationEnabled()) {
            logDebug("Sample Percentage         : "
                  + Math.round(estimation.getSampleProportion() * 100) + " %");
         }
         if (isEstimationEnabled()) {
            logDebug("SampleContent Alloc Bytes : "
                  + df.format(estimation.getFinalContentBytes()));
         }
         logDebug("ActualContent Alloc Bytes : " + df.format(finalContentBytes));
         logDebug("Total Allocated Bytes     : " + df.format(actualSpaceAllocatedBytes)
               + " (" + (actualSpaceAllocatedBytes / 1048576) + " MB)");
         logDebug("Content Items             : " + df.format(items));
         logDebug("Avg Item Alloc Bytes      : " + Math.round((double)finalContentBytes / (double)items));
      }
      return result;
   }

   /**
    * Closes the partition's processor, creating one first if none is cached.
    */
   private void closeDeferredWorkProcessor(PhysicalPartition physicalPartition) {
      getDeferredWorkProcessor(physicalPartition).close();
   }

   /**
    * Replays deferred work after the active partitions are saved. Non-deferred partitions just
    * have their processors closed. Deferred partitions each get a DeferredWorkThread, at most
    * getDefaultActivePhysicalPartitions at a time, and the threads are polled once per second.
    * When a thread finishes without abort or cancel, its partition is made active, all completed
    * partitions are saved and the new save results are appended. Cancellation stops new starts and
    * ends the loop, but threads already running are not stopped here.
    */
   private SaveLogicalPartitionResult processAllDeferredWork(final SearchEnvironment env, final LogicalPartition logicalPartition, SaveLogicalPartitionResult result) throws RoutingIndexException {
      Collection physicalParts = logicalPartition.getPhysicalPartitions();
      long waitBetweenChecksMs = 1000;
      ArrayList activeThreads = new ArrayList();
      ArrayList deferredPartitions = new ArrayList();
      for (Iterator iterator = physicalParts.iterator(); (iterator.hasNext() && !isIndexCanceled(logicalPartition));) {
         PhysicalPartition physicalPartition = (PhysicalPartition) iterator.next();
         if(!physicalPartition.isDeferred()){
            closeDeferredWorkProcessor(physicalPartition);
         }
         else{
            deferredPartitions.add(physicalPartition);
         }
      }
      while ((!deferredPartitions.isEmpty() || !activeThreads.isEmpty()) && !isIndexCanceled(logicalPartition)) {
         // The index advances only when no thread slot is free. A started partition is removed
         // from the list, so the same index then holds the next one. Example: with a limit of 2
         // and partitions P1, P2, P3, P1 and P2 start and P3 waits for a later pass.
         for(int pi = 0; pi < deferredPartitions.size() && !isIndexCanceled(logicalPartition);){
            PhysicalPartition physicalPartition = (PhysicalPartition) deferredPartitions.get(pi);
            if (activeThreads.size() < getDefaultActivePhysicalPartitions()) {
               if (isLoggingDebug()) logDebug("Adding thread for deferred work processing; total active = " + (activeThreads.size() + 1));
               DeferredWorkThread t = new DeferredWorkThread();
               t.initialize(env, logicalPartition, physicalPartition);
               t.start();
               activeThreads.add(t);
               deferredPartitions.remove(physicalPartition);
            } else {
               pi++;
            }
         }
         // An interrupt only shortens the one-second wait; polling continues.
         try { Thread.sleep(waitBetweenChecksMs); } catch (InterruptedException e) { 
            
         }
         for (int ti = 0; ti < activeThreads.size();) {
            DeferredWorkThread dwt = (DeferredWorkThread)activeThreads.get(ti);
            if (!dwt.isAlive()) {
               DeferredWorkResult workResult = dwt.getWorkResult();
               // An aborted or canceled partition stays deferred and its save is skipped; only a
               // warning is logged.
               if(workResult.isAborted() || isIndexCanceled(logicalPartition)) 
                  logWarning("Deferred work aborted");
               else{
                  PhysicalPartition finishedPartition = dwt.getPhysicalPartition();
                  finishedPartition.prepareInstanceForWrite();
                  finishedPartition.setIndexingMode(PhysicalPartitionIndexingMode.getActive());
                  routingSystemService.updatePhysicalPartition(finishedPartition);
                  // saveCompletedPhysicalPartitions looks at every non-deferred modified partition
                  // of the logical partition, not just the one that finished.
                  Collection saveResults = saveCompletedPhysicalPartitions(env, logicalPartition).getPhysicalPartitionResults();
                  result.getPhysicalPartitionResults().addAll(saveResults);
                  closeDeferredWorkProcessor(finishedPartition);
               }
               activeThreads.remove(ti);
            } else {
               ti++;
            }
         }
      }
      return result;
   }

   
   /**
    * Reindexes only when estimation and reindexing are both enabled and the estimate recommends
    * it; every reindex failure is wrapped with the same message. A canceled logical partition
    * yields an empty result carrying only its id; otherwise the completed partitions are saved.
    */
   private SaveLogicalPartitionResult optimizeLogicalPartition(SearchEnvironment env,
         LogicalPartition logicalPartition,
         LogicalPartitionEstimationResult estimation)
         throws RoutingIndexException 
   {
      if (isEstimationEnabled() && 
               estimation.isReindexRecommended() && 
               isReindexingEnabled()) {
         if (isLoggingDebug()) {
            logDebug("Optimizing the physical index: using " + estimation.getRecommendedPhysicalPartitionCount() + " partitions");
         }
         try {
            int numCommands = reindex(env, logicalPartition, estimation);
            if (isLoggingDebug()) logDebug("Reindexed " + numCommands + " indexing commands");
         } catch (RoutingRepositoryException e) {
            throw new RoutingIndexException("Error reindexing", e);
         } catch (DeferredWorkException e) {
            throw new RoutingIndexException("Error reindexing", e);
         } catch (SearchEngineException e) {
            throw new RoutingIndexException("Error reindexing", e);
         } catch (IncompleteCommandException e) {
            throw new RoutingIndexException("Error reindexing", e);
         } catch (RoutingCommandException e) {
            throw new RoutingIndexException("Error reindexing", e);
         }
      }
      if(isIndexCanceled(logicalPartition)){
         SaveLogicalPartitionResult r = new SaveLogicalPartitionResult();
         r.setLogicalPartitionId(logicalPartition.getId());
         return r;
      }
      else{
         return saveCompletedPhysicalPartitions(env, logicalPartition);
      }
   }

   /**
    * With deferred commands in the estimate, the combined deferred work of the old partitions is
    * replayed into the new layout. Each command is routed again with getPartitionsForIndexing,
    * sent to active partitions and deferred for all. The combined store is closed and deleted in
    * the finally block, even on failure or cancel. With no deferred commands, unmodified
    * partitions whose content GUID equals the literal are deleted instead, and failures are only
    * logged. Returns the count of commands fully routed.
    */
   private int reindex(SearchEnvironment env, LogicalPartition logicalPartition,
         LogicalPartitionEstimationResult estimation) throws RoutingIndexException, RoutingRepositoryException, DeferredWorkException, SearchEngineException, IncompleteCommandException, RoutingCommandException {
      int numCommands = 0;
      if (estimation.getCommandsProcessed() > 0) {
         DeferredWorkProcessor combinedDwp = estimation.getCombinedDwp();
         if (combinedDwp == null) {
            // Without a combined processor from the estimate, prepareReindex builds one, and it
            // also deletes and recreates the partitions.
            combinedDwp = prepareReindex(env, logicalPartition, estimation);
         }
         if (combinedDwp != null) {
            try {
               IndexingRequest nextCommand = (IndexingRequest) combinedDwp.get();
               while (nextCommand != null && !isIndexCanceled(logicalPartition)) {
                  List partitionsForIndexing = getPartitionsForIndexing(env, logicalPartition, nextCommand);
                  for (int i = 0, listSize = partitionsForIndexing.size(); i < listSize && !isIndexCanceled(logicalPartition); i++) {
                     PhysicalPartition physicalPart = (PhysicalPartition)partitionsForIndexing.get(i);
                     if(!physicalPart.isDeferred()){
                        sendIndexingWork(env, logicalPartition, physicalPart, nextCommand);
                     }
                     SearchEngineResponse deferredResp = deferCommand(env, physicalPart, nextCommand);
                     getPhysicalPartitionManager().updateWithLastResponse(env, logicalPartition, physicalPart, nextCommand, deferredResp);
                  }
                  // On cancel the next command is not read, and the while test then ends the loop.
                  if(!isIndexCanceled(logicalPartition)){
                     numCommands++;
                     nextCommand = (IndexingRequest) combinedDwp.get();
                  }
               }
            } finally {
               combinedDwp.close();
               combinedDwp.deleteWork();
            }
         }
      } else {
         Collection partitionsForIndexing = logicalPartition.getPhysicalPartitions();
         for (Iterator iterator = partitionsForIndexing.iterator(); iterator.hasNext();) {
            PhysicalPartition physicalPartition = (PhysicalPartition) iterator.next();
            if(!physicalPartition.isModified() && 
                     physicalPartition.getContentGuid().equals("00000000-0000-0000-0000-000000000000")){
               try {
                  routingSystemService.deletePhysicalPartition(physicalPartition);
               } catch (RoutingRepositoryException e) {
                  logWarning("Error removing blank Physical Partition, " + e.getMessage());
               }
            }
         }
      }
      return numCommands;
   }

   /**
    * Combining deferred work must come before cleanLogicalPartition, because cleaning deletes the
    * old partitions whose processors are read. The logical partition is set to indexing and
    * persisted even when no reindex happens; null is then returned.
    */
   DeferredWorkProcessor prepareReindex(SearchEnvironment env,
         LogicalPartition logicalPartition,
         LogicalPartitionEstimationResult estimation)
         throws RoutingIndexException, RoutingRepositoryException {
      DeferredWorkProcessor combinedDwp = null;
      if (isEstimationEnabled() && 
               estimation.isReindexRecommended() &&  
               isReindexingEnabled()){
         List oldParts = logicalPartition.getPhysicalPartitions();
         // With no physical partitions there is nothing to combine, and the call fails before
         // anything is deleted.
         if(oldParts.size()==0)
            throw new RoutingIndexException("Unable to reindex into logical partition: "+logicalPartition.getId()+" because it has no physical partitions");
         combinedDwp = combineDeferredWork(logicalPartition);
         cleanLogicalPartition(env, logicalPartition);
         reconfigureLogicalPartition(logicalPartition, estimation);
      }
      logicalPartition.setIndexingState(LogicalPartitionIndexingState.getIndexing());
      getRoutingSystemService().updateLogicalPartition(logicalPartition);
      return combinedDwp;
   }

   private void reconfigureLogicalPartition(LogicalPartition logicalPartition,
            LogicalPartitionEstimationResult estimation)
            throws RoutingRepositoryException {
      int numActive = 0;
      // Adds the recommended number of new partitions. The post-increment compares the count
      // before adding, so with estimation enabled the first getDefaultActivePhysicalPartitions
      // partitions are active and the rest deferred. Example: 5 recommended with a limit of 2
      // gives 2 active and 3 deferred. With estimation disabled, all are active.
      for(int i = 0; i < estimation.getRecommendedPhysicalPartitionCount(); i++){
         if(isEstimationEnabled() && numActive++  >= getDefaultActivePhysicalPartitions())
            routingSystemService.extendLogicalPartition(logicalPartition, PhysicalPartitionIndexingMode.getDeferred());
         else
            routingSystemService.extendLogicalPartition(logicalPartition, PhysicalPartitionIndexingMode.getActive());
      }
      logicalPartition.setOriginalPhysicalPartitionCount(estimation.getRecommendedPhysicalPartitionCount());
      routingSystemService.updateLogicalPartition(logicalPartition);
   }

   private void cleanLogicalPartition(SearchEnvironment env,
            LogicalPartition logicalPartition) throws RoutingIndexException {
      List oldParts = logicalPartition.getPhysicalPartitions();
      int listSize = oldParts.size();
      StringBuilder errBuf = new StringBuilder();
      // Walks the partitions from the end, re-reading the partition list each time rather than
      // using the first snapshot. Each partition's engines in the environment are removed before
      // the partition itself is deleted. Delete errors are collected and thrown together after
      // every partition was tried.
      for(int i = listSize - 1; i >= 0; i--) {
         
         if(logicalPartition.getPhysicalPartitions().size() > 0) {
            PhysicalPartition physicalPartition = (PhysicalPartition)logicalPartition.getPhysicalPartitions().get(i);
            List<SearchEngine> engines = routingSystemService
                     .getSearchEnginesForPhysicalPartitionInEnv(physicalPartition, env);
            routingSystemService.removeSearchEngines(engines);
            try {
               routingSystemService.deletePhysicalPartition(physicalPartition);
            } catch (RoutingRepositoryException e) {
               // Do not quit here - Return errors to caller 
               errBuf.append(e.getMessage()).append(" ");
            }
         }
      }
      if ( errBuf.length() > 0 ) {
          throw new RoutingIndexException("Problems encountered during cleanup of logical partition " + 
                logicalPartition + ": " + errBuf.toString() );
      }
   }

   private DeferredWorkProcessor combineDeferredWork(LogicalPartition logicalPartition) {
      DeferredWorkProcessor combinedDwp = null;
      List oldParts = logicalPartition.getPhysicalPartitions();
      // Takes over the first old partition's processor and moves its store under the deferred work
      // root as _combined_ plus the logical partition id. The first id is then mapped to null, so
      // that partition gets a new processor if asked again. Work of every other old partition is
      // added to the combined one. Returns null when there are no partitions.
      if (!oldParts.isEmpty()) {
         PhysicalPartition firstOld = (PhysicalPartition) oldParts.get(0);
         combinedDwp = getDeferredWorkProcessor(firstOld);
         combinedDwp.move(getConfiguration().getDeferredWorkRoot().getAbsolutePath()
               + File.separator + "_combined_" + logicalPartition.getId());
         mDeferredWorkWriters.put(firstOld.getId(), null);
         int i = 1;
         for (int listSize = oldParts.size(); i < listSize; i++) {
            PhysicalPartition physicalPartition = (PhysicalPartition) oldParts.get(i);
            combinedDwp.addWork(getDeferredWorkProcessor(physicalPartition));
         }
      }
      return combinedDwp;
   }

   private LogicalPartitionEstimationResult calculateLogicalPartitionEstimation(SearchEnvironment env,
            LogicalPartition logicalPartition) {
      // Builds the size and time estimate from the current summaries of all partitions, where the
      // indexed (non-deferred) partitions form the sample. The sample's content bytes are scaled
      // up by the indexed share of partitions and the clean partition size is added. That total is
      // divided by an ideal partition size to get the recommended count, which overflowing
      // partitions and tiny samples override. A reindex is recommended whenever the count differs
      // from the current number of partitions.
      List summaries = getPhysicalPartitionManager().getCurrentSummaries(env, logicalPartition);
      double elapsedTimeMs = 0;
      long cleanPartitionBytes = 0;
      long partitionContentBytes = 0;
      int partitionsDeferred = 0;
      int partitionsIndexed = 0;
      long itemsIndexed = 0;
      long biggestItemsNotIndexedCount = 0;
      long idealTotalPartitionBytes = 0;
      long maxTotalPartitionBytes = 0;
      long commandsProcessed = 0;
      long deferredBytes = 0;
      long oldContentBytes = 0;
      long oldSentBytes = 0;
      long estimatedIncrementalBytes = 0;
      boolean isIncrementalAllowed = true;
      PhysicalPartitionSummary summary;
      LogicalPartitionEstimationResult estimate = new LogicalPartitionEstimationResult();
      int numPartitions = summaries.size();
      LogicalPartitionSummary lpSummary = new LogicalPartitionSummary();
      for (int i = 0; i < numPartitions; i++) {
         summary = (PhysicalPartitionSummary)summaries.get(i);
         lpSummary.addPhysicalPartitionSummary(summary);
         commandsProcessed += summary.getCommandsDeferred();
         deferredBytes += summary.getBytesDeferred();
         elapsedTimeMs += summary.getIndexingTypeTimeElapsedMs(IndexingType.CONTENT);
         partitionContentBytes +=  summary.getContentBytes();
         // The clean size comes from the first summary with pre-content bytes, and the maximum
         // from the first summary with a maximum set; the ideal size uses whatever clean size is
         // known at that moment. Example: max 50,000,000, fullness 0.8 and clean 1,000,000 give an
         // ideal of max(2,000,000, 40,000,000) = 40,000,000.
         if(cleanPartitionBytes == 0 && summary.getPreContentBytes() > 0)
            cleanPartitionBytes = summary.getInitialFileSizeBytes();
         if(maxTotalPartitionBytes == 0 && summary.getMaxBytes() > 0) {
            maxTotalPartitionBytes = summary.getMaxBytes();
            //The ideal size is at least twice the clean partition size
            idealTotalPartitionBytes = Math.max(2*cleanPartitionBytes, Math.round(maxTotalPartitionBytes*getConfiguration().getFullnessOfRecommendedPartitions()));
         }
         itemsIndexed += summary.getIndexingTypeFrequency(IndexingType.CONTENT);
         // Only partitions that hit their maximum with no free space left count as overflowed. Of
         // those, the largest count of items not indexed is kept.
         if(summary.getItemsNotIndexed() > biggestItemsNotIndexedCount && 
            summary.getMaxBytes() > 0 && //If the max bytes were set
            summary.getFreeSpaceBytes() == 0 //and we have no free space left
         ){
            biggestItemsNotIndexedCount = summary.getItemsNotIndexed();
            if (isLoggingDebug())
               logDebug("Partition "+summary.getRepositoryId()+" overflowed with an excess of "+biggestItemsNotIndexedCount+" items.");
         }
         if(summary.isDeferred())
            partitionsDeferred++;
         else
            partitionsIndexed++;
        
         // Incremental estimation stays allowed only while no indexed partition has been seen and
         // every deferred one so far has a previous partition with enough free space. A single
         // failure turns it off for the rest of the loop.
         isIncrementalAllowed = isIncrementalAllowed && partitionsIndexed == 0;
         if(isIncrementalAllowed){
            PhysicalPartition oldPartition = null;
            try {
               oldPartition = getRoutingSystemService().getPhysicalPartition(summary.getRepositoryId()).getLastPartition();
            } catch (RoutingRepositoryException e) {
               logWarning("Unable to locate physical partition "+summary.getRepositoryId()+" for incremental estimation");
            }
            if(oldPartition == null)
               isIncrementalAllowed = false;
            else {
               oldContentBytes += oldPartition.getContentBytes();
               oldSentBytes += oldPartition.getSentBytes();
               long estimatedNewBytes;
               // The ratio is this partition's old content bytes over its own old sent bytes,
               // applied to the bytes now deferred.
               // Example: 600,000 old content bytes, 1,200,000 old sent bytes and
               // 4,000,000 deferred bytes give 2,000,000 new bytes. Zero old sent bytes make the
               // double division NaN or infinite, and Math.round turns that into 0 or
               // Long.MAX_VALUE.
               estimatedNewBytes = Math.round(oldPartition.getContentBytes() / (double) oldPartition.getSentBytes() * summary.getBytesDeferred());
               // The projected total adds the old partition's used space to the new bytes.
               // Incremental is refused when the new bytes alone reach the old free space.
               estimatedIncrementalBytes += estimatedNewBytes + oldPartition.getSpaceUsedKB();
               if(estimatedNewBytes >= oldPartition.getSpaceFreeKB()){
                  isIncrementalAllowed = false;
               }
            }
         }
      }
      estimate.setPreEstimationSummary(lpSummary);
      long estimatedLPPartitionBytes;
      long estimatedRecommendedLPPartitionBytes;
      // Share of partitions that were actually indexed; example: 1 of 4 gives 0.25.
      float sampleProportion = (float)partitionsIndexed / (float)numPartitions;
      long partitionTotalBytes;
      // Example: 20,000,000 sample content bytes at 0.25 scale to 80,000,000, and adding 1,000,000
      // clean bytes gives 81,000,000 for one monolithic partition. Below 10,000 content bytes no
      // scaling is done, and only the clean size is used.
      if(partitionContentBytes < 10000) {
         //use actual LP size for estimations if the sample is too small
         partitionTotalBytes = partitionContentBytes;
         estimatedLPPartitionBytes = cleanPartitionBytes;
      }
      else {
         //estimate for single partition content size
         partitionTotalBytes = Math.round((double)partitionContentBytes / sampleProportion);
         estimatedLPPartitionBytes = cleanPartitionBytes + partitionTotalBytes;
      }
      long extraPartitionsRequired = 0;
      // Average content bytes per indexed item, or 0 when no items were indexed.
      long bytesPerItem = itemsIndexed == 0? 0 : Math.round((double)partitionContentBytes / (double)itemsIndexed);
      if( biggestItemsNotIndexedCount > 0){
         // The worst case assumes every partition missed as many items as the worst one. Example:
         // 50 items at 20,000 bytes over 4 partitions is 4,000,000 bytes; adding 1,000,000 clean
         // bytes and dividing by a 40,000,000 ideal rounds up to 1 extra partition.
         long worstEstimateForMissedItemsContentBytes = biggestItemsNotIndexedCount * bytesPerItem * numPartitions;
         extraPartitionsRequired = worstEstimateForMissedItemsContentBytes == 0 ? 0 :
               Math.round(
                     Math.ceil(((double)(worstEstimateForMissedItemsContentBytes + cleanPartitionBytes))/(double)idealTotalPartitionBytes)
               );
      }
      long estimatedLPTotalBytes = cleanPartitionBytes * numPartitions + partitionTotalBytes;
      //Let's assume we want partitions with a total size of X;
      //Therefore the number of partitions we want is totalBytes over X.
      int recommendedPPCount;
      // Example: 81,000,000 over an ideal of 40,000,000 rounds up to 3 partitions, so with 4
      // current partitions a reindex is recommended. Overflow replaces this with the current count
      // plus extras (4 + 1 = 5), and fewer indexed items than partitions forces 1.
      if(estimatedLPPartitionBytes <= idealTotalPartitionBytes) 
         recommendedPPCount = 1;
      else
         recommendedPPCount = (int) Math.ceil((double)estimatedLPPartitionBytes/(double)idealTotalPartitionBytes);
      if(extraPartitionsRequired > 0)
         recommendedPPCount = numPartitions + (int)extraPartitionsRequired;
      if(itemsIndexed < numPartitions) {
         if(isLoggingDebug())
            logDebug("Recommending a single partition instead of "+recommendedPPCount+" due to small number of documents");
         recommendedPPCount = 1;
      }
      // Example: 80,000,000 content bytes plus 3 clean partitions of 1,000,000 gives 83,000,000.
      estimatedRecommendedLPPartitionBytes = partitionTotalBytes + recommendedPPCount * cleanPartitionBytes;
      estimate.setCommandsProcessed(commandsProcessed);
      estimate.setSampleProportion(sampleProportion);
      estimate.setFinalContentBytes(partitionContentBytes);
      estimate.setSampleIndexedItemCount(itemsIndexed);
      estimate.setPartitionsIndexed(partitionsIndexed);
      estimate.setPartitionsDeferred(partitionsDeferred);
      estimate.setIndexedLogicalPartitionBytes(cleanPartitionBytes * partitionsIndexed + partitionContentBytes);
      estimate.setEstimatedLogicalPartitionBytes(estimatedLPTotalBytes);
      estimate.setEstimatedRecommendedLogicalPartitionBytes(estimatedRecommendedLPPartitionBytes);
      estimate.setElapsedIndexTimeMs(Math.round(elapsedTimeMs));
      estimate.setHighestMissedItemCount(biggestItemsNotIndexedCount);
      estimate.setEstimatedBytesPerItem(bytesPerItem);
      estimate.setIncrementalAllowed(isIncrementalAllowed);
      estimate.setEstimatedIncrementalBytes(estimatedIncrementalBytes);
      estimate.setOldContentBytes(oldContentBytes);
      estimate.setOldSentBytes(oldSentBytes);
      estimate.setDeferredBytes(deferredBytes);
      // Copy rate is the clean partition size over the current deployment's duration. Example:
      // 1,000,000 bytes over 10,000 ms is 100 bytes per ms.
      double copyRateBytesPerMs = cleanPartitionBytes / (double)(env.getCurrentDeployment().getTimeEnded().getTime() - env.getCurrentDeployment().getTimeStarted().getTime());
      // Remaining load time is the sample time scaled to all partitions, minus the time already
      // spent, plus copy time for the bytes not yet written. Example: 60,000 ms at 0.25 gives
      // 180,000 ms more, and 81,000,000 minus 21,000,000 bytes at 100 bytes per ms adds 600,000
      // ms.
      long estimatedRemainingMs = Math.round(elapsedTimeMs / sampleProportion - elapsedTimeMs) + Math.round((estimatedLPPartitionBytes-
            (cleanPartitionBytes + partitionContentBytes))/copyRateBytesPerMs);
      //estimated load time + partition save time
      long estimatedRecommendedIndexTimeRemainingMs = Math.round(elapsedTimeMs / sampleProportion) +
                           Math.round(estimatedRecommendedLPPartitionBytes/copyRateBytesPerMs);
      estimate.setCopyRateBytesPerMs(copyRateBytesPerMs);
      estimate.setEstimatedRecommendedRemainingIndexTimeMs(estimatedRecommendedIndexTimeRemainingMs);
      estimate.setEstimatedRemainingIndexTimeMs(estimatedRemainingMs);
      estimate.setRecommendedPhysicalPartitionCount(recommendedPPCount);
      estimate.setMinimalPhysicalPartitionCount(recommendedPPCount);
      estimate.setReindexRecommended(recommendedPPCount != numPartitions);
      DecimalFormat df = new DecimalFormat();
      df.setGroupingSize(3);
      df.setGroupingUsed(true);
      long now = System.currentTimeMillis();
      // The estimation window is recorded as ending now and starting 100 ms earlier, not as the
      // measured calculation time.
      logicalPartition.setEstimationStartTime(new Timestamp(now-100));
      logicalPartition.setEstimationEndTime(new Timestamp(now));
      getRoutingSystemService().updateLogicalPartition(logicalPartition);
      if(isLoggingDebug()) {
         logDebug("-------------Estimation Calculations--------------");
         logDebug("Estimation: cleanPartitionSize="+df.format(cleanPartitionBytes)+" ("+(cleanPartitionBytes/1048576)+" MB)");
         logDebug("Estimation: partitionsIndexed="+partitionsIndexed);
         logDebug("Estimation: partitionContentBytes="+df.format(partitionContentBytes)+" ("+(partitionContentBytes/1048576)+" MB)");
         logDebug("Estimation: bytesPerItem="+df.format(bytesPerItem));
         logDebug("Estimation: "+(estimate.getEstimatedRecommendedLogicalPartitionBytes()/1048576)+" MB");
         logDebug("Estimation: recommended Count="+recommendedPPCount);
         // Example: 7,500,000 ms gives 125 minutes, shown as 2 hrs, 5 min.
         long mins = estimatedRecommendedIndexTimeRemainingMs/1000/60;
         String timeLeft;
        if (mins <= 0) {
           timeLeft = "N/A";
        }
         else if (mins > 0 && mins < 1) {
           timeLeft = "< 1 minute";
        }
        else if (mins == 1) {
           timeLeft = "1 minute";
        }
        else if (mins < 60) { //only minutes left
           timeLeft = String.valueOf(mins)+" minutes";
        } else {
           timeLeft = String.valueOf(mins/60)+" hrs, "+String.valueOf(mins%60)+" min";
        }
         logDebug("Estimation: time left: "+timeLeft);
         logDebug("------------------Estimation Details------------------");
         logDebug("Estimation: Monolithic physical partition content-only estimate: "+df.format(partitionTotalBytes)+" ("+(partitionTotalBytes/1048576)+" MB)");
         logDebug("Estimation: calculated from: partitionContentBytes / sampleProportion = "+df.format(partitionContentBytes)+" / "+sampleProportion);
         logDebug("Estimation: Monolithic physical partition TOTAL estimate: "+df.format(estimatedLPPartitionBytes)+" ("+(estimatedLPPartitionBytes/1048576)+" MB)");
         logDebug("Estimation: calculated from: cleanPartitionBytes + monolithicPhysicalPartitionBytes = "+
               df.format(cleanPartitionBytes) + " + " + df.format(partitionTotalBytes));      
         logDebug("Estimation: Ideal physical partition: "+df.format(idealTotalPartitionBytes)+" ("+(idealTotalPartitionBytes/1048576)+" MB)");
         logDebug("Estimation: Maximum Physical Partition (engine-reported): "+df.format(maxTotalPartitionBytes)+" ("+(maxTotalPartitionBytes/1048576)+" MB)");
      }      
      return estimate;
   }

   /**
    * Sends a deployment command, wrapped in a DeploymentCommand element, to one engine from
    * getEngine. For a backup command the engine is first made unsearchable and persisted, and it
    * stays so when the command runs; finishPhysicalPartitionBackup later marks the engine that did
    * the backup searchable. If the command fails and the engine was searchable before, the finally
    * block restores searchability.
    */
   protected SearchEngineCommandResponse deploy(SearchEnvironment env, PhysicalPartition physicalPartition, SearchEngineRequest deployRequest) throws RoutingIndexException {
      SearchEngineService ses = getSearchEngineService();
      SearchEngine eng = getEngine(env, physicalPartition);
      boolean originalSearchability = false;
      boolean newSearchability = true;
      if (deployRequest instanceof BackupPhysicalPartition) {
         originalSearchability = eng.isSearchable();
         eng.prepareInstanceForWrite();
         eng.setSearchable(false);
         getRoutingSystemService().updateSearchEngine(eng);
         newSearchability = false;
      }
      boolean ranCommand = false;
      try {
         StringBuilder buf = new StringBuilder();
         buf.append("<DeploymentCommand>").append(deployRequest.toXML()).append("</DeploymentCommand>");
         SearchEngineResponse response = ses.deploy(eng, buf.toString());
         SearchEngineCommandResponse r = deployRequest.processResponse(response);
         ranCommand = true;
         return r;
      } 
      catch (SearchEngineException e) {
         throw new RoutingIndexException(e);
      } 
      catch (IncompleteCommandException e) {
         throw new RoutingIndexException(e);
      } 
      catch (RoutingCommandException e) {
         throw new RoutingIndexException(e);
      } 
      finally {
         if(!ranCommand && originalSearchability && !newSearchability) {
            eng.setSearchable(originalSearchability);
            getRoutingSystemService().updateSearchEngine(eng);
         }
      }
   }

   SaveLogicalPartitionResult finishLogicalPartition(SearchEnvironment env,
         LogicalPartition logicalPartition)
   {
      // Does the close-out in two steps within one call: estimate, then finish from that estimate.
      SaveLogicalPartitionResult result = estimateLogicalPartition(env, logicalPartition);
      return finishLogicalPartitionFromEstimate(env, logicalPartition, result);
   }

   SaveLogicalPartitionResult estimateLogicalPartition(SearchEnvironment env, LogicalPartition logicalPartition) {
      if(isLoggingDebug()) logDebug("Estimating logical partition "+logicalPartition.getId());
      // Saves the completed partitions first. Only on full success is the estimate computed,
      // cached in the estimation map and attached to the result. The logical partition is paused
      // and persisted either way.
      SaveLogicalPartitionResult result = saveCompletedPhysicalPartitions(env, logicalPartition);
      if(result.isSuccess()){
         LogicalPartitionEstimationResult estimation = calculateLogicalPartitionEstimation(env, logicalPartition);
         saveLogicalPartitionEstimation(logicalPartition, estimation);
         result.setEstimation(estimation);
      }
      logicalPartition.setIndexingState(LogicalPartitionIndexingState.getPaused());
      routingSystemService.updateLogicalPartition(logicalPartition);
      return result;
   }

   private void saveLogicalPartitionEstimation(LogicalPartition logicalPartition,
         LogicalPartitionEstimationResult estimation) {
      mLPEstimationMap.put(logicalPartition, estimation);
   }

   LogicalPartitionEstimationResult getLogicalPartitionEstimation(LogicalPartition logicalPartition) {
      return (LogicalPartitionEstimationResult) mLPEstimationMap.get(logicalPartition);
   }

   SaveLogicalPartitionResult finishLogicalPartitionFromEstimate(
         SearchEnvironment env, LogicalPartition logicalPartition,
         SaveLogicalPartitionResult result) {
      // A failed estimate result is returned unchanged. Otherwise closeOutLogicalPartition runs,
      // and its partition results and size and time figures are merged into the passed result. A
      // close-out failure is stored on the result rather than thrown.
      if(result.isSuccess()){
         try {
            SaveLogicalPartitionResult moreResults = closeOutLogicalPartition(env, logicalPartition, result.getEstimation());
            result.getPhysicalPartitionResults().addAll(moreResults.getPhysicalPartitionResults());
            result.setEstimatedMB(moreResults.getEstimatedMB());
            result.setEstimatedMinutes(moreResults.getEstimatedMinutes());
            result.setActualMB(moreResults.getActualMB());
            result.setActualMinutes(moreResults.getActualMinutes());
         }
         catch (RoutingIndexException e) {
            result.setException(e);
         }
      }
      return result;
   }

   private SaveLogicalPartitionResult saveCompletedPhysicalPartitions(final SearchEnvironment env, LogicalPartition logicalPartition) {
      if(isLoggingDebug()) logDebug("Saving completed physical partitions");
      // Backs up every non-deferred, modified partition of the logical partition and waits for the
      // backups. Phase one waits for each partition's indexing to end, stopping its engines when
      // done, and starts a backup; a wait failure cancels indexing in the whole environment. Phase
      // two polls backup status once per second until no backup reports copying. Finally every
      // non-deferred partition is closed in the partition manager.
      SaveLogicalPartitionResult results = new SaveLogicalPartitionResult();
      results.setLogicalPartitionId(logicalPartition.getId());
      Collection physicalParts = logicalPartition.getPhysicalPartitions();
      Collection modifiedPhysicalParts = new ArrayList();
      if(isLoggingDebug()) logDebug("save looking at " + physicalParts.size() + " partitions");
      for (Iterator iterator = physicalParts.iterator(); iterator.hasNext() && !isIndexCanceled(logicalPartition);) {
         PhysicalPartition physicalPartition = (PhysicalPartition) iterator.next();
         if(!physicalPartition.isDeferred() && physicalPartition.isModified()){
            SavePhysicalPartitionResult result = new SavePhysicalPartitionResult();
            try {
               boolean stopEngines = true;
               waitForEndOfIndexing(physicalPartition, stopEngines);
               if(isLoggingDebug()) logDebug("waitForEndOfIndexing has returned");
            } catch (RoutingIndexException e) {
               results.setException(e);
               //Cancel indexing in the whole environment
               cancelIndexing(env);
            }
            try{
               if(!isIndexCanceled(logicalPartition)){
                  routingSystemService.updatePhysicalPartitionBackupStartTime(physicalPartition); // Start the backup to update partition data
                  BackupPhysicalPartition backup = new BackupPhysicalPartition();
                  backup.setSearchProjectId(env.getParentProject());
                  backup.setSearchProjectName(env.getParentProjectName());
                  backup.setLogicalPartitionName(logicalPartition.getName());
                  backup.setPhysicalPartitionId(physicalPartition.getId());
                  backup.setDeploymentShare(getConfiguration().getDeployShare().getAbsolutePath());
                  result.setSaveStatus(BackupStatus.StatusType.COPYING);
                  result.setSaveRequest(backup);
                  BackupPhysicalPartition.Response resp = (BackupPhysicalPartition.Response) deploy(env, physicalPartition, backup);
                  result.setSaveResponse(resp.getSearchEngineResponse());
                  result.setSaveError(resp.getSearchEngineResponse().getError());
               }
            } catch (RoutingIndexException e) {
               result.setSaveException(e);
            } catch (RoutingRepositoryException e) {
               result.setSaveException(e);
            } finally{
               // Runs even when the wait or the backup start failed, so the indexing thread is
               // always dropped and each result is added in step with its partition. Phase two
               // walks the two lists in step to pair them.
               deleteIndexingThread(physicalPartition);
               results.addPhysicalPartitionResult(result);
               modifiedPhysicalParts.add(physicalPartition);
            }
         }
      }
      boolean keepWaiting = true;
      int timeBetweenBackupChecksMs = 1000;
      while(keepWaiting && !isIndexCanceled(logicalPartition)){
         try{ Thread.sleep(timeBetweenBackupChecksMs); }catch(InterruptedException e){ logWarning("Wait during backup interrupted; continuing"); }
         // Each pass assumes all backups are done, and only a copying status sets keepWaiting
         // again. NONE, failed or exception results therefore end the waiting.
         keepWaiting = false;
         Iterator partIt = modifiedPhysicalParts.iterator();
         for (Iterator iterator = results.getPhysicalPartitionResults().iterator(); 
               iterator.hasNext() && partIt.hasNext() && !isIndexCanceled(logicalPartition);) {
            SavePhysicalPartitionResult partitionResult = (SavePhysicalPartitionResult) iterator.next();
            //If this partition is still saving and there wasn't an error yet
            PhysicalPartition physicalPartition = (PhysicalPartition) partIt.next();
            if(partitionResult.isSuccess() && partitionResult.getSaveStatus()!=BackupStatus.StatusType.DONE) {
               try {
                  BackupStatus.Response resp =
                     (BackupStatus.Response) deploy(env, physicalPartition, new BackupStatus());
                     partitionResult.setSaveStatus(resp.getStatus());
                     if(resp.getStatus().equals(BackupStatus.StatusType.NONE)){
                        logError("Unable to get backup status. Backup will eventually fail.");
                     }
                     // TODO test to see if stalled or taking a long time.  If so,
                     // consider stopping the engine, and getting another engine in
                     // order to finish saving.
                     else if(resp.getStatus().equals(BackupStatus.StatusType.COPYING)){
                        keepWaiting = true;
                     }
                     else if(resp.getStatus().equals(BackupStatus.StatusType.DONE)){
                        // On done, the partition record is pointed at the saved files and flagged
                        // for a new content GUID before its engines in the environment are
                        // stopped. The backup end time is persisted last.
                        updatePhysicalPartitionAfterBackup(physicalPartition, partitionResult, env);
                        // Stop the engines so that the partition is not modified after the backup
                        routingSystemService.stopEnginesForPartitionInEnv(env, physicalPartition);
                        if (isLoggingDebug())
                           logDebug("Successfully saved physical partition: "+physicalPartition.getId()+". Still working on the rest.");
                        physicalPartition.setBackupEndTime(new Timestamp(System.currentTimeMillis()));
                        routingSystemService.updatePhysicalPartition(physicalPartition);
                     }
                     else {
                        // Any other status is a failed save: it is logged, and an indexing event
                        // carrying a serious error is fired.
                        String err = resp.getMessage();
                        logError("partition save failed with error: "+err);
                        RoutingIndexingEvent event = new RoutingIndexingEvent();
                        event.setEnvironment(env);
                        event.setLogicalPartition(logicalPartition);
                        event.setSeriousError(new RoutingIndexException(err));
                        routingSystemService.getRoutingIndexingEventService().fireIndexingEvent(event);
                     }
               } catch(RoutingIndexException e){
                  partitionResult.setSaveException(e);
               } catch (IncompleteCommandException e) {
                  partitionResult.setSaveException(e);
               }
            }
            else if(partitionResult.isSuccess()) {
               if(isLoggingDebug())
                  logDebug("Skipping already-backed-up partition "+physicalPartition.getId());
            } 
            else if (!partitionResult.isSuccess()) {
               logError("Backup for partition "+physicalPartition.getId()+":"+physicalPartition.getContentGuid()+" failed");
            }
         }
      }
      if (results.isSuccess()) {
         if (isLoggingDebug())
            logDebug("Successfully saved "+results.getPhysicalPartitionResults().size()+" physical partitions");
      }
      else
         logError(results.toString());
      for (Iterator iterator = physicalParts.iterator(); iterator.hasNext();) {
         PhysicalPartition physicalPartition = (PhysicalPartition) iterator.next();
         if(!physicalPartition.isDeferred())
            getPhysicalPartitionManager().close(physicalPartition.getId());
      }
      return results;
   }

   private void updatePhysicalPartitionAfterBackup(PhysicalPartition pPhysicalPartition,
         SavePhysicalPartitionResult pPartitionResult, SearchEnvironment env) 
   	throws IncompleteCommandException, RoutingIndexException 
   {
      // Points the partition's ideamap and storage at the backup files on the deployment share and
      // copies space and item figures from the environment summary. This run's content and sent
      // bytes are added to the running totals, and the partition is flagged to need a new content
      // GUID. Example: 2,000,000 stored content bytes plus 500,000 final bytes this run gives
      // 2,500,000.
      pPhysicalPartition.prepareInstanceForWrite();
      pPhysicalPartition.setIdeamap(pPartitionResult.getSaveRequest().getDeploymentShare() +
               File.separator + pPartitionResult.getSaveRequest().getIdeaMapFilename());
      pPhysicalPartition.setStorage(pPartitionResult.getSaveRequest().getDeploymentShare() +
               File.separator + pPartitionResult.getSaveRequest().getStorageFilename());
      PhysicalPartitionSummary summary =
         getPhysicalPartitionManager().getPhysicalPartitionSummary(env, pPhysicalPartition);
      pPhysicalPartition.setSpaceUsedKB(summary.getUsedSpaceBytes());
      pPhysicalPartition.setSpaceFreeKB(summary.getFreeSpaceBytes());
      pPhysicalPartition.setItemsIndexed(summary.getItemsIndexed());
      {
         PhysicalPartitionSummary summary2 = getPhysicalPartitionManager().getCurrentSummary(pPhysicalPartition);
         pPhysicalPartition.setContentBytes(pPhysicalPartition.getContentBytes()+summary2.getFinalContentBytes());
         pPhysicalPartition.setSentBytes(pPhysicalPartition.getSentBytes()+summary2.getBytesSent());
         pPhysicalPartition.setMaxBytes(summary2.getMaxBytes()); //not a counter
         pPhysicalPartition.setNeedsContentGuid(true);
      }
      routingSystemService.updatePhysicalPartition(pPhysicalPartition);
   }

   private void waitForEndOfIndexing(PhysicalPartition physicalPartition, boolean pStopEngines)
   throws RoutingIndexException {
      // Blocks until the partition's IndexingThread is dead, reports done, or the partition is
      // canceled, sleeping sleepTimeDuringIndexingMs between checks. When asked, a thread that is
      // done but still alive is stopped. Afterwards the error counts are logged and the last
      // serious error is thrown. With no thread registered it returns at once; a canceled
      // partition skips both the wait and the error check.
      if(isLoggingDebug()) logDebug("waiting on physicalPartition "+physicalPartition.getId());
      IndexingThread t = getIndexingThread(physicalPartition);
      if (t != null && t.isAlive() && !isIndexCanceled(physicalPartition)) {
         do {
            try { Thread.sleep(getSleepTimeDuringIndexingMs()); } catch (InterruptedException e) { logWarning("Interrupted. "+t.getItemsEnqueued()+" items enqueued for partition "+physicalPartition.getId()); }
         } while (t.isAlive() && !t.isDone() && !isIndexCanceled(physicalPartition));
         if(pStopEngines && t.isAlive() && t.isDone()){
            if(isLoggingDebug()) logDebug("Thread for partition "+physicalPartition.getId()+" is about to be shut down");
            t.stopIndexing(); //Necessary for cleanup
         }
      }
      if (t != null && !isIndexCanceled(physicalPartition)) {
         int badResponses = t.getBadResponses().size();
         int badRequests = t.getBadRequests().size();
         int seriousErrors = t.getSeriousErrors().size();
         if(badResponses > 0 || seriousErrors > 0 || badRequests > 0){
            StringBuilder msg = new StringBuilder();
            msg.append("Partition ").append(physicalPartition.getId()).append(" indexing ended with ").append(badRequests).append(" bad requests, ");
            msg.append(badResponses).append(" bad responses, and ").append(seriousErrors).append(" serious errors. ");
            msg.append("See logs at ").append(getConfiguration().getEngineActivityPath());
            logWarning(msg.toString());
         }
         if(seriousErrors > 0) throw t.getSeriousErrors().get(seriousErrors - 1);
      }
      if(isLoggingDebug()) logDebug("Done waiting for indexing into partition "+physicalPartition.getId());
   }

   SavePhysicalPartitionResult startPhysicalPartitionBackup(
         SearchEnvironment pEnv,
         LogicalPartition lp,
         PhysicalPartition physicalPartition) throws RoutingIndexException 
   {
      // Live backup: waits for indexing without stopping engines, then starts a backup under a
      // project id that differs from the last one. Repository errors become RoutingIndexException,
      // and the caller then polls with finishPhysicalPartitionBackup.
      SavePhysicalPartitionResult result = new SavePhysicalPartitionResult();
      try {
         boolean stopEngines = false;
         waitForEndOfIndexing(physicalPartition, stopEngines);
         if(isLoggingDebug()) logDebug("waitForEndOfIndexing has returned");
      } catch (RoutingIndexException e) {
         throw e;
      }
      try{
         routingSystemService.updatePhysicalPartitionBackupStartTime(physicalPartition); // Start the backup to update partition data
         BackupPhysicalPartition backup = new BackupPhysicalPartition();
         backup.setSearchProjectName("Live");
         // Before we start the backup, we need to generate a new SearchProject id that the indexing project will be backed up under,
         // otherwise we will be overwriting the existing backup
         String projectId = "Backup"; // a sequence number is appended below
         String lookupStr = "Live.Backup";
         int lookupStrLen = lookupStr.length();
         int oldIdx;
         // The sequence is parsed from the current ideamap path, between the end of Live.Backup
         // and the next dot. Example: a path containing Live.Backup3.x gives sequence 4 and
         // project id Backup4; a path without Live.Backup gives Backup1.
         if( (oldIdx = physicalPartition.getIdeamap().indexOf(lookupStr)) != -1 ) {
            // Found previous project defined, use next sequence
            int sequence = 1 + Integer.parseInt( 
                  physicalPartition.getIdeamap().substring(oldIdx+lookupStrLen, 
                        physicalPartition.getIdeamap().indexOf(".",oldIdx+lookupStrLen+1)) 
            );
            projectId = projectId + sequence;
         } else {
            // Did not find defined project sequence in Ideamap, use default
            projectId = projectId + 1;
         }
         backup.setSearchProjectId( projectId );
         backup.setLogicalPartitionName(lp.getName());
         backup.setPhysicalPartitionId(physicalPartition.getId());
         backup.setDeploymentShare(getConfiguration().getDeployShare().getAbsolutePath());
         result.setSaveStatus(BackupStatus.StatusType.COPYING);
         result.setSaveRequest(backup);
         BackupPhysicalPartition.Response resp = (BackupPhysicalPartition.Response) deploy(
               pEnv, physicalPartition, backup);
         result.setSaveResponse(resp.getSearchEngineResponse());
         result.setSaveError(resp.getSearchEngineResponse().getError());
      } catch (RoutingRepositoryException e) {
         throw new RoutingIndexException(e);
      }
      return result;
   }

   /**
    * <p>
    * <b>finishPhysicalPartitionBackup()</b> checks the status of a running
    * backup of a physical partition and updates the physical partition
    * accordingly.
    * <p>
    * When the backup is done, the previous backup information is shifted into
    * the "backupOld" fields, the new IdeaMap and Storage files on the
    * deployment share are recorded in the ideamap/storage and backupIdeamap/
    * backupStorage fields, the partition statistics are updated and the
    * engine that completed the backup is marked as searchable.
    * 
    * @param pEnv The SearchEnvironment the backup runs in.
    * @param physicalPartition The physical partition being backed up.
    * @param partitionResult Contains the backup request, holding where the
    *    files are being deployed.
    * @return The partitionResult passed in, but with updated status.
    */
   SavePhysicalPartitionResult finishPhysicalPartitionBackup(
         SearchEnvironment pEnv,
         PhysicalPartition physicalPartition, 
         SavePhysicalPartitionResult partitionResult )
   {
      // Checks the backup status once per call; callers repeat the call while the status is
      // copying.
      if (partitionResult.isSuccess() &&
          partitionResult.getSaveStatus() != BackupStatus.StatusType.DONE)
      {
         try {
            BackupStatus.Response resp =
               (BackupStatus.Response) deploy(pEnv, physicalPartition, new BackupStatus());
            partitionResult.setSaveStatus( resp.getStatus() );
            if(resp.getStatus().equals(BackupStatus.StatusType.NONE)){
               logError("Unable to get backup status. Backup will eventually fail.");
            }
            // TODO test to see if stalled or taking a long time.  If so,
            // consider stopping the engine, and getting another engine in
            // order to finish saving.
            else if(resp.getStatus().equals(BackupStatus.StatusType.COPYING)){
            }
            else if(resp.getStatus().equals(BackupStatus.StatusType.DONE)){
               /*
                * Keep the info about the previous backup in the BackupXXXOld
                * fields before replacing it with the new one.
                */
               shiftBackupsForLivePartition(physicalPartition);
               
               // After the shift, the new files are recorded both as the current ideamap and
               // storage and as the current backup. The backup time is set to when the backup
               // started.
               physicalPartition.prepareInstanceForWrite();
               physicalPartition.setIdeamap(partitionResult.getSaveRequest().getDeploymentShare() +
                     File.separator + partitionResult.getSaveRequest().getIdeaMapFilename());
               physicalPartition.setStorage(partitionResult.getSaveRequest().getDeploymentShare() +
                     File.separator + partitionResult.getSaveRequest().getStorageFilename());
               physicalPartition.setBackupIdeamap( partitionResult.getSaveRequest().getDeploymentShare() +
                     File.separator + partitionResult.getSaveRequest().getIdeaMapFilename() );
               physicalPartition.setBackupStorage( partitionResult.getSaveRequest().getDeploymentShare() +
                     File.separator + partitionResult.getSaveRequest().getStorageFilename() );
               physicalPartition.setBackupTime( physicalPartition.getBackupStartTime());
               {
                  PhysicalPartitionSummary summary =
                     getPhysicalPartitionManager().getPhysicalPartitionSummary(pEnv, physicalPartition);
                  physicalPartition.setSpaceUsedKB(summary.getUsedSpaceBytes());
                  physicalPartition.setSpaceFreeKB(summary.getFreeSpaceBytes());
                  physicalPartition.setItemsIndexed(summary.getItemsIndexed());
                  PhysicalPartitionSummary summary2 = getPhysicalPartitionManager().getCurrentSummary(physicalPartition);
                  // Content and sent bytes are running totals across backups, while the maximum
                  // bytes value is replaced.
                  physicalPartition.setContentBytes( 
                        physicalPartition.getContentBytes()+summary2.getFinalContentBytes() );
                  physicalPartition.setSentBytes( 
                        physicalPartition.getSentBytes()+summary2.getBytesSent() );
                  physicalPartition.setMaxBytes(summary2.getMaxBytes()); //not a counter
               }
               physicalPartition.setBackupEndTime(new Timestamp(System.currentTimeMillis()));
               routingSystemService.updatePhysicalPartition(physicalPartition);
               
               // We've backup the physical partition, so the engine that was responsible for it is now done
               // and can be put online.
               SearchEngine responsibleEngine = null;
               try { responsibleEngine = routingSystemService.getSearchEngine(resp.getSearchEngineResponse().getEngineId()); } 
               catch (RoutingRepositoryException e) { logError("Unable to retrieve the engine that completed the backup, unable to mark it as searchable", e); }
               // The engine is looked up from the id in the status response. If the lookup fails
               // or the engine was removed, it stays unsearchable and only an error is logged.
               if(responsibleEngine != null && !responsibleEngine.isRemoved()){
                  responsibleEngine.prepareInstanceForWrite();
                  responsibleEngine.setSearchable(true);
                  routingSystemService.updateSearchEngine(responsibleEngine);
               }
               
               if (isLoggingDebug())
                  logDebug("Successfully backed-up physical partition: "+physicalPartition.getId()+". Still working on the rest.");
            }
            else {
               String err = resp.getMessage();
               logError("partition backup failed with error: "+err);
            }
         } catch(RoutingIndexException e){
            partitionResult.setSaveException(e);
         } catch (IncompleteCommandException e) {
            partitionResult.setSaveException(e);
         }
      }
      else if(partitionResult.isSuccess()) {
         if(isLoggingDebug())
            logDebug("Skipping already-backed-up partition "+physicalPartition.getId());
      } 
      else if (!partitionResult.isSuccess()) {
         logError("Backup for partition "+physicalPartition.getId()+":"+physicalPartition.getContentGuid()+" failed");
      }
      return partitionResult;
   }  
   
   
   public boolean isReindexingEnabled() {
      return mReindexingEnabled;
   }

   public void setReindexingEnabled(boolean reindexingEnabled) {
      mReindexingEnabled = reindexingEnabled;
   }

   public long getMaxBytesPerThread() {
      return mMaxBytesPerThread;
   }

   public void setMaxBytesPerThread(long maxBytesPerThread) {
      mMaxBytesPerThread = maxBytesPerThread;
   }

   public long getSleepTimeDuringOverloadMs() {
      return mSleepTimeDuringOverloadMs;
   }

   public void setSleepTimeDuringOverloadMs(long sleepTimeDuringOverloadMs) {
      mSleepTimeDuringOverloadMs = sleepTimeDuringOverloadMs;
   }

   /**
    * Cancels the environment's current index. Then, for each partition not removed, its indexing
    * thread is stopped with a wait of up to about three seconds, its engines are removed and its
    * deferred work deleted. Afterwards all remaining engines of the environment are removed and
    * the deferred work of their partitions deleted. If cancelIndex fails, the method returns
    * before any engine is removed.
    */
   void cancelIndexing(SearchEnvironment searchEnv) {
      SearchIndex index = searchEnv.getCurrentIndex();
      if (index != null && !index.isRemoved()) {
         try {
            cancelIndex(index);
         } catch (RoutingIndexException e) {
            logError("Unable to cancel indexing", e);
            return;
         }
         for (Iterator iterator = index.getLogicalPartitions().iterator(); iterator.hasNext();) {
            LogicalPartition lp = (LogicalPartition) iterator.next();
            if (lp == null || lp.isRemoved()) continue;
            for (Iterator iterator1 = lp.getPhysicalPartitions().iterator(); iterator1.hasNext();) {
               PhysicalPartition physicalPartition = (PhysicalPartition) iterator1.next();
               if (physicalPartition != null && !physicalPartition.isRemoved()) {
                  IndexingThread thread = getIndexingThread(physicalPartition);
                  if (thread != null) {
                     thread.stopIndexing();
                     // The thread is given one second, then two more if still alive. It is not
                     // joined, so it may still be running when its engines are removed.
                     if (thread.isAlive()) {
                        try {
                           Thread.sleep(1000);
                        } catch (InterruptedException e) { }
                        if (thread.isAlive())
                        {
                           try {
                              Thread.sleep(2000);
                           } catch (InterruptedException e) { }
                        }
                     }
                  }
                  List<SearchEngine> engines = routingSystemService
                        .getSearchEnginesForPhysicalPartitionInEnv(physicalPartition, searchEnv);
                  routingSystemService.removeSearchEngines(engines);
                  deleteDeferredWorkProcessor(physicalPartition);
               }
            }

         }

      }  
      List<PhysicalPartition> partsNeedingCleanup = new ArrayList<PhysicalPartition>();
      List<SearchEngine> engines = routingSystemService.getSearchEnginesForEnvironment(searchEnv);
      for (SearchEngine searchEngine : engines) {
         partsNeedingCleanup.add(searchEngine.getPhysicalPartition());
      }
      routingSystemService.removeSearchEngines(engines);
      for (PhysicalPartition oldPart : partsNeedingCleanup) {
         deleteDeferredWorkProcessor(oldPart);
      }
   }
   public Configuration getConfiguration() {
      return mConfiguration;
   }

   public void setConfiguration(Configuration pConfiguration) {
      mConfiguration = pConfiguration;
   }
   
   /**
    * Runs one deferred partition's replay for processAllDeferredWork, which reads workResult only
    * after isAlive turns false. After a replay that was not aborted or canceled, it waits for the
    * partition's IndexingThread and stops its engines. A wait failure is added to the result as an
    * indexing failure rather than thrown.
    */
   private class DeferredWorkThread extends Thread {
      public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexService.java#2 $$Change: 651448 $";
      private SearchEnvironment env;
      private LogicalPartition logicalPartition;
      private PhysicalPartition physicalPartition;
      private DeferredWorkResult workResult;
      
      @Override
      public void run() {
         workResult = processDeferredWork(env, logicalPartition, physicalPartition);
         if(isLoggingDebug()) logDebug("Processed "+workResult.getNumCommands()+" deferred commands");
         if ( !workResult.isAborted() && !isIndexCanceled(logicalPartition)) {
            try {
               boolean stopEngines = true;
               waitForEndOfIndexing(physicalPartition, stopEngines);
            } catch (RoutingIndexException e) {
               workResult.addIndexingFailure("waitForEndOfIndexing failed", null, e);
            }
         }
      }
      /**
       * Must be called before start; every instance gets the same thread name.
       */
      public void initialize(SearchEnvironment env, LogicalPartition logicalPartition, PhysicalPartition physicalPartition) {
         this.env = env;
         this.logicalPartition = logicalPartition;
         this.physicalPartition = physicalPartition;
         setName("RoutingDeferredWorkThread");
      }
      
      public DeferredWorkResult getWorkResult() {
         return workResult;
      }
      public SearchEnvironment getSearchEnvironment() {
         return env;
      }
      public LogicalPartition getLogicalPartition(){
         return logicalPartition;
      }
      public PhysicalPartition getPhysicalPartition(){
         return physicalPartition;
      }
   }

   // ADMIN STUFF

   protected Servlet createAdminServlet() {
       // Admin servlet bound to this service and to the Nucleus it runs in.
       return new RoutingIndexServiceAdminServlet(this, getNucleus());
   }
   
}

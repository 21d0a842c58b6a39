package atg.search.routing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.deploy.BackupStatus;
import atg.search.routing.command.indexing.DeleteItem;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.IndexingResponse;
import atg.search.routing.command.indexing.InsertItem;
import atg.search.routing.utils.NanoTimer;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;
import javax.transaction.TransactionManager;

/**
 * Methods to manage an environment that is kept continuously indexed. Methods in this class perform
 * live indexing related tasks.
 */
public class LiveIndexingService extends GenericService {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LiveIndexingService.java#2 $$Change: 651448 $";

  /**
   * A transaction manager.
   */
  TransactionManager mTransactionManager;

  /**
   * A lock manager for controlling access to live indexing operations.
   */
  ClientLockManager mLockManager;

  /**
   * A routing system service for reading information about the current state of the routing system.
   */
  RoutingSystemService mRoutingSystemService;

  /**
   * A routing index service for performing actual indexing operations.
   */
  RoutingIndexService mRoutingIndexService;

  /**
   * A mapping from environment names to the names of recommended environments.
   */
  Map<String, String> mSuggestedEnvironments = new HashMap<String, String>();

  /**
   * Objects used to allow synchronization on logical partition names. This will prevent parallel
   * indexing requests from making multiple requests at once for changes to the same logical
   * partition.
   */
  private Map mPartitionLockKeys = new HashMap();

  /**
   * Set to true to delete duplicates when updating. Updates are indicated by InsertItem commands
   * with the isUpdate flag set to true.
   */
  private boolean mDeleteOnUpdate;

  /**
   * The name to use for locks that prevent multiple threads or instances from modifying an
   * environment at once.
   */
  private static final String LIVEINDEXING_LOCK_NAME = "__routingLiveIndexingLock:";

  /** The error code returned when a physical partition is full. */
  private static final String THE_PHYSICAL_PARTITION_IS_FULL_ERROR_CODE = "0x64e";

  /** Configuration information for the routing tier as a whole. */
  private Configuration mConfiguration;

  /** The error codes that oracle returns, but that indicate the partition is full. */
  private String[] mPartitionFullErrorCodes = { THE_PHYSICAL_PARTITION_IS_FULL_ERROR_CODE };

  /**
   * The admin servlet for this component is bound to this service instance.
   */
  protected Servlet createAdminServlet() {
    return new LiveIndexingServiceAdminServlet(this, getNucleus());
  }

  /**
   * Returns the lock manager.
   * 
   * @return the lock manager
   */
  public ClientLockManager getLockManager() {
    return mLockManager;
  }

  /**
   * Sets the lock manager.
   * 
   * @param pLockManager the lock manager
   */
  public void setLockManager(ClientLockManager pLockManager) {
    mLockManager = pLockManager;
  }

  /**
   * Returns the routing system service.
   * 
   * @return the routing system service
   */
  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  /**
   * Sets the routing system service.
   * 
   * @param pRoutingSystemService the routing system service
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * Returns the routing indexing service.
   * 
   * @return the routing indexing service
   */
  public RoutingIndexService getRoutingIndexService() {
    return mRoutingIndexService;
  }

  /**
   * Sets the routing indexing service.
   * 
   * @param pRoutingIndexService the routing indexing service
   */
  public void setRoutingIndexService(RoutingIndexService pRoutingIndexService) {
    mRoutingIndexService = pRoutingIndexService;
  }

  /**
   * Returns the transaction manager.
   * 
   * @return a transaction manager
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * Sets the transaction manager.
   * 
   * @param transactionManager a transaction manager
   */
  public void setTransactionManager(TransactionManager transactionManager) {
    mTransactionManager = transactionManager;
  }

  /**
   * Returns the mapping from environments to recommended environments.
   * 
   * @return map of environment names to names of recommended environments
   */
  public Map<String, String> getSuggestedEnvironments() {
    return mSuggestedEnvironments;
  }

  /**
   * Sets the map of environment names to names of recommended environments.
   * 
   * @param pSuggestedEnvironments map of environment names to names of recommended environments
   */
  public void setSuggestedEnvironments(Map<String, String> pSuggestedEnvironments) {
    mSuggestedEnvironments = pSuggestedEnvironments;
  }

  /**
   * Tests whether the {@link InsertItem} command should delete any existing indexed documents based
   * on their item ID.
   * 
   * @return true when the {@link InsertItem} command will delete any existing indexed documents
   *         based on their item ID, in order to support replacing existing content
   */
  public boolean isDeleteOnUpdate() {
    return mDeleteOnUpdate;
  }

  /**
   * Sets whether the {@link InsertItem} command should delete any existing indexed documents based
   * on their item ID.
   * 
   * @param pDeleteOnUpdate a boolean indicating whether the {@link InsertItem} command will delete
   *          any existing indexed documents based on their item ID, in order to support replacing
   *          existing content
   */
  public void setDeleteOnUpdate(boolean pDeleteOnUpdate) {
    mDeleteOnUpdate = pDeleteOnUpdate;
  }

  /**
   * Returns the error codes that oracle returns, but that indicate the partition is full.
   * 
   * @return the error codes that oracle returns, but that indicate the partition is full
   */
  public String[] getPartitionFullErrorCodes() {
    return mPartitionFullErrorCodes;
  }

  /**
   * Sets the error codes that oracle returns, but that indicate the partition is full.
   * 
   * @param pPartitionFullErrorCodes the error codes that oracle returns, but that indicate the
   *          partition is full
   */
  public void setPartitionFullErrorCodes(String[] pPartitionFullErrorCodes) {
    // A null or empty array is ignored and the previous codes are kept, so the list always has at
    // least one entry.
    if (pPartitionFullErrorCodes != null && pPartitionFullErrorCodes.length > 0) {
      mPartitionFullErrorCodes = pPartitionFullErrorCodes;
    }
  }

  /**
   * Returns the synchronization object to use for the given logical partition name. If this method
   * is called twice with the same name, the same object will be returned.
   * 
   * @param pLogicalPart the partition name to return a synchronization object for
   * @return an object that can be synchronized on safely
   */
  protected synchronized LogicalPartitionLockKey getLogicalPartitionLockKey(String pLogicalPart) {
    // Synchronized so two threads asking for the same name always get the same key object;
    // otherwise each could lock its own key. A null name is valid and maps to one shared key.
    LogicalPartitionLockKey key =
      (LogicalPartitionLockKey) mPartitionLockKeys.get(pLogicalPart);

    if (key == null) {
      key = new LogicalPartitionLockKey(pLogicalPart);
      mPartitionLockKeys.put(pLogicalPart, key);
    }

    return key;
  }

  /**
   * Disables live index searching and indexing for the given environment.
   * 
   * @param pEnvId the environment ID to disable
   * @exception LiveIndexException if the environment ID is invalid
   */
  void disableLiveIndexingSearching(String pEnvId)
                             throws LiveIndexException {
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      // A missing environment is reported as a LiveIndexException. Transaction errors are only
      // logged, and finally ends the transaction with success still false.
      SearchEnvironment env = mRoutingSystemService.getSearchEnvironment(pEnvId);
      env.prepareInstanceForWrite();
      env.setIndexable(false);
      env.setSearchable(false);
      mRoutingSystemService.updateSearchEnvironment(env);
      success = true;
    } catch (TransactionDemarcationException e) {
      logError("Unable to disable live indexing and searching", e);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to find environment");
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Disables live indexing and searching. Should be called only when an existing lock for the
   * environment is held.
   * 
   * @param pEnv environment whose indexing and searching should be disabled
   */
  void disableLiveIndexingSearching(SearchEnvironment pEnv) {
    // The caller is expected to hold the environment lock. Demarcation errors are logged, not
    // thrown.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);
      pEnv.prepareInstanceForWrite();
      pEnv.setIndexable(false);
      pEnv.setSearchable(false);
      mRoutingSystemService.updateSearchEnvironment(pEnv);
      success = true;
    } catch (TransactionDemarcationException e) {
      logError("Unable to disable live indexing and searching", e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Enables live indexing searching.
   * 
   * @param pEnv the environment whose indexing and searching should be enabled
   */
  void enableLiveIndexingSearching(SearchEnvironment pEnv) {
    // Demarcation errors are logged, not thrown, so a caller's finally block can call this without
    // masking its own exception.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);
      pEnv.prepareInstanceForWrite();
      pEnv.setIndexable(true);
      pEnv.setSearchable(true);
      mRoutingSystemService.updateSearchEnvironment(pEnv);
      success = true;
    } catch (TransactionDemarcationException e) {
      logError("Unable to enable live indexing and searching", e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Enables live indexing searching.
   * 
   * @param pEnvId the environment ID to enable
   * @exception LiveIndexException if the environment ID is invalid
   */
  void enableLiveIndexingSearching(String pEnvId)
                            throws LiveIndexException {
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      SearchEnvironment env = mRoutingSystemService.getSearchEnvironment(pEnvId);
      env.prepareInstanceForWrite();
      env.setIndexable(true);
      env.setSearchable(true);
      mRoutingSystemService.updateSearchEnvironment(env);
      success = true;
    } catch (TransactionDemarcationException e) {
      logError("Unable to enable live indexing and searching", e);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to find environment");
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Sets up a new environment for live indexing. Creates a bulk environment if needed and sets the
   * multiplicity of the new environment to the specified value.
   * 
   * @param newEnvName the name of the new environment
   * @param mult the environment multiplicity
   * @return the new environment
   * @exception RoutingException thrown if a repository error occurs, or if the new environment is
   *              in an invalid state
   */
  SearchEnvironment createLiveSearchEnvironment(String newEnvName,
                                                int mult)
                                         throws RoutingException {
    // An environment with this name is reused if one exists. A bulk environment is created only
    // when none is attached. Example: "prod" gets a bulk environment named "prodBulk". Both are
    // marked live.
    SearchEnvironment env = mRoutingSystemService.getSearchEnvironmentByName(newEnvName);

    if (env == null) {
      env = mRoutingSystemService.createSearchEnvironment(newEnvName);
    }

    SearchEnvironment bulk = null;

    if (env.getBulkEnv() == null) {
      bulk = mRoutingSystemService.createSearchEnvironment(newEnvName + "Bulk");
    }

    SearchIndex index = null;

    if (bulk != null) {
      bulk.setEnvType(SearchEnvironmentEnvType.getLive());
      mRoutingSystemService.updateSearchEnvironment(bulk);
      env.setBulkEnv(bulk);
    }

    env.setEnvType(SearchEnvironmentEnvType.getLive());
    env.setMultiplicity(mult);
    mRoutingSystemService.updateSearchEnvironment(env);

    index = env.getCurrentIndex();

    createNewLiveIndex(index, env, env.getEnvName());

    return env;
  }

  /**
   * Creates a new index for an environment, if the current index is <code>null</code>. Does not
   * change any existing data.
   * 
   * @param pIndex the index to use when creating the new index
   * @param pEnv the environment for which the index is being created
   * @param pEnvNameForLP the name to use for the logical partitions
   * @exception RoutingRepositoryException thrown if a repository error occurs
   */
  void createNewLiveIndex(SearchIndex pIndex, SearchEnvironment pEnv, String pEnvNameForLP)
                   throws RoutingRepositoryException {
    boolean doPrelimDeploy = false;

    // Only a newly created index is made the environment's current index, so an existing index is
    // never replaced here.
    if (pIndex == null) {
      doPrelimDeploy = true;
      pIndex = mRoutingSystemService.createSearchIndex();
      mRoutingSystemService.updateSearchIndex(pIndex);
    }

    if (pIndex.getLogicalPartitions().size() == 0) {
      // An index with no logical partitions gets one, named after the environment. Example: "prod"
      // gives "prod_LP". It starts in the indexing state and in CASCADE mode.
      LogicalPartition lp = mRoutingSystemService.createLogicalPartition(pIndex, 1);
      lp.prepareInstanceForWrite();
      lp.setName(pEnvNameForLP + "_LP");
      lp.setIndexingState(LogicalPartitionIndexingState.getIndexing());
      lp.setPartitionMode(LogicalPartitionPartitionMode.getCascade());
      mRoutingSystemService.updateLogicalPartition(lp);
    }

    // Every logical partition must be CASCADE, because live indexing expands a full partition by
    // cascading. An index with any other mode is rejected.
    for (LogicalPartition lp :
        (List<LogicalPartition>) pIndex.getLogicalPartitions()) {
      if (lp.getPartitionMode() != LogicalPartitionPartitionMode.getCascade()) {
        throw new RoutingRepositoryException("Incorrect type of LP");
      }
    }

    if (doPrelimDeploy) {
      pEnv.prepareInstanceForWrite();
      pEnv.setCurrentIndex(pIndex);
      mRoutingSystemService.updateSearchEnvironment(pEnv);
    }
  }


  /**
   * Takes an document index request, and indexes it into an environment and logical partition.
   * 
   * @param pIndexingRequest the indexing request
   * @param pEnvironmentName the name of the environment to index the document into
   * @param pLogicalPartitionName the name of the logical partition to index the document into
   * @return the response from the indexing operation
   * @exception LiveIndexException thrown if the environment cannot be found or is not ready to
   *              accept indexing requests, or if the indexing request explicitly names a logical
   *              partition, and a logical partition with the specified name cannot be found
   */
  public IndexingResponse index(IndexingRequest pIndexingRequest,
                                String pEnvironmentName,
                                String pLogicalPartitionName)
                         throws LiveIndexException {
    // Prevent parallel indexing requests from making multiple requests at once for changes to the
    // same logical partition.
    synchronized (getLogicalPartitionLockKey(pLogicalPartitionName))
    {
      // The partition monitor taken above only orders threads in this JVM that name the same
      // logical partition. The write lock named here covers the whole environment, across threads
      // and instances. Example: environment "prod" locks "__routingLiveIndexingLock:prod". The
      // monitor is always taken first and the lock second.
      final String lockName = LIVEINDEXING_LOCK_NAME+pEnvironmentName;
      boolean acquiredLock = false;
      IndexingResponse resp = null;

      try {
        // The lock is acquired only when this thread doesn't already hold it, so a caller that
        // already holds the environment lock can call in. acquiredLock records that this call took
        // the lock, so the finally block releases only what this call acquired.
        if (!mLockManager.hasWriteLock(lockName, Thread.currentThread())) {
          mLockManager.acquireWriteLock(lockName);
          acquiredLock = true;
        }

        try { // for full partition exception

          resp = indexHelper(pIndexingRequest, pEnvironmentName, pLogicalPartitionName);

        } catch (LiveIndexException e) {
          // See if any partition reported that it is full
          boolean needsReindex = false;
          // Read on each failure, so a change made through setPartitionFullErrorCodes applies to
          // the next failed request.
          List<String> partitionFullErrorCodes = Arrays.asList(getPartitionFullErrorCodes());
          // Each fatal response here has a non-null error, because indexHelper adds only responses
          // whose error is present and fatal. Fatal responses whose code isn't in the list are
          // ignored here. If none match, needsReindex stays false and the original exception is
          // rethrown.
          for (IndexingResponse fatalResponse : e.getFatalResponses()) {
            String errorCode =
              fatalResponse.getSearchEngineResponse().getError().getCode();
            if (partitionFullErrorCodes.contains(errorCode)) {
              // Found partition full error
              String errorMsg =
                fatalResponse.getSearchEngineResponse().getError().getDescription();
              SearchEnvironment env =
                mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);
              LogicalPartition logicalPartition =
                mRoutingSystemService.getLogicalPartitionByName(env.getCurrentIndex(),
                                                                pLogicalPartitionName);
              // Only increase the index size for CASCADE logical partitions
              LogicalPartitionPartitionMode mode = logicalPartition.getPartitionMode();
              // Only a CASCADE partition can take the overflow: its full physical partition is
              // marked full and the request is retried. A full partition in any other mode ends
              // the request at once. Fatal responses after it in the list are then not examined.
              if (mode.equals(LogicalPartitionPartitionMode.getCascade())) {
                // increase the size of the logical partition
                String msg =
                  "Logical partition '" + pLogicalPartitionName +
                  "' has filled up for env " + pEnvironmentName +
                  ".  A new physical partition will be created for this logical partition. " +
                  "No data will be lost. The error is: " + errorMsg;
                if (isLoggingInfo()) {
                  logInfo(msg);
                }
                // handleFullPartition either returns true or throws, so one matching CASCADE
                // response is enough to cause the retry.
                needsReindex = handleFullPartition(pIndexingRequest, fatalResponse) || needsReindex;

              } else {
                throw new LiveIndexException("A partition in logical partition '" +
                                             pLogicalPartitionName +
                                             "' has filled up. See defaultPhysicalPartit" +
                                         "ionCount in RoutingIndexService.properties " +
                                         "for details on how to address this. The error is: " + errorMsg);
              }  
            }
          }

          if (needsReindex) {
            if (isLoggingInfo()) {
              logInfo("One or more logical partitions full.  Attempting to re-issue " +
                      "indexing command for env " + pEnvironmentName);
            }

            try {
              // The request is retried exactly once, after every full physical partition has been
              // marked. A second failure of any kind is wrapped with the first-level message, and
              // the retry result is never inspected for new full partitions.
              resp = indexHelper(pIndexingRequest, pEnvironmentName, pLogicalPartitionName);
            } catch (LiveIndexException ex) {
              throw new LiveIndexException("Attempt to reindex after expanding the logical " +
                                           "partition failed for env " + pEnvironmentName, ex);
            }
          } else {
            throw e;
          }
        } // end full partition handling (catch of LiveIndexException)
      } catch (DeadlockException e) {
        throw new LiveIndexException(e);
      } finally {
        // Release and giveUpOwnership run only for a lock this call acquired. If release fails,
        // the error is logged and ownership is still given up.
        if (acquiredLock) {
          try {
            mLockManager.releaseWriteLock(lockName);
          } catch (LockManagerException e) {
            logError("Unable to release lock: " + lockName, e);
          }

          mLockManager.giveUpOwnership(lockName);
        }
      }

      return resp;
    }
  }

  /** 
   * This is all the indexing work of index() up to catching LiveIndexException. 
   * 
   * @see #index(IndexingRequest,String,String)
   */
  private IndexingResponse indexHelper(IndexingRequest pIndexingRequest,
                                       String pEnvironmentName,
                                       String pLogicalPartitionName)
    throws LiveIndexException {

    // All repository reads and the indexing call share one transaction. It is ended on the normal
    // path only after the whole response chain has been checked for fatal errors, and rolled back
    // in the catch below on any failure.
    TransactionDemarcation td = new TransactionDemarcation();
    IndexingResponse resp = null;

    boolean success = false;

    try {
      try {
        td.begin(getTransactionManager(), 4);

        SearchEnvironment env =
          mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);

        if (env == null) {
          throw new LiveIndexException(
            "No search environment named '" + pEnvironmentName + "' exists");
        }

        if (env.getCurrentIndex() == null) {
          throw new LiveIndexException("Search environment '"
                                       + env.getEnvName() + "' does not have an index yet");
        }

        // Engine preparation runs in its own demarcation and returns without change when the
        // environment isn't indexable. Running it before the indexable check therefore never adds
        // engines to a disabled environment.
        prepareEnginesForLiveIndexing(pIndexingRequest, pEnvironmentName, pLogicalPartitionName);

        if (!env.isIndexable()) {
          throw new LiveIndexException("Search environment '"
                                       + env.getEnvName() + "' cannot be used for "
                                       + "indexing at the moment");
        }

        LogicalPartition logicalPartition =
          mRoutingSystemService.getLogicalPartitionByName(
            env.getCurrentIndex(), pLogicalPartitionName);

        if (logicalPartition == null) {
          throw new LiveIndexException(
            "Unable to locate a logical partition with the name '"
            + pLogicalPartitionName
            + "' in the search environment '"
            + env.getEnvName()
            + "'");
        }

        boolean found = false;
        double timeToDelete = 0.0d;

        {
          long start = NanoTimer.start();

          // The existing document is deleted only when deleteOnUpdate is set and the request is an
          // InsertItem flagged as an update. For every other request, found stays false and
          // timeToDelete stays 0.
          if (isDeleteOnUpdate()
              && pIndexingRequest instanceof InsertItem
              && ((InsertItem) pIndexingRequest).isUpdate()) {
            found = broadcastDelete(env, logicalPartition, ((InsertItem) pIndexingRequest));
            timeToDelete = NanoTimer.elapsed(start);
          }
        }

        resp =
          mRoutingIndexService.index(env, logicalPartition, pIndexingRequest);

        resp.setDeletedExisting(found);
        resp.setDeletedTimeMs(timeToDelete);

        LiveIndexException fatalException = null;

        // The response is a linked chain, one entry per partition reached. All fatal entries are
        // gathered into one exception, so the full-partition handling in index sees every full
        // partition from a single attempt, not only the first.
        for (IndexingResponse currResp = resp;
             currResp != null;
             currResp = currResp.getNextResponse()) {
          SearchEngineError responseError = currResp.getSearchEngineResponse().getError();

          if (responseError != null && responseError.isFatal()) {
            if (fatalException == null) {
              fatalException = new LiveIndexException("One or more fatal errors in" +
                                                      " index responses");
            }

            fatalException.addFatalResponse(currResp);
          }
        }

        if (fatalException != null) {
          throw fatalException;
        }
      } catch (TransactionDemarcationException e) {
        throw new LiveIndexException(e);
      } catch (RoutingIndexException e) {
        throw new LiveIndexException(e);
      }
    } catch (Throwable e) {
      try {
        if (td.isTransactionCreated()) td.end(!success);
      } catch (TransactionDemarcationException e1) {
        logError("Unable to end transaction", e1);
      }
      throw e;
    }

    try {
      // success is set before end() so this end commits the work, including the response chain
      // built above.
      success = true;
      if (td.isTransactionCreated()) td.end(!success);
    } catch (TransactionDemarcationException e) {
      logError("Unable to end transaction", e);
    }

    return resp;
  }

  /**
   * Marks the physical partition that reported the error as full, so that the request can cascade
   * to another partition.
   * 
   * @param pRequest the original indexing request
   * @param pResponse the response returned when the indexing exception occurred
   * @return true once the partition has been marked full
   * @exception LiveIndexException thrown if a repository or transaction error occurs
   */
  private boolean handleFullPartition(IndexingRequest pRequest,
                                      IndexingResponse pResponse)
                               throws LiveIndexException {
    // Partition has filled up; mark it full
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      PhysicalPartition part;
      
      try {
        // The partition to mark comes from the physical partition ID in the failing response, not
        // from the request.
        part = getRoutingSystemService().getPhysicalPartition(pResponse.getSearchEngineResponse().getPhysicalPartitionId());

      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException(e);
      }
      part.prepareInstanceForWrite();
      part.setFull(true);
      mRoutingIndexService.getRoutingSystemService().updatePhysicalPartition(part);

      success = true;
    } catch (TransactionDemarcationException e) {
      throw new LiveIndexException(e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }

    // Integer division gives whole kilobytes. Example: a 5000-byte request is logged as 4KB, and
    // anything under 1024 bytes as 0KB.
    logInfo("Cascading to another partition. Forwarding 1 command, about " + pRequest.getSizeInBytes()/1024 + "KB");

    return true;
  }

  /**
   * Expands the engines for a logical partition to make a single environment function as part of
   * routing.
   * 
   * @param pIndexingRequest the request that will cause the engines in the current environment to
   *          be expanded
   * @param pEnvironmentName the name of the environment to use
   * @param pLogicalPartitionName the name of the logical partition to use in the environment
   * @exception LiveIndexException thrown if a repository error occurs
   */
  void prepareEnginesForLiveIndexingOperation(IndexingRequest pIndexingRequest,
                                              String pEnvironmentName,
                                              String pLogicalPartitionName)
                                       throws LiveIndexException {
    SearchEnvironment env =
      mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);

    if (env == null) {
      return;
    }

    LogicalPartition logicalPartition =
      mRoutingSystemService.getLogicalPartitionByName(
        env.getCurrentIndex(), pLogicalPartitionName);

    if (logicalPartition == null) {
      return;
    }

    List<PhysicalPartition> partitionsForIndexing;

    try {
      partitionsForIndexing = mRoutingIndexService.getPartitionsForIndexing(
        env,
        logicalPartition,
        pIndexingRequest);
    } catch (RoutingIndexException e) {
      throw new LiveIndexException(e);
    }

    for (PhysicalPartition physicalPartition : partitionsForIndexing) {
      List<SearchEngine> engines =
        mRoutingSystemService.getSearchEnginesForPhysicalPartitionInEnv(
          physicalPartition, env);
      int numEngines = engines.size();
      // Example: multiplicity 2 with 3 hosts requires 6 engines. If the hosts together support
      // fewer than that, this partition is skipped with a warning and no engines are added for it.
      int requiredByMultiplicity = env.getMultiplicity() * env.getHosts().size();
      int supportedByHosts = env.getSearchEngineCountSupported();

      if (supportedByHosts < requiredByMultiplicity) {
        logWarning("Current hosts for environment " + env.getEnvName() +
                   " cannot support requested engine count");
        continue;
      }

      // Engines are added only when the partition is below both the host-supported count and the
      // multiplicity requirement.
      if ((numEngines < supportedByHosts) && (numEngines < requiredByMultiplicity)) {
        if (numEngines == 0) {
          mRoutingSystemService.addSystemMessage(new RoutingSystemMessage(
            "Adding SearchEngines for physical partition " + physicalPartition.getId() +
            " so that it can be used for live indexing."));
          try {
            // A partition with no engines whose ideamap is the configured clean partition path has
            // its content GUID reset before engines start. If the configuration can't give that
            // path, a substring match on the clean partition file name is used instead.
            if (getConfiguration().getCleanPhysicalPartitionPath().equalsIgnoreCase(physicalPartition.getIdeamap())) {
              physicalPartition.setContentGuid("00000000-0000-0000-0000-000000000000");
              getRoutingSystemService().updatePhysicalPartition(physicalPartition);
            }
          }
          catch (RoutingConfigException e) {
            if (physicalPartition.getIdeamap().indexOf(getConfiguration().getCleanPhysicalPartitionFile()) != -1) {
              physicalPartition.setContentGuid("00000000-0000-0000-0000-000000000000");
              getRoutingSystemService().updatePhysicalPartition(physicalPartition);
            }
          }
          startMultipleEngines(env, physicalPartition);
        } else {
          mRoutingSystemService.addSystemMessage(new RoutingSystemMessage(
                "Adding SearchEngines for physical partition " + physicalPartition.getId() +
                " so that it can be used for live indexing."));
          // A "none" or null backup ideamap both mean no backup exists. A partition that already
          // has engines, has no backup and has been modified is backed up before more engines are
          // added to it. If that backup doesn't succeed, no engines are added.
          if (("none".equals(physicalPartition.getBackupIdeamap())
                || physicalPartition.getBackupIdeamap() == null)
              && physicalPartition.isModified()) {
            SavePhysicalPartitionResult result;

            try {
              result = mRoutingIndexService.startPhysicalPartitionBackup(env,
                                                                         physicalPartition
                                                                           .getParentLogicalPartition(),
                                                                         physicalPartition);
              // IMPROVEME Replace with smarter stuff that doesn't spin, but something simple for now
              boolean keepWaiting = true;
              int timeBetweenBackupChecksMs = 1000;

              // Polls once a second while the backup reports COPYING. A cancelled index stops the
              // wait, and result then holds the last status obtained. An interrupt is logged and
              // swallowed, and the wait goes on.
              while (keepWaiting && !mRoutingIndexService.isIndexCanceled(physicalPartition)) {
                try {
                  Thread.sleep(1000);
                } catch (InterruptedException e) {
                  logWarning("Wait during backup interrupted; continuing");
                }

                keepWaiting = false;

                if (mRoutingIndexService.isIndexCanceled(physicalPartition)) break;

                result = mRoutingIndexService.finishPhysicalPartitionBackup(env,
                                                                            physicalPartition,
                                                                            result);

                if (result.getSaveStatus().equals(BackupStatus.StatusType.COPYING)) {
                  keepWaiting = true;
                }
              }
            } catch (RoutingIndexException e) {
              throw new LiveIndexException(e);
            }

            if (!result.isSuccess()) {
              throw new LiveIndexException(
                "Unable to complete physical partition backup. " +
                "Not creating engine for live index.");
            }
          } else {
            if (isLoggingDebug()) {
              logDebug("Not backing up before adding engines, since backup is non null (" +
                       physicalPartition.getBackupIdeamap() + ") or isn't modified " +
                       "(isModified = " + physicalPartition.isModified() + ")");
            }
          }

          startMultipleEngines(env, physicalPartition);
        }
      }
    }
  }

  /**
   * Creates the correct number of running search engines on each host in the environment.
   * 
   * @param pEnv the current environment
   * @param pPhysicalPartition the physical partition to create engines on
   * @exception LiveIndexException thrown if a repository error occurs
   */
  private void startMultipleEngines(SearchEnvironment pEnv, PhysicalPartition pPhysicalPartition)
                             throws LiveIndexException {
    // Each host gets engines for this partition until either the host's engine cap or the
    // environment multiplicity per partition is reached. Example: a host with cap 4 and 3 running,
    // and 0 running for the partition at multiplicity 2, gets 1 new engine. The counters are
    // advanced locally, not re-read after each creation.
    for (SearchEnvironmentHost host : (Set<SearchEnvironmentHost>) pEnv.getHosts()) {
      int currentRunning =
        mRoutingSystemService.getSearchEngineCountRunningForHost(host);
      int currentRunningWithPart =
        mRoutingSystemService.getSearchEngineCountRunningForHostAndPartition(
          host, pPhysicalPartition);

      while (currentRunning < host.getNumEngines() &&
             currentRunningWithPart < pEnv.getMultiplicity()) {
        try {
          mRoutingSystemService.createRunningSearchEngineOnHost(pEnv, pPhysicalPartition, host);
          currentRunning++;
          currentRunningWithPart++;
        } catch (RoutingException e) {
          throw new LiveIndexException(e);
        }
      }
    }
  }

  /**
   * Attempts to prepare the engines so that they can be used for indexing in the specified logical
   * partition and environment.
   * 
   * @param pIndexingRequest the indexing request
   * @param pEnvironmentName the environment to prepare
   * @param pLogicalPartitionName the logical partition to prepare
   * @exception LiveIndexException thrown if a repository error occurs
   * @see #prepareEnginesForLiveIndexingOperation(IndexingRequest,String,String)
   */
  private void prepareEnginesForLiveIndexing(IndexingRequest pIndexingRequest,
                                             String pEnvironmentName,
                                             String pLogicalPartitionName)
                                      throws LiveIndexException {
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      SearchEnvironment env =
        mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);

      // These early returns still pass through finally, where the transaction ends with success
      // false.
      if (env == null) {
        return;
      }

      if (!env.isIndexable()) {
        return;
      }

      LogicalPartition logicalPartition =
        mRoutingSystemService.getLogicalPartitionByName(
          env.getCurrentIndex(), pLogicalPartitionName);

      if (logicalPartition == null) {
        return;
      }

      boolean prepRequired = false;
      List<PhysicalPartition> partitionsForIndexing =
        mRoutingIndexService.getPartitionsForIndexing(env, logicalPartition, pIndexingRequest);

      for (PhysicalPartition physicalPartition : partitionsForIndexing) {
        for (SearchEnvironmentHost host : (Set<SearchEnvironmentHost>) env.getHosts()) {
          int runningOnHost =
            mRoutingSystemService.getSearchEngineCountRunningForHost(host);
          int runningOnHostWithPart =
            mRoutingSystemService.getSearchEngineCountRunningForHostAndPartition(
              host, physicalPartition);

          if (runningOnHost < host.getNumEngines() &&
              runningOnHostWithPart < env.getMultiplicity()) {
            prepRequired = true;

            break;
          }
        }
      }

      if (isLoggingDebug()) {
        logDebug("Engine preparation starting for environment " +
                 pEnvironmentName);
      }

      prepareEnginesForLiveIndexingOperation(pIndexingRequest,
                                             pEnvironmentName,
                                             pLogicalPartitionName);

      if (isLoggingDebug()) {
        logDebug("Engine preparation complete for environment " + pEnvironmentName);
      }

      success = true;
    } catch (TransactionDemarcationException e) {
      throw new LiveIndexException(e);
    } catch (RoutingIndexException e) {
      throw new LiveIndexException(e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Broadcasts a delete for a single item. If the item exists somewhere, it will be found and
   * deleted, otherwise, a response will be returned indicating that the item doesn't exist
   * anywhere.
   * 
   * @param pEnv the environment containing the indexed item
   * @param pLogicalPartition the logical partition containing the indexed item
   * @param pIndexingRequest the insertItem command, which specifies the item to delete
   * @return true if the item existed and was successfully deleted, false otherwise
   * @exception LiveIndexException if a repository error occurs
   */
  private boolean broadcastDelete(SearchEnvironment pEnv,
                                  LogicalPartition pLogicalPartition,
                                  InsertItem pIndexingRequest)
                           throws LiveIndexException {
    boolean found = false;
    DeleteItem delete = new DeleteItem();
    // The delete is synchronous so it has completed before the InsertItem that replaces the
    // document is sent.
    delete.setSynchronous(true);
    delete.setItemId(pIndexingRequest.getItemId());

    DeleteItem.Response response = null;

    try {
      response = (DeleteItem.Response) mRoutingIndexService.index(pEnv,
                                                                  pLogicalPartition,
                                                                  delete);
    } catch (RoutingIndexException e) {
      throw new LiveIndexException(e);
    }

    while (response != null && !found) {
      // A hdoc of -1 marks a response with no matching document. The walk stops at the first
      // response that found one, so true means at least one partition held the item ID.
      found = (response.getHdoc() != -1);

      if (!found) {
        response = (DeleteItem.Response) response.getNextResponse();
      }
    }

    return found;
  }

  /**
   * Prepares the bulk environment of the named environment for bulk indexing, giving it a new
   * index.
   * 
   * @param pEnvironmentName the name of the environment whose bulk environment is prepared
   * @return the name of the bulk environment
   * @exception LiveIndexException thrown if a repository or API error occurs, or if an environment
   *              with the name pEnvironmentName doesn't exist
   */
  public String prepareBulkIndexing(String pEnvironmentName)
                             throws LiveIndexException {
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    SearchEnvironment env = null;

    try {
      td.begin(getTransactionManager(), 4);
      env = mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);

      if (env == null) {
        throw new LiveIndexException("No environment named " + pEnvironmentName);
      }

      if (env.getBulkEnv() == null) {
        throw new LiveIndexException("Environment named " + pEnvironmentName +
                                     " does not have a bulk indexing environment");
      }

      // The bulk environment's current index is cleared and saved first, so the createNewLiveIndex
      // call below always receives null. It builds a fresh index whose logical partitions are
      // named after the parent environment, not the bulk one.
      env.getBulkEnv().prepareInstanceForWrite();
      env.getBulkEnv().setCurrentIndex(null);
      mRoutingSystemService.updateSearchEnvironment(env.getBulkEnv());

      try {
        createNewLiveIndex(env.getBulkEnv().getCurrentIndex(), env.getBulkEnv(), env.getEnvName());
        success = true;
        // Returning inside the try still runs finally. There the transaction ends with success
        // true, and no cancel is issued.
        return env.getBulkEnv().getEnvName();
      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException("Unable to prepare bulk indexing for "
                                     + pEnvironmentName, e);
      }
    } catch (TransactionDemarcationException e) {
      throw new LiveIndexException(e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }

      // Any failure, including a missing environment or missing bulk environment, triggers
      // cancelBulkIndexing in its own transaction. Errors from that cancel are only logged, so the
      // original exception is the one thrown.
      if (!success) {
        try {
          cancelBulkIndexing(pEnvironmentName);
        } catch (LiveIndexException e) {
          logError("Unable to rollback failed bulk indexing operation: "
                   + e.getMessage());
        }
      }
    }
  }

  /**
   * Cancels a bulk indexing environment.
   * 
   * @param pEnvironmentName the name of the environment to cancel indexing on
   * @exception LiveIndexException thrown if a repository or API error occurs, or if an environment
   *              with the name pEnvironmentName doesn't exist
   */
  public void cancelBulkIndexing(String pEnvironmentName)
                          throws LiveIndexException {
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      SearchEnvironment env =
        mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);

      if (env == null) {
        throw new LiveIndexException("No environment named " + pEnvironmentName);
      }

      if (env.getBulkEnv() == null) {
        throw new LiveIndexException("Environment named " + pEnvironmentName +
                                     " does not have a bulk indexing environment");
      }

      // The cancel runs in its own transaction, separate from any caller's.
      mRoutingIndexService.cancelIndexing(env.getBulkEnv());
      success = true;
    } catch (TransactionDemarcationException e) {
      throw new LiveIndexException(e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Deploys the index of a bulk indexing environment to the environment pEnvironmentName. Makes the
   * results of any operations that have been performed against the bulk environment since
   * prepareBulkIndexing was called available in the environment pEnvironmentName.
   * 
   * @param pEnvironmentName the name of the environment to deploy bulk indexing to
   * @exception LiveIndexException thrown if a repository or API error occurs, or if an environment
   *              with the name pEnvironmentName doesn't exist or doesn't have a bulk environment
   */
  public void finishBulkIndexing(final String pEnvironmentName)
                          throws LiveIndexException {
    final EngineOperationThread ep = new EngineOperationThread(new EngineOperation() {
        public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LiveIndexingService.java#2 $$Change: 651448 $";

        public void run()
                 throws RoutingException {
          finishBulkIndexingOperation(pEnvironmentName);
        }
      });

    ep.doOperation();
  }

  /**
   * The operation run by the finishBulkIndexing method.
   * 
   * @param pEnvironmentName the name of the environment to use
   * @exception LiveIndexException thrown if a repository or API error occurs, or if an environment
   *              with the name pEnvironmentName doesn't exist or doesn't have a bulk environment
   * @see #finishBulkIndexing(String)
   */
  private void finishBulkIndexingOperation(String pEnvironmentName)
                                    throws LiveIndexException {
    if (isLoggingDebug()) {
      logDebug("Finishing bulk indexing");
    }

    SearchEnvironment env =
      mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);

    if (env == null) {
      throw new LiveIndexException("No environment named " + pEnvironmentName);
    }

    if (env.getBulkEnv() == null) {
      throw new LiveIndexException("Environment named " + pEnvironmentName +
                                   " does not have a bulk indexing environment");
    }

    boolean success = false;

    try {
      if (isLoggingDebug()) {
        logDebug("Backing up bulk index");
      }

      // Order matters: the bulk index is backed up first, then the bulk engines are removed, then
      // the bulk index is deployed into the parent environment.
      backupLiveIndex(env.getBulkEnv());

      if (isLoggingDebug()) {
        logDebug("Removing engines used during bulk index");
      }

      for (PhysicalPartition part :
           mRoutingSystemService.getAllPhysicalPartitionsForIndex(
             env.getBulkEnv().getCurrentIndex())) {
        mRoutingSystemService.removeEnginesForPartitionInEnv(env.getBulkEnv(), part);
      }

      if (isLoggingDebug()) {
        logDebug("Deploying bulk index");
      }

      mRoutingSystemService.deployIndexSynchronously(env, env.getBulkEnv().getCurrentIndex());
      success = true;
    } catch (IndexDeploymentException e) {
      throw new LiveIndexException(e);
    } finally {
      // success is still false for any exception raised before deployment completes, including a
      // LiveIndexException from the backup, so each such failure cancels the bulk indexing.
      if (success) {
        if (isLoggingDebug()) {
          logDebug("Finished bulk index");
        }
      } else {
        if (isLoggingDebug()) {
          logDebug("Bulk index failed. Canceling.");
        }

        try {
          cancelBulkIndexing(pEnvironmentName);
        } catch (LiveIndexException e) {
          logError("Unable to rollback failed bulk indexing operation: " + e.getMessage());
        }
      }
    }
  }

  /**
   * Restores an index from its backup, discarding any modifications (indexing operations) that have
   * been made since the last backup.
   * 
   * @param pEnvId the ID of the environment to restore
   * @exception LiveIndexException thrown if a repository error occurs
   */
  public void restoreLiveIndex(String pEnvId)
                        throws LiveIndexException {
    try {
      SearchEnvironment env = getRoutingSystemService().getSearchEnvironment(pEnvId);

      restoreLiveIndex(env);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to retrieve environment " + pEnvId, e);
    }
  }

  /**
   * Restores an index from its backup, discarding any modifications (indexing operations) that have
   * been made since the last backup.
   * 
   * @param pEnv the environment to restore
   * @exception LiveIndexException thrown if a repository error occurs
   */
  void restoreLiveIndex(SearchEnvironment pEnv)
                 throws LiveIndexException {
    final String lockName = LIVEINDEXING_LOCK_NAME+pEnv.getEnvName();
    boolean acquiredLock = false;

    try {
      if (!mLockManager.hasWriteLock(lockName, Thread.currentThread())) {
        mLockManager.acquireWriteLock(lockName);
        acquiredLock = true;
      }

      SearchIndex newIndex = null;
      SearchIndex currentIndex = pEnv.getCurrentIndex();

      if (isLoggingDebug()) {
        logDebug("Restoring index for " + pEnv.getEnvName());
      }

      // With no current index there is nothing to restore. The lock is still released in finally.
      if (currentIndex == null) {
        return;
      }

      for (LogicalPartition lp : (List<LogicalPartition>) pEnv.getCurrentIndex().getLogicalPartitions()) {
        boolean createdLP = false;
        LogicalPartition newLP = null;

        for (PhysicalPartition pp : (List<PhysicalPartition>) lp.getPhysicalPartitions()) {
          // A logical partition is carried into the restored index only if at least one of its
          // physical partitions has a current or an old backup. It is created at the first such
          // partition, and createdLP keeps it to one per original logical partition. Logical
          // partitions without any backup are left out of the restored index.
          if (!createdLP && ((!"none".equals(pp.getBackupIdeamap())
                            && pp.getBackupIdeamap() != null) ||
                            (!"none".equals(pp.getBackupIdeamapOld())
                              && (pp.getBackupIdeamapOld() != null)))) {
            if (isLoggingDebug()) {
              logDebug("Restoring LP " + lp.getName());
            }

            // The new index is created lazily, so an environment with nothing restorable keeps its
            // current index untouched.
            if (newIndex == null) {
              try {
                newIndex = mRoutingSystemService.createSearchIndex();
              } catch (RoutingRepositoryException e) {
                throw new LiveIndexException(e);
              }

              mRoutingSystemService.updateSearchIndex(newIndex);
            }

            try {
              newLP = mRoutingSystemService.createLogicalPartition(newIndex, 0);
            } catch (RoutingRepositoryException e) {
              throw new LiveIndexException(e);
            }

            newLP.setName(lp.getName());
            newLP.setPartitionMode(lp.getPartitionMode());
            newLP.setIndexingState(lp.getIndexingState());
            mRoutingSystemService.updateLogicalPartition(newLP);
            createdLP = true;
          }

          if (isLoggingDebug()) {
            if (("none".equals(pp.getBackupIdeamap())
                  || pp.getBackupIdeamap() == null) &&
                ("none".equals(pp.getBackupIdeamapOld())
                  || pp.getBackupIdeamapOld() == null)) {
              logDebug("Partition " + pp.getContentGuid()
                       + " does not have any backups and cannot be restored.");
            }
          }

          if (createdLP) {
            // The current backup is preferred. A partition with neither kind of backup is not
            // copied into the restored logical partition.
            if (!"none".equals(pp.getBackupIdeamap()) &&
                pp.getBackupIdeamap() != null) {
              PhysicalPartition newPart = null;

              try {
                newPart = mRoutingSystemService.extendLogicalPartition(newLP);
              } catch (RoutingRepositoryException e) {
                throw new LiveIndexException(e);
              }

              newPart.prepareInstanceForWrite();
              pp.copyTo(newPart);
              newPart.setParentIndex(newIndex);
              newPart.setParentLogicalPartition(newLP);
              mRoutingSystemService.updatePhysicalPartition(newPart);

              if (isLoggingDebug()) {
                if (!createdLP) {
                  logDebug("Partition " + newPart.getContentGuid()
                           + " unchanged since last backup.");
                }
              }
            } else if (!"none".equals(pp.getBackupIdeamapOld()) &&
                       (pp.getBackupIdeamapOld() != null)) {
              PhysicalPartition newPart = null;

              try {
                newPart = mRoutingSystemService.extendLogicalPartition(newLP);
              } catch (RoutingRepositoryException e) {
                throw new LiveIndexException(e);
              }

              newPart.prepareInstanceForWrite();
              pp.copyTo(newPart);
              newPart.setParentIndex(newIndex);
              newPart.setParentLogicalPartition(newLP);
              // The old backup is promoted to the partition's live data and current backup, and
              // the old slot is cleared to "none". The old backup can therefore be used only once.
              newPart.setIdeamap(newPart.getBackupIdeamapOld());
              newPart.setBackupIdeamap(newPart.getBackupIdeamapOld());
              newPart.setBackupTime(newPart.getBackupTimeOld());
              newPart.setBackupIdeamapOld("none");
              newPart.setBackupTimeOld(null);

              newPart.setStorage(newPart.getBackupStorageOld());
              newPart.setBackupStorage(newPart.getBackupStorageOld());
              newPart.setBackupStorageOld("none");
              mRoutingSystemService.updatePhysicalPartition(newPart);

              if (isLoggingDebug()) {
                if (!createdLP) {
                  logDebug("Partition " + newPart.getContentGuid()
                           + " changed. Using old backup");
                }
              }
            }
          }
        }

        if (isLoggingDebug()) {
          if (!createdLP) {
            logDebug("Did not restore LP " + lp.getName()
                     + ". No restorable physical partitions.");
          }
        }
      }

      if (newIndex != null) {
        if (isLoggingDebug()) {
          logDebug("Restored index has " + newIndex.getLogicalPartitions().size()
                   + " LPs.  Deploying restored index...");
        }

        try {
          // The restored index is deployed before the old one is deleted, so the environment is
          // never left without a current index between the two steps.
          mRoutingSystemService.deployIndexSynchronously(pEnv, newIndex);
        } catch (IndexDeploymentException e) {
          throw new LiveIndexException(e);
        }

        if (isLoggingDebug()) {
          logDebug("Deployed restored index. Deleting old index...");
        }

        try {
          mRoutingSystemService.deleteSearchIndex(currentIndex);
        } catch (RoutingRepositoryException e) {
          throw new LiveIndexException(e);
        }

        if (isLoggingDebug()) {
          logDebug("restoreLiveIndex operation is complete.");
        }
      }
    } catch (DeadlockException e) {
      throw new LiveIndexException(e);
    } finally {
      if (acquiredLock) {
        try {
          mLockManager.releaseWriteLock(lockName);
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + lockName, e);
        }

        mLockManager.giveUpOwnership(lockName);
      }
    }
  }

  /**
   * Backs up the physical partitions of an environment's current index.
   * 
   * @param pEnv the environment to back up
   * @exception LiveIndexException thrown if a repository error occurs
   */
  void backupLiveIndex(SearchEnvironment pEnv)
                throws LiveIndexException {
    final String lockName = LIVEINDEXING_LOCK_NAME+pEnv.getEnvName();
    boolean acquiredLock = false;
    boolean indexingAlreadyDisabled = false;

    try {
      if (!mLockManager.hasWriteLock(lockName, Thread.currentThread())) {
        mLockManager.acquireWriteLock(lockName);
        acquiredLock = true;
      }

      // The environment's indexing state is recorded before it is disabled. The finally block
      // re-enables it only when this call did the disabling, so a caller that had already disabled
      // indexing keeps it disabled.
      if (!pEnv.isIndexable()) {
        // Indexing is already disabled
        indexingAlreadyDisabled = true;
      } else {
        disableLiveIndexingSearching(pEnv);
      }

      // This check runs after indexing has been disabled. The finally block still re-enables
      // indexing when this check throws.
      if (pEnv.getEnvType() != SearchEnvironmentEnvType.getLive()) {
        throw new LiveIndexException("backupLiveIndex is only supported for "
                                     + "live indexing environments");
      }

      SaveLogicalPartitionResult results = new SaveLogicalPartitionResult();
      List<PhysicalPartition> modifiedPhysicalParts = new ArrayList<PhysicalPartition>();

      if (isLoggingDebug()) {
        logDebug("Backing up live index for env " + pEnv.getEnvName() + "...");
      }

      SearchIndex index = pEnv.getCurrentIndex();

      if (isLoggingDebug()) {
        if (index == null) {
          logDebug("NOT backing up null index for env " + pEnv.getEnvName());
        }
      }

      if (index == null) {
        return;
      }

      for (LogicalPartition lp :
           (List<LogicalPartition>) index.getLogicalPartitions()) {
        for (PhysicalPartition physicalPartition :
             (List<PhysicalPartition>) lp.getPhysicalPartitions()) {
          // A partition that already has a backup is not backed up again. Only partitions without
          // one are started and tracked.
          if (!"none".equals(physicalPartition.getBackupIdeamap()) &&
              (physicalPartition.getBackupIdeamap() != null)) {
            if (isLoggingDebug()) {
              logDebug("NOT starting backup of physical partition "
                       + physicalPartition.getId() + " for env "
                       + pEnv.getEnvName() + " because of existing backup "
                       + physicalPartition.getBackupIdeamap());
            }

            continue;
          } else {
            if (isLoggingDebug()) {
              logDebug("Starting backup of physical partition "
                       + physicalPartition.getId() + " for env "
                       + pEnv.getEnvName());
            }
          }

          SavePhysicalPartitionResult result =
            new SavePhysicalPartitionResult();

          try {
            result = mRoutingIndexService.startPhysicalPartitionBackup(pEnv,
                                                                       lp,
                                                                       physicalPartition);
          } catch (RoutingIndexException e) {
            throw new LiveIndexException("Error starting backup", e);
          } finally {
            // Added in finally so results and modifiedPhysicalParts always grow together. The wait
            // loop below relies on them staying paired by position.
            results.addPhysicalPartitionResult(result);
            modifiedPhysicalParts.add(physicalPartition);
          }
        }
      }

      // IMPROVEME Replace with smarter stuff that doesn't spin, but something simple for now
      boolean keepWaiting = true;
      int timeBetweenBackupChecksMs = 1000;

      // Same polling scheme as for a single partition: each pass sleeps one second, then checks
      // every started backup. Another pass runs if any backup is still COPYING. Cancelling the
      // index ends the wait.
      while (keepWaiting && !mRoutingIndexService.isIndexCanceled(index)) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          logWarning("Wait during backup interrupted; continuing");
        }

        keepWaiting = false;

        Iterator partIt = modifiedPhysicalParts.iterator();

        for (Iterator iterator = results.getPhysicalPartitionResults().iterator();
             iterator.hasNext() && partIt.hasNext(); ) {
          SavePhysicalPartitionResult partitionResult =
            (SavePhysicalPartitionResult) iterator.next();
          PhysicalPartition physicalPartition = (PhysicalPartition) partIt.next();

          if (mRoutingIndexService.isIndexCanceled(physicalPartition)) break;

          partitionResult =
            mRoutingIndexService.finishPhysicalPartitionBackup(pEnv,
                                                               physicalPartition,
                                                               partitionResult);

          if (partitionResult.getSaveStatus().equals(BackupStatus.StatusType.COPYING)) {
            keepWaiting = true;
          }
        }
      }

      if (isLoggingDebug()) {
        if (mRoutingIndexService.isIndexCanceled(index)) {
          logDebug("Not finishing backup since index was canceled for env "
                   + pEnv.getEnvName());
        }
      }

      // A failed backup is logged but not thrown, so callers such as finishBulkIndexingOperation
      // go on after it.
      if (results.isSuccess()) {
        if (isLoggingDebug()) {
          logDebug(results.getPhysicalPartitionResults().size()
                   + " physical partitions required backup");
        }
      } else {
        logError(results.toString());
      }
    } catch (DeadlockException e) {
      throw new LiveIndexException(e);
    } finally {
      // Runs even after an early return or an exception, so indexing is restored whenever this
      // call was the one that turned it off.
      if (!indexingAlreadyDisabled) {
        if (!pEnv.isIndexable()) {
          enableLiveIndexingSearching(pEnv);
        }
      }

      if (acquiredLock) {
        try {
          mLockManager.releaseWriteLock(lockName);
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + lockName, e);
        }

        mLockManager.giveUpOwnership(lockName);
      }
    }
  }

  /**
   * Updates the name and/or multiplicity for a given environment. Changing the multiplicity
   * allocates new search engines for the environment's current index.
   * 
   * @param envId the ID of the environment to update
   * @param newEnvName the new name for this environment
   * @param newMulti the new multiplicity for this environment, or <code>null</code> to keep it
   * @throws LiveIndexException if a repository error occurs, or if the multiplicity is less than
   *           one
   */
  public void updateEnvironment(String envId,
                                String newEnvName,
                                Integer newMulti)
                         throws LiveIndexException {
    SearchEnvironment env = null;

    try {
      env = getRoutingSystemService().getSearchEnvironment(envId);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to retrieve environment " + envId, e);
    }

    // The new name is applied to the loaded object before validation. An invalid multiplicity
    // throws before anything is saved.
    env.setEnvName(newEnvName);

    boolean multiChanged = false;
    int oldMulti = env.getMultiplicity();

    // null keeps the current multiplicity. Zero or a negative value is rejected.
    if ((newMulti != null) && newMulti.intValue() <= 0) {
      throw new LiveIndexException("New multiplicity must be greater than zero.");
    }

    if ((newMulti != null) && (newMulti.intValue() != oldMulti)) {
      env.setMultiplicity(newMulti);
      multiChanged = true;
    }

    getRoutingSystemService().updateSearchEnvironment(env);

    if (multiChanged) {
      // The lock name is built after the rename, so it uses the new environment name.
      final String lockName = LIVEINDEXING_LOCK_NAME+env.getEnvName();
      boolean acquiredLock = false;
      boolean indexingAlreadyDisabled = false;

      try {
        if (!mLockManager.hasWriteLock(lockName, Thread.currentThread())) {
          mLockManager.acquireWriteLock(lockName);
          acquiredLock = true;
        }

        if (!env.isIndexable()) {
          // Indexing is already disabled
          indexingAlreadyDisabled = true;
        } else {
          disableLiveIndexingSearching(env);
        }

        // A backup is taken only when the multiplicity grows. New engines are then allocated for
        // the current index, and this call waits for them to load before indexing is re-enabled.
        if (newMulti.intValue() > oldMulti) {
          backupLiveIndex(env);
        }

        final boolean skipUnchanged = false;

        List<SearchEngine> engines =
          getRoutingSystemService().allocateNewSearchEngines(
            env, env.getCurrentIndex(), skipUnchanged);

        getRoutingSystemService().waitForEngineLoads(engines);
      } catch (DeadlockException e) {
        throw new LiveIndexException(e);
      } finally {
        if (!indexingAlreadyDisabled) {
          if (!env.isIndexable()) {
            enableLiveIndexingSearching(env);
          }
        }

        if (acquiredLock) {
          try {
            mLockManager.releaseWriteLock(lockName);
          } catch (LockManagerException e) {
            logError("Unable to release lock: " + lockName, e);
          }

          mLockManager.giveUpOwnership(lockName);
        }
      }
    }
  }

  /**
   * Changes an environment host's settings and/or removes it. If updating the maxEngines
   * (numEngines) for the host increases the number of engines, the host's environment is backed up
   * and new search engines are allocated.
   * 
   * @param pUpdateEnvHostId the environment host ID to change
   * @param deleteHost <code>true</code> to delete the host
   * @param maxEnginesInt the new value for the <code>max engines</code> property
   * @param baseDir the base indexing directory for the host
   * @throws RoutingRepositoryException thrown if a repository error occurs
   * @throws RoutingIndexException thrown if the host cannot be backed up
   * @throws LiveIndexException thrown if the lock cannot be acquired or the backup fails
   */
  void updateEnvironmentHost(String pUpdateEnvHostId, boolean deleteHost, Integer maxEnginesInt, String baseDir)
                      throws RoutingRepositoryException,
                             RoutingIndexException, LiveIndexException {
    // maxEnginesInt is unboxed whenever deleteHost is false, so it must be non-null in that case.
    // baseDir may be null to keep the current root path.
    SearchEnvironmentHost host =
      getRoutingSystemService().getSearchEnvironmentHost(pUpdateEnvHostId);

    final String lockName = LIVEINDEXING_LOCK_NAME+host.getParentEnv().getEnvName();
    boolean acquiredLock = false;

    try {
      if (!mLockManager.hasWriteLock(lockName, Thread.currentThread())) {
        mLockManager.acquireWriteLock(lockName);
        acquiredLock = true;
      }

      if (deleteHost) {
        getRoutingSystemService().deleteSearchEnvironmentHost(pUpdateEnvHostId);
      } else {
        int currentMaxEngines = host.getNumEngines();
        boolean doBackup = false;

        if (maxEnginesInt.intValue() != currentMaxEngines) {
          // Shrinking is done at once by the routing system. Growing only records the new count
          // here. The host is saved before the backup and engine allocation, so the allocation
          // sees the larger count.
          if (maxEnginesInt.intValue() < currentMaxEngines) {
            getRoutingSystemService().shrinkSearchEnvironmentHost(host, maxEnginesInt);
          } else {
            // Back up before growing the host
            host.setNumEngines(maxEnginesInt);
            doBackup = true;
          }
        }

        if (baseDir != null) {
          host.setIndexRootPath(baseDir);
        }

        getRoutingSystemService().updateSearchEnvironmentHost(host);

        if (doBackup) {
          backupLiveIndex(host.getParentEnv());

          final boolean skipUnchanged = false;
          List<SearchEngine> engines =
            getRoutingSystemService().allocateNewSearchEngines(
              host.getParentEnv(),
              host.getParentEnv().getCurrentIndex(),
              skipUnchanged);

          getRoutingSystemService().waitForEngineLoads(engines);
        }
      }
    } catch (DeadlockException e) {
      throw new LiveIndexException(e);
    } finally {
      if (acquiredLock) {
        try {
          mLockManager.releaseWriteLock(lockName);
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + lockName, e);
        }

        mLockManager.giveUpOwnership(lockName);
      }
    }
  }

  /**
   * Changes the values for the port range and number of CPUs on a machine.
   * 
   * @param pUpdateMachineId the machine to update
   * @param pCountStr the new CPU count
   * @param pStartPort the first port in the machine's port range
   * @param pEndPort the last port in the machine's port range
   * @param pRmiPort the port number on which the RMI server will be started on the host
   * @throws LiveIndexException thrown if a transaction error occurs
   */
  void updateMachine(String pUpdateMachineId,
                     Integer pCountStr,
                     Integer pStartPort,
                     Integer pEndPort,
                     Integer pRmiPort)
              throws LiveIndexException {
    SearchMachine m =
      null;

    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      // A machine that can't be loaded is reported as a LiveIndexException, and the transaction
      // ends without success. Each null argument keeps that setting's current value.
      try {
        m = getRoutingSystemService().getSearchMachine(pUpdateMachineId);
      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException("Unable to retrieve machine " + pUpdateMachineId, e);
      }

      if (m != null) {
        if (pCountStr != null) m.setCpuCount(pCountStr);
        if (pStartPort != null) m.setStartPort(pStartPort);
        if (pEndPort != null) m.setEndPort(pEndPort);
        if (pRmiPort != null) m.setLaunchServicePort(pRmiPort);
        getRoutingSystemService().updateSearchMachine(m);
      }

      success = true;
    } catch (TransactionDemarcationException e) {
      throw new LiveIndexException(e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Removes an environment host.
   * 
   * @param pDontUseMachineHostId the host to delete
   * @exception LiveIndexException thrown if a repository error occurs, if the host has no parent
   *              environment, or if the lock cannot be acquired
   */
  public void removeEnvironmentHost(String pDontUseMachineHostId)
                             throws LiveIndexException {
    String lockName;
    boolean acquiredLock = false;
    boolean indexingAlreadyDisabled = false;
    // lockName stays null if the host lookup fails. acquiredLock is then false, so no release is
    // attempted with a null name.
    lockName = null;

    try {
      SearchEnvironment env =
        getRoutingSystemService().getSearchEnvironmentHost(
          pDontUseMachineHostId).getParentEnv();

      if (env == null) {
        throw new LiveIndexException("No parent environment");
      }

      lockName = LIVEINDEXING_LOCK_NAME+env.getEnvName();

      if (!mLockManager.hasWriteLock(lockName, Thread.currentThread())) {
        mLockManager.acquireWriteLock(lockName);
        acquiredLock = true;
      }

      // TODO Create a backup?
      try {
        // The host is deleted while indexing is disabled. The inner finally restores indexing
        // before the outer finally releases the lock.
        if (!env.isIndexable()) {
          // Indexing is already disabled
          indexingAlreadyDisabled = true;
        } else {
          disableLiveIndexingSearching(env);
        }

        getRoutingSystemService().deleteSearchEnvironmentHost(pDontUseMachineHostId);
      } finally {
        if (!indexingAlreadyDisabled) {
          if (!env.isIndexable()) {
            enableLiveIndexingSearching(env);
          }
        }
      }
    } catch (DeadlockException e) {
      throw new LiveIndexException(e);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException(e);
    } finally {
      if (acquiredLock) {
        try {
          mLockManager.releaseWriteLock(lockName);
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + lockName, e);
        }

        mLockManager.giveUpOwnership(lockName);
      }
    }
  }

  /**
   * Tracks a new machine. The port settings are applied only if no environment host uses the
   * machine yet.
   * 
   * @param pHostname the machine's hostname
   * @param pStartPort the first port in the machine's port range
   * @param pEndPort the last port in the machine's port range
   * @param pRmiPort the port number on which the RMI server will be started on the host
   * @return the new machine's ID
   * @exception LiveIndexException thrown if the hostname can't be resolved, or if a repository
   *              error occurs
   */
  public String addMachine(String pHostname,
                           int pStartPort,
                           int pEndPort,
                           int pRmiPort)
                    throws LiveIndexException {
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;

    try {
      td.begin(getTransactionManager(), 4);

      SearchMachine machine = null;

      try {
        machine = getRoutingSystemService().createSearchMachine(pHostname);
      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException("Unable to create machine.", e);
      } catch (UnknownHostException e) {
        throw new LiveIndexException("Unable to create machine.", e);
      }

      boolean alreadyExists = false;
      List<SearchEnvironmentHost> hosts = null;

      try {
        hosts = getRoutingSystemService().getSearchEnvironmentHosts();
      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException("Unable to retrieve existing hosts.", e);
      }

      // alreadyExists is true when any environment host refers to a machine with this ID. The
      // ports passed in are then ignored, and the machine keeps its existing settings.
      for (SearchEnvironmentHost host : hosts) {
        if (host.getSearchMachine().getId().equals(machine.getId())) alreadyExists = true;
      }

      if (!alreadyExists) {
        machine.setStartPort(pStartPort);
        machine.setEndPort(pEndPort);
        machine.setLaunchServicePort(pRmiPort);
      }

      getRoutingSystemService().updateSearchMachine(machine);
      success = true;

      // Returns from inside the try. The finally block still ends the transaction, with success
      // true.
      return machine.getId();
    } catch (TransactionDemarcationException e) {
      throw new LiveIndexException(e);
    } finally {
      try {
        td.end(!success);
      } catch (TransactionDemarcationException e) {
        logError("Unable to end transaction", e);
      }
    }
  }

  /**
   * Adds a host for a machine to an environment, backing up the environment first.
   * 
   * @param pMachineId the machine to add the environment on
   * @param pEnvId the environment ID
   * @param pMaxEngines the value to use for the <code>max engines</code> property of the new
   *          host
   * @exception LiveIndexException thrown if the new host cannot be created, or if a repository
   *              error occurs
   */
  public void addEnvironmentHost(String pMachineId,
                                 String pEnvId,
                                 int pMaxEngines)
                          throws LiveIndexException {
    SearchEnvironment env = null;
    boolean acquiredLock = false;
    boolean indexingAlreadyDisabled = false;
    String lockName = null;

    try {
      env = getRoutingSystemService().getSearchEnvironment(pEnvId);
      lockName = LIVEINDEXING_LOCK_NAME+env.getEnvName();
      mLockManager.acquireWriteLock(lockName);
      acquiredLock = true;

      if (!env.isIndexable()) {
        // Indexing is already disabled
        indexingAlreadyDisabled = true;
      } else {
        disableLiveIndexingSearching(env);
      }

      // The environment is backed up while this call holds the lock and indexing is disabled,
      // before the new host is created. backupLiveIndex finds indexing already disabled and leaves
      // re-enabling to this method's finally block.
      backupLiveIndex(env);

      SearchMachine machine =
        getRoutingSystemService().getSearchMachine(pMachineId);
      getRoutingSystemService().createSearchEnvironmentHost(
        machine, env, pMaxEngines, getConfiguration().getDefaultRootIndexPath());
    } catch (DeadlockException e) {
      throw new LiveIndexException(e);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException(e);
    } finally {
      if (!indexingAlreadyDisabled) {
        // env is null when the environment lookup failed, so there is nothing to re-enable.
        if (env != null && !env.isIndexable()) {
          enableLiveIndexingSearching(env);
        }
      }

      if (acquiredLock) {
        try {
          mLockManager.releaseWriteLock(lockName);
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + lockName, e);
        }

        mLockManager.giveUpOwnership(lockName);
      }
    }
  }

  /**
   * Completes a new environment. Creates an environment host for each of the given machines, and
   * also for the bulk environment while it has no hosts. If the environment has no current index,
   * an index is deployed to it.
   * 
   * @param pFinishCreateEnvId the environment ID
   * @param pUseThisMachineId the machine IDs
   * @exception LiveIndexException thrown if a repository error occurs
   */
  public void finishCreateEnvironment(String pFinishCreateEnvId,
                                      String[] pUseThisMachineId)
                               throws LiveIndexException {
    SearchEnvironment env = null;
    SearchIndex index = null;

    try {
      env = getRoutingSystemService().getSearchEnvironment(pFinishCreateEnvId);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to locate new environment "
                                   + pFinishCreateEnvId, e);
    }

    SearchMachine machine = null;

    // An empty array creates no hosts. Each machine gets a host in the environment.
    for (String machineId : pUseThisMachineId) {
      machine = null;

      try {
        machine = getRoutingSystemService().getSearchMachine(machineId);
      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException("Unable to locate the machine " +
                                     machineId, e);
      }

      try {
        getRoutingSystemService().createSearchEnvironmentHost(machine.getHostname(),
                                                              machine.getCpuCount(),
                                                              env);

        // The bulk environment gets a host only while it has none, in practice from the first
        // machine only. Its engines are not started here.
        if (env.getBulkEnv() != null && env.getBulkEnv().getHosts().isEmpty()) {
          final boolean startEngines = false;
          getRoutingSystemService().createSearchEnvironmentHost(machine.getHostname(),
                                                                machine.getCpuCount(),
                                                                env.getBulkEnv(),
                                                                startEngines);
        }
      } catch (RoutingRepositoryException e) {
        throw new LiveIndexException(
          "Unable to create new environment host with hostname " +
          machine.getHostname(), e);
      } catch (UnknownHostException e) {
        throw new LiveIndexException(
          "Unable to create new environment host with hostname " +
          machine.getHostname(), e);
      }
    }

    if (env.getCurrentIndex() == null) {
      try {
        getRoutingSystemService().deployIndexSynchronously(env, index);
      } catch (IndexDeploymentException e) {
        throw new LiveIndexException("Error deploying new index. Index not deployed.", e);
      }
    }
  }

  /**
   * Backs up an environment.
   * 
   * @param pBackupEnvId the environment ID to back up
   * @exception LiveIndexException if a repository error occurs
   */
  public void backupEnvironment(String pBackupEnvId)
                         throws LiveIndexException {
    try {
      SearchEnvironment env =
        getRoutingSystemService().getSearchEnvironment(pBackupEnvId);

      backupLiveIndex(env);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException(e);
    }
  }

  /**
   * Deletes an environment.
   * 
   * @param pDelEnvId the environment ID to delete
   * @exception LiveIndexException thrown if a repository error occurs
   */
  public void deleteSearchEnvironment(String pDelEnvId)
                               throws LiveIndexException {
    try {
      SearchEnvironment env =
        getRoutingSystemService().getSearchEnvironment(pDelEnvId);

      if (env.getBulkEnv() == null) {
        throw new LiveIndexException("To delete a bulk environment, delete its parent, or use " +
                                     "RoutingSystemService to delete it directly.");
      }

      getRoutingSystemService().deleteSearchEnvironment(pDelEnvId);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to delete environment", e);
    }
  }

  /**
   * Starts processes for all of the hosts in the given environment.
   * 
   * @param pStartEnvId the ID of the environment to start
   * @exception LiveIndexException thrown if the environment cannot be retrieved, or if the hosts
   *              can't be started
   */
  public void startSearchEnvironment(String pStartEnvId)
                              throws LiveIndexException {
    SearchEnvironment env = null;

    try {
      env = getRoutingSystemService().getSearchEnvironment(pStartEnvId);
      getRoutingSystemService().startEnvironment(env);
      // The processes are started before indexing and searching are enabled.
      enableLiveIndexingSearching(env);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to retrieve environment", e);
    }
  }

  /**
   * Stops processes for all of the hosts in the given environment.
   * 
   * @param pStopEnvId the ID of the environment to stop
   * @exception LiveIndexException thrown if the environment cannot be retrieved or stopped
   */
  public void stopSearchEnvironment(String pStopEnvId)
                             throws LiveIndexException {
    SearchEnvironment env = null;

    try {
      env = getRoutingSystemService().getSearchEnvironment(pStopEnvId);
      // Indexing and searching are disabled before the processes stop, so no request is routed to
      // an engine that is shutting down.
      disableLiveIndexingSearching(env);
      getRoutingSystemService().stopEnvironment(env);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException("Unable to retrieve environment", e);
    }
  }

  /**
   * Cycles engines for all of the hosts in the given environment.
   * 
   * @param pCycleEnvId the environment ID to cycle
   * @exception LiveIndexException thrown if a repository error occurs, or if the engines in the
   *            environment cannot be cycled
   */
  public void cycleSearchEnvironment(String pCycleEnvId)
                              throws LiveIndexException {
    SearchEnvironment env = null;
    boolean acquiredLock = false;
    boolean indexingAlreadyDisabled = false;
    String lockName = null;

    try {
      env = getRoutingSystemService().getSearchEnvironment(pCycleEnvId);
      lockName = LIVEINDEXING_LOCK_NAME+env.getEnvName();
      mLockManager.acquireWriteLock(lockName);
      acquiredLock = true;

      if (!env.isIndexable()) {
        // Indexing is already disabled
        indexingAlreadyDisabled = true;
      } else {
        disableLiveIndexingSearching(env);
      }

      StringBuilder errorBuf = new StringBuilder();

      try {
        // Reloaded after disabling, so cycleEnvironment and the finally block both work on the
        // state saved by disableLiveIndexingSearching.
        env = getRoutingSystemService().getSearchEnvironment(pCycleEnvId);

        List<SearchEngineException> errors =
          getRoutingSystemService().cycleEnvironment(env);

        if (!errors.isEmpty()) {
          // All engine errors are joined into one message. Example: two failures give "Engine
          // error: a; Engine error: b; ".
          for (SearchEngineException error : errors) {
            errorBuf.append("Engine error: ").append(error.getMessage()).append("; ");
          }
        }

        if (errorBuf.length() > 0) {
          throw new LiveIndexException(errorBuf.toString());
        }
      } catch (RoutingException e) {
        throw new LiveIndexException("Unable to retrieve environment", e);
      }
    } catch (DeadlockException e) {
      throw new LiveIndexException(e);
    } catch (RoutingRepositoryException e) {
      throw new LiveIndexException(e);
    } finally {
      if (!indexingAlreadyDisabled) {
        if (env != null && !env.isIndexable()) {
          enableLiveIndexingSearching(env);
        }
      }

      if (acquiredLock) {
        try {
          mLockManager.releaseWriteLock(lockName);
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + lockName, e);
        }

        mLockManager.giveUpOwnership(lockName);
      }
    }
  }

  /**
   * Changes the deployment share. Accepts any value for the new deployment share and does not
   * perform any checking to see whether or not the new value is correct.
   * 
   * @param pUpdateDeployShare the new path for the deployment share
   */
  public void updateDeployShare(String pUpdateDeployShare) {
    File share;

    // The configuration is updated only when the new File differs from the current deploy share.
    // No path check is made.
    if (!(share = new File(pUpdateDeployShare)).equals(getConfiguration()
                                                                     .getDeployShare())) {
      getConfiguration().setDeployShare(share);
    }
  }

  /**
   * Returns the service configuration.
   * 
   * @return the service configuration
   */
  public Configuration getConfiguration() {
    return mConfiguration;
  }

  /**
   * Sets the service configuration.
   * 
   * @param pConfiguration the service configuration
   */
  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }
}

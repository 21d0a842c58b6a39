/*
 * Deploys a search index to a search environment and tracks the deployment until the new index can
 * replace the current one. Each deployment is recorded as a DeploymentHistory.
 * queueIndexDeployment either marks it pending or starts it at once through beginDeployment, and
 * it does this under a write lock named after the environment. A scheduled task walks every
 * environment that is neither removed nor live. For each one it either polls the in-progress swap
 * through getSwapStatus and processSwapStatus, or starts the first pending deployment it finds
 * that is newer than the current one. deployIndexSynchronously does the same work inline, polling
 * every two seconds. While it runs, it keeps the environment in the ignored set so the scheduled
 * task skips it. The environment's currentDeployment and deployingIndex fields, together with the
 * ignored set, are the state these paths share.
 */
package atg.search.routing;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSARepository;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryException;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import atg.service.scheduler.SingletonSchedulableService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;

/**
 * Runs as a scheduled singleton service: the scheduler calls doScheduledTask(Scheduler,
 * ScheduledJob), which only does real work while the enabled flag is true.
 */
public class IndexDeploymentService extends SingletonSchedulableService
{
  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/IndexDeploymentService.java#2 $$Change: 651448 $";

  /**
   * Every repository read and write, engine allocation and engine removal in this class goes
   * through this service, so it has to be set before any deployment or scheduled run.
   */
  RoutingSystemService     routingSystemService;

  TransactionManager       transactionManager;

  /**
   * Prefix of the per-environment lock. getWriteLockName appends the environment name, so
   * queueing, starting and finishing deployments for one environment name run one at a time.
   */
  private static final String IDS_DEPLOY_INDEX_LOCK = "__IDS.deployIndex:";

  /**
   * Gates both starting the scheduled job and each scheduled run; a job already scheduled still
   * fires but returns early while this is false.
   */
  private boolean mEnabled = false;

  /**
   * When true, each scheduled run calls invalidateRepositoryCache before reading the environments,
   * so the counter and modulus below only matter in that case.
   */
  private boolean mInvalidateRepositoryCacheInScheduledService = false;

  // This should be emptied frequently during normal system operation, but lets
  // be sure to keep track of which environments have a deployment "in
  // progress". If this gets a ___bunch___ of names, the system may be losing
  // track.
  private Set<String> mIgnoredEnvironments = Collections.synchronizedSet(new HashSet<String>());

  /**
   * Supplies the per-logical-partition timeout and the clean physical partition path that
   * deployIndexSynchronously uses to decide whether to enforce a time limit.
   */
  private Configuration     mConfiguration;
  /**
   * Used only to look up the searchEnvironment item descriptor whose caches
   * invalidateRepositoryCache clears.
   */
  private GSARepository mRepository;

  /**
   * Invalidation happens on every call whose count is a multiple of this value. With 5, calls 5,
   * 10, 15 and so on clear the cache; 0 or a negative value disables clearing.
   */
  private int mTaskInvocationModulus = 5;
  /**
   * Counts every invalidateRepositoryCache call, including the calls made while clearing is
   * disabled, and is never reset.
   */
  private int mTaskInvocationCount = 0;
  
  public int getTaskInvocationCount() {
    return mTaskInvocationCount;
  }

  public int getTaskInvocationModulus() {
    return mTaskInvocationModulus;
  }

  public void setTaskInvocationModulus(int pMod) {
    mTaskInvocationModulus = pMod;
  }

  public GSARepository getRepository() {
    return mRepository;
  }

  public void setInvalidateRepositoryCacheInScheduledService(boolean pClear) {
    mInvalidateRepositoryCacheInScheduledService = pClear;
  }

  public boolean isInvalidateRepositoryCacheInScheduledService() {
    return mInvalidateRepositoryCacheInScheduledService;
  }

  public void setRepository(GSARepository repository) {
    mRepository = repository;
  }

  /**
   * @param pEnabled
   *          the enabled property value
   */
  public synchronized void setEnabled(final boolean pEnabled) {
    // Starts the job only if the service is already running. If it is not, doStartService starts
    // the job later because it reads the flag set below.
    if (pEnabled && !mEnabled
        && isRunning()) {
      startScheduledJob();
    } else if (!pEnabled && mEnabled) {
      stopScheduledJob();
    }
    // Assigned after the comparisons so that the start and stop checks above compare the requested
    // value with the previous one.
    mEnabled = pEnabled;
  }

  /**
   * @return the enabled property value
   */
  public synchronized boolean isEnabled() {
    return mEnabled;
  }

  /**
   * @return the transactionManager
   */
  public TransactionManager getTransactionManager() {
    return transactionManager;
  }

  /**
   * @param transactionManager
   *          the transactionManager to set
   */
  public void setTransactionManager(TransactionManager transactionManager) {
    this.transactionManager = transactionManager;
  }

  /**
   * @return the routingSystemService
   */
  public RoutingSystemService getRoutingSystemService() {
    return routingSystemService;
  }

  /**
   * @param routingSystemService
   *          the routingSystemService to set
   */
  public void setRoutingSystemService(RoutingSystemService routingSystemService) {
    this.routingSystemService = routingSystemService;
  }

  public Configuration getConfiguration() {
    return mConfiguration;
  }

  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }
  
  public IndexDeploymentService() {
    super();
    // These name and describe the job that startScheduledJob registers with the scheduler.
    setJobName("IndexDeployment");
    setJobDescription("Monitors index deployments on all environments");
    setThreadMethod(3);
  }

  @Override
  public synchronized void doStartService() throws ServiceException {
    // A disabled service registers no job at startup; a later setEnabled(true) call on the running
    // service registers it.
    if (isEnabled()) {
      startScheduledJob();
    } else if (isLoggingDebug()) {
      logDebug("Not starting up this service because it is not enabled.");
    }
  }

  @Override
  public synchronized void doStopService() throws ServiceException {
    // Stops the job whatever the enabled flag says, so no scheduled run fires after shutdown.
    stopScheduledJob();
  }

  /**
   * Synchronously deploy an index to a given environment.The deployment is
   * successful only if the complete index passes search enignes for all logical
   * paritions are success full
   * 
   * @param env
   * @param newIndex
   * @throws IndexDeploymentException
   */
  public void deployIndexSynchronously(SearchEnvironment env,
                                                           SearchIndex newIndex)
      throws IndexDeploymentException {
    // The outer finally always removes the environment from the ignored set, whether the method
    // succeeds or throws. Afterwards the scheduled task resumes handling it and finds any
    // deployingIndex this method left behind.
    try {
      // keep the scheduled task away from "env" while deploying
      ignoreEnvironment(env);

      DeploymentHistory dh = null;
      try {
        // If the history cannot be created, nothing has been changed yet and the call fails before
        // the environment is touched.
        dh = routingSystemService.createDeploymentHistory();
      } catch (RoutingRepositoryException e) {
        throw new IndexDeploymentException("Error creating deployment history",
            e);
      }
      dh.setEnvironment(env);
      dh.setNewIndex(newIndex);
      if (isLoggingDebug()) {
        logDebug("SETTING SWAP STATUS in deployIndexSynchronously: " + DeploymentHistoryDeploymentStatus.getRunning() + " for environment " + env.getId());
      }
      // The status starts as Running rather than Pending, because this path allocates engines
      // itself instead of leaving the work to the scheduled task.
      dh.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getRunning());
      routingSystemService.updateDeploymentHistory(dh);
      // allocate new environment
      boolean allocated = false;
      // The environment points at this history before engines are rebuilt, because the wait loop
      // reads the deployment status through env.getCurrentDeployment().
      env.setCurrentDeployment(dh);
      routingSystemService.updateSearchEnvironment(env);

      try {
        // The allocated flag stays false if rebuildSearchEngines throws. The finally below then
        // persists the history as Failed before the wrapped exception propagates.
        boolean replaceExistingEngines = true;
        routingSystemService.rebuildSearchEngines(newIndex, env,
            replaceExistingEngines);
        allocated = true;
      } catch (RoutingException e) {
        throw new IndexDeploymentException(e);
      } finally {
        if (!allocated) {
          dh.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getFailed());
          routingSystemService.updateDeploymentHistory(dh);
        }
      }

      // and add it as the newIndex for lastIndex swapping
      if (!env.getEnvType().equals(SearchEnvironmentEnvType.getIndexing())) {
        routingSystemService.allocateNewSearchEngines(env, newIndex, false);
      }
      // Setting deployingIndex marks the swap as in progress, and each poll below checks engine
      // state against this index.
      env.setDeployingIndex(newIndex);
      routingSystemService.updateSearchEnvironment(env);

      // issue the SWAP!
      //
      SwapRollbackPolicy rollbackPolicy = PolicyFactory.getSwapRollbackPolicy(env.getRollbackPolicyType());

      DeploymentHistoryDeploymentStatus status = env.getCurrentDeployment().getDeploymentStatus();
      if (isLoggingDebug()) {
        logDebug("Waiting on deployment for : " + env.getEnvName());
      }
      // The method waits only while the deployment is Running and the environment has a current or
      // a deploying index. Otherwise it goes straight to the final status check.
      if (status == DeploymentHistoryDeploymentStatus.getRunning() 
          && (env.getCurrentIndex() != null || env.getDeployingIndex() != null)) {
        // The timeout is enforced only if the scan below ends with this flag true. That happens
        // when every examined physical partition with a non-null ideamap points at the clean
        // physical partition path. The first partition with a different ideamap sets it false and
        // stops the scan.
        boolean checkTimeout = false;
        long startTime = System.currentTimeMillis();
        int lpSize = newIndex.getLogicalPartitions().size();
        // The time limit grows with the number of logical partitions. For example, a per-LP value
        // of 60000 ms with 3 LPs gives 180000 ms. An index with no LPs gets the per-LP value once,
        // and a value of 0 or less skips the scan so no limit applies.
        long initialDeploymentTimeout = (lpSize == 0)
            ? getConfiguration().getInitialDeploymentTimeoutPerLPMs()
            : (getConfiguration().getInitialDeploymentTimeoutPerLPMs() * lpSize);
        if (initialDeploymentTimeout > 0) {
          for (Iterator itLPs = newIndex.getLogicalPartitions().iterator(); itLPs.hasNext(); ) {
            LogicalPartition lp = (LogicalPartition) itLPs.next();
            for (Iterator itPPs = lp.getPhysicalPartitions().iterator(); itPPs.hasNext(); ) {
              PhysicalPartition physPart = (PhysicalPartition) itPPs.next();
              String ideamap = physPart.getIdeamap();
              if (ideamap == null) {
                continue;
              }
              try {
                checkTimeout = ideamap.equals(getConfiguration().getCleanPhysicalPartitionPath());
                if (checkTimeout) {
                  continue;
                }
              } catch (RoutingConfigException e) {
                if (isLoggingError()) {
                  logError(e);
                }
                // When the clean path cannot be read, the partition is skipped and the flag keeps
                // its earlier value.
                continue;
              }
              break;
            }
            // An LP that leaves the flag false stops the outer scan too, so a single non-clean
            // partition turns the timeout off.
            if (!checkTimeout) {
              break;
            }
          }
        }
        // Each pass sleeps 2 seconds and then polls once. An interrupted sleep is logged and the
        // loop continues.
        do {
          try {
            Thread.sleep(2000);
          } catch (InterruptedException e) {
            if (isLoggingDebug()) {
              logDebug("Deployment wait interrupted... continuing.");
            }
          }
          // deployingIndex is re-read on each pass, because processSwapStatus clears it once the
          // swap completes or fails, and after that there is nothing left to poll.
          SearchIndex deployingIndex = env.getDeployingIndex();
          if (deployingIndex != null) {
            // This uses the same status check and the same finishing step as the scheduled task,
            // so this thread itself records the final status and cleans up the engines.
            DeploymentHistoryDeploymentStatus swapStatus = getSwapStatus(env, deployingIndex, rollbackPolicy);
            processSwapStatus(env, deployingIndex, rollbackPolicy, swapStatus);
          }
          // The status comes back through the environment's current deployment, which
          // processSwapStatus updates to Complete or Failed.
          status = env.getCurrentDeployment().getDeploymentStatus();
          if (isLoggingDebug()) {
            logDebug("Deployment Status is: " + status.toString());
          }
          // The elapsed time is checked after each poll. Exceeding the limit throws, and the
          // finally then returns the environment to the scheduled task's care.
          if (checkTimeout && (System.currentTimeMillis() - startTime > initialDeploymentTimeout)) {
            throw new IndexDeploymentException("Initial deployment failed to finish correctly. Please check your configuration and restart the server.");
          }
        } while (status == DeploymentHistoryDeploymentStatus.getRunning()
            && (env.getCurrentIndex() != null || env.getDeployingIndex() != null));
      }

      // Any final status other than Complete counts as a failure. That includes Running, left when
      // the loop ended because both indexes were null.
      if (env.getCurrentDeployment().getDeploymentStatus() != DeploymentHistoryDeploymentStatus.getComplete()) {
        throw new IndexDeploymentException("Deployment of index for "
            + "environment '" + env.getEnvName() + "' failed. Check logs.");
      } else if (isLoggingDebug()) {
        logDebug("DONE Waiting on deployment for : " + env.getEnvName() + ", status is: " + env.getCurrentDeployment().getDeploymentStatus());
      }
    } catch (UnknownSwapRollbackPolicyException e) {
      throw new IndexDeploymentException(e);
    } finally {
      unignoreEnvironment(env);
    }
  }

  /**
   * The set is keyed by environment id, whereas the write lock is keyed by environment name.
   */
  private void ignoreEnvironment(SearchEnvironment pEnv) {
    mIgnoredEnvironments.add(pEnv.getId());
  }

  /**
   * doScheduledTask skips an environment while this returns true, so it does not poll or start
   * deployments that another thread is driving.
   */
  private boolean isEnvironmentIgnored(SearchEnvironment pEnv) {
    return mIgnoredEnvironments.contains(pEnv.getId());
  }

  private void unignoreEnvironment(SearchEnvironment pEnv) {
    mIgnoredEnvironments.remove(pEnv.getId());
  }

  /**
   * The SearchEnvironment GSA item descriptor cache can get stale and this
   * methods invalidates that cache.
   * 
   * The cache is cleared once every so often instead of all the time: if the
   * task invocation modulus is set to 1, the cache will be cleared every time,
   * if the value is set to zero, it will never be cleared and if the value is
   * greater than 1, the cache will be cleared every nth invocation.
   * 
   * Caller is responsible for calling setTaskInvocationModulus and
   * setInvalidateRepositoryCache to affect this proeprty.
   */
  public void invalidateRepositoryCache() {
    // The count goes up before the test, so the first call is count 1. With modulus 5, call 3
    // leaves remainder 3 and logs that invalidation is 2 calls away, and call 5 leaves 0 and
    // invalidates.
    mTaskInvocationCount++;
    // Returning here for a modulus of 0 or less also keeps the remainder below from dividing by
    // zero.
    if (getTaskInvocationModulus() <= 0) {
      vlogDebug("not invalidating cache, taskInvalidationModulus is \"{0}\"",
          getTaskInvocationModulus());
      return;
    }

    int zeroTest = getTaskInvocationCount() % getTaskInvocationModulus();
    if (zeroTest != 0) {
      if (isLoggingDebug()) {
        logDebug("invalidating 'searchEnvironmentCache' in: " + (getTaskInvocationModulus() - zeroTest));
      }
      return;
    }

    vlogDebug("invalidate 'searchEnvironmentCache'");
    try {
      // Clears the caches of the searchEnvironment descriptor, so the next getSearchEnvironments
      // call reads environment rows from the database.
      GSAItemDescriptor id = (GSAItemDescriptor) getRepository().getItemDescriptor("searchEnvironment");
      id.invalidateCaches();
    } catch (RepositoryException re) {
      vlogError(re, "Error invalidating SearchEnvironment itemDescriptor cache");
    }
  }

  /**
   * Monitors the RoutingRepository for new indices on each deployed environemnt,
   * swaps in the new indices when they are ready to be consumed by the pipeline.
   */
  public void doScheduledTask() {
    // The catches sit outside the environment loop, so an exception ends the whole run.
    // Environments not yet visited are checked on the next scheduled run.
    try {
      try {
        if (isLoggingDebug()) {
          logDebug("doScheduledTask in IndexDeploymentService");
        }
        if (isInvalidateRepositoryCacheInScheduledService()) {
          invalidateRepositoryCache();
        }
        List<SearchEnvironment> envs = routingSystemService.getSearchEnvironments();
        for (SearchEnvironment env : envs) {
          if (isLoggingDebug()) {
            logDebug("Environment env: " + env.getId() + " is removed: " + env.isRemoved() + " is ignored: " + isEnvironmentIgnored(env) + " has EnvType: " + env.getEnvType());
          }
          // Removed environments and live environments are never deployed to by this task.
          if (env.isRemoved() || env.getEnvType() == SearchEnvironmentEnvType.getLive()) {
            continue;
          }
          SwapRollbackPolicy rollbackPolicy = PolicyFactory.getSwapRollbackPolicy(env.getRollbackPolicyType());
          SearchIndex deployingIndex = env.getDeployingIndex();
          // An ignored environment is being driven by deployIndexSynchronously or is inside
          // beginDeployment's engine allocation, so this run leaves it alone.
          if (isEnvironmentIgnored(env)) {
            continue;
          }
          if (isLoggingDebug()) {
            logDebug("Environment env: " + env.getId() + " has deployingIndex: "
                + ((deployingIndex == null) ? null : deployingIndex.getId()));
          }

          // A non-null deployingIndex means engines have been allocated and the swap needs
          // polling; no new deployment starts until it is cleared.
          if (deployingIndex != null) {
            // swap is in progress, check the status of it
            if (isLoggingDebug()) {
              logDebug("Getting swap status by schedule(deployingIndex != null)");
            }
            DeploymentHistoryDeploymentStatus status = getSwapStatus(env, deployingIndex, rollbackPolicy);
            processSwapStatus(env, deployingIndex, rollbackPolicy, status);
          } else {
            // no swap is in progress; see if there is a pending one on
            // the backlog

            long currentIndexStartDeployTime = 0;
            // Only pending deployments started after this reference time qualify. For example, if
            // the current deployment started at time 1000, a pending history started at 900 is
            // skipped. With neither a current deployment nor an index end time, the reference is 0
            // and any pending history qualifies.
            if (env.getCurrentDeployment() != null) {
              currentIndexStartDeployTime = env.getCurrentDeployment().getTimeStarted().getTime();
            } else if (env.getCurrentIndex() != null && env.getCurrentIndex().getIndexEndTime() != null) {
              currentIndexStartDeployTime = env.getCurrentIndex().getIndexEndTime().getTime();
            }
            // findByEnv failures surface as FinderException and end the run through the catch
            // below.
            List<DeploymentHistory> dhs = (List<DeploymentHistory>) RoutingSystemService.getRepositoryDeploymentHistoryHome().findByEnv(env);
            for (DeploymentHistory dh : dhs) {
              if (dh.getDeploymentStatus() == DeploymentHistoryDeploymentStatus.getPending()
                  && dh.getTimeStarted().getTime() > currentIndexStartDeployTime) {
                if (isLoggingDebug()) {
                  logDebug("Found pending index for env that is newer " + "than its current index. Starting deployment");
                }

                // beginDeployment does validation, the lock below prevents a
                // race condition

                boolean acquiredLock = false;
                // Taking the environment's lock here keeps this start from racing with
                // queueIndexDeployment or processSwapStatus on the same environment name.
                String writeLockName = getWriteLockName(env);
                try {
                  if (isLoggingDebug()) {
                    logDebug("GOING TO ACQUIRE LOCK FOR:" + writeLockName);
                  }
                  getClientLockManager().acquireWriteLock(writeLockName);
                  if (isLoggingDebug()) {
                    logDebug("ACQUIRED LOCK FOR:" + writeLockName);
                  }
                  acquiredLock = true;
                  // beginDeployment returns without changes if this history is already Running.
                  beginDeployment(env, dh.getNewIndex(), dh);
                } catch (DeadlockException e) {
                  logError("Unable to acquire lock to start index deployment: " + writeLockName, e);
                  continue;
                } finally {
                  if (acquiredLock) {
                    try {
                      if (isLoggingDebug()) {
                        logDebug("GOING TO RELEASE LOCK FOR:" + writeLockName);
                      }
                      getClientLockManager().releaseWriteLock(writeLockName);
                      if (isLoggingDebug()) {
                        logDebug("RELEASED LOCK FOR:" + writeLockName);
                      }
                    } catch (LockManagerException e) {
                      logError("Unable to release lock: " + writeLockName, e);
                    }
                    // Ownership is given up even when the release throws, so the lock is not kept
                    // by this thread.
                    getClientLockManager().giveUpOwnership(writeLockName);
                    if (isLoggingDebug()) {
                      logDebug("Done starting index deployment.");
                    }
                  }
                }
                // At most one pending deployment is started per environment per run. Once
                // deployingIndex is set, later runs poll that deployment instead.
                break;
              }
            }
          }
        }
      } catch (RoutingRepositoryException e) {
        if (isLoggingError()) {
          logError("Error fetching environments for checking swap", e);
        }
      } catch (FinderException e) {
        if (isLoggingError()) {
          logError("Error fetching DHs for checking swap", e);
        }
      }
    } catch (RoutingException e) {
      logError(e);
    }
  }

  private static String getWriteLockName(SearchEnvironment env) {
    // Lock names depend only on the environment name, so two environments with the same name share
    // one lock.
    return IDS_DEPLOY_INDEX_LOCK + env.getEnvName();
  }

  /**
   * Check to see if the service is enabled with the Scheduler (before executing
   * particularized code).
   */
  public void doScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    // While the service is disabled, each scheduled run returns without touching any environment.
    if (!isEnabled()) {
      if (isLoggingWarning()) {
        logDebug("Skipping index deployment because IndexDeploymentService is disabled");
      }
      return;
    } else {
      doScheduledTask();
    }
  }

  /**
   * Called only when a swap fails. It removes, for every physical partition of the failed index,
   * that partition's engines in this environment, then clears deployingIndex so the scheduled task
   * can pick up the next pending deployment.
   */
  private void teardownStaging(SearchEnvironment env, SearchIndex deployingIndex) {
    for (PhysicalPartition newPart : routingSystemService.getAllPhysicalPartitionsForIndex(deployingIndex)) {
      routingSystemService.removeSearchEngines(routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(newPart, env));
    }
    env.setDeployingIndex(null);

    routingSystemService.updateSearchEnvironment(env);
    routingSystemService.updateSearchIndex(deployingIndex);
  }

  /**
   * Acts only on Failed or Complete. Any other status leaves everything unchanged, so the caller
   * polls again later.
   */
  private void processSwapStatus(SearchEnvironment env, SearchIndex deployingIndex, SwapRollbackPolicy rollbackPolicy, DeploymentHistoryDeploymentStatus swapStatus) {
    if (swapStatus == DeploymentHistoryDeploymentStatus.getFailed() 
        || swapStatus == DeploymentHistoryDeploymentStatus.getComplete()) {
      // build is cleanly finished, either as a good build or a bad build

      boolean acquiredLock = false;
      String writeLockName = getWriteLockName(env);
      try {
        if (isLoggingDebug()) {
          logDebug("GOING TO ACQUIRE LOCK FOR:" + writeLockName);
        }
        // The lock keeps this finishing step from overlapping a start or a queue operation on the
        // same environment name.
        getClientLockManager().acquireWriteLock(writeLockName);
        if (isLoggingDebug()) {
          logDebug("ACQUIRED LOCK FOR:" + writeLockName);
        }
        acquiredLock = true;
        
        if (isLoggingDebug()) {
          logDebug("SWAP STATUS (WAITING FOR FAILED OR COMPLETE): " + swapStatus);
        }

        if (swapStatus == DeploymentHistoryDeploymentStatus.getFailed()) {
          logError("Swap failed for index " + deployingIndex.getId() + "; aborting swap and tearing down staging. Swap rollback Policy Description: "
              + rollbackPolicy.getPolicyDescription());
          // tear down deployment for this index
          DeploymentHistory dh = env.getCurrentDeployment();
          dh.setTimeEnded(new Timestamp(new Date().getTime()));
          if (isLoggingDebug()) {
            logDebug("SETTING SWAP STATUS in processSwapStatus.failed: " + swapStatus + " for environment: " + env.getId());
          }
          dh.setDeploymentStatus(swapStatus);

          routingSystemService.updateDeploymentHistory(dh);
          teardownStaging(env, deployingIndex);
        } else if (swapStatus == DeploymentHistoryDeploymentStatus.getComplete()) {
          if (isLoggingDebug()) {
            logDebug("Switching to newly deployed index for env " + env.getEnvName());
          }
          // The old index is captured before it is overwritten, so its engines can be found and
          // removed after the promotion.
          SearchIndex oldIndex = env.getCurrentIndex();
          env.setCurrentIndex(env.getDeployingIndex());
          env.setDeployingIndex(null);

          // The environment is persisted with the new current index and no deploying index before
          // any old engines are removed.
          routingSystemService.updateSearchEnvironment(env);

          // shut down all the SERVER we won't be using any longer.
          if (isLoggingDebug()) {
            logDebug("Cleaning up old engines from last index for env " + env.getEnvName());
          }
          // On a first deployment there is no old index, so no engines are removed.
          if (oldIndex != null) {
            List<SearchEngine> enginesToRemove = new ArrayList<SearchEngine>();
            SearchIndex newCurrentIndex = env.getCurrentIndex();
            List<PhysicalPartition> oldParts = routingSystemService.getAllPhysicalPartitionsForIndex(oldIndex);
            List<PhysicalPartition> newParts = routingSystemService.getAllPhysicalPartitionsForIndex(newCurrentIndex);
            
            for (PhysicalPartition oldPart : oldParts) {
              boolean foundRef = false;
              for (PhysicalPartition newPart : newParts) {
                if (newPart.getLastPartition() != null) {
                  if (newPart.getContentGuid().equalsIgnoreCase(oldPart.getContentGuid())) {
                    if (isLoggingDebug()) {
                      logDebug("Found common partition in new Index with guid: " + newPart.getContentGuid());
                    }
                  }
                }
              }
              if (!foundRef) {
                enginesToRemove.addAll(routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(oldPart, env));
              }
            }

            // The old engines are removed in a single call after every old partition has been
            // examined.
            routingSystemService.removeSearchEngines(enginesToRemove);
          }

          // The history is marked Complete only after the environment switch and the engine
          // cleanup.
          DeploymentHistory dh = env.getCurrentDeployment();
          if (isLoggingDebug()) {
            logDebug("SETTING SWAP STATUS in processSwapStatus.complete: " + swapStatus + " for environment: " + env.getId());
          }
          dh.setDeploymentStatus(swapStatus);
          dh.setTimeEnded(new Timestamp(new Date().getTime()));

          routingSystemService.updateDeploymentHistory(dh);

          if (isLoggingDebug()) {
            logDebug("Index Deployment Complete for env " + env.getEnvName());
          }
        } else {
          logError("NOT EXPECTED SWAP STATUS: " + swapStatus);
        }
      } catch (DeadlockException e) {
        logError("Unable to acquire lock to process index deployment: " + writeLockName, e);
      } finally {
        if (acquiredLock) {
          try {
            if (isLoggingDebug()) {
              logDebug("GOING TO RELEASE LOCK FOR:" + writeLockName);
            }
            getClientLockManager().releaseWriteLock(writeLockName);
            if (isLoggingDebug()) {
              logDebug("RELEASED LOCK FOR:" + writeLockName);
            }
          } catch (LockManagerException e) {
            logError("Unable to release lock: " + writeLockName, e);
          }
          // Ownership is given up even when the release throws.
          getClientLockManager().giveUpOwnership(writeLockName);
        }
        if (isLoggingDebug()) {
          logDebug("Done processing index deployment.");
        }
      }
    }
  }

  /**
   * The status starts as Complete, and each engine that still needs work moves it to Running. For
   * example, if one engine is Initializing and another is Initialized with the expected content
   * id, the result is Running. A partition with no engines sets Failed and stops the outer scan.
   */
  private DeploymentHistoryDeploymentStatus getSwapStatus(SearchEnvironment env,
                                                          SearchIndex deployingIndex,
                                                          SwapRollbackPolicy rollbackPolicy) {
    DeploymentHistoryDeploymentStatus status = DeploymentHistoryDeploymentStatus.getComplete();
    Iterator newParts = routingSystemService.getAllPhysicalPartitionsForIndex(deployingIndex).iterator();
    SearchEngineService ses = routingSystemService.getSearchEngineService();
    while (newParts.hasNext() && (status != DeploymentHistoryDeploymentStatus.getFailed())) {
      PhysicalPartition newPart = (PhysicalPartition) newParts.next();

      // Deferred partitions are not checked and do not hold back completion.
      if (newPart.isDeferred()) {
        continue;
      }
      if (isLoggingDebug()) {
        logDebug("Examining partition " + newPart.getContentGuid() + " id: " + newPart.getId());
      }
      
      Iterator engines = routingSystemService.getSearchEnginesForPhysicalPartitionInEnv(newPart, env).iterator();

      // Because there are no engines, the inner loop is skipped and the status stays Failed, which
      // ends the outer loop.
      if (!engines.hasNext()) {
        logError("Deployment is about to fail: Found no engines for partition " + newPart.getContentGuid() + " id: " + newPart.getId());
        status = DeploymentHistoryDeploymentStatus.getFailed();
      }
      while (engines.hasNext()) {
        SearchEngine engine = (SearchEngine) engines.next();

        SearchEngineServerState liveState;
        try {
          // If the engine's state cannot be read, the failure is recorded with the policy, the
          // engine is removed and the next engine is checked.
          liveState = ses.getLiveStatus(engine);
        } catch (SearchEngineException e) {
          logWarning("Serious problem with SearchEngine " + engine.getId(), e);
          StagingFailure sf = new StagingFailure();
          sf.setPhysicalPartition(newPart);
          sf.setSearchEnvironment(env);
          rollbackPolicy.addStagingFailure(sf);
          removeEngine(engine);
          continue;
        }
        // The stored server state is updated and persisted only when the live state differs from
        // it.
        engine.prepareInstanceForWrite();
        if (liveState != engine.getServerState()) {
          if (isLoggingDebug()) {
            logDebug("Engine: " + engine.getId() + " on " + engine.getSearchEnvironmentHost().getSearchMachine().getHostname() + " changed from "
                + engine.getServerState() + " -> " + liveState);
          }
          engine.setServerState(liveState);
          routingSystemService.updateSearchEngine(engine);
        }
        
        if (isLoggingDebug()) {
          logDebug("GETTING SWAP STATUS: search enginge " + engine.getId() + " in state: " + engine.getServerState());
        }

        // An Initialized engine is ready. Its reported content id decides whether it holds the
        // right partition.
        if (ses.hasState(engine, SearchEngineServerState.getInitialized())) {
          // ready to switch over!
          String reportedGuid = null;
          try {
            // If the id cannot be read, a failure is recorded and reportedGuid stays null for the
            // checks below.
            reportedGuid = ses.getContentGUID(engine);
          } catch (SearchEngineException e) {
            logWarning("Serious problem with SearchEngine " + engine.getId(), e);
            StagingFailure sf = new StagingFailure();
            sf.setPhysicalPartition(newPart);
            sf.setSearchEnvironment(env);
            rollbackPolicy.addStagingFailure(sf);
          }
          // When the partition has no content id yet, the reported one is stored. This engine then
          // leaves the status unchanged, and later reports are compared with the stored id.
          if ((newPart.getContentGuid() == null) || (newPart.getContentGuid().length() == 0)) {
            // if the reported guid is empty/null, this is the first time
            // contacting the new engine. Record the guid so that subsquence
            // failures can be register if the server is restarted
            // (dangerous, I know...).
            if (isLoggingDebug()) {
              logDebug("Updating partition information with reported content id: " + reportedGuid);
            }
            newPart.prepareInstanceForWrite();
            newPart.setContentGuid(reportedGuid);
            routingSystemService.updatePhysicalPartition(newPart);
          } else if (!newPart.getContentGuid().equals(reportedGuid)) {
            status = DeploymentHistoryDeploymentStatus.getRunning();
            LogicalPartition lp = newPart.getParentLogicalPartition();
            logWarning("For env " + env.getEnvName() + " Index " + deployingIndex.getId()
                + " LP " + lp.getName() + ":" + lp.getId() + " SearchEngine " + engine.getId() + " at port "
                + engine.getPort() + " on host " + engine.getSearchEnvironmentHost().getSearchMachine().getHostname()
                + " reports partition " + reportedGuid + " when it should have " + newPart.getContentGuid());
            SearchEngine newEngine = routingSystemService.dealWithBadEngine(env, newPart, engine, null);
            if (newEngine == null) {
              StagingFailure sf = new StagingFailure();
              sf.setPhysicalPartition(newPart);
              sf.setSearchEnvironment(env);
              rollbackPolicy.addStagingFailure(sf);
            }
          }
        } else if (ses.hasState(engine, SearchEngineServerState.getStopped())) {
          // just contacted successfully...
          if (isLoggingDebug()) {
            logDebug("found stopped server with content: " + engine.getPhysicalPartition().getContentGuid());
          }
          try {
            ses.start(engine);
            status = DeploymentHistoryDeploymentStatus.getRunning();
          } catch (RoutingException e) {
            logWarning("Potential problem with SearchEngine " + engine.getId(), e);
            StagingFailure sf = new StagingFailure();
            sf.setPhysicalPartition(newPart);
            sf.setSearchEnvironment(env);
            rollbackPolicy.addStagingFailure(sf);
            removeEngine(engine);
          }
        } else if (ses.hasState(engine, SearchEngineServerState.getUninitialized())) {
          // just contacted successfully...
          try {
            ses.loadContent(engine);
            status = DeploymentHistoryDeploymentStatus.getRunning();
          } catch (RoutingException e) {
            logWarning("Problem loading partition on SearchEngine " + engine.getId(), e);
            StagingFailure sf = new StagingFailure();
            sf.setPhysicalPartition(newPart);
            sf.setSearchEnvironment(env);
            rollbackPolicy.addStagingFailure(sf);
            removeEngine(engine);
          }
        } else if (ses.hasState(engine, SearchEngineServerState.getInitializing())) {
          // still loading; keep waiting
          status = DeploymentHistoryDeploymentStatus.getRunning();
          if (isLoggingDebug()) {
            logDebug("Swap still running for partition " + newPart.getId() + " and engine " + engine.getId());
          }
        } else if (ses.hasState(engine, SearchEngineServerState.getError())) {
          logWarning("Bad search engine " + engine.getId() + " on " + engine.getHostname() + " for partition " + newPart.getId());
          Iterator msgs = null;
          try {
            msgs = ses.messages(engine).iterator();
          } catch (SearchEngineException e) {
            logWarning("Unable to retrieve messages from (already failing) engine " + engine.getId() + " on " + engine.getHostname(), e);
          }
          while ((msgs != null) && msgs.hasNext()) {
            logError("Message from engine on " + engine.getHostname() + ": " + msgs.next());
          }
          StagingFailure sf = new StagingFailure();
          sf.setPhysicalPartition(newPart);
          sf.setSearchEnvironment(env);
          rollbackPolicy.addStagingFailure(sf);
          removeEngine(engine);
        }
      }
    }
    // The policy makes the final call. Failures recorded during this or earlier polls can turn a
    // Complete or Running result into Failed.
    if ((status != DeploymentHistoryDeploymentStatus.getFailed()) && rollbackPolicy.hasFailed(routingSystemService)) {
      status = DeploymentHistoryDeploymentStatus.getFailed();
    }
    return status;
  }

  private void removeEngine(SearchEngine pEngine) {
    // A failed removal is logged as a warning and does not stop the status scan that called it.
    try {
      routingSystemService.removeSearchEngine(pEngine);
    } catch (RoutingRepositoryException e) {
      logWarning("Unable to remove dead engine: " + e.getMessage());
    }
  }

  DeploymentHistory deployIndex(SearchIndex newIndex, SearchEnvironment env)
      throws IndexDeploymentException {
    // A null index is rejected. An index equal to the current one is not queued again, and the
    // environment's current deployment is returned instead.
    if (newIndex == null) {
      throw new IndexDeploymentException("Unable to deploy null Index");
    }
    SearchIndex currentIndex = env.getCurrentIndex();
    if ((currentIndex != null) && (currentIndex.equals(newIndex))) {
      logWarning("SearchIndex " + newIndex.getId() + " already deployed to env " + env.getEnvName());
      return env.getCurrentDeployment();
    }

    if (isLoggingDebug()) {
      logDebug("Preparing index deployment for env " + env.getEnvName() + " and index " + newIndex.getId());
    }

    return queueIndexDeployment(env, newIndex);
  }

  /**
   * Check if the new Index (pNewIndex) wants new partitions created for logical
   * partitions that exist in the pCurrentIndex. If pNewIndex is asking for
   * existing LPs/PPs to be cloned, do it.
   * 
   * @param pCurrentIndex
   * @param pNewIndex
   * @throws IndexDeploymentException
   */
  private void acceptExistingLPs(SearchIndex pCurrentIndex, SearchIndex pNewIndex) throws IndexDeploymentException {
    // Runs only when the new index asks for it, and the finally clears the flag whether or not the
    // merge succeeds, so it happens once per index.
    if (pNewIndex.isAcceptExistingLPs()) {
      try {
        for (Iterator iter = ((List<LogicalPartition>) pCurrentIndex.getLogicalPartitions()).iterator(); iter.hasNext();) {
          boolean found = false;
          LogicalPartition deleteThisLP = null;
          LogicalPartition oldLP = (LogicalPartition) iter.next();

          // Phase I: Check to see if the current Index has a corresponding
          // logical partition in the "new" schema
          for (Iterator iterator = ((List<LogicalPartition>) pNewIndex.getLogicalPartitions()).iterator(); iterator.hasNext();) {
            LogicalPartition newLP = (LogicalPartition) iterator.next();
            // Logical partitions are matched by shared id. An old LP with no match in the new
            // index is cloned into it, and a match flagged for deletion is detached and deleted.
            if (newLP.getSharedId().equals(oldLP.getSharedId())) {
              found = true;
              if (newLP.isFlaggedForDelete()) {
                deleteThisLP = newLP;
              }
              break;
            }
          }
          if (!found) {
            // clone this logical partition, as it doesn't exist in the
            // "new" index.
            Map map = new HashMap();
            // Copy the last logical partition into the new index, along w/ the
            // physical content that went w/ it
            routingSystemService.cloneLogicalForParallel(pNewIndex, oldLP, map);
          } else if (deleteThisLP != null) {
            deleteThisLP.prepareInstanceForWrite();
            SearchIndex parentIndex = deleteThisLP.getParentIndex();
            // The flagged LP is first removed from its parent index's list and the parent is
            // persisted, so the index no longer refers to it before it is deleted.
            if (parentIndex != null) {
              // to support re-use of LPs, remove it from the parent index
              parentIndex.prepareInstanceForWrite();
              parentIndex.getLogicalPartitions().remove(deleteThisLP);
              routingSystemService.updateSearchIndex(parentIndex);
            }
            try {
              deleteThisLP.remove();
            } catch (RemoveException e) {
              // Wrapping the exception lets the catch below turn a failed delete into an
              // IndexDeploymentException, like the other repository errors.
              throw new RoutingRepositoryException(e);
            }
          }
        }
        // The debug dump shows both indexes' LPs and PPs with item counts after the merge.
        if (isLoggingDebug()) {
          logDebug("OLD Index looks like:");
          for (LogicalPartition lp : (List<LogicalPartition>) pCurrentIndex.getLogicalPartitions()) {
            logDebug("    old LP " + lp.getName() + ":" + lp.getId() + ", with "
                + lp.getItemsIndexed() + " items.");
            for (PhysicalPartition pp : (List<PhysicalPartition>) lp.getPhysicalPartitions()) {
              logDebug("       old PP " + lp.getId() + ", with "
                  + pp.getItemsIndexed() + " items.");
            }
          }
          logDebug("NEW Index looks like:");
          for (LogicalPartition lp : (List<LogicalPartition>) pNewIndex.getLogicalPartitions()) {
            logDebug("    LP " + lp.getName() + ":" + lp.getId() + ", with "
                + lp.getItemsIndexed() + " items.");
            for (PhysicalPartition pp : (List<PhysicalPartition>) lp.getPhysicalPartitions()) {
              logDebug("       PP " + lp.getId() + ", with "
                  + pp.getItemsIndexed() + " items.");
            }
          }
        }
      } catch (RoutingRepositoryException e) {
        throw new IndexDeploymentException("Could not accept existing partitions into"
            + " new index.", e);
      } finally {
        pNewIndex.setAcceptExistingLPs(false);
      }
    }
  }

  private DeploymentHistory queueIndexDeployment(SearchEnvironment pEnv,
                                                 SearchIndex pNewIndex) throws IndexDeploymentException {
    // The lock is released in the finally only if it was acquired, so a DeadlockException leaves
    // no lock to release.
    boolean acquiredLock = false;
    String writeLockName = getWriteLockName(pEnv);
    try {
      if (isLoggingDebug()) {
        logDebug("GOING TO ACQUIRE LOCK FOR:" + writeLockName);
      }
      getClientLockManager().acquireWriteLock(writeLockName);
      if (isLoggingDebug()) {
        logDebug("ACQUIRED LOCK FOR:" + writeLockName);
      }
      acquiredLock = true;

      DeploymentHistory dh = routingSystemService.createDeploymentHistory();
      dh.setEnvironment(pEnv);
      dh.setNewIndex(pNewIndex);
      if (isLoggingDebug()) {
        logDebug("SETTING SWAP STATUS in queueIndexDeployment: " + DeploymentHistoryDeploymentStatus.getPending() + " for DeploymentHistory "
          + dh.getPrimaryKey());
      }
      // The history is stored as Pending first. If no deployment is running, beginDeployment
      // immediately moves it to Running.
      dh.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getPending());
      routingSystemService.updateDeploymentHistory(dh);
      // While another deployment is deploying, this one stays Pending. The scheduled task starts
      // it once deployingIndex is cleared and its start time is newer than the current
      // deployment's.
      if (pEnv.getDeployingIndex() != null) {
        if (isLoggingDebug()) {
          logDebug("Env '" + pEnv.getEnvName() + "' already has a deployment "
              + "in progress; queueing this one: " + pNewIndex.getId());
        }
      } else {
        beginDeployment(pEnv, pNewIndex, dh);
      }
      // The caller gets the history whether it was queued or started, and can follow its status
      // from there.
      return dh;
    } catch (DeadlockException e) {
      throw new IndexDeploymentException("Unable to acquire lock to start index deployment: " + 
          writeLockName, e);
    } catch (RoutingRepositoryException e) {
      throw new IndexDeploymentException("Unable to create deployment history"
          + " for env: " + pEnv.getEnvName(), e);
    } finally {
      if (acquiredLock) {
        try {
          if (isLoggingDebug()) {
            logDebug("GOING TO RELEASE LOCK FOR:" + writeLockName);
          }
          getClientLockManager().releaseWriteLock(writeLockName);
          if (isLoggingDebug()) {
            logDebug("RELEASED LOCK FOR:" + writeLockName);
          }
        } catch (LockManagerException e) {
          logError("Unable to release lock: " + writeLockName, e);
        }
        getClientLockManager().giveUpOwnership(writeLockName);
      }
      if (isLoggingDebug()) {
        logDebug("Done starting index deployment.");
      }
    }
  }

  private void beginDeployment(SearchEnvironment pEnv, SearchIndex pNewIndex,
                               DeploymentHistory pDh) throws IndexDeploymentException {
    // Both callers hold the environment's write lock here. A history already Running is left as it
    // is, so a deployment is never started twice.
    if (pDh.getDeploymentStatus() == DeploymentHistoryDeploymentStatus.getRunning()) {
        if (isLoggingDebug()) {
          logDebug("Env '" + pEnv.getEnvName() + "' deployment already "
              + "underway for index " + pNewIndex.getId());
        }
        return;
    }
    // The environment records this history and the history is marked Running before allocation, so
    // a failure below is stored against the right deployment.
    pEnv.setCurrentDeployment(pDh);
    routingSystemService.updateSearchEnvironment(pEnv);
    if (isLoggingDebug()) {
      logDebug("SETTING SWAP STATUS in beginDeployment: " + DeploymentHistoryDeploymentStatus.getRunning() + " for DeploymentHistory "
          + pDh.getPrimaryKey());
    }
    pDh.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getRunning());

    routingSystemService.updateDeploymentHistory(pDh);

    // Existing LPs are merged into the new index before engines are rebuilt, so any cloned
    // partitions get engines too.
    acceptExistingLPs(pEnv.getCurrentIndex(), pNewIndex);

    boolean allocated = false;
    try {
      // Ignore the environment and allocate engines
      ignoreEnvironment(pEnv);
      boolean replaceExistingEngines = true;
      routingSystemService.rebuildSearchEngines(pNewIndex, pEnv,
          replaceExistingEngines);
      boolean skipUnchangedPartitions = false;
      if (!pEnv.getEnvType().equals(SearchEnvironmentEnvType.getIndexing())) {
        routingSystemService.allocateNewSearchEngines(pEnv, pNewIndex,
            skipUnchangedPartitions);
      }
      allocated = true;
    } catch (RoutingRepositoryException e) {
      throw new IndexDeploymentException(e);
    } catch (RoutingResourceException e) {
      throw new IndexDeploymentException(e);
    } finally {
      // On failure the history is persisted as Failed and deployingIndex is never set, so the
      // scheduled task does not poll this deployment.
      if (!allocated) {
        pDh.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getFailed());
        routingSystemService.updateDeploymentHistory(pDh);
      }
      unignoreEnvironment(pEnv);
    }

    // Lastly, mark the Search Environment as "in deployment" w/ the new index
    pEnv.setDeployingIndex(pNewIndex);
    routingSystemService.updateSearchEnvironment(pEnv);
    
    if (isLoggingDebug()) {
      logDebug("Environment env: " + pEnv.getId() + " setted deployingIndex(in beginDeployment): "
                + ((pEnv.getDeployingIndex() == null) ? null : pEnv.getDeployingIndex().getId()));
    }

    if (isLoggingDebug()) {
      logDebug("Env '" + pEnv.getEnvName() + "' has started deploying index "
          + pNewIndex.getId());
    }
  }
}

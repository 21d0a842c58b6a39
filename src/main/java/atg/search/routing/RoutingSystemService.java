package atg.search.routing;

import atg.core.util.LocalHostTest;
import atg.datamodel.DataModelException;
import atg.nucleus.Nucleus;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ServiceException;
import atg.nucleus.annotation.Service;
import atg.repository.search.routing.InitializeDataModel;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.multisite.SiteIndexInfoService;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import javax.transaction.TransactionManager;

@Service(requiredProperties={"indexingServer", "indexDeploymentService", "searchEngineService",
                            "routingSearchService", "routingIndexService", "routingIndexingEventService",
                            "launchingService", "lockManager","transactionManager", "physicalPartitionManager"})
public class RoutingSystemService extends SchedulableService implements PostStartupAction
{

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** Class version string. **/
  public static final String CLASS_VERSION
    = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSystemService.java#2 $$Change: 651448 $";

  /** Constant containing the nucleus path of the routing repository home. **/
  public static final String ROUTING_REPOSITORY_HOMES = "RoutingHomes/repository";

  /** Constant containing the nucleus path of the routing bean home. **/
  public static final String ROUTING_BEAN_HOMES = "RoutingHomes/bean";

  private static final String PORT_LOCK_NAME = "__routingPortAllocation__";

  // -------------------------------------
  // Static Initialization
  // -------------------------------------
  
  static {
    // Data model initialization runs once, when the class loads. A failure is only printed, and
    // the class still loads.
    try {
      InitializeDataModel.initialize();
    }
    catch (DataModelException exc) {
      exc.printStackTrace();
    }
  }

  // -------------------------------------
  // Properties
  // -------------------------------------

  // The configuration
  private Configuration mConfiguration;

  // The IndexDeploymentService
  private IndexDeploymentService indexDeploymentService;

  private SearchEngineService searchEngineService;

  private RoutingSearchService routingSearchService;

  private RoutingIndexService routingIndexService;

  private RoutingIndexingEventService routingIndexingEventService;

  private RoutingMonitor routingMonitor;

  private SearchEngineLaunchingService mLaunchingService;

  private ClientLockManager lockManager;

  // -------------------------------------
  // Local Properties
  // -------------------------------------

  private String defaultLaunchServiceProtocol;

  private String defaultLaunchServiceName;

  private int mMaxSystemMessages = 50;

  TransactionManager mTransactionManager;

  private List mSystemMessages = new ArrayList();

  // These sets are read and changed only while holding their own monitor.
  private final Set<String> mIgnoredEngineIds = new HashSet<String>();

  private final Set<String> mFailedEngineIds = new HashSet<String>();

  public static final String CLEAN_PARTITION_GUID = "00000000-0000-0000-0000-000000000000";
  private PhysicalPartitionManager mPhysicalPartitionManager;

  // -------------------------------------
  // Constant/Flag Definitions
  // -------------------------------------

  /** Lock name used when checking or restarting ignored and failed engines. **/
  private static final String RSS_FAILED_ENGINES_LOCK = "__RSS.failedEngines__";

  // A possible capture service to use...
  private CaptureService mCaptureService;

  /** Site index info service. **/
  private SiteIndexInfoService mSiteIndexInfoService;

  // -------------------------------------
  // Constructors
  // -------------------------------------

  /**
   *  Constructor
   */
  public RoutingSystemService()
  {
    setJobName("RoutingSystemService");
    setJobDescription("Monitors ignored and failed search engines");
    setThreadMethod(3);
  }

  // -------------------------------------
  // methods
  // -------------------------------------

  /**
   * (From PostStartupAction) called after Nucleus startup in order to clean up
   * temp environments, engines and deferred work.
   */
  public void performAction() {
    // Temporary environments are deleted before engines are checked. An exception at any step
    // skips the remaining steps and is only logged.
    try {
      // Delete the temporary environments.
      deleteTemporaryEnvironments();

      if (getConfiguration().isEngineCleanupOnStartupEnabled()) {
        cleanupEngines();
      }

      cleanupDeferredWork();
    } catch ( Exception e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Searches for and deletes any existing temporary indexing environments.
   */
  private void deleteTemporaryEnvironments() {
    if (getConfiguration().isIndexingServerEnabled()) {
      for (SearchEnvironment e : getSearchEnvironmentByTemporaryStatus(true)) {
        if (isLoggingDebug())
          logDebug("Deleting old temporary indexing environment '" + e.getEnvName() + "'");

        // We just log an error if it fails, but don't throw an exception.
        try {
          // A failed deletion is logged and the loop goes on, so one bad environment does not
          // block the others.
          deleteSearchEnvironment(e);
        } catch (RoutingRepositoryException e1) {
          this.logError("Unable to delete temp environment");
        }
      }
    }
  }


  /**
   * Starts the service and registers it as a post-startup action.
   * @throws ServiceException indicates an exception has occurred during the execution of this service
   */
  @Override
  public void doStartService() throws ServiceException {
    super.doStartService();
    // Registration lets Nucleus call performAction after startup completes, rather than during
    // this service's own start.
    Nucleus.getGlobalNucleus().addPostStartupAction(this);
  }

  /**
   * Checks to see if any servers which haven't been available before are now,
   * and restarts failed engines.
   * @param pScheduler Scheduler
   * @param pJob Scheduled Job
   */
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    // Ignored engines are checked before failed engines are restarted. Each of these tasks takes
    // its own snapshot and the lock separately.
    if (getConfiguration().isMonitorIgnoredEngines()) {
      checkIgnoredEngines();
    }
    if (getConfiguration().isRestartFailedEngines()) {
      restartFailedEngines();
    }
  }

  /**
   * @return Returns the configuration.
   */
  public Configuration getConfiguration() {
    return mConfiguration;
  }

  /**
   * @param pConfiguration The configuration to set.
   */
  public void setConfiguration(Configuration pConfiguration) {
    this.mConfiguration = pConfiguration;
  }

  /**
   * @return Returns the mMaxSystemMessages.
   */
  public int getMaxSystemMessages() {
    return mMaxSystemMessages;
  }

  /**
   * @param pMaxSystemMessages The mMaxSystemMessages to set.
   */
  public void setMaxSystemMessages(int pMaxSystemMessages) {
    this.mMaxSystemMessages = pMaxSystemMessages;
  }

  /**
   * Removes ignored engines that are stopped or reachable again from the ignored
   * list, and marks unreachable ones as failed.
   */
  public void checkIgnoredEngines() {
    // The loop works on a snapshot taken before the lock is acquired. Ids added while it runs are
    // not examined, and they are kept, because only the collected ids are removed at the end.
    Set<String> ignoredEngineIds = getIgnoredEngineIds();

    if(ignoredEngineIds.isEmpty()) {
      return;
    }

    boolean acquiredLock = false;
    try {
      // acquiredLock is set only after the lock is actually taken, so the finally block never
      // releases a lock this call does not hold. checkIgnoredEngines and restartFailedEngines take
      // this same write lock, so their loops never overlap wherever the lock is shared.
      lockManager.acquireWriteLock(RSS_FAILED_ENGINES_LOCK);
      acquiredLock = true;

      if(isLoggingDebug()) {
        logDebug("Checking previously ignored engines...");
      }

      List<String> enginesToRemove = new ArrayList<String>();

      for(String engineId : ignoredEngineIds) {
        try {
          SearchEngine engine = getSearchEngine(engineId);

          // An engine leaves the ignored list if the repository shows it as stopped or if it
          // answers on its port locally.
          boolean isStoppedOrConnected = searchEngineService.hasState(engine, SearchEngineServerState.getStopped()) ||
                                         mLaunchingService.checkEngineLocal(engine.getHostname(), engine.getPort());

          if(isStoppedOrConnected) {
            enginesToRemove.add(engineId);

            if (isLoggingDebug()) {
              logDebug("Removing engine " + engineId + " on " + engine.getHostname() + " from ignore list.");
            }
          } else if(!(mLaunchingService.checkEngine(engine.getSearchMachine(), engine))) {
            addFailedEngine(engine);
            // A failed engine is also kept in the ignored list, because only engines collected in
            // enginesToRemove leave it.
            continue;
          } else if(isLoggingDebug()) {
            logDebug("Engine " + engineId + " on " + engine.getHostname() + " is staying in the ignored list.");
          }
        } catch(RoutingRepositoryException e) {
          // The engine stays in the ignored list.
        } catch(SearchEngineLaunchException e) {
          // The engine stays in the ignored list.
        }
      }

      // Removal happens under the set's own monitor, which also guards the copies returned by the
      // getters.
      synchronized(mIgnoredEngineIds) {
        for(String idToRemove : enginesToRemove) {
          mIgnoredEngineIds.remove(idToRemove);
        }
      }

    } catch(DeadlockException e) {
      logError("Unable to acquire lock to check engine visibility: " + RSS_FAILED_ENGINES_LOCK, e);
    } finally {
      if(acquiredLock) {
        try {
          lockManager.releaseWriteLock(RSS_FAILED_ENGINES_LOCK);
        } catch(LockManagerException e) {
          logError("Unable to release lock: " + RSS_FAILED_ENGINES_LOCK, e);
        }
        // Ownership is given up after the release, even when the release itself throws.
        lockManager.giveUpOwnership(RSS_FAILED_ENGINES_LOCK);
      }

      if(isLoggingDebug()) {
        logDebug("Done checking previously ignored engines.");
      }
    }
  }

  /**
   * Tries to restart the engines in the failed list and removes the ones that
   * are running again.
   */
  public void restartFailedEngines() {
    Set<String> failedEngineIds = getFailedEngineIds();

    if(failedEngineIds.isEmpty()) {
      return;
    }

    boolean acquiredLock = false;
    try {
      lockManager.acquireWriteLock(RSS_FAILED_ENGINES_LOCK);
      acquiredLock = true;

      if(isLoggingDebug()) {
        logDebug("Restarting previously failed engines...");
      }

      List<String> enginesToRemove = new ArrayList<String>();

      for(String engineId : failedEngineIds) {
        boolean restarted = false;

        try {
          SearchEngine engine = getSearchEngine(engineId);

          boolean isConnected = mLaunchingService.checkEngineLocal(engine.getHostname(), engine.getPort());

          if(isConnected) {
            // Somebody else has restarted the engine already
            enginesToRemove.add(engineId);

            // An engine that is already initialized is taken as restarted by another instance.
            // Otherwise this method waits for the engine to finish loading.
            if (!(getSearchEngineService().hasState(engine, SearchEngineServerState.getInitialized()))) {
              try {
                // Now we just have to wait for the engine to come back online.
                    getSearchEngineService().waitForEngineLoad(engine);
                restarted = true;
              } catch (SearchEngineException e) {
                logWarning("Unable to restart engine " + engine.getId() + " at " + 
                    engine.getHostname() + ":" + engine.getPort());
              }
            } else {
              restarted = true;
              if (isLoggingDebug()) {
                logDebug("Removing engine " + engineId + " on " + engine.getHostname() + 
                         " from failed list.  It was restarted by another Routing instance.");
              }
            }
          } else {
            try {
          // Start, load and wait must run in this order. The engine is removed from the failed
          // list only if all three succeed.
          getSearchEngineService().start(engine);
              getSearchEngineService().loadContent(engine);
              getSearchEngineService().waitForEngineLoad(engine);
              enginesToRemove.add(engineId);
              restarted = true;
              logInfo("Restarted engine " + engine.getId() + " at " + engine.getHostname() + 
                      ":" + engine.getPort());
              
            } catch (SearchEngineException e) {
              logWarning("Unable to restart engine " + engine.getId() + " at " + 
                  engine.getHostname() + ":" + engine.getPort());
              try {
                // The start is rolled back so that no half-started engine is left running. The
                // engine stays in the failed list and is tried again on the next run.
                getSearchEngineService().stop(engine);
              } catch (SearchEngineException e1) {
                // The engine stays in the failed list.
              }
            }
          } // if (isConnected) - else

          if(!restarted && isLoggingDebug()) {
            logDebug("Engine " + engineId + " on " + engine.getHostname() + " is staying in the failed list.");
          }
        } catch(RoutingRepositoryException e) {
          // The engine stays in the failed list.
        }
      }

      synchronized(mFailedEngineIds) {
        for(String idToRemove : enginesToRemove) {
          mFailedEngineIds.remove(idToRemove);
        }
      }

    } catch(DeadlockException e) {
      logError("Unable to acquire lock to restart failed engines: " + RSS_FAILED_ENGINES_LOCK, e);
    } finally {
      if(acquiredLock) {
        try {
          lockManager.releaseWriteLock(RSS_FAILED_ENGINES_LOCK);
        } catch(LockManagerException e) {
          logError("Unable to release lock: " + RSS_FAILED_ENGINES_LOCK, e);
        }
        lockManager.giveUpOwnership(RSS_FAILED_ENGINES_LOCK);
      }

      if(isLoggingDebug()) {
        logDebug("Done restarting previously failed engines.");
      }
    }
  }

  private void cleanupDeferredWork() {
    File deferredWorkDir = getConfiguration().getDeferredWorkRoot();

    // Only plain files directly in the deferred work root are deleted. Subdirectories and their
    // contents are kept. A failed delete is ignored.
    if (deferredWorkDir.isDirectory()) {
      File[] files = deferredWorkDir.listFiles();
      // listFiles returns null on an I/O error; in that case nothing is deleted.
      if (files == null) return;
      for (File file : files) {
        if (file.isFile()) file.delete();
      }
    }
  }
  
  // A copy is returned so callers can iterate without holding the monitor while the service
  // changes the set.
  public Set<String> getIgnoredEngineIds() {
    synchronized(mIgnoredEngineIds) {
      return new HashSet<String>(mIgnoredEngineIds);
    }
  }
  
  public Set<String> getFailedEngineIds() {
    synchronized(mFailedEngineIds) {
      return new HashSet<String>(mFailedEngineIds);
    }
  }
  
  ///////////////////////////////////////////////
  // Utility Methods
  ////////////////
  
   // Return true if the set contains a string. The string has to conform to
   // this format: "host:port".
  public boolean containsMatchingHostAndPort(Set pSet, String pHost, int pPort) {
    LocalHostTest lht = new LocalHostTest();

    // Each entry must have the form "host:port". The port is compared as decimal text, and the
    // host is compared by address rather than by spelling. If an entry's host cannot be resolved,
    // a warning is logged and the scan moves on to the next entry.
    for (String hostAndPort : (Set<String>) pSet) {
      String[] pair = hostAndPort.split(":");
      try {
        if (pair[1].equalsIgnoreCase("" + pPort) && 
            lht.areHostsTheSame(pair[0], pHost, 1)) {
          return true;
        }        
      } catch (UnknownHostException uke) {
        this.logWarning("Unable to resolve host: " + pHost);
      }
  }

    return false;
  }

  public void cleanupEngines() {
    Set<String> hps = new HashSet<String>();
    String localhost = "localhost";
    try {
      //----------------------------------------------------------------------
      // Convert any references to localhost to the actual host name, unless 
      // we have been configured not to do that.  If we wind up with two machines, 
      // one named "localhost" and one that is equivalent to the actual host 
      // name, then combine those machines into one.
      //----------------------------------------------------------------------

      if (getConfiguration().isIndexingServerEnabled()) {
        for (SearchMachine searchMachine : getSearchMachines()) {
          try {
            // Only machines named "localhost" (in any case) are converted, and only when
            // preserveLocalhost is off.
            if (getConfiguration().isPreserveLocalhost() ||
                !localhost.equalsIgnoreCase(searchMachine.getHostname())) {
              continue;
            }
            
            //------------------------------------------------------
            // Determine the actual host name
            //------------------------------------------------------
            
            String convertedHostname = InetAddress.getLocalHost().getHostName();
            SearchMachine existingMachine =
              getSearchMachineByHostname(convertedHostname);

            //------------------------------------------------------
            // If we have a machine for the host name that isn't the
            // same machine we're trying to convert, then we need to adjust
            // references to the the "localhost" machine so that they 
            // point to the existing machine that references the host name
            //------------------------------------------------------
            
            if (existingMachine != null &&
                !existingMachine.isIdentical(searchMachine)) {
              // Every environment host is pointed at the existing machine before the "localhost"
              // machine is deleted. This way no host is left referring to a deleted machine.
              for (SearchEnvironmentHost searchEnvironmentHost : getSearchEnvironmentHosts()) {
                if (searchEnvironmentHost.getSearchMachine().isIdentical(searchMachine)) {
                  searchEnvironmentHost.prepareInstanceForWrite();
                  searchEnvironmentHost.setSearchMachine(existingMachine);
                  updateSearchEnvironmentHost(searchEnvironmentHost);
                  if (isLoggingDebug()) {
                    logDebug("Successfully adjusted localhost reference to " +
                             "point to existing machine '" + 
                             existingMachine.getHostname() + "'");
                  }
                }
              }

              //--------------------------------------------------
              // Now we can safely remove the now-unreferenced machine
              // named "localhost"
              //--------------------------------------------------
              
              deleteSearchMachine(searchMachine);

              //--------------------------------------------------
              // If the actual host name machine didn't already exist,
              // then we need to convert the localhost machine to the
              // host name machine.
              //--------------------------------------------------
              
            } else {
              // No machine exists yet under the real hostname, so this machine is renamed in place
              // instead of being merged.
              searchMachine.setHostname(convertedHostname);
              searchMachine.prepareInstanceForWrite();
              searchMachine.writeInstance();

              if (isLoggingDebug()) {
                logDebug("Successfully converted localhost to '" + 
                         searchMachine.getHostname() + "'");
              }
            }
          } catch (UnknownHostException e) {
            logWarning("Unable to convert localhost to host name: " + 
                       e.getMessage());
          }
        }
      }

      //----------------------------------------------------------------------
      // Ensure that all of the engines managed by the repository are live.  If they
      // are not, restart them, or stop them if they should not be running.
      //----------------------------------------------------------------------

      for (SearchEngine engine : getSearchEngines()) {
        SearchEnvironmentHost h = engine.getSearchEnvironmentHost();
        if (h != null) {
          SearchMachine m = h.getSearchMachine();
          if (m != null) {
            String host = m.getHostname();
            // An engine with no environment host, no machine, or an empty hostname is never added
            // to hps. The scans below can therefore stop a process running on that engine's port.
            if(host != null && host.length() > 0) {
              try {
                if (new LocalHostTest().isLocalHost(m.getHostname(), 3)) {
                  // An engine on this machine is recorded under both "localhost:port" and its
                  // stored "host:port". This lets the port scans below match it whichever spelling
                  // they use.
                  hps.add("localhost" + ":" + engine.getPort());
                }
              } catch (UnknownHostException uke) {
                this.vlogWarning("Unable to resolve host: \"{0}\"", new Object[]{m.getHostname()});
              }

              String engineAddress =  m.getHostname() + ":" + engine.getPort();

              if (isLoggingDebug()) {
                logDebug("Examining engine at: " + engineAddress);
              }

              hps.add(engineAddress);

              try {
                // Check the engine's visibility when there is no local connection to it.
                boolean isConnected = false;
                // The visibility check runs only when no local connection answers, and its result
                // is not used by this method.
                isConnected = mLaunchingService.checkEngineLocal(engine.getHostname(), engine.getPort());
                
                if (!isConnected) {
                  isEngineVisible(engine);
                }
                
                // Ignored engines are left alone. A non-live engine is restarted if the repository
                // marks it initialized; otherwise it is stopped.
                if (!isEngineIgnored(engine) &&
                !getSearchEngineService().hasState(engine, searchEngineService.getLiveStatus(engine))) {
                       
                  if (getSearchEngineService().hasState(engine, SearchEngineServerState.getInitialized())) {
                    logInfo("Restarting engine at " + engineAddress);
                    try {
                        getSearchEngineService().start(engine);
                        getSearchEngineService().loadContent(engine);
                        getSearchEngineService().waitForEngineLoad(engine);
                        logInfo("Restarted engine " + engine.getId() + " at " + engineAddress);
                    } catch (SearchEngineException e) {
                        logWarning("Unable to restart engine: " + engine.getId() + " at " + engineAddress + ", " +
                                      e.getMessage());
                        // Try to shut it down
                        try {
                            getSearchEngineService().stop(engine);
                        } catch (SearchEngineException e2) { 
                               logWarning("Shutdown of failed engine also failed: " + engine.getId() + " at " + engineAddress + ", " +
                                      e2.getMessage());
                        }                                                
                    }
                 } else {
                    logWarning("Stopping engine at the following address because the repository indicates it should not be running (repository state = '"
                        + engine.getServerState() + "'): " + engineAddress);

                    getSearchEngineService().stop(engine);
                  }
                } else if(isEngineIgnored(engine)) {
                  if (isLoggingDebug()) {
                    logDebug("Engine at " + engineAddress + " is being ignored.");
                  }
                }
              }
              catch (SearchEngineException e) {
                // Silently suppress error.
              }
            }
          }
        }
      }

      for (SearchMachine machine : getSearchMachines()) {
        int startPort = machine.getStartPort();
        int endPort = machine.getEndPort();
        String hostname = machine.getHostname();
        // The range is inclusive at both ends. For example, a start port of 9000 and an end port
        // of 9002 check ports 9000, 9001 and 9002.
        for (; startPort <= endPort; startPort++) {
          if (!containsMatchingHostAndPort(hps, hostname, startPort)) {
            // Stop any engine still running on a port the repository has no engine for.
            boolean isConnected = mLaunchingService.checkEngineLocal(hostname, startPort);
            if (isConnected) {
              // No repository engine exists for this port, so the process is stopped by its
              // address alone.
              searchEngineService.stop(hostname, startPort);
            }
          }
        }
      }

    } catch (RoutingRepositoryException e) {
      // A repository failure stops the checks above at whatever point they had reached. The
      // default-range scan below still runs.
      this.logWarning("Unable to check for existing engines. SearchEngineService will check later");
    }

    int startPort = getConfiguration().getDefaultSearchEngineStartPort();
    int endPort = getConfiguration().getDefaultSearchEngineEndPort();
    String hostname = null;
    try {
      hostname = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      this.logWarning("Unable to get hostname for localhost: " + e.getMessage());
    }

    // This scan runs even when the repository read above failed. In that case hps holds only the
    // engines examined before the failure, so any other engine answering in the default range is
    // stopped. If the local hostname cannot be resolved, the scan is skipped.
    for (; hostname != null && startPort <= endPort; startPort++) {
      if (!containsMatchingHostAndPort(hps, hostname, startPort)) {
        if(mLaunchingService.checkEngineLocal(hostname, startPort)) {
          logWarning("Stopping engine at the following address because the Routing repository " +
                     "does not have a record of it : " + hostname + ":" + startPort);
          searchEngineService.stop(hostname, startPort);
        }
      }
    }
  }
  
  /**
   * @return Returns the launchingService.
   */
  public SearchEngineLaunchingService getLaunchingService() {
    return mLaunchingService;
  }
  /**
   * @param pLaunchingService The launchingService to set.
   */
  public void setLaunchingService(SearchEngineLaunchingService pLaunchingService) {
    this.mLaunchingService = pLaunchingService;
  }
  
  
  public PhysicalPartitionManager getPhysicalPartitionManager() {
    return mPhysicalPartitionManager;
  }
  
  public void setPhysicalPartitionManager(PhysicalPartitionManager physicalPartitionManager) {
    mPhysicalPartitionManager = physicalPartitionManager;
  }
  public RoutingMonitor getRoutingMonitor() {
    return routingMonitor;
  }
  public void setRoutingMonitor(RoutingMonitor routingMonitor) {
    this.routingMonitor = routingMonitor;
  }
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }
  public void setTransactionManager(TransactionManager pTransactionManager) {
    this.mTransactionManager = pTransactionManager;
  }
  
  public RoutingIndexingEventService getRoutingIndexingEventService() {
    return routingIndexingEventService;
  }
  
  public void setRoutingIndexingEventService(
      RoutingIndexingEventService routingIndexingEventService) {
    this.routingIndexingEventService = routingIndexingEventService;
  }
  
  public RoutingIndexService getRoutingIndexService() {
    return routingIndexService;
  }
  
  public void setRoutingIndexService(RoutingIndexService routingIndexService) {
    this.routingIndexService = routingIndexService;
  }
  
  /**
   * @return Returns the siteIndexInfoService.
   */
  
  public SiteIndexInfoService getSiteIndexInfoService() {
    return mSiteIndexInfoService;
  }
  
  /**
   * @param pSiteIndexInfoService The siteIndexInfoService to set.
   */
  public void setSiteIndexInfoService(
      SiteIndexInfoService pSiteIndexInfoService) {
    this.mSiteIndexInfoService = pSiteIndexInfoService;
  }
  
  ///////////////////////////////////
  // Search Index Preparation
  /////////////////////
  
  public IndexingSummary getIndexingSummary(SearchIndex index)
  {
    IndexingSummary indexingSummary = new IndexingSummary();
    List<LogicalPartition> logicalPartitions = index.getLogicalPartitions();
    ListIterator it = logicalPartitions.listIterator();
    // An index with no logical partitions yields an empty summary.
    while (it.hasNext()) {
      LogicalPartition logicalPartition = (LogicalPartition) it.next();
      indexingSummary.addLogicalPartitionSummary(logicalPartition.getIndexingSummary());
    }
    
    return indexingSummary;
  } 
  
  public LogicalPartitionSummary getLogicalPartitionSummary(
      LogicalPartition logicalPartition) {
    LogicalPartitionSummary logicalPartitionSummary = new LogicalPartitionSummary();
    logicalPartitionSummary.setRepositoryId(logicalPartition.getId());
    // A partition in pre-indexing gets only an estimation and no physical summaries.
    if (logicalPartition.getIndexingState() == LogicalPartitionIndexingState.getPreIndexing()) {
      logicalPartitionSummary.setEstimation(getRoutingIndexService().getLogicalPartitionEstimation(logicalPartition));
    }
    else {
      int i = 0;
      List physicalParts = logicalPartition.getPhysicalPartitions();
      PhysicalPartition partition;
      PhysicalPartitionSummary summary;
      int listSize = physicalParts.size();
      // The estimation is the same on every pass. When a partition that is not in pre-indexing has
      // no physical partitions, no estimation is set at all.
      for (; i < listSize; i++) {
        partition = (PhysicalPartition) physicalParts.get(i);
        summary = getPhysicalPartitionManager().getCurrentSummary(partition);
        logicalPartitionSummary.addPhysicalPartitionSummary(summary);
        logicalPartitionSummary.setEstimation(getRoutingIndexService().getLogicalPartitionEstimation(logicalPartition));
      }
    }
    logicalPartitionSummary.setIndexingState(logicalPartition.getIndexingState());
    return logicalPartitionSummary;
  }
  
  /**
   * Creates an incremental copy of the search index passed in, and deploys it to perform incremental
   * indexing.
   * @param env Environment on which to deploy the nextgen logical partitions
   * @param oldIndex Index in repository from which to base the new index
   * @param pOrigToCopyMap map passed on to the clone operation
   * @return cloned SearchIndex
   * @throws RoutingRepositoryException if an exception occurs during the clone
   * @throws IndexDeploymentException Error deploying index
   */
  public SearchIndex prepareIncrementalIndex(SearchEnvironment env, SearchIndex oldIndex, Map pOrigToCopyMap) 
    throws RoutingRepositoryException, IndexDeploymentException {
      SearchIndex newIndex = cloneIndexForIncremental(env, oldIndex, pOrigToCopyMap);
      // The clone is deployed before it is returned, so callers receive an index that is already
      // deployed on env. A deployment failure propagates after the clone has been made.
      deployIndexSynchronously(env, newIndex);
      return newIndex;
    }

  /**
   * Creates an FULL copy of the search index passed in, and deploys it to perform full
   * indexing.
   * @param env Environment on which to deploy the nextgen logical partitions
   * @param oldIndex Index in repository from which to base the new index
   * @param pOrigToCopyMap map passed on to the clone operation
   * @return cloned SearchIndex
   * @throws RoutingRepositoryException if an exception occurs during the clone
   * @throws IndexDeploymentException Error deploying index
   */
  public SearchIndex prepareFullIndex(SearchEnvironment env, SearchIndex oldIndex, Map pOrigToCopyMap)
    throws RoutingRepositoryException, IndexDeploymentException {
      // Unlike the incremental and custom variants, the full clone is made without the
      // environment. The environment is used only for deployment.
      SearchIndex newIndex = cloneIndexForFull(oldIndex, pOrigToCopyMap);
      deployIndexSynchronously(env, newIndex);
      return newIndex;
  }

  /**
   * Creates a CUSTOM copy of the search index passed in, and deploys it to perform custom
   * indexing.
   *
   * @param env Environment on which to deploy the nextgen logical partitions
   * @param oldIndex Index in repository from which to base the new index
   * @param plan a CustomIndexingPlan to use as the basis for splitting up the repositories
   * @param pOrigToCopyMap map passed on to the clone operation
   * @return cloned SearchIndex
   * @throws RoutingRepositoryException if an exception occurs during the clone
   * @throws IndexDeploymentException Error deploying index
   */
  public SearchIndex prepareCustomIndex(SearchEnvironment env, SearchIndex oldIndex,
                                        CustomIndexingPlan plan, Map pOrigToCopyMap)
    throws RoutingRepositoryException, IndexDeploymentException {
      SearchIndex newIndex = cloneIndexForCustom(env, oldIndex, plan, pOrigToCopyMap);
      deployIndexSynchronously(env, newIndex);
      return newIndex;
  }
}

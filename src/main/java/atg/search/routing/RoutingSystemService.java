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
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;
import java.util.HashMap;
import java.util.Iterator;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.DeploymentHistoryHome;
import atg.repository.search.routing.beans.IndexingActivitySummaryHome;
import atg.repository.search.routing.beans.IndexingCommandCountHome;
import atg.repository.search.routing.beans.LogicalPartitionHome;
import atg.repository.search.routing.beans.PhysicalPartitionHome;
import atg.repository.search.routing.beans.RoutingHomes;
import atg.repository.search.routing.beans.RoutingInstance;
import atg.repository.search.routing.beans.RoutingInstanceHome;
import atg.repository.search.routing.beans.SearchEngineHome;
import atg.repository.search.routing.beans.SearchEnvironmentHome;
import atg.repository.search.routing.beans.SearchEnvironmentHostHome;
import atg.repository.search.routing.beans.SearchIndexHome;
import atg.repository.search.routing.beans.SearchMachineHome;
import atg.repository.search.routing.beans.SwapcheckHome;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.search.Document;
import atg.search.routing.rmi.MachineInfo;
import java.util.Collection;
import java.util.Properties;
import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import javax.ejb.EJBException;
import atg.core.io.FileUtils;
import atg.repository.search.routing.beans.IndexingActivitySummary;
import atg.repository.search.routing.beans.IndexingCommandCount;
import atg.search.routing.command.indexing.GeneratePhysicalPartitionGUID;
import atg.search.routing.rmi.LaunchService;
import java.rmi.Naming;
import atg.repository.search.routing.beans.Swapcheck;
import javax.transaction.SystemException;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import java.sql.Timestamp;
import javax.servlet.Servlet;

/**
 * Entry point for a sub-system of the Search Routing environment.
 * <p>
 * Creates, looks up and deletes routing repository entries: environments, logical and physical
 * partitions, host reservations and engine ports.
 * <p>
 * Routing-repository operations for search indexes, partitions, machines, environment hosts and
 * engines. The annotation lists the properties this component needs set before it is used.
 * <p>
 * This class interfaces to the repository and resources to the rest of
 * the search system.  This class is the main interface to the
 * search.routing package for both the launcher and the monitor components,
 */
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
        this.logWarning("Unable to resolve host: " + pair[0]);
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
      // default-range scan below is skipped.
      this.logWarning("Unable to check for existing engines. SearchEngineService will check later");
      return;
    }

    int startPort = getConfiguration().getDefaultSearchEngineStartPort();
    int endPort = getConfiguration().getDefaultSearchEngineEndPort();
    String hostname = null;
    try {
      hostname = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      this.logWarning("Unable to get hostname for localhost: " + e.getMessage());
    }

    // This scan runs only when the repository read above succeeded. If the local hostname cannot
    // be resolved, the scan is skipped.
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
	/** Service used to estimate logical partitions. */

	/** Service used to check whether engines are visible on their machines. */

	/**
	 *
	 * This method prepares a new environment for parallel indexing.
	 *
	 * During a parallel indexing operation, a clone is made of the current indexing environment.  This new environment
	 * can then be used for indexing operations, while the current indexing environment continues to serve the store.
	 *
	 * Every object in the new environment is a clone of its associate in the old environment.
	 *
	 * @param pIndexingEnv The indexing environment that new indexing environment will be based on.
	 * @return	The new indexing environment
	 * @throws RoutingRepositoryException
	 */
	public SearchEnvironment prepareParallelIndex(SearchEnvironment pIndexingEnv, SearchIndex oldIndex, CustomIndexingPlan plan, Map pOrigToCopyMap) throws RoutingRepositoryException, IndexDeploymentException {
		SearchEnvironment newIndexingEnv = null;
		SearchIndex newIndex = null;
		boolean success = false;
		try {
			newIndexingEnv = cloneSearchEnvironment(pIndexingEnv, plan);
			newIndex = cloneIndexForCustom(newIndexingEnv, oldIndex, plan, pOrigToCopyMap);
			// Deployment happens before the index is made writable, so a failed deployment leaves
			// nothing writable behind.
			deployIndexSynchronously(newIndexingEnv,newIndex);

			// Now the new environment and all its pieces have been created; mark the newIndex as writeable
			newIndex.prepareInstanceForWrite();
			newIndex.setAcceptExistingLPs(true);
			updateSearchIndex(newIndex);
			success=true;
		} finally {
			// Cleanup runs on any failure, including unchecked exceptions, which still propagate
			// since there is no catch. The environment is deleted before the index.
			if (!success) {
				// some error; try to clean up
				if (newIndexingEnv!=null)
					deleteSearchEnvironment(newIndexingEnv);
				if (newIndex!=null)
					deleteSearchIndex(newIndex);
			}
		}
		return newIndexingEnv;
	}

	/**
	 *
	 * Creates a new environment that is like the old one, with the index oldIndex replaced by a clone; the returned env is
	 * not deployed.
	 *
	 * @param pIndexingEnv The indexing environment that new indexing environment will be based on.
	 * @param oldIndex The old (existing) index that the new one is basing its work on.
	 * @return	The new indexing environment
	 * @throws RoutingRepositoryException
	 */
	public SearchEnvironment cloneEnvironmentForParallel(SearchEnvironment pIndexingEnv, SearchIndex oldIndex, CustomIndexingPlan plan, Map pOrigToCopyMap) throws RoutingRepositoryException {
		// Unlike prepareParallelIndex, a failure here deletes nothing that was already created.
		SearchEnvironment newIndexingEnv = cloneSearchEnvironment(pIndexingEnv, plan);
		SearchIndex newIndex = cloneIndexForCustom(newIndexingEnv, oldIndex, plan, pOrigToCopyMap);

		// Now the new environment and all its pieces have been created; mark the newIndex as writeable
		newIndex.prepareInstanceForWrite();
		newIndex.setAcceptExistingLPs(true);
		updateSearchIndex(newIndex);

		// The clone becomes the current index of the new environment, which is still not deployed.
		newIndexingEnv.setCurrentIndex(newIndex);

		return newIndexingEnv;
	}

	
	/**
	 *
	 * Clones an index, as well as all its children.
	 *
	 * @param index The index to be cloned (copied).
	 * @return The new index, which is a clone of the old one.
	 */
	public SearchIndex cloneIndex(SearchIndex index) throws RoutingRepositoryException {
		return cloneIndex(index, null);
	}

	/**
	 *
	 * Clones an index, as well as all its children.
	 *
	 * @param index           The index to be cloned (copied).
	 * @param pOrigToCopyMap  An optional map from objects in the source index to copies in the new index
	 * @return The new index, which is a clone of the old one.
	 */
	public SearchIndex cloneIndex(SearchIndex index, Map pOrigToCopyMap) throws RoutingRepositoryException {
		// A null map still allows cloning, but the caller cannot see which copy belongs to which
		// original.
		if (pOrigToCopyMap==null)
			pOrigToCopyMap = new HashMap();
		// The map memoizes copies: an index already present is returned as is, and its partitions
		// are not cloned again.
		SearchIndex newIndex = (SearchIndex) pOrigToCopyMap.get(index);
		if (newIndex==null) {
			newIndex = createSearchIndex();  // This creates an index only in the routing repository; it is not deployed
			updateSearchIndex(newIndex);
			addToMap(pOrigToCopyMap, index, newIndex);
			Iterator oldLps = index.getLogicalPartitions().iterator();
			while (oldLps.hasNext()) {
				LogicalPartition oldLp = (LogicalPartition) oldLps.next();
				LogicalPartition newLp = cloneLogicalPartition(newIndex, oldLp);
				addToMap(pOrigToCopyMap, oldLp, newLp);
				Iterator oldPPs = oldLp.getPhysicalPartitions().iterator();
				Iterator newPPs = newLp.getPhysicalPartitions().iterator();
				// Partitions are paired by position and the loop stops at the shorter list, so any
				// extra partitions on either side are left untouched.
				while (oldPPs.hasNext() && newPPs.hasNext()) {
					PhysicalPartition oldPP = (PhysicalPartition) oldPPs.next();
					PhysicalPartition newPP = (PhysicalPartition) newPPs.next();
					newPP.prepareInstanceForWrite();
					oldPP.copyTo(newPP);
					newPP.setParentIndex(newIndex);
					newPP.setParentLogicalPartition(newLp);
					// Unlike the incremental and parallel clones, this keeps the old partition's
					// own predecessor rather than pointing at the old partition.
					newPP.setLastPartition(oldPP.getLastPartition());
					newPP.setNeedsContentGuid(true);
					addToMap(pOrigToCopyMap, oldPP, newPP);
					updatePhysicalPartition(newPP);
				}
			}
		}
		return newIndex;
	}

	/**
	 *
	 * Clones an index for an environment refresh, only mapping the logical partitions, marking them for full re-index.
	 *
	 * @param index          The index to be cloned (copied).
	 * @param pOrigToCopyMap An optional map from objects in the source index to copies in the new index
	 * @return The new index, which is a clone of the old one.
	 */
	public SearchIndex cloneIndexForFull(SearchIndex index, Map pOrigToCopyMap) throws RoutingRepositoryException {
		if (pOrigToCopyMap==null)
			pOrigToCopyMap = new HashMap();
		SearchIndex newIndex = (SearchIndex) pOrigToCopyMap.get(index);
		if (newIndex==null) {
			newIndex = createSearchIndex();  // This creates an index only in the routing repository; it is not deployed
			updateSearchIndex(newIndex);
			addToMap(pOrigToCopyMap, index, newIndex);
			Iterator oldLps = index.getLogicalPartitions().iterator();
			while (oldLps.hasNext()) {
				LogicalPartition oldLp = (LogicalPartition) oldLps.next();
				// Only name, shared id and content label are copied; no physical partitions are
				// created, so the partition must be indexed again in full.
				cloneLogicalForFull(newIndex,oldLp,pOrigToCopyMap);
			}
		}
		return newIndex;
	}

	private void cloneLogicalForFull(SearchIndex newIndex, LogicalPartition oldLp, Map pOrigToCopyMap) throws RoutingRepositoryException {
		LogicalPartition newLp = createLogicalPartition(newIndex);
		addToMap(pOrigToCopyMap, oldLp, newLp);
		newLp.prepareInstanceForWrite();
		newLp.setName(oldLp.getName());
		newLp.setSharedId(oldLp.getSharedId());
		newLp.setContentLabel(oldLp.getContentLabel());
		updateLogicalPartition(newLp);
	}




	/**
     *
     * Clones an index for incremental indexing, copying each logical partition and its physical partitions,
     * which are put into deferred indexing mode.
	 *
     * @param index           The index to be cloned (copied).
	 * @param pOrigToCopyMap  An optional map from objects in the source index to copies in the new index
	 * @return The new index, which is a clone of the old one.
	 */
	public SearchIndex cloneIndexForIncremental(SearchEnvironment indexingEnv, SearchIndex index, Map pOrigToCopyMap) throws RoutingRepositoryException {
		if (pOrigToCopyMap==null)
			pOrigToCopyMap = new HashMap();
		SearchIndex newIndex = (SearchIndex) pOrigToCopyMap.get(index);
		if (newIndex==null) {
			newIndex = createSearchIndex();  // This creates an index only in the routing repository; it is not deployed
			updateSearchIndex(newIndex);
			addToMap(pOrigToCopyMap, index, newIndex);
			Iterator oldLps = index.getLogicalPartitions().iterator();
			while (oldLps.hasNext()) {
				LogicalPartition oldLp = (LogicalPartition) oldLps.next();
				cloneLogicalForIncremental(indexingEnv,newIndex,oldLp, pOrigToCopyMap);
			}
		}
		return newIndex;
	}

	// The environment argument is not used.
	private void cloneLogicalForDelete(SearchEnvironment indexingEnv, SearchIndex newIndex, LogicalPartition oldLp) throws RoutingRepositoryException {
		LogicalPartition newLp = cloneLogicalPartition(newIndex,oldLp);
		newLp.setFlaggedForDelete(true);
		updateLogicalPartition(newLp);
	}

	private void cloneLogicalForIncremental(SearchEnvironment indexingEnv, SearchIndex newIndex, LogicalPartition oldLp, Map pOrigToCopyMap) throws RoutingRepositoryException {
		LogicalPartition newLp = cloneLogicalPartition(newIndex,oldLp);
		addToMap(pOrigToCopyMap, oldLp, newLp);
		Iterator oldPPs = oldLp.getPhysicalPartitions().iterator();
		Iterator newPPs = newLp.getPhysicalPartitions().iterator();
		while (oldPPs.hasNext() && newPPs.hasNext()) {
			PhysicalPartition oldPP = (PhysicalPartition) oldPPs.next();
			PhysicalPartition newPP = (PhysicalPartition) newPPs.next();
			newPP.prepareInstanceForWrite();
			oldPP.copyTo(newPP);
			// Deferred mode, together with the deferred work path, holds updates for this
			// partition apart from the old one.
			newPP.setIndexingMode(PhysicalPartitionIndexingMode.getDeferred());
			newPP.setParentIndex(newIndex);
			newPP.setParentLogicalPartition(newLp);
			// The new partition points back at the partition it replaces, not at that partition's
			// predecessor.
			newPP.setLastPartition(oldPP);
			// The path joins the configured root and the new id; a root of /work/deferred and id
			// pp12 give /work/deferred/pp12.
			newPP.setDeferredWorkPath(getConfiguration().getDeferredWorkRoot().getAbsolutePath() + "/" + newPP.getId());
            newPP.setNeedsContentGuid(true);
			addToMap(pOrigToCopyMap, oldPP, newPP);
			updatePhysicalPartition(newPP);

			// Move the engines serving the old partition in the indexing environment over to the new partition.
			if (indexingEnv != null) {
                // Engines serving the old partition in this environment are reassigned rather than
                // started anew.
                for (SearchEngine engine : getSearchEnginesForPhysicalPartitionInEnv(oldPP, indexingEnv)) {
                    try {
                        // Status is read before the move; if it throws, the engine stays on the
                        // old partition. The logged status is the one before the move.
                        SearchEngineServerState status=getSearchEngineService().getLiveStatus(engine);
                        engine.setPhysicalPartition(newPP);
                        updateSearchEngine(engine);
                        getSearchEngineService().waitForEngineLoad(engine);
                        if (isLoggingDebug())
                            logDebug("Reusing existing SearchEngine " + engine.getId() + "; it is presently " + status);
                    } catch (SearchEngineException e) {
                        // the engine is not reused
                        logWarning("Problem attempting to reuse old engine for incremental; it will not be reused: " + e.getMessage());
                    }
                }
            }
			
		}
	}
	
	void cloneLogicalForParallel(SearchIndex newIndex, LogicalPartition oldLp, Map pOrigToCopyMap) throws RoutingRepositoryException {
		LogicalPartition newLp = cloneLogicalPartition(newIndex,oldLp);
		addToMap(pOrigToCopyMap, oldLp, newLp);
		Iterator oldPPs = oldLp.getPhysicalPartitions().iterator();
		Iterator newPPs = newLp.getPhysicalPartitions().iterator();
		while (oldPPs.hasNext() && newPPs.hasNext()) {
			PhysicalPartition oldPP = (PhysicalPartition) oldPPs.next();
			PhysicalPartition newPP = (PhysicalPartition) newPPs.next();
			newPP.prepareInstanceForWrite();
			oldPP.copyTo(newPP);
			newPP.setParentIndex(newIndex);
			newPP.setParentLogicalPartition(newLp);
			newPP.setLastPartition(oldPP);
			addToMap(pOrigToCopyMap, oldPP, newPP);
			updatePhysicalPartition(newPP);
		}
	}

	/**
	 *
	 * Creates a new index for a custom indexing plan.
	 *
	 * Each logical partition of the old index is copied as indexingPlan says; full partitions in the plan
	 * that are not part of the old index are added as well.
	 *
	 * @param indexingEnv The indexing environment whose engines may be reused for incremental partitions.
	 * @param index The index that will be copied.
	 * @param indexingPlan Instructions for what to do with each logical partition.
	 * @return The new index, which is a clone of the old one.
	 */
	public SearchIndex cloneIndexForCustom(SearchEnvironment indexingEnv, SearchIndex index, CustomIndexingPlan indexingPlan, Map pOrigToCopyMap) throws RoutingRepositoryException {
		if (pOrigToCopyMap==null)
			pOrigToCopyMap = new HashMap();
		SearchIndex newIndex = (SearchIndex) pOrigToCopyMap.get(index);
		if (newIndex==null) {
			newIndex = createSearchIndex();  // This creates an index only in the routing repository; it is not deployed
			updateSearchIndex(newIndex);
			addToMap(pOrigToCopyMap, index, newIndex);
			// Create a copy of each logical partition that is specified in the custom indexing plan, in whatever state is noted in the indexing plan
			HashSet remainingSet = new HashSet();
			remainingSet.addAll(indexingPlan.getLogicalPartitions());
			Iterator oldLps = index.getLogicalPartitions().iterator();
			while (oldLps.hasNext()) {
				LogicalPartition oldLp = (LogicalPartition) oldLps.next();
				// A full copy takes name, shared id and content label from the partition looked up
				// by shared id, not from the old index's partition.
				if (indexingPlan.get(oldLp) == CustomIndexingPlan.Type.FULL) {
					// Obtain the associated LP from the source indx
					LogicalPartition sourceLp = getLogicalPartition(oldLp.getSharedId());
					cloneLogicalForFull(newIndex,sourceLp, pOrigToCopyMap);
				}
				else if (indexingPlan.get(oldLp) == CustomIndexingPlan.Type.INCREMENTAL) {
					cloneLogicalForIncremental(indexingEnv, newIndex,oldLp, pOrigToCopyMap);
				}
				else if (indexingPlan.get(oldLp) == CustomIndexingPlan.Type.CARRY) {
					// nothing to do
				}
				else if (indexingPlan.get(oldLp) == CustomIndexingPlan.Type.DELETE) {
					// Delete copies are flagged for deletion and are not recorded in the map.
					cloneLogicalForDelete(indexingEnv, newIndex, oldLp);
				}
				remainingSet.remove(oldLp);
			}
			Iterator iterRemaining = remainingSet.iterator();
			while (iterRemaining.hasNext()) {
				LogicalPartition oldLp = (LogicalPartition) iterRemaining.next();
				if (indexingPlan.get(oldLp) == CustomIndexingPlan.Type.FULL) {
					cloneLogicalForFull(newIndex, oldLp, pOrigToCopyMap);
				}
				else if (indexingPlan.get(oldLp) == CustomIndexingPlan.Type.INCREMENTAL) {
					// Incremental work needs the old physical partitions and engines, which only
					// exist for partitions of the index being cloned.
					throw new RoutingRepositoryException ("Cannot incrementally update from a different index");
				}
			}
		}
		return newIndex;
	}
	
	/**
	 * Shrinks the number of engines being served out by a particular host.
	 *
	 * @param pHost     - The host to be shrunk.
	 * @param pNumEngines - The desired number of engines to be left on the host.
	 */
	public SearchEnvironmentHost shrinkSearchEnvironmentHost(SearchEnvironmentHost pHost,
															 int pNumEngines) {
		if(isLoggingDebug()) {
			logDebug("Shrinking host on " + pHost.getSearchMachine().getHostname() + " for " +
					pHost.getParentEnv().getEnvName() + ": " + pHost.getNumEngines() + " -> " +
					pNumEngines);
		}
		// Remove search engines until we reach the stated goal
		while(pNumEngines>=0 && pHost.getNumEngines() > pNumEngines) {
			// Pick the engine whose physical partition has the most engines in the
			// environment and remove it.
			List<SearchEngine> engines = getSearchEnginesForHost(pHost);
			int maxEngines = 0;
			SearchEngine candidateForRemoval = null;
			// Only look for a candidate if there are more engines than we want
			if(engines.size() > pNumEngines) {
				for(SearchEngine engine : engines) {
					List<SearchEngine> enginesForThisPart =
						getSearchEnginesForPhysicalPartitionInEnv(engine.getPhysicalPartition(),
						pHost.getParentEnv());
					// Strict comparison keeps the first engine seen among partitions tied for the
					// most engines; for partitions with 3, 3 and 2 engines, the first engine's
					// partition is chosen.
					if(enginesForThisPart.size() > maxEngines) {
						maxEngines = enginesForThisPart.size();
						candidateForRemoval = engine;
					}
				}
			}
			// An engine already marked removed is not removed again, but still counts toward the
			// shrink.
			if(candidateForRemoval != null && !candidateForRemoval.isRemoved()) {
				try {
					removeSearchEngine(candidateForRemoval);
				}
				catch(RoutingRepositoryException e) {
					logError("Unable to remove search engine " + candidateForRemoval.getId(), e);
				}
			}
			pHost.setNumEngines(pHost.getNumEngines()-1);
			updateSearchEnvironmentHost(pHost);
		}
		return pHost;
	}

	/**
	 * Holds the Ids of any engines we should purposely ignore when taking status.
	 */
	
	/**
	 * Holds the Ids of any failed engines that need to be restarted.
	 */

	/**
	 * Determines whether a particular engine has been ignored.
	 *
	 * @param pEngine the engine to be checked
	 *
	 * @return <code>true</code> if the engine has been ignored.
	 */
	public boolean isEngineIgnored(SearchEngine pEngine) {
		synchronized(mIgnoredEngineIds) {
			return mIgnoredEngineIds.contains(pEngine.getId());
		}
	}

	/**
	 * Clears the list of all ignored engine Ids.
	 */
	public void clearIgnoredEngineIds() {
		synchronized(mIgnoredEngineIds) {
			mIgnoredEngineIds.clear();
		}
	}

	/**
	 * Removes engine from ignored list.
	 *
	 * @param pEngineId the engine Id to be removed.
	 */
	public void removeEngineFromIgnoredList(String pEngineId) {
		synchronized(mIgnoredEngineIds) {
			mIgnoredEngineIds.remove(pEngineId);
		}
	}

	/**
	 * Removes engine from failed list.
	 *
	 * @param pEngineId the engine Id to be removed.
	 */
	public void removeEngineFromFailedList(String pEngineId) {
		synchronized(mFailedEngineIds) {
			mFailedEngineIds.remove(pEngineId);
		}
	}

	/**
	 * Stops the given failed engine and if its environment is not the live one,
	 * it adds the engine to the restart queue.
	 * @param pFailedEngine The failed search engine.
	 * @param pSearchEnvironment The search environment for the engine.
	 */
	public void stopFailedEngine(SearchEngine pFailedEngine, SearchEnvironment pSearchEnvironment) {

		try {
			if(isLoggingDebug()) {
				logDebug("Stopping failed engine " + pFailedEngine.getId() + " on " + pFailedEngine
						.getHostname());
			}
			// If stopping throws, the engine is not queued for restart.
			getSearchEngineService().stop(pFailedEngine);
			addFailedEngine(pFailedEngine);
		}
		catch(SearchEngineException e) {
			// ignore exceptions
		}

	}

	/**
	 * Adds the failed engine ID to the failed collection of IDs if the failed engine's environment
	 * is not the live one.
	 * @param pFailedEngine The engine that has failed.
	 */
	private void addFailedEngine(SearchEngine pFailedEngine) {
		synchronized(mFailedEngineIds) {
			// Engines of the live environment are never queued for restart; only engines of other
			// environment types reach the failed set.
			if (pFailedEngine.getSearchEnvironmentHost().getParentEnv().getEnvType() != SearchEnvironmentEnvType.getLive()) {  //can't add the engine to the failed engine list if the environment that the engine is part of is the live one
				if(isLoggingDebug()) {
					logDebug("Adding failed engine " + pFailedEngine.getId() + " on " + pFailedEngine
							.getHostname() + " to restart queue.");
				}
				mFailedEngineIds.add(pFailedEngine.getId());
			} //otherwise, don't add the engine to the failed engine list
		}
	}

	/**
	 * Adds an engine to the list of ones to ignore completely.
	 *
	 * @param pEngine the engine to be ignored.
	 */
	public void ignoreEngine(SearchEngine pEngine) {
		synchronized(mIgnoredEngineIds) {
			mIgnoredEngineIds.add(pEngine.getId());
		}
	}

	/**
	 * Determines if an engine is potentially visible on its host. An engine found visible while
	 * in the initialized state is added to the ignored list.
	 *
	 * @param pFailedEngine the failed engine.
	 *
	 * @return <code>true</code> if the engine may be viewable.
	 */
	public boolean isEngineVisible(SearchEngine pFailedEngine) {
		boolean visibleToOwnerLS;
		// If the engine has been ignored already then we don't want to retry
		synchronized(mIgnoredEngineIds) {
			if(mIgnoredEngineIds.contains(pFailedEngine.getId())) {
				visibleToOwnerLS = true;
			}
			else {
				visibleToOwnerLS = false;
				try {
					visibleToOwnerLS = mLaunchingService.checkEngine(
							pFailedEngine.getSearchEnvironmentHost().getSearchMachine(),
							pFailedEngine);
				}
				catch(SearchEngineLaunchException e) {
					if(isLoggingDebug() && pFailedEngine.getServerState() ==
							SearchEngineServerState.getInitialized()) {
						logDebug("Owner LaunchingService on " + pFailedEngine.getHostname() +
								" is not reachable, assuming engine is fine");
					}
					visibleToOwnerLS = true;
				}
				// Only engines still in the initialized state are added to the ignore list; after
				// that they return true without another remote check.
				if(visibleToOwnerLS && pFailedEngine.getServerState() == SearchEngineServerState
						.getInitialized()) {
					mIgnoredEngineIds.add(pFailedEngine.getId());
				}
			}
		}
		return visibleToOwnerLS;
	}

	/**
	 * Captures diagnostics as described by the request.
	 *
	 * @param pReq - The CaptureRequest object that indicates which artifacts need to be captured.
	 *
	 * @return - The CaptureResponse which will vary depending on what ends up being done.
	 */
	public CaptureResponse captureDiagnostics(CaptureRequest pReq) {
		return getCaptureService().captureDiagnostics(pReq);
	}

	/** The capture service for this routing system */

	/**
	 * Get the capture service.
	 *
	 * @return the capture service
	 */
	public CaptureService getCaptureService() {
		return mCaptureService;
	}

	/**
	 * Set the capture service.
	 *
	 * @param pCaptureService
	 */
	public void setCaptureService(CaptureService pCaptureService) {
		mCaptureService = pCaptureService;
	}

	/**
	 * This method deletes indexes that no environment or search project uses, then orphaned
	 * physical & logical partitions.
	 * @throws RoutingRepositoryException
	 */
	public void deleteAllOldIndexes() throws RoutingRepositoryException{
		Repository searchAdmin = (Repository) resolveName("/atg/searchadmin/SearchAdminRepository",false);
		if (searchAdmin == null) {
			throw new RoutingRepositoryException("SearchAdminRepository not available, so unable to delete old indexes");
		}
		try {
			RepositoryView rv = searchAdmin.getView("searchProject");
			// The one parameter is bound to both fields, matching a project that uses the index
			// either as its index or as its current index.
			RqlStatement stmt = RqlStatement.parseRqlStatement("index = ?0 OR currentIndex = ?0");
			// The array is reused, with its single slot overwritten for each candidate index.
			String[] params = new String[] {""};
			List<SearchIndex> indexes = getSearchIndexes();
			for (SearchIndex idx : indexes) {
				// An index is deleted only when no environment uses it and no search project
				// refers to it.
				if (getSearchEnvironmentsUsingIndex(idx).isEmpty()) {
					params[0] = idx.getId();
					RepositoryItem[] results = stmt.executeQuery(rv,params);
					if (results != null && results.length != 0) {
						// referenced by a searchProject, skip
						if (isLoggingDebug()) {
							logDebug("Not deleting searchIndex " + idx.getId() + ": it is referenced by a Search Project");
						}
					}
					else {
						deleteSearchIndex(idx);
					}
				}
			}
		}
		catch (RepositoryException e) {
			// Any repository failure while checking references aborts before partitions are
			// deleted.
			throw new RoutingRepositoryException("SearchAdminRepository not available, so unable to delete old indexes");
		}
		// Physical partitions are deleted before logical ones, after index deletion is done.
		deletePhysicalPartitionsInIndex(null);
		deleteLogicalPartitionsInIndex(null);
	}

	// Inner class, so run() uses the enclosing service's index service.
	private class EstimationThread extends Thread {
		public static final String CLASS_VERSION =
				"$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSystemService.java#2 $$Change: 651448 $";

	    private	 SaveLogicalPartitionResult	mResult;
	    private	 SearchEnvironment			mEnv;
	    private	 LogicalPartition			mLogicalPartition;

		public SaveLogicalPartitionResult getResult() {
			return mResult;
		}

		public void setResult(SaveLogicalPartitionResult result) {
			mResult = result;
		}

		public SearchEnvironment getEnv() {
			return mEnv;
		}

		public void setEnv(SearchEnvironment env) {
			mEnv = env;
		}

		public LogicalPartition getLogicalPartition() {
			return mLogicalPartition;
		}

		public void setLogicalPartition(LogicalPartition logicalPartition) {
			mLogicalPartition = logicalPartition;
		}

		@Override
		public void run() {
			// The result stays null until estimation returns; the poll loop treats a null result
			// as unfinished.
			setResult(routingIndexService.estimateLogicalPartition(getEnv(), getLogicalPartition()));
		}
	}



	public IndexEstimationResult estimateIndex(SearchEnvironment	env,
											   SearchIndex		index) {
			// Estimate each logical partition on its own thread and poll until all results are in.
			IndexEstimationResult	result = new IndexEstimationResult();
			List					logicalParts = index.getLogicalPartitions();
			int						listSize = logicalParts.size();
			EstimationThread		threads[] = new EstimationThread[ listSize ];
			LogicalPartition		logicalPartition;
			int						i;
			boolean					isAlive;
			
			// One thread per logical partition; all run at once.
			for(i = 0; i < listSize; i++) {
				logicalPartition = (LogicalPartition) logicalParts.get( i );
				threads[ i ] = new EstimationThread();
				threads[ i ].setEnv( env );
				threads[ i ].setLogicalPartition( logicalPartition );
				threads[ i ].start();
			}
			// An index with no logical partitions passes through the loop once and returns an
			// empty result.
			isAlive = true;
			while( isAlive ){
				isAlive = false;
				for( i = 0; i < listSize; i++ ){
					if( threads[ i ] != null ){
						if( !threads[ i ].isAlive() && threads[ i ].getResult() != null ){
							// Add result to estimationResult
							result.addLogicalPartitionSaveResult( threads[ i ].getResult() );
							// Clearing the slot makes sure each result is added only once.
							threads[ i ] = null;
						}
						else{
							isAlive = true;
						}
					}
				}
				if( isAlive == true ){
					try{
						// Polls every two seconds; an interrupt is only logged, and waiting goes
						// on.
						Thread.sleep( 2000 );
					}
					catch(InterruptedException e){
						logWarning( "Sleep interrupted. Continuing." );
					}
				}
			}
			return( result );
	}


	/**
	 *
	 * Create an IndexEstimationResult from an array of SaveLogicalPartitionResult objects.
	 *
	 * @param logicalPartitionResults	An array of SaveLogicalPartitionResult objects.
	 * @return IndexEstimationResult containing the input results.
	 */
	public IndexEstimationResult estimateIndex(SaveLogicalPartitionResult[] logicalPartitionResults){
			int						i;
			IndexEstimationResult  	result = new IndexEstimationResult();
			
			// A null array throws; null entries are passed on as they are.
			for( i = 0; i < logicalPartitionResults.length; i++){
				result.addLogicalPartitionSaveResult( logicalPartitionResults[i] );
			}
			return( result );
	}

  // These four, with the lock manager, are listed as required properties in the @Service
  // annotation.
  
  /** Client lock manager component. */

  
  
  /**
   * Finish the requested index based on the provided estimate result.
   * Returns a SaveIndexResult with information for each LogicalPartition
   * handled.
   * 
   * Note that this method is the same as finishIndex(SearchEnvironment,
   * SearchIndex) except that it uses the estimate information computed
   * previously instead of re-computing that information in this run.
   */
  public SaveIndexResult finishIndexFromEstimate(SearchEnvironment env,
                                                 IndexEstimationResult estimation)
  {
    // An empty collection gives an empty SaveIndexResult.
    Collection estimationSaveLPResults = estimation.getLogicalPartitionSaveResults();
    
    // Initialize results with LogicalPartitionSaveResult saved during estimate
    SaveLogicalPartitionResult[] newResults = 
      new SaveLogicalPartitionResult[estimationSaveLPResults.size()];
    
    // Results keep the collection's iteration order in newResults. That order is used by the later
    // passes and by the returned SaveIndexResult.
    int i=0;
    for (Iterator iter = estimationSaveLPResults.iterator(); iter.hasNext();)
    {
      SaveLogicalPartitionResult estimationSaveLP = (SaveLogicalPartitionResult) iter.next();
      newResults[i] = estimationSaveLP;
      
      // Only partitions whose estimate succeeded change state. Failed estimates are carried
      // through to the output unchanged.
      if (estimationSaveLP.isSuccess())
      {
        try
        {
          // Now that we are starting re-indexing, change the indexing state
          // for all the LogicalPartition's in use.  ONLY for those that
          // had no error for the Estimation.
          LogicalPartition logicalPartition = 
            getLogicalPartition(estimationSaveLP.getLogicalPartitionId());
          // Set and persisted one partition at a time. A later failure leaves earlier partitions
          // already in the pre-indexing state.
          logicalPartition.setIndexingState(LogicalPartitionIndexingState.getPreIndexing());
          updateLogicalPartition(logicalPartition);
        }
        catch (RoutingRepositoryException e)
        {
          // Recorded on the result instead of thrown, so one partition's repository failure does
          // not stop the others. The later passes test isSuccess again before touching a
          // partition.
          estimationSaveLP.setException(new RoutingIndexException(e));
        }
      }
      
      i++;
    }
    
    // As one combined step, create appropriate multi-index DeferredWorkProcessor's
    // for each LogicalPartition.
    for (i=0; i < newResults.length; i++)
    {
      // Three separate passes: every successful partition is put into pre-indexing, then all are
      // prepared, and only then is any partition finished.
      SaveLogicalPartitionResult saveResult = newResults[i];
      
      if (saveResult.isSuccess())
      {
        try
        {
          LogicalPartition logicalPartition = 
            getLogicalPartition(saveResult.getLogicalPartitionId());
          
          LogicalPartitionEstimationResult lpEstimation = 
            saveResult.getEstimation();
          
          DeferredWorkProcessor combinedDwp = 
            routingIndexService.prepareReindex(env, logicalPartition, lpEstimation);
          // The combined processor is stored on the estimation held by this result, which is the
          // same object handed to the third pass.
          lpEstimation.setCombinedDwp(combinedDwp);
        }
        catch (RoutingRepositoryException e)
        {
          // Repository errors are wrapped, so every exception recorded on a result is a
          // RoutingIndexException.
          saveResult.setException(new RoutingIndexException(e));
        }
        catch (RoutingIndexException e)
        {
          saveResult.setException(e);
        }
      }
    }
    
    // Now that each LogicalPartition is set up for re-indexing, we can finish
    // re-indexing each one.
    SaveIndexResult finishSaveIndexResult = new SaveIndexResult();
    for (i=0; i < newResults.length; i++)
    {
      SaveLogicalPartitionResult saveResult = newResults[i];
      if (saveResult.isSuccess())
      {
        try
        {
          LogicalPartition logicalPartition = 
            getLogicalPartition(saveResult.getLogicalPartitionId());
          // The returned result replaces the estimate's result in the output. If the lookup fails,
          // the exception is set on the original result instead.
          saveResult = finishLogicalPartitionFromEstimate(env, logicalPartition, saveResult);
        }
        catch (RoutingRepositoryException e)
        {
          saveResult.setException(new RoutingIndexException(e));
        }
      }
      
      // Every result is added, failed ones included, so the output holds one entry per estimation
      // result.
      finishSaveIndexResult.addLogicalPartitionSaveResult(saveResult);
    }
    
    return finishSaveIndexResult;
  }
  
  /**
   * Finish the requested index by calling finishLogicalPartition for each of its LogicalPartition's.
   */
  public SaveIndexResult finishIndex(SearchEnvironment searchEnv, SearchIndex index)
  {
    SaveIndexResult result = new SaveIndexResult();
    // Finish each LogicalPartition
    List lps = index.getLogicalPartitions();
    
    int listSize = lps.size();
    // One result per logical partition, in list order. An index with no partitions gives an empty
    // result.
    for (int i = 0; i < listSize; i++) 
    {
      LogicalPartition partition = (LogicalPartition) lps.get(i);
      result.addLogicalPartitionSaveResult(finishLogicalPartition(searchEnv, partition));
    }
    return result;
  }
  
  /**
   * Cancel indexing that might be going on in the environment.
   * 
   */
  public void cancelIndexing(SearchEnvironment searchEnv)
  {
    // Delegates directly. This class keeps no indexing state of its own to cancel.
    routingIndexService.cancelIndexing(searchEnv);
  }
  
  /**
   * Finish the LogicalPartition. Returns SaveLogicalPartitionResult
   * which contains results of the save operation for LogicalPartition and 
   * PhysicalPartition's under LogicalPartition
   */
  public SaveLogicalPartitionResult finishLogicalPartition(SearchEnvironment searchEnv,
                                                           LogicalPartition logicalPartition)
  {
    // Each call covers one LogicalPartition and its PhysicalPartitions. finishIndex calls this
    // once per partition.
    return routingIndexService.finishLogicalPartition(searchEnv, logicalPartition);
  }
  
  /**
   * Call the indexing service to generate an estimate of what would happen
   * if the specified LogicalPartition were saved.
   */
  public SaveLogicalPartitionResult estimateLogicalPartition(SearchEnvironment env,
                                                             LogicalPartition logicalPartition)
  {
    // Produces the result later passed to finishIndexFromEstimate and
    // finishLogicalPartitionFromEstimate.
    return routingIndexService.estimateLogicalPartition(env, logicalPartition);
  }

  /**
   * Call the indexing service to actually finish the saving of a
   * LogicalPartition that had a previously saved estimate.
   */
  public SaveLogicalPartitionResult finishLogicalPartitionFromEstimate(
                              SearchEnvironment env,
                              LogicalPartition logicalPartition,
                              SaveLogicalPartitionResult result)
  {
    return routingIndexService.finishLogicalPartitionFromEstimate(env, 
                                                                  logicalPartition, 
                                                                  result);
  }
  
  /**
   * Initiate an Index Deployment.  Asks indexDeploymentService to perform the deployment.
   */
  public DeploymentHistory deployIndex(SearchEnvironment searchEnv, SearchIndex searchIndex)
    throws IndexDeploymentException 
  {
    // A disabled service only causes a warning. The deployment request is still handed to it.
    if (! indexDeploymentService.isEnabled()) {
      String message = "Routing IndexDeploymentService is not enabled, so this deploy will never start. Are you sure this instance of Routing should be deploying an Index? Check /atg/search/routing/IndexDeploymentService.enabled. This deployment will begin as soon as it is enabled.";
      logWarning(message);
    }

    return indexDeploymentService.deployIndex(searchIndex, searchEnv);
  }

  /**
   * Initiate an Index Deployment.  Synchronously asks indexDeploymentService to perform the deployment.
   */
  public void deployIndexSynchronously(SearchEnvironment searchEnv, SearchIndex searchIndex) 
    throws IndexDeploymentException
  {
    // Unlike deployIndex, this variant does not check whether the deployment service is enabled.
    indexDeploymentService.deployIndexSynchronously(searchEnv, searchIndex);
  }
  
  /**
   * Wait on the current deployment of the provided environment.
   */
  public void waitOnDeployment(SearchEnvironment env)
    throws IndexDeploymentException
  {
    // A null current deployment is reported by the overload below as an IndexDeploymentException.
    waitOnDeployment(env.getCurrentDeployment());
  }
  
  /**
   * Wait on the deployment of the provided pCurrentDeployment, for its environment.
   * Waits while pCurrentDeployment is pending, then reports on the environment's
   * current deployment.
   */
  public void waitOnDeployment(DeploymentHistory pCurrentDeployment)
    throws IndexDeploymentException
  {
    // Both checks run before the first sleep, so a missing deployment or environment fails at once
    // with IndexDeploymentException.
    if (pCurrentDeployment == null) {
      throw new IndexDeploymentException("This environment does not have a current deployment, so the deployment cannot be waited upon.");
    }
    if (pCurrentDeployment.getEnvironment() == null) {
      throw new IndexDeploymentException("This deployment is not associated with an environment, so the deployment cannot be waited upon.");
    }
    
    SearchEnvironment env = pCurrentDeployment.getEnvironment();
    if (isLoggingDebug()) {
      logDebug("Waiting on deployment for : "+env.getEnvName());
    }
    if (isLoggingDebug() && (pCurrentDeployment.getDeploymentStatus() == 
                             DeploymentHistoryDeploymentStatus.getPending())) {
      logDebug("Deployment is PENDING for env and index: "+env.getEnvName()+
               ":"+pCurrentDeployment.getNewIndex().getId()+". Waiting for it to start....");
    }
    // Polls every 500 ms for as long as this deployment stays pending, with no timeout. The
    // do/while always sleeps once, even when the status is already past pending.
    do {
      try {
        Thread.sleep(500);
      } 
      catch (InterruptedException e) {
        if (isLoggingDebug()) {
          logDebug("Deployment wait interrupted... continuing.");
        }
      } 
      // Only logs the change. Exit from the loop is decided by the while condition below.
      if (pCurrentDeployment.getDeploymentStatus() != 
          DeploymentHistoryDeploymentStatus.getPending() 
          && isLoggingDebug()) 
      {
        logDebug("Deployment no longer pending for env and index: "+
                 pCurrentDeployment.getEnvironment().getEnvName()+
                 ":"+pCurrentDeployment.getNewIndex().getId());
      }
    } while (pCurrentDeployment.getDeploymentStatus() == 
             DeploymentHistoryDeploymentStatus.getPending());
   
    // the status is read from the environment's current deployment,
    // not from pCurrentDeployment.
    DeploymentHistoryDeploymentStatus status = env.getCurrentDeployment()
        .getDeploymentStatus();
    
    // The second phase polls every 2 seconds while the environment's current deployment is running
    // and the environment still has a current or deploying index. When that ends, any status other
    // than Complete throws.
    if (status == DeploymentHistoryDeploymentStatus.getRunning() && 
        (env.getCurrentIndex() != null ||
          env.getDeployingIndex() != null)) {
      // report on currentDeployment 
      do {
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          if (isLoggingDebug()) {
            logDebug("Deployment wait interrupted... continuing.");
          }
        }
        status = env.getCurrentDeployment()
                                          .getDeploymentStatus();
        if (isLoggingDebug()) {
          logDebug("Deployment Status is: " + status.toString());
        }
      } while (status == DeploymentHistoryDeploymentStatus.getRunning() && 
               (env.getCurrentIndex() != null ||
                env.getDeployingIndex() != null));

      if (env.getCurrentDeployment().getDeploymentStatus() != 
          DeploymentHistoryDeploymentStatus.getComplete()) 
      {
        throw new IndexDeploymentException(
            "Deployment of index for environment '"
                + env.getEnvName() + "' failed"
                + " with status: " + env.getCurrentDeployment().getDeploymentStatus() 
                + ". Check logs.");
      }
    } else if (status == DeploymentHistoryDeploymentStatus.getComplete() &&
               env.getCurrentIndex() != null) {
      if (isLoggingDebug()) {
        logDebug("Deployment already complete for "+env.getEnvName());
      }
    } else if ((env.getCurrentIndex() == null && env.getCurrentDeployment() == null)) {
      throw new IndexDeploymentException(
          "Deployment of index for environment '"
              + env.getEnvName() + "' failed or never started, "
              + "because there is no current index and there is no deployment. Status is: " + status);
    }
    // Also reached for combinations that no branch above matches, such as a status that is neither
    // running nor complete while a current index exists. These return without an exception.
    if (isLoggingDebug()) {
      logDebug("DONE Waiting on deployment for : "+env.getEnvName()+
               ", status is: "+env.getCurrentDeployment().getDeploymentStatus());
    }
  }

  /**
   * Get the default protocol used for default the LaunchService.
   * 
   */
  public String getDefaultLaunchServiceProtocol()
  {
    return defaultLaunchServiceProtocol;
  }
  
  /**
   * Set the default protocol used for default the LaunchService.
   * 
   */
  public void setDefaultLaunchServiceProtocol(String defaultLaunchServiceProtocol)
  {
    this.defaultLaunchServiceProtocol = defaultLaunchServiceProtocol;
  }

  /**
   * Get the name used for default the LaunchService.
   * 
   */
  public String getDefaultLaunchServiceName()
  {
    return defaultLaunchServiceName;
  }
  
  /**
   * Set the name used for default the LaunchService.
   * 
   */
  public void setDefaultLaunchServiceName(String defaultLaunchServiceName)
  {
    this.defaultLaunchServiceName = defaultLaunchServiceName;
  }
  
  /**
   * Returns the ClientLockManager component.
   * 
   */
  public ClientLockManager getLockManager()
  {
    return lockManager;
  }

  /**
   * Dependency setter for ClientLockManager component.
   * 
   */
  public void setLockManager(ClientLockManager pLockManager)
  {
    lockManager = pLockManager;
  }
  
  public void setSearchEngineService(SearchEngineService searchEngineService) {
    this.searchEngineService = searchEngineService;
  }

  public void setRoutingSearchService(RoutingSearchService routingSearchService) {
    this.routingSearchService = routingSearchService;
  }

  /**
   * Returns the indexDeploymentService.
   * @return the indexDeploymentService
   */
  public IndexDeploymentService getIndexDeploymentService() {
    return indexDeploymentService;
  }

  /**
   * Set the indexDeploymentService.
   * @param indexDeploymentService the indexDeploymentService to set
   */
  public void setIndexDeploymentService(
      IndexDeploymentService indexDeploymentService) {
    this.indexDeploymentService = indexDeploymentService;
  }

  /**
   * Returns the routingSearchService.
   * @return the routingSearchService
   */
  public RoutingSearchService getRoutingSearchService() {
    return routingSearchService;
  }

  /**
   * Returns the searchEngineService.
   * @return the searchEngineService
   */
  public SearchEngineService getSearchEngineService() {
    return searchEngineService;
  }

  /**
   * Get the RepositoryHomes for Search Routing
   */
  public static RoutingHomes getRepositoryHomes() {
    // Every static home accessor below goes through this named lookup, so they all share one set
    // of homes.
    return (RoutingHomes) RoutingHomes.getHomes("RoutingHomes/repository");
  }

  /**
   * Returns the SwapcheckHome
   * @return the SwapcheckHome
   */
  public static SwapcheckHome getRepositorySwapcheckHome() {
    return getRepositoryHomes().getSwapcheckHome();
  }

  /**
   * Returns the SearchEngineHome
   * @return the SearchEngineHome
   */
  public static SearchEngineHome getRepositorySearchEngineHome() {
    return getRepositoryHomes().getSearchEngineHome();
  }

  /**
   * Returns the SearchMachineHome from the repository
   * @return SearchMachineHome
   */
  public static SearchMachineHome getRepositorySearchMachineHome() {
    return getRepositoryHomes().getSearchMachineHome();
  }

  /**
   * Returns the SearchEnvironmentHostHome
   * @return the SearchEnvironmentHostHome
   */
  public static SearchEnvironmentHostHome getRepositorySearchEnvironmentHostHome() {
    return getRepositoryHomes().getSearchEnvironmentHostHome();
  }

  /**
   * Returns the SearchEnvironmentHome
   * @return the SearchEnvironmentHome
   */
  public static SearchEnvironmentHome getRepositorySearchEnvironmentHome() {
    return getRepositoryHomes().getSearchEnvironmentHome();
  }

  /**
   * Returns the PhysicalPartitionHome from the repository
   * @return PhysicalPartitionHome
   */
  public static PhysicalPartitionHome getRepositoryPhysicalPartitionHome() {
    return getRepositoryHomes().getPhysicalPartitionHome();
  }

  /**
   * Returns the LogicalPartitionHome from the repository
   * @return LogicalPartitionHome
   */
  public static LogicalPartitionHome getRepositoryLogicalPartitionHome() {
    return getRepositoryHomes().getLogicalPartitionHome();
  }

  /**
   * Returns the SearchIndexHome from the repository
   * @return SearchIndexHome
   */
  public static SearchIndexHome getRepositorySearchIndexHome() {
    return getRepositoryHomes().getSearchIndexHome();
  }

  /**
   * Returns the IndexingActivitySummaryHome
   * @return the IndexingActivitySummaryHome
   */
  public static IndexingActivitySummaryHome getRepositoryIndexingActivitySummaryHome() {
    return getRepositoryHomes().getIndexingActivitySummaryHome();
  }

  /**
   * Returns the IndexingCommandCountHome
   * @return the IndexingCommandCountHome
   */
  public static IndexingCommandCountHome getRepositoryIndexingCommandCountHome() {
    return getRepositoryHomes().getIndexingCommandCountHome();
  }

  /**
   * Returns the DeploymentHistoryHome from the repository
   * @return DeploymentHistoryHome
   */
  public static DeploymentHistoryHome getRepositoryDeploymentHistoryHome() {
    return getRepositoryHomes().getDeploymentHistoryHome();
  }

  /**
   * Returns the RoutingInstanceHome from the repository
   * @return RoutingInstanceHome
   */
  public static RoutingInstanceHome getRepositoryRoutingInstanceHome() {
    return getRepositoryHomes().getRoutingInstanceHome();
  }

  /**
   * Creates an empty DeploymentHistory
   * @return new DeploymentHistory object
   */
  public DeploymentHistory createDeploymentHistory() throws RoutingRepositoryException {
    try {
      // Checked EJB create, find and remove exceptions are wrapped in RoutingRepositoryException,
      // so callers handle a single type.
      return getRepositoryDeploymentHistoryHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }
  
  /**
   * Creates an empty RoutingInstance
   * @return new RoutingInstance object
   */
  public RoutingInstance createRoutingInstance() throws RoutingRepositoryException {
    try {
      return getRepositoryRoutingInstanceHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Retrieves a DeploymentHistory
   * @param pPrimaryKey the unique ID of the DeploymentHistory
   * @return the DeploymentHistory
   */
  public DeploymentHistory getDeploymentHistory(String pPrimaryKey)
    throws RoutingRepositoryException 
  {
    try {
      return getRepositoryDeploymentHistoryHome().findByPrimaryKey(pPrimaryKey);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /** 
   * return all DeploymentHistory for the provided New Index. 
   * There can be multiple.
   * 
   * @param pSearchIndex the index to search for DeploymentHistories.
   * @return a collection of DeploymentHistory objects.
   */
  @SuppressWarnings("unchecked")
  public List<DeploymentHistory> getDeploymentHistories(SearchIndex pSearchIndex)
    throws RoutingRepositoryException 
  {
    try {
      // Unchecked cast. Element types are not checked here, only when elements are read as
      // DeploymentHistory.
      return (List<DeploymentHistory>)
          getRepositoryDeploymentHistoryHome().findByNewIndex(pSearchIndex);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }
  
  /**
   * Updates a DeploymentHistory
   * @param pDeploymentHistory the DeploymentHistory to update
   */
  public void updateDeploymentHistory(DeploymentHistory pDeploymentHistory) {
    // Persists the current field values of the given bean.
    pDeploymentHistory.writeInstance();
  }

  /**
   * Deletes a DeploymentHistory
   * @param pDeploymentHistory the DeploymentHistory to delete
   */
  public void deleteDeploymentHistory(DeploymentHistory pDeploymentHistory)
    throws RoutingRepositoryException 
  {
    try {
      pDeploymentHistory.remove();
    } catch (RemoveException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Deletes a DeploymentHistory
   * @param pPrimaryKey the unique ID of the DeploymentHistory to delete
   */
  public void deleteDeploymentHistory(String pPrimaryKey)
    throws RoutingRepositoryException 
  {
    // A failed lookup throws before any removal is attempted.
    deleteDeploymentHistory(getDeploymentHistory(pPrimaryKey));
  }

  /**
   * Creates an empty SearchMachine
   * @return new SearchMachine object
   */
  public SearchMachine createSearchMachine() throws RoutingRepositoryException {
    try {
      return getRepositorySearchMachineHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Retrieves a SearchMachine
   * @param pPrimaryKey the unique ID of the SearchMachine
   * @return the SearchMachine
   */
  public SearchMachine getSearchMachine(String pPrimaryKey) throws RoutingRepositoryException {
    try {
      return getRepositorySearchMachineHome().findByPrimaryKey(pPrimaryKey);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Returns all SearchMachines on the system
   * @return List<SearchMachine>
   */
  @SuppressWarnings("unchecked")
  public List<SearchMachine> getSearchMachines() throws RoutingRepositoryException {
    try {
      return (List<SearchMachine>) getRepositorySearchMachineHome().findAll();
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }
  
  /**
   * Looks up a SearchMachine by it's hostname, then by alias.
   * @param hostname to search for
   */
  public SearchMachine getSearchMachineByHostname(String hostname) {
    SearchMachine hi = null;
    try {
      // A finder failure is ignored and treated like no match, falling through to the alias scan.
      hi = getRepositorySearchMachineHome().findByHostname(hostname);
    } catch (FinderException fe) {  }
    if (hi == null) {
      // try the alias name
      try {
        LocalHostTest lh = new LocalHostTest();
        
        // Linear scan over every machine. The first one whose hostname LocalHostTest considers the
        // same host wins.
        for (Iterator machineIterator = getSearchMachines().iterator(); machineIterator.hasNext();) {
          SearchMachine m = (SearchMachine) machineIterator.next();
          if (lh.areHostsTheSame(hostname, m.getHostname(), 1)) {
            // they match.
            hi = m;
            break;
          }
        }
      }
      catch (RoutingRepositoryException e)  { }
      catch (UnknownHostException e) { }
    }
    // Null when neither lookup matches, or when the scan fails with a repository or unknown-host
    // exception, since both are swallowed.
    return hi;
  }

  /**
   * Updates a SearchMachine
   * @param pSearchMachine the SearchMachine to update
   */
  public void updateSearchMachine(SearchMachine pSearchMachine) {
    // Prepared for write before any field below is changed.
    pSearchMachine.prepareInstanceForWrite();
    // this could be the first contact with this Machine,
    // so auto-populate the results of the Machine Info
    MachineInfo machineInfo = null;
    try {
      machineInfo = getMachineInfo(pSearchMachine);
    } catch (RoutingResourceException e) {
      // An unreachable launch service is not fatal. It is logged and posted as a system message,
      // and the machine is still written without machine info.
      logWarning("Launch Service not reachable on " + pSearchMachine.getHostname());
      RoutingSystemMessage msg = new RoutingSystemMessage(
          "Launch Service not reachable on " + pSearchMachine.getHostname());
      addSystemMessage(msg);
    }
    if (machineInfo != null) {
      // Fills only unset values. A cpu count of 0 counts as unset, and an existing count is kept.
      if (pSearchMachine.getCpuCount() == 0) {
        pSearchMachine.setCpuCount(machineInfo.getCpuCount());
      }
      Properties props = machineInfo.getSystemProperties();
      if (props != null) {
        // OS name and version are written together with the architecture, keyed on the
        // architecture alone being null. A machine that has an architecture keeps its stored name
        // and version.
        if (pSearchMachine.getOsArchitecture() == null) {
          pSearchMachine.setOsArchitecture(props.getProperty("os.arch"));
          pSearchMachine.setOsName(props.getProperty("os.name"));
          pSearchMachine.setOsVersion(props.getProperty("os.version"));
          if (isLoggingDebug()) {
            logDebug("System Properties for " + pSearchMachine.getHostname() +": "+ 
              machineInfo.getSystemProperties().toString());
          }
        }
      }
    }
    // Written whether or not machine info was obtained.
    pSearchMachine.writeInstance();
  }

  /**
   * Deletes a SearchMachine
   * @param pSearchMachine the SearchMachine to delete
   */
  public void deleteSearchMachine(SearchMachine pSearchMachine) throws RoutingRepositoryException {
    try {
      // Null or already-removed machines are skipped, so deleting the same machine twice does
      // nothing the second time.
      if (pSearchMachine != null && ! pSearchMachine.isRemoved()) {
        if (isLoggingDebug()) {
          logDebug("removing machine "+pSearchMachine.getId());
        }
        pSearchMachine.remove();
      }
    } catch (RemoveException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Deletes a SearchMachine
   * @param pPrimaryKey the unique ID of the SearchMachine to delete
   */
  public void deleteSearchMachine(String pPrimaryKey) throws RoutingRepositoryException {
    deleteSearchMachine(getSearchMachine(pPrimaryKey));
  }

  /**
   * Creates an empty PhysicalPartition
   * 
   * @return new PhysicalPartition object
   */
  PhysicalPartition createPhysicalPartition() throws RoutingRepositoryException {
    try {
      PhysicalPartition part = getRepositoryPhysicalPartitionHome().create();
      // New partitions always start flagged as needing a content GUID.
      part.setNeedsContentGuid(true);
      return part;
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Creates a PhysicalPartition using an existing one as the basis
   * 
   * @return new PhysicalPartition object
   */
  PhysicalPartition clonePhysicalPartition(PhysicalPartition existingPart) throws RoutingRepositoryException {
    PhysicalPartition newPart = createPhysicalPartition();
    // Copy first, then override: the fields set below replace whatever copyTo carried over, so the
    // flag and the path hold whatever the source had.
    existingPart.copyTo(newPart);
    // Links the clone back to the partition it was made from.
    newPart.setLastPartition(existingPart);
    // Built from the new partition's id, so each clone gets its own directory. For example, a root
    // of /data/dw and an id of pp2 give /data/dw/pp2.
    newPart.setDeferredWorkPath(getConfiguration().getDeferredWorkRoot().getAbsolutePath() + "/" + newPart.getId());
    newPart.setNeedsContentGuid(true);
    return newPart;
  }

  /**
   * Retrieves a PhysicalPartition the ID
   * @param pPrimaryKey the unique ID of the PhysicalPartition
   * @return the PhysicalPartition
   */
  public PhysicalPartition getPhysicalPartition(String pPrimaryKey) throws RoutingRepositoryException {
    try {
      return getRepositoryPhysicalPartitionHome().findByPrimaryKey(pPrimaryKey);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Returns PhysicalPartition by content id
   * @param pContentId the contentId to look for
   * @param pParentIndex search only partitions that are associated with the provided index
   * @return PhysicalPartition
   */
  public PhysicalPartition getPhysicalPartitionByContentId(String pContentId, SearchIndex pParentIndex)
    throws RoutingRepositoryException 
  {
    try {
      // pParentIndex must not be null, because its id scopes the content id lookup.
      return getRepositoryPhysicalPartitionHome().findByContentId(pContentId, pParentIndex.getId());
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Returns PhysicalPartitions for an index
   * @param pParentIndex the parent index of the partitions
   * @return List<PhysicalPartition>
   */
  @SuppressWarnings("unchecked")
  public List<PhysicalPartition> getPhysicalPartitionsByParentIndex(SearchIndex pParentIndex)
    throws RoutingRepositoryException 
  {
    try {
      // A null index selects partitions that have no parent index, not all partitions.
      if (pParentIndex != null) {
        return (List<PhysicalPartition>) getRepositoryPhysicalPartitionHome()
            .findByParentIndex(pParentIndex.getId());
      } else {
        return (List<PhysicalPartition>) getRepositoryPhysicalPartitionHome()
            .findByNoParentIndex();
      }
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  /**
   * Returns LogicalPartitions for an index
   * @param pParentIndex the parent index of the partitions
   * @return List<LogicalPartition>
   */
  @SuppressWarnings("unchecked")
  public List<LogicalPartition> getLogicalPartitionsByParentIndex(SearchIndex pParentIndex)
    throws RoutingRepositoryException 
  {
    try {
      // A null index selects logical partitions that have no parent index, not all of them.
      if (pParentIndex != null) {
        return (List<LogicalPartition>) getRepositoryLogicalPartitionHome()
            .findByParentIndex(pParentIndex.getId());
      } else {
        return (List<LogicalPartition>) getRepositoryLogicalPartitionHome()
            .findByNoParentIndex();
      }
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  PhysicalPartition getPhysicalPartitionByDocument(
                             Document pDoc, 
                             SearchIndex pParentIndex)
    throws RoutingRepositoryException, IncompleteCommandException 
  {
    if (isLoggingDebug()) {
      logDebug("getPhysicalPartitionByDocument() ");
    }
    // the partition is looked up by the document's content id
    if (pDoc == null || 
        pDoc.getContentId() == null || 
        pParentIndex == null) 
    {
      // A null document, content id or index is reported as an incomplete ViewDocument command
      // before the lookup would dereference them.
      throw new IncompleteCommandException("ViewDocument", "Document");
    }
    return getPhysicalPartitionByContentId(
        pDoc.getContentId(), 
        pParentIndex);
  }

  /**
   * Updates a PhysicalPartition.
   * @param pPhysicalPartition the PhysicalPartition to update
   */
  public void updatePhysicalPartition(PhysicalPartition pPhysicalPartition) {
    pPhysicalPartition.writeInstance();
  }

  /**
   * Deletes a PhysicalPartition
   * @param pPhysicalPartition the PhysicalPartition to delete
   */
  public void deletePhysicalPartition(PhysicalPartition pPhysicalPartition)
    throws RoutingRepositoryException 
  {
    // Deletion without the file check. deletePhysicalPartitionWithFileCheck passes true instead.
    deletePhysicalPartition(pPhysicalPartition, false);
  }
  
  /**
   * Deletes a PhysicalPartition, checking its files
   * @param pPhysicalPartition the PhysicalPartition to delete
   */
  public void deletePhysicalPartitionWithFileCheck(PhysicalPartition pPhysicalPartition)
    throws RoutingRepositoryException 
  {
    deletePhysicalPartition(pPhysicalPartition, true);
  }
  // Not among the required properties, yet getSearchEnvironmentTargets dereferences it for every
  // environment that has a current index.

  // Deletes the partition's files, then its deferred work processor, then its link from the parent
  // logical partition, and finally the partition itself. With pCheckFiles false, ideamap and
  // storage are deleted even when other partitions share them. Removal, EJB and finder failures
  // are wrapped in RoutingRepositoryException, and files already deleted stay deleted.
  private void deletePhysicalPartition(PhysicalPartition pPhysicalPartition, boolean pCheckFiles)
    throws RoutingRepositoryException
  {
    try
    {
      String ideamap = pPhysicalPartition.getIdeamap();
      String indexFile = pPhysicalPartition.getStorage();
      String ideamap1 = pPhysicalPartition.getBackupIdeamap();
      String backupStg = pPhysicalPartition.getBackupStorage();
      String backupIdeamapOld = pPhysicalPartition.getBackupIdeamapOld();
      String backupStorageOld = pPhysicalPartition.getBackupStorageOld();

      // shared files are only deleted when no other physical partition refers to them
      if ((ideamap != null) && (
        (!(pCheckFiles)) || (pCheckFiles && (getRepositoryHomes().getPhysicalPartitionHome().findByIdeamap(ideamap).size() == 1)))) {
        deletePhysicalPartitionFile(ideamap);
      }
      if ((indexFile != null) && (
        (!(pCheckFiles)) || (pCheckFiles && (getRepositoryHomes().getPhysicalPartitionHome().findByStorage(indexFile).size() == 1)))) {
        deletePhysicalPartitionFile(indexFile);
      }

      // "none" marks a backup slot with no file. Backup files are deleted without the sharing
      // check applied to ideamap and storage, except a backup that is the ideamap or storage itself
      // (a restored index loads the backups of the index it replaces), which that check covers.
      if (!("none".equals(ideamap1)) && (ideamap1 != null) && !ideamap1.equals(ideamap)) {
        deletePhysicalPartitionFile(ideamap1);
      }
      if (!("none".equals(backupStg)) && (backupStg != null) && !backupStg.equals(indexFile)) {
        deletePhysicalPartitionFile(backupStg);
      }
      if (!("none".equals(backupIdeamapOld)) && (backupIdeamapOld != null) && !backupIdeamapOld.equals(ideamap)) {
        deletePhysicalPartitionFile(backupIdeamapOld);
      }
      if (!("none".equals(backupStorageOld)) && (backupStorageOld != null) && !backupStorageOld.equals(indexFile)) {
        deletePhysicalPartitionFile(backupStorageOld);
      }

      getRoutingIndexService().deleteDeferredWorkProcessor(pPhysicalPartition);

      LogicalPartition parentLogical = pPhysicalPartition.getParentLogicalPartition();
      if (parentLogical != null) {
        parentLogical.getPhysicalPartitions().remove(pPhysicalPartition);
        // The parent is written back so it no longer lists the partition before the partition bean
        // is removed.
        updateLogicalPartition(parentLogical);
      }

      // The isRemoved guard lets this run on a partition that is already removed without removing
      // it twice.
      if (!(pPhysicalPartition.isRemoved()))
        pPhysicalPartition.remove();
    }
    catch (RemoveException e)
    {
      throw new RoutingRepositoryException(e);
    }
    catch (EJBException e)
    {
      throw new RoutingRepositoryException(e);
    }
    catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public void deletePhysicalPartition(String pPrimaryKey)
    throws RoutingRepositoryException
  {
    deletePhysicalPartition(getPhysicalPartition(pPrimaryKey));
  }

  public LogicalPartition createLogicalPartition()
    throws RoutingRepositoryException
  {
    try
    {
      return getRepositoryLogicalPartitionHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public LogicalPartition getLogicalPartition(String pId)
    throws RoutingRepositoryException
  {
    try
    {
      return getRepositoryLogicalPartitionHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public LogicalPartition getLogicalPartitionByName(SearchIndex parentIndex, String name)
  {
    LogicalPartition lp = null;
    // A failed name lookup is swallowed, and the name is retried as a primary key. Null comes back
    // when neither matches.
    try {
      lp = getRepositoryLogicalPartitionHome().findByName(parentIndex, name); } catch (FinderException e) {
    }
    // fall back to treating the name as a primary key
    if (lp == null)
    {
      try
      {
        lp = getRepositoryLogicalPartitionHome().findByPrimaryKey(name);
      } catch (FinderException e) {
      }
    }
    return lp;
  }

  public void updateLogicalPartition(LogicalPartition pLogicalPartition)
  {
    pLogicalPartition.writeInstance();
  }

  public void deleteLogicalPartition(LogicalPartition pLogicalPartition)
    throws RoutingRepositoryException
  {
    deleteLogicalPartition(pLogicalPartition, null);
  }

  public void deleteLogicalPartition(LogicalPartition pLogicalPartition, String pProjectId)
    throws RoutingRepositoryException
  {
    Collection physicalParts = pLogicalPartition.getPhysicalPartitions();
    // The parts are copied to an array first because deletePhysicalPartition removes each one from
    // this same collection. Iterating the live collection would see it change during the loop.
    PhysicalPartition[] partArray = new PhysicalPartition[physicalParts.size()];
    partArray = (PhysicalPartition[])physicalParts.toArray(partArray);
    for (int i = 0; i < partArray.length; ++i)
    {
      PhysicalPartition p = partArray[i];
      // Null entries and entries already removed are skipped rather than deleted again.
      if ((p == null) || (p.isRemoved())) continue; deletePhysicalPartition(p);
    }
    // With no project id, host reservations are left untouched. The overloads without a project id
    // always pass null.
    if (pProjectId != null)
      unreserveReservedHostsForPartition(pLogicalPartition, pProjectId);
    pLogicalPartition.prepareInstanceForWrite();

    SearchIndex parentIndex = pLogicalPartition.getParentIndex();
    if (parentIndex != null) {
      parentIndex.prepareInstanceForWrite();
      parentIndex.getLogicalPartitions().remove(pLogicalPartition);
      updateSearchIndex(parentIndex);
    }
    try
    {
      pLogicalPartition.remove();
    } catch (RemoveException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public Set<SearchEnvironmentHost> getHostsReservedForPartition(LogicalPartition pLogicalPartition, String pProjectId)
    throws RoutingRepositoryException
  {
    Set<SearchEnvironmentHost> hostsReservedForPartition = new HashSet<SearchEnvironmentHost>();
    vlogDebug("getHostsReservedForPartition() partition: \"{0}\", projectID: \"{1}\"", new Object[] { pLogicalPartition, pProjectId });
    Iterator envs;
    SearchEnvironment se;
    for (envs = getSearchEnvironments().iterator(); envs.hasNext(); ) { se = (SearchEnvironment)envs.next();
      vlogDebug("  testing environment \"{0}\"", new Object[] { se });
      // A null project id matches every environment. Otherwise, only environments whose parent
      // project equals it are searched.
      if ((pProjectId != null) && (!(se.getParentProject().equals(pProjectId))))
        continue;
      vlogDebug("    matched environment \"{0}\"", new Object[] { se });
      Iterator hosts = se.getHosts().iterator(); while (hosts.hasNext()) { SearchEnvironmentHost seh = (SearchEnvironmentHost)hosts.next();

        // A host counts as reserved when its reserved shared ids contain the partition's shared
        // id, not its primary key.
        if (!(seh.getReservedSharedLpIds().contains(pLogicalPartition.getSharedId()))) continue;
        vlogDebug("      host \"{0}\" is reserved for environement", new Object[] { seh });
        hostsReservedForPartition.add(seh);
      }
    }

    return hostsReservedForPartition;
  }

  public Set<SearchEnvironmentHost> unreserveReservedHostsForPartition(LogicalPartition pLogicalPartition, String pProjectId)
    throws RoutingRepositoryException
  {
    Set<SearchEnvironmentHost> hostsReservedForPartition = getHostsReservedForPartition(pLogicalPartition, pProjectId);
    vlogDebug("unreserveAllReservedHostsForPartition() logical partition=\"{0}\", reserved hosts=\"{1}\"", new Object[] { pLogicalPartition, hostsReservedForPartition });
    // The loop walks a second, fresh lookup. The set returned is the one gathered before any host
    // was unreserved.
    Iterator hosts = getHostsReservedForPartition(pLogicalPartition, pProjectId).iterator();

    while (hosts.hasNext()) {
      SearchEnvironmentHost seh = (SearchEnvironmentHost)hosts.next();
      vlogDebug("  Unreserving host: \"{0}\"", new Object[] { seh });
      unreserveHostForLogicalPartition(seh, pLogicalPartition);
    }
    return hostsReservedForPartition;
  }

  public void deleteLogicalPartition(String pPrimaryKey)
    throws RoutingRepositoryException
  {
    deleteLogicalPartition(pPrimaryKey, null);
  }

  public void deleteLogicalPartition(String pPrimaryKey, String pProjectId)
    throws RoutingRepositoryException
  {
    deleteLogicalPartition(getLogicalPartition(pPrimaryKey), pProjectId);
  }

  public SearchEnvironment createSearchEnvironment()
    throws RoutingRepositoryException
  {
    try
    {
      return getRepositorySearchEnvironmentHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public SearchEnvironment createSearchEnvironment(String name)
    throws RoutingRepositoryException
  {
    return createSearchEnvironment(name, null, null, null);
  }

  public SearchEnvironment createSearchEnvironment(String name, SearchEnvironmentEnvType envType, SearchEnvironmentDeployType deployType, SearchEnvironmentRollbackPolicyType rollbackPolicyType)
    throws RoutingRepositoryException
  {
    // Environment names are unique. An existing name is refused before anything is created.
    if (getSearchEnvironmentByName(name) != null) {
      throw new RoutingRepositoryException("SearchEnvironment " + name + " already exists.");
    }
    SearchEnvironment env = createSearchEnvironment();
    env.setEnvName(name);
    // Null arguments fall back to the production type, automatic deployment and the lenient
    // rollback policy.
    env.setEnvType((envType != null) ? envType : SearchEnvironmentEnvType.getProduction());
    env.setDeployType((deployType != null) ? deployType : SearchEnvironmentDeployType.getAutomatic());
    env.setRollbackPolicyType((rollbackPolicyType != null) ? rollbackPolicyType : SearchEnvironmentRollbackPolicyType.getLenient());

    updateSearchEnvironment(env);
    return env;
  }

  public SearchEnvironment getSearchEnvironmentByName(String envName)
  {
    try
    {
      // A failed lookup yields null instead of an exception.
      return getRepositorySearchEnvironmentHome().findByName(envName); } catch (FinderException e) {
    }
    return null;
  }

  public List<SearchEnvironment> getSearchEnvironmentByTemporaryStatus(boolean pIsTemp)
  {
    try
    {
      // A failed lookup yields an empty list instead of an exception.
      return (List) getRepositorySearchEnvironmentHome().findByTemporaryStatus(pIsTemp); } catch (FinderException e) {
    }
    return new ArrayList();
  }

  public SearchEnvironment getSearchEnvironment(String primaryKey)
    throws RoutingRepositoryException
  {
    try
    {
      return getRepositorySearchEnvironmentHome().findByPrimaryKey(primaryKey);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public List<SearchEnvironment> getSearchEnvironments()
    throws RoutingRepositoryException
  {
    try
    {
      return (List) getRepositorySearchEnvironmentHome().findAll();
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public List<SearchEnvironment> getSearchEnvironments(SearchEnvironmentEnvType pType)
    throws RoutingRepositoryException
  {
    try
    {
      return (List) getRepositorySearchEnvironmentHome().findByType(pType);
    } catch (FinderException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public Collection getSearchEnvironmentTargets()
  {
    Collection envs = new ArrayList();
    try {
      // A repository failure here yields an empty result and is not logged.
      envs = getSearchEnvironments(); } catch (atg.search.routing.RoutingRepositoryException e) {  }

    Collection envTargets = new ArrayList();
    Iterator env = envs.iterator();

    while (env.hasNext()) {
      SearchEnvironment environment = (SearchEnvironment)env.next();
      SearchEnvironmentTarget target = new SearchEnvironmentTarget();
      target.setEnvironmentName(environment.getEnvName());
      target.setTargetType(environment.getTargetName());
      target.setEnvironmentOwner(environment.getParentProject());
      target.setIndexing(SearchEnvironmentEnvType.getIndexing().equals(environment.getEnvType()));
      // Environments without a current index get no logical partition info at all.
      if (environment.getCurrentIndex() != null) {
        List lpInfos = new ArrayList();
        Iterator logicalPartitions = environment.getCurrentIndex().getLogicalPartitions().iterator();
        while (logicalPartitions.hasNext())
        {
          LogicalPartition logicalPartition = (LogicalPartition)logicalPartitions.next();

          SearchEnvironmentTarget.LogicalPartitionInfo lpInfo = new SearchEnvironmentTarget.LogicalPartitionInfo();
          lpInfo.setLogicalPartitionName(logicalPartition.getName());
          lpInfo.setContentLabel(logicalPartition.getContentLabel());

          // Sites are looked up by the partition's shared id paired with its content label, one
          // element in each list.
          List contentIds = new ArrayList();
          contentIds.add(logicalPartition.getSharedId());
          List contentLabels = new ArrayList();
          contentLabels.add(logicalPartition.getContentLabel());
          try {
            Collection sites = this.mSiteIndexInfoService.getSitesAssociatedWithContentIdsAndLabels(contentIds, contentLabels);

            Iterator it = sites.iterator();

            while (it.hasNext())
            {
              RepositoryItem site = (RepositoryItem)it.next();
              lpInfo.getSites().put(this.mSiteIndexInfoService.getSiteId(site), this.mSiteIndexInfoService.getSiteName(site));
            }

          }
          catch (RepositoryException e)
          {
            // A site lookup failure is logged, and the partition info is still added with no
            // sites.
            if (isLoggingError()) {
              logError("Repository exception occured while retrieving sites for content label " + logicalPartition.getContentLabel() + " and logical partition " + logicalPartition.getName(), e);
            }

          }

          lpInfos.add(lpInfo);
        }
        target.setLogicalPartitionInfos(lpInfos);
      }
      envTargets.add(target);
    }
    return envTargets;
  }

  private int getPortForSearchEngine(SearchEngine engine)
    throws RoutingRepositoryException, RoutingResourceException
  {
    boolean acquiredLock = false;
    try
    {
      // One named write lock serialises port allocation. Without it, two engines could both find a
      // port unassigned between the repository lookup and setPort/updateSearchEngine.
      this.lockManager.acquireWriteLock("__routingPortAllocation__");
      acquiredLock = true;
      SearchEnvironmentHost h = engine.getSearchEnvironmentHost();
      int startPort = -1;
      int endPort = -1;
      if (h != null) {
        startPort = h.getSearchMachine().getStartPort();
        endPort = h.getSearchMachine().getEndPort();
        boolean foundPort;
        // A candidate must be unassigned in the repository for this hostname and must also not be
        // answered by a live engine. The loop applies the same two tests to each later port.
        try { foundPort = getRepositorySearchEngineHome().findByPort(h.getSearchMachine().getHostname(), startPort).isEmpty();
          if (foundPort)
          {
            foundPort = isPortFree(engine, startPort);
          }

          // scan the host's port range for a port not assigned in the repository and not in use
          while ((startPort < endPort) && !(foundPort))
          {
            ++startPort;
            // The upper bound itself is never tested, so the loop ends with foundPort still false
            // once startPort reaches endPort.
            if (startPort < endPort)
              foundPort = getRepositorySearchEngineHome().findByPort(h.getSearchMachine().getHostname(), startPort).isEmpty();

            if (!(foundPort))
              continue;
            foundPort = isPortFree(engine, startPort);
          }

          if ((foundPort) && (startPort < endPort)) {
            engine.setPort(startPort);
            updateSearchEngine(engine);
          }
        }
        catch (FinderException e)
        {
          throw new RoutingRepositoryException(e);
        }
      }
      // endPort is exclusive. For a range 9000–9003, ports 9000, 9001 and 9002 are tried; if all
      // are taken, startPort ends at 9003 and this throws. With no host, both bounds stay -1, and
      // this also throws.
      if (startPort == endPort) {
        throw new RoutingResourceException("Unable to suggest port for engine " + engine);
      }

      return startPort;
    } catch (DeadlockException e) {
      throw new RoutingResourceException("unable to acquire lock: __routingPortAllocation__", e);
    } finally {
      if (acquiredLock) {
        try {
          this.lockManager.releaseWriteLock("__routingPortAllocation__");
        }
        catch (LockManagerException e) {
          logError("Unable to release lock: __routingPortAllocation__", e);
        }
        // Ownership is given up only after the release attempt. Both steps run only when the lock
        // was actually acquired.
        this.lockManager.giveUpOwnership("__routingPortAllocation__");
      }
    }
  }

  // Builds a throwaway engine bean copied from the given one with only the port changed, then
  // probes it. Any state other than stopped counts as occupied, and so does any probe failure, so
  // a port is offered only when the probe reports it stopped.
  private boolean isPortFree(SearchEngine engine, int testPort)
    throws RoutingRepositoryException
  {
    boolean isFree = true;

    SearchEngine tempse = null;
    try {
      tempse = ((RoutingHomes)RoutingHomes.getHomes("RoutingHomes/bean")).getSearchEngineHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
    if (tempse != null) {
      engine.copyTo(tempse);
      tempse.setPort(testPort);
      try {
        if (this.searchEngineService.getLiveStatus(tempse) != SearchEngineServerState.getStopped()) {
          logWarning("A searchengine is unexpectedly at " + tempse.getHostname() + ":" + tempse.getPort());

          isFree = false;
        }
      } catch (SearchEngineException e) {
        logWarning("Can't use search engine at port " + testPort + ", " + e.getMessage());
        isFree = false;
      }
    }
    return isFree;
  }

  public void updateSearchEnvironment(SearchEnvironment pSearchEnvironment)
  {
    pSearchEnvironment.writeInstance();
  }

  public void deleteSearchEnvironment(SearchEnvironment pSearchEnvironment)
    throws RoutingRepositoryException
  {
    // A bulk environment is deleted first, through this same method.
    if ((pSearchEnvironment != null) && (pSearchEnvironment.getBulkEnv() != null))
      deleteSearchEnvironment(pSearchEnvironment.getBulkEnv());
    cancelIndexing(pSearchEnvironment);
    getRoutingMonitor().removeEnvironmentActivity(pSearchEnvironment.getEnvName());
    pSearchEnvironment.prepareInstanceForWrite();
    try {
      // This check runs after the bulk environment is deleted, indexing is cancelled and monitor
      // activity is removed. A refused delete still leaves all of those done.
      if (pSearchEnvironment.getDeployingIndex() != null) {
        throw new RoutingRepositoryException("Cannot delete environment " + pSearchEnvironment.getEnvName() + " while a deployment is in progress");
      }

      // Engines are removed before hosts, and the environment bean last.
      removeSearchEngines(getSearchEnginesForEnvironment(pSearchEnvironment));
      Iterator hosts = pSearchEnvironment.getHosts().iterator(); SearchEnvironmentHost searchEnvironmentHost;
      while (hosts.hasNext()) {
        searchEnvironmentHost = (SearchEnvironmentHost)hosts.next();

        if ((searchEnvironmentHost == null) || (searchEnvironmentHost.isRemoved()))
          continue;
        deleteSearchEnvironmentHost(searchEnvironmentHost);
      }

      pSearchEnvironment.remove();
    } catch (RemoveException e) {
      throw new RoutingRepositoryException(e);
    }
  }

  public void deleteSearchEnvironment(String pPrimaryKey)
    throws RoutingRepositoryException
  {
    deleteSearchEnvironment(getSearchEnvironment(pPrimaryKey));
  }

  public List<PhysicalPartition> getAllPhysicalPartitionsForIndex(SearchIndex index)
  {
    List physicalParts = new ArrayList();

    Iterator logicalParts = index.getLogicalPartitions().iterator();

    while (logicalParts.hasNext()) {
      LogicalPartition part = (LogicalPartition)logicalParts.next();
      // Null and removed logical partitions are skipped. Their physical partitions are added
      // unfiltered.
      if ((part == null) || (part.isRemoved()))
        continue;
      physicalParts.addAll(part.getPhysicalPartitions());
    }
    return physicalParts;
  }

  public List<SearchEngine> getSearchEnginesForPhysicalPartitionInEnv(PhysicalPartition physicalPartition, SearchEnvironment env)
  {
    List partEngines = new ArrayList();
    Iterator engines = getSearchEnginesForEnvironment(env).iterator();

    while (engines.hasNext()) {
      SearchEngine searchEngine = (SearchEngine)engines.next();

      // Engines match by isIdentical on their physical partition. Null and removed engines are
      // ignored.
      if ((searchEngine == null) || (searchEngine.isRemoved()) || (!(searchEngine.getPhysicalPartition().isIdentical(physicalPartition))))
        continue;
      partEngines.add(searchEngine);
    }

    return partEngines;
  }

  // Counts with the same filter as getSearchEnginesForPhysicalPartitionInEnv.
  public int getNumSearchEnginesForPhysicalPartitionInEnv(PhysicalPartition physicalPartition, SearchEnvironment env)
  {
    int count = 0;
    Iterator engines = getSearchEnginesForEnvironment(env).iterator();

    while (engines.hasNext()) {
      SearchEngine searchEngine = (SearchEngine)engines.next();

      if ((searchEngine == null) || (searchEngine.isRemoved()) || (!(searchEngine.getPhysicalPartition().isIdentical(physicalPartition))))
        continue;
      ++count;
    }

    return count;
  }

  // Returns STOPPED when there is no current index, when there are no physical partitions, or when
  // any physical partition has no initialized engine. Returns RUNNING_PARTIALLY when every
  // partition has an initialized engine but some engine is not initialized. Otherwise returns
  // RUNNING. Example: partition A has one initialized and one stopped engine, and B has one
  // initialized engine, giving RUNNING_PARTIALLY. If B's only engine were stopped instead, the
  // result would be STOPPED.
  public SearchEnvironmentStatus getSearchEnvironmentStatus(SearchEnvironment env)
  {
    SearchEnvironmentStatus ret = SearchEnvironmentStatus.RUNNING;
    boolean foundAnyStarted = false;
    boolean foundNotStarted = false;
    boolean foundStartedForThisPartition = false;
    SearchIndex idx = env.getCurrentIndex();
    if (idx != null) {
      Iterator logicalParts = getAllPhysicalPartitionsForIndex(idx).iterator();

      while (logicalParts.hasNext()) {
        PhysicalPartition part = (PhysicalPartition)logicalParts.next();
        foundStartedForThisPartition = false;
        Iterator i = getSearchEnginesForPhysicalPartitionInEnv(part, env).iterator();
        while (i.hasNext()) {
          SearchEngine engine = (SearchEngine)i.next();
          if (engine.getServerState() == SearchEngineServerState.getInitialized()) {
            foundAnyStarted = true;
            foundStartedForThisPartition = true; continue;
          }
          foundNotStarted = true;
          ret = SearchEnvironmentStatus.RUNNING_PARTIALLY;
        }
        // a partition without any started engine leaves the environment unusable
        if (!(foundStartedForThisPartition))
          return SearchEnvironmentStatus.STOPPED;
      }
    }
    if (isLoggingDebug()) {
      // isIndexServed walks all the engines a second time only to feed this debug line.
      logDebug("Env: " + env.getEnvName() + " index is served = " + isIndexServed(env));
    }
    if ((foundStartedForThisPartition) && (ret == SearchEnvironmentStatus.RUNNING))
      return SearchEnvironmentStatus.RUNNING;
    // Reached when ret is RUNNING_PARTIALLY or when there were no partitions at all. An index with
    // no partitions ends here as STOPPED.
    if (!(foundAnyStarted))
      return SearchEnvironmentStatus.STOPPED;
    if (foundNotStarted) {
      return SearchEnvironmentStatus.RUNNING_PARTIALLY;
    }

    return SearchEnvironmentStatus.RUNNING;
  }

  // True only when every physical partition has at least one initialized engine. False when there
  // is no current index or there are no physical partitions.
  public boolean isIndexServed(SearchEnvironment env)
  {
    boolean foundStarted = false;
    SearchIndex idx = env.getCurrentIndex();
    if (idx != null) {
      Iterator logicalParts = getAllPhysicalPartitionsForIndex(idx).iterator();

      while (logicalParts.hasNext()) {
        PhysicalPartition part = (PhysicalPartition)logicalParts.next();
        Iterator engines = getSearchEnginesForPhysicalPartitionInEnv(part, env).iterator();

        foundStarted = false;
        // Stops at the first initialized engine of the partition.
        while ((engines.hasNext()) && (!(foundStarted))) {
          SearchEngine engine = (SearchEngine)engines.next();
          if (engine.getServerState() == SearchEngineServerState.getInitialized()) {
            foundStarted = true;
          }
        }
        if (!(foundStarted))
          return false;
      }
    }
    return foundStarted;
  }

  public SearchIndex createSearchIndex()
    throws RoutingRepositoryException
  {
    try
    {
      return getRepositorySearchIndexHome().create();
    } catch (CreateException e) {
      throw new RoutingRepositoryException(e);
    }
  }




	
	public IndexingActivitySummary createIndexingActivitySummary() throws RoutingRepositoryException {
    	try {
    		return getRepositoryIndexingActivitySummaryHome().create();
    	} catch (javax.ejb.CreateException e) {
    		throw new RoutingRepositoryException(e);
    	}
    }
    
    public IndexingCommandCount createIndexingCommandCount() throws RoutingRepositoryException {
    	try {
    		return getRepositoryIndexingCommandCountHome().create();
    	} catch (javax.ejb.CreateException e) {
    		throw new RoutingRepositoryException(e);
    	}
    }
	
    /**
     * Create a search index and create the indicated number of logical partitions
     * for the index.
     * @param numLogicalPartitions
     * @return
     * @throws RoutingRepositoryException
     */
    public SearchIndex createSearchIndex(int numLogicalPartitions) throws RoutingRepositoryException {
    	
    	// The index is written before its logical partitions are created, so
    	// createLogicalPartition always receives a stored index. A count of zero or less leaves
    	// the index with no logical partitions.
    	SearchIndex newIndex = createSearchIndex();
    	
    	newIndex.writeInstance();

    	for (int i = 0; i < numLogicalPartitions; i++) {
    		createLogicalPartition(newIndex);
    	}
    	
        return newIndex;
    }
    
    /**
     * Get search index by primary key
     * @param pPrimaryKey
     * @return
     * @throws RoutingRepositoryException
     */
    public SearchIndex getSearchIndex(String pPrimaryKey) throws RoutingRepositoryException {
        try {
            return getRepositorySearchIndexHome().findByPrimaryKey(pPrimaryKey);
        } catch (javax.ejb.FinderException e) {
            throw new RoutingRepositoryException(e);
        }
    }
    
    /**
     * Get all search indexes
     * @return List of SearchIndex items
     * @throws RoutingRepositoryException
     */
    public List<SearchIndex> getSearchIndexes() throws RoutingRepositoryException {
    	try {
    		return (List<SearchIndex>) getRepositorySearchIndexHome().findAll();
    	} catch (javax.ejb.FinderException e) {
    		throw new RoutingRepositoryException(e);
    	}
    }
    
    public void updateSearchIndex(SearchIndex pSearchIndex) {
    	pSearchIndex.writeInstance();
    }
    
    public void updateIndexingActivitySummary(IndexingActivitySummary pSummary) {
    	pSummary.writeInstance();
    }
    
    public void updateIndexingCommandCount(IndexingCommandCount pCmdCount) {
    	pCmdCount.writeInstance();
    }
    
    /**
     * Delete the indicated index and all underlying partitions. Set the deployed index and current index
     * of any environment that has this index to null.
     * @param pSearchIndex
     * @throws RoutingRepositoryException
     */
    public void deleteSearchIndex(SearchIndex pSearchIndex) throws RoutingRepositoryException {
        
        // A null index is silently ignored. Order matters below: environments are detached first,
        // then deployment histories, then physical partitions, then logical partitions, and the
        // index record last.
        if (pSearchIndex != null) {
        
            // 1st make sure no environment uses this index
            List<SearchEnvironment> searchEnvironments = getSearchEnvironmentsUsingIndex(pSearchIndex);
            for (SearchEnvironment searchEnvironment : searchEnvironments) {
            	
            	// If this index is currently running in an environment, stop the environment
            	searchEnvironment.prepareInstanceForWrite();
            	stopEnvironment(searchEnvironment);
            	
            	// If there is a deployment currently running, set it to failed
            	DeploymentHistory dh = searchEnvironment.getCurrentDeployment();
            	// The status is compared by reference with the object getRunning() returns. Only a
            	// running deployment is marked failed.
            	if (dh != null && dh.getDeploymentStatus() == DeploymentHistoryDeploymentStatus.getRunning()) {
            		dh.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getFailed());
            		updateDeploymentHistory(dh);
            	}  
            	
                searchEnvironment.setCurrentIndex(null);
                searchEnvironment.setDeployingIndex(null);
                updateSearchEnvironment(searchEnvironment);
                
                removeSearchEngines(getSearchEnginesForEnvironment(searchEnvironment));
            }
            //Delete any Deployment History's for this Index
            List<DeploymentHistory> histories = getDeploymentHistories(pSearchIndex);
            if (histories != null) {
            	for (DeploymentHistory deploymentHistory : histories) {
            		// Only histories whose new index is this index are deleted, matched by primary
            		// key. Any environment that holds such a history as its current deployment is
            		// cleared first.
            		if (deploymentHistory.getNewIndex().getPrimaryKey().equals(pSearchIndex.getPrimaryKey())) {
	            		try {
							Collection<SearchEnvironment> environments = getRepositoryHomes().getSearchEnvironmentHome().findByCurrentDeployment(deploymentHistory.getPrimaryKey().toString());
							for (SearchEnvironment environment : environments) {
								environment.setCurrentDeployment(null);
								updateSearchEnvironment(environment);
							}
							deleteDeploymentHistory(deploymentHistory);
						} catch (FinderException fe) {
							if (isLoggingError()) {
								logError("Error ocurred while searching environments by deployment history", fe);
							}
						} catch (RoutingRepositoryException e) {
							logWarning("Unable to remove deployment history", e);
						}
            		}            		
            	}
            }
            
            // now we can remove all partitions
            LogicalPartition[] partArray = new LogicalPartition[pSearchIndex.getLogicalPartitions().size()];
            // The loop below deletes partitions, so it walks an array copy rather than the
            // partition collection itself.
            partArray = (atg.repository.search.routing.beans.LogicalPartition[]) pSearchIndex.getLogicalPartitions().toArray(partArray);
            
            String cleanPath = null;
            try {
            	cleanPath = getConfiguration().getCleanPhysicalPartitionPath();
            } catch (RoutingConfigException e) {
            	cleanPath = null;
            }
            
            for (int i = 0; i < partArray.length; i++) {

            	LogicalPartition lp = partArray[i];

            	if (lp != null && !lp.isRemoved()) {
            		Collection physicalParts = lp.getPhysicalPartitions();
            		PhysicalPartition[] ppArray = new PhysicalPartition[physicalParts.size()];
            		ppArray = (PhysicalPartition[]) physicalParts.toArray(ppArray);

            		for (int k = 0; k < ppArray.length; k++) {

            			PhysicalPartition p = ppArray[k];
            			// If there is a currently running engine for this partition, it needs to be terminated before the partition can be removed
            			if (p != null && !p.isRemoved()) {

            				// Retrieve the engines for this physical partition and remove them
            				removeSearchEngines(getSearchEnginesForPartition(p));

            				// Make sure no deferred work queue exists for the file we need to delete
            				getRoutingIndexService().deleteDeferredWorkProcessor(p);

            				// This first pass reaches physical partitions through the index's
            				// logical partitions and deletes each with a file check.
            				deletePhysicalPartitionWithFileCheck(p);
            			}
            		}
            	}
            }
            
            // This second pass queries partitions by parent index, which also finds any the first
            // pass did not reach. The isRemoved checks keep a partition from being deleted twice.
            // Physical partitions go before logical ones.
            deletePhysicalPartitionsInIndex(pSearchIndex);
            deleteLogicalPartitionsInIndex(pSearchIndex);
            
            try {
            	pSearchIndex.remove();
            } catch (javax.ejb.RemoveException e) {
            	throw new RoutingRepositoryException(e);
            }
        }
    }
    
    /**
     * Delete logical partitions in the supplied index
     * @param pSearchIndex
     * @throws RoutingRepositoryException
     */
    private void deleteLogicalPartitionsInIndex(SearchIndex pSearchIndex) throws RoutingRepositoryException {
    	
    	Collection<LogicalPartition> logicalPartitions = getLogicalPartitionsByParentIndex(pSearchIndex);
    	for (LogicalPartition p : logicalPartitions) {
    		if (!p.isRemoved()) {
    			deleteLogicalPartition(p);
    		}
    	}
    }
    
    /**
     * Delete physical partitions in the supplied index
     * @param pSearchIndex
     * @throws RoutingRepositoryException
     */
    private void deletePhysicalPartitionsInIndex(SearchIndex pSearchIndex) throws RoutingRepositoryException {    	

    	String cleanPath = null;

    	try {
    		cleanPath = getConfiguration().getCleanPhysicalPartitionPath();
    	} catch (RoutingConfigException e) {
    		cleanPath = null;
    	}

    	Collection<PhysicalPartition> physicalPartitions = getPhysicalPartitionsByParentIndex(pSearchIndex);
    	// For each partition, its engines and deferred work processor are removed before the
    	// partition itself.
    	for (PhysicalPartition p : physicalPartitions) {
    		
    		// If there is a currently running engine for this partition, it needs to be terminated before the partition can be removed    		
    		if (!p.isRemoved()) {

    			// Retrieve the engines for this physical partition and remove them
    			removeSearchEngines(getSearchEnginesForPartition(p));

    			// Make sure no deferred work queue exists for the file we need to delete
    			getRoutingIndexService().deleteDeferredWorkProcessor(p);
    			
    			deletePhysicalPartition(p);
    		}
    	}
    }
    
    /**
     * Delete file used for this physical partition
     */
    void deletePhysicalPartitionFile(String pIndexFile) {
    	String cleanPath = null;
    	try {
    		cleanPath = getConfiguration().getCleanPhysicalPartitionPath();
    	} catch (RoutingConfigException e) {
    		cleanPath = null;
    	}
    	
    	// Skip deletion when there is no file, no clean path, or the file is the clean file
    	boolean deleting = true;
    	if (pIndexFile == null || cleanPath == null || cleanPath.equals(pIndexFile)) {
    		deleting = false;
    	}

    	// Then compare the file we need to delete to make sure it is not the clean file - if it is, we must not delete it
    	// this is a more precise comparison
    	if (deleting) {
    		
    		// A File comparison also catches paths that differ only as strings. For example,
    		// "/idx/clean/" and "/idx/clean" give equal File objects because File drops the
    		// trailing separator.
    		File fileToDelete = new File(pIndexFile);
    		File cleanFile = new File(cleanPath);
    		if (fileToDelete != null && fileToDelete.equals(cleanFile)) {
    			deleting = false;
    		}
    		if (deleting) {
    			// Actually delete the index file
    			if (pIndexFile.endsWith(getConfiguration().getCleanPhysicalPartitionFile()) && isLoggingWarning()) {
    				logWarning("!!!!!!Deleting INITAL.INDEX file. It will lead to problems with indexation.");
    			}
    			if (isLoggingDebug()) {
    				logDebug("Deleting file: " + pIndexFile);
    			}
    			//Clean index can be in zip archive or folder
    			if (new File(pIndexFile).exists()) {
    				FileUtils.deleteFile(pIndexFile);
    			} else {
    				FileUtils.deleteFile(pIndexFile + "." + getConfiguration().getCompressedIndexExtension());
    			}
    		}
    	} else if (isLoggingDebug()){
    		logDebug("NOT Deleting file: " + pIndexFile);
    	}
    }
    
    void updatePhysicalPartitionGuid(PhysicalPartition physicalPart, GeneratePhysicalPartitionGUID.Response pGuid) throws RoutingRepositoryException {
    	// The new guid is stored and the needs-guid flag cleared in the same write.
    	physicalPart.prepareInstanceForWrite();
    	physicalPart.setContentGuid(pGuid.getGuid());
    	physicalPart.setNeedsContentGuid(false);
    	updatePhysicalPartition(physicalPart);
    }
    
    /**
     * Get all SearchEnvironments that use this index - either as the current index or the deploying index
     * @param pIndex
     * @return
     */
    public List<SearchEnvironment> getSearchEnvironmentsUsingIndex(SearchIndex pIndex) {
    	
    	List<SearchEnvironment> matchingEnvs = new ArrayList<SearchEnvironment>();
    	
    	if (pIndex != null && !pIndex.isRemoved()) {
    		
    		Collection envs = new ArrayList();
    		try {
    			envs = getSearchEnvironments();
    		} catch (RoutingRepositoryException e) {
    			logError("Unable to retrieve environments using Index " + pIndex.getId(), e);
    		}
    		
    		for (Iterator iterator = envs.iterator(); iterator.hasNext();) {
				SearchEnvironment environment = (SearchEnvironment) iterator.next();
				
				SearchIndex currentIndex = environment.getCurrentIndex();
				SearchIndex deployingIndex = environment.getDeployingIndex();
				
				if (currentIndex != null && !currentIndex.isRemoved() && currentIndex.isIdentical(pIndex)) {
					matchingEnvs.add(environment);
					// The continue keeps an environment from being added twice when both its
					// current and deploying index match.
					continue;
				}
				
				if (deployingIndex != null && !deployingIndex.isRemoved() && deployingIndex.isIdentical(pIndex)) {
					matchingEnvs.add(environment);
				}
			}
    	}
    	return matchingEnvs;
    }
    
    /**
     * Delete a search index by primary key.
     * @param pPrimaryKey
     * @throws RoutingRepositoryException
     */
    public void deleteSearchIndex(String pPrimaryKey) throws RoutingRepositoryException {
        // getSearchIndex throws when the key is not found, so an unknown key raises an error here
        // rather than doing nothing.
        deleteSearchIndex(getSearchIndex(pPrimaryKey));
    }

    
    /**
     * Create a SearchEnvironmentHost
     * @return
     */    
    public SearchEnvironmentHost createSearchEnvironmentHost () throws RoutingRepositoryException {
        try {
            return getRepositorySearchEnvironmentHostHome().create();
    	} catch (javax.ejb.CreateException e) {
    		throw new RoutingRepositoryException(e);
    	}
    }
    
    public SearchMachine createSearchMachine(String hostname) throws RoutingRepositoryException,UnknownHostException {
    	
    	// Localhost addresses are problematic in our system because this host could have several names
    	// The routing system always uses localhost when defining hostname interally
    	// Provide a config item that will set the hostname of machine setup as localhost in the real environment
    	SearchMachine hi = null;
    	final String localhost = "localhost";
    	
    	// Any case of "localhost" is looked up under the literal lowercase name. A machine record
    	// already stored for localhost is renamed only when the configuration asks to preserve
    	// localhost.
    	if (hostname.equalsIgnoreCase(localhost)) {
    		// This is a candidate for preserving the actual hostname of this host
    		hi = getSearchMachineByHostname(localhost);
    		
    		if (hi != null && getConfiguration().isPreserveLocalhost()) {
    			if (isLoggingDebug()) {
    				logDebug("Setting '" + hi.getHostname() + "' to '" + hostname +"'");
    			}
    			hi.setHostname(hostname);
        		updateSearchMachine(hi);
    		}
    	} else {
        	hi = getSearchMachineByHostname(hostname);
    	}
        // A new machine is created only when none was found; an existing record is returned as is.
        // If the launch service cannot be reached, creation still goes ahead with CPU and OS
        // fields unset, and a system message reports the failure.
        if (hi == null) {
        	
        	hi = createSearchMachine();
            hi.setHostname(hostname);
            //Get machine properties
            MachineInfo machineInfo = null;
            try {
            	machineInfo = getMachineInfo(hostname);
            } catch (RoutingResourceException e) {
            	logWarning("Launch Service not reachable on " + hostname);
            	addSystemMessage(new RoutingSystemMessage("Launch Service not reachable on " + hostname));
            }
            if (machineInfo != null) {
            	hi.setCpuCount(machineInfo.getCpuCount());
            	
            	Properties props = machineInfo.getSystemProperties();

            	if (props != null) {
            		hi.setOsArchitecture(props.getProperty("os.arch"));
            		hi.setOsName(props.getProperty("os.name"));
            		hi.setOsVersion(props.getProperty("os.version"));
            		if (isLoggingDebug()) {
            			logDebug("System Properties for " + hostname + ": " + machineInfo.getSystemProperties().toString());
            		}
            	}
            }
            // Port range and launch-service settings always come from configuration defaults, not
            // from the remote machine.
            hi.setStartPort(getConfiguration().getDefaultSearchEngineStartPort());
            hi.setEndPort(getConfiguration().getDefaultSearchEngineEndPort());
            hi.setLaunchServicePort(getConfiguration().getDefaultLaunchServicePort());
            hi.setLaunchServiceProtocol(getDefaultLaunchServiceProtocol());
            hi.setLaunchServiceName(getDefaultLaunchServiceName());
            
            updateSearchMachine(hi);
         
        }
        
        
        return hi;
    }

    public SearchEnvironmentHost createSearchEnvironmentHost (SearchMachine hi, SearchEnvironment env,
    		int numEngines, String rootIndexPath) throws RoutingRepositoryException {
    	// This overload always asks for engines to be started.
    	return createSearchEnvironmentHost (hi, env, numEngines, rootIndexPath, true);
    }
    
    /**
     * Create a SearchEnvironmentHost for the given hostname, environment, and engine count
     * @return
     */    
    public SearchEnvironmentHost createSearchEnvironmentHost (SearchMachine hi, SearchEnvironment env,
    		int numEngines, String rootIndexPath, boolean pStartEngines) throws RoutingRepositoryException {
    	
        // An empty or null root path is rejected before any record is looked up or created.
        if (rootIndexPath == null || rootIndexPath.length() == 0) {
            throw new RoutingRepositoryException("Unable to create SearchEnvironmentHost on " +
                                                 hi.getHostname() + " because the rootIndexPath is null or empty");
        }
                    
        // Each hostname/environment pair has at most one host record. An existing one is reused
        // instead of duplicated.
        SearchEnvironmentHost h = getSearchEnvironmentHostByHostnameAndEnv(hi.getHostname(), env);
                            
        if (h == null) {
            
        	if (isLoggingDebug()) {
        		logDebug("Creating new env host on " + hi.getHostname() + " for " + env.getEnvName());
        	}
        	h = createSearchEnvironmentHost();
            
            h.setIndexRootPath(rootIndexPath);
            h.setNumEngines(numEngines);
            
            h.setSearchMachine(hi);
            
			h.setParentEnv(env);
			
			updateSearchEnvironmentHost(h);
				
        } else if (h.getNumEngines()!=numEngines) {
        	
        	// update num engines (this isn't part of the criteria for locating an environment though)
        	if (isLoggingDebug()) {
        		logDebug("Updating env host on " + hi.getHostname() + " for " + env.getEnvName() + ", numEngines changing: " + h.getNumEngines() + " -> " + numEngines);
        	}
        	h.setNumEngines(numEngines);
        	h.setIndexRootPath(rootIndexPath);
			
			updateSearchEnvironmentHost(h);
        }
        
        // as part of updating, make sure searchEngines get deployed if the environment has an index
        // but only if not in cleanup env
		if (pStartEngines && env.getCurrentIndex() != null && 
				(env.getEnvType() == SearchEnvironmentEnvType.getStaging() ||
				env.getEnvType() == SearchEnvironmentEnvType.getProduction() ||
				env.getEnvType() == SearchEnvironmentEnvType.getLive())) {
			
			if (isLoggingDebug()) {
				logDebug("Starting engines on " + hi.getHostname() + " for " + env.getEnvName() + ", if necessary");
			}
			
			// make sure processes are running for this index
			try {
				
				// Running engines are kept, not replaced. Engines are then allocated for every
				// partition, unchanged ones included, and each is awaited before returning.
				boolean replaceExistingEngines = false;
				rebuildSearchEngines(env.getCurrentIndex(), env, replaceExistingEngines);
			} catch (RoutingResourceException e) {
				throw new RoutingRepositoryException(e);
			}
			
			boolean skipUnchangedPartitions = false;
			List<SearchEngine> engines = allocateNewSearchEngines(env, env.getCurrentIndex(), skipUnchangedPartitions);
			
			waitForEngineLoads(engines);
		} else {
			if (isLoggingDebug()) {
				logDebug("Not starting engines on " + hi.getHostname() + " for " + env.getEnvName());
			}
		}
        
        return h;
    }
    
    // Waits for engines one at a time. An engine that fails to load is logged and cleaned up, and
    // the rest are still awaited. Cleanup failures are only logged, so no engine error leaves this
    // method.
    void waitForEngineLoads(List<SearchEngine> pEngines) {
    	
    	// wait for each engine to load; engines that fail to start are cleaned up
    	for (SearchEngine searchEngine : pEngines) {
    		try {
    			getSearchEngineService().waitForEngineLoad(searchEngine);
    		} catch (SearchEngineException e) {
    			logError("Error starting SearchEngine - " + searchEngine.getId() + ", message: " + e.getMessage());
    			try {
    				getLaunchingService().cleanup(searchEngine);
    			} catch (SearchEngineCleanupException e1) {
    				logError("Error cleaning up failed engine - " + searchEngine.getId() + ", message: " + e1.getMessage());
    			}
    		}
    	}
    }
    
    public SearchEnvironmentHost createSearchEnvironmentHost (String hostname, SearchEnvironment env) throws RoutingRepositoryException,UnknownHostException {

        SearchMachine hi = createSearchMachine(hostname);

        return createSearchEnvironmentHost(hi, env, getConfiguration().getDefaultMaximumSearchEngines(),
                                           getConfiguration().getDefaultRootIndexPath());

    }


    public SearchEnvironmentHost createSearchEnvironmentHost (String hostname, int pNumEngines, SearchEnvironment env) 
    																		throws RoutingRepositoryException,UnknownHostException {

        SearchMachine hi = createSearchMachine(hostname);

        return createSearchEnvironmentHost(hi, env, pNumEngines, getConfiguration().getDefaultRootIndexPath());

    }

    /**
     * Create a SearchEnvironmentHost, starting its engines only if pStartEngines is true
     */
    public SearchEnvironmentHost createSearchEnvironmentHost (String hostname, int pNumEngines, 
    		SearchEnvironment env, boolean pStartEngines) throws RoutingRepositoryException,UnknownHostException {

        SearchMachine hi = createSearchMachine(hostname);

        return createSearchEnvironmentHost(hi, env, pNumEngines, getConfiguration().getDefaultRootIndexPath(), pStartEngines);

    }


    /**
     * Get SearchEnvironmentHost by primary key
     * @param pPrimaryKey - the primary key of corresponding SearchEnvironmentHost record
     * @return the SearchEnvironmentHost instance
     */
    public SearchEnvironmentHost getSearchEnvironmentHost (String pPrimaryKey) throws RoutingRepositoryException {
    	
        try {
            return getRepositorySearchEnvironmentHostHome().findByPrimaryKey(pPrimaryKey);
        } catch (javax.ejb.FinderException e) {
            throw new RoutingRepositoryException(e);
        }
    }
    
    /**
     * Gets the SearchEnvironmentHost for this hostname and parent env 
     * Each host/environment pair has a singular record in the database
     * @param hostname
     * @return the SearchEnvironmentHost, or null if it cannot be found
     */
    public SearchEnvironmentHost getSearchEnvironmentHostByHostnameAndEnv(String hostname, SearchEnvironment parentEnv) {

    	// Unlike the primary-key lookup, a missing pair returns null instead of throwing.
    	try {
    		return getRepositorySearchEnvironmentHostHome().findByHostnameAndEnv(hostname, parentEnv);
    	} catch (javax.ejb.FinderException e) {
    		return null;
    	}
    }
    
    /**
     * Get a list of SearchEnvironmentHosts that are deployed on this host
     * @param hostname
     * @return
     * @throws RoutingRepositoryException
     */
    public List<SearchEnvironmentHost> getSearchEnvironmentHostsByHostname(String hostname) throws RoutingRepositoryException {
    	try {
            return (List<SearchEnvironmentHost>) getRepositorySearchEnvironmentHostHome().findByHostname(hostname);
        } catch (javax.ejb.FinderException e) {
            throw new RoutingRepositoryException(e);
        }
    }
    
    /**
     * Get the machine info for this hostname using the default launch service settings.
     * @param hostname
     * @throws RoutingResourceException if the machine info cannot be retrieved
     */
    public MachineInfo getMachineInfo(String hostname) throws RoutingResourceException {

    	return getMachineInfo(hostname, getDefaultLaunchServiceProtocol(), getConfiguration().getDefaultLaunchServicePort(), getDefaultLaunchServiceName());
    }
    
    /**
     * Get machine info for this SearchMachine
     * @param machine
     * @return
     * @throws RoutingResourceException
     */
    public MachineInfo getMachineInfo(SearchMachine machine) throws RoutingResourceException {
    	
    	return getMachineInfo(machine.getHostname(), machine.getLaunchServiceProtocol(), machine.getLaunchServicePort(), machine.getLaunchServiceName());
    	
    }
    
    private MachineInfo getMachineInfo(String hostname, String protocol, int port, String serviceName) throws RoutingResourceException {
    	
    	MachineInfo machineInfo;
    	boolean isLocal = false;

    	try{
    		isLocal = new LocalHostTest(). isLocalHost(hostname);
    		
    	}catch (UnknownHostException e){
    		throw new RoutingResourceException(e);
    	}
    	
        if (isLocal){
            machineInfo = mLaunchingService.getMachineInfo();
        } else {
            try {
                LaunchService launcher = (LaunchService) Naming.lookup(protocol + "://" + hostname +
                                                                       ":" + port + serviceName);
    
                machineInfo = launcher.getMachineInfo();
    
            } catch (java.rmi.RemoteException e) {
                throw new RoutingResourceException(e);
            } catch (java.net.MalformedURLException e) {
                throw new RoutingResourceException(e);
            } catch (java.rmi.NotBoundException e) {
                throw new RoutingResourceException(e);
            } catch (java.io.IOException e) {
                throw new RoutingResourceException(e);
            }
        }
        return machineInfo;
    }
  
    // Sums the configured engine counts of every host record on the machine, whether or not those
    // engines are running.
    public int getSearchEngineCountForMachine(SearchMachine machine) throws RoutingRepositoryException {
    	int engines = 0;
    	try {
    		List<SearchEnvironmentHost> hosts = (List<SearchEnvironmentHost>) getRepositorySearchEnvironmentHostHome().findByMachineId(machine.getId());
            for (SearchEnvironmentHost host : hosts) {
            	engines += host.getNumEngines();
            }
        } catch (javax.ejb.FinderException e) {
        	throw new RoutingRepositoryException(e);
        }
    	
    	if (isLoggingDebug()) {
    		logDebug("getSearchEngineCountForMachine() = " + machine.getHostname() + 
    				" has " + engines + " engines");
    	}
    	
        return engines;
    }
    
	/**
	 * Get the search engines - both stopped and started on this machine
	 * @param pMachineId
	 * @return
	 * @throws RoutingRepositoryException
	 */
    public List<SearchEngine> getSearchEnginesForMachine (String pMachineId) 
    	throws RoutingRepositoryException	{

		try {
			return (List<SearchEngine>) getRepositorySearchEngineHome().findByMachine(getSearchMachine(pMachineId));
		} catch (FinderException e) {
			throw new RoutingRepositoryException(e);
		}
	}
    
	/**
	 * Get the number of the search engines that are currently running on this
	 * machine
	 * 
	 * @param machine
	 * @return - the number of running search engines
	 * @throws RoutingRepositoryException
	 */
    public int getSearchEngineCountRunningForMachine(SearchMachine machine) throws RoutingRepositoryException {
    	int engines = 0;
    	try {
    		List<SearchEnvironmentHost> hosts = (List<SearchEnvironmentHost>) getRepositorySearchEnvironmentHostHome().findByMachineId(machine.getId());
    		for (SearchEnvironmentHost host : hosts) {
    			engines += getSearchEngineCountRunningForHost(host);
    		}
    	} catch (javax.ejb.FinderException e) {
    		throw new RoutingRepositoryException(e);
    	}

    	if (isLoggingDebug()) {
    		logDebug("getSearchEngineRunningCountForMachine() machine = "
    				+ machine.getHostname() + " has " + engines + " engines");
    	}

    	return engines;
    }
    
	/**
	 * Get the number of currently running Search Engines on this host
	 * @param host
	 * @return
	 */
    public int getSearchEngineCountRunningForHost(SearchEnvironmentHost host) {
    	int engines = 0;
    	
    	for (SearchEngine engine : getSearchEnginesForHost(host)) {
    		// Only engines in the initialized state count as running. Null, removed, stopped or
    		// still-loading engines are skipped.
    		if (engine != null && !engine.isRemoved() && engine.getServerState() == SearchEngineServerState.getInitialized()) {
    			engines++;
    		}
    	}
    	return engines;
    }
  
  // Guarded by this object's monitor. Only the synchronized methods below touch it.

  /**
   * Returns the number of running and initialized search engines for the given host and partition
   * @param host
   * @param pPartition
   * @return 
   */
  public int getSearchEngineCountRunningForHostAndPartition(SearchEnvironmentHost host, PhysicalPartition pPartition) 
  {
    int engs = 0;
    // Null, removed and non-initialized engines are not counted. Every counted engine must have a
    // physical partition.
    for(SearchEngine eng : getSearchEnginesForHost(host)) {
      if (eng != null && !eng.isRemoved() 
	  && eng.getServerState() == SearchEngineServerState.getInitialized()
	  && eng.getPhysicalPartition().isIdentical(pPartition) ) {
	engs++;
      }
    }
    return engs;
  }

  /**
   * Returns the number of running and initialized search engines for the given environment and physical partition
   * @param pEnv environment to check
   * @param pPhysicalPartition partition to check
   * @return the number running
   */
  public int getSearchEngineCountRunningForEnvAndPartition(SearchEnvironment pEnv, PhysicalPartition pPhysicalPartition) 
  {
    int engs = 0;
    // Same rule as the host count, but across the whole environment.
    for(SearchEngine eng : getSearchEnginesForEnvironment(pEnv)) {
      if (eng != null && !eng.isRemoved() 
	  && eng.getServerState() == SearchEngineServerState.getInitialized()
	  && eng.getPhysicalPartition().isIdentical(pPhysicalPartition) ) {
	engs++;
      }
    }
    return engs;
  }

  /**
   * finds all hosts that are configured.
   * 
   * @return list of SearchEnvironmentHost instances
   */
  public List<SearchEnvironmentHost> getSearchEnvironmentHosts() throws RoutingRepositoryException {
    try {
      // The finder result is cast through a raw Collection, so it must really be a List or the
      // cast fails at runtime.
      return (List<SearchEnvironmentHost>) getRepositorySearchEnvironmentHostHome().findAll();
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  /**
   * updates a search environment host.
   * 
   * @param pSearchEnvironmentHost SearchEnvironmentHost to update
   */
  public void updateSearchEnvironmentHost(SearchEnvironmentHost pSearchEnvironmentHost) {
    pSearchEnvironmentHost.writeInstance();
  }

  /**
   * removes a search environment host.
   * 
   * @param pSearchEnvironmentHost SearchEnvironmentHost to remove
   */
  public void deleteSearchEnvironmentHost(SearchEnvironmentHost 
      pSearchEnvironmentHost) throws RoutingRepositoryException {
    try {
      // Engines go first, while the host still exists to find them by.
      removeSearchEngines(getSearchEnginesForHost(pSearchEnvironmentHost));
      // Read the machine before the host is removed, so it can be checked afterwards.
      SearchMachine machine = pSearchEnvironmentHost.getSearchMachine();
      if (isLoggingDebug() ) logDebug("removing host " + pSearchEnvironmentHost.getId());
      pSearchEnvironmentHost.remove();
      if (machine != null && ! machine.isRemoved()) {
	Collection hosts = getRepositorySearchEnvironmentHostHome().findByMachineId(machine.getId());
	// The finder may still return the host just removed, so it is dropped before the emptiness
	// test. The machine is deleted only when it has no engines and no other hosts.
	hosts.remove(pSearchEnvironmentHost);
	if (getSearchEngineCountForMachine(machine) == 0 &&
	    hosts.isEmpty()) {
	  deleteSearchMachine(machine);
	}
      }
    } catch (RemoveException re) {
      throw new RoutingRepositoryException(re);
    } catch (FinderException fe)  {
      throw new RoutingRepositoryException(fe);
    }
  }

  /**
   * removes a search environment host for the supplied PK.
   * 
   * @param pPrimaryKey unique identifier for the search environment host
   */
  public void deleteSearchEnvironmentHost(String pPrimaryKey) throws RoutingRepositoryException {
    deleteSearchEnvironmentHost(getSearchEnvironmentHost(pPrimaryKey));
  }

  SearchEngine createSearchEngine() throws RoutingRepositoryException {
    try {
      return getRepositorySearchEngineHome().create();
    } catch (CreateException ce) {
      throw new RoutingRepositoryException(ce);
    }
  }

  /** 
   * creates a search engine to be run on the provided host
   * 
   */
  SearchEngine createSearchEngine(SearchEnvironmentHost searchEnvironmentHost, PhysicalPartition part) throws RoutingRepositoryException, RoutingResourceException {
    // The engine is stored as stopped, with no failures and a limit of 5.
    SearchEngine se = createSearchEngine();
    se.prepareInstanceForWrite();
    se.setFailures(0);
    se.setMaxFailures(5);
    se.setSearchEnvironmentHost(searchEnvironmentHost);
    se.setPhysicalPartition(part);
    // The content path is the host's index root plus the new engine's key. For example, root
    // "/idx" and key "se42" give "/idx/se42" on Unix.
    se.setLocalContentPath(searchEnvironmentHost.getIndexRootPath()+File.separator+se.getPrimaryKey());
    se.setServerState(SearchEngineServerState.getStopped());
    // The engine is written before a port is assigned. If port assignment fails, the record is
    // removed and the same exception is rethrown, so no portless engine remains.
    updateSearchEngine(se);
    try {
      getPortForSearchEngine(se);
    } catch (RoutingRepositoryException re) {
      removeSearchEngine(se);
      throw re;
    } catch (RoutingResourceException rre) {
      removeSearchEngine(se);
      throw rre;
    }
    return se;
  }
  
  /**
   * creates and loads and returns a running search engine for the 
   * provided partition.
   */
  SearchEngine createRunningSearchEngine(SearchEnvironment pEnv, PhysicalPartition pPartition) throws RoutingRepositoryException, RoutingResourceException, SearchEngineException {
    boolean forceAllocation=true;
    // Allocation is forced for the environment's current index before the engine is created on the
    // chosen host.
    SearchEnvironmentHost h = getHostForPartition(pEnv, pEnv.getCurrentIndex(), pPartition, forceAllocation);
    return createRunningSearchEngineOnHost(pEnv, pPartition, h);
  }
  
  /**
   * creates and loads and returns a running search engine for the 
   * provided partition on the provided host.
   */
  SearchEngine createRunningSearchEngineOnHost(SearchEnvironment env, PhysicalPartition part, SearchEnvironmentHost pHost) 
    throws RoutingRepositoryException, RoutingResourceException, SearchEngineException {
    SearchEngine engine = null;
    try {
      engine = createSearchEngine(pHost, part);
      getSearchEngineService().start(engine);
      getSearchEngineService().loadContent(engine);
      getSearchEngineService().waitForEngineLoad(engine);
      // Summaries are fetched only after the engine reports its load finished.
      getPhysicalPartitionManager().getCurrentSummaries(env, part.getParentLogicalPartition());
    } catch (SearchEngineException e) {
      logWarning("Dealing with a troubled engine: "+engine.getId()+", "+e.getMessage());
      engine = dealWithBadEngine(env, part, engine, e);
      if (engine == null) { 
	logError("Unable to deal with bad (null) engine");
	throw e;
      }
    }
    return engine;
  }
  
  /**
   * removes a bad engine if it still exists and returns null.
   * A failure to remove the engine is logged as a warning.
   */
  public SearchEngine dealWithBadEngine(SearchEnvironment env, PhysicalPartition physicalPartition, SearchEngine engine, SearchEngineException recentException) {
    // The result is always null. A failed removal is logged rather than thrown, so files may stay
    // on disk.
    if (isLoggingDebug()) logDebug("dealing with bad engine");
    if (engine != null && !engine.isRemoved()) {
      if (isLoggingDebug()) logDebug("dealWithBadEngine: forcing reload of content");
      try {
	removeSearchEngine(engine);
      } catch (RoutingRepositoryException e) {
	logWarning("Problem cleaning up bad engine.  Old files might remain on disk.");
      }
    }
    return null;
  }

  SearchEngine getSearchEngine(String pPrimaryKey) throws RoutingRepositoryException {
    try {
      return getRepositorySearchEngineHome().findByPrimaryKey(pPrimaryKey);
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  /**
   * returns all search engines for this search system.
   */
  List<SearchEngine> getSearchEngines() throws RoutingRepositoryException  {
    try {
      return (List<SearchEngine>) getRepositorySearchEngineHome().findAll();
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  /**
   * updates a search engine.
   * 
   * @param pSearchEngine SearchEngine to update
   */
  public void updateSearchEngine(SearchEngine pSearchEngine) {
    pSearchEngine.writeInstance();
  }

  // Threads are only used when no transaction is active
  private boolean useThreadsForEngineOps() {
    // If the transaction state cannot be read, this returns false, so callers fall back to serial,
    // in-transaction work.
    boolean usingThreads=false;
    try {
      usingThreads = (getTransactionManager().getTransaction() == null);
    } catch (SystemException se) {
      logWarning("Uable to check for active transaction.");
    }
    return usingThreads;
  }

  /**
   * removes a list of search engines.
   * 
   * @param pEngines SearchEngines to remove
   */
  public void removeSearchEngines(List<SearchEngine> pEngines) {
    if ( pEngines != null && pEngines.size() > 0) {
      List<RemoveEngineThread> removeEngineThreads = new ArrayList<RemoveEngineThread>();
      if (isLoggingDebug()) logDebug("Preparing to remove "+pEngines.size()+" engines");
      // Each removal runs on its own thread only when no transaction is bound to the caller,
      // because a JTA transaction belongs to one thread and work on other threads would fall
      // outside it. Otherwise removal is serial. Null or already-removed engines are skipped on
      // the serial path only.
      int maxThreads = 10;
      int sleepBetweenThreadsMs=750;
      boolean usingThreads = useThreadsForEngineOps();
      int removed=0;
      int toBeRemoved=pEngines.size();
      for (SearchEngine oldEngine : pEngines) {
	if (! usingThreads ) {
	  if (oldEngine != null && !oldEngine.isRemoved() ) {
	    try {
	      removeSearchEngine(oldEngine);
	      removed++;
	      if (isLoggingDebug()) logDebug("Removed "+removed+"/"+toBeRemoved+" engines");
	    } catch ( RoutingRepositoryException e ) {
	      logWarning("Unable to remove search engine on host "+oldEngine.getHostname(), e);
	    }
	  }
	}
	else {
	  // A new thread starts every 750 ms. Once more than 10 are outstanding, the oldest is joined
	  // before going on, so at most 11 run at once. With 25 engines the sleeps alone take about 25
	  // x 0.75 = 18.75 s.
	  RemoveEngineThread t = new RemoveEngineThread(oldEngine, this);
	  t.start();
	  removeEngineThreads.add(t);
	  try {
	    Thread.sleep(sleepBetweenThreadsMs);
	  } catch (InterruptedException ie) {
	  }
	  if (removeEngineThreads.size() > maxThreads) {
	    try {
	      removeEngineThreads.get(0).join();
	      removeEngineThreads.remove(0);
	      removed++;
	      if (isLoggingDebug()) logDebug("Removed "+removed+"/"+toBeRemoved+" engines");
	    } catch (InterruptedException ie) {
	    }
	  }
	}
      }
      // Wait for every remaining thread. An interrupted join is logged and not counted, so the
      // final count can be below the list size.
      for(RemoveEngineThread t : removeEngineThreads) {
	try {
	  t.join();
	  removed++;
	  if (isLoggingDebug()) logDebug("Removed "+removed+"/"+toBeRemoved+" engines");
	} catch (InterruptedException ie) {
	  logWarning("Interrupted while waiting for engine removal. Will wait on other engines");
	}
      }
    }
  }

  /**
   * stops a list of search engines.
   */
  public void stopSearchEngines(List<SearchEngine> pEngines) {
    if ( pEngines != null && pEngines.size() > 0) {
      List<StopEngineThread> stopThreads = new ArrayList<StopEngineThread>();
      List<SearchEngine> startedEngines = new ArrayList<SearchEngine>();
      List<SearchEngine> notStartedEngines = new ArrayList<SearchEngine>();
      // Every element must be non-null, since its state is read here.
      for(SearchEngine e : pEngines) {
	if(e.getServerState() == SearchEngineServerState.getInitialized()) {
	  startedEngines.add(e);
	} else {
	  notStartedEngines.add(e);
	}
      }
      // Stop started engines before engines that are not started
      startedEngines.addAll(notStartedEngines);
      if (isLoggingDebug()) logDebug("Preparing to stop "+startedEngines.size()+" engines");
      int maxThreads = 10;
      int sleepBetweenThreadsMs=750;
      int stopped=0;
      int toBeStopped=startedEngines.size();
      for (SearchEngine oldEngine : startedEngines) {
	StopEngineThread t = new StopEngineThread(oldEngine, this);
	t.start();
	stopThreads.add(t);
	try {
	  Thread.sleep(sleepBetweenThreadsMs);
	} catch (InterruptedException ie) {
	}
	if (stopThreads.size() > maxThreads) {
	  try {
	    stopThreads.get(0).join();
	    stopThreads.remove(0);
	    stopped++;
	    if (isLoggingDebug()) logDebug("Stopped "+stopped+"/"+toBeStopped+" engines");
	  } catch (InterruptedException ie) {
	    logWarning("Interrupted waiting on engine stop. Continuing.");
	  }
	}
      }
      for(StopEngineThread t : stopThreads) {
	try {
	  t.join();
	  stopped++;
	  if (isLoggingDebug()) logDebug("Stopped "+stopped+"/"+toBeStopped+" engines");
	} catch (InterruptedException ie) {
	  logWarning("Interrupted while waiting for engine stop. Will wait on other engines");
	}
      }
      if (isLoggingDebug()) logDebug("Done stopping engines");
    }
  }

  /**
   * starts a list of search engines.
   */
  public boolean startSearchEngines(List<SearchEngine> pEngines) {
    boolean allStarted=true;
    // A null or empty list starts nothing and reports true.
    if ( pEngines != null && pEngines.size() > 0) {
      List<StartEngineThread> startEngineThreads = new ArrayList<StartEngineThread>();
      if (isLoggingDebug()) logDebug("Preparing to start "+pEngines.size()+" engines");
      int maxThreads = 10;
      int sleepBetweenThreadsMs=750;
      int startedCount=0;
      int toBeStarted=pEngines.size();
      for (SearchEngine oldEngine : pEngines) {
	StartEngineThread t = new StartEngineThread(oldEngine, this);
	t.start();
	startEngineThreads.add(t);
	try {
	  Thread.sleep(sleepBetweenThreadsMs);
	} catch (InterruptedException ie) {
	}
	if (startEngineThreads.size() > maxThreads) {
	  try {
	    startEngineThreads.get(0).join();
	    startEngineThreads.remove(0);
	    startedCount++;
	    if (isLoggingDebug()) logDebug("Started "+startedCount+"/"+toBeStarted+" engines");
	  } catch (InterruptedException ie) {
	  }
	}
      }
      // Only threads still in the list at this point are checked with isSuccess. A failure clears
      // allStarted but does not stop the wait on the rest.
      for(StartEngineThread t : startEngineThreads) {
	try {
	  t.join();
	  if( ! t.isSuccess()){
	    allStarted = false;
	    logWarning("Engine "+t.mEngine.getHostname()+" did not start.");
	  }else{
	    startedCount++;
	    if (isLoggingDebug()) logDebug("Started "+startedCount+"/"+toBeStarted+" engines");
	  }
	} catch (InterruptedException ie) {
	  logWarning("Interrupted while waiting for engine start. Will wait on other engines");
	}
      }
    }
    if (isLoggingDebug()) logDebug("Done starting engines");
    return allStarted;
  }

  void removeSearchEngine(SearchEngine pSearchEngine) throws RoutingRepositoryException {
    // The clone check must precede stop and cleanup. A cloned engine shares its port, host,
    // content path and content guid with another engine, so only its record and bookkeeping are
    // removed. The argument must be non-null; it is dereferenced here.
    boolean cloned = isSearchEngineCloned(pSearchEngine);
    try {
      // Cloned engines are not stopped
      if (!cloned) {
        getSearchEngineService().stop(pSearchEngine);
      } else if (isLoggingDebug()) {
        logDebug("Not stopping cloned engine");
      }
    } catch (SearchEngineException e) {
      logWarning("Unable to stop old search engine: "+e.getMessage());
    } catch (EJBException ere) {
      logWarning("Problem stopping SearchEngine, but the engine is probably stopped: "+ere.getMessage());
    }
    try {
      getRoutingMonitor().removeEngineActivity(pSearchEngine!=null?pSearchEngine.getId():null);
      if (!cloned) {
        getLaunchingService().cleanup(pSearchEngine);
      }
    } catch (SearchEngineCleanupException e) {
      logWarning("Unable to cleanup after old search engine: "+e.getMessage());
    } catch (EJBException eje){
      logWarning("Problem cleaning up after old SearchEngine: "+eje.getMessage());
    }
    // Clear the ignored and failed lists before deleting the record, so no entry outlives the
    // engine.
    removeEngineFromIgnoredList(pSearchEngine.getId());
    removeEngineFromFailedList(pSearchEngine.getId());
    try {
      if ( ! pSearchEngine.isRemoved() ) {
	pSearchEngine.remove();
      }
    } catch (RemoveException re) {
      // Only a RemoveException reaches the caller. An EJBException on removal is logged and
      // swallowed.
      throw new RoutingRepositoryException(re);
    } catch (EJBException ere) {
      logWarning("Unable to remove SearchEngine from repository: "+ere.getMessage());
    }
  }

  /**
   * removes a search engine for the supplied PK.
   * 
   * @param pPrimaryKey unique identifier for the search engine
   */
  void removeSearchEngine(String pPrimaryKey) throws RoutingRepositoryException {
    SearchEngine se = getSearchEngine(pPrimaryKey);
    removeSearchEngine(se);
  }

  Swapcheck createSwapcheck() throws RoutingRepositoryException {
    try {
      return getRepositorySwapcheckHome().create();
    } catch (CreateException ce) {
      throw new RoutingRepositoryException(ce);
    }
  }

  Swapcheck getSwapcheck(String pPrimaryKey) throws RoutingRepositoryException {
    try {
      return getRepositorySwapcheckHome().findByPrimaryKey(pPrimaryKey);
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  /**
   * updates a swapcheck.
   * 
   * @param pSwapcheck Swapcheck to update
   */
  void updateSwapcheck(Swapcheck pSwapcheck) {
    pSwapcheck.writeInstance();
  }

  /**
   * removes a swapcheck.
   * 
   * @param pSwapcheck Swapcheck to remove
   */
  void deleteSwapcheck(Swapcheck pSwapcheck) throws RoutingRepositoryException {
    try {
      pSwapcheck.remove();
    } catch (RemoveException be) {
      throw new RoutingRepositoryException(be);
    }
  }

  /**
   * removes a Swapcheck for the supplied PK.
   * 
   * @param pPrimaryKey unique identifier for the swapcheck
   */
  void deleteSwapcheck(String pPrimaryKey) throws RoutingRepositoryException {
    deleteSwapcheck(getSwapcheck(pPrimaryKey));
  }

  /**
   * starts an environment.
   * 
   */
  public boolean startEnvironment(SearchEnvironment pEnv) {
    return startSearchEngines(getSearchEnginesForEnvironment(pEnv));
  }

  /**
   * cycles an environment.
   * 
   */
  public List<SearchEngineException> cycleEnvironment(SearchEnvironment pEnv) {
    // Engines are cycled one at a time. A failure records the exception, stops that engine again
    // and moves on. An empty result means every engine reloaded.
    Iterator i = getSearchEnginesForEnvironment(pEnv).iterator();
    List<SearchEngineException> errors = new ArrayList<SearchEngineException>();
    while (i.hasNext()) {
      SearchEngine eng = (SearchEngine) i.next();
      try {
	if (isLoggingDebug() ) logDebug("cycleEnvironment() stopping - "+eng.getId());
	getSearchEngineService().stop(eng);
	if (isLoggingDebug() ) logDebug("cycleEnvironment() restarting - "+eng.getId());
	getSearchEngineService().start(eng);
	if (isLoggingDebug() ) logDebug("cycleEnvironment() waiting for load - "+eng.getId());
	getSearchEngineService().waitForEngineLoad(eng);
      } catch (SearchEngineException se) {
	errors.add(se);
	logError("Error cycling SearchEngine - "+eng.getId() + ", message: "+se.getMessage());
	try {
	  getSearchEngineService().stop(eng);
	} catch (SearchEngineException sse) {
	  logWarning("Problem stopping failed SearchEngine during cycleEnvironment - "+eng.getId() + ", message: "+sse.getMessage());
	}
      }
    }
    return errors;
  }

  /*
   * Check if all the engines of the given environment can be started. This check does the following:
   * 1.	Make sure that we have at least ONE SearchEngine
   * 2.	Make sure that all engines have a host
   * 3. Make sure all hosts have machines
   * 4. Make sure all engines have a physical partition
   */
  public boolean isEnvironmentStartable(SearchEnvironment pEnv){
    Iterator i = getSearchEnginesForEnvironment(pEnv).iterator();
    // An environment with no engines is not startable. The scan ends at the first engine that is
    // null or lacks a host, machine or partition.
    boolean isStartable = i.hasNext();
    while (isStartable && i.hasNext()) {
      SearchEngine eng = (SearchEngine) i.next();
      if (eng== null || eng.getSearchEnvironmentHost() == null || eng.getSearchEnvironmentHost().getSearchMachine() == null || eng.getPhysicalPartition()==null) {
         isStartable=false;
      }
    }
    return  isStartable;
  }

  /**
   * stops an environment.
   * 
   */
  public void stopEnvironment(SearchEnvironment pEnv) 
  {
    stopSearchEngines(getSearchEnginesForEnvironment(pEnv));
  }

  public void stopAll() throws RoutingRepositoryException {
    try {
      stopSearchEngines((List<SearchEngine>) getRepositorySearchEngineHome().findAll());
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  public void startAll() throws RoutingRepositoryException {
    try {
      startSearchEngines((List<SearchEngine>) getRepositorySearchEngineHome().findAll());
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  Swapcheck getSwapchecks() throws RoutingRepositoryException {
    try {
      Collection c = getRepositorySwapcheckHome().findAll();
      // Only the first swapcheck is returned, or null when none exist.
      if (c.isEmpty() ) {
        return null;
      }
      return (Swapcheck) c.iterator().next();
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

    public synchronized void addSystemMessage(RoutingSystemMessage msg) 
    {
        // Messages equal to one already held are ignored. When the count passes
        // getMaxSystemMessages, the oldest is dropped. With a maximum of 3, adding a fourth
        // removes the first.
        if( mSystemMessages.indexOf( msg ) == -1 ) {
	  		mSystemMessages.add( msg );
	  		if(isLoggingDebug()) logDebug(msg.getMessage());
	  		if( mSystemMessages.size() > getMaxSystemMessages() ) {
	      		mSystemMessages.remove( 0 );
	  		}
		}
    }

    public synchronized void clearSystemMessages() 
    {
        mSystemMessages.clear();
    }

    public synchronized List getSystemMessages() 
    {
        // Callers get a copy, so they can iterate without holding this object's lock.
        return new ArrayList( mSystemMessages );
    }


  public List<SearchEngine> getSearchEnginesForHost(SearchEnvironmentHost host) 
  {    
      List<SearchEngine> engines = new ArrayList<SearchEngine>();
      try {
        // A finder failure is swallowed and yields an empty list, so callers cannot tell an error
        // from a host without engines.
        engines = (List<SearchEngine>)getRepositorySearchEngineHome().findByHost(host);
      } catch ( FinderException e ) {
      }
      return engines;
  }
  
  public List<SearchEngine> getSearchEnginesForPartition(PhysicalPartition pPartition) 
  {
  	List<SearchEngine> engines = new ArrayList<SearchEngine>();
    try {
        // As with hosts, a finder failure yields an empty list.
        engines = (List<SearchEngine>)getRepositorySearchEngineHome().findByPartition(pPartition);
    } catch ( FinderException e ) {
    }
  	return engines;
  }
  
  public boolean isSearchEngineCloned(SearchEngine pEngine) 
  {
      // Two engines count as clones only when they have different ids but the same port, host id,
      // local content path and partition content guid. Paths built by createSearchEngine contain
      // the engine's own key, so engines created there never match each other on path.
      for (SearchEngine engine : getSearchEnginesForHost(pEngine.getSearchEnvironmentHost())) {
    	  if (!engine.getId().equals(pEngine.getId())) {
              if ((engine.getPort()==pEngine.getPort())) {
            	  if ((engine.getSearchEnvironmentHost()!=null) && (pEngine.getSearchEnvironmentHost()!=null)) {
            		  if (engine.getSearchEnvironmentHost().getId().equals(pEngine.getSearchEnvironmentHost().getId())) {
            			  if (engine.getLocalContentPath().equals(pEngine.getLocalContentPath())) {
            				  if (engine.getPhysicalPartition().getContentGuid().equals(pEngine.getPhysicalPartition().getContentGuid())) {
            					  return true;
            				  }
            			  }            	  
            		  }
            	  }
              }
          }
      }     
      return false;
  }  
  
  private SearchEngine cloneSearchEngine(SearchEngine pExistingEngine, PhysicalPartition pNewPart) throws RoutingRepositoryException {
      SearchEngine newEngine = createSearchEngine();
      // The copy keeps every copied property of the existing engine, then gets the new partition
      // before it is written.
      pExistingEngine.copyTo(newEngine);
      newEngine.setPhysicalPartition(pNewPart);
      updateSearchEngine(newEngine);
      return newEngine;
  } 



    /**
     * Creates a temporary copy of the given {@link SearchEnvironment}, including copies of its
     * {@link SearchEnvironmentHost}s.
     *
     * @param pExistingEnv The source SearchEnvironment to clone
     * @param pPlan        The current IndexingPlan
     * @return the new temporary SearchEnvironment
     * @throws RoutingRepositoryException
     */
    private SearchEnvironment cloneSearchEnvironment(SearchEnvironment pExistingEnv, CustomIndexingPlan pPlan) throws RoutingRepositoryException {
        SearchEnvironment newEnv = createSearchEnvironment();
        // Determine what LPs need indexing and build a temporary SearchEnvironment name from them
        StringBuilder buf = new StringBuilder();
        // The name is built from the non-deleted logical partitions. For example, environment
        // "prod" with partitions "a" and "b" gives "prod_temp_indxng_a_b".
        for (LogicalPartition lp : pPlan.getLogicalPartitions()) {
            if (!lp.isFlaggedForDelete()) {
                buf.append('_').append(lp.getName());
            }
        }
        final String defaultPrefix = "_temp_indxng";
        // When the plan has no partition left to index, the current time in milliseconds keeps the
        // name distinct, as in "prod_temp_indxng_<millis>".
        if (buf.length() == 0) {
            buf.append('_').append(System.currentTimeMillis());
        }
        String newName = pExistingEnv.getEnvName() + defaultPrefix + buf.toString();
        // The name is capped at 254 characters.
        if (newName.length() > 254) {
            newName = newName.substring(0, 254);
        }
        newEnv.setTempEnv(true);
        newEnv.setEnvName(newName);
        newEnv.setDeployType(pExistingEnv.getDeployType());
        newEnv.setEnvType(pExistingEnv.getEnvType());
        newEnv.setIndexable(pExistingEnv.isIndexable());
        newEnv.setMultiplicity(pExistingEnv.getMultiplicity());
        newEnv.setParentProject(pExistingEnv.getParentProject());
        newEnv.setParentProjectName(pExistingEnv.getParentProjectName());
        newEnv.setRequestOptions(pExistingEnv.getRequestOptions());
        newEnv.setRollbackPolicyType(pExistingEnv.getRollbackPolicyType());
        newEnv.setSearchable(pExistingEnv.isSearchable());
        newEnv.setShadow(pExistingEnv.isShadow());
        newEnv.setTargetName(pExistingEnv.getTargetName());
        // The environment is stored before hosts are created that name it as their parent.
        updateSearchEnvironment(newEnv);
        // The source environment's hosts are read only; each gets a new host item.
        for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>) pExistingEnv.getHosts()) {
            SearchEnvironmentHost host = createSearchEnvironmentHost();
            h.copyTo(host);
            // The parent is set after copyTo, so the copy belongs to the new environment whatever
            // copyTo transfers.
            host.setParentEnv(newEnv);
            updateSearchEnvironmentHost(host);
            newEnv.getHosts().add(host);
            updateSearchEnvironment(newEnv);
        }
        updateSearchEnvironment(newEnv);
        return newEnv;
    }

    /**
     * Finds the list of SearchEngines inside a SearchEnvironment
     *
     * @param pEnv the environment
     * @return All Engines inside
     */
    public List<SearchEngine> getSearchEnginesForEnvironment(SearchEnvironment pEnv) {
        // Engines are gathered host by host; an environment without hosts yields an empty list.
        List<SearchEngine> engines = new ArrayList<SearchEngine>();
        Set hosts = pEnv.getHosts();
        for (Iterator hit = hosts.iterator(); hit.hasNext(); ) {
            engines.addAll(getSearchEnginesForHost((SearchEnvironmentHost) hit.next()));
        }
        return engines;
    }

    // The shared id is recorded on the host, engines of unreserved partitions are removed, and the
    // host's engines are rebuilt.
    public void reserveHostForLogicalPartition(SearchEnvironmentHost pHost, LogicalPartition pLP) {
        pHost.prepareInstanceForWrite();
        pHost.getReservedSharedLpIds().add(pLP.getSharedId());
        pHost.writeInstance();
        // The test reads the reserved set just written, so engines of this partition and of any
        // other partition already reserved on the host are kept. Shared ids are compared, so
        // engines of a cloned logical partition still match.
        for (SearchEngine engine : getSearchEnginesForHost(pHost)) {
            // If any SearchEngines on the reserved host do not belong to the assigned Content Set,
            // remove them
            if (!engine.getPhysicalPartition().getParentLogicalPartition().getSharedId().equals(pLP.getSharedId())
                    && !pHost.getReservedSharedLpIds().contains(engine.getPhysicalPartition().getParentLogicalPartition().getSharedId())) {
                try {
                    if (isLoggingDebug()) {
                        logDebug("Removing engine (CS: " + engine.getPhysicalPartition().getParentLogicalPartition().getName() + ") from reserved host " + engine.getHostname() + " (CS: " + pLP.getName() + ")");
                    }
                    // A failed removal is logged and the remaining engines are still checked.
                    removeSearchEngine(engine);
                } catch (RoutingRepositoryException e) {
                    logError("Unable to remove engine from repository.", e);
                }
            }
        }
        boolean startEngines = true;
        try {
            // Re-create the host's engines with starting enabled
            createSearchEnvironmentHost(pHost.getSearchMachine(), pHost.getParentEnv(), pHost.getNumEngines(), pHost.getIndexRootPath(), startEngines);
        } catch (RoutingRepositoryException e) {
            // The reservation written above is kept even when rebuilding fails.
            logWarning("Problem updating environment host.", e);
        }
    }

    // Unlike reserving, this removes no engines; it only drops the id and rebuilds the host's
    // engines.
    public void unreserveHostForLogicalPartition(SearchEnvironmentHost pHost, LogicalPartition pLP) {
        pHost.prepareInstanceForWrite();
        pHost.getReservedSharedLpIds().remove(pLP.getSharedId());
        pHost.writeInstance();
        boolean startEngines = true;
        try {
            // Re-create the host's engines with starting enabled
            createSearchEnvironmentHost(pHost.getSearchMachine(), pHost.getParentEnv(), pHost.getNumEngines(), pHost.getIndexRootPath(), startEngines);
        } catch (RoutingRepositoryException e) {
            logWarning("Problem updating environment host.", e);
        }
    }

    /**
     * Finds a host which is in the correct {@link LogicalPartition} and {@link SearchEnvironment}
     * and has a free slot. If the SearchEnvironment has no free slots and pForceAllocation is true, then attempt to increase the number
     * of available slots on one of the hosts.
     *
     * @param pEnv             The SearchEnvironment to search in
     * @param pIndex           The SearchIndex to search in
     * @param pPartition       The PhysicalPartition the new engine will be simulating
     * @param pForceAllocation True if it is okay to increase the number of available slots.
     * @return a host that can take an engine for the partition
     * @throws RoutingResourceException   If no host with a free slot is found and none could be extended.
     * @throws RoutingRepositoryException
     */
    SearchEnvironmentHost getHostForPartition(SearchEnvironment pEnv, SearchIndex pIndex, PhysicalPartition pPartition, boolean pForceAllocation) throws RoutingResourceException, RoutingRepositoryException {
        // 1000 is only the starting minimum that the first qualifying host replaces.
        String leastUsedHostId = null;
        int smallestEngineCount = 1000;
        LogicalPartition lp = pPartition.getParentLogicalPartition();
        for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>) lp.getHostsForLogicalPartition(pEnv)) {
            Iterator engineIt = getSearchEnginesForHost(h).iterator();
            int numEngines = 0;
            // Counting stops at the host's limit and ignores engines of other indexes, so
            // numEngines never exceeds h.getNumEngines().
            while (numEngines < h.getNumEngines() && engineIt.hasNext()) {
                SearchEngine engine = (SearchEngine) engineIt.next();
                if (pIndex.equals(engine.getPhysicalPartition().getParentIndex())) {
                    numEngines++;
                }
            }
            // Hosts with a limit of 0 never become the fallback candidate, so forced allocation
            // never grows a host from zero engines.
            if (numEngines < smallestEngineCount && h.getNumEngines() > 0) {
                leastUsedHostId = h.getId();
                smallestEngineCount = numEngines;
            }
            // This is first fit: the first host with a free slot wins, and the least-used host is
            // only the fallback for forced allocation.
            if (numEngines < h.getNumEngines()) {
                return h;
            }
        }
        if (pForceAllocation && leastUsedHostId != null) {
            // The host is looked up again by id before it is changed.
            SearchEnvironmentHost host = getSearchEnvironmentHost(leastUsedHostId);
            incrementHostNumEngines(host);
            // The old value is reported as the new one minus one, which matches the single-step
            // increment above.
            addSystemMessage(new RoutingSystemMessage("Increased number of SearchEngines on host '" + host.getSearchMachine().getHostname() + "' from " + (host.getNumEngines() - 1) + " to " + host.getNumEngines()));
            return host;
        }
        // This is also thrown when forcing is allowed but no host has a positive engine limit.
        throw new RoutingResourceException("Environment or ContentSet has no free hosts: " + pEnv.getEnvName() + ". Allocate more hosts or increase the maximum number of search engines for one of its hosts.");
    }

    private void incrementHostNumEngines(SearchEnvironmentHost pHost) throws RoutingRepositoryException {
        pHost.prepareInstanceForWrite();
        pHost.setNumEngines(pHost.getNumEngines() + 1);
        updateSearchEnvironmentHost(pHost);
    }

    /**
     * Finds a host with a free slot that does not yet hold the environment's multiplicity of engines
     * for this physical partition. Surplus engines for the partition are removed along the way.
     *
     * @param env   the environment
     * @param index the index
     * @param part  the partition
     * @return SearchEnvironmentHost that can accept this PhysicalPartition. Null if no such hosts exist.
     */
    SearchEnvironmentHost getNextOpenHostWithoutPartition(SearchEnvironment env, SearchIndex index, PhysicalPartition part) {
        LogicalPartition lp = part.getParentLogicalPartition();
        for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>) lp.getHostsForLogicalPartition(env)) {
            Iterator engineIt = getSearchEnginesForHost(h).iterator();
            int numEngines = 0;
            int maxEnginesForHost = h.getNumEngines();
            int multiplicity = 0;
            boolean hasSamePart = false;
            while (numEngines < maxEnginesForHost && engineIt.hasNext()) {
                SearchEngine engine = (SearchEngine) engineIt.next();
                if (index.equals(engine.getPhysicalPartition().getParentIndex())) {
                    numEngines++;
                }
                if (part.equals(engine.getPhysicalPartition())) {
                    multiplicity++;
                    // With an environment multiplicity of 0 the first matching engine already
                    // meets it, so the host counts as holding the partition and the environment is
                    // rewritten with multiplicity 1 below.
                    if (multiplicity >= env.getMultiplicity()) {
                        hasSamePart = true;
                        // Cleanup just in case we had extra engines from before
                        if (env.getMultiplicity() > 0 && multiplicity > env.getMultiplicity()) {
                            try {
                                removeSearchEngine(engine);
                            } catch (RoutingRepositoryException e) {
                                logWarning("Unable to remove search engine while reducing multiplicity on host " + h.getSearchMachine().getHostname(), e);
                            }
                            if (isLoggingDebug()) {
                                logDebug("Reduced env's multiplicity for partition on " + h.getSearchMachine().getHostname());
                            }
                            multiplicity--;
                            numEngines--;
                        } else {
                            // If we have met the multiplicity count for this host set a new value for multiplicity if needed
                            if (env.getMultiplicity() == 0) {
                                env.prepareInstanceForWrite();
                                env.setMultiplicity(1);
                                updateSearchEnvironment(env);
                            }
                            if (isLoggingDebug()) {
                                logDebug("Met env's multiplicity of " + env.getMultiplicity() + " for partition on " + h.getSearchMachine().getHostname());
                            }
                        }
                    }
                }
            }
            if (isLoggingDebug()) {
                logDebug("Done checking host " + h.getSearchMachine().getHostname() + ": has " + numEngines + " engines, " + multiplicity + " with this partition, max engines=" + maxEnginesForHost);

            }
            // A host is returned only if it holds fewer of this partition's engines than the
            // multiplicity and still has a free slot for the index. When no host qualifies, null
            // is returned and the caller places nothing.
            if (!hasSamePart) {
                // We found a host with a free slot that doesn't have this partition, but doesn't contain more engines for this index than allowed on the host
                if (numEngines < maxEnginesForHost) {
                    if (isLoggingDebug()) {
                        logDebug("Using host " + h.getSearchMachine().getHostname());
                    }
                    return h;
                }
            }
        }
        return null;
    }

    // True when there is no last partition or the content GUID differs. Case is ignored, so "ABC"
    // and "abc" count as unchanged.
    boolean isPartitionNew(PhysicalPartition newPart) {
        return (newPart.getLastPartition() == null) || ((newPart.getLastPartition() != null) && (!(newPart.getLastPartition().getContentGuid().equalsIgnoreCase(newPart.getContentGuid()))));
    }

    // Exceptions from host allocation propagate and end the pass; engines already created for
    // earlier partitions remain.
    void rebuildSearchEngines(SearchIndex newIndex, SearchEnvironment env, boolean pReplaceExisting) throws RoutingRepositoryException, RoutingResourceException {
        for (Iterator newParts = getAllPhysicalPartitionsForIndex(newIndex).iterator(); newParts.hasNext(); ) {
            PhysicalPartition newPart = (PhysicalPartition) newParts.next();
            if (!newPart.isDeferred()) {
                // Partitions without a last partition are handled here, so the isPartitionNew
                // branch below only sees partitions whose content GUID changed.
                if (newPart.getLastPartition() == null) { // new partition means new engine
                    if (getSearchEnginesForPhysicalPartitionInEnv(newPart, env).isEmpty()) {
                        if (isLoggingDebug())
                            logDebug("Forcing allocation of a host for this partition.");
                        boolean forceAllocation = true;
                        SearchEnvironmentHost h = getHostForPartition(env, newIndex, newPart, forceAllocation);
                        createSearchEngine(h, newPart);
                    }
                } else if (isPartitionNew(newPart)) { // changed physical partition means new engine
                    List<SearchEngine> oldEngines = getSearchEnginesForPhysicalPartitionInEnv(newPart, env);
                    if (oldEngines.isEmpty()) {
                        if (isLoggingDebug()) {
                            logDebug("Existing partition, but environment has no engines, so must be new. Forcing allocation of a host for this partition.");
                        }
                        boolean forceAllocation = true;
                        SearchEnvironmentHost h = getHostForPartition(env, newIndex, newPart, forceAllocation);
                        createSearchEngine(h, newPart);
                    } else if (pReplaceExisting) {
                        if (isLoggingDebug()) {
                            logDebug("Existing partition; duplicating old engines for updated partition.");
                        }
                        // Each old engine gets one replacement on the same host, keeping the
                        // engine count and placement. Host capacity is not checked on this path.
                        for (SearchEngine oldEngine : oldEngines) {
                            createSearchEngine(oldEngine.getSearchEnvironmentHost(), newPart);
                        }
                    }
                } else {
                    if (isLoggingDebug()) {
                        logDebug("Partition " + newPart.getContentGuid() + " is unchanged; checking for SearchEngines.");
                    }
                    boolean movedEngines = false;
                    if (pReplaceExisting) {
                        // Copy from old to new
                        if (newPart.getLastPartition() != null && !newPart.getLastPartition().isRemoved()) {
                            List<SearchEngine> engines = getSearchEnginesForPhysicalPartitionInEnv(newPart.getLastPartition(), env);
                            for (SearchEngine engine : engines) {
                                // If the last partition has no engines in this environment,
                                // movedEngines stays false and a new engine is allocated below.
                                movedEngines = true;
                                cloneSearchEngine(engine, newPart);
                                if (isLoggingDebug()) {
                                    logDebug("Found existing engine. Leaving it alone.");
                                }
                            }
                        }
                    }
                    // The engine check on the new partition stops a second engine from being added
                    // when one already exists.
                    if (!movedEngines && getSearchEnginesForPhysicalPartitionInEnv(newPart, env).isEmpty()) {
                        if (isLoggingDebug()) {
                            logDebug("Found no engines. Creating a new one.");
                        }
                        boolean forceAllocation = true;
                        SearchEnvironmentHost h = getHostForPartition(env, newIndex, newPart, forceAllocation);
                        createSearchEngine(h, newPart);
                    }
                }
            }
        }
    }

    // Engines are placed in passes, at most one per partition per pass. Passes repeat while a pass
    // placed something. Only engines started from the stopped state are returned.
    List<SearchEngine> allocateNewSearchEngines(SearchEnvironment env, SearchIndex index, boolean skipUnchangedPartitions) {
        List<SearchEngine> newEngines = new ArrayList<SearchEngine>();
        if (index == null) {
            return newEngines;
        }
        Iterator newParts = getAllPhysicalPartitionsForIndex(index).iterator();
        boolean foundSlot = false;
        while (newParts.hasNext()) {
            PhysicalPartition newPart = (PhysicalPartition) newParts.next();
            if (!newPart.isDeferred()) {
                if (!skipUnchangedPartitions || isPartitionNew(newPart)) {
                    SearchEnvironmentHost h = getNextOpenHostWithoutPartition(env, index, newPart);
                    if (h != null) {
                        // A failed creation is logged and the partition is retried in the next
                        // pass, if there is one.
                        try {
                            createSearchEngine(h, newPart);
                            foundSlot = true;
                            if (isLoggingDebug()) {
                                logDebug("Added an engine for partition " + newPart.getId() + " to host " + h.getSearchMachine().getHostname() + " for env " + env.getEnvName());
                            }
                        } catch (RoutingRepositoryException e) {
                            logWarning("Failed to add an engine to SearchEnvironmentHost " + h.getSearchMachine().getHostname() + " for partition " + newPart.getContentGuid() + " for env " + env.getEnvName() + ", message: " + e.getMessage());
                        } catch (RoutingResourceException e) {
                            logWarning("Failed to add an engine to SearchEnvironmentHost " + h.getSearchMachine().getHostname() + " for partition " + newPart.getContentGuid() + " for env " + env.getEnvName() + ", message: " + e.getMessage());
                        }
                    }
                }
                // Keep cycling through the partitions while any pass still placed an engine
                if (!newParts.hasNext()) {
                    // The loop ends only after a full pass in which no engine was created.
                    if (foundSlot) {
                        newParts = getAllPhysicalPartitionsForIndex(index).iterator();
                        foundSlot = false;
                    } else {
                        if (isLoggingDebug()) {
                            logDebug("All hosts fully utilized for env " + env.getEnvName());
                        }
                    }
                }
            }
        }
        // This also starts stopped engines that existed before this call, for the same partitions.
        for (PhysicalPartition part : getAllPhysicalPartitionsForIndex(index)) {
            if (!part.isDeferred() && (!skipUnchangedPartitions || isPartitionNew(part))) {
                for (SearchEngine newEngine : getSearchEnginesForPhysicalPartitionInEnv(part, env)) {
                    // Start any stopped engines
                    if (newEngine.getServerState() == SearchEngineServerState.getStopped()) {
                        try {
                            getSearchEngineService().start(newEngine);
                            // Only engines that started are added. Engines already running are not
                            // returned.
                            newEngines.add(newEngine);
                        } catch (RoutingException e) {
                            logWarning("Problem starting SearchEngine " + newEngine.getId() + " on " + newEngine.getHostname() + " for partition " + part.getContentGuid() + " for env " + env.getEnvName(), e);
                        }
                    }
                }
            }
        }
        return newEngines;
    }

    /**
     * Create a new {@link LogicalPartition} in the SearchIndex with the default number of physical partitions
     *
     * @param parentIndex The SearchIndex for this LogicalPartition
     * @return The new {@link LogicalPartition}
     * @throws RoutingRepositoryException
     */
    public LogicalPartition createLogicalPartition(SearchIndex parentIndex) throws RoutingRepositoryException {
        // -1 asks for the configured default count; see the estimation check in the overload.
        return createLogicalPartition(parentIndex, -1);
    }

    public LogicalPartition cloneLogicalPartition(SearchIndex parentIndex, LogicalPartition oldLogicalPartition) throws RoutingRepositoryException {
        LogicalPartition logicalPartition = null;
        logicalPartition = createLogicalPartition();

        logicalPartition.setName(oldLogicalPartition.getName());
        logicalPartition.setParentIndex(parentIndex);
        // Hash mode is set regardless of the old partition's mode.
        logicalPartition.setPartitionMode(LogicalPartitionPartitionMode.getHash());
        logicalPartition.setOriginalPhysicalPartitionCount(oldLogicalPartition.getOriginalPhysicalPartitionCount());
        // The shared id carries over to the clone, so host reservations and engine matching by
        // shared id keep applying to the new generation.
        logicalPartition.setSharedId(oldLogicalPartition.getSharedId());
        logicalPartition.setFlaggedForFullIndex(false);
        logicalPartition.setLastPartition(oldLogicalPartition);
        logicalPartition.setIndexingState(oldLogicalPartition.getIndexingState());
        logicalPartition.setContentLabel(oldLogicalPartition.getContentLabel());
        // The old partition's next-full-index flag becomes this partition's current one.
        logicalPartition.setThisIndexFullIndex(oldLogicalPartition.isNextIndexFullIndex());
        // The partition is stored before it is extended, since extendLogicalPartition writes it
        // again.
        updateLogicalPartition(logicalPartition);

        // The new physical partitions are fresh items with the old count and indexing modes, not
        // copies of the old content.
        for (PhysicalPartition oldPhysicalPartition : (List<PhysicalPartition>) oldLogicalPartition.getPhysicalPartitions()) {
            // Create one new PhysicalPartition per old one, keeping its indexing mode
            extendLogicalPartition(logicalPartition, oldPhysicalPartition.getIndexingMode());
        }
        // The partition is added to the index only after its physical partitions exist.
        addLogicalToIndex(parentIndex, logicalPartition);
        return logicalPartition;
    }

    /**
     * Create a new {@link LogicalPartition} and put it into the SearchIndex
     *
     * @param parentIndex             The index to add the new LogicalPartition
     * @param numPhysicalPartitions   the number of partitions the new <code>LogicalPartition</code> will start with (0 for none)
     *                                if -1 is passed in and estimation is enabled, will revert to default
     * @return the LP
     * @throws RoutingRepositoryException
     */
    public LogicalPartition createLogicalPartition(SearchIndex parentIndex, int numPhysicalPartitions) throws RoutingRepositoryException {
        int truePhysicalPartitionCount = numPhysicalPartitions;
        LogicalPartition logicalPartition = createLogicalPartition();
        // The default count applies only when estimation is enabled. With estimation off, a
        // negative count reaches the loop below unchanged, so it runs zero times and the partition
        // gets no physical partitions.
        if (routingIndexService.isEstimationEnabled() && numPhysicalPartitions < 0) {
            truePhysicalPartitionCount = getConfiguration().getDefaultPhysicalPartitionCount();
        }
        logicalPartition.setParentIndex(parentIndex);
        logicalPartition.setPartitionMode(LogicalPartitionPartitionMode.getHash());
        logicalPartition.setOriginalPhysicalPartitionCount(truePhysicalPartitionCount);
        // A new partition is its own shared id; clones inherit it instead.
        logicalPartition.setSharedId(logicalPartition.getId());
        logicalPartition.setThisIndexFullIndex(true);
        logicalPartition.setFlaggedForFullIndex(false);
        logicalPartition.setName(logicalPartition.getId());
        updateLogicalPartition(logicalPartition);

        int numActive = 0;
        for (int i = 0; i < truePhysicalPartitionCount; i++) {
            // The post-increment makes the first getDefaultActiveEstimationPhysicalPartitions
            // partitions active and the rest deferred. For example, a count of 8 with 3 active
            // gives 3 active and 5 deferred. With estimation off, every partition is active.
            if (routingIndexService.isEstimationEnabled() && (numActive++ >= routingIndexService.getDefaultActiveEstimationPhysicalPartitions())) {
                extendLogicalPartition(logicalPartition, PhysicalPartitionIndexingMode.getDeferred());
            } else {
                extendLogicalPartition(logicalPartition, PhysicalPartitionIndexingMode.getActive());
            }
        }
        addLogicalToIndex(parentIndex, logicalPartition);
        return logicalPartition;
    }

    private void addLogicalToIndex(SearchIndex parentIndex, LogicalPartition pLogicalPartition) throws RoutingRepositoryException {
        parentIndex.prepareInstanceForWrite();
        parentIndex.getLogicalPartitions().add(pLogicalPartition);
        updateSearchIndex(parentIndex);
    }

    /**
     * Extends a LogicalPartition by a new active PhysicalPartition, storing the new object in the repository
     *
     * @param logicalPartition The PhysicalPartition's parent
     * @return The created PhysicalPartition
     */
    public PhysicalPartition extendLogicalPartition(LogicalPartition logicalPartition) throws RoutingRepositoryException {
        return extendLogicalPartition(logicalPartition, PhysicalPartitionIndexingMode.getActive());
    }

    PhysicalPartition extendLogicalPartition(LogicalPartition logicalPartition, PhysicalPartitionIndexingMode mode) throws RoutingRepositoryException {
        PhysicalPartition newPhysicalPart;

        try {
            logicalPartition.prepareInstanceForWrite();
            newPhysicalPart = createPhysicalPartition();
            newPhysicalPart.setContentGuid("00000000-0000-0000-0000-000000000000");
            newPhysicalPart.setParentIndex(logicalPartition.getParentIndex());
            newPhysicalPart.setParentLogicalPartition(logicalPartition);
            newPhysicalPart.setIdeamap(getConfiguration().getCleanPhysicalPartitionPath());
            // Like logical partitions, a new physical partition is its own shared id.
            newPhysicalPart.setSharedId(newPhysicalPart.getId());
            newPhysicalPart.setIndexingMode(mode);
            // The work directory is the deferred root plus the partition id. For example, root
            // /data/deferred and id pp1 give /data/deferred/pp1.
            newPhysicalPart.setDeferredWorkPath(getConfiguration().getDeferredWorkRoot().getAbsolutePath() + '/' + newPhysicalPart.getId());
            newPhysicalPart.setBackupIdeamap(getConfiguration().getCleanPhysicalPartitionPath());
            newPhysicalPart.setBackupTime(new Timestamp(System.currentTimeMillis()));
            // The partition is stored before the logical partition's list references it.
            updatePhysicalPartition(newPhysicalPart);
            logicalPartition.getPhysicalPartitions().add(newPhysicalPart);
            updateLogicalPartition(logicalPartition);
        } catch (RoutingConfigException e) {
            throw new RoutingRepositoryException(e);
        }
        return newPhysicalPart;
    }

    void updatePhysicalPartitionBackupStartTime(PhysicalPartition pPhysicalPartition) throws RoutingRepositoryException {
        pPhysicalPartition.prepareInstanceForWrite();
        pPhysicalPartition.setBackupStartTime(new Timestamp(System.currentTimeMillis()));
        updatePhysicalPartition(pPhysicalPartition);
    }

    /**
     * Adds element to map unless map is null
     */

    private void addToMap(Map pMap, Object pOriginal, Object pCopy) {
        if (pMap != null) {
            pMap.put(pOriginal, pCopy);
        }
    }

    /**
     * Stops all SearchEngines handling the given PhysicalPartition
     *
     * @param env               the environment
     * @param physicalPartition the partition
     */
    void stopEnginesForPartitionInEnv(SearchEnvironment env, PhysicalPartition physicalPartition) {
        // Stop all engines for this partition
        for (SearchEngine engine : getSearchEnginesForPhysicalPartitionInEnv(physicalPartition, env)) {
            // A failed stop is logged and the remaining engines are still stopped.
            try {
                searchEngineService.stop(engine);
            } catch (SearchEngineException e) {
                logWarning("Unable to stop engine in environment " + env.getId() + ":" + env.getEnvName(), e);
            }
        }
    }

    // This only records the stopping state in the repository; the engine itself is not contacted.
    void setEngineStopping(SearchEngine pEngine) throws RoutingRepositoryException {
        pEngine.prepareInstanceForWrite();
        pEngine.setServerState(SearchEngineServerState.getStopping());
        updateSearchEngine(pEngine);
    }

    void removeEnginesForPartitionInEnv(SearchEnvironment env, PhysicalPartition physicalPartition) {
        removeSearchEngines(getSearchEnginesForPhysicalPartitionInEnv(physicalPartition, env));
    }

    @Override
    protected Servlet createAdminServlet() {
        return new RoutingSystemServiceAdminServlet(this, getNucleus());
    }

}

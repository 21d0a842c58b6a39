package atg.search.routing;
import atg.core.util.LocalHostTest;
import atg.nucleus.PostStartupAction;
import atg.nucleus.annotation.Service;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.DeploymentHistoryHome;
import atg.repository.search.routing.beans.IndexingActivitySummaryHome;
import atg.repository.search.routing.beans.IndexingCommandCountHome;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionHome;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionHome;
import atg.repository.search.routing.beans.RoutingHomes;
import atg.repository.search.routing.beans.RoutingInstance;
import atg.repository.search.routing.beans.RoutingInstanceHome;
import atg.repository.search.routing.beans.SearchEngineHome;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHome;
import atg.repository.search.routing.beans.SearchEnvironmentHostHome;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchIndexHome;
import atg.repository.search.routing.beans.SearchMachine;
import atg.repository.search.routing.beans.SearchMachineHome;
import atg.repository.search.routing.beans.SwapcheckHome;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.search.Document;
import atg.search.routing.rmi.MachineInfo;
import atg.service.lockmanager.ClientLockManager;
import atg.service.scheduler.SchedulableService;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Entry point for a sub-system of the Search Routing environment.
 */
@Service(requiredProperties={
  "indexingServer",
  "indexDeploymentService",
  "searchEngineService",
  "routingSearchService",
  "routingIndexService",
  "routingIndexingEventService",
  "launchingService",
  "lockManager",
  "transactionManager",
  "physicalPartitionManager"
})
public class RoutingSystemService
  extends SchedulableService
  implements PostStartupAction
{
  // These four, with the lock manager, are listed as required properties in the @Service
  // annotation.
  private IndexDeploymentService indexDeploymentService;
  private SearchEngineService    searchEngineService;
  private RoutingSearchService   routingSearchService;
  private RoutingIndexService    routingIndexService;
  
  /** Client lock manager component. */
  private ClientLockManager lockManager;

  private String defaultLaunchServiceProtocol;
  private String defaultLaunchServiceName;
  
  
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
}

package atg.search.routing;
import atg.nucleus.PostStartupAction;
import atg.nucleus.annotation.Service;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.RoutingHomes;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.multisite.SiteIndexInfoService;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.scheduler.SchedulableService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Creates, looks up and deletes routing repository entries: environments, logical and physical
 * partitions, host reservations and engine ports.
 */
@Service(requiredProperties = {"indexingServer", "indexDeploymentService", "searchEngineService",
        "routingSearchService", "routingIndexService", "routingIndexingEventService", "launchingService", "lockManager",
        "transactionManager", "physicalPartitionManager"  })
public class RoutingSystemService
  extends SchedulableService
  implements PostStartupAction

{
  private SearchEngineService searchEngineService;
  private ClientLockManager lockManager;
  // Not among the required properties, yet getSearchEnvironmentTargets dereferences it for every
  // environment that has a current index.
  private SiteIndexInfoService mSiteIndexInfoService;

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
      // check applied to ideamap and storage.
      if (!("none".equals(ideamap1)) && (ideamap1 != null)) {
        deletePhysicalPartitionFile(ideamap1);
      }
      if (!("none".equals(backupStg)) && (backupStg != null)) {
        deletePhysicalPartitionFile(backupStg);
      }
      if (!("none".equals(backupIdeamapOld)) && (backupIdeamapOld != null)) {
        deletePhysicalPartitionFile(backupIdeamapOld);
      }
      if (!("none".equals(backupStorageOld)) && (backupStorageOld != null)) {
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
    partArray = (PhysicalPartition[])(PhysicalPartition[])physicalParts.toArray(partArray);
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



}

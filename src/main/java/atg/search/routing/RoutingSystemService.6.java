package atg.search.routing;
import atg.nucleus.PostStartupAction;
import atg.nucleus.annotation.Service;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;
import atg.repository.search.routing.beans.Swapcheck;
import atg.service.scheduler.SchedulableService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;

/**
* This class interfaces to the repository and resources to the rest of
* the search system.  This class is the main interface to the
* search.routing package for both the launcher and the monitor components,
*/
@Service(requiredProperties={"indexingServer","indexDeploymentService","searchEngineService","routingSearchService", "routingIndexService", "routingIndexingEventService", "launchingService", "lockManager", "transactionManager", "physicalPartitionManager"})
public class RoutingSystemService extends SchedulableService implements
					 PostStartupAction {
  
  // Guarded by this object's monitor. Only the synchronized methods below touch it.
  private List mSystemMessages = new ArrayList();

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
      return (List<SearchEnvironmentHost>) ((Collection) getRepositorySearchEnvironmentHostHome().findAll());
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
      SearchEngine se = getRepositorySearchEngineHome().findByPrimaryKey(pPrimaryKey);
      return se;
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  /**
   * returns all search engines for this search system.
   */
  List<SearchEngine> getSearchEngines() throws RoutingRepositoryException  {
    try {
      return (List<SearchEngine>) ((Collection) getRepositorySearchEngineHome().findAll());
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
      stopSearchEngines((List<SearchEngine>) ((Collection) getRepositorySearchEngineHome().findAll()));
    } catch (FinderException fe) {
      throw new RoutingRepositoryException(fe);
    }
  }

  public void startAll() throws RoutingRepositoryException {
    try {
      startSearchEngines((List<SearchEngine>) ((Collection) getRepositorySearchEngineHome().findAll()));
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
}

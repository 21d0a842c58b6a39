package atg.search.routing;

import atg.core.io.FileUtils;
import atg.core.util.LocalHostTest;
import atg.nucleus.PostStartupAction;
import atg.nucleus.annotation.Service;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.IndexingActivitySummary;
import atg.repository.search.routing.beans.IndexingCommandCount;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.command.indexing.GeneratePhysicalPartitionGUID;
import atg.search.routing.rmi.LaunchService;
import atg.search.routing.rmi.MachineInfo;
import atg.service.scheduler.SchedulableService;

import java.io.File;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.FinderException;

/**
 * Routing-repository operations for search indexes, partitions, machines, environment hosts and
 * engines. The annotation lists the properties this component needs set before it is used.
 */
@Service(requiredProperties = {"indexingServer", "indexDeploymentService", "searchEngineService",
                               "routingSearchService", "routingIndexService",
                               "routingIndexingEventService",
                               "launchingService", "lockManager",
                               "transactionManager", "physicalPartitionManager"})
public class RoutingSystemService extends SchedulableService implements PostStartupAction {

	private SearchEngineLaunchingService mLaunchingService;
	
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
            SearchEnvironmentHost searchEnvironmentHost = getRepositorySearchEnvironmentHostHome().create();
            return searchEnvironmentHost;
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
            	
            	Properties props = (Properties) machineInfo.getSystemProperties();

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
            SearchEnvironmentHost searchEnvironmentHost = getRepositorySearchEnvironmentHostHome().findByPrimaryKey(pPrimaryKey);
            return searchEnvironmentHost;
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
    		return (SearchEnvironmentHost) getRepositorySearchEnvironmentHostHome().findByHostnameAndEnv(hostname, parentEnv);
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
            List<SearchEnvironmentHost> hosts = (List<SearchEnvironmentHost>) getRepositorySearchEnvironmentHostHome().findByHostname(hostname);
            return hosts;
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
}

package atg.search.routing;
import atg.nucleus.PostStartupAction;
import atg.nucleus.annotation.Service;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;
import atg.service.scheduler.SchedulableService;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Service(requiredProperties = {"indexingServer", "indexDeploymentService", "searchEngineService", "routingSearchService", "routingIndexService", "routingIndexingEventService", "launchingService", "lockManager", "transactionManager", "physicalPartitionManager"})
public class RoutingSystemService extends SchedulableService implements PostStartupAction {
	/** Service used to estimate logical partitions. */
	private RoutingIndexService routingIndexService;

	/** Service used to check whether engines are visible on their machines. */
	private SearchEngineLaunchingService mLaunchingService;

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
		newLp.setName(oldLp.getName());
		newLp.setSharedId(oldLp.getSharedId());
		newLp.setContentLabel(oldLp.getContentLabel());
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
	private final Set<String> mIgnoredEngineIds = new HashSet<String>();
	
	/**
	 * Holds the Ids of any failed engines that need to be restarted.
	 */
	private final Set<String> mFailedEngineIds = new HashSet<String>();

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
	private CaptureService mCaptureService;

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

} // RoutingSystemService

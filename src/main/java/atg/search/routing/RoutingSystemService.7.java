package atg.search.routing;
import atg.nucleus.PostStartupAction;
import atg.nucleus.annotation.Service;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.service.scheduler.SchedulableService;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.servlet.Servlet;

@Service(requiredProperties = {"indexingServer", "indexDeploymentService", "searchEngineService", "routingSearchService",
        "routingIndexService", "routingIndexingEventService", "launchingService", "lockManager", "transactionManager",
        "physicalPartitionManager"})
public class RoutingSystemService extends SchedulableService implements PostStartupAction {

    private SearchEngineService searchEngineService;

    private RoutingIndexService routingIndexService;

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
        RoutingSystemServiceAdminServlet adminServlet = new RoutingSystemServiceAdminServlet(this, getNucleus());
        return adminServlet;
    }

}

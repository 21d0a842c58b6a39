/*
 * Builds two process-wide sets of home objects for the routing data model, one from _ReposImpl
 * classes and one from _BeanImpl classes, and exposes each home through a getter. initialize
 * builds each set the first time it finds the matching static field null: it constructs a
 * RoutingHomes, fills all fourteen home fields, passes each home to registerHome under a path
 * below the set's root name, then passes that root name to register. After both sets exist,
 * initialize calls initialize on nine other types on every call. Getters return null on any
 * instance that initialize did not fill.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.datamodel.Homes;

/**
 * Extends Homes, whose registerHome and register methods receive every home and root name built
 * here; an instance made with the default constructor has all fourteen home fields null.
 */
public class
RoutingHomes extends Homes
{

/**
 * Repository-backed set; stays null until the first initialize, and once it is non-null later
 * calls skip rebuilding it.
 */
static RoutingHomes reposImpl = null;
/**
 * Bean-backed set, built the same way as reposImpl but guarded by its own null check.
 */
static RoutingHomes beanImpl = null;

/**
 * Can be called more than once: each set is built at most once, while the nine trailing initialize
 * calls repeat on every call. DataModelException is not caught here and passes to the caller.
 */
public static
void
initialize () throws DataModelException
{
  if (reposImpl == null)
  {
    reposImpl = new RoutingHomes ();
    // Each home is stored in its field before it is registered, so the getters return the same
    // object that was registered. Its name is the root 'RoutingHomes/repository', then '/', then
    // the home interface's name, e.g. 'RoutingHomes/repository/SwapcheckHome'.
    reposImpl.mSwapcheckHome =
      new _SwapcheckHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/SwapcheckHome",
                            reposImpl.mSwapcheckHome);
    reposImpl.mSearchEngineHome =
      new _SearchEngineHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/SearchEngineHome",
                            reposImpl.mSearchEngineHome);
    reposImpl.mSearchMachineHome =
      new _SearchMachineHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/SearchMachineHome",
                            reposImpl.mSearchMachineHome);
    reposImpl.mSearchEnvironmentHostHome =
      new _SearchEnvironmentHostHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/SearchEnvironmentHostHome",
                            reposImpl.mSearchEnvironmentHostHome);
    reposImpl.mSearchEnvironmentHome =
      new _SearchEnvironmentHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/SearchEnvironmentHome",
                            reposImpl.mSearchEnvironmentHome);
    reposImpl.mPhysicalPartitionHome =
      new _PhysicalPartitionHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/PhysicalPartitionHome",
                            reposImpl.mPhysicalPartitionHome);
    reposImpl.mSearchIndexHome =
      new _SearchIndexHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/SearchIndexHome",
                            reposImpl.mSearchIndexHome);
    reposImpl.mLogicalPartitionHome =
      new _LogicalPartitionHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/LogicalPartitionHome",
                            reposImpl.mLogicalPartitionHome);
    reposImpl.mIndexingActivitySummaryHome =
      new _IndexingActivitySummaryHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/IndexingActivitySummaryHome",
                            reposImpl.mIndexingActivitySummaryHome);
    reposImpl.mIndexingCommandCountHome =
      new _IndexingCommandCountHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/IndexingCommandCountHome",
                            reposImpl.mIndexingCommandCountHome);
    reposImpl.mDeploymentHistoryHome =
      new _DeploymentHistoryHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/DeploymentHistoryHome",
                            reposImpl.mDeploymentHistoryHome);
    reposImpl.mContentLabelHome =
      new _ContentLabelHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/ContentLabelHome",
                            reposImpl.mContentLabelHome);
    reposImpl.mTargetTypeHome =
      new _TargetTypeHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/TargetTypeHome",
                            reposImpl.mTargetTypeHome);
    reposImpl.mRoutingInstanceHome =
      new _RoutingInstanceHome_ReposImpl ();
    reposImpl.registerHome ("RoutingHomes/repository/RoutingInstanceHome",
                            reposImpl.mRoutingInstanceHome);
    // The root name is registered last, after all fourteen homes have been created and registered.
    reposImpl.register ("RoutingHomes/repository");
  }

  if (beanImpl == null)
  {
    beanImpl = new RoutingHomes ();
    // Mirrors the repository block with _BeanImpl classes and the 'RoutingHomes/bean' root, in the
    // same fourteen-home order; e.g. SearchIndexHome is registered as
    // 'RoutingHomes/bean/SearchIndexHome'.
    beanImpl.mSwapcheckHome =
      new _SwapcheckHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/SwapcheckHome",
                           beanImpl.mSwapcheckHome);
    beanImpl.mSearchEngineHome =
      new _SearchEngineHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/SearchEngineHome",
                           beanImpl.mSearchEngineHome);
    beanImpl.mSearchMachineHome =
      new _SearchMachineHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/SearchMachineHome",
                           beanImpl.mSearchMachineHome);
    beanImpl.mSearchEnvironmentHostHome =
      new _SearchEnvironmentHostHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/SearchEnvironmentHostHome",
                           beanImpl.mSearchEnvironmentHostHome);
    beanImpl.mSearchEnvironmentHome =
      new _SearchEnvironmentHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/SearchEnvironmentHome",
                           beanImpl.mSearchEnvironmentHome);
    beanImpl.mPhysicalPartitionHome =
      new _PhysicalPartitionHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/PhysicalPartitionHome",
                           beanImpl.mPhysicalPartitionHome);
    beanImpl.mSearchIndexHome =
      new _SearchIndexHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/SearchIndexHome",
                           beanImpl.mSearchIndexHome);
    beanImpl.mLogicalPartitionHome =
      new _LogicalPartitionHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/LogicalPartitionHome",
                           beanImpl.mLogicalPartitionHome);
    beanImpl.mIndexingActivitySummaryHome =
      new _IndexingActivitySummaryHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/IndexingActivitySummaryHome",
                           beanImpl.mIndexingActivitySummaryHome);
    beanImpl.mIndexingCommandCountHome =
      new _IndexingCommandCountHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/IndexingCommandCountHome",
                           beanImpl.mIndexingCommandCountHome);
    beanImpl.mDeploymentHistoryHome =
      new _DeploymentHistoryHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/DeploymentHistoryHome",
                           beanImpl.mDeploymentHistoryHome);
    beanImpl.mContentLabelHome =
      new _ContentLabelHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/ContentLabelHome",
                           beanImpl.mContentLabelHome);
    beanImpl.mTargetTypeHome =
      new _TargetTypeHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/TargetTypeHome",
                           beanImpl.mTargetTypeHome);
    beanImpl.mRoutingInstanceHome =
      new _RoutingInstanceHome_BeanImpl ();
    beanImpl.registerHome ("RoutingHomes/bean/RoutingInstanceHome",
                           beanImpl.mRoutingInstanceHome);
    // As in the repository block, the bean root is registered only after its fourteen homes.
    beanImpl.register ("RoutingHomes/bean");
  }

  // These nine calls sit outside both null checks, so they run on every initialize call, each time
  // after both sets have been built or found already built.
  atg.repository.search.routing.beans.SwapcheckStagingState.initialize ();
  atg.repository.search.routing.beans.SearchEngineServerState.initialize ();
  atg.repository.search.routing.beans.SearchEnvironmentDeployType.initialize ();
  atg.repository.search.routing.beans.SearchEnvironmentEnvType.initialize ();
  atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType.initialize ();
  atg.repository.search.routing.beans.PhysicalPartitionIndexingMode.initialize ();
  atg.repository.search.routing.beans.LogicalPartitionIndexingState.initialize ();
  atg.repository.search.routing.beans.LogicalPartitionPartitionMode.initialize ();
  atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus.initialize ();
}

/**
 * Home fields for both sets; only initialize assigns them, and only on reposImpl and beanImpl, so
 * each set holds its own implementation object for each home type.
 */
SwapcheckHome mSwapcheckHome;
SearchEngineHome mSearchEngineHome;
SearchMachineHome mSearchMachineHome;
SearchEnvironmentHostHome mSearchEnvironmentHostHome;
SearchEnvironmentHome mSearchEnvironmentHome;
PhysicalPartitionHome mPhysicalPartitionHome;
SearchIndexHome mSearchIndexHome;
LogicalPartitionHome mLogicalPartitionHome;
IndexingActivitySummaryHome mIndexingActivitySummaryHome;
IndexingCommandCountHome mIndexingCommandCountHome;
DeploymentHistoryHome mDeploymentHistoryHome;
ContentLabelHome mContentLabelHome;
TargetTypeHome mTargetTypeHome;
RoutingInstanceHome mRoutingInstanceHome;

/**
 * Returns the stored field without building anything; on an instance that initialize did not fill,
 * the result is null.
 */
public
SwapcheckHome
getSwapcheckHome ()
{
  return (mSwapcheckHome);
}

public
SearchEngineHome
getSearchEngineHome ()
{
  return (mSearchEngineHome);
}

public
SearchMachineHome
getSearchMachineHome ()
{
  return (mSearchMachineHome);
}

public
SearchEnvironmentHostHome
getSearchEnvironmentHostHome ()
{
  return (mSearchEnvironmentHostHome);
}

public
SearchEnvironmentHome
getSearchEnvironmentHome ()
{
  return (mSearchEnvironmentHome);
}

public
PhysicalPartitionHome
getPhysicalPartitionHome ()
{
  return (mPhysicalPartitionHome);
}

public
SearchIndexHome
getSearchIndexHome ()
{
  return (mSearchIndexHome);
}

public
LogicalPartitionHome
getLogicalPartitionHome ()
{
  return (mLogicalPartitionHome);
}

public
IndexingActivitySummaryHome
getIndexingActivitySummaryHome ()
{
  return (mIndexingActivitySummaryHome);
}

public
IndexingCommandCountHome
getIndexingCommandCountHome ()
{
  return (mIndexingCommandCountHome);
}

public
DeploymentHistoryHome
getDeploymentHistoryHome ()
{
  return (mDeploymentHistoryHome);
}

public
ContentLabelHome
getContentLabelHome ()
{
  return (mContentLabelHome);
}

public
TargetTypeHome
getTargetTypeHome ()
{
  return (mTargetTypeHome);
}

/**
 * Like every getter here, reads the instance's own field, so reposImpl and beanImpl return
 * different RoutingInstanceHome objects.
 */
public
RoutingInstanceHome
getRoutingInstanceHome ()
{
  return (mRoutingInstanceHome);
}

}

package atg.search.routing;

import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;

import java.sql.Timestamp;

/**
 * Makes search environments for tests through RoutingSystemService's own public calls, in the
 * program that TestNucleus starts: an environment on the machine localhost, one host, an index
 * with the logical partitions asked for (one physical partition each), and one stand-in engine
 * per partition launched, loaded and started; and removes them again. An environment that is not
 * an indexing one serves its index as finished.
 */
public class TestEnvironments {

  /**
   * The program's RoutingSystemService.
   */
  public static RoutingSystemService routingSystemService() throws Exception {
    return (RoutingSystemService) TestNucleus.resolve("/atg/search/routing/RoutingSystemService");
  }

  /**
   * Creates the environment pName of the type pType with a new index of pLogicalPartitions
   * logical partitions, on a host on localhost, and starts one engine per partition. An
   * indexing environment gets its index by deployment; the others have it as their current
   * index when the host is made, which starts their engines.
   *
   * @throws IllegalStateException if an engine did not reach the started state
   */
  public static SearchEnvironment startedEnvironment(String pName, SearchEnvironmentEnvType pType,
                                                     int pLogicalPartitions) throws Exception {
    RoutingSystemService rss = routingSystemService();
    SearchEnvironment env = rss.createSearchEnvironment(pName, pType, SearchEnvironmentDeployType.getAutomatic(),
                                                        SearchEnvironmentRollbackPolicyType.getLenient());
    SearchIndex index = rss.createSearchIndex(pLogicalPartitions);
    if (pType == SearchEnvironmentEnvType.getIndexing()) {
      rss.createSearchEnvironmentHost("localhost", pLogicalPartitions, env, false);
      rss.deployIndexSynchronously(env, index);
    }
    else {
      // The index an environment serves is a finished one.
      index.prepareInstanceForWrite();
      index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
      rss.updateSearchIndex(index);
      env.prepareInstanceForWrite();
      env.setCurrentIndex(index);
      rss.updateSearchEnvironment(env);
      rss.createSearchEnvironmentHost("localhost", pLogicalPartitions, env);
    }
    for (SearchEngine engine : rss.getSearchEnginesForEnvironment(env)) {
      if (engine.getServerState() != SearchEngineServerState.getInitialized())
        throw new IllegalStateException("Engine " + engine.getId() + " of " + pName + " is " + engine.getServerState());
    }
    return env;
  }

  /**
   * Deletes the environment, which stops and removes its engines and their files, then its
   * current index.
   */
  public static void remove(SearchEnvironment pEnv) throws Exception {
    RoutingSystemService rss = routingSystemService();
    SearchIndex index = pEnv.getCurrentIndex();
    rss.deleteSearchEnvironment(pEnv);
    if (index != null && rss.getSearchEnvironmentsUsingIndex(index).isEmpty())
      rss.deleteSearchIndex(index);
  }
}

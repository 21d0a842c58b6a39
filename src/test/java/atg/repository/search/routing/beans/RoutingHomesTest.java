/*
 * Runs every repository home's finders against items written in one test: an environment, a
 * finished index with one logical and one physical partition, a machine, a host, an engine and two
 * deployment histories. Each finder's result is compared with the item written, counted, or
 * checked by identity for state constants. Order matters throughout: an item is written before
 * another refers to it, and a parent's child list is written again after the child is added. At
 * the end the engine, host and machine are removed, the referring items first.
 */
package atg.repository.search.routing.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.search.routing.RoutingSystemService;
import atg.search.routing.TestNucleus;

import java.sql.Timestamp;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The routing repository as RoutingSystemService uses it: the homes' create, finders (each with
 * its RQL), update, references between items and the state classes.
 */
public class RoutingHomesTest {

  private static RoutingHomes sHomes;

  /**
   * TestNucleus.get starts the program once for the class, so the homes fetched here exist before
   * the test uses them.
   */
  @BeforeClass
  public static void startProgram() throws Exception {
    TestNucleus.get();
    sHomes = RoutingSystemService.getRepositoryHomes();
  }

  @Test
  public void findersSelectTheItemsTheirQueriesName() throws Exception {
    SearchEnvironment env = sHomes.getSearchEnvironmentHome().create();
    env.setEnvName("homesTestProd");
    env.setEnvType(SearchEnvironmentEnvType.getProduction());
    env.writeInstance();
    assertEquals(env, sHomes.getSearchEnvironmentHome().findByName("homesTestProd"));
    assertTrue(sHomes.getSearchEnvironmentHome().findByType(SearchEnvironmentEnvType.getProduction()).contains(env));
    assertTrue(!sHomes.getSearchEnvironmentHome().findByType(SearchEnvironmentEnvType.getStaging()).contains(env));
    // The type read back is the very object getProduction returns, so states can be compared by
    // identity as well as by equals.
    assertSame(SearchEnvironmentEnvType.getProduction(), sHomes.getSearchEnvironmentHome().findByName("homesTestProd").getEnvType());

    SearchIndex index = sHomes.getSearchIndexHome().create();
    // An environment's current index is a finished one.
    index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
    index.writeInstance();
    LogicalPartition lp = sHomes.getLogicalPartitionHome().create();
    lp.setName("lp0");
    lp.setParentIndex(index);
    lp.setContentLabel("homesTestLabel");
    lp.writeInstance();
    // Both sides of the link are kept: the partition names its parent index, and the index's list
    // gets the partition and is written again. The same is done for the physical partition in its
    // logical partition below.
    index.getLogicalPartitions().add(lp);
    index.writeInstance();
    env.setCurrentIndex(index);
    env.setTargetName("homesTestTarget");
    env.writeInstance();
    PhysicalPartition pp = sHomes.getPhysicalPartitionHome().create();
    pp.setParentIndex(index);
    pp.setParentLogicalPartition(lp);
    pp.setContentGuid("homesTestGuid");
    pp.setIdeamap("homesTestIdeamap");
    pp.writeInstance();
    lp.getPhysicalPartitions().add(pp);
    lp.writeInstance();

    assertEquals(lp, sHomes.getLogicalPartitionHome().findByName(index, "lp0"));
    assertEquals(1, sHomes.getLogicalPartitionHome().findByParentIndex(index.getId()).size());
    assertEquals(lp, sHomes.getLogicalPartitionHome().findByPhysicalPartition(pp));
    assertEquals(pp, sHomes.getPhysicalPartitionHome().findByContentId("homesTestGuid", index.getId()));
    assertEquals(1, sHomes.getPhysicalPartitionHome().findByIdeamap("homesTestIdeamap").size());
    // The label belongs to the logical partition and the target name to the environment, so this
    // match goes through the current index set above.
    assertEquals(env, sHomes.getSearchEnvironmentHome().findByContentLabelAndTargetType("homesTestLabel", "homesTestTarget"));

    SearchMachine machine = sHomes.getSearchMachineHome().create();
    machine.setHostname("HomesTest.Example");
    machine.writeInstance();
    // The hostname was written as "HomesTest.Example" and is found in lower case; the host lookup
    // below uses a third spelling, so hostname matching ignores case.
    assertEquals(machine, sHomes.getSearchMachineHome().findByHostname("homestest.example"));
    SearchEnvironmentHost host = sHomes.getSearchEnvironmentHostHome().create();
    host.setSearchMachine(machine);
    host.setParentEnv(env);
    host.writeInstance();
    // Only the host's parent reference was written, yet the environment's host collection already
    // holds it.
    assertTrue(env.getHosts().contains(host));
    assertEquals(host, sHomes.getSearchEnvironmentHostHome().findByHostnameAndEnv("HOMESTEST.example", env));
    SearchEngine engine = sHomes.getSearchEngineHome().create();
    engine.setSearchEnvironmentHost(host);
    engine.setPort(6070);
    engine.setPhysicalPartition(pp);
    engine.setServerState(SearchEngineServerState.getStopped());
    engine.writeInstance();
    assertEquals(1, sHomes.getSearchEngineHome().findByEnvironment(env).size());
    assertEquals(1, sHomes.getSearchEngineHome().findByMachine(machine).size());
    assertEquals(1, sHomes.getSearchEngineHome().findByPartition(pp).size());
    // The port finder matches host name and port together: 6070 finds the engine, 6071 finds
    // nothing.
    assertEquals(1, sHomes.getSearchEngineHome().findByPort("homestest.example", 6070).size());
    assertEquals(0, sHomes.getSearchEngineHome().findByPort("homestest.example", 6071).size());
    assertSame(SearchEngineServerState.getStopped(),
               sHomes.getSearchEngineHome().findByPrimaryKey(engine.getId()).getServerState());

    DeploymentHistory first = sHomes.getDeploymentHistoryHome().create();
    first.setEnvironment(env);
    first.setNewIndex(index);
    // First starts ten seconds after now and second starts at now. findByEnv returns second first,
    // so its list is ordered by start time, earliest first.
    first.setTimeStarted(new Timestamp(System.currentTimeMillis() + 10000));
    first.writeInstance();
    DeploymentHistory second = sHomes.getDeploymentHistoryHome().create();
    second.setEnvironment(env);
    second.setTimeStarted(new Timestamp(System.currentTimeMillis()));
    second.writeInstance();
    List byEnv = (List) sHomes.getDeploymentHistoryHome().findByEnv(env);
    assertEquals(2, byEnv.size());
    assertEquals(second, byEnv.get(0));
    // Only the first history has a new index, so the count is one.
    assertEquals(1, sHomes.getDeploymentHistoryHome().findByNewIndex(index).size());

    // The machine names no real host: take it away again, so no other job tries to reach it.
    engine.remove();
    // The host goes after the engine that refers to it and before the machine it refers to.
    host.remove();
    machine.remove();
  }
}

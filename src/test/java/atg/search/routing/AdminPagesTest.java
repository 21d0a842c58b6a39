/*
 * Fetches RoutingSystemService's admin pages over HTTP from the test program and checks both their
 * HTML and the service state behind each action. A class rule builds one started staging
 * environment before the tests and removes it after them; most tests read that environment. Tests
 * that need extra environments make them through the service and delete them in finally blocks or
 * at the end. page builds the Nucleus admin URL from the admin port, the component path and the
 * query, and asserts status 200. order turns a listing back into names, so a sort order can be
 * compared as one string.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The RoutingSystemService admin page, fetched over HTTP from the program that TestNucleus
 * starts: the environments and their hosts, engines, machines, index and partitions; the sorting
 * of the environments; reserving hosts; unreachable engines; cancelling indexing and deleting.
 */
public class AdminPagesTest {

  /**
   * The component path, placed after "/nucleus" in every admin URL.
   */
  private static final String RSS = "/atg/search/routing/RoutingSystemService";

  /**
   * A started staging environment with one engine, made before the tests of a class and removed
   * after them.
   */
  public static class StartedEnvironment extends ExternalResource {
    /**
     * The name is fixed when the rule is made. The environment stays null until before runs, so
     * get returns null outside the tests.
     */
    private final String mName;
    private SearchEnvironment mEnv;

    public StartedEnvironment(String pName) {
      mName = pName;
    }

    public SearchEnvironment get() {
      return mEnv;
    }

    /**
     * The rule runs this ahead of the class's first test, so each test finds the environment
     * already started.
     */
    protected void before() throws Throwable {
      mEnv = TestEnvironments.startedEnvironment(mName, SearchEnvironmentEnvType.getStaging(), 1);
    }

    /**
     * ExternalResource.after cannot throw checked exceptions, so a failed removal is wrapped in an
     * unchecked one and still fails the run.
     */
    protected void after() {
      try {
        TestEnvironments.remove(mEnv);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * As a static class rule, one environment is shared by all tests of the class instead of being
   * rebuilt per test.
   */
  @ClassRule
  public static final StartedEnvironment ENV = new StartedEnvironment("adminPages");

  /**
   * Fetches the admin page of a component with the query string pQuery (or none).
   */
  public static String page(String pComponent, String pQuery) throws Exception {
    // Spaces are the only characters escaped, as %20. & and = pass unchanged and keep separating
    // parameters, so "action=Reserve for&hostId=7" becomes "action=Reserve%20for&hostId=7".
    URL url = new URL("http://localhost:" + TestNucleus.getAdminPort() + "/nucleus" + pComponent
                      + (pQuery == null ? "" : "?" + pQuery.replace(" ", "%20")));
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    // Any status other than 200 fails here, with the URL as the message.
    assertEquals(url.toString(), 200, connection.getResponseCode());
    InputStream in = connection.getInputStream();
    try {
      // The whole body is read at once and decoded as UTF-8; the stream is closed in the finally
      // block, even when reading fails.
      return new String(in.readAllBytes(), "UTF-8");
    }
    finally {
      in.close();
    }
  }

  private static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  @Test
  public void showsAnEnvironmentWithItsHostsEnginesMachineIndexAndPartitions() throws Exception {
    // The shared environment has one engine, so the first engine in the list is that engine.
    SearchEngine engine = rss().getSearchEnginesForEnvironment(ENV.get()).get(0);
    SearchEnvironmentHost host = engine.getSearchEnvironmentHost();
    LogicalPartition lp = (LogicalPartition) ENV.get().getCurrentIndex().getLogicalPartitions().get(0);
    PhysicalPartition pp = engine.getPhysicalPartition();

    String all = page(RSS, null);
    // The listing links each environment by its id in the query and ends the link with its name,
    // as in "envId=…'>adminPages</a>".
    assertTrue(all, all.contains("envId=" + ENV.get().getId() + "'>adminPages</a>"));
    assertTrue(all, all.contains("Capture Diagnostics"));

    String env = page(RSS, "envId=" + ENV.get().getId());
    assertTrue(env, env.contains("<h1>Search Environment adminPages </h1>"));
    assertTrue(env, env.contains("<td>" + engine.getPort() + "</td>"));
    assertTrue(env, env.contains("<td>initialized</td>"));
    // The environment page offers its logical partition for queries through a form field that
    // carries the partition's id.
    assertTrue(env, env.contains("name='queryPartition' value='" + lp.getId() + "'"));

    String hostPage = page(RSS, "hostId=" + host.getId());
    assertTrue(hostPage, hostPage.contains("Search Engines for Search Environment Host " + host.getId()));
    String machine = page(RSS, "machineId=" + host.getSearchMachine().getId());
    assertTrue(machine, machine.contains("<td>localhost</td>"));
    String index = page(RSS, "indexId=" + ENV.get().getCurrentIndex().getId());
    assertTrue(index, index.contains("Logical Partitions for Search Index " + ENV.get().getCurrentIndex().getId()));
    String lpPage = page(RSS, "lpId=" + lp.getId());
    assertTrue(lpPage, lpPage.contains("Physical Partitions in Logical Partition " + lp.getId()));
    String history = page(RSS, "lpIdHistory=" + lp.getId());
    assertTrue(history, history.contains("Predecessors of Logical Partition " + lp.getId()));
    String ppPage = page(RSS, "ppId=" + pp.getId());
    assertTrue(ppPage, ppPage.contains("<h1>Physical Partition " + pp.getId() + "</h1>"));
  }

  @Test
  public void reservesAndUnreservesAHostForALogicalPartition() throws Exception {
    SearchEnvironmentHost host = (SearchEnvironmentHost) ENV.get().getHosts().iterator().next();
    LogicalPartition lp = (LogicalPartition) ENV.get().getCurrentIndex().getLogicalPartitions().get(0);
    // Reserve and unreserve share these parameters and differ only in the action value. The host
    // is named both as the target of the action and as the page to show.
    String action = "hostActionId=" + host.getId() + "&reservingLpId=" + lp.getId() + "&hostId=" + host.getId();

    String reserved = page(RSS, "action=Reserve for&" + action);
    assertTrue(reserved, reserved.contains("<b>" + lp.getName() + "</b>"));
    // Besides the page, the stored host is fetched again. The reservation is kept under the
    // partition's shared id, not its id.
    assertTrue(rss().getSearchEnvironmentHost(host.getId()).getReservedSharedLpIds().contains(lp.getSharedId()));

    String unreserved = page(RSS, "action=Unreserve for&" + action);
    assertFalse(unreserved, unreserved.contains("<b>" + lp.getName() + "</b>"));
    assertFalse(rss().getSearchEnvironmentHost(host.getId()).getReservedSharedLpIds().contains(lp.getSharedId()));
  }

  @Test
  public void listsTheEnginesThisInstanceIgnores() throws Exception {
    SearchEngine engine = rss().getSearchEnginesForEnvironment(ENV.get()).get(0);
    // The engine stays on the ignored list only inside the try block; finally takes it off, so
    // other tests still use it.
    rss().ignoreEngine(engine);
    try {
      String page = page(RSS, null);
      assertTrue(page, page.contains("Unreachable Engines"));
      // The unreachable engines table shows the engine id followed by the name of its environment.
      assertTrue(page, page.contains("<td>" + engine.getId() + "</td><td>adminPages</td>"));
    }
    finally {
      rss().removeEngineFromIgnoredList(engine.getId());
    }
  }

  @Test
  public void sortsTheEnvironmentsByNameTypeOrParentProject() throws Exception {
    // The project names m, z and a give each sort a different order. By name the order is A B C;
    // by project it is a, m, z, that is C A B; and by type the page puts indexing, then
    // production, then staging.
    SearchEnvironment a = environment("sortA", SearchEnvironmentEnvType.getStaging(), "m");
    SearchEnvironment b = environment("sortB", SearchEnvironmentEnvType.getProduction(), "z");
    SearchEnvironment c = environment("sortC", SearchEnvironmentEnvType.getIndexing(), "a");
    try {
      // order only sees environments whose link text starts with "sort", so the shared environment
      // does not disturb the comparison.
      assertEquals("sortA sortB sortC", order(page(RSS, "sortByEnvName=1")));
      assertEquals("sortC sortB sortA", order(page(RSS, "sortByEnvType=1")));
      assertEquals("sortC sortA sortB", order(page(RSS, "sortByParentProject=1")));
    }
    finally {
      rss().deleteSearchEnvironment(a);
      rss().deleteSearchEnvironment(b);
      rss().deleteSearchEnvironment(c);
    }
  }

  @Test
  public void cancelsTheIndexingOfAnEnvironmentThenDeletesIt() throws Exception {
    SearchEnvironment env = environment("adminCancel", SearchEnvironmentEnvType.getIndexing(), null);
    SearchIndex index = rss().createSearchIndex(1);
    // Each change follows the same steps, here and in the environment helper:
    // prepareInstanceForWrite, then the setter, then the service's update.
    env.prepareInstanceForWrite();
    env.setCurrentIndex(index);
    rss().updateSearchEnvironment(env);
    LogicalPartition lp = (LogicalPartition) index.getLogicalPartitions().get(0);
    lp.prepareInstanceForWrite();
    lp.setIndexingState(LogicalPartitionIndexingState.getIndexing());
    rss().updateLogicalPartition(lp);
    // The list offers a cancel link only while a partition of the environment is indexing, so
    // setting the indexing state is what makes it appear.
    assertTrue(page(RSS, null).contains("cancelEnvId=" + env.getId() + "'>cancel</a>"));

    // Following the link moves the partition to canceled, and the list then drops the link.
    page(RSS, "cancelEnvId=" + env.getId());
    assertEquals(LogicalPartitionIndexingState.getCanceled(), rss().getLogicalPartition(lp.getId()).getIndexingState());
    assertFalse(page(RSS, null).contains("cancelEnvId=" + env.getId() + "'>cancel</a>"));

    // The page returned by the delete no longer names the environment, and the service cannot find
    // it by name either.
    String deleted = page(RSS, "deleteEnvId=" + env.getId());
    assertFalse(deleted, deleted.contains("adminCancel"));
    assertNull(rss().getSearchEnvironmentByName("adminCancel"));
    // The index made for this test is deleted on its own, after the environment.
    rss().deleteSearchIndex(index);
  }

  /**
   * Every environment made here deploys automatically with the lenient rollback policy; pProject
   * may be null, as the cancel test passes.
   */
  private static SearchEnvironment environment(String pName, SearchEnvironmentEnvType pType, String pProject) throws Exception {
    SearchEnvironment env = rss().createSearchEnvironment(pName, pType, SearchEnvironmentDeployType.getAutomatic(),
                                                          SearchEnvironmentRollbackPolicyType.getLenient());
    env.prepareInstanceForWrite();
    env.setParentProjectName(pProject);
    rss().updateSearchEnvironment(env);
    return env;
  }

  /** The order in which the page lists the environments whose names start with "sort". */
  private static String order(String pPage) {
    // Each part after the first begins with the letter that follows "sort", so "…'>sortB</a>…"
    // gives B. Part 0 is the text before the first link and is skipped, and names must differ in
    // that one letter.
    String[] parts = pPage.split("'>sort");
    StringBuilder names = new StringBuilder();
    for (int i = 1; i < parts.length; i++)
      names.append(i > 1 ? " " : "").append("sort").append(parts[i].charAt(0));
    return names.toString();
  }
}

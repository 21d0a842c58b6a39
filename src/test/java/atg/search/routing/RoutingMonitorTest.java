/*
 * These tests exercise RoutingMonitor both with real traffic to the shared started environment
 * monitored and with synthetic responses fed through updateWithLastResponse. Activity is checked
 * on the SearchEngineService admin page, in the monitor's per-engine and per-environment
 * summaries, and in engine activity files read back with EngineActivityIterator. Tests that change
 * configuration (search logging, tracked request counts, the system message cap) restore the old
 * values in finally, and activity recorded under a test's own key is removed afterwards.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.core.io.FileUtils;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.search.routing.command.RequestResponsePair;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.utils.EngineActivityIterator;
import atg.search.routing.utils.RequestGroup;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Monitoring: RoutingMonitor's engine and environment activity fed by the engine calls and shown
 * on the SearchEngineService admin page, the engine activity files read back as requests, and
 * the rules the activity is kept by.
 */
public class RoutingMonitorTest {

  private static final String SES = "/atg/search/routing/SearchEngineService";

  /**
   * A class rule that starts one environment named monitored for every test here and hands it out
   * through get().
   */
  @ClassRule
  public static final AdminPagesTest.StartedEnvironment ENV = new AdminPagesTest.StartedEnvironment("monitored");

  private static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  private static RoutingMonitor monitor() throws Exception {
    return (RoutingMonitor) TestNucleus.resolve("/atg/search/routing/RoutingMonitor");
  }

  @Test
  public void searchEngineServicePageShowsTheActivityOfEnginesAndEnvironments() throws Exception {
    SearchEngine engine = rss().getSearchEnginesForEnvironment(ENV.get()).get(0);
    String byEngine = AdminPagesTest.page(SES, null);
    assertTrue(byEngine, byEngine.contains("Current Engine Activity"));
    assertTrue(byEngine, byEngine.contains("engineHistory=" + engine.getId()));
    String byEnv = AdminPagesTest.page(SES, "envActivity=1");
    assertTrue(byEnv, byEnv.contains("Current Environment Activity"));
    assertTrue(byEnv, byEnv.contains("monitored"));
    String engineHistory = AdminPagesTest.page(SES, "engineHistory=" + engine.getId());
    // The engine's history lists its startup activity, shown HTML-escaped on the page.
    assertTrue(engineHistory, engineHistory.contains("&lt;startup&gt;"));
    String envHistory = AdminPagesTest.page(SES, "envHistory=" + ENV.get().getId());
    assertTrue(envHistory, envHistory.contains("Search Environment 'monitored'"));

    // The page's Stop and Start actions count as engine commands, so after them the command count
    // is above zero.
    AdminPagesTest.page(SES, "action=Stop Engine&engineActionId=" + engine.getId());
    assertEquals(SearchEngineServerState.getStopped(), rss().getSearchEngine(engine.getId()).getServerState());
    AdminPagesTest.page(SES, "action=Start Engine&engineActionId=" + engine.getId());
    assertEquals(SearchEngineServerState.getInitialized(), rss().getSearchEngine(engine.getId()).getServerState());
    assertTrue(monitor().getCurrentSummary(engine.getId()).getGlobalCommandCount() > 0);

    // Reset clears both the per-engine and the per-environment summaries.
    AdminPagesTest.page(SES, "action=Reset");
    assertEquals(0, monitor().getCurrentSummary(engine.getId()).getGlobalCommandCount());
    assertEquals(0, monitor().getCurrentEnvironmentSummary(ENV.get().getId()).getGlobalCommandCount());
  }

  @Test
  public void searchesAreDumpedToActivityFilesThatReadBackAsRequests() throws Exception {
    Configuration configuration = rss().getConfiguration();
    File dir = configuration.getEngineActivityPath();
    // Cleared first so that the query below writes the only request group the iterator finds.
    rss().getSearchEngineService().clearSearchEngineActivity();
    // Search logging is on only around the single query and is switched off again in finally.
    configuration.setLoggingSearch(true);
    try {
      AdminPagesTest.page("/atg/search/routing/RoutingSystemService",
                          "envId=" + ENV.get().getId() + "&envName=monitored&query=tides&action=Perform Query");
    }
    finally {
      configuration.setLoggingSearch(false);
    }
    EngineActivityIterator searches = new EngineActivityIterator(dir.getPath(), false);
    assertTrue(searches.hasNext());
    RequestGroup group = searches.next();
    // A request file's name ends in _search_request.xml.
    assertTrue(group.getRequest(), group.getRequest().endsWith("_search_request.xml"));
    String xml = FileUtils.readFileString(new File(group.getRequest()), "UTF-8");
    assertTrue(xml, xml.contains("<question>tides</question>"));
    // the recorded request reads back with the environment it was sent to, as Run Requests sends it
    assertEquals("monitored", QueryRequest.valueOf(xml).getSearchTargetNames().getSearchEnvironmentName());
    // Only one group exists, because only one query was logged.
    assertFalse(searches.hasNext());
  }

  @Test
  public void keepsTheFirstRequestsAndTheMostRecentOnesAndCountsEachKind() throws Exception {
    Configuration configuration = rss().getConfiguration();
    int initial = configuration.getInitialRequestsToTrack();
    int recent = configuration.getRecentRequestsToTrack();
    // Track the first 2 and the latest 3 requests, so eight calls exercise both windows.
    configuration.setInitialRequestsToTrack(2);
    configuration.setRecentRequestsToTrack(3);
    try {
      // activity types: 0 search, 1 index, 2 deploy, 3 start
      int[] types = { 3, 0, 0, 1, 2, 0, 1, 0 };
      for (int i = 0; i < types.length; i++)
        monitor().updateWithLastResponse("monitorRules", "<r" + (i + 1) + "/>", response(types[i], 10));
      SearchEngineActivitySummary summary = monitor().getCurrentEnvironmentSummary("monitorRules");
      assertEquals(8, summary.getGlobalCommandCount());
      assertEquals(4, summary.getSearchCommandCount());
      assertEquals(2, summary.getIndexCommandCount());
      assertEquals(1, summary.getDeployCommandCount());
      assertEquals(0, summary.getLastActivityType());

      RequestResponsePair[] first = summary.getInitialRequests();
      // The initial window keeps commands 1 and 2, and the recent window keeps the last three, 6
      // to 8, oldest first.
      assertEquals(2, first.length);
      assertEquals(1, first[0].getCommandIndex());
      assertEquals(2, first[1].getCommandIndex());
      RequestResponsePair[] last = summary.getRecentRequests();
      assertEquals(3, last.length);
      assertEquals(6, last[0].getCommandIndex());
      assertEquals(8, last[2].getCommandIndex());
    }
    finally {
      configuration.setInitialRequestsToTrack(initial);
      configuration.setRecentRequestsToTrack(recent);
      monitor().removeEnvironmentActivity("monitorRules");
    }
  }

  @Test
  public void dropsTheActivityOfADeletedEnvironment() throws Exception {
    // A staging environment made only to receive one recorded response.
    SearchEnvironment env = rss().createSearchEnvironment("monitorDeleted", SearchEnvironmentEnvType.getStaging(),
                                                          SearchEnvironmentDeployType.getAutomatic(),
                                                          SearchEnvironmentRollbackPolicyType.getLenient());
    monitor().updateWithLastResponse(env.getId(), "<r/>", response(0, 5));
    assertEquals(1, monitor().getCurrentEnvironmentSummary(env.getId()).getGlobalCommandCount());
    rss().deleteSearchEnvironment(env);
    // After the environment is deleted its summary counts zero, so its activity was dropped.
    assertEquals(0, monitor().getCurrentEnvironmentSummary(env.getId()).getGlobalCommandCount());
    monitor().removeEnvironmentActivity(env.getId());
  }

  @Test
  public void keepsTheLatestSystemMessagesOnceEach() throws Exception {
    RoutingSystemService rss = rss();
    int max = rss.getMaxSystemMessages();
    // Cleared first so the test starts from no messages, then the cap is set to 2.
    rss.clearSystemMessages();
    rss.setMaxSystemMessages(2);
    try {
      RoutingSystemMessage first = new RoutingSystemMessage("first message");
      rss.addSystemMessage(first);
      // Adding the same message object twice keeps a single entry.
      rss.addSystemMessage(first);
      assertEquals(1, rss.getSystemMessages().size());
      rss.addSystemMessage(new RoutingSystemMessage("second message"));
      // A third distinct message over the cap of 2 pushes out the oldest one, first message.
      rss.addSystemMessage(new RoutingSystemMessage("third message"));
      String page = AdminPagesTest.page("/atg/search/routing/RoutingSystemService", "invokeMethod=getSystemMessages");
      // The page shows the returned list in its toString form, oldest to newest.
      assertTrue(page, page.contains(" second message, ") && page.contains(" third message]"));
      assertFalse(page, page.contains("first message"));
    }
    finally {
      rss.setMaxSystemMessages(max);
      rss.clearSystemMessages();
    }
  }

  /**
   * A response that carries only an activity type and a response time, which is enough for the
   * monitor to count it by kind.
   */
  private static SearchEngineResponse response(int pActivityType, double pResponseTimeMs) {
    SearchEngineResponse response = new SearchEngineResponse();
    response.setActivityType(pActivityType);
    response.setResponseTimeMs(pResponseTimeMs);
    return response;
  }
}

/*
 * Runs the routing against SearchEngineServiceStubbed instead of the real engine service. A
 * class-level setup builds the stub from the real service's collaborators, swaps it into
 * RoutingSystemService, and then creates a live environment while the stub is in place. The tests
 * search through RoutingSearchService, switch the stub's request key to choose which response file
 * answers, and index twice to watch the item count rise. Both tests share the static stub and
 * environment, and the teardown puts the real service back even if removing the environment fails.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.indexing.IndexDocument;
import atg.search.routing.command.search.DynamicTargetSpecifier;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.Result;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The routing run on canned engine responses: SearchEngineServiceStubbed, wired as the
 * config-stubbed layer wires it and with that layer's response file, takes the place of the
 * program's SearchEngineService for these tests. A live environment is made through
 * LiveIndexingService, as its admin page makes one, and is searched and indexed through
 * RoutingSearchService.
 */
public class SearchEngineServiceStubbedTest {

  /**
   * Name under which the environment is created, searched and indexed; index calls address a
   * partition named by it with "_LP" appended.
   */
  private static final String ENV_NAME = "stubbedEnv";

  private static RoutingSystemService sRoutingSystemService;
  /**
   * The real engine service, kept so the teardown can put it back in place of the stub.
   */
  private static SearchEngineService sEngineService;
  private static SearchEngineServiceStubbed sStubbed;
  private static SearchEnvironment sEnv;

  @BeforeClass
  public static void startEnvironmentOnTheStubbedService() throws Exception {
    sRoutingSystemService = TestEnvironments.routingSystemService();
    sEngineService = sRoutingSystemService.getSearchEngineService();
    sStubbed = new SearchEngineServiceStubbed();
    // The stub takes the real service's configuration, monitor, launching service and repository,
    // so that only the engine answers differ from the real wiring.
    sStubbed.setConfiguration(sEngineService.getConfiguration());
    sStubbed.setRoutingSystemService(sRoutingSystemService);
    sStubbed.setRoutingMonitor(sEngineService.getRoutingMonitor());
    sStubbed.setLaunchingService(sEngineService.getLaunchingService());
    sStubbed.setRepository(sEngineService.getRepository());
    // Request keys map to response files; the search test switches the key to "missing" and back
    // to "query".
    Map<String, String> files = new HashMap<String, String>();
    files.put("query", "config-stubbed/atg/search/routing/responses/query.xml");
    files.put("missing", "config-stubbed/atg/search/routing/responses/missing.xml");
    sStubbed.setRequestToFileMap(files);
    // Started before it is swapped in, so the program never holds an unstarted engine service.
    sStubbed.doStartService();
    // The swap comes before the environment is created, so that environment's engines are set up
    // while the stub is the program's engine service.
    sRoutingSystemService.setSearchEngineService(sStubbed);

    LiveIndexingService live = (LiveIndexingService) TestNucleus.resolve("/atg/search/routing/LiveIndexingService");
    Configuration configuration = sRoutingSystemService.getConfiguration();
    // Created, given a machine on localhost with the configured engine port range and launch port,
    // then finished with that machine's id, in the order the admin page's create and finish steps
    // use.
    sEnv = live.createLiveSearchEnvironment(ENV_NAME, 1);
    String machineId = live.addMachine("localhost", configuration.getDefaultSearchEngineStartPort(),
                                       configuration.getDefaultSearchEngineEndPort(),
                                       configuration.getDefaultLaunchServicePort());
    live.finishCreateEnvironment(sEnv.getId(), new String[] { machineId });
    // Re-read by name, so the tests work with the environment as finishCreateEnvironment left it
    // rather than with the object createLiveSearchEnvironment returned.
    sEnv = sRoutingSystemService.getSearchEnvironmentByName(ENV_NAME);
  }

  @AfterClass
  public static void removeEnvironmentAndRestoreTheService() throws Exception {
    // The finally restores the real service even if removal throws, since TestNucleus keeps one
    // program for the whole run and later test classes use it.
    try {
      // A null environment means the setup failed before creating one; removal is then skipped,
      // but the service is still restored.
      if (sEnv != null)
        TestEnvironments.remove(sEnv);
    }
    finally {
      sRoutingSystemService.setSearchEngineService(sEngineService);
    }
  }

  @Test
  public void searchGetsTheCannedResultsAndAMissingResponseFileNone() throws Exception {
    // Each engine must have reached the initialized state under the stub before any search is
    // sent.
    for (SearchEngine engine : sRoutingSystemService.getSearchEnginesForEnvironment(sEnv))
      assertSame(SearchEngineServerState.getInitialized(), engine.getServerState());

    RoutingSearchService search = sRoutingSystemService.getRoutingSearchService();
    // The canned response for the "query" key yields two groups and two results; the first
    // result's URL and text come from that file, not from any indexed document.
    QueryRequest.Response response = search.search(query("routing"));
    assertEquals(2, response.getGroupCount());
    assertEquals(2, response.getResults().size());
    Result first = (Result) response.getResults().get(0);
    assertEquals("/docs/routing.txt", first.getDocument().getUrl());
    assertEquals("Searches are routed to the engines of an environment.", first.getText());

    // With the key on "missing" the search is expected to return no results; the finally sets it
    // back so the stub keeps answering from the query file.
    sStubbed.setRequestKey("missing");
    try {
      assertEquals(0, search.search(query("engines")).getResults().size());
    }
    finally {
      sStubbed.setRequestKey("query");
    }
  }

  @Test
  public void indexingCommandsAreAnsweredWithTheSimulatedItemCount() throws Exception {
    RoutingSearchService search = sRoutingSystemService.getRoutingSearchService();
    // The expected counts, 1 and then 2, show the item count accumulating across index calls on
    // the shared stub, so any other indexing through it earlier in the run would shift both
    // numbers.
    assertEquals(1, search.index(document("/docs/one.txt"), ENV_NAME, ENV_NAME + "_LP")
                          .getSearchEngineResponse().getItemsIndexed());
    assertEquals(2, search.index(document("/docs/two.txt"), ENV_NAME, ENV_NAME + "_LP")
                          .getSearchEngineResponse().getItemsIndexed());
  }

  /**
   * Builds a query for the test environment with an empty DynamicTargetSpecifier.
   */
  private static QueryRequest query(String pQuestion) {
    QueryRequest request = new QueryRequest();
    request.setQuestion(pQuestion);
    request.setSearchEnvironmentName(ENV_NAME);
    request.setDynamicTargetSpecifier(new DynamicTargetSpecifier());
    return request;
  }

  /**
   * Builds a document whose contents are derived from its URL, e.g. "text of /docs/one.txt".
   */
  private static IndexDocument document(String pUrl) throws Exception {
    IndexDocument document = new IndexDocument();
    document.setDocUrl(pUrl);
    document.setDocContents("text of " + pUrl);
    return document;
  }
}

/*
 * Calls the program's RMI SearchService the way outside clients do. One test starts a second JVM
 * that runs the nested Client with the service URL, environment name and question, then compares
 * the URLs it prints. The others look the service up with Naming and send each request kind, read
 * the environment targets, and toggle the live flags on a separate live environment. url() takes
 * the RMI port TestNucleus picked, so building it starts the program if it is not yet running.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.client.RemoteSearchClient;
import atg.search.client.ServerConnectionFactory;
import atg.search.routing.command.indexing.InsertItem;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.CategorizeRequest;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SimilarDocsRequest;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.StructuredStatement;
import atg.search.routing.command.search.TreeQueryRequest;
import atg.search.routing.command.search.TypeAheadRequest;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.rmi.SearchService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The remote SearchService bound in the RMI registry of the program that TestNucleus starts,
 * called as a client calls it: from another JVM through the search client, and over RMI for each
 * request kind, the targets, the live flags and live indexing.
 */
public class SearchServiceTest {

  /**
   * The service's name under this run's registry port; calling getRmiPort starts the program on
   * first use.
   */
  private static String url() throws Exception {
    return "rmi://localhost:" + TestNucleus.getRmiPort() + "/atg/search/routing/rmi/SearchService";
  }

  private static SearchService remote() throws Exception {
    // RoutingSearchTest.searchEnvironment() runs before the lookup, so whatever it sets up for
    // RoutingSearchTest.ENV is in place before any remote call.
    RoutingSearchTest.searchEnvironment();
    return (SearchService) Naming.lookup(url());
  }

  /**
   * Sets only the environment name and returns the same request, so a request can be built and
   * targeted in one expression.
   */
  private static <T extends SearchRequest> T target(T pRequest) {
    pRequest.setSearchEnvironmentName(RoutingSearchTest.ENV);
    return pRequest;
  }

  /**
   * The client of the test in another JVM: searches the environment through the search client
   * over RMI and prints the URL of each result.
   */
  public static class Client {
    /**
     * Arguments: the service URL, the environment name and the question; each result URL is
     * printed on its own line for the parent process to read back.
     */
    public static void main(String[] pArgs) throws Exception {
      RemoteSearchClient client = new RemoteSearchClient(ServerConnectionFactory.create(pArgs[0], null, 5, null));
      QueryRequest request = new QueryRequest();
      request.setQuestion(pArgs[2]);
      request.setSearchEnvironmentName(pArgs[1]);
      for (String url : RoutingSearchTest.urls(client.search(request, client.beginSession()))) {
        System.out.println(url);
      }
    }
  }

  @Test
  public void aClientInAnotherJvmSearchesOverRmi() throws Exception {
    RoutingSearchTest.searchEnvironment();
    // The child runs on the same Java installation and class path as the test, so it can load
    // Client and the search client classes.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Client.class.getName(),
                                         url(), RoutingSearchTest.ENV, "search").redirectErrorStream(true).start();
    List<String> lines = new ArrayList<String>();
    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
    // All output is read before waitFor, so the child cannot block on a full output pipe while the
    // parent waits for it to exit.
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      lines.add(line);
    }
    // A nonzero exit code fails the test with everything the child printed.
    assertEquals(lines.toString(), 0, process.waitFor());
    // Sorted so the comparison does not depend on the order in which the engines' results come
    // back.
    Collections.sort(lines);
    assertEquals(Arrays.asList("/docs/a1.html", "/docs/a2.html", "/docs/b1.html", "/docs/b2.txt"), lines);
  }

  @Test
  public void everyRequestKindCrossesRmi() throws Exception {
    SearchService remote = remote();
    QueryRequest query = target(new QueryRequest());
    query.setQuestion("search");
    // Against RoutingSearchTest.ENV a query for "search" returns four results and browsing returns
    // six, the same six documents the overview below reports as docCount.
    assertEquals(4, remote.search(query).getResults().size());
    assertEquals(6, remote.search(target(new BrowseRequest())).getResults().size());
    // Tree, type-ahead, view and overview answers are checked only on the response's text, not on
    // their result lists.
    assertTrue(remote.search(target(new TreeQueryRequest())).toString().contains("/Documents/b"));
    TypeAheadRequest typeAhead = target(new TypeAheadRequest());
    typeAhead.setInput("rou");
    assertTrue(remote.search(typeAhead).toString().contains("routing"));
    CategorizeRequest categorize = target(new CategorizeRequest());
    categorize.setInput("roses");
    assertEquals(1, remote.search(categorize).getResults().size());
    SimilarDocsRequest similar = target(new SimilarDocsRequest());
    similar.setInput("bread");
    assertEquals(1, remote.search(similar).getResults().size());
    StructuredQueryRequest structured = target(new StructuredQueryRequest());
    StructuredStatement statement = new StructuredStatement();
    statement.setQueryText("jam");
    statement.setWeight(50);
    structured.addStatement(statement);
    // A structured statement for "jam" with weight 50 is expected to match nothing.
    assertEquals(0, remote.search(structured).getResults().size());
    ViewDocumentRequest view = target(new ViewDocumentRequest());
    view.setURL("/docs/a3.txt");
    assertTrue(remote.search(view).toString().contains("bread and butter"));
    assertTrue(remote.search(target(new Overview())).toString().contains("docCount=\"6\""));

    // An unknown environment fails over RMI with a RemoteException whose message carries the
    // request's XML, including its question element.
    QueryRequest unknown = new QueryRequest();
    unknown.setQuestion("search");
    unknown.setSearchEnvironmentName("noSuchEnvironment");
    try {
      remote.search(unknown);
      fail("no such environment");
    } catch (RemoteException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("<question>search</question>"));
    }
  }

  @Test
  public void targetsListTheEnvironmentsAndTheirPartitions() throws Exception {
    // Walks the targets until it finds the test environment, expects two logical partitions there,
    // and fails if no target names it.
    for (Object each : remote().getSearchEnvironmentTargets()) {
      SearchEnvironmentTarget target = (SearchEnvironmentTarget) each;
      if (RoutingSearchTest.ENV.equals(target.getEnvironmentName())) {
        assertEquals(2, target.getLogicalPartitionInfos().size());
        return;
      }
    }
    fail("no target for " + RoutingSearchTest.ENV);
  }

  @Test
  public void liveFlagsAndLiveIndexing() throws Exception {
    SearchService remote = remote();
    // The shared environment reports neither live indexing nor live searching.
    assertFalse(remote.isLiveIndexingSupported(RoutingSearchTest.ENV));
    assertFalse(remote.isLiveSearchingSupported(RoutingSearchTest.ENV));

    // A separate one-partition live environment is created, and the finally removes it by looking
    // it up again by name, even if an assertion fails.
    SearchEnvironment live = TestEnvironments.startedEnvironment("searchTestLive", SearchEnvironmentEnvType.getLive(), 1);
    try {
      assertLiveFlagsAndIndexing(remote, live);
    } finally {
      TestEnvironments.remove(TestEnvironments.routingSystemService().getSearchEnvironmentByName("searchTestLive"));
    }
  }

  private static void assertLiveFlagsAndIndexing(SearchService remote, SearchEnvironment live) throws Exception {
    // Index calls address a partition by name, taken here from the first partition of the current
    // index.
    String lp = ((LogicalPartition) live.getCurrentIndex().getLogicalPartitions().get(0)).getName();
    // Live indexing is switched on before the insert and checked through the same remote flag.
    remote.setLiveIndexingSupported("searchTestLive", true);
    assertTrue(remote.isLiveIndexingSupported("searchTestLive"));
    InsertItem item = new InsertItem();
    item.setItemId("item1");
    item.setDocContents("Live items are searchable at once");
    remote.index(item, "searchTestLive", lp);
    QueryRequest query = new QueryRequest();
    query.setQuestion("live");
    query.setSearchEnvironmentName("searchTestLive");
    // Marked not cacheable because the same query is sent again after searching is switched off,
    // and that second send must fail.
    query.setCacheable(false);
    assertEquals(1, remote.search(query).getResults().size());

    // With live searching off, the search is expected to fail with a RemoteException.
    remote.setLiveSearchingSupported("searchTestLive", false);
    assertFalse(remote.isLiveSearchingSupported("searchTestLive"));
    try {
      remote.search(query);
      fail("searching is off");
    } catch (RemoteException e) {
      // expected
    }
    // Both flags are set back and each change is read back through the remote getter.
    remote.setLiveSearchingSupported("searchTestLive", true);
    assertTrue(remote.isLiveSearchingSupported("searchTestLive"));
    remote.setLiveIndexingSupported("searchTestLive", false);
    assertFalse(remote.isLiveIndexingSupported("searchTestLive"));
    // Asking for the flag of an unknown environment is also expected to fail with a
    // RemoteException.
    try {
      remote.isLiveIndexingSupported("noSuchEnvironment");
      fail("no such environment");
    } catch (RemoteException e) {
      // expected
    }
  }
}

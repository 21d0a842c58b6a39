/*
 * Drives RoutingTestService through its admin page and its own methods. runAndWait starts a test
 * from the page, picks the driver thread it appended to the active tests, and waits for it. The
 * end-to-end test runs a copy of examples/routing-test, searches the staged result, and tears it
 * down. The live test creates an environment through LiveIndexingService's page, indexes the
 * example documents into it, then indexes an update through its bulk environment. The last tests
 * read definitions with RoutingTestDriver and check how unreadable ones are reported.
 */
package atg.search.routing.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.AdminPagesTest;
import atg.search.routing.LiveIndexingService;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.TestNucleus;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.utils.ListUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The routing test harness: RoutingTestService and its admin page run the example test
 * definition (examples/routing-test) end to end and tear it down, analyze earlier results, and
 * run live and bulk indexing tests; and the rules by which a test definition is read.
 */
public class RoutingTestServiceTest {

  private static final String RTS = "/atg/search/routing/test/RoutingTestService";
  /**
   * Relative to the working directory, so the tests have to run from the project root.
   */
  private static final File EXAMPLE = new File("examples/routing-test");

  private static RoutingTestService service() throws Exception {
    return (RoutingTestService) TestNucleus.resolve(RTS);
  }

  private static RoutingSystemService rss() throws Exception {
    return service().getRoutingSystemService();
  }

  /** A copy of the example in a temporary folder, so that its results are written there. */
  private static String copyOfExample() throws Exception {
    // The copy lives in a fresh temporary folder, so the results file a run writes beside the
    // definition never lands in the project's examples.
    File dir = Files.createTempDirectory("routing-test").toFile();
    copy(EXAMPLE, dir);
    return new File(dir, "routing-test.xml").getPath();
  }

  private static void copy(File pFrom, File pTo) throws Exception {
    for (File file : pFrom.listFiles()) {
      File to = new File(pTo, file.getName());
      if (file.isDirectory()) {
        to.mkdir();
        copy(file, to);
      } else if (!file.getName().endsWith(".results.xml")) {
        Files.copy(file.toPath(), to.toPath());
      }
    }
  }

  /** Runs pMethod of the service from its admin page and waits for the test it starts. */
  private static TestResult runAndWait(String pMethod, String pFile) throws Exception {
    // The new driver thread is taken at the index equal to the count before the call, which holds
    // only if threads are appended and no other test starts one at the same time.
    int before = service().getActiveTests().size();
    String page = AdminPagesTest.page(RTS, "invokeMethod=" + pMethod);
    assertTrue(page, page.contains(pMethod + " returned: Added test file: " + pFile));
    RoutingTestDriverThread thread = service().getActiveTests().get(before);
    // Waits at most five minutes; a thread still alive after that fails the test.
    thread.join(300000);
    assertFalse(thread.isAlive());
    return thread.getResult();
  }

  private static String search(String pQuestion, String pEnvName) throws Exception {
    QueryRequest request = new QueryRequest();
    request.setQuestion(pQuestion);
    // The submitter returns the response as text, which the tests search for URLs or phrases.
    return new ClientRequestSubmitter().submitClientRequest(request, pEnvName, null);
  }

  @Test
  public void runsTheExampleEndToEndThenTearsItDown() throws Exception {
    String file = copyOfExample();
    // The service's indexing test files are replaced by the copy's definition and restored in the
    // finally, so other users of the shared service keep their list.
    List<String> files = service().getIndexingTestFiles();
    service().setIndexingTestFiles(ListUtils.makeList(file));
    try {
      TestResult result = runAndWait("testEndToEnd", file);
      assertTrue(String.valueOf(result.getErrors()), result.getErrors() == null || result.getErrors().isEmpty());
      // The example has three documents and one request, and a single run adds exactly one result
      // to its results file.
      assertEquals(Integer.valueOf(3), result.getDocumentCount());
      assertEquals(Integer.valueOf(1), result.getRequestCount());
      assertEquals(1, TestResults.readResults(new File(file + ".results.xml")).getResults().size());

      SearchEnvironment staging = rss().getSearchEnvironmentByName("example_staging");
      LogicalPartition lp = (LogicalPartition) staging.getCurrentIndex().getLogicalPartitions().get(0);
      // the finished partition's indexing summary is the one kept in the repository
      assertTrue(lp.getIndexingSummary().isDone());
      assertTrue(lp.getIndexingSummary().getItemsSent() > 0);
      // the incremental step added docs-update/currents.txt to the staged index
      assertTrue(search("currents", "example_staging").contains("currents.txt"));
      // The RoutingSystemService page's partition history for this logical partition must list the
      // id of its last partition in a table cell.
      String history = AdminPagesTest.page("/atg/search/routing/RoutingSystemService", "lpIdHistory=" + lp.getId());
      assertTrue(history, history.contains("<td>" + lp.getLastPartition().getId() + "</td>"));

      // The teardown run must delete both environments the example created.
      runAndWait("testTeardownEndToEnd", file);
      assertNull(rss().getSearchEnvironmentByName("example_indexing"));
      assertNull(rss().getSearchEnvironmentByName("example_staging"));
    }
    finally {
      service().setIndexingTestFiles(files);
    }
  }

  @Test
  public void analyzesTheResultsOfEarlierRuns() throws Exception {
    String file = copyOfExample();
    TestResults results = new TestResults();
    // Two results dated 1000 and 2000 with average response times 12.5 and 25.0 (12.5 × i).
    for (int i = 1; i <= 2; i++) {
      TestResult result = new TestResult();
      result.setName("example");
      result.setDate(Long.valueOf(1000L * i));
      result.setAvgResponseTime(Double.valueOf(12.5 * i));
      results.addResult(result);
    }
    results.writeResults(new File(file + ".results.xml"));

    String page = AdminPagesTest.page(RTS, "analyzePath=" + file);
    assertTrue(page, page.contains("todo for: 2 results"));
    // Those values appear as the chart series [[1000, 12.5],[2000, 25.0]], date paired with
    // average time.
    assertTrue(page, page.contains("\"Avg Total Response Time\": { label: \"Avg Total Response Time\", data: [[1000, 12.5],[2000, 25.0]]}"));
    assertTrue(page, page.contains("Analysis of Test: <strong>example</strong>"));
  }

  @Test
  public void indexesDocumentsIntoALiveEnvironmentThenThroughItsBulkEnvironment() throws Exception {
    String lis = "/atg/search/routing/LiveIndexingService";
    // Creating the environment through the page returns a form whose hidden field carries the new
    // environment's id.
    String created = AdminPagesTest.page(lis, "createEnv=1&newEnvName=liveTest&multiplicity=1");
    // Matches the word characters in value='…' just before name='finishCreateEnvId'; group 1 is
    // the environment id used for every later step.
    Matcher id = Pattern.compile("value='(\\w+)' name='finishCreateEnvId'").matcher(created);
    assertTrue(created, id.find());
    String machine = rss().createSearchMachine("localhost").getId();
    AdminPagesTest.page(lis, "finishCreateEnvId=" + id.group(1) + "&useThisMachineId=" + machine + "&finishCreateEnv=1");
    LiveIndexingService live = (LiveIndexingService) TestNucleus.resolve(lis);
    // The environment is finished with a machine made on localhost, then started before any
    // indexing is sent to it.
    live.startSearchEnvironment(id.group(1));
    try {
      // Starts live indexing of the example's docs folder on liveTest from the page, with
      // fullspeed=3.
      AdminPagesTest.page(RTS, "action=Start Live Indexing&env=liveTest&fullspeed=3&path="
                          + new File(EXAMPLE, "docs").getAbsolutePath());
      // The newest indexing thread is the last in the list; it is given two minutes and must
      // report three documents indexed and no error.
      LiveIndexingTestThread thread = service().getThreads().get(service().getThreads().size() - 1);
      thread.join(120000);
      assertEquals(3, thread.getDocsIndexed());
      assertNull(thread.getError());
      assertTrue(search("glaciers", "liveTest").contains("Glaciers carve"));

      // The second run takes docs-update, whose single document must be indexed.
      service().startLiveIndexingTest("liveTest", new File(EXAMPLE, "docs-update").getAbsolutePath(), 5, true);
      thread = service().getThreads().get(service().getThreads().size() - 1);
      thread.join(120000);
      assertEquals(1, thread.getDocsIndexed());
      assertNull(thread.getError());
      // the bulk index replaced the live one
      assertTrue(search("currents", "liveTest").contains("Ocean currents"));
      assertFalse(search("glaciers", "liveTest").contains("Glaciers carve"));
    }
    finally {
      // The live environment is deleted even when an assertion fails.
      live.deleteSearchEnvironment(id.group(1));
    }
  }

  @Test
  public void readsATestDefinitionWithPathsRelativeToItsFile() throws Exception {
    String file = new File(EXAMPLE, "routing-test.xml").getPath();
    // Loads the definition directly, without running it.
    RoutingTest test = RoutingTestDriver.loadTest(file);
    assertEquals("example", test.getName());
    assertEquals("example_indexing", test.getIndexingEnvName());
    assertEquals("example_staging", test.getStagingEnvName());
    assertEquals(ListUtils.makeList("localhost"), test.getHosts());
    LogicalPartitionTest lp = (LogicalPartitionTest) test.getLogicalPartitions().get(0);
    assertEquals(1, lp.getNumEstimationPartitions());
    // Source and request paths in the definition resolve against the definition file's folder.
    assertEquals(EXAMPLE.getPath() + "/docs", ((Source) lp.getSources().get(0)).getPath());
    assertEquals(new File(EXAMPLE, "requests"), test.getTestRequestPath());
    TestRequest ocean = (TestRequest) lp.getTestRequests().get(0);
    assertTrue(ocean.getClientRequest() instanceof QueryRequest);
    // a req_reference reuses the request it names
    LogicalPartitionTest incremental = ((IncrementalTest) test.getIncrementalTests().get(0)).getLogicalPartitions().get(0);
    assertSame(ocean, incremental.getTestRequests().get(0));
    // The reference does not add a second request: the definition holds one test request in all.
    assertEquals(1, test.getTestRequests().size());

    // a bare file name has its paths resolved against the working directory
    File bare = new File("bare-routing-test.xml");
    // Written into the working directory, so that its relative request path resolves against that
    // directory; the finally deletes it.
    Files.write(bare.toPath(), ("<RoutingIndexTest name='bare'><Host>localhost</Host><TestRequestPath>"
      + EXAMPLE.getPath() + "/requests</TestRequestPath></RoutingIndexTest>").getBytes(StandardCharsets.UTF_8));
    try {
      assertEquals(new File(EXAMPLE, "requests").getCanonicalFile(),
                   RoutingTestDriver.loadTest(bare.getName()).getTestRequestPath().getCanonicalFile());
    }
    finally {
      bare.delete();
    }
  }

  @Test
  public void reportsDefinitionsThatCantBeRead() throws Exception {
    File dir = Files.createTempDirectory("routing-test").toFile();
    File badReference = new File(dir, "reference.xml");
    Files.write(badReference.toPath(), ("<RoutingIndexTest name='bad'><Host>localhost</Host>"
      + "<TestRequest req_reference='missing'/></RoutingIndexTest>").getBytes(StandardCharsets.UTF_8));
    File badPath = new File(dir, "path.xml");
    Files.write(badPath.toPath(), ("<RoutingIndexTest name='bad'><Host>localhost</Host>"
      + "<TestRequestPath>nowhere</TestRequestPath></RoutingIndexTest>").getBytes(StandardCharsets.UTF_8));

    // Both definitions are skipped; the status text names each file with its reason, first the
    // unknown request reference and then the invalid request path.
    String status = RoutingTestDriver.runTest(ListUtils.makeList(badReference.getPath(), badPath.getPath()),
                                              new EndToEndRunner(service()));
    assertTrue(status, status.startsWith("Skipped test file: " + badReference.getPath()));
    assertTrue(status, status.contains("referenced request 'missing' does not exist"));
    assertTrue(status, status.contains("Skipped test file: " + badPath.getPath()));
    assertTrue(status, status.contains("Invalid TestRequestPath provided"));

    // The page given an unreadable definition shows a message instead of the test.
    String page = AdminPagesTest.page(RTS, "testPath=" + badReference.getPath());
    assertTrue(page, page.contains("Cannot display test:"));
  }
}

/*
 * Runs searches through the routing search service against an environment with two logical
 * partitions, and checks what each request kind, target option, merge path, cache setting,
 * strategy and arbiter returns. searchEnvironment builds that environment once, indexing six
 * documents synchronously (three per partition), and records the partition names that the other
 * helpers and tests look up. The query helper, and most tests, build requests through target,
 * which forces that setup and turns caching off. Tests that change shared configuration or dynamic
 * targeting, or that create extra environments, undo the change in finally blocks. XML answers are
 * read with small regular-expression helpers instead of a parser.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.client.SearchClientException;
import atg.search.routing.command.indexing.DeleteItem;
import atg.search.routing.command.indexing.IndexDocument;
import atg.search.routing.command.indexing.InsertItem;
import atg.search.routing.command.inspect.IndexView;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.CategorizeRequest;
import atg.search.routing.command.search.DynamicTargetSpecifier;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.Result;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.SimilarDocsRequest;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.StructuredStatement;
import atg.search.routing.command.search.TreeQueryRequest;
import atg.search.routing.command.search.TypeAheadRequest;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.dispatch.LoadArbiter;
import atg.search.routing.dispatch.RandomArbiter;
import atg.search.routing.dispatch.SpeedArbiter;
import atg.search.routing.dispatch.ThroughputArbiter;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Searches through RoutingSearchService of the program that TestNucleus starts, against stand-in
 * engines that hold documents indexed in two logical partitions: each request kind, the targets,
 * the merge by an engine and the local one, paging, the result cache, zero answers, dynamic
 * (multisite) targets, the strategies and arbiters, request ids and the activity dumps.
 */
public class RoutingSearchTest {

  /** The environment searched by the tests of this class, SearchServiceTest and CommandRulesTest. */
  public static final String ENV = "searchTestEnv";

  /**
   * Null until the first searchEnvironment call finishes. It is assigned only after all six
   * documents are indexed, so an exception during setup leaves it null and a later call starts the
   * setup over.
   */
  private static SearchEnvironment sEnv;
  /**
   * Names of the two logical partitions, in the order the current index lists them. Slot 0
   * receives docset /Documents/a and slot 1 receives /Documents/b; index() reads this array, so it
   * must be filled before any document is indexed.
   */
  private static String[] sPartitionNames;

  /**
   * The started environment, with two logical partitions holding three documents each; made on
   * the first call. lpA's second document belongs to site siteB, lpB's first one to siteA.
   */
  public static synchronized SearchEnvironment searchEnvironment() throws Exception {
    // The check runs inside a synchronized method, so concurrent first callers cannot both build
    // and index the environment.
    if (sEnv == null) {
      // The later lps.get(1) depends on this environment having at least two logical partitions.
      SearchEnvironment env = TestEnvironments.startedEnvironment(ENV, SearchEnvironmentEnvType.getIndexing(), 2);
      RoutingSystemService rss = rss();
      List lps = env.getCurrentIndex().getLogicalPartitions();
      // The names are captured before indexing because index() finds its target partition by these
      // names.
      sPartitionNames = new String[] { ((LogicalPartition) lps.get(0)).getName(), ((LogicalPartition) lps.get(1)).getName() };
      index(env, 0, "/docs/a1.html", "<html><head><title>Routing guide</title></head><body>The routing layer sends search requests to engines</body></html>");
      // The meta tag gives a2 the site id siteB. Because of it, the site-filtered dynamic query
      // for siteA leaves a2 out.
      index(env, 0, "/docs/a2.html", "<html><head><title>Engine notes</title><meta name=\"atg:string:$siteId\" content=\"siteB\"></head><body>Search engines answer queries about routing and merging</body></html>");
      index(env, 0, "/docs/a3.txt", "A recipe for bread and butter");
      // b1 is tagged siteA but sits in the second partition. That partition is later labelled
      // "other", so the "docs" dynamic target never reaches b1.
      index(env, 1, "/docs/b1.html", "<html><head><title>Merge guide</title><meta name=\"atg:string:$siteId\" content=\"siteA\"></head><body>Merging search answers from many partitions of the routing</body></html>");
      index(env, 1, "/docs/b2.txt", "Pages of search results are merged by score");
      index(env, 1, "/docs/b3.txt", "Roses need water and sun");
      // The environment is fetched again by name rather than reusing env, so the cached object
      // reflects the stored state after indexing.
      sEnv = rss.getSearchEnvironmentByName(ENV);
    }
    return sEnv;
  }

  /**
   * Adds one document to partition 0 or 1. The docset path chosen here becomes the category that
   * the tree query test counts, for example /Documents/b for pPartition 1.
   */
  private static void index(SearchEnvironment pEnv, int pPartition, String pUrl, String pContents) throws Exception {
    RoutingSystemService rss = rss();
    IndexDocument doc = new IndexDocument();
    doc.setDocUrl(pUrl);
    doc.setDocContents(pContents);
    doc.setDocsetPath("/Documents/" + (pPartition == 0 ? "a" : "b"));
    // With synchronous indexing the document is searchable as soon as this returns; without it,
    // searches run right after setup could miss documents.
    doc.setSynchronous(true);
    LogicalPartition lp = rss.getLogicalPartitionByName(pEnv.getCurrentIndex(), sPartitionNames[pPartition]);
    rss.getRoutingIndexService().index(pEnv, lp, doc);
  }

  /**
   * Calls searchEnvironment first so the names exist even when the calling test has not yet
   * touched the environment.
   */
  static String partitionName(int pIndex) throws Exception {
    searchEnvironment();
    return sPartitionNames[pIndex];
  }

  static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  private static RoutingSearchService service() throws Exception {
    return (RoutingSearchService) TestNucleus.resolve("/atg/search/routing/RoutingSearchService");
  }

  private static Configuration configuration() throws Exception {
    return rss().getConfiguration();
  }

  /** A query of the test environment, not cached unless asked. */
  static QueryRequest query(String pQuestion) throws Exception {
    QueryRequest request = target(new QueryRequest());
    request.setQuestion(pQuestion);
    return request;
  }

  /** The URLs of the results, in order. */
  public static List<String> urls(SearchResponse pResponse) {
    List<String> urls = new ArrayList<String>();
    // Results come back untyped and are cast to Result, keeping the response's order.
    for (Object result : pResponse.getResults()) {
      urls.add(((Result) result).getDocument().getUrl());
    }
    return urls;
  }

  /**
   * Collects distinct content ids as a set, so results that share an id collapse. The inspect test
   * shows a content id selects one partition, so two ids for four hits matches the two partitions.
   */
  private static Set<String> contentIds(SearchResponse pResponse) {
    Set<String> ids = new HashSet<String>();
    for (Object result : pResponse.getResults()) {
      ids.add(((Result) result).getContentId());
    }
    return ids;
  }

  /** The request, aimed at the test environment and not cached. */
  private static <T extends SearchRequest> T target(T pRequest) throws Exception {
    // Forces the one-time setup before the request is aimed at ENV.
    searchEnvironment();
    pRequest.setSearchEnvironmentName(ENV);
    // Caching is off so an earlier identical answer cannot hide index or configuration changes
    // made by other tests.
    pRequest.setCacheable(false);
    return pRequest;
  }

  //-------------------------------------
  // Request kinds

  @Test
  public void queryOfTwoPartitionsIsMergedByAnEngineAndPaged() throws Exception {
    // "search" occurs in a1, a2, b1 and b2 but not in a3 or b3, so both partitions contribute two
    // hits each.
    SearchResponse all = service().search(query("search"));
    assertEquals(Arrays.asList("/docs/a1.html", "/docs/a2.html", "/docs/b1.html", "/docs/b2.txt"),
                 sorted(urls(all)));
    assertEquals(2, contentIds(all).size());
    assertEquals(4, all.getGroupCount());

    QueryRequest second = query("search");
    // Pages are counted from zero. Page 1 with size 3 covers positions 3 to 5, and with four hits
    // only position 3 remains, which is why the expected list is urls(all).subList(3, 4).
    second.setPage(1);
    second.setPageSize(3);
    SearchResponse page = service().search(second);
    assertEquals(urls(all).subList(3, 4), urls(page));
    // The group count describes the whole answer, so it stays 4 on a page that holds a single
    // result.
    assertEquals(4, page.getGroupCount());
    // The page's only result sits at overall position 3, yet its answer group is expected to be 1.
    assertEquals(1, ((Result) page.getResults().get(0)).getAnswerGroup());
  }

  @Test
  public void localMergeGivesTheEnginesMerge() throws Exception {
    // Both requests ask the same question with the same page size, and the URLs are compared
    // unsorted, so the local merge must match the engine's merge in order as well as in content.
    QueryRequest local = query("routing search");
    local.setLocalMergeEnabled(true);
    local.setPageSize(3);
    QueryRequest byEngine = query("routing search");
    byEngine.setPageSize(3);
    assertEquals(urls(service().search(byEngine)), urls(service().search(local)));

    TreeQueryRequest tree = target(new TreeQueryRequest());
    List<String> byEngineTree = categories(service().search(tree).toString());
    // A fresh request is built because search writes state onto the request it is given, such as
    // the request identifier.
    tree = target(new TreeQueryRequest());
    tree.setLocalMergeEnabled(true);
    assertEquals(byEngineTree, categories(service().search(tree).toString()));
  }

  @Test
  public void browseAndTreeQueryCoverBothPartitions() throws Exception {
    // A browse request with no question returns every indexed document, three from each partition.
    assertEquals(6, urls(service().search(target(new BrowseRequest()))).size());
    // The root docset counts all six documents, and each partition's docset, set by index(),
    // counts three.
    assertEquals(Arrays.asList("/Documents=6", "/Documents/a=3", "/Documents/b=3"),
                 categories(service().search(target(new TreeQueryRequest())).toString()));
  }

  @Test
  public void typeAheadAsksOnePartition() throws Exception {
    TypeAheadRequest request = target(new TypeAheadRequest());
    request.setInput("ro");
    List<String> suggestions = elements(service().search(request).toString(), "suggestion", "term");
    // "routing" is in two documents of the first partition and in one of the second
    assertTrue(suggestions.toString(), suggestions.contains("routing=1") || suggestions.contains("routing=2"));
  }

  @Test
  public void categorizeSimilarAndStructuredQuery() throws Exception {
    CategorizeRequest categorize = target(new CategorizeRequest());
    categorize.setInput("roses sun");
    // Only b3 mentions roses and sun, so categorisation must return it alone.
    assertEquals(Arrays.asList("/docs/b3.txt"), urls(service().search(categorize)));

    SimilarDocsRequest similar = target(new SimilarDocsRequest());
    similar.setInput("bread butter recipe");
    // Only the top result is checked; further similar documents may follow in any order.
    assertEquals("/docs/a3.txt", urls(service().search(similar)).get(0));

    StructuredQueryRequest structured = target(new StructuredQueryRequest());
    StructuredStatement statement = new StructuredStatement();
    statement.setName("doc");
    statement.setQueryText("merged score");
    // A required statement means a document must match "merged score"; b2 contains both words, so
    // it is expected first.
    statement.setOp(StructuredStatement.Operator.REQUIRED);
    statement.setWeight(50);
    structured.addStatement(statement);
    assertEquals("/docs/b2.txt", urls(service().search(structured)).get(0));
  }

  @Test
  public void viewDocumentByUrlAndByContentId() throws Exception {
    ViewDocumentRequest byUrl = target(new ViewDocumentRequest());
    byUrl.setURL("/docs/a3.txt");
    String document = service().search(byUrl).toString();
    // The response's string form carries the stored text of the viewed document.
    assertTrue(document, document.contains("A recipe for bread and butter"));

    // The Document object is taken from a live query result, so viewing by document is checked on
    // the same object the search returned.
    Result result = (Result) service().search(query("roses")).getResults().get(0);
    ViewDocumentRequest byDocument = target(new ViewDocumentRequest());
    byDocument.setDocument(result.getDocument());
    document = service().search(byDocument).toString();
    assertTrue(document, document.contains("Roses need water and sun"));
  }

  @Test
  public void inspectOnePartitionOrAll() throws Exception {
    // The content id of b3's result is used to point the inspection at b3's partition.
    String contentId = ((Result) service().search(query("roses")).getResults().get(0)).getContentId();
    Overview overview = target(new Overview());
    overview.setContentId(contentId);
    // A partition-specific overview reports only the partition that owns the content id, hence
    // docCount 3 rather than 6.
    overview.setPartitionSpecific(true);
    String answer = service().search(overview).toString();
    assertTrue(answer, answer.contains("docCount=\"3\"") && answer.contains(contentId));

    // Without the partition flag, the overview sums both partitions.
    assertTrue(service().search(target(new Overview())).toString().contains("docCount=\"6\""));

    IndexView random = target(new IndexView());
    // When any one partition is allowed, the view reports one partition's three documents.
    random.setRandomPartitionOkay(true);
    assertTrue(service().search(random).toString().contains("count=\"3\""));

    // Asking for a partition-specific inspection without a content id must be refused with
    // SearchClientException.
    Overview withoutContentId = target(new Overview());
    withoutContentId.setPartitionSpecific(true);
    try {
      service().search(withoutContentId);
      fail("a partition-specific inspection needs a content id");
    } catch (SearchClientException e) {
      // expected
    }
  }

  @Test
  public void unknownIdsAnswerWithTheCodesOwnErrors() throws Exception {
    try {
      rss().getSearchEnvironment("999");
      fail("no environment has the id");
    } catch (RoutingRepositoryException e) {
      // expected
    }
    try {
      ((LiveIndexingService) TestNucleus.resolve("/atg/search/routing/LiveIndexingService")).restoreLiveIndex("999");
      fail("no environment has the id");
    } catch (LiveIndexException e) {
      // The exact message text is asserted, so rewording it in the live indexing service breaks
      // this test.
      assertEquals("Unable to retrieve environment 999", e.getMessage());
    }
    Overview unknown = target(new Overview());
    unknown.setContentId("noSuchContentId");
    unknown.setPartitionSpecific(true);
    try {
      service().search(unknown);
      fail("no partition has the content id");
    } catch (SearchClientException e) {
      // The routing layer wraps the repository failure, and the test relies on the original
      // exception being kept as the cause.
      assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RoutingRepositoryException);
    }
  }

  //-------------------------------------
  // Targets

  @Test
  public void targetsChooseThePartitions() throws Exception {
    QueryRequest first = query("search");
    // Naming only partition 0 limits the hits to a1 and a2.
    first.setLogicalPartitionNames(Collections.singletonList(partitionName(0)));
    assertEquals(Arrays.asList("/docs/a1.html", "/docs/a2.html"), sorted(urls(service().search(first))));

    QueryRequest excluding = query("search");
    // The exclusion list is changed in place through the request's target names.
    excluding.getSearchTargetNames().getExcludeLogicalPartitionNames().add(partitionName(0));
    assertEquals(Arrays.asList("/docs/b1.html", "/docs/b2.txt"), sorted(urls(service().search(excluding))));

    LogicalPartition lp = rss().getLogicalPartitionByName(searchEnvironment().getCurrentIndex(), partitionName(1));
    QueryRequest physical = query("search");
    // A physical partition id takes precedence over the logical names. Partition 0 is named next,
    // yet partition 1's physical id makes the answer b1 and b2.
    physical.getSearchTargetNames().setPhysicalPartitionId(((PhysicalPartition) lp.getPhysicalPartitions().get(0)).getId());
    physical.setLogicalPartitionNames(Collections.singletonList(partitionName(0)));
    assertEquals(Arrays.asList("/docs/b1.html", "/docs/b2.txt"), sorted(urls(service().search(physical))));

    // The bogus name is set as the only logical partition by assertRefused.
    assertRefused(query("search"), "unknown logical partition", "noSuchPartition");
    QueryRequest unknownEnv = query("search");
    unknownEnv.setSearchEnvironmentName("noSuchEnvironment");
    // A null partition leaves the request's targets as built, so only the bad environment name
    // causes the refusal.
    assertRefused(unknownEnv, "unknown environment", null);
    QueryRequest none = query("search");
    none.getSearchTargetNames().getExcludeLogicalPartitionNames().addAll(Arrays.asList(partitionName(0), partitionName(1)));
    // Excluding both partitions leaves no target, which must be refused.
    assertRefused(none, "every partition excluded", null);
  }

  /**
   * Passes only when search throws SearchClientException. Any other exception propagates and fails
   * the test, and the AssertionError from fail is not caught either.
   */
  private static void assertRefused(QueryRequest pRequest, String pWhy, String pPartition) throws Exception {
    if (pPartition != null) {
      pRequest.setLogicalPartitionNames(Collections.singletonList(pPartition));
    }
    try {
      service().search(pRequest);
      fail(pWhy);
    } catch (SearchClientException e) {
      // expected
    }
  }

  @Test
  public void dynamicTargetsFollowContentLabelsAndSites() throws Exception {
    SearchEnvironment env = searchEnvironment();
    RoutingSystemService rss = rss();
    SearchIndex index = env.getCurrentIndex();
    LogicalPartition a = rss.getLogicalPartitionByName(index, partitionName(0));
    LogicalPartition b = rss.getLogicalPartitionByName(index, partitionName(1));
    // The environment must be prepared for write before its setters are used and the update is
    // saved.
    env.prepareInstanceForWrite();
    // The target name "storefront" is what the specifiers' target type matches below.
    env.setTargetName("storefront");
    rss.updateSearchEnvironment(env);
    // Partition a gets label "docs" and b gets "other", so the label "docs" selects only partition
    // a.
    a.setContentLabel("docs");
    rss.updateLogicalPartition(a);
    b.setContentLabel("other");
    rss.updateLogicalPartition(b);
    MultisiteService multisite = (MultisiteService) TestNucleus.resolve("/atg/search/routing/MultisiteService");
    Map<String, String> contents = new HashMap<String, String>();
    // Both sites map the label "docs" to partition a's shared id.
    contents.put("docs", a.getSharedId());
    multisite.updateSearchContents("siteA", contents);
    multisite.updateSearchContents("siteB", contents);

    DynamicTargetGenerator generator = service().getDynamicTargetGenerator();
    // The finally below switches the generator off again; while it is on, ordinary requests
    // without a specifier are refused, as the last assertion shows.
    generator.setEnabled(true);
    try {
      DynamicTargetSpecifier byLabel = new DynamicTargetSpecifier();
      byLabel.setEnabled(true);
      byLabel.setTargetType("storefront");
      byLabel.setContentLabels(Arrays.asList("docs"));
      QueryRequest request = query("search");
      // The environment name is cleared so the specifier alone must pick the environment and
      // partition.
      request.setSearchEnvironmentName(null);
      request.setDynamicTargetSpecifier(byLabel);
      assertEquals(Arrays.asList("/docs/a1.html", "/docs/a2.html"), sorted(urls(service().search(request))));

      DynamicTargetSpecifier bySite = new DynamicTargetSpecifier();
      bySite.setEnabled(true);
      bySite.setTargetType("storefront");
      bySite.setContentLabels(Arrays.asList("docs"));
      // a1 has no site id yet is returned, while a2 belongs to siteB and is filtered out.
      bySite.setSiteIds(new ArrayList<String>(Arrays.asList("siteA")));
      request = query("search");
      request.setDynamicTargetSpecifier(bySite);
      assertEquals(Arrays.asList("/docs/a1.html"), urls(service().search(request)));
      // a site id property set after start-up names every constraint of the target
      generator.setSiteIdPropertyName("$storeId");
      try {
        // generate is called directly so the constraint XML can be inspected without running a
        // search.
        String constraint = generator.generate(bySite).getDocumentSetConstraint().toXML();
        assertFalse(constraint, constraint.contains("$siteId"));
      } finally {
        generator.setSiteIdPropertyName("$siteId");
      }

      // While dynamic targets are on, a request that names an environment but has no specifier is
      // refused.
      assertRefused(query("search"), "no specifier while dynamic targets are on", null);
    } finally {
      generator.setEnabled(false);
    }
  }

  //-------------------------------------
  // Strategies and arbiters

  @Test
  public void everyStrategyAndArbiterFindsTheSameDocuments() throws Exception {
    // Configuration is shared by all searches; the saved strategy and arbiter are put back in the
    // finally.
    Configuration configuration = configuration();
    // The expected URLs are kept in engine order, unsorted, so every combination must also match
    // the order.
    List<String> expected = urls(service().search(query("search")));
    SearchStrategy.StrategyType strategy = configuration.getStrategyType();
    SearchEngineArbiterService.ArbiterType arbiter = configuration.getArbiterType();
    try {
      SearchEngineArbiterService.ArbiterType[] arbiters = {
        SearchEngineArbiterService.ArbiterType.RANDOM, SearchEngineArbiterService.ArbiterType.LOAD,
        SearchEngineArbiterService.ArbiterType.THROUGHPUT, SearchEngineArbiterService.ArbiterType.SPEED };
      for (SearchStrategy.StrategyType type : new SearchStrategy.StrategyType[] {
             SearchStrategy.StrategyType.SERIALIZED, SearchStrategy.StrategyType.MULTIPLEXED }) {
        configuration.setStrategyType(type);
        for (SearchEngineArbiterService.ArbiterType each : arbiters) {
          configuration.setArbiterType(each);
          // The failure message names the strategy and arbiter pair under test.
          assertEquals(type + "/" + each, expected, urls(service().search(query("search"))));
        }
      }
    } finally {
      configuration.setStrategyType(strategy);
      configuration.setArbiterType(arbiter);
    }
  }

  @Test
  public void arbiterTypeNeedsMonitoring() throws Exception {
    SearchEnvironment env = searchEnvironment();
    // The arbiter is chosen over every physical partition of the current index.
    List<PhysicalPartition> parts = rss().getAllPhysicalPartitionsForIndex(env.getCurrentIndex());
    assertTrue(SearchEngineArbiterService.getArbiter(SearchEngineArbiterService.ArbiterType.LOAD, rss(), env, parts) instanceof LoadArbiter);
    assertTrue(SearchEngineArbiterService.getArbiter(SearchEngineArbiterService.ArbiterType.THROUGHPUT, rss(), env, parts) instanceof ThroughputArbiter);
    assertTrue(SearchEngineArbiterService.getArbiter(SearchEngineArbiterService.ArbiterType.SPEED, rss(), env, parts) instanceof SpeedArbiter);
    // With monitoring off, even the SPEED type falls back to RandomArbiter; the finally switches
    // monitoring back on.
    configuration().setMonitoringEnabled(false);
    try {
      assertTrue(SearchEngineArbiterService.getArbiter(SearchEngineArbiterService.ArbiterType.SPEED, rss(), env, parts) instanceof RandomArbiter);
    } finally {
      configuration().setMonitoringEnabled(true);
    }
  }

  @Test
  public void aDeadEngineIsReplacedAndABusyOneReportedOverloaded() throws Exception {
    RoutingSystemService rss = rss();
    // A separate live environment is built so that killing its engines cannot disturb the shared
    // test environment.
    SearchEnvironment env = rss.createSearchEnvironment("searchTestPair", SearchEnvironmentEnvType.getLive(),
      SearchEnvironmentDeployType.getAutomatic(), SearchEnvironmentRollbackPolicyType.getLenient());
    SearchIndex index = rss.createSearchIndex(1);
    index.prepareInstanceForWrite();
    index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
    rss.updateSearchIndex(index);
    env.prepareInstanceForWrite();
    // Multiplicity 2 makes two engines hold the same content, which the size check after indexing
    // confirms.
    env.setMultiplicity(2);
    env.setCurrentIndex(index);
    rss.updateSearchEnvironment(env);
    // Two engines are placed on localhost for this environment.
    rss.createSearchEnvironmentHost("localhost", 2, env);
    ServerSocket busy = null;
    try {
      InsertItem item = new InsertItem();
      item.setItemId("pair1");
      item.setDocContents("Two engines hold this item");
      // The item goes into the index's only logical partition, found by its name.
      service().index(item, "searchTestPair", ((LogicalPartition) index.getLogicalPartitions().get(0)).getName());
      List<SearchEngine> engines = rss.getSearchEnginesForEnvironment(env);
      assertEquals(2, engines.size());
      SearchEngine dead = engines.get(0);
      ProcessHandle process = engineProcess(dead.getPort());
      process.destroy();
      // Waiting up to 10 seconds for the process to exit ensures the engine is gone before the
      // searches begin.
      process.onExit().get(10, TimeUnit.SECONDS);
      QueryRequest request = new QueryRequest();
      request.setQuestion("engines");
      request.setSearchEnvironmentName("searchTestPair");
      request.setCacheable(false);
      // Up to 30 searches are run until the dead engine is marked ignored. Each search must still
      // return the one item from the surviving engine, so the failover is never visible to the
      // caller.
      for (int i = 0; i < 30 && !rss.isEngineIgnored(dead); i++) {
        assertEquals(1, service().search(request).getResults().size());
      }
      // If 30 searches were not enough to mark the engine ignored, the test fails here.
      assertTrue(rss.isEngineIgnored(dead));

      // the dead engine's port now answers as an engine with every thread busy
      busy = new ServerSocket(dead.getPort());
      // A final copy lets the anonymous thread use the socket.
      final ServerSocket server = busy;
      new Thread() {
        public void run() {
          try {
            while (true) {
              Socket socket = server.accept();
              // The two-second read timeout keeps a client that never finishes sending from
              // blocking the accept loop.
              socket.setSoTimeout(2000);
              StringBuilder request = new StringBuilder();
              byte[] buffer = new byte[4096];
              try {
                // Reads until "Envelope>" has arrived or the stream ends. n starts at 0, so the
                // first pass appends nothing, and a read of -1 stops the loop before anything is
                // appended.
                for (int n = 0; request.indexOf("Envelope>") < 0 && n >= 0; n = socket.getInputStream().read(buffer)) {
                  // ISO-8859-1 maps each byte to one character, so a chunk split mid-sequence
                  // cannot throw an error or hide the marker.
                  request.append(new String(buffer, 0, n, "ISO-8859-1"));
                }
              } catch (SocketTimeoutException e) {
                // answer what came
              }
              // Every connection gets an empty 503 reply, and the socket is then closed.
              socket.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
              socket.shutdownOutput();
              socket.close();
            }
          } catch (IOException e) {
            // closed
          }
        }
      }.start();
      // The surviving engine is stopped so only the busy port is left to answer.
      rss.stopSearchEngines(Collections.singletonList(engines.get(1)));
      // Removing the dead engine from the ignored list makes the router try its port, now the busy
      // server, again.
      rss.removeEngineFromIgnoredList(dead.getId());
      SearchResponse response = service().search(request);
      // The 503 must surface as an overloaded flag with no results rather than as an exception.
      assertTrue(response.getSearchEngineResponse().isOverloaded());
      assertEquals(0, response.getResults().size());
    } finally {
      if (busy != null) {
        // Closing the server makes accept throw, which ends the responder thread.
        busy.close();
      }
      TestEnvironments.remove(rss.getSearchEnvironmentByName("searchTestPair"));
    }
  }

  /** The engine process that this program launched on the port. */
  private static ProcessHandle engineProcess(int pPort) {
    // Engines launched by this program appear among the descendants of the current process.
    Iterator<ProcessHandle> it = ProcessHandle.current().descendants().iterator();
    while (it.hasNext()) {
      ProcessHandle process = it.next();
      // The trailing space keeps port 80 from matching "-port 8080 ". A process with no visible
      // command line becomes "" and never matches.
      if (process.isAlive() && process.info().commandLine().orElse("").contains("-port " + pPort + " ")) {
        return process;
      }
    }
    throw new IllegalStateException("No engine on port " + pPort);
  }

  //-------------------------------------
  // Cache, zero answers, request ids, dumps

  @Test
  public void resultsAreCachedPerEnvironmentUntilTheIndexChanges() throws Exception {
    SearchEnvironment env = searchEnvironment();
    RoutingSystemService rss = rss();
    LogicalPartition lp = rss.getLogicalPartitionByName(env.getCurrentIndex(), partitionName(1));
    QueryRequest first = query("butter");
    // The first cacheable search puts the one butter hit (a3) in the cache.
    first.setCacheable(true);
    assertEquals(1, urls(service().search(first)).size());
    InsertItem item = new InsertItem();
    item.setItemId("cacheTest");
    // The item is indexed synchronously into partition 1 so the uncached search sees it at once.
    item.setDocContents("Butter and jam");
    item.setSynchronous(true);
    rss.getRoutingIndexService().index(env, lp, item);
    try {
      QueryRequest cached = query("butter");
      cached.setCacheable(true);
      // A cached request still returns the earlier single hit, while the uncached request below
      // finds both.
      assertEquals(1, urls(service().search(cached)).size());
      assertEquals(2, urls(service().search(query("butter"))).size());

      // a cache that recorded another index is emptied when the environment is searched again
      service().getCacheForEnvironment(env).getUserData().put("currentIndexId", "an earlier index");
      cached = query("butter");
      cached.setCacheable(true);
      assertEquals(2, urls(service().search(cached)).size());
    } finally {
      // The item is deleted so later butter or browse searches see the original six documents.
      DeleteItem delete = new DeleteItem();
      delete.setItemId("cacheTest");
      delete.setSynchronous(true);
      rss.getRoutingIndexService().index(env, lp, delete);
    }
  }

  @Test
  public void zeroAnswersInvalidateTheRepositoryCachesOnceAndFail() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment env = rss.createSearchEnvironment("searchTestNoEngines");
    SearchIndex index = rss.createSearchIndex(1);
    // An environment's current index is a finished one.
    index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
    rss.updateSearchIndex(index);
    env.prepareInstanceForWrite();
    env.setCurrentIndex(index);
    rss.updateSearchEnvironment(env);
    RoutingSearchService service = service();
    // The flag is cleared first, so the assertion after the search proves that this search set it.
    service.setRecentlyInvalidatedCache(false);
    QueryRequest request = new QueryRequest();
    request.setQuestion("search");
    request.setSearchEnvironmentName("searchTestNoEngines");
    try {
      service.search(request);
      fail("no engine answers");
    } catch (SearchClientException e) {
      // With no engines in the environment, the failure message must say that no engines
      // responded.
      assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("No engines responded"));
    }
    assertTrue(service.isRecentlyInvalidatedCache());
    // The scheduled task clears the flag, which allows the caches to be invalidated again later.
    service.performScheduledTask(null, null);
    assertFalse(service.isRecentlyInvalidatedCache());
  }

  @Test
  public void requestIdsComeFromTheIdGenerator() throws Exception {
    QueryRequest first = query("search");
    QueryRequest second = query("search");
    // search writes the generated identifier onto the request object it is given.
    service().search(first);
    service().search(second);
    assertNotNull(first.getRequestIdentifier());
    // Identifiers are numeric and grow from one search to the next.
    assertTrue(Long.parseLong(second.getRequestIdentifier()) > Long.parseLong(first.getRequestIdentifier()));
  }

  @Test
  public void slowAndProblematicRequestsAreDumped() throws Exception {
    Configuration configuration = configuration();
    File activity = configuration.getEngineActivityPath();
    int slow = configuration.getSlowSearchRequestMs();
    QueryRequest request = query("search");
    // A threshold of 0 ms makes any search count as slow; it is restored before the assertion
    // runs.
    configuration.setSlowSearchRequestMs(0);
    try {
      service().search(request);
    } finally {
      configuration.setSlowSearchRequestMs(slow);
    }
    // Dump files are named with the request identifier and an underscore at the start and a
    // kind-specific ending.
    assertTrue(dumped(activity, request.getRequestIdentifier() + "_", "_search_slow_request.xml"));

    ViewDocumentRequest unknown = target(new ViewDocumentRequest());
    unknown.setURL("/docs/none.txt");
    // Viewing a URL that is not indexed does not throw, yet the request is dumped as problematic.
    service().search(unknown);
    assertTrue(dumped(activity, unknown.getRequestIdentifier() + "_", "_search_problematic_request.xml"));
  }

  private static boolean dumped(File pDir, String pPrefix, String pSuffix) {
    // list returns null when the path is not a readable directory, and the loop then reports
    // false.
    String[] names = pDir.list();
    for (int i = 0; names != null && i < names.length; i++) {
      if (names[i].startsWith(pPrefix) && names[i].endsWith(pSuffix)) {
        return true;
      }
    }
    return false;
  }

  //-------------------------------------
  // Helpers

  private static List<String> sorted(List<String> pList) {
    // Sorts a copy so the caller's list keeps its order.
    List<String> copy = new ArrayList<String>(pList);
    Collections.sort(copy);
    return copy;
  }

  /** The categories of a tree query's answer, as path=count. */
  static List<String> categories(String pXml) {
    return elements(pXml, "category", "path");
  }

  /** Each element pName of the XML as key=count, whatever the order of its attributes. */
  static List<String> elements(String pXml, String pName, String pKey) {
    List<String> list = new ArrayList<String>();
    // Captures the attributes of each opening tag whose name is followed by a space. For example,
    // <category count="3" path="/Documents/a"> yields "/Documents/a=3".
    Matcher element = Pattern.compile("<" + pName + " ([^>]*)>").matcher(pXml);
    while (element.find()) {
      Matcher key = Pattern.compile(pKey + "=\"([^\"]*)\"").matcher(element.group(1));
      Matcher count = Pattern.compile("count=\"([^\"]*)\"").matcher(element.group(1));
      // The results of these find calls are not checked, so an element missing either attribute
      // makes group(1) throw IllegalStateException.
      key.find();
      count.find();
      list.add(key.group(1) + "=" + count.group(1));
    }
    return list;
  }
}

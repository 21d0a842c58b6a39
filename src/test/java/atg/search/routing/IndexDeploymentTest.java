/*
 * Deploys indexes to environments whose engines the program launches and queries them to check
 * what is served. One index, saved before the tests from the words alpha and beta, is deployed to
 * staging through the queue and the scheduled task, or synchronously to production; later tests
 * swap in a newer index, split one over two physical partitions, and make swaps fail so the
 * environment keeps its old index. The RoutingIndexService admin page is driven to import an index
 * into a new environment and to delete old indexes. Every environment made here is added to
 * BulkIndexingTest's list, which the after-class method empties by removing them.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.search.QueryRequest;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Index deployment in the program that TestNucleus starts, against stand-in engines: a saved
 * index deployed to staging and production environments by the scheduled task or synchronously,
 * the swap with its content id checks, deployment history, the strict and lenient rollback
 * policies; importing an index and deleting old ones from the RoutingIndexService admin page.
 */
public class IndexDeploymentTest {

  /**
   * Path of the RoutingIndexService admin page, passed to AdminPagesTest.page together with an
   * action query.
   */
  private static final String RIS = "/atg/search/routing/RoutingIndexService";

  /** An indexing environment whose current index is saved and finished. */
  private static SearchEnvironment sIndexingEnv;

  @BeforeClass
  public static void saveAnIndex() throws Exception {
    // The saved index holds alpha and beta; tests that deploy it expect one hit for each.
    sIndexingEnv = BulkIndexingTest.finishedIndexingEnvironment("deployIndexing", "alpha", "beta");
  }

  @AfterClass
  public static void removeEnvironments() throws Exception {
    // Removes the environments collected in BulkIndexingTest.sEnvironments, to which this class
    // adds each environment it makes.
    BulkIndexingTest.removeEnvironmentsMade();
  }

  private static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  private static SearchEnvironment environment(String pName, SearchEnvironmentEnvType pType,
                                               SearchEnvironmentRollbackPolicyType pPolicy) throws Exception {
    // Each environment gets the automatic deploy type and one localhost host, and is recorded for
    // removal after the class.
    SearchEnvironment env = rss().createSearchEnvironment(pName, pType, SearchEnvironmentDeployType.getAutomatic(), pPolicy);
    BulkIndexingTest.sEnvironments.add(env);
    rss().createSearchEnvironmentHost("localhost", env);
    return env;
  }

  /** A production environment that serves the saved index, deployed synchronously. */
  private static SearchEnvironment production(String pName, SearchEnvironmentRollbackPolicyType pPolicy) throws Exception {
    SearchEnvironment env = environment(pName, SearchEnvironmentEnvType.getProduction(), pPolicy);
    rss().deployIndexSynchronously(env, sIndexingEnv.getCurrentIndex());
    return env;
  }

  /**
   * Counts result groups for a one-word query routed by environment name: 1 for a word indexed
   * once, 0 for a word absent from the served index.
   */
  private static long hits(SearchEnvironment pEnv, String pWord) throws Exception {
    QueryRequest query = new QueryRequest();
    query.setSearchEnvironmentName(pEnv.getEnvName());
    query.setQuestion(pWord);
    return rss().getRoutingSearchService().search(query).getGroupCount();
  }

  private static PhysicalPartition pp(SearchIndex pIndex) {
    // Takes the first physical partition of the first logical partition, which is the whole index
    // for the one-partition indexes most tests use.
    return (PhysicalPartition) ((LogicalPartition) pIndex.getLogicalPartitions().get(0)).getPhysicalPartitions().get(0);
  }

  /**
   * The five-minute timeout bounds the wait for the scheduled task to deploy.
   */
  @Test(timeout = 300000)
  public void aSavedIndexQueuedForStagingIsSwappedInByTheScheduledTaskAndServed() throws Exception {
    RoutingSystemService rss = rss();
    SearchIndex index = sIndexingEnv.getCurrentIndex();
    // a temporary environment listed before staging, whose current index has no end time yet
    CustomIndexingPlan plan = new CustomIndexingPlan();
    // CARRY carries the index's first logical partition into the clone, and the clone is recorded
    // for removal like the other environments.
    plan.put((LogicalPartition) index.getLogicalPartitions().get(0), CustomIndexingPlan.Type.CARRY);
    BulkIndexingTest.sEnvironments.add(rss.cloneEnvironmentForParallel(sIndexingEnv, index, plan, new HashMap()));
    SearchEnvironment staging = environment("deployStaging", SearchEnvironmentEnvType.getStaging(),
                                            SearchEnvironmentRollbackPolicyType.getStrict());

    // deployIndex only queues the deployment and returns its history; waitOnDeployment blocks
    // until the scheduled task has swapped the index in.
    DeploymentHistory history = rss.deployIndex(staging, index);
    rss.waitOnDeployment(staging);

    assertEquals(DeploymentHistoryDeploymentStatus.getComplete(), history.getDeploymentStatus());
    assertTrue(history.getTimeEnded() != null);
    assertTrue(rss.getDeploymentHistories(index).contains(history));
    assertEquals(index, staging.getCurrentIndex());
    // After a completed swap no index is left deploying.
    assertNull(staging.getDeployingIndex());
    // the engines loaded the saved partition and report its content id
    for (SearchEngine engine : rss.getSearchEnginesForEnvironment(staging))
      assertEquals(pp(index).getContentGuid(), rss.getSearchEngineService().getContentGUID(engine));
    assertEquals(1, hits(staging, "alpha"));
    // deploying the index an environment already serves makes no new history
    assertEquals(history, rss.deployIndex(staging, index));
  }

  @Test
  public void aNewerIndexDeployedSynchronouslyReplacesTheOldOneAndItsEngines() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment production = production("deployProduction", SearchEnvironmentRollbackPolicyType.getLenient());
    assertEquals(1, hits(production, "beta"));

    SearchEnvironment indexing = BulkIndexingTest.finishedIndexingEnvironment("deployNext", "alpha");
    // The next index is prepared from deployNext, which holds only alpha, and gamma is then
    // indexed into it; production served alpha and beta, so after the swap gamma gives one hit and
    // beta none.
    SearchIndex next = rss.prepareIncrementalIndex(indexing, indexing.getCurrentIndex(), new HashMap());
    BulkIndexingTest.index(indexing, "gamma");
    assertTrue(rss.finishIndex(indexing, next).isSuccess());
    rss.deployIndexSynchronously(production, next);

    assertEquals(next, production.getCurrentIndex());
    assertEquals(1, hits(production, "gamma"));
    assertEquals(0, hits(production, "beta"));
    // Every engine must point at the new index's partition, so the engines of the old index were
    // replaced.
    for (SearchEngine engine : rss.getSearchEnginesForEnvironment(production))
      assertEquals(pp(next), engine.getPhysicalPartition());
  }

  @Test
  public void anIndexSavedIntoTwoPhysicalPartitionsServesEachDocumentOnce() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment indexing = BulkIndexingTest.indexingEnvironment("deployTwo", 2);
    String[] words = {"apple", "banana", "cherry", "date", "elder", "fig"};
    BulkIndexingTest.index(indexing, words);
    // The index is estimated first and saved from the estimate afterwards, so the recommended
    // counts set below decide the split.
    IndexEstimationResult estimate = rss.estimateIndex(indexing, indexing.getCurrentIndex());
    // two partitions are kept, as the routing test harness keeps its numPhysicalPartitions
    for (Object result : estimate.getLogicalPartitionSaveResults())
      ((SaveLogicalPartitionResult) result).getEstimation().setRecommendedPhysicalPartitionCount(2);
    assertTrue(rss.finishIndexFromEstimate(indexing, estimate).isSuccess());

    SearchEnvironment staging = environment("deployTwoStaging", SearchEnvironmentEnvType.getStaging(),
                                            SearchEnvironmentRollbackPolicyType.getStrict());
    rss.deployIndexSynchronously(staging, indexing.getCurrentIndex());
    assertEquals(2, BulkIndexingTest.pps(staging).size());
    // Each of the six words gives exactly one hit across the two partitions, so no document is
    // lost or served twice.
    for (String word : words)
      assertEquals(word, 1, hits(staging, word));
  }

  @Test
  public void aSwapWhoseEnginesCannotLoadTheIndexRollsBackAndTheOldIndexStaysServed() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment production = production("deployRollback", SearchEnvironmentRollbackPolicyType.getStrict());
    SearchIndex good = sIndexingEnv.getCurrentIndex();
    // A fresh index's partition gets an ideamap path that doesn't exist and no content id, so its
    // engines can't load it.
    SearchIndex broken = rss.createSearchIndex(1);
    PhysicalPartition missing = pp(broken);
    missing.setIdeamap(TestNucleus.getWorkDir() + "/no/such.ideamap");
    missing.setContentGuid(null);
    rss.updatePhysicalPartition(missing);

    try {
      // Under the strict policy the failed swap throws; the deployment is marked failed, the old
      // index stays current, no index is left deploying, no engine serves the broken partition,
      // and alpha is still found.
      rss.deployIndexSynchronously(production, broken);
      fail("deployed an index whose files are missing");
    }
    catch (IndexDeploymentException e) {
      // expected
    }
    assertEquals(DeploymentHistoryDeploymentStatus.getFailed(), production.getCurrentDeployment().getDeploymentStatus());
    assertEquals(good, production.getCurrentIndex());
    assertNull(production.getDeployingIndex());
    assertTrue(rss.getSearchEnginesForPhysicalPartitionInEnv(missing, production).isEmpty());
    assertEquals(1, hits(production, "alpha"));

    // an engine that loads other content than the partition's content id is dropped as well
    SearchIndex mislabeled = rss.createSearchIndex(1);
    PhysicalPartition wrongId = pp(mislabeled);
    // The good index's files are reused so the engines load them, but the recorded content id
    // differs from the one they report.
    wrongId.setIdeamap(pp(good).getIdeamap());
    wrongId.setStorage(pp(good).getStorage());
    wrongId.setContentGuid("11111111-1111-1111-1111-111111111111");
    rss.updatePhysicalPartition(wrongId);
    try {
      rss.deployIndexSynchronously(production, mislabeled);
      fail("deployed an index whose engines report another content id");
    }
    catch (IndexDeploymentException e) {
      // expected
    }
    assertEquals(good, production.getCurrentIndex());
    assertTrue(rss.getSearchEnginesForPhysicalPartitionInEnv(wrongId, production).isEmpty());

    // the lenient policy tolerates a failed engine only where another engine serves its partition
    StagingFailure servedFailure = new StagingFailure();
    servedFailure.setSearchEnvironment(production);
    servedFailure.setPhysicalPartition(pp(good));
    StagingFailure unservedFailure = new StagingFailure();
    unservedFailure.setSearchEnvironment(production);
    unservedFailure.setPhysicalPartition(missing);
    SwapRollbackPolicy lenient = PolicyFactory.getSwapRollbackPolicy(SearchEnvironmentRollbackPolicyType.getLenient());
    SwapRollbackPolicy strict = PolicyFactory.getSwapRollbackPolicy(SearchEnvironmentRollbackPolicyType.getStrict());
    lenient.addStagingFailure(servedFailure);
    strict.addStagingFailure(servedFailure);
    assertFalse(lenient.hasFailed(rss));
    assertTrue(strict.hasFailed(rss));
    lenient.addStagingFailure(unservedFailure);
    assertTrue(lenient.hasFailed(rss));
  }

  @Test
  public void anIndexImportedFromTheAdminPageIsDeployedToANewEnvironment() throws Exception {
    PhysicalPartition saved = pp(sIndexingEnv.getCurrentIndex());
    // The import parameter joins the ideamap and storage paths with a comma, and env names the
    // environment to create.
    AdminPagesTest.page(RIS, "action=Import Index&env=deployImported&import=" + saved.getIdeamap() + "," + saved.getStorage());

    SearchEnvironment imported = rss().getSearchEnvironmentByName("deployImported");
    BulkIndexingTest.sEnvironments.add(imported);
    LogicalPartition lp = (LogicalPartition) imported.getCurrentIndex().getLogicalPartitions().get(0);
    // The imported logical partition is named after the environment with _LP_0 and already
    // finished, the environment gets one host, and beta is served from it.
    assertEquals("deployImported_LP_0", lp.getName());
    assertEquals(LogicalPartitionIndexingState.getFinished(), lp.getIndexingState());
    assertEquals(1, imported.getHosts().size());
    assertEquals(1, hits(imported, "beta"));
  }

  @Test
  public void deletingOldIndexesKeepsTheIndexesInUseOrInASearchProject() throws Exception {
    RoutingSystemService rss = rss();
    // unused is referenced by nothing; inProject is named as currentIndex of a searchProject item,
    // and the saved index is current in the indexing environment, so only unused may be deleted.
    SearchIndex unused = rss.createSearchIndex(1);
    SearchIndex inProject = rss.createSearchIndex(1);
    MutableRepository searchAdmin = (MutableRepository) TestNucleus.resolve("/atg/searchadmin/SearchAdminRepository");
    MutableRepositoryItem project = searchAdmin.createItem("searchProject");
    project.setPropertyValue("currentIndex", inProject.getId());
    searchAdmin.addItem(project);

    AdminPagesTest.page(RIS, "action=Delete All Old Indexes");

    assertTrue(unused.isRemoved());
    assertFalse(inProject.isRemoved());
    assertFalse(sIndexingEnv.getCurrentIndex().isRemoved());
    // The project item is removed afterwards so it no longer keeps inProject from deletion in
    // other tests.
    searchAdmin.removeItem(project.getRepositoryId(), "searchProject");
  }
}

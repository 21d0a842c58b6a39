/*
 * Drives bulk indexing end to end through the test program's service objects. Helpers build an
 * indexing environment, deploy an index of one logical partition with the requested number of
 * physical partitions, index one document per word and add up the items indexed. Every environment
 * made is recorded in sEnvironments and removed after each test, newest first. Tests run the steps
 * in order: index, estimate, then finish from the estimate. They then check partition states,
 * files in the deploy share, engine states, listener events and cancel flags. A test that changes
 * shared configuration restores it in a finally block.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.indexing.IndexDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Bulk indexing through RoutingSystemService and RoutingIndexService in the program that
 * TestNucleus starts, against stand-in engines: indexing threads, the content id made before the
 * first command, saving into the deploy share, events to listeners, estimation and the reindex it
 * recommends, deferred partitions replayed, cascade on a full partition, cancel, an engine that
 * cannot be reached, and the next index prepared from a finished one.
 */
public class BulkIndexingTest {

  /** The environments the tests made, removed after each test to free their engines and ports. */
  static final List<SearchEnvironment> sEnvironments = new ArrayList<SearchEnvironment>();

  @After
  public void removeEnvironments() throws Exception {
    removeEnvironmentsMade();
  }

  /**
   * Walking back from the end removes the newest environment first and empties the list. A
   * parallel environment made from another is therefore removed before its source.
   */
  static void removeEnvironmentsMade() throws Exception {
    for (int i = sEnvironments.size() - 1; i >= 0; i--)
      TestEnvironments.remove(sEnvironments.remove(i));
  }

  static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  /**
   * An indexing environment with one host on localhost and an index of one logical partition of
   * pPartitions physical partitions, deployed to it as the program deploys a new index.
   */
  static SearchEnvironment indexingEnvironment(String pName, int pPartitions) throws Exception {
    // Steps in order: environment, index written, logical partition with pPartitions physical
    // partitions and a name, a host on localhost, then the deploy that makes this index current.
    RoutingSystemService rss = rss();
    SearchEnvironment env = rss.createSearchEnvironment(pName, SearchEnvironmentEnvType.getIndexing(),
        SearchEnvironmentDeployType.getAutomatic(), SearchEnvironmentRollbackPolicyType.getStrict());
    // The environment is recorded right after it is made, so it is still removed if a later step
    // of this helper throws.
    sEnvironments.add(env);
    SearchIndex index = rss.createSearchIndex();
    rss.updateSearchIndex(index);
    LogicalPartition lp = rss.createLogicalPartition(index, pPartitions);
    lp.setName(pName + "_LP");
    rss.updateLogicalPartition(lp);
    rss.createSearchEnvironmentHost("localhost", env);
    rss.deployIndexSynchronously(env, index);
    return env;
  }

  static LogicalPartition lp(SearchEnvironment pEnv) {
    // Always the first logical partition of the current index; after a prepare call makes a new
    // index current, lp and pps follow it.
    return (LogicalPartition) pEnv.getCurrentIndex().getLogicalPartitions().get(0);
  }

  static List<PhysicalPartition> pps(SearchEnvironment pEnv) {
    return lp(pEnv).getPhysicalPartitions();
  }

  static IndexDocument doc(String pWord, String pText) throws Exception {
    IndexDocument doc = new IndexDocument();
    doc.setDocUrl("/docs/" + pWord + ".txt");
    doc.setDocContents(pText);
    doc.setDocsetPath("/Documents");
    doc.setDocType(DocType.TEXTDOC);
    doc.setDocTitle(pWord);
    // Content bytes are the text's char count; this equals its UTF-8 bytes for the ASCII texts
    // used here.
    doc.setContentBytes(pText.length());
    return doc;
  }

  static void index(SearchEnvironment pEnv, String... pWords) throws Exception {
    // Each word becomes /docs/<word>.txt with the text "a document about <word>", sent without the
    // synchronous flag.
    for (String word : pWords)
      rss().getRoutingIndexService().index(pEnv, lp(pEnv), doc(word, "a document about " + word));
  }

  static int itemsIndexed(SearchEnvironment pEnv) {
    int items = 0;
    // Sums every physical partition of the current index, so totals stay right after partitions
    // are added or merged.
    for (PhysicalPartition pp : pps(pEnv))
      items += pp.getItemsIndexed();
    return items;
  }

  /**
   * An indexing environment whose one-partition index holds a document for each word, indexed,
   * estimated, saved into the deploy share and finished.
   */
  static SearchEnvironment finishedIndexingEnvironment(String pName, String... pWords) throws Exception {
    SearchEnvironment env = indexingEnvironment(pName, 1);
    index(env, pWords);
    // The finish works from the estimate just made. The item count must equal the number of words,
    // for example 2 for "one" and "two".
    SaveLogicalPartitionResult result = rss().estimateLogicalPartition(env, lp(env));
    result = rss().finishLogicalPartitionFromEstimate(env, lp(env), result);
    assertTrue(String.valueOf(result), result.isSuccess());
    assertEquals(pWords.length, itemsIndexed(env));
    return env;
  }

  /** Keeps the events it is handed. */
  static class Listener implements RoutingIndexingEventListener {
    /**
     * The key is compared with each document's subscription key to decide which listener gets that
     * document's events.
     */
    private String mSubscriptionKey;
    final List<RoutingIndexingEvent> mEvents = new ArrayList<RoutingIndexingEvent>();
    public String getSubscriptionKey() { return mSubscriptionKey; }
    public void setSubscriptionKey(String pKey) { mSubscriptionKey = pKey; }
    /**
     * Synchronized because indexing threads call this while the test thread later reads the list.
     */
    public synchronized void indexingEvent(RoutingIndexingEvent pEvent) { mEvents.add(pEvent); }
  }

  @Test
  public void documentsAreIndexedInThreadsSavedIntoTheDeployShareAndFinished() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment env = indexingEnvironment("bulkJob", 1);
    PhysicalPartition pp = pps(env).get(0);
    // A freshly deployed partition still carries the clean content id, which the assertion after
    // the synchronous document checks has changed.
    assertEquals(RoutingSystemService.CLEAN_PARTITION_GUID, pp.getContentGuid());
    Listener mine = new Listener();
    mine.setSubscriptionKey("mine");
    Listener other = new Listener();
    other.setSubscriptionKey("other");
    rss.getRoutingIndexingEventService().addIndexingEventListener(env, lp(env), mine);
    rss.getRoutingIndexingEventService().addIndexingEventListener(env, lp(env), other);

    // Three documents go through threads with the key "mine"; delta has no key and waits for its
    // engine's answer, whose error must be null.
    for (String word : new String[] { "alpha", "beta", "gamma" }) {
      IndexDocument doc = doc(word, "indexed in a thread");
      doc.setSubscriptionKey("mine");
      rss.getRoutingIndexService().index(env, lp(env), doc);
    }
    IndexDocument sync = doc("delta", "indexed synchronously");
    sync.setSynchronous(true);
    assertNull(rss.getRoutingIndexService().index(env, lp(env), sync).getSearchEngineResponse().getError());
    // the partition's content id is made by its engine before the first command
    assertFalse(RoutingSystemService.CLEAN_PARTITION_GUID.equals(pp.getContentGuid()));

    // The query asks for the partition's index command counts; the environment and logical
    // partition ids pick the table.
    String page = AdminPagesTest.page("/atg/search/routing/RoutingIndexService",
        "envId=" + env.getId() + "&indexCommands=true&logicalPartitionId=" + lp(env).getId());
    // the admin page counts the partition's index commands while they are sent
    assertTrue(page, page.contains("<th>index_document</th>"));
    assertTrue(page, page.contains("Physical Partition " + pp.getId()));
    SaveLogicalPartitionResult result = rss.estimateLogicalPartition(env, lp(env));
    assertTrue(String.valueOf(result), result.isSuccess());
    // Estimating leaves the partition paused. With one partition the estimate asks for no reindex,
    // and only the finish moves it to finished.
    assertEquals(LogicalPartitionIndexingState.getPaused(), lp(env).getIndexingState());
    assertFalse(result.getEstimation().isReindexRecommended());
    result = rss.finishLogicalPartitionFromEstimate(env, lp(env), result);
    assertTrue(String.valueOf(result), result.isSuccess());

    assertEquals(LogicalPartitionIndexingState.getFinished(), lp(env).getIndexingState());
    // The saved ideamap lies under the deploy share's absolute path, and both it and the storage
    // exist as files.
    assertTrue(pp.getIdeamap(), pp.getIdeamap().startsWith(rss.getConfiguration().getDeployShare().getAbsolutePath()));
    assertTrue(new File(pp.getIdeamap()).isFile());
    assertTrue(new File(pp.getStorage()).isFile());
    // 4 items: the three threaded documents plus delta.
    assertEquals(4, pp.getItemsIndexed());
    // the threads hand each command's event to the listener of its subscription key only
    assertEquals(3, mine.mEvents.size());
    assertFalse(mine.mEvents.get(0).isBadResponse());
    // Both listeners watch the same partition, but only mine gets events. delta carried no key, so
    // mine counts 3, not 4.
    assertEquals(0, other.mEvents.size());
    // a saved partition's engine is stopped
    for (SearchEngine engine : rss.getSearchEnginesForEnvironment(env))
      assertEquals(SearchEngineServerState.getStopped(), engine.getServerState());
  }

  @Test
  public void theEstimateRecommendsOnePartitionAndFinishingReindexesAllTheWorkIntoIt() throws Exception {
    RoutingSystemService rss = rss();
    // Three physical partitions: only the first is active, and the other two are deferred.
    SearchEnvironment env = indexingEnvironment("bulkEstimate", 3);
    // one partition is indexed to sample, the other two only keep their work
    assertEquals(PhysicalPartitionIndexingMode.getActive(), pps(env).get(0).getIndexingMode());
    assertTrue(pps(env).get(1).isDeferred());
    assertTrue(pps(env).get(2).isDeferred());
    index(env, "one", "two", "three", "four", "five", "six");

    IndexEstimationResult estimate = rss.estimateIndex(env, env.getCurrentIndex());
    SaveLogicalPartitionResult lpEstimate =
      (SaveLogicalPartitionResult) estimate.getLogicalPartitionSaveResults().iterator().next();
    assertTrue(String.valueOf(lpEstimate), lpEstimate.isSuccess());
    // Six commands were processed in the one indexed partition; the estimate recommends one
    // partition and a reindex, with 1 partition indexed and 2 deferred.
    assertEquals(1, lpEstimate.getEstimation().getRecommendedPhysicalPartitionCount());
    assertTrue(lpEstimate.getEstimation().isReindexRecommended());
    assertEquals(6, lpEstimate.getEstimation().getCommandsProcessed());
    assertEquals(1, estimate.getPartitionsIndexed());
    assertEquals(2, estimate.getPartitionsDeferred());

    // Finishing from this estimate follows its recommendation: three partitions become one,
    // holding all 6 items.
    SaveIndexResult result = rss.finishIndexFromEstimate(env, estimate);
    assertTrue(String.valueOf(result), result.isSuccess());
    assertEquals(1, pps(env).size());
    assertEquals(6, itemsIndexed(env));
    assertEquals(LogicalPartitionIndexingState.getFinished(), lp(env).getIndexingState());
  }

  @Test
  public void deferredPartitionsAreReplayedIntoTheirOwnEnginesWhenNoReindexIsWanted() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment env = indexingEnvironment("bulkDeferred", 2);
    // "gamma" and "lime" hash to the second partition
    index(env, "one", "two", "three", "gamma", "lime", "six");
    SaveLogicalPartitionResult result = rss.estimateLogicalPartition(env, lp(env));
    assertTrue(String.valueOf(result), result.isSuccess());
    // Clearing the flag makes the finish replay the deferred partition's work instead of
    // reindexing, so both partitions remain.
    result.getEstimation().setReindexRecommended(false);
    result = rss.finishLogicalPartitionFromEstimate(env, lp(env), result);

    assertTrue(String.valueOf(result), result.isSuccess());
    assertEquals(2, pps(env).size());
    PhysicalPartition deferred = pps(env).get(1);
    assertEquals(PhysicalPartitionIndexingMode.getActive(), deferred.getIndexingMode());
    // The replayed partition becomes active, holds items and has its own ideamap file; together
    // the two hold all 6.
    assertTrue(deferred.getItemsIndexed() > 0);
    assertTrue(new File(deferred.getIdeamap()).isFile());
    assertEquals(6, itemsIndexed(env));
  }

  @Test
  public void aPartitionTheEngineReportsFullCascadesIntoANewOne() throws Exception {
    RoutingSystemService rss = rss();
    Configuration config = rss.getConfiguration();
    // The original file name is kept so the finally block can restore it for later tests.
    String aeConfig = config.getAEConfigXmlFileName();
    // engines of this test get a byte limit a few documents above an empty partition's size
    File small = new File(TestNucleus.getWorkDir(), "AEConfig-small.xml");
    FileOutputStream out = new FileOutputStream(small);
    out.write("<AEConfig><MaxBytes>67600</MaxBytes></AEConfig>".getBytes("UTF-8"));
    out.close();
    // The setting is stored relative to the canonical start directory, so the new file's path is
    // relativized against it.
    config.setAEConfigXmlFileName(config.getStartDir().getCanonicalFile().toPath()
                                  .relativize(small.toPath()).toString());
    try {
      SearchEnvironment env = indexingEnvironment("bulkCascade", 1);
      LogicalPartition lp = lp(env);
      // Cascade mode is written before any document is indexed, so the full partition spills into
      // a new one.
      lp.setPartitionMode(LogicalPartitionPartitionMode.getCascade());
      rss.updateLogicalPartition(lp);
      StringBuilder text = new StringBuilder();
      // Each body is "filler text " 30 times, 360 chars, and 8 such documents are indexed.
      for (int i = 0; i < 30; i++)
        text.append("filler text ");
      for (int i = 0; i < 8; i++)
        rss.getRoutingIndexService().index(env, lp, doc("doc" + i, text.toString()));

      SaveLogicalPartitionResult result = rss.estimateLogicalPartition(env, lp);
      // Estimating sends the work and finds the first partition full; a second, not full, was
      // added.
      assertTrue(pps(env).size() > 1);
      assertTrue(pps(env).get(0).isFull());
      assertFalse(pps(env).get(1).isFull());
      // the full partition is still reported as a serious error of the save
      assertFalse(result.isSuccess());
      assertTrue(String.valueOf(result.getException()), result.getException() instanceof RoutingIndexException);
    }
    finally {
      config.setAEConfigXmlFileName(aeConfig);
    }
  }

  @Test
  public void cancelingStopsIndexingAndRemovesTheEnvironmentsEngines() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment env = indexingEnvironment("bulkCancel", 1);
    index(env, "one", "two");
    assertFalse(rss.getSearchEnginesForEnvironment(env).isEmpty());

    // Cancel sets the flag on the index and on its logical partition and leaves the environment
    // without engines. An estimate after that has no physical partition results.
    rss.cancelIndexing(env);
    assertTrue(rss.getRoutingIndexService().isIndexCanceled(env.getCurrentIndex()));
    assertTrue(rss.getRoutingIndexService().isIndexCanceled(lp(env)));
    assertTrue(rss.getSearchEnginesForEnvironment(env).isEmpty());
    SaveLogicalPartitionResult result = rss.estimateLogicalPartition(env, lp(env));
    assertTrue(result.getPhysicalPartitionResults().isEmpty());

    // Uncanceling the index clears its flag and returns the partition to the indexing state.
    rss.getRoutingIndexService().uncancelIndex(env.getCurrentIndex());
    assertFalse(rss.getRoutingIndexService().isIndexCanceled(env.getCurrentIndex()));
    assertEquals(LogicalPartitionIndexingState.getIndexing(), lp(env).getIndexingState());
  }

  @Test
  public void anEngineThatCannotBeReachedEndsItsThreadAndTheSaveCancelsIndexing() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment env = indexingEnvironment("bulkUnreachable", 1);
    // "one" is indexed while the engine still runs; the listener is added only afterwards.
    index(env, "one");
    Listener listener = new Listener();
    rss.getRoutingIndexingEventService().addIndexingEventListener(env, lp(env), listener);
    SearchEngine engine = rss.getSearchEnginesForEnvironment(env).get(0);
    // Stopping the engine through the service makes the following documents fail. The first event
    // the listener sees is a bad response, the estimate fails with an exception, and the partition
    // ends up canceled.
    rss.getSearchEngineService().stop(engine);

    index(env, "two", "three");
    SaveLogicalPartitionResult result = rss.estimateLogicalPartition(env, lp(env));
    assertFalse(result.isSuccess());
    assertNotNull(result.getException());
    assertTrue(listener.mEvents.get(0).isBadResponse());
    assertTrue(rss.getRoutingIndexService().isIndexCanceled(lp(env)));
  }

  @Test
  public void theNextIndexIsPreparedIncrementallyInFullCustomOrInParallel() throws Exception {
    RoutingSystemService rss = rss();
    SearchEnvironment env = finishedIndexingEnvironment("bulkPrepare", "one", "two");
    SearchIndex first = env.getCurrentIndex();
    PhysicalPartition firstPP = pps(env).get(0);

    // An incremental index becomes current at once. Its partition is deferred, points back to the
    // finished partition and shares its ideamap, so the work continues from there.
    SearchIndex incremental = rss.prepareIncrementalIndex(env, first, new HashMap());
    assertEquals(incremental, env.getCurrentIndex());
    PhysicalPartition incrementalPP = pps(env).get(0);
    assertTrue(incrementalPP.isDeferred());
    assertEquals(firstPP, incrementalPP.getLastPartition());
    assertEquals(firstPP.getIdeamap(), incrementalPP.getIdeamap());
    index(env, "three");
    assertTrue(rss.finishIndex(env, incremental).isSuccess());
    // 3 items: the two carried over from the first index plus "three".
    assertEquals(3, itemsIndexed(env));

    // A full index starts its partition from the configured clean partition path instead of the
    // previous ideamap.
    SearchIndex full = rss.prepareFullIndex(env, incremental, new HashMap());
    assertEquals(full, env.getCurrentIndex());
    assertEquals(config().getCleanPhysicalPartitionPath(), pps(env).get(0).getIdeamap());

    // The plan marks the incremental index's partition as INCREMENTAL, so the custom index's
    // partition points back to incrementalPP.
    CustomIndexingPlan plan = new CustomIndexingPlan();
    plan.put((LogicalPartition) incremental.getLogicalPartitions().get(0), CustomIndexingPlan.Type.INCREMENTAL);
    SearchIndex custom = rss.prepareCustomIndex(env, incremental, plan, new HashMap());
    assertEquals(custom, env.getCurrentIndex());
    assertEquals(incrementalPP, pps(env).get(0).getLastPartition());

    // The parallel index gets its own environment, named from the source plus "_temp_indxng_" and
    // recorded for removal. The source environment keeps custom as its current index.
    SearchEnvironment parallel = rss.prepareParallelIndex(env, incremental, plan, new HashMap());
    sEnvironments.add(parallel);
    assertTrue(parallel.getEnvName(), parallel.getEnvName().startsWith("bulkPrepare_temp_indxng_"));
    assertTrue(parallel.getCurrentIndex().isAcceptExistingLPs());
    assertEquals(custom, env.getCurrentIndex());
  }

  /**
   * Shorthand for the service's configuration, used for the clean partition path.
   */
  private static Configuration config() throws Exception {
    return rss().getConfiguration();
  }
}

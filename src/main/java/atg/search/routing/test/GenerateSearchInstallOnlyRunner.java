/*
 * Builds and deploys a search index for a routing test without sending any queries. It recreates
 * the indexing environment, creates a search index with its logical partitions and hosts, and
 * deploys the index synchronously. It then starts one indexing thread per logical partition and
 * waits for all of them to finish. If every thread succeeds, it creates the staging environment,
 * deploys the index there, and writes sizes, counts and timings into the test result. An
 * incremental variant reuses the same thread start, join and result-collection pattern on top of
 * the current index. All steps go through the routingSystemService field, which is set once in the
 * constructor.
 */
package atg.search.routing.test;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SaveIndexResult;
import atg.search.routing.command.indexing.LanguageLoad;

import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates the logic for generating the search index to the routing engine and deploying the index to servers, but
 * does not execute actual requests against it.
 */
public class GenerateSearchInstallOnlyRunner extends RoutingTestRunner {

  /**
   * Set once in the constructor from the inherited getter and shared by every method and by the
   * indexing threads.
   */
  RoutingSystemService routingSystemService;

  public GenerateSearchInstallOnlyRunner(RoutingTestService pRoutingTestService) {
    super(pRoutingTestService);
    routingSystemService = getRoutingSystemService();
  }

  /** Source control version */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/GenerateSearchInstallOnlyRunner.java#2 $$Change: 651448 $";

  /**
   * Wraps the two checked failures of index generation in RoutingTestException, which is the only
   * checked type this runner declares.
   */
  @Override
  public String doRunTest(RoutingTest test) throws RoutingTestException {
    try {
      return generateSearchInstall(test);
    } catch (RoutingException e) {
      throw new RoutingTestException(e);
    } catch (UnknownHostException e) {
      throw new RoutingTestException(e);
    }
  }

  /**
   * A name with no existing environment is a no-op, so a first run does not fail.
   */
  private void deleteOldTestEnvironment(String envName) throws RoutingRepositoryException {
    SearchEnvironment env = getRoutingSystemService().getSearchEnvironmentByName(envName);
    if (env != null) {
      getRoutingSystemService().deleteSearchEnvironment(env);
    }
  }

  /**
   * Performs the phases of an initial indexing. Indexes all sources in the request, and then deploys the index to the
   * search cluster.
   * 
   * @param test
   *          the test describing environments, hosts and logical partitions
   * @return an empty string; progress is reported through the test result
   * @throws RoutingException
   * @throws UnknownHostException
   */
  private String generateSearchInstall(RoutingTest test) throws RoutingException, UnknownHostException {
    String indexingEnvName = test.getIndexingEnvName();
    String stagingEnvName = test.getStagingEnvName();
    Collection hosts = test.getHosts();
    // The host check comes before any deletion, so a test without hosts leaves existing
    // environments untouched.
    if (hosts.isEmpty()) {
      throw new RoutingTestException("No Host element(s) specified for RoutingTest " + test.getName());
    }

    // Blow away the old searchenv
    deleteOldTestEnvironment(indexingEnvName);
    // Both environments are removed up front so the names created later in this run refer to fresh
    // environments.
    deleteOldTestEnvironment(stagingEnvName);

    SearchEnvironment indexingEnv = routingSystemService.createSearchEnvironment(indexingEnvName,
        SearchEnvironmentEnvType.getIndexing(), SearchEnvironmentDeployType.getAutomatic(),
        SearchEnvironmentRollbackPolicyType.getStrict());
    test.getResult().addMessage(new TestMessage("Created indexing environment: " + indexingEnv.getEnvName()));

    SearchIndex testIndex = routingSystemService.createSearchIndex();
    // The start time is stamped and saved right away; the end time is set only after the staging
    // deploy.
    testIndex.setIndexStartTime(new Timestamp(System.currentTimeMillis()));
    routingSystemService.updateSearchIndex(testIndex);

    test.getResult().addMessage(new TestMessage("Created SearchIndex: " + testIndex.getId()));

    // Create the logicalpartitions
    Iterator lpTests = test.getLogicalPartitions().iterator();
    routingSystemService.getConfiguration().getDefaultPhysicalPartitionCount();
    try {
      while (lpTests.hasNext()) {
        LogicalPartitionTest lp = (LogicalPartitionTest) lpTests.next();

        // Each logical partition's physical partition count comes from the test's estimation
        // partition count, and its name is then set from the test.
        LogicalPartition newLP = routingSystemService.createLogicalPartition(testIndex, lp.getNumEstimationPartitions());
        newLP.setName(lp.getName());
        routingSystemService.updateLogicalPartition(newLP);

        test.getResult().addMessage(
            new TestMessage("Created LogicalPartition: " + newLP.getName() + " with "
                + newLP.getPhysicalPartitionCount() + " physical partitions"));
      }

      Iterator iterator = hosts.iterator();
      while (iterator.hasNext()) {
        String hostname = (String) iterator.next();
        SearchEnvironmentHost indexingEnvironmentHost = routingSystemService.createSearchEnvironmentHost(hostname,
            indexingEnv);
        test.getResult().addMessage(
            new TestMessage("Created Host for indexing env on: "
                + indexingEnvironmentHost.getSearchMachine().getHostname()));
      }
      // The new index is deployed to the indexing environment before any indexing thread is
      // started, so the threads run only after this call returns.
      routingSystemService.deployIndexSynchronously(indexingEnv, testIndex);
    } catch (Throwable e) {
      throw e;
    }

    // Free heap before indexing. The recorded delta is end minus start, so 500 MB free before and
    // 300 MB after gives -200 MB.
    long startMemory = Runtime.getRuntime().freeMemory();

    // All ready to index
    lpTests = test.getLogicalPartitions().iterator();

    // Indexing runs in parallel, one thread per logical partition. Each logical partition is
    // looked up by the name set during creation above.
    ArrayList newThreads = new ArrayList();
    while (lpTests.hasNext()) {
      LogicalPartitionTest lpt = (LogicalPartitionTest) lpTests.next();

      Collection sources = lpt.getSources();
      LogicalPartition lp = routingSystemService.getLogicalPartitionByName(testIndex, lpt.getName());
      IndexTestThread indexThread = startIndexingThread(test.getLanguageLoad(), sources, indexingEnv, lp, lpt);
      newThreads.add(indexThread);
      test.getResult().addMessage(new TestMessage("Added indexing thread for " + lpt.getName() + ": "));
      Iterator iterator = sources.iterator();
      while (iterator.hasNext()) {
        Source source = (Source) iterator.next();
        test.getResult().addMessage(new TestMessage(source.getPath()));
      }
    }

    Iterator indexers = newThreads.iterator();

    if (getLogger().isLoggingDebug()) {
      getLogger().logDebug("Waiting on " + newThreads.size() + " indexing threads...");
    }
    // Threads are joined in start order. An interrupt only logs a warning and the join is retried,
    // so the method does not go on until every thread has ended.
    while (indexers.hasNext()) {
      IndexTestThread it = (IndexTestThread) indexers.next();
      boolean joined = false;
      while (!joined) {
        try {
          it.join();
          joined = true;
          if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("Indexing thread finished");
          }
        } catch (InterruptedException e) {
          getLogger().logWarning("Interrupted while waiting on indexer. Continuiing to wait...");
        }
      }
    }

    indexers = newThreads.iterator();
    SaveIndexResult indexingResult = new SaveIndexResult();
    while (indexers.hasNext()) {
      IndexTestThread indexer = (IndexTestThread) indexers.next();
      // The first failed thread records an error and returns before any staging work; results from
      // threads that succeeded are discarded.
      if (!indexer.isSuccess()) {
        getLogger().logError("Indexing thread failed");
        test.getResult().addError(new TestMessage("Indexing thread failed"));
        return "";
      } else {
        indexingResult.addLogicalPartitionSaveResult(indexer.getSaveLogicalPartitionResult());
      }
    }

    long endMemory = Runtime.getRuntime().freeMemory();

    if (getLogger().isLoggingDebug()) {
      getLogger().logDebug(
          "Finished indexing. Deploying index: " + testIndex.getId() + " to env: " + stagingEnvName);
    }

    // With no logical partitions no thread runs, so no staging environment is created and only a
    // message is recorded.
    if (newThreads.size() > 0) {
      SearchEnvironment env = routingSystemService.createSearchEnvironment(stagingEnvName);
      env.setEnvType(SearchEnvironmentEnvType.getStaging());
      routingSystemService.updateSearchEnvironment(env);
      test.getResult().addMessage(new TestMessage("Created search staging env " + stagingEnvName));

      Iterator iterator = hosts.iterator();
      while (iterator.hasNext()) {
        String hostname = (String) iterator.next();
        SearchEnvironmentHost stagingEnvHost = routingSystemService.createSearchEnvironmentHost(hostname, env);
        test.getResult().addMessage(
            new TestMessage("Created Host for staging env on: " + stagingEnvHost.getSearchMachine().getHostname()));
      }
      // The index is fetched again by id, so the deploy and the summary below use its stored state
      // rather than the instance created at the start.
      testIndex = routingSystemService.getSearchIndex(testIndex.getId());
      long now = System.currentTimeMillis();
      routingSystemService.deployIndex(env, testIndex);
      // The end time is set only after waiting for the deployment, so the deploy duration is part
      // of the index's time range.
      routingSystemService.waitOnDeployment(env);
      testIndex.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
      routingSystemService.updateSearchIndex(testIndex);

      // Elapsed deploy time is rounded to whole minutes, for example 90,000 ms gives 1.5 and
      // rounds to 2, while 29,000 ms gives 0.
      long elapsedMin = Math.round((double)((System.currentTimeMillis()) - now) / 60000.0d);
      test.getResult().addMessage(new TestMessage("Indexing results:"));
      test.getResult()
          .addMessage(new TestMessage("Estimated time: " + indexingResult.getEstimatedMinutes() + " minutes"));
      test.getResult().addMessage(new TestMessage("Actual time:    " + indexingResult.getActualMinutes() + " minutes"));
      test.getResult().addMessage(new TestMessage("Estimated size: " + indexingResult.getEstimatedMB() + " MB"));
      test.getResult().addMessage(new TestMessage("Actual size:    " + indexingResult.getActualMB() + " MB"));
      test.getResult().addMessage(new TestMessage("Deploy took:    " + elapsedMin + " minutes"));
      // The size in MB is converted to long and then scaled to bytes, for example 3 MB gives 3 ×
      // 1024 × 1024 = 3,145,728.
      test.getResult().setIndexSizeBytes((long) testIndex.getIndexingSummary().getSizeMB() * 1024L * 1024L);
      test.getResult().setDocumentCount(testIndex.getIndexingSummary().getItemsIndexed());
      // Actual minutes are converted to milliseconds, for example 4 minutes gives 240,000 ms.
      test.getResult().setIndexingElapsedTimeMs(indexingResult.getActualMinutes() * 60000L);
      test.getResult().setIndexingMemoryDeltaBytes(endMemory - startMemory);
    } else {
      test.getResult().addMessage(new TestMessage("Nothing to deploy."));
    }

    return "";
  }

  /**
   * Indexes the test's sources incrementally on top of the indexing environment's current index and deploys the result
   * to the staging environment. Logical partitions not present in the current index are skipped.
   * 
   * @param test
   *          the test describing environments and logical partitions
   * @return the collected progress messages
   * @throws RoutingException
   * @throws UnknownHostException
   */
  private String runIncrementalTest(RoutingTest test) throws RoutingException, UnknownHostException {
    MessageWriter buf = new MessageWriter();

    String indexingEnvName = test.getIndexingEnvName();
    String stagingEnvName = test.getStagingEnvName();

    SearchEnvironment indexingEnv = routingSystemService.getSearchEnvironmentByName(indexingEnvName);

    Map origMap = new HashMap();

    // Builds the incremental index from the indexing environment's current index, and fills
    // origMap, which is only logged at debug level.
    SearchIndex testIndex = routingSystemService.prepareIncrementalIndex(indexingEnv, indexingEnv.getCurrentIndex(),
        origMap);
    if (getLogger().isLoggingDebug()) {
      getLogger().logDebug(origMap.toString());
    }

    Iterator lpTests = test.getLogicalPartitions().iterator();
    ArrayList newThreads = new ArrayList();
    while (lpTests.hasNext()) {
      LogicalPartitionTest lpt = (LogicalPartitionTest) lpTests.next();

      Collection sources = lpt.getSources();
      LogicalPartition lp = routingSystemService.getLogicalPartitionByName(testIndex, lpt.getName());

      // Logical partitions that do not exist in the prepared index get no indexing thread.
      if (lp == null) {
        if (getLogger().isLoggingDebug()) {
          getLogger().logDebug("Ignoring new Logical Partition for incremental test");
        }
        continue;
      }

      IndexTestThread indexThread = startIndexingThread(test.getLanguageLoad(), sources, indexingEnv, lp, lpt);
      newThreads.add(indexThread);
      buf.append("Added indexing thread for " + lpt.getName() + ": ");
      Iterator iterator = sources.iterator();
      while (iterator.hasNext()) {
        Source source = (Source) iterator.next();
        buf.append(source.getPath());
      }
    }

    Iterator indexers = newThreads.iterator();

    if (getLogger().isLoggingDebug()) {
      getLogger().logDebug("Waiting on " + newThreads.size() + " indexing threads...");
    }
    while (indexers.hasNext()) {
      IndexTestThread it = (IndexTestThread) indexers.next();
      boolean joined = false;
      while (!joined) {
        try {
          it.join();
          joined = true;
          if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("Indexing thread finished");
          }
        } catch (InterruptedException e) {
          getLogger().logWarning("Interruptued while waiting on indexer. Continuiing to wait...");
        }
      }
    }

    indexers = newThreads.iterator();
    SaveIndexResult indexingResult = new SaveIndexResult();
    while (indexers.hasNext()) {
      IndexTestThread indexer = (IndexTestThread) indexers.next();
      // A failed thread ends the method with the messages gathered so far; nothing is deployed.
      if (!indexer.isSuccess()) {
        getLogger().logError("Indexing thread failed");
        return buf.toString();
      } else {
        indexingResult.addLogicalPartitionSaveResult(indexer.getSaveLogicalPartitionResult());
      }
    }

    if (getLogger().isLoggingDebug()) {
      getLogger().logDebug(
          "Finished indexing. Deploying index: " + testIndex.getId() + " to env: " + stagingEnvName);
    }

    if (newThreads.size() > 0) {
      // Unlike a full generation, the staging environment is looked up rather than created, so it
      // must already exist under that name.
      SearchEnvironment env = routingSystemService.getSearchEnvironmentByName(stagingEnvName);
      buf.append("Found search staging env " + stagingEnvName);
      testIndex = routingSystemService.getSearchIndex(testIndex.getId());
      long now = System.currentTimeMillis();
      // Deploys synchronously, so the elapsed time below covers the whole deployment.
      routingSystemService.deployIndexSynchronously(env, testIndex);
      long elapsedMin = Math.round((double)((System.currentTimeMillis()) - now) / 60000.0d);
      buf.append("Indexing results:");
      buf.append("Estimated time: " + indexingResult.getEstimatedMinutes() + " minutes");
      buf.append("Actual time:    " + indexingResult.getActualMinutes() + " minutes");
      buf.append("Estimated size: " + indexingResult.getEstimatedMB() + " MB");
      buf.append("Actual size:    " + indexingResult.getActualMB() + " MB");
      buf.append("Deploy took:    " + elapsedMin + " minutes");
    } else {
      buf.append("Nothing to deploy.");
    }
    return buf.toString();
  }

  /**
   * Copies the logical partition test's settings onto a new thread and starts it before returning,
   * so callers must join the returned thread before reading its result.
   */
  private IndexTestThread startIndexingThread(LanguageLoad languageCommand, Collection srcList,
      SearchEnvironment searchEnv, LogicalPartition lp, LogicalPartitionTest lpt) {
    IndexTestThread indexThread = new IndexTestThread(routingSystemService, getRoutingTestService(), languageCommand,
        srcList, getRoutingSystemService().getConfiguration().getDeployShare().getAbsolutePath());
    indexThread.setNumPhysicalPartitions(lpt.getNumPhysicalPartitions());
    indexThread.setStreamContents(lpt.isStreamContents());
    indexThread.setLogicalPartitionId(lp.getId());
    indexThread.setSearchEnvId(searchEnv.getId());
    indexThread.setIndexScheme(lpt.getIndexScheme());
    indexThread.setStoreSource(lpt.getStoreSource());
    indexThread.setTopicLoadPath(lpt.getTopicLoadPath());
    indexThread.setRefineConfig(lpt.getRefineConfig());
    indexThread.start();
    return indexThread;
  }

}

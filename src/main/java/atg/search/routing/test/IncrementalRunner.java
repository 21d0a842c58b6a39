/*
 * Runs every incremental test of a routing test in list order, reporting everything as one string.
 * For each test it builds an indexing plan over the named logical partitions and copies the
 * indexing environment's current index into a temporary parallel environment. It then starts one
 * IndexTestThread per partition found in the copy and joins them all. If every thread succeeds, it
 * deploys the copied index to the staging environment and reports time and size figures. The
 * temporary environment is deleted on the normal path, and by a finally block on an early return
 * or an exception; afterwards the test's client requests are submitted through
 * IncrementalRequestOnlyRunner.
 */
package atg.search.routing.test;

import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SaveIndexResult;
import atg.search.routing.command.indexing.LanguageLoad;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for iterating
 * through a roting test's incremental tests.
 */
public class IncrementalRunner 
  extends
    RoutingTestRunner
{

  //---------------------------------------------------------
  /**
   * Class version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/IncrementalRunner.java#2 $$Change: 651448 $";

  //---------------------------------------------------------
  ApplicationLogging logger;
  /**
   * Taken from the test service once at construction and used for every environment, partition,
   * index and deployment call in runIncrementalTest.
   */
  RoutingSystemService routingSystemService;

  //---------------------------------------------------------
  /**
   * Constructor.
   */
  public IncrementalRunner(RoutingTestService routingTestService) {
    super(routingTestService);
    routingSystemService = routingTestService.getRoutingSystemService();
    logger = getLogger();
  }

  //---------------------------------------------------------
  /**
   * runs the test.
   */
  @Override
  public String doRunTest(RoutingTest test) throws RoutingTestException {
    try {
      StringBuffer buf = new StringBuffer();
      List incTests = test.getIncrementalTests();
      int listSize = incTests.size();
      IncrementalTest incrementalTest;
      // Tests run one after another and are labelled from one, so the element at index 1 is
      // reported as "Incremental Test #2".
      for (int i=0; i<listSize; i++) {
        incrementalTest = (IncrementalTest)incTests.get(i);
        buf.append("Incremental Test #").append((i+1));
        buf.append(runIncrementalTest(test, incrementalTest));
        buf.append("--Requests, if any--");
        // Requests are submitted even when runIncrementalTest returned early with a failure
        // message, because its result is only appended, never checked.
        buf.append(new IncrementalRequestOnlyRunner( getRoutingTestService(), 
          incrementalTest).doRunTest(test));
        buf.append("-------------------");
      }
      return buf.toString();
      
    }
    catch (RoutingException e) {
      // Both checked exceptions from runIncrementalTest are wrapped, so callers only see
      // RoutingTestException and the messages gathered so far are lost.
      throw new RoutingTestException(e);
    } catch (UnknownHostException e) {
      throw new RoutingTestException(e);
	}
  }
  //---------------------------------------------------------
  /**
   * Runs a single incremental test: prepares a parallel index
   * for the test's logical partitions, starts an indexing thread
   * for each of them, waits for all to finish and deploys the
   * newly indexed content to the staging environment.
   */
  private String runIncrementalTest(RoutingTest test, IncrementalTest incTest) throws RoutingException, UnknownHostException {
    MessageWriter buf = new MessageWriter();
    String indexingEnvName = test.getIndexingEnvName();
    String stagingEnvName  = test.getStagingEnvName();
    SearchEnvironment indexingEnv = routingSystemService.getSearchEnvironmentByName(indexingEnvName);
    // A missing indexing environment skips this test before anything is created, so there is
    // nothing to clean up.
    if (indexingEnv == null) {
      buf.append("Missing indexing env");
      logger.logError("Missing indexing env");
      return buf.toString();
    }

    // Passed to prepareParallelIndex and not read afterwards in this method.
    Map origToCopyMap = new HashMap();

    // Create plan for specified logical partitions:
    CustomIndexingPlan plan = new CustomIndexingPlan();
    plan.setDefaultType(null);
    LogicalPartition lp;
    Iterator lpTests = incTest.getLogicalPartitions().iterator();
    while (lpTests.hasNext()) {
      LogicalPartitionTest lpt = (LogicalPartitionTest)lpTests.next();
      // Looked up in the original current index, since the parallel copy does not exist yet; each
      // partition is keyed in the plan with the indexing type its test asks for.
      lp = routingSystemService.getLogicalPartitionByName( indexingEnv.getCurrentIndex(), lpt.getName());
      plan.put(lp, lpt.getIndexingType());
    }
    // From here on a temporary environment exists, which is why all remaining work sits inside
    // try/finally.
    SearchEnvironment tempEnv = routingSystemService.prepareParallelIndex(
      indexingEnv, indexingEnv.getCurrentIndex(), plan, origToCopyMap);

    try {

      SearchIndex testIndex  = tempEnv.getCurrentIndex();
  
      // Start off indexing
  
      // Iterate logical partitions and spawn indexing thread for 
      // each corresponding logical partition.
      lpTests = incTest.getLogicalPartitions().iterator();
      Collection sources;
      ArrayList newThreads = new ArrayList();
      while (lpTests.hasNext()) {
        LogicalPartitionTest lpt = (LogicalPartitionTest)lpTests.next();
        sources = lpt.getSources();
        // This second lookup is by name against the copied index, so each thread writes to the
        // copy and never to the original index.
        lp = routingSystemService.getLogicalPartitionByName(testIndex, lpt.getName());
        if (lp == null) {
          buf.append("Ignoring new Logical Partition for incremental test");
        }
        else {
          // start up indexer
          IndexTestThread indexThread = startIndexingThread(test.getLanguageLoad(), sources, tempEnv, lp, lpt);
          newThreads.add(indexThread);
          buf.append("Added indexing thread for " + lpt.getName() + ": ");
          // Source paths are appended one after another with no separator between them.
          for (Iterator iterator = sources.iterator(); iterator.hasNext();) {
            Source source = (Source)iterator.next();
        	buf.append(source.getPath());
          }
        }
      } // end while logical partitions
      Iterator indexers = newThreads.iterator();
  
      IndexTestThread it;
      SaveIndexResult indexingResult;
  
      // wait all to finish.
      if (logger.isLoggingDebug()) {logger.logDebug("Waiting on " + newThreads.size() + " indexing threads...");}
      it = null;
      // After an interruption "it" stays set, so the same thread is joined again rather than
      // skipped; the loop ends only when every thread has been joined. For example, with three
      // threads and an interrupt during the second join, the second is joined again before the
      // third is taken.
      while (it != null || indexers.hasNext()) {
        // keep going in case of errors
        // just increase the time-to-run of the test
        try {
          if (it == null) {it = (IndexTestThread)indexers.next();}
          it.join();
          it = null;
          if (logger.isLoggingDebug()) {logger.logDebug("Indexing thread finished");}
        }
        catch (InterruptedException e) {
          logger.logWarning("Interruptued while waiting on indexer. Continuiing to wait...");
        }
      }
  
      // Results are checked only after all threads have been joined; the first failed thread
      // returns at once, skipping deployment, and the finally block then deletes the temporary
      // environment.
      indexers = newThreads.iterator();
      indexingResult = new SaveIndexResult();
      while (indexers.hasNext()) {
        IndexTestThread indexer = (IndexTestThread) indexers.next();
        if (!indexer.isSuccess()) {
          logger.logError("Indexing thread failed");
          return buf.toString();
        }
        indexingResult.addLogicalPartitionSaveResult(
          indexer.getSaveLogicalPartitionResult());
      }
      if (logger.isLoggingDebug()) {logger.logDebug("Finished indexing. Deploying index: " + 
        testIndex.getId() + " to env: " + stagingEnvName);}
      // No threads means either no partitions or none of them found in the copy, and in that case
      // nothing is deployed.
      if ( newThreads.size() > 0 ) {
        
        SearchEnvironment env = routingSystemService.getSearchEnvironmentByName( stagingEnvName );
        if (env == null) {
          buf.append("Missing staging env " + stagingEnvName);
          logger.logError("Missing staging env " + stagingEnvName);
          return buf.toString();
        }
        buf.append("Found search staging env " + stagingEnvName);
        // Reloads the index by id after indexing rather than deploying the object read before the
        // threads ran.
        testIndex = routingSystemService.getSearchIndex(testIndex.getId());
  
        long now = System.currentTimeMillis();
        DeploymentHistory dh = routingSystemService.deployIndex(env, testIndex);
        // Waiting here makes the elapsed time cover the whole deployment, not just its start.
        routingSystemService.waitOnDeployment(dh);
        // Milliseconds are rounded to whole minutes: 150000 ms gives 2.5 and rounds to 3, while
        // 89000 ms gives about 1.48 and rounds to 1.
        long elapsedMin = Math.round((System.currentTimeMillis() - now)/60000.0);
        buf.append("Indexing results:");
        buf.append("Estimated time: " + indexingResult.getEstimatedMinutes() + " minutes");
        buf.append("Actual time:    " + indexingResult.getActualMinutes() + " minutes" );
        buf.append("Estimated size: " + indexingResult.getEstimatedMB() + " MB");
        buf.append("Actual size:    " + indexingResult.getActualMB() + " MB");
        buf.append("Deploy took:    " + elapsedMin + " minutes");
      }
      else {
        buf.append("Nothing to deploy.");
      }

      routingSystemService.deleteSearchEnvironment(tempEnv);
      // Clearing the reference stops the finally block from deleting the same environment a second
      // time.
      tempEnv = null;
      buf.append("Deleted temporary indexing env.");
    }
    finally {
      if (tempEnv != null)
        routingSystemService.deleteSearchEnvironment(tempEnv);
    }

    return buf.toString();
    
  }
  //---------------------------------------------------------
  private IndexTestThread startIndexingThread(LanguageLoad languageCommand, Collection srcList,
    SearchEnvironment searchEnv, LogicalPartition lp, LogicalPartitionTest lpt) {

    IndexTestThread indexThread;
    // The thread gets both services, the language load command, the partition's sources and the
    // absolute path of the configured deploy share.
    indexThread = new IndexTestThread( routingSystemService, getRoutingTestService(), 
     languageCommand, srcList , 
     getRoutingSystemService().getConfiguration().getDeployShare().getAbsolutePath());

    indexThread.setNumPhysicalPartitions(lpt.getNumPhysicalPartitions());
    indexThread.setStreamContents(lpt.isStreamContents());
    // The ids point the thread at the partition inside the copied index and at the temporary
    // environment, not at the originals.
    indexThread.setLogicalPartitionId(lp.getId());
    indexThread.setSearchEnvId(searchEnv.getId());
    indexThread.setIndexScheme(lpt.getIndexScheme());
    indexThread.setStoreSource(lpt.getStoreSource());
    // Started only after every setter has run, so the thread sees its complete configuration; the
    // caller is responsible for joining it.
    indexThread.start();
    return indexThread;
  }
  //---------------------------------------------------------
  
  
}

/*
 * Runs a routing test's search requests against its staging environment without indexing, and
 * records timing, result counts and errors on the test's result. doRunTest first submits each
 * logical partition's test requests under that partition's name. It then submits the test-level
 * requests with an empty partition name, and last it replays saved request files from the test's
 * request path through a separate local client session. Failures are added to the result as
 * messages rather than thrown, so one bad request does not stop the rest.
 */
package atg.search.routing.test;

import atg.core.io.FileUtils;
import atg.nucleus.Nucleus;
import atg.search.client.RemoteSearchClient;
import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.client.ServerConnectionFactory;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.search.PagedResponse;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.EngineActivityIterator;
import atg.search.routing.utils.ListUtils;
import atg.search.routing.utils.RequestGroup;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class RequestOnlyRunner
  extends RoutingTestRunner
{
  //-------------------------------------
  // constants
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RequestOnlyRunner.java#2 $$Change: 651448 $";

  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * Constructs a RequestOnlyRunner object
   */
  public RequestOnlyRunner(RoutingTestService pRoutingTestService)
  {
    super(pRoutingTestService);
  }

  @Override
  public String doRunTest(RoutingTest test)
    throws RoutingTestException
  {
    // One submitter serves every client request of this run.
    ClientRequestSubmitter submitter = new ClientRequestSubmitter();

    String stagingEnvName = test.getStagingEnvName();
    // run the requests
    long start = System.currentTimeMillis();
    // Free heap before the run; the recorded delta is end minus start, so a drop from 500 MB free
    // to 450 MB free records -50 MB, and a garbage collection during the run can make it positive.
    long startMemory = Runtime.getRuntime().freeMemory();

    for (Iterator it = test.getLogicalPartitions().iterator(); it.hasNext(); )
    {
      LogicalPartitionTest lpt = (LogicalPartitionTest)it.next();
      for (Iterator rit = lpt.getTestRequests().iterator(); rit.hasNext(); )
      {
        try
        {
          SearchRequest req = ((TestRequest)rit.next()).getClientRequest();
          // Each request is submitted with this partition's name as the partition argument.
          submitter.submitClientRequest(req, stagingEnvName, lpt.getName());
        }
        catch (RoutingTestException e)
        {
          test.getResult().addError(new TestMessage(e.getMessage()));
        }
        catch (IncompleteCommandException e)
        {
          test.getResult().addError(new TestMessage(e.getMessage()));
        }
      }
    }

    for (Iterator rit = test.getTestRequests().iterator(); rit.hasNext(); )
    {
      try
      {
        SearchRequest req = ((TestRequest)rit.next()).getClientRequest();
        if (req != null)
        {
          // Test-level requests pass an empty partition name.
          submitter.submitClientRequest(req, stagingEnvName, "");
        }
        else
        {
          test.getResult().addError(new TestMessage("No client request request generated"));
        }
      }
      catch (RoutingTestException e)
      {
        test.getResult().addError(new TestMessage(e.getMessage()));
      }
      catch (IncompleteCommandException e)
      {
        test.getResult().addError(new TestMessage(e.getMessage()));
      }
    }

    // Passes null for the partition, so replayed requests keep whatever partitions their files
    // name; only the environment is overridden.
    runTestRequestsAtPath(test.getTestRequestPath(), stagingEnvName, null, test);

    long now = System.currentTimeMillis();
    long endMemory = Runtime.getRuntime().freeMemory();
    test.getResult().setSearchingMemoryDeltaBytes(endMemory - startMemory);
    // Elapsed time covers all three request sources, including the file replay.
    test.getResult().setSearchingElapsedTimeMs(now - start);
    // return "" b/c we already fill in the cumulative results in result
    return "";

  }


  //--------------------------------------------------------------------------------------------------------------------
  private void runTestRequestsAtPath(File pRequestPath, String pEnvName, String pLpName, RoutingTest test)
  {
    // Replays every request file the EngineActivityIterator yields for pRequestPath, parsing each
    // with SearchRequest.valueOf and searching through its own local session. Only searches that
    // return a response are counted; unreadable files and failed searches add an error instead.
    // The counts are written to the result even when the path is null or the connection fails, in
    // which case they are zero and the averages are left as they were.
    int numRequests = 0;
    long numResults = 0;
    double totalResponseTime = 0;
    double totalEngineResponseTime = 0;
    double totalRoutingResponseTime = 0;
    double totalParseTime = 0;
    double totalBuildTime = 0;
    double totalMergeTime = 0;

    if (pRequestPath != null)
    {
      EngineActivityIterator it = new EngineActivityIterator(pRequestPath, false,
                                                             test.isTestRequestPathAllRequests());

      RemoteSearchClient scp = null;
      SearchSession sessionp = null;
      try
      {
        scp = new RemoteSearchClient(ServerConnectionFactory.create("local", null, 5, Nucleus.getGlobalNucleus()));
        sessionp = scp.beginSession();
      }
      catch (SearchClientException e)
      {
        // A connection failure is recorded and leaves scp or sessionp null, which skips the replay
        // below.
        test.getResult().addError(new TestMessage(e.getMessage()));
      }

      if ((scp != null) && (sessionp != null))
      {
        RequestGroup rg;
        while (it.hasNext())
        {
          rg = it.next();
          SearchRequest req = null;
          try
          {
            req = SearchRequest.valueOf(FileUtils.readFileString(new File(rg.getRequest()), "UTF-8"));
          }
          catch (IOException e)
          {
            test.getResult().addError(new TestMessage(e.getMessage()));
          }
          if (req != null)
          {
            try
            {
              // Null or empty names leave the request's own environment and partitions unchanged.
              if ((pEnvName != null) && (pEnvName.length() > 0))
              {
                req.setSearchEnvironmentName(pEnvName);
              }
              if ((pLpName != null) && (pLpName.length() > 0))
              {
                req.setLogicalPartitionNames(ListUtils.makeList(pLpName));
              }
              SearchResponse resp = scp.search(req, sessionp);

              if (resp instanceof PagedResponse)
              {
                // Only paged responses add to the result count, by their group count; other
                // response types add nothing.
                numResults += ((PagedResponse)resp).getGroupCount();
              }
              numRequests += 1;
              totalParseTime += resp.getParseTimeMs();
              totalBuildTime += resp.getBuildTimeMs();
              totalMergeTime += resp.getMergeTimeMs();
              totalResponseTime += resp.getTotalResponseTimeMs();
              // Engine think time and the engine's reported response time are summed separately so
              // their averages can be compared below.
              totalEngineResponseTime += resp.getSearchEngineResponse().getEngineThinkTimeMs();
              totalRoutingResponseTime += resp.getSearchEngineResponse().getResponseTimeMs();
            }
            catch (SearchClientException e)
            {
              test.getResult().addError(new TestMessage(e.getMessage()));
            }
          }
        }
      }
    }// end path not null
    test.getResult().setRequestCount(numRequests);
    test.getResult().setResultCount(numResults);
    // Guards the divisions; with no successful requests the average setters are never called.
    if (numRequests > 0)
    {
      test.getResult().setAvgResponseTime(totalResponseTime / numRequests);
      test.getResult().setAvgParseTime(totalParseTime / numRequests);
      test.getResult().setAvgBuildTime(totalBuildTime / numRequests);
      test.getResult().setAvgMergeTime(totalMergeTime / numRequests);
      test.getResult().setAvgEngineResponseTime(totalEngineResponseTime / numRequests);
      test.getResult().setAvgRoutingResponseTime(totalRoutingResponseTime / numRequests);
      // The gap is average routing time minus average engine time, e.g. routing 30 and 50 ms with
      // engine 20 and 30 ms gives 40 - 25 = 15 ms.
      test.getResult().setAvgEngineRoutingTimeGap((totalRoutingResponseTime / numRequests) - (totalEngineResponseTime / numRequests));
    }

  }



}

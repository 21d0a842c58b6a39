package atg.search.routing.test;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.search.SearchRequest;

import java.util.Iterator;

/**
 * This class is responsible for iterating
 * through an incremental test's requests only,
 * ignoring loads tests.
 */
public class IncrementalRequestOnlyRunner 
  extends
    RoutingTestRunner
{

  //---------------------------------------------------------
  /**
   * Class version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/IncrementalRequestOnlyRunner.java#2 $$Change: 651448 $";

  //---------------------------------------------------------
  IncrementalTest incTest;

  //---------------------------------------------------------
  /**
   * Constructor.
   */
  public IncrementalRequestOnlyRunner(RoutingTestService routingTestService, IncrementalTest test) {
    super(routingTestService);

    // The requests come from this IncrementalTest; the RoutingTest passed to doRunTest supplies
    // only the staging environment name.
    this.incTest = test;
  }
  //---------------------------------------------------------
  /**
   * runs the test.
   */
  @Override
  public String doRunTest(RoutingTest test) throws RoutingTestException {

    // Submit client requests for each logical partition to the staging
    // environment, collecting the results or error messages.
    ClientRequestSubmitter submitter = new ClientRequestSubmitter();
    String stagingEnvName = test.getStagingEnvName();
    MessageWriter buf = new MessageWriter();
    // Partitions and their requests are submitted in list order, one at a time.
    Iterator lpTests = incTest.getLogicalPartitions().iterator();
    while (lpTests.hasNext()) {
      LogicalPartitionTest lpt = (LogicalPartitionTest)lpTests.next();
      Iterator rit = lpt.getTestRequests().iterator();
      while (rit.hasNext()) {
        buf.append("Submitting request to " + lpt.getName());
        // Failures are caught per request, so one failing or incomplete request is recorded and
        // the remaining requests still run.
        try {
          SearchRequest req = ((TestRequest)rit.next()).getClientRequest();
          buf.append(submitter.submitClientRequest( req, stagingEnvName, lpt.getName()));
        }
        catch (RoutingTestException e) {
          buf.append(e.getMessage());
        }
        catch (IncompleteCommandException e) {
          buf.append(e.getMessage());
        }
      } // while requests
    } // while lpts

    return buf.toString();
  }

  //---------------------------------------------------------
}

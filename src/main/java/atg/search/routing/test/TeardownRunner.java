package atg.search.routing.test;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.RoutingRepositoryException;

/**
 * Test runner that deletes the indexing and staging environments of a test.
 **/
public class TeardownRunner extends RoutingTestRunner
{
  // Class version string
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/TeardownRunner.java#2 $$Change: 651448 $";

  //---------------------------------------
  /**
   * Constructor for a TeardownRunner 
   *
   * @param pRoutingTestService service to delegate to
   **/
  public TeardownRunner(RoutingTestService pRoutingTestService) {
    // Service lookups go through the base class.
    super(pRoutingTestService);
  }

  //----------------------------------------------------------------------------------------
  /**
   * Run a test 
   *
   * @param pTest test to run
   * @return result of running a test
   * @throws RoutingTestException if a routing test error occurs
   **/
  @Override
  public String doRunTest (RoutingTest pTest) throws RoutingTestException {
    // Get the indexing and staging names
    String lIndexingName = pTest.getIndexingEnvName();
    String lStagingName  = pTest.getStagingEnvName();

    // Delete them if they exist
    deleteEnvironment(lIndexingName);
    // Indexing is deleted before staging; if that deletion fails, the staging environment is left
    // in place.
    deleteEnvironment(lStagingName);

    // Names both environments even when neither existed.
    return "Deleted "+lIndexingName+" and "+lStagingName;
  }

  //---------------------------------------------------------------------------------------------
  /**
   * Delete a specific environment 
   *
   * @param pName Name of environment to delete
   * @throws RoutingTestException if a routing test error occurs
   **/
  private void deleteEnvironment (String pName) throws RoutingTestException {
    try {
      // A name with no environment returns null and is skipped, so teardown can be run repeatedly.
      SearchEnvironment lEnv = getRoutingSystemService().getSearchEnvironmentByName(pName);
      if (lEnv!=null) {
	getRoutingSystemService().deleteSearchEnvironment(lEnv);
      }
    }
    catch (RoutingRepositoryException srre) {
      // Repository failures surface as test failures.
      throw new RoutingTestException(srre);
    }
  }
}

package atg.search.routing;

/**
 * Fails if any server failed to stage.
 * 
 */
public class StrictSwapRollbackPolicy extends SwapRollbackPolicy {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/StrictSwapRollbackPolicy.java#2 $$Change: 651448 $";

  /**
   * Returns a long policy description.
   */
  @Override
  public String getPolicyDescription() {
    // Used for logging and debugging only.
    return "All search engines must initialize successfully.";
  }

  /**
   * This stategy fails when the list of staging failures is not empty.
   * 
   * @param pRoutingSystemService RoutingSystemService to reference.
   */
  @Override
  public boolean hasFailed(RoutingSystemService pRoutingSystemService) {
    // A single staging failure is enough to fail. The routing system service argument is not used.
    return !getStagingFailures().isEmpty();
  }

}

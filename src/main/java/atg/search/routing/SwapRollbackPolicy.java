package atg.search.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an abstract class intended to contain a policy for any errors that
 * occur while staging to a SearcEnvironment.
 */
public abstract class SwapRollbackPolicy {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SwapRollbackPolicy.java#2 $$Change: 651448 $";

  // ---------------------------------------------------------------------------
  // Abstract methods.
  // ---------------------------------------------------------------------------

  /**
   * Override to return an English language description of this policy for
   * logging/debugging purposes.
   */
  public abstract String getPolicyDescription();

  /**
   * Override to contain code that returns true if the policy considers staging
   * failures to be unacceptable.
   */
  public abstract boolean hasFailed(RoutingSystemService pRoutingSystemService);

  // ---------------------------------------------------------------------------
  // Protected methods.
  // ---------------------------------------------------------------------------

  /**
   * Return the list of staging failures.
   *
   * @return a List of {@link StagingFailure} objects, representing the physical
   *         servers that didn't stage when we swapped.
   */
  protected List getStagingFailures() {
    // Returns the live list, not a copy, so subclasses see every failure added so far.
    return mStagingFailures;
  }

  /**
   * The staging failures to return in the list.
   */
  private List mStagingFailures = new ArrayList();

  // //////////////////////////////////////////////////
  // Public Methods
  // //////////////////////////////////////////////////

  /**
   * Adds a StagingFailure to a list to be passed around and compared against.
   *
   * @param pStagingFailure
   *          A StagingFailure encountered in the staging process.
   */
  public void addStagingFailure(StagingFailure pStagingFailure) {
    // Null and duplicate entries are kept as given. Nothing in this class clears the list, so one
    // policy instance keeps every failure it was ever given.
    mStagingFailures.add(pStagingFailure);
  }

}

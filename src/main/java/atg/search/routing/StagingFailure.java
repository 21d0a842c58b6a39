package atg.search.routing;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;

import java.util.Collection;

/**
 * Records one physical partition that failed to stage within a search environment, with its error
 * strings. Instances are collected by SwapRollbackPolicy.addStagingFailure. Every field is null
 * until set.
 */
public class StagingFailure {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/StagingFailure.java#2 $$Change: 651448 $";

  // -------------------------------------
  // Properties
  // -------------------------------------

  /**
   * The strings accumulated.
   */
  private Collection mErrorStrings;

  /**
   * Returns the collection of strings.
   *
   * @return Collection
   */
  public Collection getErrorStrings() {
    // Returns the stored collection itself, which is null until setErrorStrings is called.
    return mErrorStrings;
  }

  /**
   * Set the collection of strings.
   *
   * @param pErrorStrings
   *          The list of error strings.
   */
  public void setErrorStrings(Collection pErrorStrings) {
    // Stores the given reference; later changes to the caller's collection show through here.
    mErrorStrings = pErrorStrings;
  }

  /**
   * The physical partition that failed.
   */
  private PhysicalPartition mPhysicalPartition;

  /**
   * Returns the physical partition.
   *
   * @return PhysicalPartition
   */
  public PhysicalPartition getPhysicalPartition() {
    return mPhysicalPartition;
  }

  /**
   * Set the physical partition.
   *
   * @param pPhysicalPartition
   *          The partition.
   */
  public void setPhysicalPartition(PhysicalPartition pPhysicalPartition) {
    mPhysicalPartition = pPhysicalPartition;
  }

  /**
   * The search environment.
   */
  private SearchEnvironment mSearchEnvironment;

  /**
   * Returns the search environment.
   *
   * @return SearchEnvironment
   */
  public SearchEnvironment getSearchEnvironment() {
    return mSearchEnvironment;
  }

  /**
   * Set the search environment.
   *
   * @param pSearchEnvironment
   *          The search environment.
   */
  public void setSearchEnvironment(SearchEnvironment pSearchEnvironment) {
    mSearchEnvironment = pSearchEnvironment;
  }
}

/*
 * Maps a rollback policy type to a swap rollback policy, returning a new strict or lenient
 * instance on each call and throwing for any other type.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;

public class PolicyFactory {
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PolicyFactory.java#2 $$Change: 651448 $";

  //-------------------------------------------------------------------------
  public static SwapRollbackPolicy getSwapRollbackPolicy(SearchEnvironmentRollbackPolicyType pSwapRollbackPolicyType) throws UnknownSwapRollbackPolicyException{
    // The type is the receiver of equals, so a null argument raises NullPointerException rather
    // than the unknown-policy exception.
    if(pSwapRollbackPolicyType.equals(SearchEnvironmentRollbackPolicyType.getStrict())){
      return new StrictSwapRollbackPolicy();
    }
    else if(pSwapRollbackPolicyType.equals(SearchEnvironmentRollbackPolicyType.getLenient())){
      return new LenientSwapRollbackPolicy();      
    }
    else{
      // Any type other than strict or lenient ends here.
      throw new UnknownSwapRollbackPolicyException("Unknown swap rollback policy: " + pSwapRollbackPolicyType);
    }
  }
}

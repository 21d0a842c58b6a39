/*
 * Derives two yes-or-no states of a physical partition from its stored values: modified from the
 * content-guid flag, and deferred from the indexing mode.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.pv.PhysicalPartition_PV;

public class PhysicalPartitionMethods
{
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PhysicalPartitionMethods.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  // MEMBERS
  //---------------------------------------------------------------------------
  public boolean isModified(PhysicalPartition_PV obj) {
    // The flag is inverted, so a partition that still needs a content guid counts as not modified.
    return !obj.isNeedsContentGuid();
  }

  public boolean isDeferred(PhysicalPartition_PV obj) {
    // Any indexing mode other than deferred yields false.
    return obj.getIndexingMode().equals(PhysicalPartitionIndexingMode.getDeferred());
  }
}

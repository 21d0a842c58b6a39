/*
 * Shared base for the physical-partition homes. Its wrap methods return null unless a subclass
 * overrides them, as the repository-backed home does.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.PhysicalPartitionHome_PV;

abstract class _PhysicalPartitionHome_Impl
  implements PhysicalPartitionHome_PV, java.io.Serializable
{
  public java.util.Collection wrapRepositoryItems(java.util.Collection pRepositoryItems)
  {
    return null;
  }

  public PhysicalPartition wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return null;
  }
}

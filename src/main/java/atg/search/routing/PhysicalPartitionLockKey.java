/*
 * Wraps a physical partition id so that keys built from equal ids compare equal and hash alike,
 * letting the id act as a map or lock key by value.
 */
package atg.search.routing;

public class
PhysicalPartitionLockKey
{
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PhysicalPartitionLockKey.java#2 $$Change: 651448 $";

  String mPhysicalPartitionId;

public
PhysicalPartitionLockKey
  (String physicalPartitionId)
{
  super();
  mPhysicalPartitionId = physicalPartitionId;
}

public boolean
equals
  (Object o)
{
  if(o instanceof PhysicalPartitionLockKey)
  {
    return(mPhysicalPartitionId.equals(
           ((PhysicalPartitionLockKey)o).mPhysicalPartitionId));
  }
  else
  {
    return(false);
  }
}

public int
hashCode()
{
  // Matches equals, since equal ids give equal hash codes, as hash-based collections require.
  return(mPhysicalPartitionId.hashCode());
}

}

/*
 * Wraps one physical partition id as a key for lock objects. Equality and hash both come from the
 * id string alone, so two keys built from equal ids find the same entry.
 */
package atg.search.routing;

/** A key for storing lock objects for logical partitions */

public class LogicalPartitionLockKey {
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LogicalPartitionLockKey.java#2 $$Change: 651448 $";

    String mPhysicalPartitionId;

    public LogicalPartitionLockKey(String physicalPartitionId) {
        mPhysicalPartitionId = physicalPartitionId;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof LogicalPartitionLockKey) {
        // A null id throws NullPointerException here and in hashCode.
        return mPhysicalPartitionId.equals(((LogicalPartitionLockKey) other).mPhysicalPartitionId);
      }

      return false;
    }

    @Override
    public int hashCode() {
      return mPhysicalPartitionId.hashCode();
    }

}

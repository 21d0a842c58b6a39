package atg.search.routing;

import atg.repository.search.routing.beans.IndexingActivitySummary;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.pv.LogicalPartition_PV;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogicalPartitionMethods {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LogicalPartitionMethods.java#2 $$Change: 651448 $";

  /**
   * Identifies which hosts in the environment to use for the given logical partition. Hosts whose ReservedSharedLpIds
   * contain the logical partition's shared id are preferred; if there are none, the hosts without reservations are used.
   *
   * @param pEnv the search environment in which all physical partitions may possibly be assigned to search engines
   * @param pLP  a logical partition
   * @return a set of SearchEnvironmentHosts to which that logical partition may be assigned for all of its physical partitions.
   */
  public Set<SearchEnvironmentHost> getHostsForLogicalPartition(SearchEnvironment pEnv, 
                                                                LogicalPartition_PV pLP) {
    Set<SearchEnvironmentHost> unrestrictedHosts = new HashSet<>();
    Set<SearchEnvironmentHost> restrictedHosts = new HashSet<>();
    for (SearchEnvironmentHost host : (Set<SearchEnvironmentHost>) pEnv.getHosts()) {
      Set restrictions = host.getReservedSharedLpIds();
      // A host with no reservations accepts any partition. A host reserved for other shared ids is
      // skipped. A null reservation set throws here.
      if (restrictions.isEmpty()) {
        unrestrictedHosts.add(host);
      } else if (restrictions.contains(pLP.getSharedId())) {
        restrictedHosts.add(host);
      }
    }
    // Reserved hosts win outright: if even one host reserves this shared id, the unrestricted
    // hosts are dropped. The result is empty when no host qualifies.
    return restrictedHosts.isEmpty() ? unrestrictedHosts : restrictedHosts;
  }

  /**
   * Returns the number of physical partitions belonging to this logical partition
   */
  public int getPhysicalPartitionCount(LogicalPartition_PV logicalPartition) {
    return logicalPartition.getPhysicalPartitions().size();
  }

  /**
   * Returns true if the number of physical partitions differs from the original physical partition count.
   */
  public boolean hasSizeChanged(LogicalPartition_PV logicalPartition) {
    // Compares the partition's own two counts, not the list size that getPhysicalPartitionCount
    // uses.
    return logicalPartition.getOriginalPhysicalPartitionCount()
           != logicalPartition.getPhysicalPartitionCount();
  }

  /**
   * Returns true if next indexing should do a full index.
   */
  public boolean isNextIndexFullIndex(LogicalPartition_PV logicalPartition) {
    // Calls the partition's own hasSizeChanged, not the method of this class.
    return logicalPartition.hasSizeChanged() || logicalPartition.isFlaggedForFullIndex();
  }

  /**
   * Returns the number of items indexed onto this logical partition
   */
  public long getItemsIndexed(LogicalPartition_PV logicalPartition) {
    long items = 0;
    java.util.List parts = logicalPartition.getPhysicalPartitions();
    for (int i = 0, listSize = parts.size(); i < listSize; i++) {
      PhysicalPartition partition = (PhysicalPartition) parts.get(i);
      long theseItems = partition.getItemsIndexed();
      // A partition that reports zero items and has a last partition takes that last partition's
      // count instead.
      if (theseItems == 0 && partition.getLastPartition() != null) {
        items += partition.getLastPartition().getItemsIndexed();

      } else {
        items += theseItems;
      }

    }

    return items;
  }

  /**
   * Returns the size of this logical partition in megabytes
   */
  public int getSizeMB(LogicalPartition_PV logicalPartition) {
    int sizeMB = 0;
    java.util.List parts = logicalPartition.getPhysicalPartitions();
    for (int i = 0, listSize = parts.size(); i < listSize; i++) {
      PhysicalPartition partition = (PhysicalPartition) parts.get(i);
      // Integer division truncates each partition before summing. A value below 1,048,576 counts
      // as 0, which triggers the last-partition fallback.
      int thisMB = (int) (partition.getSpaceUsedKB() / (1024 * 1024));
      if (thisMB == 0 && partition.getLastPartition() != null) {
        sizeMB += (int) (partition.getLastPartition().getSpaceUsedKB() / (1024 * 1024));
      } else {
        sizeMB += thisMB;
      }
    }

    return sizeMB;
  }

  /**
   * This will return a LogicalPartitionSummary built from the IndexingActivitySummary or the indexer, depending on which is available
   */
  public LogicalPartitionSummary getIndexingSummary(LogicalPartition_PV logicalPartition,
                                                    RoutingSystemService routingSystemService) {
    LogicalPartitionSummary realtimeSummary = new LogicalPartitionSummary();
    IndexingActivitySummary dbSummary =
      logicalPartition.getIndexingActivitySummary();
    // A stored activity summary marks the partition done, and its figures come from that summary.
    // Without one, live figures come from the routing service and done is false.
    if (dbSummary != null) {
      realtimeSummary.setDone(true);
      realtimeSummary.setRepositoryId(logicalPartition.getId());

      // Narrowed to int, so a total above 2,147,483,647 wraps.
      realtimeSummary.setItemsIndexed((int) getItemsIndexed(logicalPartition));
      realtimeSummary.setItemsSent(dbSummary.getItemsSent());
      realtimeSummary.setItemsDeferred(dbSummary.getItemsDeferred());
      realtimeSummary.setUsedSpaceBytes(dbSummary.getActualBytes());
      realtimeSummary.setEstimatedBytes(dbSummary.getEstimatedBytes());
      realtimeSummary.setDurationSeconds(dbSummary.getDurationSeconds());
      realtimeSummary.setErrorCount(dbSummary.getErrorCount());
      List parts = logicalPartition.getPhysicalPartitions();
      long bytesSent = 0l;
      long maxBytes = 0l;
      // Bytes sent and max bytes are summed from the physical partitions, not taken from the
      // stored summary.
      for (int i = 0; i < parts.size(); i++) {
        PhysicalPartition physicalPartition = (PhysicalPartition) parts.get(i);
        bytesSent += physicalPartition.getSentBytes();
        maxBytes += physicalPartition.getMaxBytes();
      }
      realtimeSummary.setBytesSent(bytesSent);
      realtimeSummary.setMaxBytes(maxBytes);
    } else {
      realtimeSummary = routingSystemService.getLogicalPartitionSummary(
              logicalPartition);
      realtimeSummary.setDone(false);
    }

    // Set in both branches, overriding any state the service summary carried.
    realtimeSummary.setIndexingState(logicalPartition.getIndexingState());
    return realtimeSummary;
  }

  public void setActivitySummary(IndexingActivitySummary dbSummary, LogicalPartition_PV logicalPartition) {
    logicalPartition.setIndexingActivitySummary(dbSummary);
  }

  public boolean isModified(LogicalPartition_PV logicalPartition) {
    boolean isModified = false;
    List physicals = logicalPartition.getPhysicalPartitions();
    for (int j = 0; j < physicals.size(); j++) {
      // Once one physical partition is modified, the loop stops.
      if (!isModified) {
        PhysicalPartition physicalPartition = (PhysicalPartition) physicals.get(j);
        isModified = physicalPartition.isModified();
      } else {
        break;
      }
    }
    // modified if one of the physical partitions is modified or the physical partition count has changed
    return isModified || hasSizeChanged(logicalPartition);
  }
}

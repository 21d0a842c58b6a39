package atg.search.routing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The targets of one search: the environment, and within its current index an explicit physical
 * partition, logical partitions by name, or logical partitions to leave out. The lists are
 * modifiable and never null.
 */
public class SearchTargetNames implements Serializable {

  /**
   * These fields are package-private, so RoutingSearchService reads them directly.
   */
  String mPhysicalPartitionId;
  String mSearchEnvironmentName;

  private String mSearchEnvironmentId;
  private String mRequestIdentifier;
  private boolean mUseOneRandomPhysicalPartition;
  private List mLogicalPartitionNames = new ArrayList();
  private List mLogicalPartitionIds = new ArrayList();
  private List mExcludeLogicalPartitionNames = new ArrayList();

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  public void setSearchEnvironmentId(String pSearchEnvironmentId) {
    mSearchEnvironmentId = pSearchEnvironmentId;
  }

  public void setPhysicalPartitionId(String pPhysicalPartitionId) {
    mPhysicalPartitionId = pPhysicalPartitionId;
  }

  public void setRequestIdentifier(String pRequestIdentifier) {
    mRequestIdentifier = pRequestIdentifier;
  }

  /**
   * Whether one random physical partition is enough, for requests that must answer fast.
   */
  public boolean isUseOneRandomPhysicalPartition() {
    return mUseOneRandomPhysicalPartition;
  }

  public void setUseOneRandomPhysicalPartition(boolean pUseOneRandomPhysicalPartition) {
    mUseOneRandomPhysicalPartition = pUseOneRandomPhysicalPartition;
  }

  /**
   * @return the names of the logical partitions to search
   */
  public List getLogicalPartitionNames() {
    return mLogicalPartitionNames;
  }

  /**
   * @return the ids of the named logical partitions, in the order of the names
   */
  public List getLogicalPartitionIds() {
    return mLogicalPartitionIds;
  }

  /**
   * @return the names of the logical partitions to leave out
   */
  public List getExcludeLogicalPartitionNames() {
    return mExcludeLogicalPartitionNames;
  }

  /**
   * @return a text that differs whenever the targets differ, for keying cached responses
   */
  public String getCacheKeyValue() {
    return mSearchEnvironmentName + "|" + mPhysicalPartitionId + "|" + mLogicalPartitionNames + "|" +
      mExcludeLogicalPartitionNames + "|" + mUseOneRandomPhysicalPartition;
  }
}

package atg.search.routing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A search environment as a target that clients can search: its name, type and owner, whether it
 * is the indexing environment, and the logical partitions of its current index.
 *
 * @see RoutingSystemService#getSearchEnvironmentTargets()
 */
public class SearchEnvironmentTarget implements Serializable {

  private String mEnvironmentName;
  private String mTargetType;
  private String mEnvironmentOwner;
  private boolean mIndexing;

  /** The LogicalPartitionInfos; null when the environment has no current index. */
  private List mLogicalPartitionInfos;

  public String getEnvironmentName() {
    return mEnvironmentName;
  }

  public void setEnvironmentName(String pEnvironmentName) {
    mEnvironmentName = pEnvironmentName;
  }

  public String getTargetType() {
    return mTargetType;
  }

  public void setTargetType(String pTargetType) {
    mTargetType = pTargetType;
  }

  public String getEnvironmentOwner() {
    return mEnvironmentOwner;
  }

  public void setEnvironmentOwner(String pEnvironmentOwner) {
    mEnvironmentOwner = pEnvironmentOwner;
  }

  public boolean isIndexing() {
    return mIndexing;
  }

  public void setIndexing(boolean pIndexing) {
    mIndexing = pIndexing;
  }

  public List getLogicalPartitionInfos() {
    return mLogicalPartitionInfos;
  }

  public void setLogicalPartitionInfos(List pLogicalPartitionInfos) {
    mLogicalPartitionInfos = pLogicalPartitionInfos;
  }

  /**
   * A logical partition of the target: its name, content label and the sites whose content it
   * holds.
   */
  public static class LogicalPartitionInfo implements Serializable {

    private String mLogicalPartitionName;
    private String mContentLabel;

    /** Site names by site id. */
    private Map mSites = new HashMap();

    public String getLogicalPartitionName() {
      return mLogicalPartitionName;
    }

    public void setLogicalPartitionName(String pLogicalPartitionName) {
      mLogicalPartitionName = pLogicalPartitionName;
    }

    public String getContentLabel() {
      return mContentLabel;
    }

    public void setContentLabel(String pContentLabel) {
      mContentLabel = pContentLabel;
    }

    /**
     * @return the modifiable map of site names by site id
     */
    public Map getSites() {
      return mSites;
    }
  }
}

/*
 * Stand-in for the host platform's reporting data collection, which is not part of this
 * project: one logged change of a repository item.
 */
package atg.reporting.datacollection;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * When an item changed, how (insert, update or delete), and which item it was.
 */
public class RepositoryItemChangeLogEntry {

  private static final String[] CHANGE_TYPES = { "update", "delete", "insert" };

  private Date mTime;
  private int mChangeType;
  private String mItemDescriptorName;
  private String mRepositoryId;

  /**
   * @param pTime when the change happened
   * @param pChangeType the event's type: PropertiesChangedEvent.UPDATE, DELETE or INSERT
   * @param pItemDescriptorName the item's type
   * @param pRepositoryId the item's id
   */
  public RepositoryItemChangeLogEntry(Date pTime, int pChangeType, String pItemDescriptorName,
                                      String pRepositoryId) {
    mTime = pTime;
    mChangeType = pChangeType;
    mItemDescriptorName = pItemDescriptorName;
    mRepositoryId = pRepositoryId;
  }

  /**
   * @return the entry as one line of the log file: time, change, item type and id, separated by
   *         tabs
   */
  @Override
  public String toString() {
    String changeType = (mChangeType >= 0 && mChangeType < CHANGE_TYPES.length) ?
      CHANGE_TYPES[mChangeType] : String.valueOf(mChangeType);
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mTime) + "\t" + changeType + "\t" +
      mItemDescriptorName + "\t" + mRepositoryId;
  }
}

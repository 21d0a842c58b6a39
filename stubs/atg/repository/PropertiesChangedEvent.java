// Stand-in for the host application server's atg.repository.PropertiesChangedEvent.
package atg.repository;

import java.util.EventObject;

/**
 * Tells that an item was updated, removed or added.
 */
public class PropertiesChangedEvent extends EventObject {
  /** The item's properties were changed. */
  public static final int UPDATE = 0;
  /** The item was removed. */
  public static final int DELETE = 1;
  /** The item was added. */
  public static final int INSERT = 2;

  private final int mType;
  private final RepositoryItem mItem;

  /**
   * @param pSource the item descriptor whose item changed
   * @param pType UPDATE, DELETE or INSERT
   * @param pItem the item
   */
  public PropertiesChangedEvent(RepositoryItemDescriptor pSource, int pType, RepositoryItem pItem) {
    super(pSource);
    mType = pType;
    mItem = pItem;
  }

  public int getType() {
    return mType;
  }

  public RepositoryItem getItem() {
    return mItem;
  }

  public String getItemDescriptorName() {
    return ((RepositoryItemDescriptor) getSource()).getItemDescriptorName();
  }

  public String getRepositoryId() {
    return mItem.getRepositoryId();
  }
}

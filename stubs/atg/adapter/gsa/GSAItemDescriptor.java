// Stand-in for the host application server's atg.adapter.gsa.GSAItemDescriptor: an item
// descriptor of the in-memory GSARepository, holding its stored items.
package atg.adapter.gsa;

import atg.repository.ItemDescriptorImpl;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item type of a GSARepository: its property definitions and its stored items, kept in the
 * order they were added. It is also the view that queries those items.
 */
public class GSAItemDescriptor extends ItemDescriptorImpl implements RepositoryView {
  private final String mName;
  private final GSARepository mRepository;
  private final Map<String, Property> mProperties = new LinkedHashMap<String, Property>();
  private final Map<String, GSAItem> mItems = new LinkedHashMap<String, GSAItem>();

  GSAItemDescriptor(String pName, GSARepository pRepository) {
    mName = pName;
    mRepository = pRepository;
  }

  public String getItemDescriptorName() {
    return mName;
  }

  public Repository getRepository() {
    return mRepository;
  }

  public RepositoryView getRepositoryView() {
    return this;
  }

  public synchronized RepositoryItem[] getItems() {
    return mItems.values().toArray(new RepositoryItem[mItems.size()]);
  }

  /**
   * Does nothing: the stored items are the only copy, so there is no cache to drop.
   */
  public void invalidateCaches() {
  }

  synchronized GSAItem getItem(String pId) {
    return mItems.get(pId);
  }

  synchronized boolean putItem(GSAItem pItem) {
    if (mItems.containsKey(pItem.getRepositoryId()))
      return false;
    mItems.put(pItem.getRepositoryId(), pItem);
    return true;
  }

  synchronized GSAItem takeItem(String pId) {
    return mItems.remove(pId);
  }

  void fireChange(int pType, RepositoryItem pItem) {
    firePropertiesChanged(pType, pItem);
  }

  void addProperty(Property pProperty) {
    mProperties.put(pProperty.mName, pProperty);
  }

  Property getProperty(String pName) {
    Property property = mProperties.get(pName);
    if (property == null)
      throw new IllegalArgumentException("Item descriptor " + mName + " has no property " + pName);
    return property;
  }

  Iterable<Property> getProperties() {
    return mProperties.values();
  }

  /**
   * The definition of one property: its name, its type (string, big string, int, long, boolean,
   * timestamp, enumerated, item, list or set), its default, whether removing the item removes
   * the items the property refers to, and for a set that holds the items referring to this one,
   * which descriptor and property refer ("descriptor.property").
   */
  static class Property {
    final String mName;
    final String mType;
    final String mDefault;
    final boolean mCascadeDelete;
    final String mInverse;

    Property(String pName, String pType, String pDefault, boolean pCascadeDelete, String pInverse) {
      mName = pName;
      mType = pType;
      mDefault = pDefault;
      mCascadeDelete = pCascadeDelete;
      mInverse = pInverse;
    }

    boolean isList() {
      return "list".equals(mType);
    }

    boolean isSet() {
      return "set".equals(mType);
    }
  }
}

// Part of the stand-in for the host application server's GSA repository: an item kept in memory.
package atg.adapter.gsa;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.sql.Timestamp;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * An item of a GSARepository. It is created transient with its descriptor's defaults, and is
 * stored when added. Every item has an "id" property, its repository id, which can change only
 * while the item is transient. List and set properties always hold a collection of their own,
 * which callers may change in place; an inverse set is worked out from the items that refer to
 * this one each time it is read.
 */
public class GSAItem implements MutableRepositoryItem {
  private final GSAItemDescriptor mDescriptor;
  private final Map<String, Object> mValues = new HashMap<String, Object>();
  private String mId;
  private boolean mTransient = true;

  GSAItem(GSAItemDescriptor pDescriptor, String pId) {
    mDescriptor = pDescriptor;
    mId = pId;
    for (GSAItemDescriptor.Property property : pDescriptor.getProperties()) {
      if (property.mInverse != null)
        continue;
      if (property.isList() || property.isSet())
        setPropertyValue(property.mName, null);
      else if (property.mDefault != null)
        mValues.put(property.mName, parseDefault(property));
    }
  }

  private static Object parseDefault(GSAItemDescriptor.Property pProperty) {
    String type = pProperty.mType;
    String value = pProperty.mDefault;
    if ("int".equals(type) || "enumerated".equals(type))
      return Integer.valueOf(value);
    if ("long".equals(type))
      return Long.valueOf(value);
    if ("boolean".equals(type))
      return Boolean.valueOf(value);
    if ("timestamp".equals(type))
      return "now".equals(value) ? new Timestamp(System.currentTimeMillis()) : Timestamp.valueOf(value);
    return value;
  }

  public synchronized String getRepositoryId() {
    return mId;
  }

  public synchronized boolean isTransient() {
    return mTransient;
  }

  synchronized void setTransient(boolean pTransient) {
    mTransient = pTransient;
  }

  public RepositoryItemDescriptor getItemDescriptor() {
    return mDescriptor;
  }

  public synchronized Object getPropertyValue(String pName) {
    if ("id".equals(pName))
      return mId;
    GSAItemDescriptor.Property property = mDescriptor.getProperty(pName);
    if (property.mInverse != null)
      return new InverseSet(this, property.mInverse);
    return mValues.get(pName);
  }

  /**
   * A list or set value is copied into the item's own collection; null empties it.
   *
   * @throws IllegalStateException when the id of a stored item would change
   */
  public synchronized void setPropertyValue(String pName, Object pValue) {
    if ("id".equals(pName)) {
      if (!mTransient && !mId.equals(pValue))
        throw new IllegalStateException("The id of stored item " + this + " cannot change");
      mId = (String) pValue;
      return;
    }
    GSAItemDescriptor.Property property = mDescriptor.getProperty(pName);
    if (property.mInverse != null) {
      Collection<?> items = (pValue == null) ? new ArrayList<Object>() : (Collection<?>) pValue;
      InverseSet set = new InverseSet(this, property.mInverse);
      set.retainAll(items);
      set.addAll(items);
      return;
    }
    if (property.isList())
      pValue = (pValue == null) ? new ArrayList<Object>() : new ArrayList<Object>((Collection<?>) pValue);
    else if (property.isSet())
      pValue = (pValue == null) ? new LinkedHashSet<Object>() : new LinkedHashSet<Object>((Collection<?>) pValue);
    mValues.put(pName, pValue);
  }

  public String toString() {
    return mDescriptor.getItemDescriptorName() + ":" + getRepositoryId();
  }

  /**
   * The stored items of another descriptor whose property refers to the owner. Adding an item
   * sets its property to the owner; removing one clears it.
   */
  static class InverseSet extends AbstractSet<Object> {
    private final GSAItem mOwner;
    private final GSAItemDescriptor mReferring;
    private final String mProperty;

    InverseSet(GSAItem pOwner, String pInverse) {
      mOwner = pOwner;
      int dot = pInverse.indexOf('.');
      try {
        mReferring = ((GSARepository) pOwner.mDescriptor.getRepository()).getDescriptor(pInverse.substring(0, dot));
      }
      catch (RepositoryException e) {
        throw new IllegalStateException(e);
      }
      mProperty = pInverse.substring(dot + 1);
    }

    private List<RepositoryItem> members() {
      List<RepositoryItem> members = new ArrayList<RepositoryItem>();
      RepositoryItem[] items = mReferring.getItems();
      for (int i = 0; i < items.length; i++) {
        if (items[i].getPropertyValue(mProperty) == mOwner)
          members.add(items[i]);
      }
      return members;
    }

    public Iterator<Object> iterator() {
      final Iterator<RepositoryItem> members = members().iterator();
      return new Iterator<Object>() {
        private RepositoryItem mLast;

        public boolean hasNext() {
          return members.hasNext();
        }

        public Object next() {
          mLast = members.next();
          return mLast;
        }

        public void remove() {
          ((GSAItem) mLast).setPropertyValue(mProperty, null);
        }
      };
    }

    public int size() {
      return members().size();
    }

    public boolean add(Object pItem) {
      GSAItem item = (GSAItem) pItem;
      if (item.getPropertyValue(mProperty) == mOwner)
        return false;
      item.setPropertyValue(mProperty, mOwner);
      return true;
    }
  }
}

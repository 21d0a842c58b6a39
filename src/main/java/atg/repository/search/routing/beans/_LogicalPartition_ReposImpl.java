/*
 * Wraps one repository item as a logical-partition bean. Getters read each property straight from
 * the wrapped item through RJSupport. Every setter first calls prepareInstanceForWrite, which gets
 * a mutable item once and caches it, and then writes into that mutable item. writeInstance
 * persists the mutable item and clears the newly-created flag. Boolean and int properties come
 * with getHas/setHas pairs that report or clear whether any value is stored. Enumeration
 * properties are stored as their mValue, and item references and lists are wrapped through the
 * other homes' static factories.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;
import java.util.List;

import javax.ejb.EJBException;

public class _LogicalPartition_ReposImpl
  extends _LogicalPartition_Impl
  implements RepositoryItemWrapper, RJRepositoryObject {

  private static final long serialVersionUID = 1L;

  /**
   * The item that every getter reads from, even after a mutable item has been prepared. It also
   * decides equals, hashCode and getPrimaryKey, and it is never reassigned after construction.
   */
  RepositoryItem mItem;
  /**
   * Stays null until the first write is prepared. The one exception is when the constructor is
   * told the item is newly created and the item is already a MutableRepositoryItem; then this is
   * the same object as mItem.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Passed to RJSupport.writeInstance on every write. It is reset to false only after that call
   * returns, so a write that throws leaves it unchanged.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated()
  {
    return mNewlyCreated;
  }

  /**
   * The cast happens only when both conditions hold. For example, a new transient
   * MutableRepositoryItem with pNewlyCreated true is written in place. An existing item wrapped
   * with false gets its mutable item later, through prepareInstanceForWrite, on the first setter
   * call.
   */
  _LogicalPartition_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
  {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    if (mNewlyCreated && (mItem instanceof MutableRepositoryItem))
      mMutableItem = (MutableRepositoryItem)mItem;
  }

  /**
   * Leaves mNewlyCreated false and mMutableItem null, so the first write always goes through
   * prepareInstanceForWrite.
   */
  _LogicalPartition_ReposImpl(RepositoryItem pItem)
  {
    mItem = pItem;
  }

  public String toString() {
    return super.toString()+"[item="+mItem+"]";
  }

  public RepositoryItem _getRepositoryItem() {
    return mItem;
  }

  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  /**
   * Generic setter for any property name, used alongside getPropertyValue.
   */
  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // The value goes through as given, without RJSupport.toObject, and with null where the typed
    // setters pass the bean class name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getContentLabel()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(mItem, "contentLabel");
  }

  public void setContentLabel(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "contentLabel", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public String getDescription()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "description", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public Timestamp getEstimationEndTime()
    throws EJBException
  {
    return (Timestamp)RJSupport.getPropertyValue(mItem, "estimationEndTime");
  }

  public void setEstimationEndTime(Timestamp value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "estimationEndTime", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public Timestamp getEstimationStartTime()
    throws EJBException
  {
    return (Timestamp)RJSupport.getPropertyValue(mItem, "estimationStartTime");
  }

  public void setEstimationStartTime(Timestamp value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "estimationStartTime", "atg.repository.search.routing.beans.LogicalPartition");
  }

  /**
   * The stored object is converted by RJSupport.toBoolean, which also receives the bean and
   * property names. To tell an unset property apart from a false one, use getHasFlaggedForDelete.
   */
  public boolean isFlaggedForDelete()
    throws EJBException
  {
    return RJSupport.toBoolean("atg.repository.search.routing.beans.LogicalPartition", "flaggedForDelete", RJSupport.getPropertyValue(mItem, "flaggedForDelete"));
  }

  public boolean getHasFlaggedForDelete()
    throws EJBException
  {
    // True whenever any value is stored, including false.
    return RJSupport.getPropertyValue(mItem, "flaggedForDelete") != null;
  }

  public void setFlaggedForDelete(boolean value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "flaggedForDelete", "atg.repository.search.routing.beans.LogicalPartition");
  }

  /**
   * Only false does anything: it stores null, after which getHasFlaggedForDelete returns false.
   * Passing true never creates a value; call setFlaggedForDelete for that.
   */
  public void setHasFlaggedForDelete(boolean value)
    throws EJBException
  {
    if (value == false)
    {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "flaggedForDelete", "atg.repository.search.routing.beans.LogicalPartition");
    }
  }

  public boolean isFlaggedForFullIndex()
    throws EJBException
  {
    return RJSupport.toBoolean("atg.repository.search.routing.beans.LogicalPartition", "flaggedForFullIndex", RJSupport.getPropertyValue(mItem, "flaggedForFullIndex"));
  }

  public boolean getHasFlaggedForFullIndex()
    throws EJBException
  {
    return RJSupport.getPropertyValue(mItem, "flaggedForFullIndex") != null;
  }

  public void setFlaggedForFullIndex(boolean value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "flaggedForFullIndex", "atg.repository.search.routing.beans.LogicalPartition");
  }

  /**
   * Same rule as setHasFlaggedForDelete: true is a no-op, and false clears the stored value to
   * null.
   */
  public void setHasFlaggedForFullIndex(boolean value)
    throws EJBException
  {
    if (value == false)
    {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "flaggedForFullIndex", "atg.repository.search.routing.beans.LogicalPartition");
    }
  }

  public String getId()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "id", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public IndexingActivitySummary getIndexingActivitySummary()
    throws EJBException
  {
    // The referenced item is wrapped by the IndexingActivitySummary home's factory, so callers get
    // a bean rather than a raw RepositoryItem.
    return (IndexingActivitySummary)RJSupport.getRepositoryItemPropertyValue(mItem, "indexingActivitySummary", _IndexingActivitySummaryHome_ReposImpl.sFactory);
  }

  public void setIndexingActivitySummary(IndexingActivitySummary value)
    throws EJBException
  {
    prepareInstanceForWrite();
    // Takes a bean wrapper, which RJSupport turns back into a repository item before storing it.
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "indexingActivitySummary", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public LogicalPartitionIndexingState getIndexingState()
    throws EJBException
  {
    // The raw stored value is mapped back to an enumeration instance through
    // LogicalPartitionIndexingState.sInstanceByValue.
    return (LogicalPartitionIndexingState)RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "indexingState"), LogicalPartitionIndexingState.sInstanceByValue, "atg.repository.search.routing.beans.LogicalPartitionIndexingState", "indexingState", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public void setIndexingState(LogicalPartitionIndexingState value)
    throws EJBException
  {
    prepareInstanceForWrite();
    // A null argument stores null; otherwise the enumeration's mValue is stored, which is the same
    // key the getter looks up.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value == null ? null : value.mValue), "indexingState", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public LogicalPartition getLastPartition()
    throws EJBException
  {
    // Self-reference to another logical partition, wrapped by the LogicalPartition home's factory.
    return (LogicalPartition)RJSupport.getRepositoryItemPropertyValue(mItem, "lastPartition", _LogicalPartitionHome_ReposImpl.sFactory);
  }

  public void setLastPartition(LogicalPartition value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "lastPartition", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public String getName()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "name", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public int getOriginalPhysicalPartitionCount()
    throws EJBException
  {
    // Converted by RJSupport.toInteger. getHasOriginalPhysicalPartitionCount tells whether any
    // value is stored, since the int return cannot show absence.
    return RJSupport.toInteger("atg.repository.search.routing.beans.LogicalPartition", "originalPhysicalPartitionCount", RJSupport.getPropertyValue(mItem, "originalPhysicalPartitionCount"));
  }

  public boolean getHasOriginalPhysicalPartitionCount()
    throws EJBException
  {
    return RJSupport.getPropertyValue(mItem, "originalPhysicalPartitionCount") != null;
  }

  public void setOriginalPhysicalPartitionCount(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "originalPhysicalPartitionCount", "atg.repository.search.routing.beans.LogicalPartition");
  }

  /**
   * Only false has an effect: it nulls the stored count.
   */
  public void setHasOriginalPhysicalPartitionCount(boolean value)
    throws EJBException
  {
    if (value == false)
    {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "originalPhysicalPartitionCount", "atg.repository.search.routing.beans.LogicalPartition");
    }
  }

  public SearchIndex getParentIndex()
    throws EJBException
  {
    return (SearchIndex)RJSupport.getRepositoryItemPropertyValue(mItem, "parentIndex", _SearchIndexHome_ReposImpl.sFactory);
  }

  public void setParentIndex(SearchIndex value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "parentIndex", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public LogicalPartitionPartitionMode getPartitionMode()
    throws EJBException
  {
    return (LogicalPartitionPartitionMode)RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "partitionMode"), LogicalPartitionPartitionMode.sInstanceByValue, "atg.repository.search.routing.beans.LogicalPartitionPartitionMode", "partitionMode", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public void setPartitionMode(LogicalPartitionPartitionMode value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value == null ? null : value.mValue), "partitionMode", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public List getPhysicalPartitions()
    throws EJBException
  {
    // Each element is wrapped by the PhysicalPartition factory, and PhysicalPartition.class is
    // given as the element type.
    return RJSupport.getRepositoryItemListPropertyValue(mItem, "physicalPartitions", _PhysicalPartitionHome_ReposImpl.sFactory, PhysicalPartition.class);
  }

  public void setPhysicalPartitions(List value)
    throws EJBException
  {
    prepareInstanceForWrite();
    // Expects a list of PhysicalPartition beans, which RJSupport converts to repository items
    // before storing.
    RJSupport.setRepositoryItemListPropertyValue(mMutableItem, value, "physicalPartitions", "atg.repository.search.routing.beans.LogicalPartition", PhysicalPartition.class);
  }

  public String getSharedId()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(mItem, "sharedId");
  }

  public void setSharedId(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "sharedId", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public boolean isThisIndexFullIndex()
    throws EJBException
  {
    return RJSupport.toBoolean("atg.repository.search.routing.beans.LogicalPartition", "thisIndexFullIndex", RJSupport.getPropertyValue(mItem, "thisIndexFullIndex"));
  }

  public boolean getHasThisIndexFullIndex()
    throws EJBException
  {
    return RJSupport.getPropertyValue(mItem, "thisIndexFullIndex") != null;
  }

  public void setThisIndexFullIndex(boolean value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "thisIndexFullIndex", "atg.repository.search.routing.beans.LogicalPartition");
  }

  public void setHasThisIndexFullIndex(boolean value)
    throws EJBException
  {
    if (value == false)
    {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "thisIndexFullIndex", "atg.repository.search.routing.beans.LogicalPartition");
    }
  }

  public boolean isRemoved()
    throws EJBException
  {
    return RJSupport.isRemoved(mItem);
  }

  /**
   * Calls prepareInstanceForWrite first, so a write without any earlier setter still has a mutable
   * item to persist.
   */
  public void writeInstance()
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.writeInstance(_LogicalPartitionHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.repository.search.routing.beans.LogicalPartition");
    // Later writes of this wrapper are passed as not newly created.
    mNewlyCreated = false;
  }

  /**
   * Lazy and idempotent: once mMutableItem is set, either by a setter or by the constructor for a
   * new item, further calls do nothing. The existing mMutableItem, always null at this point, is
   * passed through to RJSupport.
   */
  public void prepareInstanceForWrite()
    throws EJBException
  {
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_LogicalPartitionHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.LogicalPartition");
  }

  /**
   * True once a setter, writeInstance or remove has run, or when the constructor cached a new
   * mutable item.
   */
  public boolean _isMutable()
  {
    return mMutableItem != null;
  }

  /**
   * Returns the repository-backed home, whereas _getBeanHome returns the bean-implementation home
   * from RoutingHomes.
   */
  public javax.ejb.EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.reposImpl.mLogicalPartitionHome;
  }

  public javax.ejb.EJBLocalHome _getBeanHome()
  {
    return RoutingHomes.beanImpl.mLogicalPartitionHome;
  }

  public Object getPrimaryKey()
  {
    // The primary key is the repository id of the wrapped item.
    return mItem.getRepositoryId();
  }

  /**
   * Compares the wrapped items with RJSupport.isSameInstance. Any object that is not a
   * _LogicalPartition_ReposImpl gives false.
   */
  public boolean isIdentical(javax.ejb.EJBLocalObject obj) {
    if (obj instanceof _LogicalPartition_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_LogicalPartition_ReposImpl)obj).mItem);
    else
      return false;
  }

  /**
   * Delegates to the wrapped items' equals; hashCode below uses the same item, so the two stay
   * consistent.
   */
  public boolean equals(Object obj) {
    if (obj instanceof _LogicalPartition_ReposImpl)
      return mItem.equals(((_LogicalPartition_ReposImpl)obj).mItem);
    else
      return false;
  }

  public int hashCode() {
    return mItem.hashCode();
  }

  /**
   * Gets a mutable item first, then removes it under the item descriptor name logicalPartition.
   */
  public void remove()
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.removeInstance(_LogicalPartitionHome_ReposImpl.sRepository, mMutableItem, "logicalPartition", "atg.repository.search.routing.beans.LogicalPartition");
  }
}

/*
 * Exposes one search engine repository item as a bean: every getter reads from the wrapped item,
 * and every setter first calls prepareInstanceForWrite to get a writable item, then writes to it.
 * Each int or boolean property also has a getHas/setHas pair that reports or clears a null stored
 * value. Two properties hold other items, which are returned wrapped as beans. The serverState
 * property is mapped to and from SearchEngineServerState constants. writeInstance saves the
 * writable item and clears the newly-created flag, and remove deletes it; both go through
 * _SearchEngineHome_ReposImpl.sRepository, so that home must be initialised before either is
 * called.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

public class _SearchEngine_ReposImpl
  extends _SearchEngine_Impl
  implements RepositoryItemWrapper, RJRepositoryObject
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Starts as the constructor's flag, or false for the one-argument constructor, and turns false
   * only once writeInstance has returned.
   */
  public boolean isNewlyCreated()
  {
    return mNewlyCreated;
  }
  
  /**
   * Source for every getter and for the primary key, equals, hashCode and isIdentical, even after
   * a writable copy exists in mMutableItem.
   */
  RepositoryItem mItem;
  /**
   * Null until the first write prepares it, unless the constructor reused a new mutable item;
   * every setter, writeInstance and remove write here, and _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Passed to RJSupport.writeInstance so the save knows whether the item was newly created.
   */
  boolean mNewlyCreated;
  
  /**
   * A newly created item that is already mutable becomes the writable item at once, so the first
   * write skips the repository lookup in prepareInstanceForWrite; otherwise mMutableItem stays
   * null until a write.
   */
  _SearchEngine_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
  {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    if (mNewlyCreated && ((mItem instanceof MutableRepositoryItem)))
    {
      mMutableItem = ((MutableRepositoryItem)mItem);
      return;
    }
  }
  
  /**
   * Wraps an existing item: mNewlyCreated stays false and mMutableItem stays null until the first
   * write.
   */
  _SearchEngine_ReposImpl(RepositoryItem pItem)
  {
    mItem = pItem;
  }
  
  public String toString()
  {
    return super.toString() + "[item=" + mItem + "]";
  }
  
  public RepositoryItem _getRepositoryItem()
  {
    return mItem;
  }
  
  /**
   * Generic read by property name, always from mItem rather than from the writable item.
   */
  public Object getPropertyValue(String propertyName)
  {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }
  
  /**
   * Obtains a writable item first, like the typed setters. No bean type name is passed.
   */
  public void setPropertyValue(String propertyName, Object value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }
  
  public int getFailures()
    throws EJBException
  {
    // The stored value is converted by RJSupport.toInteger, which also receives the bean and
    // property names; getHasFailures tells whether the stored value is null.
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchEngine", "failures", RJSupport.getPropertyValue(mItem, "failures"));
  }
  
  public boolean getHasFailures()
    throws EJBException
  {
    // True for any non-null stored value, including 0.
    return RJSupport.getPropertyValue(mItem, "failures") != null;
  }
  
  public void setFailures(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    // The int is boxed with RJSupport.toObject before it is stored.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "failures", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  /**
   * Only false has an effect: it clears failures to null, and true leaves the stored value as it
   * is.
   */
  public void setHasFailures(boolean value)
    throws EJBException
  {
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "failures", "atg.repository.search.routing.beans.SearchEngine");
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
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "id", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public String getLocalContentPath()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(mItem, "localContentPath");
  }
  
  public void setLocalContentPath(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "localContentPath", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  /**
   * maxFailures follows the same pattern as failures: a converted getter, a null-checking getHas
   * and a boxing setter.
   */
  public int getMaxFailures()
    throws EJBException
  {
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchEngine", "maxFailures", RJSupport.getPropertyValue(mItem, "maxFailures"));
  }
  
  public boolean getHasMaxFailures()
    throws EJBException
  {
    return RJSupport.getPropertyValue(mItem, "maxFailures") != null;
  }
  
  public void setMaxFailures(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "maxFailures", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public void setHasMaxFailures(boolean value)
    throws EJBException
  {
    // As with failures, only false clears maxFailures to null, and true changes nothing.
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "maxFailures", "atg.repository.search.routing.beans.SearchEngine");
    }
  }
  
  public PhysicalPartition getPhysicalPartition()
    throws EJBException
  {
    // The referenced item is wrapped by the physical-partition home's factory, so callers get a
    // PhysicalPartition bean, not a raw item.
    return (PhysicalPartition)RJSupport.getRepositoryItemPropertyValue(mItem, "physicalPartition", _PhysicalPartitionHome_ReposImpl.sFactory);
  }
  
  public void setPhysicalPartition(PhysicalPartition value)
    throws EJBException
  {
    prepareInstanceForWrite();
    // The bean is passed through as given, and RJSupport.setRepositoryItemPropertyValue converts
    // it to an item reference.
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "physicalPartition", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public int getPort()
    throws EJBException
  {
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchEngine", "port", RJSupport.getPropertyValue(mItem, "port"));
  }
  
  public boolean getHasPort()
    throws EJBException
  {
    return RJSupport.getPropertyValue(mItem, "port") != null;
  }
  
  public void setPort(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "port", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public void setHasPort(boolean value)
    throws EJBException
  {
    // Only false clears the port to null, and true leaves it as it is.
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "port", "atg.repository.search.routing.beans.SearchEngine");
    }
  }
  
  public SearchEnvironmentHost getSearchEnvironmentHost()
    throws EJBException
  {
    // Wrapped by the host home's factory, like getPhysicalPartition.
    return (SearchEnvironmentHost)RJSupport.getRepositoryItemPropertyValue(mItem, "searchEnvironmentHost", _SearchEnvironmentHostHome_ReposImpl.sFactory);
  }
  
  public void setSearchEnvironmentHost(SearchEnvironmentHost value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "searchEnvironmentHost", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public boolean isSearchable()
    throws EJBException
  {
    return RJSupport.toBoolean("atg.repository.search.routing.beans.SearchEngine", "searchable", RJSupport.getPropertyValue(mItem, "searchable"));
  }
  
  public boolean getHasSearchable()
    throws EJBException
  {
    return RJSupport.getPropertyValue(mItem, "searchable") != null;
  }
  
  public void setSearchable(boolean value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "searchable", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public void setHasSearchable(boolean value)
    throws EJBException
  {
    // Only false clears searchable to null; setSearchable(false) instead stores an explicit false.
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "searchable", "atg.repository.search.routing.beans.SearchEngine");
    }
  }
  
  public SearchEngineServerState getServerState()
    throws EJBException
  {
    // The raw stored value is looked up in SearchEngineServerState.sInstanceByValue to find its
    // constant; the type and property names go along to the lookup.
    return (SearchEngineServerState)RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "serverState"), 
      SearchEngineServerState.sInstanceByValue, "atg.repository.search.routing.beans.SearchEngineServerState", "serverState", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public void setServerState(SearchEngineServerState value)
    throws EJBException
  {
    prepareInstanceForWrite();
    // Stores the constant's mValue, the key that getServerState looks up; null clears the
    // property.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value == null ? null : value.mValue), "serverState", "atg.repository.search.routing.beans.SearchEngine");
  }
  
  public boolean isRemoved()
    throws EJBException
  {
    return RJSupport.isRemoved(mItem);
  }
  
  public void writeInstance()
    throws EJBException
  {
    // Makes sure a writable item exists even if no setter ran, so calling writeInstance straight
    // after construction still has something to save.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_SearchEngineHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.repository.search.routing.beans.SearchEngine");
    // Cleared only after the save returns, so if writeInstance throws, the next call passes true
    // again.
    mNewlyCreated = false;
  }
  
  public void prepareInstanceForWrite()
    throws EJBException
  {
    // Only the first call does a lookup; later calls reuse the cached writable item. The null
    // mMutableItem passed to RJSupport is that empty field.
    if (mMutableItem == null) {
      mMutableItem = RJSupport.prepareInstanceForWrite(_SearchEngineHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.SearchEngine");
    }
  }
  
  public boolean _isMutable()
  {
    return mMutableItem != null;
  }
  
  public EJBLocalHome getEJBLocalHome()
  {
    // The repository-backed home, as opposed to _getBeanHome's plain bean home.
    return RoutingHomes.reposImpl.mSearchEngineHome;
  }
  
  public EJBLocalHome _getBeanHome()
  {
    return RoutingHomes.beanImpl.mSearchEngineHome;
  }
  
  public Object getPrimaryKey()
  {
    // The primary key is the repository id of the wrapped item.
    return mItem.getRepositoryId();
  }
  
  public boolean isIdentical(EJBLocalObject obj)
  {
    // Identity is decided by RJSupport.isSameInstance on the two wrapped items; other
    // EJBLocalObject types are never identical.
    if ((obj instanceof _SearchEngine_ReposImpl)) {
      return RJSupport.isSameInstance(mItem, ((_SearchEngine_ReposImpl)obj).mItem);
    }
    return false;
  }
  
  public boolean equals(Object obj)
  {
    // Equality uses mItem.equals, which can differ from isIdentical, and returns false for any
    // other wrapper type.
    if ((obj instanceof _SearchEngine_ReposImpl)) {
      return mItem.equals(((_SearchEngine_ReposImpl)obj).mItem);
    }
    return false;
  }
  
  public int hashCode()
  {
    // Taken from mItem, to match equals.
    return mItem.hashCode();
  }
  
  public void remove()
    throws EJBException
  {
    // Deletion needs the writable item; the descriptor name passed is searchEngine.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SearchEngineHome_ReposImpl.sRepository, mMutableItem, "searchEngine", "atg.repository.search.routing.beans.SearchEngine");
  }
}

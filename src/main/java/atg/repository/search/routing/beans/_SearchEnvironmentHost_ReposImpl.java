/*
 * Wraps a single RepositoryItem. Typed getters read from mItem. Each setter first calls
 * prepareInstanceForWrite, which fetches a writable item into mMutableItem once, and then writes
 * there. writeInstance, prepareInstanceForWrite and remove use sRepository from
 * _SearchEnvironmentHostHome_ReposImpl, so that home must already be constructed. Item-valued
 * properties are wrapped through the matching home's sFactory. equals and hashCode delegate to the
 * wrapped item.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

/**
 * Repository Impl type for SearchEnvironmentHost.
 */
public class _SearchEnvironmentHost_ReposImpl
   extends _SearchEnvironmentHost_Impl
   implements RepositoryItemWrapper, RJRepositoryObject {

  


 
  /** Serial Version UID. */
  private static final long serialVersionUID = 1L;
  
  /** New instance indicator. */
  boolean mNewlyCreated;
  public boolean isNewlyCreated() { return mNewlyCreated; }
  

  /** Backing item. */
  RepositoryItem mItem;
  /** Mutable backing item, populated on mutation. */
  MutableRepositoryItem mMutableItem;


  /** Constructor taking the item and whether it is newly created. */
  _SearchEnvironmentHost_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    // Only sFactory and this class's subclasses can reach this constructor, because it is
    // package-private.
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;

    // If newly created, we're mutable by default.
    if (mNewlyCreated && (mItem instanceof MutableRepositoryItem)) {
      // A new item that is already mutable is written in place. No prepareInstanceForWrite round
      // trip is needed, and _isMutable reports true at once.
      mMutableItem = (MutableRepositoryItem) mItem;
    }
  }  

  /** Constructor for an existing item. */
  _SearchEnvironmentHost_ReposImpl(RepositoryItem pItem) { 
    // This constructor leaves mNewlyCreated false and mMutableItem null, so the first setter call
    // fetches a writable item.
    mItem = pItem;
  }  

  
  public String toString() {
    return super.toString() + "[item=" + mItem + "]";
  }

  
  public RepositoryItem _getRepositoryItem() {
    return mItem;
  }
  
  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }
    
  
  /**
   * Like the typed setters, this calls prepareInstanceForWrite before writing to mMutableItem.
   */
  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // Unlike the typed setters, this passes null for the class name and passes the value without
    // RJSupport.toObject conversion.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }
              
    
  public String getId() throws EJBException {
    return (String)
      RJSupport.getPropertyValue(mItem, "id");
  }
  
  public void setId(String value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "id", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  

  
  public String getIndexRootPath() throws EJBException {
    return (String)
      RJSupport.getPropertyValue(mItem, "indexRootPath");
  }
  
  public void setIndexRootPath(String value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "indexRootPath", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  

  
  public int getNumEngines() throws EJBException {
    // The stored value is fetched untyped and converted to int by RJSupport.toInteger. Use
    // getHasNumEngines to tell an unset value apart from a stored one.
    return RJSupport.toInteger
            ("atg.repository.search.routing.beans.SearchEnvironmentHost", "numEngines",
             RJSupport.getPropertyValue(mItem, "numEngines"));
  }
  
  
  public boolean getHasNumEngines() throws EJBException {
    // A property counts as present exactly when its stored value is non-null.
    // setHasNumEngines(false) stores null so that this returns false.
    Object value = RJSupport.getPropertyValue(mItem, "numEngines");
    return (value != null);
  }
  
  public void setNumEngines(int value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "numEngines", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  
  /**
   * Passing true does nothing; a value appears only through setNumEngines. False stores null
   * after calling prepareInstanceForWrite.
   */
  public void setHasNumEngines(boolean value) throws EJBException {
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "numEngines", "atg.repository.search.routing.beans.SearchEnvironmentHost");
    }
  }
  
    
  public SearchEnvironment getParentEnv() throws EJBException {
    // The referenced environment item is wrapped with the SearchEnvironment home's factory rather
    // than this class's own.
    return (SearchEnvironment)
      RJSupport.getRepositoryItemPropertyValue(mItem, "parentEnv", _SearchEnvironmentHome_ReposImpl.sFactory);
  }
  
  public void setParentEnv(SearchEnvironment value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "parentEnv", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  

  
  public Set getReservedSharedLpIds() throws EJBException {
    return (Set)
      RJSupport.getPropertyValue(mItem, "reservedSharedLpIds");
  }
  
  public void setReservedSharedLpIds(Set value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "reservedSharedLpIds", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  

  
  public SearchMachine getSearchMachine() throws EJBException {
    return (SearchMachine)
      RJSupport.getRepositoryItemPropertyValue(mItem, "searchMachine", _SearchMachineHome_ReposImpl.sFactory);
  }
  
  public void setSearchMachine(SearchMachine value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "searchMachine", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  

 
  
  public boolean isRemoved() throws EJBException {
    return RJSupport.isRemoved(mItem);
  }



  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // mNewlyCreated is passed so that RJSupport knows whether this item was new. It is cleared
    // after the call, so only the first writeInstance on a created item passes true.
    RJSupport.writeInstance
      (_SearchEnvironmentHostHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.repository.search.routing.beans.SearchEnvironmentHost");
    mNewlyCreated = false;
  }  

  public void prepareInstanceForWrite() throws EJBException {
    // The writable item is fetched only once, so every later setter and write reuses the same
    // mMutableItem.
    if (mMutableItem == null) {
      mMutableItem = RJSupport.prepareInstanceForWrite
         (_SearchEnvironmentHostHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.SearchEnvironmentHost");
    }
  } 

  public boolean _isMutable() {
    // True for a mutable item wrapped as new, or once any setter, write or remove has prepared
    // one.
    return mMutableItem != null;
  }  

  
  public EJBLocalHome getEJBLocalHome() {
    return RoutingHomes.reposImpl.mSearchEnvironmentHostHome;
  }  

  public EJBLocalHome _getBeanHome() {
    return RoutingHomes.beanImpl.mSearchEnvironmentHostHome;
  }  
    
  public Object getPrimaryKey() {
    // The primary key is the repository id of the wrapped item. It is the same key that
    // findByPrimaryKey and the home's remove take.
    return mItem.getRepositoryId();
  }
  
  public boolean isIdentical(EJBLocalObject obj) {
    if (obj instanceof _SearchEnvironmentHost_ReposImpl) {
      // The identity check goes through RJSupport.isSameInstance, while equals relies on
      // RepositoryItem.equals. Wrappers of other types are never identical.
      return RJSupport.isSameInstance(mItem, ((_SearchEnvironmentHost_ReposImpl) obj).mItem);
    }
    return false;
  }  
  
    
  public boolean equals(Object obj) {
    if (obj instanceof _SearchEnvironmentHost_ReposImpl) {
      return mItem.equals(((_SearchEnvironmentHost_ReposImpl) obj).mItem);
    }
    return false;
  }
  
  /**
   * Uses the item's hash so that two wrappers of equal items hash alike, consistent with equals.
   */
  public int hashCode() {
    return mItem.hashCode();
  }

  
  public void remove() throws EJBException {
    // Removal needs the writable item, so a wrapper that was never written fetches one first.
    prepareInstanceForWrite();
    RJSupport.removeInstance
      (_SearchEnvironmentHostHome_ReposImpl.sRepository, mMutableItem, "searchEnvironmentHost", "atg.repository.search.routing.beans.SearchEnvironmentHost");
  }

 
}

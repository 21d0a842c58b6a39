/*
 * Wraps a repository item as a Swapcheck: reads come from the wrapped item, and writes go to a
 * separate mutable item. Every setter, writeInstance and remove first calls
 * prepareInstanceForWrite, which fills mMutableItem once and keeps it afterwards. Preparing,
 * saving and removal all use the static sRepository of _SwapcheckHome_ReposImpl, so that field
 * must be set before any of them run. Equality, hashing and the primary key come from the wrapped
 * item.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

public class
_Swapcheck_ReposImpl extends _Swapcheck_Impl implements RepositoryItemWrapper, RJRepositoryObject 
{
  private static final long serialVersionUID = 1L;

  // -------------------------------------
  boolean mNewlyCreated;
  /**
   * Return true if this instance was just created.
   */
  public boolean isNewlyCreated () {
    return mNewlyCreated;
  }

  // -------------------------------------
  RepositoryItem mItem;
  /**
   * Null until prepareInstanceForWrite fills it, unless the two-argument constructor receives a
   * new item that is already mutable; _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  
  // -------------------------------------
  _Swapcheck_ReposImpl (RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new item that is already a MutableRepositoryItem is used directly for writes, so
    // prepareInstanceForWrite has nothing left to do; for any other item mMutableItem stays null
    // here.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem)mItem;
  }
  
  // -------------------------------------
  _Swapcheck_ReposImpl (RepositoryItem pItem) {
    // Leaves mNewlyCreated false and mMutableItem null, so the first write goes through
    // prepareInstanceForWrite.
    mItem = pItem;
  }
  
  // -------------------------------------
  public String toString () {
    return super.toString () + "[item=" + mItem + "]";
  }

  // -------------------------------------
  public RepositoryItem _getRepositoryItem () {
    return mItem;
  }

  // -------------------------------------
  // (generic property manipulation by name)
  public Object getPropertyValue (String propertyName) {
    return RJSupport.getPropertyValue (mItem, propertyName);
  }
  // -------------------------------------
  public void setPropertyValue (String propertyName, Object value)
    throws EJBException 
  {
    prepareInstanceForWrite ();
    // Passes null as the interface name, unlike the typed setters, which pass the Swapcheck
    // interface name.
    RJSupport.setPropertyValue (mMutableItem, value, propertyName, null);
  }

  // -------------------------------------
  public String getAppserverName () throws EJBException {
    return (java.lang.String) RJSupport.getPropertyValue (mItem, "appserverName");
  }
  public void setAppserverName (java.lang.String value) throws EJBException {
    prepareInstanceForWrite ();
    RJSupport.setPropertyValue 
      (mMutableItem, RJSupport.toObject (value), "appserverName", 
       "atg.repository.search.routing.beans.Swapcheck");
  }
  // -------------------------------------
  public java.sql.Timestamp getLastCheckTime () throws EJBException {
    return (java.sql.Timestamp) RJSupport.getPropertyValue (mItem, "lastCheckTime");
  }
  public void setLastCheckTime (java.sql.Timestamp value) throws EJBException {
    prepareInstanceForWrite ();
    RJSupport.setPropertyValue 
      (mMutableItem, RJSupport.toObject (value), "lastCheckTime", 
       "atg.repository.search.routing.beans.Swapcheck");
  }

  // -------------------------------------
  public SwapcheckStagingState getStagingState () throws EJBException {
    // Maps the stored raw value back to its SwapcheckStagingState instance through
    // sInstanceByValue.
    return (SwapcheckStagingState) 
  RJSupport.getEnumerationByValue (RJSupport.getPropertyValue (mItem, "stagingState"), 
        SwapcheckStagingState.sInstanceByValue, "atg.repository.search.routing.beans.SwapcheckStagingState", "stagingState", 
        "atg.repository.search.routing.beans.Swapcheck");
  }
  public void setStagingState (SwapcheckStagingState value) throws EJBException {
    prepareInstanceForWrite ();
    
    // Stores the enumeration's mValue rather than the object itself, which is the inverse of
    // getStagingState; a null state stores null.
    RJSupport.setPropertyValue 
      (mMutableItem, RJSupport.toObject (value == null ? null : value.mValue), "stagingState", 
       "atg.repository.search.routing.beans.Swapcheck");
  }
  // -------------------------------------
  public boolean isRemoved () throws EJBException {
    return RJSupport.isRemoved (mItem);
  }

  // -------------------------------------
  public void writeInstance () throws EJBException {
    prepareInstanceForWrite ();
    RJSupport.writeInstance 
      (_SwapcheckHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated,
       "atg.repository.search.routing.beans.Swapcheck");
    // Cleared after the first save, so later saves pass false for the newly-created flag.
    mNewlyCreated = false;
  }
  // -------------------------------------
  public void prepareInstanceForWrite () throws EJBException {
    // Asks RJSupport only while mMutableItem is null; once it is set, later calls return at once.
    if (mMutableItem == null)
      mMutableItem = 
        RJSupport.prepareInstanceForWrite
          (_SwapcheckHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.Swapcheck");
  }
  // -------------------------------------
  public boolean _isMutable () {
    return (mMutableItem != null);
  }

  // -------------------------------------
  public EJBLocalHome getEJBLocalHome () {
    // Returns the Swapcheck home held in RoutingHomes.reposImpl; _getBeanHome below returns the
    // one held in RoutingHomes.beanImpl.
    return RoutingHomes.reposImpl.mSwapcheckHome;
  }

  // -------------------------------------
  public EJBLocalHome _getBeanHome () {
    return RoutingHomes.beanImpl.mSwapcheckHome;
  }

  // -------------------------------------
  public Object getPrimaryKey () {
    return mItem.getRepositoryId ();
  }
  
  public boolean isIdentical (EJBLocalObject obj) {
    // Compares wrapped items with RJSupport.isSameInstance, while equals uses mItem.equals; any
    // other object type is never identical.
    if (obj instanceof _Swapcheck_ReposImpl)
      return RJSupport.isSameInstance
        (mItem,((_Swapcheck_ReposImpl)obj).mItem);
    return false;
  }
  
  /**
   * Two wrappers are equal when their items are equal, and hashCode hashes the same item, so the
   * pair stays consistent.
   */
  public boolean equals (Object obj) {
    if (obj instanceof _Swapcheck_ReposImpl)
      return mItem.equals (((_Swapcheck_ReposImpl)obj).mItem);

    return false;
  }

  public int hashCode () {
    return mItem.hashCode ();
  }
  
  public void remove () throws EJBException {
    // Prepared first because removal is handed mMutableItem, even though no property changes.
    prepareInstanceForWrite ();
    RJSupport.removeInstance 
      (_SwapcheckHome_ReposImpl.sRepository, mMutableItem, "swapcheck", 
       "atg.repository.search.routing.beans.Swapcheck");
  }
  
}

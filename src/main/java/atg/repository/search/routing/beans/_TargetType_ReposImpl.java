/*
 * Wraps a targetType repository item, with id as its only typed property. Reads go to the wrapped
 * item, while setters, writeInstance and remove first call prepareInstanceForWrite, which obtains
 * mMutableItem once and keeps it. Preparing, saving and removal use the static sRepository of
 * _TargetTypeHome_ReposImpl, so that home must have been constructed first. Equality, hashing and
 * the primary key all come from the wrapped item.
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

/**
 * Repository-backed implementation of TargetType.
 */
public class
_TargetType_ReposImpl extends _TargetType_Impl implements RepositoryItemWrapper, RJRepositoryObject {
  private static final long serialVersionUID = 1L;


  // -------------------------------------
  boolean mNewlyCreated;

  public boolean
  isNewlyCreated () {
    return mNewlyCreated;
  }

  // -------------------------------------
  MutableRepositoryItem mMutableItem;
  RepositoryItem mItem;

  // -------------------------------------
  _TargetType_ReposImpl (RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // For a new mutable item the same object serves reads and writes, so prepareInstanceForWrite
    // has nothing to do later.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem)mItem;
  }

  // -------------------------------------
  _TargetType_ReposImpl (RepositoryItem pItem) {
    // Leaves mNewlyCreated false and mMutableItem null, so the first write must prepare a mutable
    // item.
    mItem = pItem;
  }

  // -------------------------------------
  public String
  toString () {
    return super.toString () + "[item=" + mItem + "]";
  }

  // -------------------------------------
  public RepositoryItem
  _getRepositoryItem () {
    return mItem;
  }

  // -------------------------------------
  // (generic property manipulation by name)
  public Object
  getPropertyValue (String propertyName) {
    return RJSupport.getPropertyValue (mItem, propertyName);
  }

  // -------------------------------------
  public void
  setPropertyValue (String propertyName, Object value)
      throws EJBException {
    // Ensure a mutable item exists before writing the property.
    prepareInstanceForWrite ();
    // Passes null as the interface name, unlike setId, which passes the TargetType interface name.
    RJSupport.setPropertyValue (mMutableItem, value, propertyName, null);
  }

  // -------------------------------------
  public java.lang.String
  getId () throws EJBException {
    return (java.lang.String) RJSupport.getPropertyValue (
        mItem, "id");
  }

  public void
  setId (java.lang.String value)
      throws EJBException {
    prepareInstanceForWrite ();
    RJSupport.setPropertyValue (
        mMutableItem, RJSupport.toObject (value), "id",
        "atg.repository.search.routing.beans.TargetType");
  }

  // -------------------------------------
  public boolean
  isRemoved () throws EJBException {
    return RJSupport.isRemoved (mItem);
  }

  // -------------------------------------
  public void
  writeInstance () throws EJBException {
    prepareInstanceForWrite ();
    RJSupport.writeInstance (
        _TargetTypeHome_ReposImpl.sRepository, mMutableItem,
        mNewlyCreated,
        "atg.repository.search.routing.beans.TargetType");
    // Cleared after the first save, so later saves pass false to RJSupport.writeInstance.
    mNewlyCreated = false;
  }

  // -------------------------------------
  public void
  prepareInstanceForWrite () throws EJBException {
    // Once mMutableItem is set, later calls skip the RJSupport lookup; inside this branch the
    // third argument passed is always null.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite (
          _TargetTypeHome_ReposImpl.sRepository, mItem,
          mMutableItem, "atg.repository.search.routing.beans.TargetType");
  }

  // -------------------------------------
  public boolean
  _isMutable () {
    return (mMutableItem != null);
  }

  // -------------------------------------
  public EJBLocalHome
  getEJBLocalHome () {
    return RoutingHomes.reposImpl.mTargetTypeHome;
  }

  // -------------------------------------
  public EJBLocalHome
  _getBeanHome () {
    return RoutingHomes.beanImpl.mTargetTypeHome;
  }

  // -------------------------------------
  public Object
  getPrimaryKey () {
    return mItem.getRepositoryId ();
  }

  public boolean
  isIdentical (EJBLocalObject obj) {
    // Uses RJSupport.isSameInstance on the wrapped items, while equals uses mItem.equals; any
    // other object type is never identical.
    if (obj instanceof _TargetType_ReposImpl)
      return RJSupport.isSameInstance (
          mItem, ((_TargetType_ReposImpl)obj).mItem);
    return false;
  }

  public boolean
  equals (Object obj) {
    if (obj instanceof _TargetType_ReposImpl)
      return mItem.equals (((_TargetType_ReposImpl)obj).mItem);

    return false;
  }

  /**
   * Hashes the same wrapped item that equals compares, so equal wrappers hash alike.
   */
  public int
  hashCode () {
    return mItem.hashCode ();
  }

  public void
  remove () throws EJBException {
    // Prepared first because RJSupport.removeInstance is given mMutableItem rather than mItem.
    prepareInstanceForWrite ();
    RJSupport.removeInstance (
        _TargetTypeHome_ReposImpl.sRepository,
        mMutableItem, "targetType",
        "atg.repository.search.routing.beans.TargetType");
  }

}

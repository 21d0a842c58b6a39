/*
 * Wraps one repository item as a deployment history object: getters read typed values from the
 * held item, and setters first obtain a writable item through prepareInstanceForWrite and then set
 * the property on it. The writable item is fetched lazily and kept in mMutableItem. writeInstance
 * saves it to the repository resolved by _DeploymentHistoryHome_ReposImpl, and remove deletes it
 * there. Enumeration and reference properties are converted on the way in and out, with references
 * going through the environment and index homes' factories.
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

public class _DeploymentHistory_ReposImpl
    extends _DeploymentHistory_Impl
    implements RepositoryItemWrapper, RJRepositoryObject
{
  private static final long serialVersionUID = 1L;
  
  // -------------------------------------
  // Member variables
  // -------------------------------------
  
  RepositoryItem          mItem;
  /**
   * This stays null until a writable item is obtained; every setter, writeInstance and remove
   * write through this field, while getters read mItem.
   */
  MutableRepositoryItem   mMutableItem;
  /**
   * The flag is passed to RJSupport.writeInstance and cleared only after that call returns, so
   * later writes are not treated as new.
   */
  boolean                 mNewlyCreated;

  // -------------------------------------
  // Ctors
  // -------------------------------------
  
  public boolean isNewlyCreated() 
  {
      return mNewlyCreated;
  }

  _DeploymentHistory_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
  {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a newly created item is used directly as the writable item; an existing item gets its
    // writable form later from prepareInstanceForWrite.
    if (mNewlyCreated && (mItem instanceof MutableRepositoryItem))
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  /**
   * This leaves mNewlyCreated false and mMutableItem null, so the first setter fetches a writable
   * item.
   */
  _DeploymentHistory_ReposImpl(RepositoryItem pItem)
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

  public Object getPropertyValue(String propertyName)
  {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value)
    throws EJBException
  {
    // Like the typed setters, this fetches the mutable item first if needed.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }
  
  // --------------------------------------------------------------------
  // Property "deploymentStatus" 
  // --------------------------------------------------------------------

  public DeploymentHistoryDeploymentStatus getDeploymentStatus()
    throws EJBException
  {
    // The stored raw value is mapped back to its enumeration instance through the sInstanceByValue
    // table.
    return (DeploymentHistoryDeploymentStatus) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "deploymentStatus"),
            DeploymentHistoryDeploymentStatus.sInstanceByValue, "atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus", "deploymentStatus", "atg.repository.search.routing.beans.DeploymentHistory");
  }

  public void setDeploymentStatus(DeploymentHistoryDeploymentStatus value)
    throws EJBException
  {
    prepareInstanceForWrite(); 
    // Only the enumeration's raw mValue is stored, and a null status stores null.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject((value == null) ? null : value.mValue), "deploymentStatus", "atg.repository.search.routing.beans.DeploymentHistory");
  }

  // --------------------------------------------------------------------
  // Property "environment" 
  // --------------------------------------------------------------------

  public SearchEnvironment getEnvironment()
    throws EJBException
  {
    // The referenced item is wrapped by the environment home's factory, so callers get a
    // SearchEnvironment object rather than a raw item.
    return (SearchEnvironment)RJSupport.getRepositoryItemPropertyValue(mItem,
        "environment", _SearchEnvironmentHome_ReposImpl.sFactory);
  }

  public void setEnvironment(SearchEnvironment value)
    throws EJBException
  {
    prepareInstanceForWrite(); 
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "environment", "atg.repository.search.routing.beans.DeploymentHistory");
  }

  // --------------------------------------------------------------------
  // Property "newIndex" 
  // --------------------------------------------------------------------

  public SearchIndex getNewIndex()
    throws EJBException
  {
    // As with environment, the referenced item is wrapped by the index home's factory.
    return (SearchIndex)RJSupport.getRepositoryItemPropertyValue(mItem,
        "newIndex", _SearchIndexHome_ReposImpl.sFactory);
  }

  public void setNewIndex(SearchIndex value)
    throws EJBException
  {
    prepareInstanceForWrite(); 
    RJSupport.setRepositoryItemPropertyValue(mMutableItem, value, "newIndex", "atg.repository.search.routing.beans.DeploymentHistory");
  }

  // --------------------------------------------------------------------
  // Property "timeEnded" 
  // --------------------------------------------------------------------

  public Timestamp getTimeEnded()
    throws EJBException
  {
    return (Timestamp)RJSupport.getPropertyValue(mItem, "timeEnded");
  }

  public void setTimeEnded(Timestamp value)
    throws EJBException
  {
    prepareInstanceForWrite(); 
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "timeEnded", "atg.repository.search.routing.beans.DeploymentHistory");
  }

  // --------------------------------------------------------------------
  // Property "timeStarted" 
  // --------------------------------------------------------------------

  public Timestamp getTimeStarted()
    throws EJBException
  {
    return (Timestamp)RJSupport.getPropertyValue(mItem, "timeStarted");
  }

  public void setTimeStarted(Timestamp value)
    throws EJBException
  {
    prepareInstanceForWrite(); 
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(value), "timeStarted", "atg.repository.search.routing.beans.DeploymentHistory");
  }

  public boolean isRemoved()
    throws EJBException
  {
    return RJSupport.isRemoved(mItem);
  }

  public void writeInstance() throws EJBException
  {
    // This makes sure mMutableItem is set even if no setter ran before the write.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_DeploymentHistoryHome_ReposImpl.sRepository,
                            mMutableItem, mNewlyCreated, 
                            "atg.repository.search.routing.beans.DeploymentHistory");
    mNewlyCreated = false;
  }
  
  public void prepareInstanceForWrite () throws EJBException
  {
    // Once a writable item is held it is reused, so a run of setters fetches it only once.
    if (mMutableItem == null)
    {
      mMutableItem = RJSupport.prepareInstanceForWrite(_DeploymentHistoryHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.DeploymentHistory");
    }
  }
  
  /**
   * Returns true if the RepositoryItem associated with this bean
   * is mutable
   */
  public boolean _isMutable()
  {
    // For a wrapper of an existing item this stays false until a setter, setPropertyValue,
    // writeInstance or remove has run.
    return mMutableItem != null;
  }

  // ----------------------------------------------------------------
  // Extra methods (non-interface)
  // ----------------------------------------------------------------

  public EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.reposImpl.mDeploymentHistoryHome;
  }
  
  public EJBLocalHome _getBeanHome()
  {
    return RoutingHomes.beanImpl.mDeploymentHistoryHome;
  }

  /**
   * Return the primary key (the repository id)
   **/
  public Object getPrimaryKey() {
      // The primary key is the wrapped item's repository id, the same key that the home's
      // findByPrimaryKey and remove take.
      return mItem.getRepositoryId();
  }
  
  /**
   * Return true if the given object is identical to this.
   **/
  public boolean isIdentical(EJBLocalObject obj) {
    // The wrapped items are compared through RJSupport.isSameInstance; any other implementation,
    // including the plain bean form, is never identical.
    if (obj instanceof _DeploymentHistory_ReposImpl)
      return RJSupport.isSameInstance(mItem,((_DeploymentHistory_ReposImpl)obj).mItem);
    else
      return false;
  }
  
  public boolean equals(Object obj)
  {
    // Equality and hashCode both rest on the wrapped item, so two wrappers of equal items are
    // equal and hash alike.
    if (obj instanceof _DeploymentHistory_ReposImpl)
    	return mItem.equals(((_DeploymentHistory_ReposImpl)obj).mItem);
    else
      return false;
  }

  public int hashCode()
  {
	return mItem.hashCode();
  }

  public void remove()
    throws EJBException
  {
    // Removal goes through the writable item, so one is fetched first if none is held.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_DeploymentHistoryHome_ReposImpl.sRepository,
                             mMutableItem, "deploymentHistory", "atg.repository.search.routing.beans.DeploymentHistory");
  }
}

/*
 * Presents one repository item as a routing instance, reading each property straight from the item
 * and writing through a mutable item obtained lazily. Every setter and remove first calls
 * prepareInstanceForWrite, which fetches the mutable item once through the repository-backed
 * home's sRepository, so that home must already be constructed. writeInstance commits changes by
 * passing the newly-created flag and then clearing it. Equality, hash code and primary key all
 * come from the wrapped item.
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

public class _RoutingInstance_ReposImpl
  extends _RoutingInstance_Impl
  implements RepositoryItemWrapper, RJRepositoryObject
{
  private static final long serialVersionUID = 1L;
  RepositoryItem mItem;
  /**
   * Stays null until a write is prepared, unless the item is newly created and already mutable;
   * _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;
  
  public boolean isNewlyCreated()
  {
    return this.mNewlyCreated;
  }
  
  _RoutingInstance_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
  {
    this.mItem = pItem;
    this.mNewlyCreated = pNewlyCreated;
    // A new mutable item is used directly; any other item gets its writable copy on the first
    // write.
    if ((this.mNewlyCreated) && ((this.mItem instanceof MutableRepositoryItem))) {
      this.mMutableItem = ((MutableRepositoryItem)this.mItem);
    }
  }
  
  /**
   * Leaves mNewlyCreated false and mMutableItem null, so the first setter fetches a writable copy.
   */
  _RoutingInstance_ReposImpl(RepositoryItem pItem)
  {
    this.mItem = pItem;
  }
  
  public String toString()
  {
    return super.toString() + "[item=" + this.mItem + "]";
  }
  
  public RepositoryItem _getRepositoryItem()
  {
    return this.mItem;
  }
  
  public Object getPropertyValue(String propertyName)
  {
    return RJSupport.getPropertyValue(this.mItem, propertyName);
  }
  
  public void setPropertyValue(String propertyName, Object value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, value, propertyName, null);
  }
  
  public String getHostname()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "hostname");
  }
  
  public void setHostname(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "hostname", "atg.repository.search.routing.beans.RoutingInstance");
  }
  
  public String getId()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "id");
  }
  
  public void setId(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "id", "atg.repository.search.routing.beans.RoutingInstance");
  }
  
  public int getRmiPort()
    throws EJBException
  {
    // Converts the stored value to int, and RJSupport decides how a null rmiPort converts, so
    // check getHasRmiPort first.
    return RJSupport.toInteger("atg.repository.search.routing.beans.RoutingInstance", "rmiPort", RJSupport.getPropertyValue(this.mItem, "rmiPort"));
  }
  
  public boolean getHasRmiPort()
    throws EJBException
  {
    return RJSupport.getPropertyValue(this.mItem, "rmiPort") != null;
  }
  
  public void setRmiPort(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "rmiPort", "atg.repository.search.routing.beans.RoutingInstance");
  }
  
  /**
   * Only false changes anything, by storing null in rmiPort; true leaves the item untouched, so
   * the port is present again only once setRmiPort stores a value.
   */
  public void setHasRmiPort(boolean value)
    throws EJBException
  {
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, null, "rmiPort", "atg.repository.search.routing.beans.RoutingInstance");
    }
  }
  
  public boolean isRemoved()
    throws EJBException
  {
    return RJSupport.isRemoved(this.mItem);
  }
  
  public void writeInstance()
    throws EJBException
  {
    prepareInstanceForWrite();
    
    RJSupport.writeInstance(_RoutingInstanceHome_ReposImpl.sRepository, this.mMutableItem, this.mNewlyCreated, "atg.repository.search.routing.beans.RoutingInstance");
    
    // Cleared only after a successful write, so later writes update the stored item; if the write
    // throws, a retry is still treated as new.
    this.mNewlyCreated = false;
  }
  
  public void prepareInstanceForWrite()
    throws EJBException
  {
    // The guard makes the lookup happen once, and later writes reuse the same mutable item.
    if (this.mMutableItem == null) {
      this.mMutableItem = RJSupport.prepareInstanceForWrite(_RoutingInstanceHome_ReposImpl.sRepository, this.mItem, this.mMutableItem, "atg.repository.search.routing.beans.RoutingInstance");
    }
  }
  
  public boolean _isMutable()
  {
    return this.mMutableItem != null;
  }
  
  public EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.reposImpl.mRoutingInstanceHome;
  }
  
  public EJBLocalHome _getBeanHome()
  {
    return RoutingHomes.beanImpl.mRoutingInstanceHome;
  }
  
  public Object getPrimaryKey()
  {
    return this.mItem.getRepositoryId();
  }
  
  public boolean isIdentical(EJBLocalObject obj)
  {
    // Only another repository-backed wrapper can be identical; an in-memory bean never matches.
    if ((obj instanceof _RoutingInstance_ReposImpl)) {
      return RJSupport.isSameInstance(this.mItem, ((_RoutingInstance_ReposImpl)obj).mItem);
    }
    return false;
  }
  
  /**
   * equals and hashCode both delegate to the wrapped item, so equal wrappers share a hash code.
   */
  public boolean equals(Object obj)
  {
    if ((obj instanceof _RoutingInstance_ReposImpl)) {
      return this.mItem.equals(((_RoutingInstance_ReposImpl)obj).mItem);
    }
    return false;
  }
  
  public int hashCode()
  {
    return this.mItem.hashCode();
  }
  
  public void remove()
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.removeInstance(_RoutingInstanceHome_ReposImpl.sRepository, this.mMutableItem, "routingInstance", "atg.repository.search.routing.beans.RoutingInstance");
  }
}

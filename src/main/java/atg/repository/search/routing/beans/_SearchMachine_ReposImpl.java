/*
 * Presents a repository item as a SearchMachine. Reads go through RJSupport to mItem. Every setter
 * first calls prepareInstanceForWrite and then writes to mMutableItem, which is obtained at most
 * once. For each int property, presence means a non-null stored value, so a has-flag cannot be set
 * true on its own. writeInstance stores the item through the repository held in
 * _SearchMachineHome_ReposImpl.sRepository, and equality, hashing and the primary key all come
 * from the wrapped item.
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

public class _SearchMachine_ReposImpl
  extends _SearchMachine_Impl
  implements RepositoryItemWrapper, RJRepositoryObject
{
  private static final long serialVersionUID = 1L;
  /**
   * mItem is the item that reads use. mMutableItem is the item that writes use, and it stays null
   * until a writable item is needed. mNewlyCreated is passed to the first writeInstance.
   */
  RepositoryItem mItem;
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;
  
  public boolean isNewlyCreated()
  {
    return this.mNewlyCreated;
  }
  
  /**
   * A newly created item that is already mutable becomes the write target at once, so
   * prepareInstanceForWrite will not fetch another. Any other item leaves mMutableItem null until
   * the first write.
   */
  _SearchMachine_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
  {
    this.mItem = pItem;
    this.mNewlyCreated = pNewlyCreated;
    if ((this.mNewlyCreated) && ((this.mItem instanceof MutableRepositoryItem))) {
      this.mMutableItem = ((MutableRepositoryItem)this.mItem);
    }
  }
  
  /**
   * Wraps an existing item as not newly created; a writable item is fetched on the first write.
   */
  _SearchMachine_ReposImpl(RepositoryItem pItem)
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
  
  /**
   * Generic write by property name. It passes no bean class name, while the typed setters pass the
   * SearchMachine class name.
   */
  public void setPropertyValue(String propertyName, Object value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, value, propertyName, null);
  }
  
  /**
   * RJSupport.toInteger turns the stored value into an int, given the class and property name.
   * getHasCpuCount tells whether a value is stored at all.
   */
  public int getCpuCount()
    throws EJBException
  {
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchMachine", "cpuCount", RJSupport.getPropertyValue(this.mItem, "cpuCount"));
  }
  
  /**
   * The bean form keeps a separate flag, but here presence is just whether the item holds a
   * non-null cpuCount.
   */
  public boolean getHasCpuCount()
    throws EJBException
  {
    return RJSupport.getPropertyValue(this.mItem, "cpuCount") != null;
  }
  
  /**
   * Boxes the int with RJSupport.toObject before storing it, because repository properties hold
   * objects.
   */
  public void setCpuCount(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "cpuCount", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public void setHasCpuCount(boolean value)
    throws EJBException
  {
    // Only false does anything. Presence follows from a stored value, so true cannot create one.
    // Like setPropertyValue, this obtains the mutable item before writing.
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, null, "cpuCount", "atg.repository.search.routing.beans.SearchMachine");
    }
  }
  
  public int getEndPort()
    throws EJBException
  {
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchMachine", "endPort", RJSupport.getPropertyValue(this.mItem, "endPort"));
  }
  
  public boolean getHasEndPort()
    throws EJBException
  {
    return RJSupport.getPropertyValue(this.mItem, "endPort") != null;
  }
  
  public void setEndPort(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "endPort", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public void setHasEndPort(boolean value)
    throws EJBException
  {
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, null, "endPort", "atg.repository.search.routing.beans.SearchMachine");
    }
  }
  
  /**
   * The stored value is cast to String, so a value of any other type would raise
   * ClassCastException; null passes through as null.
   */
  public String getHostname()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "hostname");
  }
  
  public void setHostname(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "hostname", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  /**
   * This reads the "id" property, while getPrimaryKey asks the item for its repository id.
   */
  public String getId()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "id");
  }
  
  public void setId(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "id", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public String getLaunchServiceName()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "launchServiceName");
  }
  
  public void setLaunchServiceName(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "launchServiceName", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public int getLaunchServicePort()
    throws EJBException
  {
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchMachine", "launchServicePort", RJSupport.getPropertyValue(this.mItem, "launchServicePort"));
  }
  
  public boolean getHasLaunchServicePort()
    throws EJBException
  {
    return RJSupport.getPropertyValue(this.mItem, "launchServicePort") != null;
  }
  
  public void setLaunchServicePort(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "launchServicePort", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public void setHasLaunchServicePort(boolean value)
    throws EJBException
  {
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, null, "launchServicePort", "atg.repository.search.routing.beans.SearchMachine");
    }
  }
  
  public String getLaunchServiceProtocol()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "launchServiceProtocol");
  }
  
  public void setLaunchServiceProtocol(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "launchServiceProtocol", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public String getOsArchitecture()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "osArchitecture");
  }
  
  public void setOsArchitecture(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "osArchitecture", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public String getOsName()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "osName");
  }
  
  public void setOsName(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "osName", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public String getOsVersion()
    throws EJBException
  {
    return (String)RJSupport.getPropertyValue(this.mItem, "osVersion");
  }
  
  public void setOsVersion(String value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "osVersion", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public int getStartPort()
    throws EJBException
  {
    return RJSupport.toInteger("atg.repository.search.routing.beans.SearchMachine", "startPort", RJSupport.getPropertyValue(this.mItem, "startPort"));
  }
  
  public boolean getHasStartPort()
    throws EJBException
  {
    return RJSupport.getPropertyValue(this.mItem, "startPort") != null;
  }
  
  public void setStartPort(int value)
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "startPort", "atg.repository.search.routing.beans.SearchMachine");
  }
  
  public void setHasStartPort(boolean value)
    throws EJBException
  {
    if (!value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, null, "startPort", "atg.repository.search.routing.beans.SearchMachine");
    }
  }
  
  /**
   * Overrides the base default of false by asking RJSupport about the wrapped item.
   */
  public boolean isRemoved()
    throws EJBException
  {
    return RJSupport.isRemoved(this.mItem);
  }
  
  /**
   * Makes sure a mutable item exists, writes it, and then clears mNewlyCreated so only the first
   * write carries the new-item flag. For example, an instance built with pNewlyCreated true passes
   * true on its first writeInstance and false on each later one.
   */
  public void writeInstance()
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.writeInstance(_SearchMachineHome_ReposImpl.sRepository, this.mMutableItem, this.mNewlyCreated, "atg.repository.search.routing.beans.SearchMachine");
    this.mNewlyCreated = false;
  }
  
  /**
   * The null check makes repeat calls cheap: the first call asks RJSupport for a writable form of
   * mItem, and later calls, including those from every setter, reuse it.
   */
  public void prepareInstanceForWrite()
    throws EJBException
  {
    if (this.mMutableItem == null) {
      this.mMutableItem = RJSupport.prepareInstanceForWrite(_SearchMachineHome_ReposImpl.sRepository, this.mItem, this.mMutableItem, "atg.repository.search.routing.beans.SearchMachine");
    }
  }
  
  /**
   * True once a writable item is held, whether the constructor set it or a first write fetched it.
   */
  public boolean _isMutable()
  {
    return this.mMutableItem != null;
  }
  
  public EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.reposImpl.mSearchMachineHome;
  }
  
  public EJBLocalHome _getBeanHome()
  {
    return RoutingHomes.beanImpl.mSearchMachineHome;
  }
  
  /**
   * The key is the wrapped item's repository id, not a stored field.
   */
  public Object getPrimaryKey()
  {
    return this.mItem.getRepositoryId();
  }
  
  /**
   * Only another repository-backed SearchMachine can match, and only when RJSupport reports that
   * both wrap the same item instance. A bean form is never identical.
   */
  public boolean isIdentical(EJBLocalObject obj)
  {
    if ((obj instanceof _SearchMachine_ReposImpl)) {
      return RJSupport.isSameInstance(this.mItem, ((_SearchMachine_ReposImpl)obj).mItem);
    }
    return false;
  }
  
  /**
   * Equality and hashCode both defer to the wrapped items, so two wrappers around equal items are
   * equal and hash alike.
   */
  public boolean equals(Object obj)
  {
    if ((obj instanceof _SearchMachine_ReposImpl)) {
      return this.mItem.equals(((_SearchMachine_ReposImpl)obj).mItem);
    }
    return false;
  }
  
  public int hashCode()
  {
    return this.mItem.hashCode();
  }
  
  /**
   * Obtains the writable item first, then removes it from the repository under the "searchMachine"
   * descriptor.
   */
  public void remove()
    throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SearchMachineHome_ReposImpl.sRepository, this.mMutableItem, "searchMachine", "atg.repository.search.routing.beans.SearchMachine");
  }
}

/*
 * Holds a routing instance's hostname, id and optional RMI port in plain fields, with no
 * repository item behind it. Write, prepare and remove calls do nothing, and the bean always
 * reports itself mutable. Its local home is the in-memory home, while its repository home points
 * to the repository-backed one.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class _RoutingInstance_BeanImpl
  extends _RoutingInstance_Impl
  implements RJBeanObject
{
  private static final long serialVersionUID = 1L;
  String mHostname;
  
  public String getHostname()
  {
    return this.mHostname;
  }
  
  public void setHostname(String value)
  {
    this.mHostname = value;
  }
  
  String mId;
  
  public String getId()
  {
    return this.mId;
  }
  
  public void setId(String value)
  {
    this.mId = value;
  }
  
  /**
   * Starts true, so a new bean reports an RMI port of 0 as present until setHasRmiPort(false) is
   * called.
   */
  boolean mHasRmiPort = true;
  int mRmiPort;
  
  public int getRmiPort()
  {
    return this.mRmiPort;
  }
  
  public boolean getHasRmiPort()
    throws EJBException
  {
    return this.mHasRmiPort;
  }
  
  public void setRmiPort(int value)
  {
    this.mRmiPort = value;
    this.mHasRmiPort = true;
  }
  
  /**
   * Clearing the flag also zeroes the port, while true keeps the current value, so re-enabling
   * after a clear yields port 0.
   */
  public void setHasRmiPort(boolean value)
    throws EJBException
  {
    this.mHasRmiPort = value;
    if (!value) {
      this.mRmiPort = 0;
    }
  }
  
  public void writeInstance()
    throws EJBException
  {}
  
  public void prepareInstanceForWrite()
    throws EJBException
  {}
  
  public boolean _isMutable()
  {
    return true;
  }
  
  public EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.beanImpl.mRoutingInstanceHome;
  }
  
  public EJBLocalHome _getRepositoryHome()
  {
    return RoutingHomes.reposImpl.mRoutingInstanceHome;
  }
  
  public Object getPrimaryKey()
    throws EJBException
  {
    return RJSupport.cantCallGetPrimaryKeyOnBean();
  }
  
  /**
   * Identity is by reference only, because the bean has no primary key.
   */
  public boolean isIdentical(EJBLocalObject obj)
  {
    return obj == this;
  }
  
  public void remove()
    throws RemoveException
  {}
}

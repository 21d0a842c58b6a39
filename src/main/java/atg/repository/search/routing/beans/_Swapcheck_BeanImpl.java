/*
 * Holds a Swapcheck in three plain fields with no repository item behind it. None of the fields is
 * primitive, so there are no has-flags and null marks an unset value. Write, prepare and remove do
 * nothing, and the bean always reports itself mutable. Two beans are identical only when they are
 * the same object, and the bean-side and repository-side homes both come from RoutingHomes.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class _Swapcheck_BeanImpl
  extends _Swapcheck_Impl
  implements RJBeanObject
{
  private static final long serialVersionUID = 1L;
  String mAppserverName;
  Timestamp mLastCheckTime;
  SwapcheckStagingState mStagingState;
  
  public String getAppserverName()
  {
    return this.mAppserverName;
  }
  
  public void setAppserverName(String value)
  {
    this.mAppserverName = value;
  }
  
  public Timestamp getLastCheckTime()
  {
    return this.mLastCheckTime;
  }
  
  public void setLastCheckTime(Timestamp value)
  {
    this.mLastCheckTime = value;
  }
  
  public SwapcheckStagingState getStagingState()
  {
    return this.mStagingState;
  }
  
  public void setStagingState(SwapcheckStagingState value)
  {
    this.mStagingState = value;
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
    return RoutingHomes.beanImpl.mSwapcheckHome;
  }
  
  public EJBLocalHome _getRepositoryHome()
  {
    return RoutingHomes.reposImpl.mSwapcheckHome;
  }
  
  /**
   * The key is not derived from any field; the result comes from
   * RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey()
    throws EJBException
  {
    return RJSupport.cantCallGetPrimaryKeyOnBean();
  }
  
  public boolean isIdentical(EJBLocalObject obj)
  {
    return obj == this;
  }
  
  public void remove()
    throws RemoveException
  {}
}

/*
 * Holds a TargetType only in memory. The id lives in mId, writes and removal do nothing, the
 * object always reports itself mutable, and it is identical only to itself.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * In-memory JavaBean implementation of TargetType.
*/

public class
_TargetType_BeanImpl extends _TargetType_Impl implements RJBeanObject {
  private static final long serialVersionUID = 1L;

  java.lang.String mId;
  
  public java.lang.String getId () {
    return mId;
  }
  public void setId (java.lang.String value) {
    mId = value;
  }
  public void writeInstance () throws EJBException {
    // no-op for in-memory beans
  }
  public void prepareInstanceForWrite () throws EJBException {
    // no-op for in-memory beans
  }
  public boolean _isMutable () {
    return true;
  }
  /**
   * Returns the home held in RoutingHomes.beanImpl, while _getRepositoryHome returns the one held
   * in RoutingHomes.reposImpl.
   */
  public EJBLocalHome getEJBLocalHome () {
    return RoutingHomes.beanImpl.mTargetTypeHome;
  }
  public EJBLocalHome _getRepositoryHome () {
    return RoutingHomes.reposImpl.mTargetTypeHome;
  }
  public Object getPrimaryKey () throws EJBException {
    // Returns whatever RJSupport.cantCallGetPrimaryKeyOnBean gives, not mId.
    return RJSupport.cantCallGetPrimaryKeyOnBean ();
  }
  
  public void remove () throws RemoveException {
    // nothing 
    return;
  }
  public boolean isIdentical (EJBLocalObject obj) {
    return (obj == this); 
  }
}

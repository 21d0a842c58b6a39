/*
 * Holds deployment history values as plain in-memory fields with no repository item behind them,
 * so each getter and setter just reads or assigns its own field. The write hooks and remove do
 * nothing, and the instance always reports itself mutable. getEJBLocalHome returns the bean-side
 * home and _getRepositoryHome returns the repository-side home, both read from RoutingHomes.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class _DeploymentHistory_BeanImpl
    extends _DeploymentHistory_Impl
    implements RJBeanObject
{
  private static final long serialVersionUID = 1L;

  // --------------------------------------------------------------------
  // DeploymentHistory PV Interface Implementation
  // --------------------------------------------------------------------

  // --------------------------------------------------------------------
  // Property "deploymentStatus" 
  // --------------------------------------------------------------------

  public DeploymentHistoryDeploymentStatus getDeploymentStatus()
  {
    return mDeploymentStatus;
  }
  
  public void setDeploymentStatus(DeploymentHistoryDeploymentStatus value)
  {
    mDeploymentStatus = value;
  }
  
  DeploymentHistoryDeploymentStatus mDeploymentStatus;


  // --------------------------------------------------------------------
  // Property "environment" 
  // --------------------------------------------------------------------

  public SearchEnvironment getEnvironment()
  {
    return mEnvironment;
  }
  
  public void setEnvironment(SearchEnvironment value)
  {
    mEnvironment = value;
  }
  
  SearchEnvironment mEnvironment;


  // --------------------------------------------------------------------
  // Property "newIndex" 
  // --------------------------------------------------------------------

  public SearchIndex getNewIndex()
  {
    return mNewIndex;
  }
  
  public void setNewIndex(SearchIndex value)
  {
    mNewIndex = value;
  }
  
  SearchIndex mNewIndex;


  // --------------------------------------------------------------------
  // Property "timeEnded" 
  // --------------------------------------------------------------------

  public Timestamp getTimeEnded()
  {
    return mTimeEnded;
  }
  
  public void setTimeEnded(Timestamp value)
  {
    mTimeEnded = value;
  }
  
  Timestamp mTimeEnded;


  // --------------------------------------------------------------------
  // Property "timeStarted" 
  // --------------------------------------------------------------------

  public Timestamp getTimeStarted()
  {
    return mTimeStarted;
  }
  
  public void setTimeStarted(Timestamp value)
  {
    mTimeStarted = value;
  }
  
  Timestamp mTimeStarted;


  public void writeInstance() throws EJBException
  {
    // Plain bean instance; nothing to write.
  }

  public void prepareInstanceForWrite () throws EJBException
  {
    // no need to do anything
  }

  /**
   * Returns true for non-repository instances
   */
  public boolean _isMutable()
  {
    // This is always true because the fields can be assigned at any time, unlike the repository
    // form, which is mutable only once it holds a writable item.
    return true;
  }

  public EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.beanImpl.mDeploymentHistoryHome;  
  }

  public EJBLocalHome _getRepositoryHome()
  {
    // Returns the repository-side counterpart of the home given by getEJBLocalHome.
    return RoutingHomes.reposImpl.mDeploymentHistoryHome;
  }

  public Object getPrimaryKey()
    throws EJBException
  {
    // A plain bean has no repository id, so the result is left to
    // RJSupport.cantCallGetPrimaryKeyOnBean.
    return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  public boolean isIdentical(EJBLocalObject obj)
  {
    // Identity here is reference identity only, so two beans holding equal values are still not
    // identical.
    return obj == this;
  }

  public void remove()
    throws RemoveException
  {
    // Nothing to remove for a plain bean instance.
  }
}

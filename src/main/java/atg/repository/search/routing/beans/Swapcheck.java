/*
 * Declares the EJB local object for a record keyed by app server name. It exposes get and set
 * pairs for that name, a last check timestamp and a SwapcheckStagingState, plus removal, copy and
 * write hooks.
 */
package atg.repository.search.routing.beans;

import java.sql.Timestamp;

public abstract interface Swapcheck
  extends javax.ejb.EJBLocalObject
{
  public abstract String getAppserverName()
    throws javax.ejb.EJBException;
  
  public abstract void setAppserverName(String pAppserverName)
    throws javax.ejb.EJBException;
  
  public abstract Timestamp getLastCheckTime()
    throws javax.ejb.EJBException;
  
  public abstract void setLastCheckTime(Timestamp pLastCheckTime)
    throws javax.ejb.EJBException;
  
  public abstract SwapcheckStagingState getStagingState()
    throws javax.ejb.EJBException;
  
  public abstract void setStagingState(SwapcheckStagingState pStagingState)
    throws javax.ejb.EJBException;
  
  public abstract boolean isRemoved()
    throws javax.ejb.EJBException;
  
  /**
   * Takes another Swapcheck as the destination.
   */
  public abstract void copyTo(Swapcheck pTarget)
    throws javax.ejb.EJBException;
  
  public abstract void writeInstance()
    throws javax.ejb.EJBException;
  
  public abstract void prepareInstanceForWrite()
    throws javax.ejb.EJBException;
  
  /**
   * Unlike every other method here, declares no EJBException.
   */
  public abstract boolean _isMutable();
}

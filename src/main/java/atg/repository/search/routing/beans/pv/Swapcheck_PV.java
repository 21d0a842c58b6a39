/*
 * Declares the Swapcheck accessors for an appserver name, a last-check Timestamp and a
 * SwapcheckStagingState, plus copyTo, writeInstance, prepareInstanceForWrite and isRemoved. No
 * property is primitive, so unlike the other interfaces here none has getHas/setHas flags.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.Swapcheck;
import atg.repository.search.routing.beans.SwapcheckStagingState;

import java.sql.Timestamp;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the Swapcheck interface.
 */
 
public interface Swapcheck_PV
  extends Swapcheck
{


  public String getAppserverName()
    throws EJBException;

  public void setAppserverName (String pAppserverName )
    throws EJBException;


  public Timestamp getLastCheckTime()
    throws EJBException;

  public void setLastCheckTime (Timestamp pLastCheckTime )
    throws EJBException;


  /**
   * The staging state is a typed object, so passing a plain String to the setter does not compile.
   */
  public SwapcheckStagingState getStagingState()
    throws EJBException;

  public void setStagingState (SwapcheckStagingState pStagingState )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  public void copyTo( Swapcheck pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  public boolean _isMutable();
}

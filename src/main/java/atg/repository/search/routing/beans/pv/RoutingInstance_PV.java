/*
 * Declares what RoutingInstance gains: accessors for a hostname, an id and an RMI port, plus
 * copyTo, writeInstance, prepareInstanceForWrite and isRemoved. Every member except _isMutable
 * declares the unchecked EJBException.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.RoutingInstance;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the RoutingInstance interface.
 */
 
public interface RoutingInstance_PV
  extends RoutingInstance
{


  public String getHostname()
    throws EJBException;

  public void setHostname (String pHostname )
    throws EJBException;


  public String getId()
    throws EJBException;

  public void setId (String pId )
    throws EJBException;


  public int getRmiPort()
    throws EJBException;

  /**
   * The int port alone gets a boolean companion, since an int return cannot be null to signal
   * absence.
   */
  public boolean getHasRmiPort()
    throws EJBException;

  public void setRmiPort (int pRmiPort )
    throws EJBException;
  
  public void setHasRmiPort (boolean pHasProperty )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  public void copyTo( RoutingInstance pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  public boolean _isMutable();
}

/*
 * Declares the SearchMachine accessors: CPU count, a start and end port, hostname, id, launch
 * service name, port and protocol, and OS name, version and architecture, plus copyTo,
 * writeInstance, prepareInstanceForWrite and isRemoved. Int properties each pair with
 * getHas/setHas flags; strings have none. Every member except _isMutable declares the unchecked
 * EJBException.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.SearchMachine;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the SearchMachine interface.
 */
 
public interface SearchMachine_PV
  extends SearchMachine
{


  public int getCpuCount()
    throws EJBException;

  public boolean getHasCpuCount()
    throws EJBException;

  public void setCpuCount (int pCpuCount )
    throws EJBException;
  
  public void setHasCpuCount (boolean pHasProperty )
    throws EJBException;


  /**
   * End port and start port are independent int setters with separate flags, and nothing in these
   * signatures enforces an order between them.
   */
  public int getEndPort()
    throws EJBException;

  public boolean getHasEndPort()
    throws EJBException;

  public void setEndPort (int pEndPort )
    throws EJBException;
  
  public void setHasEndPort (boolean pHasProperty )
    throws EJBException;


  public String getHostname()
    throws EJBException;

  public void setHostname (String pHostname )
    throws EJBException;


  public String getId()
    throws EJBException;

  public void setId (String pId )
    throws EJBException;


  public String getLaunchServiceName()
    throws EJBException;

  public void setLaunchServiceName (String pLaunchServiceName )
    throws EJBException;


  /**
   * The launch service is described by three separate values, name, port and protocol; only the
   * port is primitive and has a Has flag.
   */
  public int getLaunchServicePort()
    throws EJBException;

  public boolean getHasLaunchServicePort()
    throws EJBException;

  public void setLaunchServicePort (int pLaunchServicePort )
    throws EJBException;
  
  public void setHasLaunchServicePort (boolean pHasProperty )
    throws EJBException;


  public String getLaunchServiceProtocol()
    throws EJBException;

  public void setLaunchServiceProtocol (String pLaunchServiceProtocol )
    throws EJBException;


  public String getOsArchitecture()
    throws EJBException;

  public void setOsArchitecture (String pOsArchitecture )
    throws EJBException;


  public String getOsName()
    throws EJBException;

  public void setOsName (String pOsName )
    throws EJBException;


  public String getOsVersion()
    throws EJBException;

  public void setOsVersion (String pOsVersion )
    throws EJBException;


  public int getStartPort()
    throws EJBException;

  public boolean getHasStartPort()
    throws EJBException;

  public void setStartPort (int pStartPort )
    throws EJBException;
  
  public void setHasStartPort (boolean pHasProperty )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  public void copyTo( SearchMachine pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  /**
   * _isMutable has no EJBException clause; since that exception is unchecked, this changes nothing
   * for callers at compile time.
   */
  public boolean _isMutable();
}

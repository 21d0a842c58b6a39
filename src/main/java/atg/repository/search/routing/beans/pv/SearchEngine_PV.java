/*
 * Declares what SearchEngine gains: stored properties with getters and setters (failure counts,
 * port, content path, partition, host, server state, a searchable flag), plus copyTo,
 * writeInstance, prepareInstanceForWrite and isRemoved, and read-only figures for load, throughput
 * and response time. Only the int and boolean properties come with getHas/setHas companion flags;
 * for object properties the getter's value is all these signatures report. Every member except
 * _isMutable declares EJBException, which is unchecked and needs no catch.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the SearchEngine interface.
 */
 
public interface SearchEngine_PV
  extends SearchEngine
{


  public int getFailures()
    throws EJBException;

  public boolean getHasFailures()
    throws EJBException;

  public void setFailures (int pFailures )
    throws EJBException;
  
  public void setHasFailures (boolean pHasProperty )
    throws EJBException;


  public String getId()
    throws EJBException;

  public void setId (String pId )
    throws EJBException;


  public String getLocalContentPath()
    throws EJBException;

  public void setLocalContentPath (String pLocalContentPath )
    throws EJBException;


  public int getMaxFailures()
    throws EJBException;

  public boolean getHasMaxFailures()
    throws EJBException;

  public void setMaxFailures (int pMaxFailures )
    throws EJBException;
  
  public void setHasMaxFailures (boolean pHasProperty )
    throws EJBException;


  public PhysicalPartition getPhysicalPartition()
    throws EJBException;

  public void setPhysicalPartition (PhysicalPartition pPhysicalPartition )
    throws EJBException;


  public int getPort()
    throws EJBException;

  public boolean getHasPort()
    throws EJBException;

  public void setPort (int pPort )
    throws EJBException;
  
  public void setHasPort (boolean pHasProperty )
    throws EJBException;


  public SearchEnvironmentHost getSearchEnvironmentHost()
    throws EJBException;

  public void setSearchEnvironmentHost (SearchEnvironmentHost pSearchEnvironmentHost )
    throws EJBException;


  public boolean isSearchable()
    throws EJBException;

  public boolean getHasSearchable()
    throws EJBException;

  public void setSearchable (boolean pSearchable )
    throws EJBException;
  
  public void setHasSearchable (boolean pHasProperty )
    throws EJBException;


  public SearchEngineServerState getServerState()
    throws EJBException;

  public void setServerState (SearchEngineServerState pServerState )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  /**
   * copyTo takes the base SearchEngine type, so the target can be any implementation of that
   * interface, not only another SearchEngine_PV.
   */
  public void copyTo( SearchEngine pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  public boolean _isMutable();
    

  /**
   * From here on the members are getters with no matching setter, so through this interface these
   * doubles, along with getHostname and getSearchMachine, can only be read.
   */
  public double getLoadFactor()    
    throws EJBException;


  public double getThroughput()    
    throws EJBException;


  public double getResponseTimeAvg()    
    throws EJBException;


  public double getExpectedResponseTime()    
    throws EJBException;


  /**
   * The Engine-prefixed trio sits beside getThroughput, getResponseTimeAvg and
   * getExpectedResponseTime under separate names, so callers choose one set explicitly.
   */
  public double getEngineThroughput()    
    throws EJBException;


  public double getEngineResponseTimeAvg()    
    throws EJBException;


  public double getEngineExpectedResponseTime()    
    throws EJBException;


  /**
   * The hostname comes back as a String here, while the host and machine otherwise appear as
   * SearchEnvironmentHost and SearchMachine objects.
   */
  public String getHostname()
    throws EJBException;


  public SearchMachine getSearchMachine()
    throws EJBException;
}

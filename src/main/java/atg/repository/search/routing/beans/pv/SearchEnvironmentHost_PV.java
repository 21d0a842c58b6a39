/*
 * Declares the SearchEnvironmentHost accessors for an id, an index root path, an engine count, a
 * parent SearchEnvironment, a set of reserved shared LP ids and a SearchMachine, plus copyTo,
 * writeInstance, prepareInstanceForWrite and isRemoved. Each member except _isMutable declares the
 * unchecked EJBException.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;

import java.util.Set;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the SearchEnvironmentHost interface.
 */
 
public interface SearchEnvironmentHost_PV
  extends SearchEnvironmentHost
{


  public String getId()
    throws EJBException;

  public void setId (String pId )
    throws EJBException;


  public String getIndexRootPath()
    throws EJBException;

  public void setIndexRootPath (String pIndexRootPath )
    throws EJBException;


  /**
   * numEngines is the only primitive property here and so the only one with getHas/setHas flags.
   */
  public int getNumEngines()
    throws EJBException;

  public boolean getHasNumEngines()
    throws EJBException;

  public void setNumEngines (int pNumEngines )
    throws EJBException;
  
  public void setHasNumEngines (boolean pHasProperty )
    throws EJBException;


  public SearchEnvironment getParentEnv()
    throws EJBException;

  public void setParentEnv (SearchEnvironment pParentEnv )
    throws EJBException;


  /**
   * The Set is raw, so element types are not checked at compile time and callers cast what they
   * read.
   */
  public Set getReservedSharedLpIds()
    throws EJBException;

  public void setReservedSharedLpIds (Set pReservedSharedLpIds )
    throws EJBException;


  public SearchMachine getSearchMachine()
    throws EJBException;

  public void setSearchMachine (SearchMachine pSearchMachine )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  public void copyTo( SearchEnvironmentHost pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  public boolean _isMutable();
}

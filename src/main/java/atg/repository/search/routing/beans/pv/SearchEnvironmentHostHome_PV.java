package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentHostHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the SearchEnvironmentHostHome interface.
 */

public interface SearchEnvironmentHostHome_PV
  extends SearchEnvironmentHostHome
{

  /**  
   * Returns a SearchEnvironmentHost object representing a new SearchEnvironmentHost item. 
   */
  public SearchEnvironmentHost create()
    throws CreateException, EJBException;

  /**  
   * Returns a SearchEnvironmentHost object representing a new SearchEnvironmentHost item. 
   * @param pPrimaryKey primary key property
   */
  public SearchEnvironmentHost create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a SearchEnvironmentHost object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public SearchEnvironmentHost findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a SearchEnvironmentHost collection representing all existing SearchEnvironmentHost items,
   * or null if no such items exist.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /**
   * Hostname alone returns a Collection. The variant that also takes an environment returns a
   * single SearchEnvironmentHost instead.
   */
  public Collection findByHostname( String pHostname )
    throws FinderException, EJBException;

  /**
   * Takes the parent environment bean, not its id. A failed lookup is reported as FinderException.
   */
  public SearchEnvironmentHost findByHostnameAndEnv( String pHostname, SearchEnvironment pEnv )
    throws FinderException, EJBException;

  /**
   * Keyed on the machine id string, unlike SearchEngineHome_PV.findByMachine, which takes the
   * SearchMachine bean. The result is a raw Collection.
   */
  public Collection findByMachineId( String pId )
    throws FinderException, EJBException;


  /* 
   * Transforms an item collection from repository to a EJB wrapper collection
   */
  public Collection wrapRepositoryItems (Collection pItems);

  /* 
   * Transforms an item from repository to a EJB wrapper 
   */
  public SearchEnvironmentHost wrapRepositoryItem (RepositoryItem pItem);

}

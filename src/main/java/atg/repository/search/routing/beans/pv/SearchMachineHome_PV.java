package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchMachine;
import atg.repository.search.routing.beans.SearchMachineHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the SearchMachineHome interface.
 */

public interface SearchMachineHome_PV
  extends SearchMachineHome
{

  /**  
   * Returns a SearchMachine object representing a new SearchMachine item. 
   */
  public SearchMachine create()
    throws CreateException, EJBException;

  /**  
   * Returns a SearchMachine object representing a new SearchMachine item. 
   * @param pPrimaryKey primary key property
   */
  public SearchMachine create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a SearchMachine object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public SearchMachine findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a SearchMachine collection representing all existing SearchMachine items,
   * or null if no such items exist.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /**
   * Returns one SearchMachine per hostname, whereas SearchEnvironmentHostHome_PV.findByHostname
   * returns a Collection for the same key. A failed lookup is reported as FinderException.
   * EJBException is unchecked and need not be caught.
   */
  public SearchMachine findByHostname( String pHostname )
    throws FinderException, EJBException;


  /* 
   * Transforms an item collection from repository to a EJB wrapper collection
   */
  public Collection wrapRepositoryItems (Collection pItems);

  /* 
   * Transforms an item from repository to a EJB wrapper 
   */
  public SearchMachine wrapRepositoryItem (RepositoryItem pItem);

}

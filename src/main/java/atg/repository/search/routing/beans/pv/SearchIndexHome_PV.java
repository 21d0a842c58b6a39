package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchIndexHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the SearchIndexHome interface.
 */

public interface SearchIndexHome_PV
  extends SearchIndexHome
{

  /**  
   * Returns a SearchIndex object representing a new SearchIndex item. 
   */
  public SearchIndex create()
    throws CreateException, EJBException;

  /**  
   * Returns a SearchIndex object representing a new SearchIndex item. 
   * @param pPrimaryKey primary key property
   */
  public SearchIndex create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a SearchIndex object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public SearchIndex findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a SearchIndex collection representing all existing SearchIndex items,
   * or null if no such items exist.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /* 
   * Transforms an item collection from repository to a EJB wrapper collection
   */
  public Collection wrapRepositoryItems (Collection pItems);

  /* 
   * Transforms an item from repository to a EJB wrapper 
   */
  public SearchIndex wrapRepositoryItem (RepositoryItem pItem);

}

package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.Swapcheck;
import atg.repository.search.routing.beans.SwapcheckHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the SwapcheckHome interface.
 */

public interface SwapcheckHome_PV
  extends SwapcheckHome
{

  /**  
   * Returns a Swapcheck object representing a new Swapcheck item. 
   */
  public Swapcheck create()
    throws CreateException, EJBException;

  /**  
   * Returns a Swapcheck object representing a new Swapcheck item. 
   * @param pPrimaryKey primary key property
   */
  public Swapcheck create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a Swapcheck object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public Swapcheck findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a Swapcheck collection representing all existing Swapcheck items,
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
  public Swapcheck wrapRepositoryItem (RepositoryItem pItem);

}

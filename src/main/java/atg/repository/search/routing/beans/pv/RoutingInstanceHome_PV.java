package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.RoutingInstance;
import atg.repository.search.routing.beans.RoutingInstanceHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the RoutingInstanceHome interface.
 */

public interface RoutingInstanceHome_PV
  extends RoutingInstanceHome
{

  /**  
   * Returns a RoutingInstance object representing a new RoutingInstance item. 
   */
  public RoutingInstance create()
    throws CreateException, EJBException;

  /**  
   * Returns a RoutingInstance object representing a new RoutingInstance item. 
   * @param pPrimaryKey primary key property
   */
  public RoutingInstance create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a RoutingInstance object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public RoutingInstance findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a RoutingInstance collection representing all existing RoutingInstance items,
   * or null if no such items exist.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /**
   * Looks up the instance for this host and RMI port pair. The return type is one RoutingInstance,
   * not a Collection, so callers receive a single bean. A failed lookup comes back as
   * FinderException. EJBException is unchecked, so callers need not catch it.
   */
  public RoutingInstance findByHostAndPort( String pHostname, int pRmiPort )
    throws FinderException, EJBException;

  /* 
   * Transforms an item collection from repository to a EJB wrapper collection
   */
  public Collection wrapRepositoryItems (Collection pItems);

  /* 
   * Transforms an item from repository to a EJB wrapper 
   */
  public RoutingInstance wrapRepositoryItem (RepositoryItem pItem);

}

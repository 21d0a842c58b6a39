/*
 * Declares the EJB local home for Swapcheck objects. Like SearchMachineHome it offers create,
 * findByPrimaryKey, findAll and the two repository item wrapping methods, but it has no hostname
 * finder.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

public abstract interface SwapcheckHome
  extends javax.ejb.EJBLocalHome
{
  public abstract Swapcheck create()
    throws javax.ejb.CreateException, javax.ejb.EJBException;
  
  /**
   * The app server name serves as the primary key, matching the findByPrimaryKey parameter.
   */
  public abstract Swapcheck create(String pAppserverName)
    throws javax.ejb.CreateException, javax.ejb.EJBException;
  
  public abstract Swapcheck findByPrimaryKey(String pAppserverName)
    throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  public abstract Collection findAll()
    throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  public abstract Collection wrapRepositoryItems(Collection pRepositoryItems);
  
  public abstract Swapcheck wrapRepositoryItem(RepositoryItem pRepositoryItem);
}

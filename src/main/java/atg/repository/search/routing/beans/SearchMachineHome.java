/*
 * Declares the EJB local home through which callers obtain SearchMachine objects: creating one
 * with or without an id, finding them by primary key, by hostname or all at once, and turning
 * repository items into SearchMachine form.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

public abstract interface SearchMachineHome
  extends javax.ejb.EJBLocalHome
{
  public abstract SearchMachine create()
    throws javax.ejb.CreateException, javax.ejb.EJBException;
  
  public abstract SearchMachine create(String pId)
    throws javax.ejb.CreateException, javax.ejb.EJBException;
  
  public abstract SearchMachine findByPrimaryKey(String pId)
    throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  public abstract Collection findAll()
    throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  /**
   * Declared to return one SearchMachine, unlike findAll, which returns a Collection.
   */
  public abstract SearchMachine findByHostname(String pHostname)
    throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  public abstract Collection wrapRepositoryItems(Collection pRepositoryItems);
  
  public abstract SearchMachine wrapRepositoryItem(RepositoryItem pRepositoryItem);
}

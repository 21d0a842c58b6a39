package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * This interface extends the methods built into
 * all home interfaces.
 */
@SuppressWarnings("unchecked")
public interface ContentLabelHome extends EJBLocalHome {
 
  /**
   * Creation method
   * @return new instance
   */
  public ContentLabel create() throws CreateException , EJBException ;
  
  /**
   * Creation method
   * @return new instance
   */
  public ContentLabel create(String pId) throws CreateException , EJBException ;
    
  /**
   * Finds an instance by primary key
   * @return instance with given primary key or null if not found
   */
  public ContentLabel findByPrimaryKey(String pId) throws FinderException , EJBException ;
  
   /**
    * Find all instances
    */
  public Collection findAll() throws FinderException, EJBException ;
  
    /**
     * Wraps a collection of RepositoryItems with possible ContentLabel objects
     */
  public Collection wrapRepositoryItems(Collection pRepositoryItems) ;
    /**
     * Wraps a RepositoryItem with a ContentLabel object or null if 
     * item is not a ContentLabel
     */
  public ContentLabel wrapRepositoryItem(RepositoryItem pRepositoryItem) ;
  
}

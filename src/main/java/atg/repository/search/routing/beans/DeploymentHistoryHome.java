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
public interface DeploymentHistoryHome extends EJBLocalHome {
 
  /**
   * Creation method
   * @return new instance
   */
  public DeploymentHistory create() throws CreateException , EJBException ;
  
  /**
   * Creation method
   * @return new instance
   */
  public DeploymentHistory create(String pId) throws CreateException , EJBException ;
    
  /**
   * Finds an instance by primary key
   * @return instance with given primary key or null if not found
   */
  public DeploymentHistory findByPrimaryKey(String pId) throws FinderException , EJBException ;
  
   /**
    * Finds instances based on query created using the 'environment' property
    */
  public Collection findByEnv(SearchEnvironment pPropertyValue)
    throws FinderException , EJBException ;
    
   /**
    * Finds instances based on query created using the 'newIndex' property
    */
  public Collection findByNewIndex(SearchIndex pPropertyValue)
    throws FinderException , EJBException ;
  
    /**
     * Wraps a collection of RepositoryItems with possible DeploymentHistory objects
     */
  public Collection wrapRepositoryItems(Collection pRepositoryItems) ;
    /**
     * Wraps a RepositoryItem with a DeploymentHistory object or null if 
     * item is not a DeploymentHistory
     */
  public DeploymentHistory wrapRepositoryItem(RepositoryItem pRepositoryItem) ;
  
}

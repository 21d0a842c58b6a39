/*
 * Declares the local home for RoutingInstance: create with or without an id, lookups by primary
 * key, by all, or by host and port, and wrappers that turn repository items into RoutingInstance
 * objects.
 */
package atg.repository.search.routing.beans;

public interface RoutingInstanceHome 

       extends javax.ejb.EJBLocalHome
{

  public RoutingInstance
  create()

       throws javax.ejb.CreateException, javax.ejb.EJBException;

  public RoutingInstance
  create(String id)

       throws javax.ejb.CreateException, javax.ejb.EJBException;
  
  public RoutingInstance
  findByPrimaryKey(String id)
  
       throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  public java.util.Collection
  findAll()
   
       throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  /**
   * Returns a single instance, not a collection, for a hostname and port pair.
   */
  public RoutingInstance
  findByHostAndPort(java.lang.String pHostname, int pPort)
   
       throws javax.ejb.FinderException, javax.ejb.EJBException;
  
  /*
   * Wrapper methods
   */
   
  public java.util.Collection 
  wrapRepositoryItems (java.util.Collection pRepositoryItems);
  
  public RoutingInstance
  wrapRepositoryItem (atg.repository.RepositoryItem pRepositoryItem);  


}

package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

//-------------------------------------------------------------------------
// interface PhysicalPartitionHome
//-------------------------------------------------------------------------
/** Local home interface for PhysicalPartition. */
public interface PhysicalPartitionHome
  extends EJBLocalHome   
{

  //---------------------------------------
  // method create()
  //---------------------------------------

  /** 
   * Create a PhysicalPartition instance with no initial data.
   *   @return a PhysicalPartition instance.
   */
  PhysicalPartition create ()
    throws CreateException, EJBException;

  //---------------------------------------
  // method create(String)
  //---------------------------------------

  /** 
   * Create a PhysicalPartition instance with the specified initial data.
   *   @return a PhysicalPartition instance.
   */
  PhysicalPartition create (String id)
    throws CreateException, EJBException;

  //---------------------------------------
  // method findByPrimaryKey(String)
  //---------------------------------------

  /** 
   * Retrieve a PhysicalPartition instance.
   *   @param id The value of column 'id' to use in finding the matching PhysicalPartition instance.
   *   @return The PhysicalPartition instance matching the primary key.
   */
  PhysicalPartition findByPrimaryKey (String id)
    throws FinderException, EJBException;

  //---------------------------------------
  // method findByContentId(String, String)
  //---------------------------------------

  /** 
   * Retrieve a PhysicalPartition instance.
   *   @param storage The value of column 'storage' to use in finding the matching PhysicalPartition instance.
   *   @param id The value of content.id to use in finding the matching PhysicalPartition instance.
   *   @return The PhysicalPartition instance matching the primary key for Content.
   */
  PhysicalPartition findByContentId (String storage, String id)
    throws FinderException, EJBException;

  //---------------------------------------
  // method findByIdeamap(String)
  //---------------------------------------

  /** 
   * Retrieve a collection of PhysicalPartition instances.
   *   @param ideamap The value of column 'ideamap' to use in finding the matching PhysicalPartition instances.
   *   @return a collection of PhysicalPartition matching the value of ideamap.
   */
  Collection findByIdeamap (String ideamap)
    throws FinderException, EJBException;

  //---------------------------------------
  // method findByNoParentIndex()
  //---------------------------------------

  /** 
   * Retrieve a collection of PhysicalPartition instances.
   *   @return a collection of PhysicalPartition that have no parentIndex.
   */
  Collection findByNoParentIndex ()
    throws FinderException, EJBException;

  //---------------------------------------
  // method findByParentIndex(String)
  //---------------------------------------

  /** 
   * Retrieve a collection of PhysicalPartition instances.
   *   @param parentIndex The value of parentIndex.id to use in finding the matching PhysicalPartition instances.
   *   @return a collection of PhysicalPartition matching the primary key for parentIndex.
   */
  Collection findByParentIndex (String parentIndex)
    throws FinderException, EJBException;

  //---------------------------------------
  // method findByStorage(String)
  //---------------------------------------

  /** 
   * Retrieve a collection of PhysicalPartition instances.
   *   @param storage The value of column 'storage' to use in finding the matching PhysicalPartition instances.
   *   @return a collection of PhysicalPartition matching the value of storage.
   */
  Collection findByStorage (String storage)
    throws FinderException, EJBException;

  //---------------------------------------
  // method wrapRepositoryItems(Collection)
  //---------------------------------------

  /** Convert a collection of RepositoryItems into a collection of PhysicalPartitions. */
  Collection wrapRepositoryItems
    (Collection pRepositoryItems);

  //---------------------------------------
  // method wrapRepositoryItem(RepositoryItem)
  //---------------------------------------

  /** Convert the specified RepositoryItem into a PhysicalPartition. */
  PhysicalPartition wrapRepositoryItem
    (RepositoryItem pRepositoryItem);
}

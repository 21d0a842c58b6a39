/*
 * Declares the EJB local home for LogicalPartition beans: two create methods, finders returning
 * either one bean or a Collection, and methods that wrap repository items as LogicalPartition
 * beans.
 */
package atg.repository.search.routing.beans;

public interface LogicalPartitionHome extends javax.ejb.EJBLocalHome
{


    public atg.repository.search.routing.beans.LogicalPartition create()
        throws javax.ejb.CreateException, javax.ejb.EJBException;


    /**
     * Unlike the no-argument create, this one receives the sharedId for the new bean.
     */
    public atg.repository.search.routing.beans.LogicalPartition create(java.lang.String sharedId)
        throws javax.ejb.CreateException, javax.ejb.EJBException;


    public atg.repository.search.routing.beans.LogicalPartition findByPrimaryKey(java.lang.String primaryKey)
        throws javax.ejb.FinderException, javax.ejb.EJBException;


    public java.util.Collection findAll()
        throws javax.ejb.FinderException, javax.ejb.EJBException;


    public atg.repository.search.routing.beans.LogicalPartition findByName(atg.repository.search.routing.beans.SearchIndex searchIndex, java.lang.String partitionName)
        throws javax.ejb.FinderException, javax.ejb.EJBException;


    /**
     * Pairs with findByParentIndex, which takes the parent index as a String, whereas findByName
     * takes a SearchIndex object.
     */
    public java.util.Collection findByNoParentIndex()
        throws javax.ejb.FinderException, javax.ejb.EJBException;


    public java.util.Collection findByParentIndex(java.lang.String parentIndex)
        throws javax.ejb.FinderException, javax.ejb.EJBException;


    public atg.repository.search.routing.beans.LogicalPartition findByPhysicalPartition(atg.repository.search.routing.beans.PhysicalPartition physicalPartition)
        throws javax.ejb.FinderException, javax.ejb.EJBException;


    /**
     * Takes and returns raw Collections, so callers must cast the elements themselves.
     */
    public java.util.Collection wrapRepositoryItems(java.util.Collection items);


    public atg.repository.search.routing.beans.LogicalPartition wrapRepositoryItem(atg.repository.RepositoryItem item);

}

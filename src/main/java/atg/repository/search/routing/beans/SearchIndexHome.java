package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

/**
 * Wrapped interface for SearchIndex objects.
 */
public interface SearchIndexHome  extends javax.ejb.EJBLocalHome
{
    /**
     * Creates an wrapper instance for an instance that will be added to the database.
     **/
    public SearchIndex create ()  throws javax.ejb.CreateException,javax.ejb.EJBException;
    /**
     * Builds a new wrapper that uses the given id instead of one the repository assigns.
     */
    public SearchIndex create (java.lang.String pId)  throws javax.ejb.CreateException,javax.ejb.EJBException;
    /**
     * The key is the string value of the id property.
     */
    public SearchIndex findByPrimaryKey (java.lang.String pId) throws javax.ejb.FinderException,javax.ejb.EJBException;
    /**
     * Returns a raw Collection, and both finders may throw FinderException.
     */
    public java.util.Collection findAll () throws javax.ejb.FinderException,javax.ejb.EJBException;

    /**
     * Wraps a collection of repository items in the corresponding Enterprise JavaBeans.
     * @param repositoryItems the collection of RepositoryItems to wrap.
     * @return the resulting collection.
     **/
    public java.util.Collection wrapRepositoryItems(java.util.Collection repositoryItems);

    /**
     * Wraps repository items in the corresponding Enterprise JavaBeans.
     * @param repositoryItem the RepositoryItem to wrap.
     * @return the resulting wrapper.
     **/
    public SearchIndex wrapRepositoryItem(RepositoryItem repositoryItem);
}

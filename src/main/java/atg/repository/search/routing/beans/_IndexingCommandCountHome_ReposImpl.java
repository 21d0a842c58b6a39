package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Implementation of home interface for indexingCommandCountHome.
 */
public class _IndexingCommandCountHome_ReposImpl 
    extends _IndexingCommandCountHome_Impl
{
    private static final long serialVersionUID = 1L;

    /**
     * The repository
     */
    public static Repository sRepository;

    /**
     * The item descriptor
     */
    public static RepositoryItemDescriptor sItemDescriptor;

    /**
     * An instance of anonymous inner class <code>RepositoryItemObjectFactory</code> which wraps the item using the
     * _IndexingCommandCount_ReposImpl implementation.
     */
    public static RepositoryItemObjectFactory sFactory = 
        new RepositoryItemObjectFactory () 
        {
            // A null item gives null. Whether the wrapper treats the item as new comes from
            // pItem.isTransient(), not from pNewlyCreated.
            public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
                if (pItem == null)
                    return null;
                else
                    return new _IndexingCommandCount_ReposImpl (
                        pItem, pItem.isTransient());
            }
        };

    /**
     * Constructor 
     */
    _IndexingCommandCountHome_ReposImpl ()
        throws DataModelException
    {
        // These statics are shared by all instances and overwritten by each construction. create,
        // find and remove read them, so a home must be built first.
        sRepository = RJSupport.findRepository 
                           ("/atg/search/routing/repository/SearchConfigurationRepository");
        sItemDescriptor = RJSupport.findItemDescriptor 
           ("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, 
             "indexingCommandCount");
        
    }  // _IndexingCommandCountHome_ReposImpl(

    //-------------------------------------------------------------------------
    // EntityBeanLocalHome interface
    //-------------------------------------------------------------------------


    public IndexingCommandCount create () 
        throws CreateException, EJBException
    {
        return (IndexingCommandCount) RJSupport.createNewRepository (sRepository, 
                "/atg/search/routing/repository/SearchConfigurationRepository",
                            "indexingCommandCount", sFactory);
    }  // create
    /**
     * Create an instance for the given ID.
     *
     * @param pId the Id
     * @return an instance of the item.
     */
    public IndexingCommandCount create (String pId)
        throws CreateException, EJBException
    {
        // pId is passed through to RJSupport.createNewRepository; the result is wrapped by
        // sFactory.
        return (IndexingCommandCount) RJSupport.createNewRepository (sRepository, 
                "/atg/search/routing/repository/SearchConfigurationRepository",
                            "indexingCommandCount", pId, sFactory);
    }  // create(

    /**
     * Find the entity given by the primary key.
     * @param primaryKey the id
     * @return the possibly uninitialized entity.
     */
    public IndexingCommandCount findByPrimaryKey (String primaryKey)
        throws FinderException, EJBException
    {
        // The found item is wrapped by sFactory, so a null item comes back as null.
        return (IndexingCommandCount) RJSupport.findByRepositoryId (primaryKey, sRepository, 
                        "indexingCommandCount", sFactory);
    }  // findByPrimaryKey(

    /**
     * Wraps each of the given repository items.
     * @param pRepositoryItems A collection of instances of <code>RepositoryItem</code>
     * @return The collection of corresponding repository item view instances.
     */
    public Collection wrapRepositoryItems (Collection pRepositoryItems) {
        // One entry per input item, in iteration order; a null item gives a null entry. A null
        // collection throws NullPointerException.
        Collection coll = new ArrayList ();
        Iterator it = pRepositoryItems.iterator ();
        while (it.hasNext ())
            coll.add (wrapRepositoryItem ((RepositoryItem)it.next ()));
        return coll;
    }

    /**
     * Wraps the given repository item.
     * @param pRepositoryItem An instance of <code>RepositoryItem</code>
     * @return The corresponding repository item view instance.
     */
    public IndexingCommandCount wrapRepositoryItem (RepositoryItem pRepositoryItem) {
        // The false flag has no effect, because sFactory decides newness from isTransient().
        return (IndexingCommandCount)sFactory.wrap (pRepositoryItem, false);
    }

    public void remove(Object primaryKey)
        throws RemoveException, EJBException
    {
        // Removes by primary key directly, without wrapping the item first.
        RJSupport.removeInstance( sRepository, primaryKey,
          "indexingCommandCount",
          "atg.repository.search.routing.beans.IndexingCommandCount");
    }

}

package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;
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
 * Repository-backed home for SearchIndex objects. Creates, finds,
 *  wraps and removes SearchIndex repository items.
 */
@SuppressWarnings("unchecked")
public
class _SearchIndexHome_ReposImpl
    extends _SearchIndexHome_Impl
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    public static Repository sRepository;
    /**
     * These statics are set only by the constructor and read by findAll and by the wrappers'
     * writes and removes. They stay null until a home is constructed, and each new home overwrites
     * them.
     */
    public static RepositoryItemDescriptor sItemDescriptor;

    //-------------------------------------
    /**
     * A factory implementation for wrapping RepositoryItems into
     * objects that implement SearchIndex.
     */
    public static RepositoryItemObjectFactory sFactory =
        new RepositoryItemObjectFactory()
        {
            public Object
            wrap(RepositoryItem pItem, boolean pNewlyCreated)
            {
                // A null item yields null instead of a wrapper, so wrapRepositoryItems keeps nulls
                // in place.
                if (pItem == null) {
                    return null;
                }
                // The newly-created flag comes from the item's transient state, not from
                // pNewlyCreated. An unsaved item wrapped through wrapRepositoryItem is therefore
                // still treated as newly created.
                return new _SearchIndex_ReposImpl(pItem, pItem.isTransient());
            }
    };

    //-------------------------------------
    static    RqlStatement    sFindAll;

    //--------------------------------------------------------
    /**
     *  Constructs a repository based SearchIndexHome.
     */
    _SearchIndexHome_ReposImpl()
        throws DataModelException
    {
        // The repository must be found before the descriptor, which is resolved against it. A
        // lookup failure propagates as DataModelException, possibly after sRepository has already
        // been replaced.
        sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
        sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "searchIndex");
        // ALL matches every searchIndex item and takes no parameters, so findAll passes null
        // arguments.
        sFindAll = RJSupport.parseRqlStatement("ALL", "all", "searchIndex", "/atg/search/routing/repository/SearchConfigurationRepository");
    }

    //--------------------------------------------------------
    /**
     *  Creates a new SearchIndex repository item and returns it.
     */
    public SearchIndex
    create()
        throws CreateException, EJBException
    {
        // No id is given, so one is assigned on creation, and the new item is wrapped through
        // sFactory.
        return (SearchIndex)
            RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchIndex", sFactory);
    }

    //--------------------------------------------------------
    /**
     *  Creates a new SearchIndex repository item with the given
     *  id and returns it.
     */
    public SearchIndex
    create(String pId)
        throws CreateException, EJBException
    {
        return (SearchIndex)
            RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchIndex", pId, sFactory);
    }

    //--------------------------------------------------------
    /**
     *  Finds the SearchIndex repository item with the specified primaryKey.
     */
    public SearchIndex
    findByPrimaryKey(String primaryKey)
        throws FinderException, EJBException
    {
        // The lookup is limited to the searchIndex descriptor, and the result is wrapped by
        // sFactory.
        return (SearchIndex)
            RJSupport.findByRepositoryId(primaryKey, sRepository, "searchIndex", sFactory);
    }

    //--------------------------------------------------------
    /**
     *  Returns a Collection containing all SearchIndex items defined
     *  in the repository.
     */
    public Collection
    findAll()
        throws FinderException, EJBException
    {
        return RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
    }


    //--------------------------------------------------------
    /**
     *  Wraps all the RepositoryItem objects in the given Collection and
     *  returns a Collection containing the wrapped items. The objects in
     *  the returned Collection will implement the remote interfaces for
     *  the particular bean.
     *
     *  @param pRepositoryItems the Collection of RepositoryItem objects
     *  to wrap.
     *
     *  @return a Collection containing SearchIndex objects.
     */
    public Collection
    wrapRepositoryItems(Collection pRepositoryItems)
    {
        // Output order follows the input iterator. A null input Collection throws
        // NullPointerException.
        Collection coll = new ArrayList();
        Iterator it = pRepositoryItems.iterator();
        while (it.hasNext()) {
            coll.add(wrapRepositoryItem((RepositoryItem) it.next()));
        }
        return coll;
    }


    //--------------------------------------------------------
    /**
     *  Wraps a single RepositoryItem into a object that implements
     *  the remote interfaces for the particular bean.
     *
     *  @param pRepositoryItem the RepositoryItem to wrap.
     *
     *  @return the wrapped SearchIndex object.
     */
    public SearchIndex
    wrapRepositoryItem(RepositoryItem pRepositoryItem)
    {
        // sFactory ignores the false flag and uses the item's transient state instead.
        return (SearchIndex) sFactory.wrap(pRepositoryItem, false); // not newly created
    }


    /**
     * Removes the instance specified by its primary key from the database.
     * By removing it from the database, this method has the same effect as <code>EJBObject.remove()</code>
     *
     * @param primaryKey the primary key of the object to remove
     * @see javax.ejb.EJBObject#remove()
     */
    public void
    remove(Object primaryKey)
        throws  RemoveException, EJBException
    {
        // Removal goes by key alone, so no wrapper or mutable item is needed.
        RJSupport.removeInstance(sRepository, primaryKey, "searchIndex", "atg.repository.search.routing.beans.SearchIndex");
    }

}    //-- _SearchIndexHome_ReposImpl

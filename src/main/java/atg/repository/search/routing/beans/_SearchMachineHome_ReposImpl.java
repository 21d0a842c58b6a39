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
 * Repository-backed home for SearchMachine objects. Creates, finds,
 *  wraps and removes SearchMachine repository items.
 */
@SuppressWarnings("unchecked")
public
class _SearchMachineHome_ReposImpl
    extends _SearchMachineHome_Impl
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    public static Repository sRepository;
    /**
     * These statics are set only by the constructor and read by the finders and by the wrappers.
     * They stay null until a home is constructed, and each new home overwrites them.
     */
    public static RepositoryItemDescriptor sItemDescriptor;

    //-------------------------------------
    /**
     * A factory implementation for wrapping RepositoryItems into
     * objects that implement SearchMachine.
     */
    public static RepositoryItemObjectFactory sFactory =
        new RepositoryItemObjectFactory()
        {
            public Object
            wrap(RepositoryItem pItem, boolean pNewlyCreated)
            {
                // A null item yields null, so wrapRepositoryItems keeps nulls in place.
                if (pItem == null) {
                    return null;
                }
                // The newly-created flag comes from the item's transient state, not from
                // pNewlyCreated, so an unsaved item is treated as new even through
                // wrapRepositoryItem.
                return new _SearchMachine_ReposImpl(pItem, pItem.isTransient());
            }
        };

    //-------------------------------------
    static    RqlStatement    sFindAll;
    /**
     * Parsed on each home construction and shared by every later findByHostname call.
     */
    static    RqlStatement    sFindByHostname;

    //--------------------------------------------------------
    /**
     *  Constructs a repository based SearchMachineHome.
     */
    _SearchMachineHome_ReposImpl()
        throws DataModelException
    {
        // The repository must be found before the descriptor and statements, which are resolved
        // against it. A failure propagates as DataModelException.
        sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
        sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "searchMachine");
        sFindAll = RJSupport.parseRqlStatement("ALL", "all", "searchMachine", "/atg/search/routing/repository/SearchConfigurationRepository");
        // ?0 is bound to the first argument-array element. EQUALS IGNORECASE compares without
        // regard to case, so "Host1" and "host1" match the same item.
        sFindByHostname = RJSupport.parseRqlStatement("hostname EQUALS IGNORECASE ?0", "byHostname", "searchMachine", "/atg/search/routing/repository/SearchConfigurationRepository");
    }

    //--------------------------------------------------------
    /**
     *  Creates a new SearchMachine repository item and returns it.
     */
    public SearchMachine
    create()
        throws CreateException, EJBException
    {
        // No id is given, so one is assigned on creation, and the new item is wrapped through
        // sFactory.
        return (SearchMachine)
            RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchMachine", sFactory);
    }

    //--------------------------------------------------------
    /**
     *  Creates a new SearchMachine repository item with the given
     *  id and returns it.
     */
    public SearchMachine
    create(String pId)
        throws CreateException, EJBException
    {
        return (SearchMachine)
            RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchMachine", pId, sFactory);
    }

    //--------------------------------------------------------
    /**
     *  Finds the SearchMachine repository item with the specified primaryKey.
     */
    public SearchMachine
    findByPrimaryKey(String primaryKey)
        throws FinderException, EJBException
    {
        // The lookup is limited to the searchMachine descriptor, and the result is wrapped by
        // sFactory.
        return (SearchMachine)
            RJSupport.findByRepositoryId(primaryKey, sRepository, "searchMachine", sFactory);
    }

    //--------------------------------------------------------
    /**
     *  Returns a Collection containing all SearchMachine items defined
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
     *  Finds the SearchMachine whose hostname matches the given one,
     *  ignoring case.
     */
    public SearchMachine
    findByHostname(String hostName)
        throws FinderException, EJBException
    {
        // The array length must be the highest parameter index plus one. Here only ?0 is used, so
        // the length is 1.
        Object[] _args = new Object[1];
        _args[0] = hostName;

        // A single result is wrapped and cast, so a hostname is expected to identify one item
        // regardless of case.
        return (SearchMachine) RJSupport.executeRqlStatementForOne(sFindByHostname, _args, sItemDescriptor, sFactory);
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
     *  @return a Collection containing SearchMachine objects.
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
     *  @return the wrapped SearchMachine object.
     */
    public SearchMachine
    wrapRepositoryItem(RepositoryItem pRepositoryItem)
    {
        // sFactory ignores the false flag and uses the item's transient state instead.
        return (SearchMachine) sFactory.wrap(pRepositoryItem, false); // not newly created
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
        RJSupport.removeInstance(sRepository, primaryKey, "searchMachine", "atg.repository.search.routing.beans.SearchMachine");
    }

}    //-- _SearchMachineHome_ReposImpl

package atg.repository.search.routing.beans;

import atg.adapter.secure.GenericSecuredRepository;
import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * Home for manipulating SearchMachine objects with no guaranteed
 *  transactional persistence.  The entities created with this
 *  "bean-managed persistence" home have operations such as create and
 *  remove which do not actually affect the backing datastore like the
 *  similarly named operations in the "repository" home.
 */
@SuppressWarnings("unchecked")
public
class _SearchMachineHome_BeanImpl
    extends _SearchMachineHome_Impl
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    _SearchMachineHome_BeanImpl()
        throws EJBException
    {
        super();
    }


    //--------------------------------------------------------
    /**
     * Creates a new SearchMachine bean and returns it.
     */
    public SearchMachine
    create()
        throws CreateException, EJBException
    {
        Repository repository = null;
        RepositoryItemDescriptor itemDesc = null;
        try {
            repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
            // The secured wrapper is unwrapped so that the descriptor lookup runs on the
            // underlying repository.
            if (repository instanceof GenericSecuredRepository) {
                repository = ((GenericSecuredRepository)repository).getRepository();
            }

            itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "searchMachine");
        } catch (DataModelException e) {
            // A failed lookup makes create fail with EJBException, so no bean is returned.
            throw new EJBException(e);
        }
        // The bean is a fresh in-memory object, and no repository item is created.
        return new _SearchMachine_BeanImpl();
    }

    //--------------------------------------------------------
    /**
     * Creates a new SearchMachine bean; the given id is ignored.
     */
    public SearchMachine
    create(String pId)
        throws CreateException, EJBException
    {
        // The id is dropped, so the bean's id stays null until setId is called.
        return this.create();
    }

    //--------------------------------------------------------
    /**
     * Always throws an ObjectNotFoundException, since no SearchMachine
     *  beans are stored by this home.
     */
    public SearchMachine
    findByPrimaryKey(String primaryKey)
        throws FinderException, EJBException
    {
        // Nothing is stored, so every key lookup fails whatever primaryKey is.
        throw new ObjectNotFoundException();
    }

    //--------------------------------------------------------
    /**
     * Returns an empty Collection because no SearchMachine beans
     *  managed by this particular bean interface exist.
     */
    public Collection
    findAll()
        throws FinderException, EJBException
    {
        // An empty collection lets callers iterate just as they would over the repository home's
        // results.
        return RJSupport.getEmptyCollection();
    }

    //--------------------------------------------------------
    /**
     * Always throws an ObjectNotFoundException, since no SearchMachine
     *  beans are stored by this home.
     */
    public SearchMachine
    findByHostname(String hostName)
        throws FinderException, EJBException
    {
        // Hostname lookups fail for the same reason as key lookups: nothing is stored.
        throw new ObjectNotFoundException();
    }



    /**
     * this is not supported by this bean
     */
    public void
    remove(Object primaryKey)
        throws  RemoveException, EJBException
    {
    }

}    //-- _SearchMachineHome_BeanImpl

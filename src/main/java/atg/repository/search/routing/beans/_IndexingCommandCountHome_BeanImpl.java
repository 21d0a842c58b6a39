/*
 * Home for IndexingCommandCount objects that are not backed by a stored item. create looks up the
 * SearchConfigurationRepository and its indexingCommandCount descriptor, so a lookup failure
 * surfaces as an EJBException before any object is built, and then returns a new
 * _IndexingCommandCount_BeanImpl. Lookup by key always fails and remove does nothing.
 */
package atg.repository.search.routing.beans;

import atg.adapter.secure.GenericSecuredRepository;
import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * Entity Home class for Enterprise Bean: IndexingCommandCount.
 */
public class _IndexingCommandCountHome_BeanImpl 
    extends _IndexingCommandCountHome_Impl
{
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Package-private, so only code in this package can build this home.
     */
    _IndexingCommandCountHome_BeanImpl () 
        throws EJBException
    {
    }  // _IndexingCommandCountHome_BeanImpl(

    //-------------------------------------------------------------------------
    // EntityBeanLocalHome interface
    //-------------------------------------------------------------------------
    public IndexingCommandCount create ()
        throws CreateException,EJBException
    {
        Repository repository = null;
        RepositoryItemDescriptor itemDesc = null;

        try {
            repository = RJSupport.findRepository 
                           ("/atg/search/routing/repository/SearchConfigurationRepository");
            // A secured repository is replaced by the repository it wraps before the descriptor
            // lookup.
            if (repository instanceof GenericSecuredRepository)
            { repository = ((GenericSecuredRepository)repository).getRepository(); }

            itemDesc = RJSupport.findItemDescriptor 
               ("/atg/search/routing/repository/SearchConfigurationRepository", repository, 
                 "indexingCommandCount");
        }  
        catch (DataModelException ex) {
            // The DataModelException is wrapped because create declares only CreateException and
            // EJBException.
            throw new EJBException (ex);
        }
                
        return new _IndexingCommandCount_BeanImpl ();
    }  // create(

    /**
     * The id is ignored, so this gives the same result as create().
     */
    public IndexingCommandCount create (String pId)
        throws CreateException, EJBException
    {
         return create ();
    }  // create(

    public IndexingCommandCount findByPrimaryKey (String primaryKey)
        throws FinderException, EJBException
    {
        // No lookups - throw an ObjectNotFoundException.
        throw new ObjectNotFoundException ();
    }  // findByPrimaryKey(

    /**
     * Nothing is ever stored, so any key is accepted and nothing happens.
     */
    public void remove(Object primaryKey)
        throws RemoveException, EJBException
    {
    }

}

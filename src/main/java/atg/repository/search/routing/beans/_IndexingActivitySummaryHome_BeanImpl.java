/*
 * Creates IndexingActivitySummary objects as plain in-memory beans with no repository storage
 * behind them. create first checks that the search configuration repository and its
 * indexingActivitySummary item descriptor can be resolved, then returns a new bean. Lookups by key
 * always fail, and remove has no effect.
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

public class _IndexingActivitySummaryHome_BeanImpl
  extends _IndexingActivitySummaryHome_Impl
{

  private static final long serialVersionUID = 1L;

  _IndexingActivitySummaryHome_BeanImpl() throws EJBException
  {
  }

  /* ---------------------------------------------------------------------
   * Home methods
   * ---------------------------------------------------------------------
   */

  /**
   * Create a new <code>IndexingActivitySummary</code> instance.
   **/
  public IndexingActivitySummary create()
    throws CreateException, EJBException
  {
    Repository repository = null;
    RepositoryItemDescriptor itemDesc = null;
    try {
        repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
        // A secured repository is unwrapped so that the item descriptor is looked up on the
        // repository it wraps.
        if (repository instanceof GenericSecuredRepository) {
            repository=((GenericSecuredRepository)repository).getRepository();
        }
        itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository",
                                                repository, "indexingActivitySummary");
    }
    catch(DataModelException e) {
        // If either lookup fails, create ends with an EJBException before any bean is built.
        throw new EJBException(e);
    }
    return new _IndexingActivitySummary_BeanImpl();
  }

  /**
   * Create a new <code>IndexingActivitySummary</code> instance.
   **/
  public IndexingActivitySummary create(String pId) 
    throws CreateException, EJBException
  {
      // The id is ignored, so the result is the same as create().
      return create();
  }

  /**
   * findByPrimaryKey
   **/
  public IndexingActivitySummary findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    // Plain beans are not stored anywhere, so no key can ever be found.
    throw new ObjectNotFoundException();
  }
 
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    // Do nothing
  }
}

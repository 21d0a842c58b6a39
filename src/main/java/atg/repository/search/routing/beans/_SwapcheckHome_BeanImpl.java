/*
 * Home for in-memory Swapcheck beans that live outside any repository. create first checks that
 * the configuration repository and its "swapcheck" descriptor can be resolved, then returns a
 * fresh empty bean. Finders find nothing and removal does nothing, because no bean is stored
 * anywhere.
 */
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

public class _SwapcheckHome_BeanImpl
  extends _SwapcheckHome_Impl
{
  private static final long serialVersionUID = 1L;
  
  _SwapcheckHome_BeanImpl()
    throws EJBException
  {}
  
  public Swapcheck create()
    throws CreateException, EJBException
  {
    Repository repository = null;
    RepositoryItemDescriptor itemDesc = null;
    try
    {
      repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      // A secured repository wrapper is replaced by the repository it wraps before the descriptor
      // lookup.
      if ((repository instanceof GenericSecuredRepository)) {
        repository = ((GenericSecuredRepository)repository).getRepository();
      }
      itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "swapcheck");
    }
    catch (DataModelException e)
    {
      // A failure in either lookup surfaces as EJBException, so create fails instead of returning
      // a bean.
      throw new EJBException(e);
    }
    return new _Swapcheck_BeanImpl();
  }
  
  /**
   * The id is ignored, and the result is the same as from create().
   */
  public Swapcheck create(String pId)
    throws CreateException, EJBException
  {
    return create();
  }
  
  public Swapcheck findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {}
}

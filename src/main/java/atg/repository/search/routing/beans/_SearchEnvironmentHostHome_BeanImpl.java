/*
 * Implements the search environment host home without a repository behind it, in the same way as
 * the environment bean home. create checks that the configuration repository and its
 * searchEnvironmentHost descriptor can be found, and returns a new
 * _SearchEnvironmentHost_BeanImpl. Finders return an empty collection, or throw
 * ObjectNotFoundException for a single result. remove does nothing.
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

public class _SearchEnvironmentHostHome_BeanImpl
  extends _SearchEnvironmentHostHome_Impl
{
  private static final long serialVersionUID = 1L;
  
  _SearchEnvironmentHostHome_BeanImpl()
    throws EJBException
  {}
  
  public SearchEnvironmentHost create()
    throws CreateException, EJBException
  {
    Repository repository = null;
    RepositoryItemDescriptor itemDesc = null;
    try
    {
      repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      // A secured repository is unwrapped before the descriptor lookup.
      if ((repository instanceof GenericSecuredRepository)) {
        repository = ((GenericSecuredRepository)repository).getRepository();
      }
      itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "searchEnvironmentHost");
    }
    catch (DataModelException dme)
    {
      // A failed lookup means create throws instead of returning a bean.
      throw new EJBException(dme);
    }
    return new _SearchEnvironmentHost_BeanImpl();
  }
  
  public SearchEnvironmentHost create(String pId)
    throws CreateException, EJBException
  {
    // The id is ignored.
    return create();
  }
  
  public SearchEnvironmentHost findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public Collection findByHostname(String hostname)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public SearchEnvironmentHost findByHostnameAndEnv(String hostname, SearchEnvironment parentEnv)
    throws FinderException, EJBException
  {
    // Always fails, whatever the hostname or parent environment.
    throw new ObjectNotFoundException();
  }
  
  public Collection findByMachineId(String machineId)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {}
}

/*
 * Implements the search environment home without a repository behind it. create checks that the
 * configuration repository and its searchEnvironment descriptor can be found, then returns a new
 * _SearchEnvironment_BeanImpl that is tied to no item. Every finder finds nothing: single-result
 * finders throw ObjectNotFoundException, and collection finders return an empty collection. remove
 * does nothing.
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

public class _SearchEnvironmentHome_BeanImpl
  extends _SearchEnvironmentHome_Impl
{
  private static final long serialVersionUID = 1L;
  
  _SearchEnvironmentHome_BeanImpl()
    throws EJBException
  {}
  
  public SearchEnvironment create()
    throws CreateException, EJBException
  {
    Repository repository = null;
    RepositoryItemDescriptor itemDesc = null;
    try
    {
      repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      // A secured repository is unwrapped so the descriptor lookup works on the repository
      // underneath it.
      if ((repository instanceof GenericSecuredRepository)) {
        repository = ((GenericSecuredRepository)repository).getRepository();
      }
      itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "searchEnvironment");
    }
    catch (DataModelException dme)
    {
      // A lookup failure reaches the caller as an EJBException, and no bean is created.
      throw new EJBException(dme);
    }
    return new _SearchEnvironment_BeanImpl();
  }
  
  public SearchEnvironment create(String pId)
    throws CreateException, EJBException
  {
    // The id is ignored, and the result matches the no-argument create.
    return create();
  }
  
  public SearchEnvironment findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    // With no repository to search, the lookup always fails.
    throw new ObjectNotFoundException();
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public SearchEnvironment findByContentLabelAndTargetType(String contentLabel, String targetType)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }
  
  public Collection findByCurrentDeployment(String currentDeployment)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public SearchEnvironment findByName(String envName)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }
  
  public Collection findByTemporaryStatus(boolean isTemp)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public Collection findByType(SearchEnvironmentEnvType envType)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {}
}

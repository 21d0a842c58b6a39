/*
 * Provides routing instances that live only in memory. create checks that the search configuration
 * repository and its routingInstance descriptor resolve, then returns a fresh detached bean. The
 * single-result finders throw ObjectNotFoundException, findAll returns an empty collection, and
 * remove does nothing.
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

public class _RoutingInstanceHome_BeanImpl
  extends _RoutingInstanceHome_Impl
{
  private static final long serialVersionUID = 1L;
  
  _RoutingInstanceHome_BeanImpl()
    throws EJBException
  {
    super();
  }
  
  public RoutingInstance create()
    throws CreateException, EJBException
  {
    Repository rep = null;
    RepositoryItemDescriptor id = null;
    try
    {
      rep = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      // A secured wrapper is unwrapped so that the descriptor lookup runs against the underlying
      // repository.
      if ((rep instanceof GenericSecuredRepository)) {
        rep = ((GenericSecuredRepository)rep).getRepository();
      }
      id = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", rep, "routingInstance");
    }
    catch (DataModelException dme)
    {
      // A lookup failure is rethrown unchecked, so no bean is returned when the repository or its
      // routingInstance descriptor can't be resolved.
      throw new EJBException(dme);
    }
    return new _RoutingInstance_BeanImpl();
  }
  
  /**
   * Ignores pId, so the new bean's id stays null until setId is called.
   */
  public RoutingInstance create(String pId)
    throws CreateException, EJBException
  {
    return create();
  }
  
  public RoutingInstance findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public RoutingInstance findByHostAndPort(String hostname, int port)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {}
}

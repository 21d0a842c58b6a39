/*
 * Provides search engines that live only in memory. create checks that the search configuration
 * repository and its searchEngine descriptor resolve, then returns a new detached bean. No finder
 * consults any data: findByPrimaryKey throws ObjectNotFoundException, and each collection finder
 * (by environment, host, machine, partition or port) returns an empty collection. remove does
 * nothing.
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

public class _SearchEngineHome_BeanImpl
  extends _SearchEngineHome_Impl
{
  private static final long serialVersionUID = 1L;
  
  _SearchEngineHome_BeanImpl()
    throws EJBException
  {
    super();
  }
  
  public SearchEngine create()
    throws CreateException, EJBException
  {
    Repository rep = null;
    RepositoryItemDescriptor id = null;
    try
    {
      rep = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      // Unwraps a secured repository so that the searchEngine descriptor is looked up on the
      // underlying one.
      if ((rep instanceof GenericSecuredRepository)) {
        rep = ((GenericSecuredRepository)rep).getRepository();
      }
      id = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", rep, "searchEngine");
    }
    catch (DataModelException dme)
    {
      // Turns a lookup failure into an unchecked EJBException, so a bad repository path or a
      // missing descriptor stops creation.
      throw new EJBException(dme);
    }
    return new _SearchEngine_BeanImpl();
  }
  
  /**
   * pId is discarded, and the call behaves exactly like create().
   */
  public SearchEngine create(String pId)
    throws CreateException, EJBException
  {
    return create();
  }
  
  public SearchEngine findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    // Nothing is stored, so no key can ever be found.
    throw new ObjectNotFoundException();
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public Collection findByEnvironment(SearchEnvironment searchEnvironment)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public Collection findByHost(SearchEnvironmentHost searchEnvironmentHost)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public Collection findByMachine(SearchMachine searchMachine)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public Collection findByPartition(PhysicalPartition partition)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  /**
   * Arguments are ignored, and the result is empty for any hostname and port.
   */
  public Collection findByPort(String hostname, int port)
    throws FinderException, EJBException
  {
    return RJSupport.getEmptyCollection();
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {}
}

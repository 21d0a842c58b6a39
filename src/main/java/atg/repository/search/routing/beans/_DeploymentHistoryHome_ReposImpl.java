/*
 * Serves as the repository-backed home for deployment history records. Construction resolves the
 * search configuration repository, its deploymentHistory item descriptor and two parsed RQL
 * queries into static fields, and every create, find, wrap and remove call then works through
 * those fields. Items coming back from the repository are turned into _DeploymentHistory_ReposImpl
 * objects by the shared sFactory. That wrapper class also reads sRepository when it writes or
 * removes an item. An instance must therefore be constructed before any of these methods or the
 * wrapper writes are used, since the statics stay null until then.
 */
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

public class _DeploymentHistoryHome_ReposImpl
    extends _DeploymentHistoryHome_Impl
{
  private static final long serialVersionUID = 1L;
  
  /**
   * These are static and are assigned by each construction, so all instances and the wrapper class
   * share the repository that was resolved last.
   */
  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
  public static RepositoryItemObjectFactory sFactory
    = new RepositoryItemObjectFactory() 
    {
      // The pNewlyCreated argument is not consulted; the wrapper's newly-created flag is taken
      // from whether the item is transient, and a null item yields null rather than a wrapper.
      public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) 
      {
        if (pItem == null)
          return null;
        else
          return new _DeploymentHistory_ReposImpl(pItem, pItem.isTransient());
      }
    };

  /**
   * Both statements are parsed in the constructor and stay null until then, so the finders cannot
   * run before an instance exists.
   */
  static RqlStatement sFindByEnv;
  static RqlStatement sFindByNewIndex;
  
  _DeploymentHistoryHome_ReposImpl()
    throws DataModelException
  {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository",
                                         sRepository, "deploymentHistory");

    // Results of byEnv come back ordered by timeStarted, oldest first.
    sFindByEnv = RJSupport.parseRqlStatement("environment = ?0 order by timeStarted sort asc",
                                               "byEnv", "deploymentHistory",
                                               "/atg/search/routing/repository/SearchConfigurationRepository");
    sFindByNewIndex = RJSupport.parseRqlStatement("newIndex = ?0",
                                               "byNewIndex", "deploymentHistory",
                                               "/atg/search/routing/repository/SearchConfigurationRepository");
  }

  /* ---------------------------------------------------------------------
   * Home methods
   * ---------------------------------------------------------------------
   */

  /**
   * Create a new <code>DeploymentHistory</code> instance.
   **/
  public DeploymentHistory create()
    throws CreateException, EJBException
  {
    return (DeploymentHistory)RJSupport.createNewRepository(sRepository,
                             "/atg/search/routing/repository/SearchConfigurationRepository", "deploymentHistory", sFactory);
  }

  /**
   * Create a new <code>DeploymentHistory</code> instance.
   **/
  public DeploymentHistory create(String pId) 
    throws CreateException, EJBException
  {
    return (DeploymentHistory)RJSupport.createNewRepository(sRepository,
                             "/atg/search/routing/repository/SearchConfigurationRepository", "deploymentHistory", pId, sFactory);
  }

  /**
   * findByPrimaryKey
   **/
  public DeploymentHistory findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    return (DeploymentHistory)RJSupport.findByRepositoryId(primaryKey, sRepository, "deploymentHistory", sFactory);
  }
 
  /**
   * findByEnv
   **/
  public Collection findByEnv(SearchEnvironment env)
    throws FinderException, EJBException
  {
      // The environment bean is converted to the repository item that query parameter ?0 is
      // compared against.
      Object [] _args = new Object[] { RJSupport.toRepositoryItemForQuery(env, "byEnv", "atg.repository.search.routing.beans.DeploymentHistoryHome") };
      return RJSupport.executeRqlStatement(sFindByEnv, _args, sItemDescriptor, sFactory);
  }


  /**
   * findByNewIndex
   **/
  public Collection findByNewIndex(SearchIndex newIndex)
    throws FinderException, EJBException
  {
      // As in findByEnv, the index bean is converted to a repository item so that it can be
      // matched against the newIndex property.
      Object [] _args = new Object[] { RJSupport.toRepositoryItemForQuery(newIndex, "byNewIndex", "atg.repository.search.routing.beans.DeploymentHistoryHome") };
      return RJSupport.executeRqlStatement(sFindByNewIndex, _args, sItemDescriptor, sFactory);
  }


  /**
   * Wrap a Collection of RepositoryItems into a Collection of 
   * their corresponding DeploymentHistory instances.
   **/
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    Collection coll = new ArrayList();
    
    // Items are wrapped in iteration order, one to one, and a null item becomes a null entry
    // because the factory returns null for it.
    for (Iterator it = pRepositoryItems.iterator(); it.hasNext(); )
      coll.add(wrapRepositoryItem((RepositoryItem)it.next()));

    return coll;
  }
  
  /**
   * Wrap a RepositoryItem into its corresponding DeploymentHistory instance.
   **/
  public DeploymentHistory wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    // The false argument has no effect, since the factory decides the flag from the item's
    // transient state.
    return (DeploymentHistory)sFactory.wrap(pRepositoryItem, false);
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    RJSupport.removeInstance(sRepository, primaryKey, "deploymentHistory", 
                             "atg.repository.search.routing.beans.DeploymentHistory");
  }
}

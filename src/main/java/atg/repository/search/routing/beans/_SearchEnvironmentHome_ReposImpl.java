/*
 * Implements the search environment home on top of the configuration repository. The constructor
 * fills static fields with the repository, the searchEnvironment descriptor and six parsed RQL
 * finder statements. These fields are shared by every instance, and each new instance overwrites
 * them, so the create, find and remove methods all depend on one instance having been constructed
 * first. Finder results and created items go through sFactory, which wraps each item as a
 * _SearchEnvironment_ReposImpl.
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

public class _SearchEnvironmentHome_ReposImpl
  extends _SearchEnvironmentHome_Impl
{
  private static final long serialVersionUID = 1L;
  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
  /**
   * Also used by other beans to wrap referenced environment items.
   */
  public static RepositoryItemObjectFactory sFactory = new RepositoryItemObjectFactory()
  {
    public Object wrap(RepositoryItem pItem, boolean pNewlyCreated)
    {
      // A null item wraps to null, so finder results and wrapRepositoryItems keep null entries as
      // null.
      if (pItem == null) {
        return null;
      }
      // The newly-created flag comes from pItem.isTransient(), and the pNewlyCreated argument is
      // not used.
      return new _SearchEnvironment_ReposImpl(pItem, pItem.isTransient());
    }
  };
  static RqlStatement sFindAll;
  static RqlStatement sFindByContentLabelAndTargetType;
  static RqlStatement sFindByCurrentDeployment;
  static RqlStatement sFindByName;
  static RqlStatement sFindByTemporaryStatus;
  static RqlStatement sFindByType;
  
  _SearchEnvironmentHome_ReposImpl()
    throws DataModelException
  {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "searchEnvironment");
    sFindAll = RJSupport.parseRqlStatement("ALL", "all", "searchEnvironment", "/atg/search/routing/repository/SearchConfigurationRepository");
    
    // ?0 is contentLabel and ?1 is targetType, in the order of _args. For example, ("a", "b")
    // matches environments whose targetName is "b" and whose current index has a logical partition
    // labelled "a".
    sFindByContentLabelAndTargetType = RJSupport.parseRqlStatement("targetName = ?1 and currentIndex.logicalPartitions includes item (contentLabel = ?0)", "byContentLabelAndTargetType", "searchEnvironment", "/atg/search/routing/repository/SearchConfigurationRepository");
    
    sFindByCurrentDeployment = RJSupport.parseRqlStatement("currentDeployment = ?0", "byCurrentDeployment", "searchEnvironment", "/atg/search/routing/repository/SearchConfigurationRepository");
    
    sFindByName = RJSupport.parseRqlStatement("envName = ?0", "byName", "searchEnvironment", "/atg/search/routing/repository/SearchConfigurationRepository");
    
    sFindByTemporaryStatus = RJSupport.parseRqlStatement("tempEnv = ?0", "byTemporaryStatus", "searchEnvironment", "/atg/search/routing/repository/SearchConfigurationRepository");
    
    sFindByType = RJSupport.parseRqlStatement("envType = ?0", "byType", "searchEnvironment", "/atg/search/routing/repository/SearchConfigurationRepository");
  }
  
  public SearchEnvironment create()
    throws CreateException, EJBException
  {
    return (SearchEnvironment)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchEnvironment", sFactory);
  }
  
  public SearchEnvironment create(String pId)
    throws CreateException, EJBException
  {
    // Creates the item with the caller's id instead of a generated one.
    return (SearchEnvironment)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchEnvironment", pId, sFactory);
  }
  
  public SearchEnvironment findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    // The key is used as the repository id under the searchEnvironment descriptor.
    return (SearchEnvironment)RJSupport.findByRepositoryId(primaryKey, sRepository, "searchEnvironment", sFactory);
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    // ALL needs no parameters, so the argument array is null.
    return RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }
  
  public SearchEnvironment findByContentLabelAndTargetType(String contentLabel, String targetType)
    throws FinderException, EJBException
  {
    Object[] _args = { contentLabel, targetType };
    // Expects a single match, which RJSupport.executeRqlStatementForOne returns wrapped.
    return (SearchEnvironment)RJSupport.executeRqlStatementForOne(sFindByContentLabelAndTargetType, _args, sItemDescriptor, sFactory);
  }
  
  public Collection findByCurrentDeployment(String currentDeployment)
    throws FinderException, EJBException
  {
    Object[] _args = { currentDeployment };
    return RJSupport.executeRqlStatement(sFindByCurrentDeployment, _args, sItemDescriptor, sFactory);
  }
  
  public SearchEnvironment findByName(String envName)
    throws FinderException, EJBException
  {
    Object[] _args = { envName };
    return (SearchEnvironment)RJSupport.executeRqlStatementForOne(sFindByName, _args, sItemDescriptor, sFactory);
  }
  
  public Collection findByTemporaryStatus(boolean isTemp)
    throws FinderException, EJBException
  {
    // The boolean is boxed so it can fill the ?0 parameter of tempEnv = ?0.
    Object[] _args = { new Boolean(isTemp) };
    return RJSupport.executeRqlStatement(sFindByTemporaryStatus, _args, sItemDescriptor, sFactory);
  }
  
  public Collection findByType(SearchEnvironmentEnvType envType)
    throws FinderException, EJBException
  {
    // The enum constant is turned into its stored value before it is matched against envType.
    Object[] _args = { RJSupport.getEnumerationObjectValue(envType) };
    return RJSupport.executeRqlStatement(sFindByType, _args, sItemDescriptor, sFactory);
  }
  
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    // Builds a new list in the input's order; a null input collection throws NullPointerException
    // at iterator().
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem)it.next()));
    }
    return coll;
  }
  
  public SearchEnvironment wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    // Passes false, but the factory decides the flag from the item itself.
    return (SearchEnvironment)sFactory.wrap(pRepositoryItem, false);
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    // Removes by primary key, without first loading a bean.
    RJSupport.removeInstance(sRepository, primaryKey, "searchEnvironment", "atg.repository.search.routing.beans.SearchEnvironment");
  }
}

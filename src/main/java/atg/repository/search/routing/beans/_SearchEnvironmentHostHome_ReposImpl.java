/*
 * Backs the SearchEnvironmentHost home with the search configuration repository. The constructor
 * resolves the repository, its searchEnvironmentHost item descriptor and four parsed RQL queries
 * into static fields. The create, find and remove methods then pass those statics and sFactory to
 * RJSupport. Every item that comes back is wrapped by sFactory in a
 * _SearchEnvironmentHost_ReposImpl. The statics other than sFactory stay null until an instance
 * has been constructed, and _SearchEnvironmentHost_ReposImpl reads sRepository from here, so one
 * home must exist before any host is written or removed.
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

/**
 * Repository implementation of SearchEnvironmentHost finders.
 */
public class _SearchEnvironmentHostHome_ReposImpl extends _SearchEnvironmentHostHome_Impl
 {


  private static final long serialVersionUID = 1L;


  /**
   * Cached repository reference, object factory and general query statements.
   */
  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
  /**
   * This factory is built when the class loads rather than in the constructor, so wrapping works
   * even before the repository statics are filled. A null item wraps to null.
   */
  public static RepositoryItemObjectFactory sFactory = new RepositoryItemObjectFactory() {
    public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
      if (pItem == null) return null;
      // The pNewlyCreated argument is ignored and the item's transient state is passed instead. A
      // transient item therefore gets a wrapper that starts out writable, whatever the caller
      // passed.
      return new _SearchEnvironmentHost_ReposImpl(pItem, pItem.isTransient());
    }
  };

  
  /**
   * These statics are null until the constructor parses them, so any finder called before
   * construction hands RJSupport a null statement.
   */
  static RqlStatement sFindAll;
  static RqlStatement sFindByHostname;
  static RqlStatement sFindByHostnameAndEnv;
  static RqlStatement sFindByMachineId;

    
    /**
     * Constructor that prepares all statics in this class.
     */
    _SearchEnvironmentHostHome_ReposImpl() throws DataModelException {
    
      // Each construction re-resolves and overwrites all of these shared statics, so the last home
      // built determines what every instance and wrapper uses.
      sRepository =
        RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      sItemDescriptor = RJSupport.findItemDescriptor
        ("/atg/search/routing/repository/SearchConfigurationRepository", sRepository,
         "searchEnvironmentHost");
      
      sFindAll =
        RJSupport.parseRqlStatement
          ("ALL", "all", "searchEnvironmentHost", "/atg/search/routing/repository/SearchConfigurationRepository");
      // The match ignores case, so a stored "Host1" is found by "host1". It returns a Collection
      // because several hosts may point at machines with the same hostname.
      sFindByHostname =
        RJSupport.parseRqlStatement
          ("searchMachine.hostname EQUALS IGNORECASE ?0", "byHostname", "searchEnvironmentHost", "/atg/search/routing/repository/SearchConfigurationRepository");
      // ?0 is filled from the hostname argument and ?1 from the environment argument, in that
      // order, from the _args array.
      sFindByHostnameAndEnv =
        RJSupport.parseRqlStatement
          ("searchMachine.hostname EQUALS IGNORECASE ?0 and parentEnv = ?1", "byHostnameAndEnv", "searchEnvironmentHost", "/atg/search/routing/repository/SearchConfigurationRepository");
      sFindByMachineId =
        RJSupport.parseRqlStatement
          ("searchMachine.id = ?0", "byMachineId", "searchEnvironmentHost", "/atg/search/routing/repository/SearchConfigurationRepository");

    }


    public SearchEnvironmentHost create() throws CreateException, EJBException
  {
    return (SearchEnvironmentHost)
      RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchEnvironmentHost", sFactory);
  }

    /**
     * Same as create() except that the new item gets the caller's id rather than one the
     * repository assigns.
     */
    public SearchEnvironmentHost create(String id) throws CreateException, EJBException
  {
    return (SearchEnvironmentHost)
      RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "searchEnvironmentHost", id, sFactory);
  }

    public SearchEnvironmentHost findByPrimaryKey(String primaryKey) throws FinderException, EJBException
  {
    return ((SearchEnvironmentHost)
      RJSupport.findByRepositoryId
        (primaryKey, sRepository, "searchEnvironmentHost", sFactory));
  }

    public Collection findAll() throws FinderException, EJBException
  {
    // The ALL query has no placeholders, so no argument array is passed.
    return RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

    public Collection findByHostname(String hostname) throws FinderException, EJBException
  {
    Object[] _args = {
      hostname
    };
    return RJSupport.executeRqlStatement(sFindByHostname, _args, sItemDescriptor, sFactory);
  }

    public SearchEnvironmentHost findByHostnameAndEnv(String hostname, SearchEnvironment parentEnv) throws FinderException, EJBException
  {
    // parentEnv is converted to its repository item first because the query compares it against
    // the item-valued parentEnv property.
    Object[] _args = {
      hostname, RJSupport.toRepositoryItemForQuery
        (parentEnv, "byHostnameAndEnv", "atg.repository.search.routing.beans.SearchEnvironmentHostHome")
    };
    // Unlike the other finders, this one expects at most one match and returns a single wrapped
    // host rather than a Collection.
    return ((SearchEnvironmentHost)
            RJSupport.executeRqlStatementForOne(sFindByHostnameAndEnv, _args, sItemDescriptor, sFactory));
  }

    public Collection findByMachineId(String machineId) throws FinderException, EJBException
  {
    Object[] _args = {
      machineId
    };
    return RJSupport.executeRqlStatement(sFindByMachineId, _args, sItemDescriptor, sFactory);
  }

  /**
   * Builds a new ArrayList in the source's iteration order, with one wrapper per item; a null
   * element becomes a null entry.
   */
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) it.next()));
    }
    return coll;
  }
  
  public SearchEnvironmentHost wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false argument has no effect, because sFactory decides mutability from the item's
    // transient state.
    return (SearchEnvironmentHost) sFactory.wrap(pRepositoryItem, false);
  }
  
  public void remove(Object primaryKey) throws RemoveException, EJBException
  { 
    RJSupport.removeInstance(sRepository, primaryKey, "searchEnvironmentHost","atg.repository.search.routing.beans.SearchEnvironmentHost");
  }
  
}

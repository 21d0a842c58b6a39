/*
 * Serves routing instances backed by the search configuration repository. The constructor resolves
 * the repository, the routingInstance descriptor and two RQL queries into static fields, and every
 * create, finder and remove call goes through those fields. sFactory wraps items that are read or
 * created into repository-backed routing instance objects, which also use sRepository when they
 * write. The constructor must therefore run before any method here or any wrapper write, and a
 * second construction overwrites the shared statics.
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

public class _RoutingInstanceHome_ReposImpl
  extends _RoutingInstanceHome_Impl
{
  private static final long serialVersionUID = 1L;
  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
  /**
   * Passes each item's transient flag as the newly-created marker, so a transient item is treated
   * as new on its first write; pNewlyCreated is not consulted, and a null item yields null.
   */
  public static RepositoryItemObjectFactory sFactory = new RepositoryItemObjectFactory()
  {
    public Object wrap(RepositoryItem pItem, boolean pNewlyCreated)
    {
      if (pItem == null) {
        return null;
      }
      return new _RoutingInstance_ReposImpl(pItem, pItem.isTransient());
    }
  };
  static RqlStatement sFindAll;
  static RqlStatement sFindByHostAndPort;
  
  _RoutingInstanceHome_ReposImpl()
    throws DataModelException
  {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "routingInstance");
    
    sFindAll = RJSupport.parseRqlStatement("ALL", "all", "routingInstance", "/atg/search/routing/repository/SearchConfigurationRepository");
    
    // ?0 binds the hostname, compared case-insensitively, and ?1 the RMI port; for example,
    // hostname "Search1" with port 8860 matches an item stored as "search1" with rmiPort 8860.
    sFindByHostAndPort = RJSupport.parseRqlStatement("hostname EQUALS IGNORECASE ?0 AND rmiPort = ?1", "byHostAndPort", "routingInstance", "/atg/search/routing/repository/SearchConfigurationRepository");
  }
  
  public RoutingInstance create()
    throws CreateException, EJBException
  {
    return (RoutingInstance)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "routingInstance", sFactory);
  }
  
  public RoutingInstance create(String pId)
    throws CreateException, EJBException
  {
    return (RoutingInstance)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "routingInstance", pId, sFactory);
  }
  
  public RoutingInstance findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    return (RoutingInstance)RJSupport.findByRepositoryId(primaryKey, sRepository, "routingInstance", sFactory);
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    return RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }
  
  public RoutingInstance findByHostAndPort(String hostname, int port)
    throws FinderException, EJBException
  {
    // The port is boxed because RQL parameters are passed as an Object array in placeholder order.
    Object[] _args = { hostname, new Integer(port) };
    return (RoutingInstance)RJSupport.executeRqlStatementForOne(sFindByHostAndPort, _args, sItemDescriptor, sFactory);
  }
  
  /**
   * Builds a new list in iteration order; a null item becomes a null element, and a null
   * collection throws NullPointerException.
   */
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem)it.next()));
    }
    return coll;
  }
  
  public RoutingInstance wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    // Passing false has no effect, because sFactory takes the new flag from the item's transient
    // state.
    return (RoutingInstance)sFactory.wrap(pRepositoryItem, false);
  }
  
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    RJSupport.removeInstance(sRepository, primaryKey, "routingInstance", "atg.repository.search.routing.beans.RoutingInstance");
  }
}

/*
 * Creates, finds, wraps and removes targetType items. The constructor looks up the repository, the
 * item descriptor and an RQL "ALL" statement and stores them in static fields, which every later
 * call uses. Results come back as _TargetType_ReposImpl wrappers built by sFactory. The static
 * fields are shared by all instances and read by _TargetType_ReposImpl, so a home must be
 * constructed before either is used.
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
 * Repository-backed home for TargetType.
 */
public class _TargetTypeHome_ReposImpl extends atg.repository.search.routing.beans._TargetTypeHome_Impl {
  private static final long serialVersionUID = 1L;

  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
 
  // -------------------------------------
  public static RepositoryItemObjectFactory sFactory =
    new RepositoryItemObjectFactory () {
      // Returns null for a null item; otherwise the wrapper's newly-created flag comes from
      // pItem.isTransient(), and pNewlyCreated is not used.
      public Object wrap (RepositoryItem pItem, boolean pNewlyCreated) {
        if (pItem == null) return null;
        return new _TargetType_ReposImpl (pItem, pItem.isTransient ());
      }
    };

  // -------------------------------------
  static RqlStatement sFindAll;

  
  // -------------------------------------
  _TargetTypeHome_ReposImpl () throws DataModelException {
    // Each construction overwrites the static fields, so the last home built decides the
    // repository that every user of them sees.
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "targetType");

    
      sFindAll = RJSupport.parseRqlStatement("ALL", "all", "targetType", "/atg/search/routing/repository/SearchConfigurationRepository");
  }  

  public TargetType create () throws CreateException, EJBException {
    return (TargetType) 
      RJSupport.createNewRepository 
        (sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "targetType", sFactory);
  }
 
  public TargetType create (String pId) throws CreateException, EJBException {
    return (TargetType) 
      RJSupport.createNewRepository 
        (sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "targetType", pId, sFactory);
  }

  public TargetType findByPrimaryKey (String primaryKey)
    throws FinderException, EJBException
  {
    return (TargetType)
      RJSupport.findByRepositoryId
        (primaryKey, sRepository, "targetType", sFactory);
  }

  public Collection findAll () throws FinderException, EJBException {
    return RJSupport.executeRqlStatement (sFindAll, null, sItemDescriptor, sFactory);
  }


  /**
   * Wraps each item in iteration order through wrapRepositoryItem; a null element becomes a null
   * entry, and a null collection throws NullPointerException.
   */
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem)it.next()));
    }
    return coll;
  }
  public TargetType wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // Passes false, though sFactory ignores that flag and uses the item's transient state instead.
    return (TargetType) sFactory.wrap(pRepositoryItem, false);
  }
  public void remove (Object primaryKey) throws RemoveException,
    EJBException 
  {
    // Removes by primary key without wrapping the item, unlike _TargetType_ReposImpl.remove, which
    // works on a prepared mutable item.
    RJSupport.removeInstance 
      (sRepository, primaryKey, "targetType", 
       "atg.repository.search.routing.beans.TargetType");
  }


}

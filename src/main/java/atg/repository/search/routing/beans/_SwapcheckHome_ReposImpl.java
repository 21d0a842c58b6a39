/*
 * Repository-backed home for Swapcheck. The constructor fills static fields shared by every
 * instance: the repository, the "swapcheck" descriptor and a parsed query for all items. Those
 * fields stay null until an instance is built. Creation, lookup and the all-items query hand each
 * item to sFactory, which wraps it as a _Swapcheck_ReposImpl.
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

public class _SwapcheckHome_ReposImpl
  extends _SwapcheckHome_Impl
{
  private static final long serialVersionUID = 1L;
  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
  /**
   * The newly-created flag comes from pItem.isTransient() and the pNewlyCreated argument is not
   * used, so wrapRepositoryItem's false still gives true for a transient item. A null item wraps
   * to null.
   */
  public static RepositoryItemObjectFactory sFactory = new RepositoryItemObjectFactory()
  {
    public Object wrap(RepositoryItem pItem, boolean pNewlyCreated)
    {
      if (pItem == null) {
        return null;
      }
      return new _Swapcheck_ReposImpl(pItem, pItem.isTransient());
    }
  };
  static RqlStatement sFindAll;
  
  _SwapcheckHome_ReposImpl()
    throws DataModelException
  {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "swapcheck");
    sFindAll = RJSupport.parseRqlStatement("ALL", "all", "swapcheck", "/atg/search/routing/repository/SearchConfigurationRepository");
  }
  
  public Swapcheck create()
    throws CreateException, EJBException
  {
    return (Swapcheck)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "swapcheck", sFactory);
  }
  
  public Swapcheck create(String pId)
    throws CreateException, EJBException
  {
    return (Swapcheck)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "swapcheck", pId, sFactory);
  }
  
  public Swapcheck findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    return (Swapcheck)RJSupport.findByRepositoryId(primaryKey, sRepository, "swapcheck", sFactory);
  }
  
  public Collection findAll()
    throws FinderException, EJBException
  {
    // Runs the "ALL" statement parsed in the constructor against sItemDescriptor, with no
    // parameters.
    return RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }
  
  /**
   * Keeps the input's iteration order and size, with a null entry for each null item.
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
  
  public Swapcheck wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return (Swapcheck)sFactory.wrap(pRepositoryItem, false);
  }
  
  /**
   * Removes by key straight through the repository, without building a wrapper.
   */
  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    RJSupport.removeInstance(sRepository, primaryKey, "swapcheck", "atg.repository.search.routing.beans.Swapcheck");
  }
}

/*
 * Acts as the repository-backed home for indexing activity summaries. Construction resolves the
 * search configuration repository and its indexingActivitySummary item descriptor into static
 * fields, and create, findByPrimaryKey, wrapping and remove all go through them. Repository items
 * become _IndexingActivitySummary_ReposImpl objects through the shared sFactory. The wrapping
 * methods replace the base class versions, which return null. An instance must exist before the
 * statics are set.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public class _IndexingActivitySummaryHome_ReposImpl
  extends _IndexingActivitySummaryHome_Impl
{

  private static final long serialVersionUID = 1L;

  /**
   * These are static and reassigned on every construction, and they stay null until the first
   * instance is built.
   */
  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;
  public static RepositoryItemObjectFactory sFactory
    = new RepositoryItemObjectFactory()
    {
      // The pNewlyCreated argument is ignored, and the wrapper is flagged as newly created when
      // the item is transient; a null item gives null.
      public Object wrap(RepositoryItem pItem, boolean pNewlyCreated)
      {
        if (pItem == null)
          return null;
        else
          return new _IndexingActivitySummary_ReposImpl(pItem, pItem.isTransient());
      }
    };

  _IndexingActivitySummaryHome_ReposImpl()
    throws DataModelException
  {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository",
                                         sRepository, "indexingActivitySummary");

  }

  /* ---------------------------------------------------------------------
   * Home methods
   * ---------------------------------------------------------------------
   */

  /**
   * Create a new <code>IndexingActivitySummary</code> instance.
   **/
  public IndexingActivitySummary create()
    throws CreateException, EJBException
  {
    return (IndexingActivitySummary)RJSupport.createNewRepository(sRepository,
                             "/atg/search/routing/repository/SearchConfigurationRepository", "indexingActivitySummary", sFactory);
  }

  /**
   * Create a new <code>IndexingActivitySummary</code> instance.
   **/
  public IndexingActivitySummary create(String pId)
    throws CreateException, EJBException
  {
    // The given pId is handed to RJSupport.createNewRepository for the new item, unlike the
    // bean-side home, which ignores it.
    return (IndexingActivitySummary)RJSupport.createNewRepository(sRepository,
                             "/atg/search/routing/repository/SearchConfigurationRepository", "indexingActivitySummary", pId, sFactory);
  }

  /**
   * findByPrimaryKey
   **/
  public IndexingActivitySummary findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    // The item found under primaryKey is wrapped by sFactory.
    return (IndexingActivitySummary)RJSupport.findByRepositoryId(primaryKey, sRepository, "indexingActivitySummary", sFactory);
  }

  /**
   * Wrap a Collection of RepositoryItems into a Collection of
   * their corresponding IndexingActivitySummary instances.
   **/
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    Collection coll = new ArrayList();

    // Items are wrapped in iteration order, and null items give null entries; a null collection
    // fails with a NullPointerException at iterator().
    for (Iterator it = pRepositoryItems.iterator(); it.hasNext(); )
      coll.add(wrapRepositoryItem((RepositoryItem)it.next()));

    return coll;
  }

  /**
   * Wrap a RepositoryItem into its corresponding IndexingActivitySummary instance.
   **/
  public IndexingActivitySummary wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    // The false argument has no effect, since the factory decides the flag from the item's
    // transient state.
    return (IndexingActivitySummary)sFactory.wrap(pRepositoryItem, false);
  }

  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    // Deletion is by primary key against the statically resolved repository.
    RJSupport.removeInstance(sRepository, primaryKey, "indexingActivitySummary",
                             "atg.repository.search.routing.beans.IndexingActivitySummary");
  }
}

/*
 * Repository-backed home for physical partitions. The constructor resolves the repository and item
 * descriptor and parses every finder's RQL query into static fields, so an instance must be built
 * before any finder or create runs. Every operation hands these statics and sFactory to RJSupport,
 * and sFactory wraps each result item as a _PhysicalPartition_ReposImpl. The statics are shared
 * across instances and are overwritten on each construction. wrapRepositoryItems and
 * wrapRepositoryItem reuse the same factory for items obtained elsewhere.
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

public class _PhysicalPartitionHome_ReposImpl
  extends _PhysicalPartitionHome_Impl
{

  private static final long serialVersionUID = 1L;

  public static Repository sRepository;
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Returns null for a null item. The newly-created flag is taken from pItem.isTransient(), not
   * from pNewlyCreated, so a transient item is still treated as new by its wrapper.
   */
  public static RepositoryItemObjectFactory sFactory =
    new RepositoryItemObjectFactory() {
      public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
        if (pItem == null)
          return null;
        else
          return new _PhysicalPartition_ReposImpl(pItem, pItem.isTransient());
      }
    };

  static RqlStatement sFindByContentId;
  static RqlStatement sFindByIdeamap;
  static RqlStatement sFindByNoParentIndex;
  static RqlStatement sFindByParentIndex;
  static RqlStatement sFindByStorage;

  _PhysicalPartitionHome_ReposImpl()
    throws DataModelException
  {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "physicalPartition");
    // Parameter ?0 is contentGuid and ?1 is parentIndex, which matches findByContentId placing
    // contentId at index 0 and parentIndex at index 1.
    sFindByContentId = RJSupport.parseRqlStatement("parentIndex = ?1 AND contentGuid = ?0", "byContentId", "physicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");
    sFindByIdeamap = RJSupport.parseRqlStatement("ideamap = ?0", "byIdeamap", "physicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");
    // Takes no parameters, which is why findByNoParentIndex passes null instead of an argument
    // array.
    sFindByNoParentIndex = RJSupport.parseRqlStatement("parentIndex IS NULL", "byNoParentIndex", "physicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");
    sFindByParentIndex = RJSupport.parseRqlStatement("parentIndex = ?0", "byParentIndex", "physicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");
    sFindByStorage = RJSupport.parseRqlStatement("storage = ?0", "byStorage", "physicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");
  }

  public PhysicalPartition create()
    throws CreateException, EJBException
  {
    return (PhysicalPartition)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "physicalPartition", sFactory);
  }

  public PhysicalPartition create(String pId)
    throws CreateException, EJBException
  {
    // Same as create(), but the caller supplies the repository id.
    return (PhysicalPartition)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "physicalPartition", pId, sFactory);
  }

  public PhysicalPartition findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    return (PhysicalPartition)RJSupport.findByRepositoryId(primaryKey, sRepository, "physicalPartition", sFactory);
  }

  public PhysicalPartition findByContentId(String contentId, String parentIndex)
    throws FinderException, EJBException
  {
    // Argument order must follow the query's ?0/?1 numbering, not the method's parameter order in
    // the query text.
    Object[] _args = new Object[2];
    _args[0] = contentId;
    _args[1] = parentIndex;
    // Uses the single-result RJSupport call, unlike the collection finders.
    return (PhysicalPartition)RJSupport.executeRqlStatementForOne(sFindByContentId, _args, sItemDescriptor, sFactory);
  }

  public java.util.Collection findByIdeamap(String ideamap)
    throws FinderException, EJBException
  {
    Object[] _args = new Object[1];
    _args[0] = ideamap;
    return (Collection)RJSupport.executeRqlStatement(sFindByIdeamap, _args, sItemDescriptor, sFactory);
  }

  public java.util.Collection findByNoParentIndex()
    throws FinderException, EJBException
  {
    return (Collection)RJSupport.executeRqlStatement(sFindByNoParentIndex, null, sItemDescriptor, sFactory);
  }

  public java.util.Collection findByParentIndex(String parentIndex)
    throws FinderException, EJBException
  {
    Object[] _args = new Object[1];
    _args[0] = parentIndex;
    return (Collection)RJSupport.executeRqlStatement(sFindByParentIndex, _args, sItemDescriptor, sFactory);
  }

  public java.util.Collection findByStorage(String storage)
    throws FinderException, EJBException
  {
    Object[] _args = new Object[1];
    _args[0] = storage;
    return (Collection)RJSupport.executeRqlStatement(sFindByStorage, _args, sItemDescriptor, sFactory);
  }

  /**
   * Wraps each item in iteration order into a new ArrayList, so a null element becomes a null
   * entry. A null collection fails with NullPointerException at the iterator call.
   */
  public java.util.Collection wrapRepositoryItems(java.util.Collection pRepositoryItems)
  {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext())
    {
      coll.add(wrapRepositoryItem((RepositoryItem)it.next()));
    }
    return coll;
  }

  public PhysicalPartition wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    // The false argument does not decide newness; sFactory reads isTransient() from the item.
    return (PhysicalPartition)sFactory.wrap(pRepositoryItem, false);
  }

  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
    // Removes by primary key alone, without first finding or wrapping the item.
    RJSupport.removeInstance(sRepository, primaryKey, "physicalPartition", "atg.repository.search.routing.beans.PhysicalPartition");
  }
}

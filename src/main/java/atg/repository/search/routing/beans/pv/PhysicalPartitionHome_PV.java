/*
 * Restates, under @Override, the PhysicalPartitionHome contract. It creates PhysicalPartition
 * beans, finds one by key or by content id within a parent logical partition, finds groups by
 * ideamap, storage or parent index, and wraps repository items.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

public interface PhysicalPartitionHome_PV
  extends PhysicalPartitionHome {

  @Override
  PhysicalPartition create() throws CreateException, EJBException;

  @Override
  PhysicalPartition create(String pId) throws CreateException, EJBException;

  @Override
  PhysicalPartition findByPrimaryKey(String pKeyValue) throws FinderException, EJBException;

  /**
   * Needs both ids and returns one PhysicalPartition; both are plain Strings, so passing them in
   * swapped order still compiles.
   */
  @Override
  PhysicalPartition findByContentId(String physicalPartitionId, String parentLogicalPartitionId)
    throws FinderException, EJBException;

  @Override
  Collection findByIdeamap(String ideamap) throws FinderException, EJBException;

  @Override
  Collection findByNoParentIndex() throws FinderException, EJBException;

  @Override
  Collection findByParentIndex(String parentIndex) throws FinderException, EJBException;

  /**
   * Like findByIdeamap and findByParentIndex, returns a raw Collection whose elements callers must
   * cast.
   */
  @Override
  Collection findByStorage(String storage) throws FinderException, EJBException;

  @Override
  Collection wrapRepositoryItems(Collection pItems);

  @Override
  PhysicalPartition wrapRepositoryItem(RepositoryItem pItem);

}

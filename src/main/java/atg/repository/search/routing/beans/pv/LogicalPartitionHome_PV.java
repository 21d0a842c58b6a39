/*
 * Restates, under @Override, the LogicalPartitionHome contract. It creates LogicalPartition beans
 * and finds them by key, all at once, by name within a SearchIndex, by parent index or its
 * absence, and by PhysicalPartition, and it wraps repository items.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionHome;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

public interface LogicalPartitionHome_PV
  extends LogicalPartitionHome {

  @Override
  LogicalPartition create() throws CreateException, EJBException;

  @Override
  LogicalPartition create(String pId) throws CreateException, EJBException;

  @Override
  LogicalPartition findByPrimaryKey(String pKeyValue) throws FinderException, EJBException;

  @Override
  Collection findAll() throws FinderException, EJBException;

  /**
   * Returns a single LogicalPartition and takes the SearchIndex with the name, so the name is
   * looked up within one index.
   */
  @Override
  LogicalPartition findByName(SearchIndex index, String name) throws FinderException, EJBException;

  @Override
  Collection findByNoParentIndex() throws FinderException, EJBException;

  /**
   * Takes the parent index as a String, not the SearchIndex that getParentIndex returns on the
   * bean.
   */
  @Override
  Collection findByParentIndex(String parentIndex) throws FinderException, EJBException;

  @Override
  LogicalPartition findByPhysicalPartition(PhysicalPartition physicalPartition) throws FinderException, EJBException;

  @Override
  Collection wrapRepositoryItems(Collection pItems);

  @Override
  LogicalPartition wrapRepositoryItem(RepositoryItem pItem);

}

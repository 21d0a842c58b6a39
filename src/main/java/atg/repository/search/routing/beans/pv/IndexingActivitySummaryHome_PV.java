/*
 * Restates, under @Override, the IndexingActivitySummaryHome factory contract. It creates
 * IndexingActivitySummary beans with or without an id, finds one by key and wraps repository
 * items; unlike the ContentLabel and LogicalPartition homes, it declares no findAll.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.IndexingActivitySummary;
import atg.repository.search.routing.beans.IndexingActivitySummaryHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

public interface IndexingActivitySummaryHome_PV
  extends IndexingActivitySummaryHome {

  @Override
  IndexingActivitySummary create() throws CreateException, EJBException;

  /**
   * CreateException is checked, so callers must handle it; EJBException is unchecked and is listed
   * here only as documentation.
   */
  @Override
  IndexingActivitySummary create(String pId) throws CreateException, EJBException;

  @Override
  IndexingActivitySummary findByPrimaryKey(String pKeyValue) throws FinderException, EJBException;

  @Override
  Collection wrapRepositoryItems(Collection pItems);

  @Override
  IndexingActivitySummary wrapRepositoryItem(RepositoryItem pItem);

}

/*
 * Restates, under @Override, the IndexingCommandCountHome factory contract. It creates
 * IndexingCommandCount beans, finds one by primary key, and wraps repository items one at a time
 * or as a raw Collection.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.IndexingCommandCount;
import atg.repository.search.routing.beans.IndexingCommandCountHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

public interface IndexingCommandCountHome_PV
  extends IndexingCommandCountHome {

  @Override
  IndexingCommandCount create() throws CreateException, EJBException;

  @Override
  IndexingCommandCount create(String pId) throws CreateException, EJBException;

  @Override
  IndexingCommandCount findByPrimaryKey(String pKeyValue) throws FinderException, EJBException;

  @Override
  Collection wrapRepositoryItems(Collection pItems);

  /**
   * Declares no checked exception, unlike create and findByPrimaryKey.
   */
  @Override
  IndexingCommandCount wrapRepositoryItem(RepositoryItem pItem);

}

/*
 * Restates, under @Override, the DeploymentHistoryHome factory contract for DeploymentHistory
 * beans. It covers creation with or without an id, lookup by key, by SearchEnvironment or by
 * SearchIndex, and wrapping of repository items.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryHome;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

public interface DeploymentHistoryHome_PV
  extends DeploymentHistoryHome {

  @Override
  DeploymentHistory create() throws CreateException, EJBException;

  @Override
  DeploymentHistory create(String pId) throws CreateException, EJBException;

  @Override
  DeploymentHistory findByPrimaryKey(String pKeyValue) throws FinderException, EJBException;

  /**
   * Takes the environment as a SearchEnvironment object rather than a key string, and returns a
   * raw Collection whose elements callers must cast.
   */
  @Override
  Collection findByEnv(SearchEnvironment environment) throws FinderException, EJBException;

  @Override
  Collection findByNewIndex(SearchIndex newIndex) throws FinderException, EJBException;

  @Override
  Collection wrapRepositoryItems(Collection pItems);

  @Override
  DeploymentHistory wrapRepositoryItem(RepositoryItem pItem);

}

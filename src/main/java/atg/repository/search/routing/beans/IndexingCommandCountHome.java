/*
 * Local home interface for IndexingCommandCount, built like IndexingActivitySummaryHome: it
 * creates beans, looks one up by String id, and wraps repository items as IndexingCommandCount
 * beans.
 */
package atg.repository.search.routing.beans;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface IndexingCommandCountHome extends EJBLocalHome {
    public atg.repository.search.routing.beans.IndexingCommandCount create() throws CreateException, javax.ejb.EJBException;

    public atg.repository.search.routing.beans.IndexingCommandCount create(String pId) throws CreateException, javax.ejb.EJBException;

    /**
     * FinderException and CreateException are checked, so callers must catch or declare them,
     * unlike EJBException.
     */
    public atg.repository.search.routing.beans.IndexingCommandCount findByPrimaryKey(String pId) throws FinderException, javax.ejb.EJBException;

    public Collection wrapRepositoryItems(Collection pRepositoryItems);

    public atg.repository.search.routing.beans.IndexingCommandCount wrapRepositoryItem(atg.repository.RepositoryItem pRepositoryItem);
}

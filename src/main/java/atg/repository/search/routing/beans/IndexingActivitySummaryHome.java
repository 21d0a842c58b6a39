/*
 * Local home interface for IndexingActivitySummary entities: it creates one with or without a
 * given String id, finds one by that primary key, and wraps repository items as
 * IndexingActivitySummary beans.
 */
package atg.repository.search.routing.beans;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface IndexingActivitySummaryHome extends EJBLocalHome {
    public atg.repository.search.routing.beans.IndexingActivitySummary create() throws CreateException, javax.ejb.EJBException;

    public atg.repository.search.routing.beans.IndexingActivitySummary create(String pId) throws CreateException, javax.ejb.EJBException;

    public atg.repository.search.routing.beans.IndexingActivitySummary findByPrimaryKey(String pId) throws FinderException, javax.ejb.EJBException;

    /**
     * Takes and returns a raw Collection, so element types are not checked at compile time.
     */
    public Collection wrapRepositoryItems(Collection pRepositoryItems);

    public atg.repository.search.routing.beans.IndexingActivitySummary wrapRepositoryItem(atg.repository.RepositoryItem pRepositoryItem);
}

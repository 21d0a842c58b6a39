package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * This is the interface for the home of the generated search engine bean class
 * <code>atg.repository.search.routing.beans.SearchEngine</code>.
 */
public interface SearchEngineHome extends EJBLocalHome {
  /**
   * Creates a new instance of SearchEngine using a non-existing searchEngine id.
   *
   * @throws CreateException    This exception is thrown when something didn't work out while trying to create
   *                            the SearchEngine - see the exception's Throwable for more information on the
   *                            nature of the problem.
   * @throws EJBException       This exception is thrown when a general EJB error occurred.
   */
  public SearchEngine create() throws CreateException, EJBException;
  /**
   * Creates/loads a SearchEngine using a client supplied searchEngine id.
   *
   * @param _searchEngineId The client-supplied unique identifier stored in the repository for the
   * instance which we want to load.
   * @throws CreateException     This exception is thrown when something didn't work out while trying to create
   *                            the SearchEngine - see the exception's Throwable for more information on the
   *                            nature of the problem.
   * @throws EJBException       This exception is thrown when a general EJB error occurred.
   */
  public SearchEngine create(String _searchEngineId)
      throws CreateException, EJBException;
  /**
   * Return a SearchEngine instance by the primary key value which must have already been created.
   *
   * @param _id  This is the ID we want to use to find the instance of SearchEngine in the
   * repository.
   * @throws FinderException   This is thrown if no item can be found with the given ID from the repository.
   * @throws EJBException      This exception is thrown when a general EJB error occurred.
   */
  public SearchEngine findByPrimaryKey(String _id)
    throws FinderException, EJBException;
  /**
   * Return all SearchEngine instances.
   *
   * @throws FinderException   This is thrown if the lookup in the repository fails.
   * @throws EJBException      This exception is thrown when a general EJB error occurred.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /**
   * Return the SearchEngine Collection identified by the searchEnvironment property (a parent property).
   *
   * @param _searchEnvironment  The SearchEnvironment this instance is a child of.
   * @throws FinderException   This is thrown if the lookup in the repository fails.
   * @throws EJBException      This exception is thrown when a general EJB error occurred.
   */
  public Collection findByEnvironment(SearchEnvironment _searchEnvironment)
    throws FinderException, EJBException;

  /**
   * Return the SearchEngine Collection identified by the searchEnvironmentHost (a parent property).
   *
   * @param _searchEnvironmentHost  The SearchEnvironmentHost this instance is a child of.
   * @throws FinderException   This is thrown if the lookup in the repository fails.
   * @throws EJBException      This exception is thrown when a general EJB error occurred.
   */
  public Collection findByHost(SearchEnvironmentHost _searchEnvironmentHost)
    throws FinderException, EJBException;

  /**
   * Return the SearchEngine Collection given the search machine.
   *
   * @param _searchMachine
   * @throws FinderException
   * @throws EJBException
   */
  public Collection findByMachine(SearchMachine _searchMachine)
    throws FinderException, EJBException;

  /**
   * Return the SearchEngine Collection given the physical partition.
   *
   * @param _physicalPartition
   * @throws FinderException
   * @throws EJBException
   */
  public Collection findByPartition(PhysicalPartition _physicalPartition)
    throws FinderException, EJBException;

  /**
   * Return the SearchEngine Collection given the machine name and port.
   *
   * @param _machineName
   * @param _port
   * @throws FinderException
   * @throws EJBException
   */
  public Collection findByPort(String _machineName, int _port)
    throws FinderException, EJBException;

  /**
   * Wraps a Collection of repository items as SearchEngine instances.
   *
   * @param pCol
   */
  public Collection wrapRepositoryItems(Collection pCol);
 
  /**
   * Wraps a repository item as a SearchEngine instance.
   *
   * @param pItem
   */
  public SearchEngine wrapRepositoryItem(RepositoryItem pItem);
}

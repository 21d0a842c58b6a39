package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the SearchEnvironmentHome interface.
 */

public interface SearchEnvironmentHome_PV
  extends SearchEnvironmentHome
{

  /**  
   * Returns a SearchEnvironment object representing a new SearchEnvironment item. 
   */
  public SearchEnvironment create()
    throws CreateException, EJBException;

  /**  
   * Returns a SearchEnvironment object representing a new SearchEnvironment item. 
   * @param pPrimaryKey primary key property
   */
  public SearchEnvironment create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a SearchEnvironment object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public SearchEnvironment findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a SearchEnvironment collection representing all existing SearchEnvironment items,
   * or null if no such items exist.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /**
   * Returns one SearchEnvironment for the label and target type pair. The deployment, status and
   * type finders return a Collection, and their callers must handle empty and multiple results.
   */
  public SearchEnvironment findByContentLabelAndTargetType( String pContentLabel, String pTargetType )
    throws FinderException, EJBException;

  public Collection findByCurrentDeployment( String pDeployment )
    throws FinderException, EJBException;

  /**
   * Returns a single bean rather than a Collection.
   */
  public SearchEnvironment findByName( String pName )
    throws FinderException, EJBException;

  /**
   * A primitive boolean cannot be null, so this finder always filters on either true or false.
   */
  public Collection findByTemporaryStatus( boolean pTempEnv )
    throws FinderException, EJBException;

  public Collection findByType( SearchEnvironmentEnvType pEnvType )
    throws FinderException, EJBException;


  /* 
   * Transforms an item collection from repository to a EJB wrapper collection
   */
  public Collection wrapRepositoryItems (Collection pItems);

  /* 
   * Transforms an item from repository to a EJB wrapper 
   */
  public SearchEnvironment wrapRepositoryItem (RepositoryItem pItem);

}

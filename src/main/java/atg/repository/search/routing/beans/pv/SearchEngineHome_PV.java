package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineHome;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 *  This interface contains the method abstractions of the SearchEngineHome interface.
 */

public interface SearchEngineHome_PV
  extends SearchEngineHome
{

  /**  
   * Returns a SearchEngine object representing a new SearchEngine item. 
   */
  public SearchEngine create()
    throws CreateException, EJBException;

  /**  
   * Returns a SearchEngine object representing a new SearchEngine item. 
   * @param pPrimaryKey primary key property
   */
  public SearchEngine create(String pPrimaryKey)
    throws CreateException, EJBException;

  /**
   * Returns a SearchEngine object representing the item with the specified primary key. *
   * @param pPrimaryKey the item's primary key 
   */
  public SearchEngine findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  /** 
   * Returns a SearchEngine collection representing all existing SearchEngine items,
   * or null if no such items exist.
   */
  public Collection findAll()
    throws FinderException, EJBException;

  /**
   * Returns a raw Collection, so the signature does not type the elements and callers cast each
   * one.
   */
  public Collection findByEnvironment( SearchEnvironment pTargetEnv )
    throws FinderException, EJBException;

  /** 
   * Finds all SearchEngine beans with the same machine id as the given SearchEnvironmentHost bean.
   */
  public Collection findByHost( SearchEnvironmentHost pHost )
    throws FinderException, EJBException;

  /** 
   * Finds all SearchEngine beans with the same machine id as the given SearchMachine bean.
   */
  public Collection findByMachine( SearchMachine pHost )
    throws FinderException, EJBException;

  /**
   * The result is a Collection, so callers must handle zero or several engines for one partition.
   */
  public Collection findByPartition( PhysicalPartition pPartition )
    throws FinderException, EJBException;

  /**
   * Keyed on hostname plus port, yet it still returns a Collection rather than one SearchEngine.
   * Callers must handle an empty result or more than one match.
   */
  public Collection findByPort( String pHostname, int pPort )
    throws FinderException, EJBException;


  /* 
   * Transforms an item collection from repository to a EJB wrapper collection
   */
  public Collection wrapRepositoryItems (Collection pItems);

  /* 
   * Transforms an item from repository to a EJB wrapper 
   */
  public SearchEngine wrapRepositoryItem (RepositoryItem pItem);

}

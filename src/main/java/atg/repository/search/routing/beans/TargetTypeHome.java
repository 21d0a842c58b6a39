/*
 * Declares the local EJB home for target types: creating one with or without an id, finding one by
 * primary key or finding all, and wrapping repository items as TargetType objects, one at a time
 * or as a collection.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TargetTypeHome extends EJBLocalHome {
   TargetType create() throws CreateException, EJBException;

   TargetType create(String pId) throws CreateException, EJBException;

   TargetType findByPrimaryKey(String pPrimaryKey) throws FinderException, EJBException;

   Collection findAll() throws FinderException, EJBException;

   Collection wrapRepositoryItems(Collection pRepositoryItems);

   TargetType wrapRepositoryItem(RepositoryItem pRepositoryItem);
}

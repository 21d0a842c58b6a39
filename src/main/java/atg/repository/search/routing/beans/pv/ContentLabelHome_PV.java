/*
 * Restates, each under @Override, a set of ContentLabelHome methods that make and find
 * ContentLabel beans. It covers creation with or without an id, lookup by key or of all labels,
 * and wrapping of repository items.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.ContentLabel;
import atg.repository.search.routing.beans.ContentLabelHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

public interface ContentLabelHome_PV
  extends ContentLabelHome {

  @Override
  ContentLabel create() throws CreateException, EJBException;

  @Override
  ContentLabel create(String pId) throws CreateException, EJBException;

  @Override
  ContentLabel findByPrimaryKey(String pKeyValue) throws FinderException, EJBException;

  /**
   * Returns a raw Collection with no declared element type, so callers cast each entry.
   */
  @Override
  Collection findAll() throws FinderException, EJBException;

  @Override
  Collection wrapRepositoryItems(Collection pItems);

  @Override
  ContentLabel wrapRepositoryItem(RepositoryItem pItem);

}

package atg.repository.search.routing.beans.pv;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.TargetType;
import atg.repository.search.routing.beans.TargetTypeHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * TargetTypeHome_PV provides the public view for the
 * hard local repository home interface.
 */

public interface TargetTypeHome_PV
  extends TargetTypeHome
{
  /**
   * The following method applies the create constraints
   *
   * @exception CreateException when cannot create item
   * @exception EJBException if targetType cannot find TargetType item location
   */
  public TargetType
    create()
    throws CreateException, EJBException;

  /**
   * The following method applies the create constraints
   *
   * @exception CreateException when cannot create item
   * @exception EJBException if targetType cannot find TargetType item location
   */
  public TargetType
    create(String pId)
    throws CreateException, EJBException;

  /**
   * The following method applies the findByPrimaryKey constraints
   *
   * @exception FinderException when cannot find item
   * @exception EJBException if targetType cannot find TargetType item location
   */
  public TargetType
    findByPrimaryKey(String pId)
    throws FinderException, EJBException;

  /**
   * The following method applies the getall constraints
   *
   * @exception FinderException when cannot find item
   * @exception EJBException if targetType cannot find TargetType item location
   */
  public Collection
    findAll()
    throws FinderException, EJBException;

  /**
   * Wraps a collection of repository items,
   * @return a collection of TargetType
   */
  public Collection wrapRepositoryItems(Collection pRepositoryItems);

  /**
   * Wraps a repository item,
   * @return a TargetType
   */
  public TargetType wrapRepositoryItem(RepositoryItem pRepositoryItem);
}

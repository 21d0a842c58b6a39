/*
 * Base for both routing instance homes, giving the wrapping methods a null-returning default that
 * the repository-backed home overrides and the in-memory home keeps.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.RoutingInstanceHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _RoutingInstanceHome_Impl
  implements RoutingInstanceHome_PV, Serializable
{
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    return null;
  }
  
  public RoutingInstance wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return null;
  }
}

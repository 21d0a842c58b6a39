/*
 * Base for both host homes: by default, wrapping returns null, and a subclass must override it to
 * wrap host items.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.SearchEnvironmentHostHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _SearchEnvironmentHostHome_Impl
  implements SearchEnvironmentHostHome_PV, Serializable
{
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    return null;
  }
  
  public SearchEnvironmentHost wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return null;
  }
}

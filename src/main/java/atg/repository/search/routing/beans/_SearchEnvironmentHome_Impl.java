/*
 * Base for both search environment homes: by default, wrapping returns null; the repository-backed
 * home overrides both methods.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.SearchEnvironmentHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _SearchEnvironmentHome_Impl
  implements SearchEnvironmentHome_PV, Serializable
{
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    return null;
  }
  
  public SearchEnvironment wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return null;
  }
}

/*
 * Base for the search engine homes. Its wrapping methods return null by default, and the in-memory
 * home inherits them unchanged.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.SearchEngineHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _SearchEngineHome_Impl
  implements SearchEngineHome_PV, Serializable
{
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    return null;
  }
  
  public SearchEngine wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return null;
  }
}

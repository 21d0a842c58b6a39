/*
 * Serves as the abstract serializable base of the search-index homes; both wrapping methods return
 * null for any input, whether it is one item or a collection.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.SearchIndexHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _SearchIndexHome_Impl
    implements SearchIndexHome_PV, Serializable
{
                        
  public Collection
      wrapRepositoryItems (Collection pRepositoryItems)
  {
    return null;
  }

  public SearchIndex
      wrapRepositoryItem (RepositoryItem pRepositoryItem)
  {
    return null;
  }
    
}

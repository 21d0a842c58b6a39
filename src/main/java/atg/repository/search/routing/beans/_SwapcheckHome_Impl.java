/*
 * Default wrapping for the Swapcheck homes: both methods return null, and the repository-backed
 * home overrides them to wrap items.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.SwapcheckHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _SwapcheckHome_Impl
  implements SwapcheckHome_PV, Serializable
{
  public Collection wrapRepositoryItems(Collection pRepositoryItems)
  {
    return null;
  }
  
  public Swapcheck wrapRepositoryItem(RepositoryItem pRepositoryItem)
  {
    return null;
  }
}

package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.IndexingActivitySummaryHome_PV;

import java.io.Serializable;
import java.util.Collection;

/**
 * Shared base of both IndexingActivitySummary homes. These defaults return null, and the
 * repository home overrides both.
 */
abstract class _IndexingActivitySummaryHome_Impl
    implements IndexingActivitySummaryHome_PV, Serializable
{

  /**
   * Wrap a Collection of RepositoryItems into a Collection of
   * their corresponding IndexingActivitySummary instances.
   **/
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    return null;
  }

  /**
   * Wrap a RepositoryItem into its corresponding IndexingActivitySummary instance.
   **/
  public IndexingActivitySummary wrapRepositoryItem(RepositoryItem pRepositoryItem){
    return null;
  }
}

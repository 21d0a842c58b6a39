/*
 * Base for ContentLabel homes whose two wrap methods return null for any input. The
 * repository-backed subclass overrides both, while the bean subclass keeps the null results.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.ContentLabelHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _ContentLabelHome_Impl implements ContentLabelHome_PV, Serializable {
   public Collection wrapRepositoryItems(Collection pRepositoryItems) {
      return null;
   }

   public ContentLabel wrapRepositoryItem(RepositoryItem pRepositoryItem) {
      return null;
   }
}

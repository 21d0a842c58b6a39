/*
 * Base for DeploymentHistory homes that answers both wrap requests with null, whatever it is
 * given. Subclasses that need to wrap repository items override these methods.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.DeploymentHistoryHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _DeploymentHistoryHome_Impl implements DeploymentHistoryHome_PV, Serializable {
   public Collection wrapRepositoryItems(Collection pRepositoryItems) {
      return null;
   }

   public DeploymentHistory wrapRepositoryItem(RepositoryItem pRepositoryItem) {
      return null;
   }
}

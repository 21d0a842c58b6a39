/*
 * Restates, under @Override, the DeploymentHistory bean contract. It covers a deployment status,
 * the SearchEnvironment and SearchIndex the record points to, start and end Timestamps, and
 * removal, copy and write methods.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;

import java.sql.Timestamp;

import javax.ejb.EJBException;

public interface DeploymentHistory_PV extends DeploymentHistory {

  @Override
  DeploymentHistoryDeploymentStatus getDeploymentStatus() throws EJBException;

  @Override
  void setDeploymentStatus(DeploymentHistoryDeploymentStatus value) throws EJBException;

  @Override
  SearchEnvironment getEnvironment() throws EJBException;

  @Override
  void setEnvironment(SearchEnvironment value) throws EJBException;

  @Override
  SearchIndex getNewIndex() throws EJBException;

  @Override
  void setNewIndex(SearchIndex value) throws EJBException;

  /**
   * java.sql.Timestamp is a reference type, so this property has no getHas/setHas pair and its
   * reference can be null.
   */
  @Override
  Timestamp getTimeEnded() throws EJBException;

  @Override
  void setTimeEnded(Timestamp value) throws EJBException;

  @Override
  Timestamp getTimeStarted() throws EJBException;

  @Override
  void setTimeStarted(Timestamp value) throws EJBException;

  @Override
  boolean isRemoved() throws EJBException;

  /**
   * Takes the parent DeploymentHistory type as target, so the target need not be a
   * DeploymentHistory_PV.
   */
  @Override
  void copyTo(DeploymentHistory pTarget) throws EJBException;

  @Override
  void writeInstance() throws EJBException;

  @Override
  void prepareInstanceForWrite() throws EJBException;

  @Override
  boolean _isMutable();

}

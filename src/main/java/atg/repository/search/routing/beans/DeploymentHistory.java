package atg.repository.search.routing.beans;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Local bean view of one deployment record. It holds the status, the SearchEnvironment being
 * deployed to, the SearchIndex created by the deployment, and the start and end timestamps. The
 * status is always one of the shared DeploymentHistoryDeploymentStatus instances, or null. The
 * BeanInfo declares no cascade insert, update or delete for the environment and newIndex
 * references, and it marks timeStarted with useNowForDefault. Every accessor may throw
 * EJBException.
 */
public interface DeploymentHistory extends EJBLocalObject {

  /**
    * Getter method for the deploymentStatus property. Deployment Status
    * @return property value
    */
  public DeploymentHistoryDeploymentStatus getDeploymentStatus() throws EJBException;
  
  /**
    * Setter method for the deploymentStatus property. Deployment Status
    * @param pDeploymentStatus The new value for the deploymentStatus property
    */
  public void setDeploymentStatus(DeploymentHistoryDeploymentStatus pDeploymentStatus) throws EJBException;
  
  /**
    * Getter method for the environment property. Search Environment that is being deployed to
    * @return property value
    */
  public SearchEnvironment getEnvironment() throws EJBException;
  
  /**
    * Setter method for the environment property. Search Environment that is being deployed to
    * @param pEnvironment The new value for the environment property
    */
  public void setEnvironment(SearchEnvironment pEnvironment) throws EJBException;
  
  /**
    * Getter method for the newIndex property. Search Index that is created as part of this deployment.
    * @return property value
    */
  public SearchIndex getNewIndex() throws EJBException;
  
  /**
    * Setter method for the newIndex property. Search Index that is created as part of this deployment.
    * @param pNewIndex The new value for the newIndex property
    */
  public void setNewIndex(SearchIndex pNewIndex) throws EJBException;
  
  /**
    * Getter method for the timeEnded property. Time the deployment was complete.
    * @return property value
    */
  public Timestamp getTimeEnded() throws EJBException;
  
  /**
    * Setter method for the timeEnded property. Time the deployment was complete.
    * @param pTimeEnded The new value for the timeEnded property
    */
  public void setTimeEnded(Timestamp pTimeEnded) throws EJBException;
  
  /**
    * Getter method for the timeStarted property. Date and Time that deployment occurred
    * @return property value
    */
  public Timestamp getTimeStarted() throws EJBException;
  
  /**
    * Setter method for the timeStarted property. Date and Time that deployment occurred
    * @param pTimeStarted The new value for the timeStarted property
    */
  public void setTimeStarted(Timestamp pTimeStarted) throws EJBException;
  
  /**
    * Returns true if the object has been removed
    * @return true if removed
    */
  public boolean isRemoved() throws EJBException;
  
  /**
    * Copies object's contents to another object
    * @param pTo object that will receive the contents.
    */
  public void copyTo(DeploymentHistory pTo) throws EJBException;
  
  /**
    * Writes instance out to the data store
    */
  public void writeInstance() throws EJBException;
  
  /**
    * Creates a mutable instance
    */
  public void prepareInstanceForWrite() throws EJBException;
  
  /**
    * Returns true if the instance is mutable
    */
  public boolean _isMutable();
}

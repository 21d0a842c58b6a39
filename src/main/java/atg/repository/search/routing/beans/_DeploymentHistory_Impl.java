/*
 * Gives the bean and repository forms of a deployment history a shared item descriptor name,
 * interface class and property-by-property copy. isRemoved answers false here, and the repository
 * form overrides it.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.DeploymentHistory_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _DeploymentHistory_Impl
  implements DeploymentHistory_PV, Serializable
{

  public boolean isRemoved()
    throws EJBException
  {
    // non-repository bean
    return false;
  }

  public String _getItemDescriptorName() 
  { 
    return "deploymentHistory"; 
  }

  public Class _getObjectInterfaceClass()
  {
    return DeploymentHistory.class;
  }

  public void copyTo(DeploymentHistory destination)
    throws EJBException
  {
    // Values are copied through the destination's setters, so a repository destination obtains its
    // writable item on the first set.
    destination.setDeploymentStatus(getDeploymentStatus());
    destination.setEnvironment(getEnvironment());
    destination.setNewIndex(getNewIndex());
    destination.setTimeEnded(getTimeEnded());
    destination.setTimeStarted(getTimeStarted());
  }
}

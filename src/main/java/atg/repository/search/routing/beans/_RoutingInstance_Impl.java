/*
 * Shared by both routing instance implementations: it supplies the descriptor name, the interface
 * class, a not-removed default, and copyTo through the destination's setters.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.RoutingInstance_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _RoutingInstance_Impl
  implements RoutingInstance_PV, Serializable
{
  public boolean isRemoved()
    throws EJBException
  {
    return false;
  }
  
  public String _getItemDescriptorName()
  {
    return "routingInstance";
  }
  
  public Class _getObjectInterfaceClass()
  {
    return RoutingInstance.class;
  }
  
  public void copyTo(RoutingInstance destination)
    throws EJBException
  {
    destination.setHostname(getHostname());
    // An absent port is copied as absent rather than as 0, so a repository destination ends up
    // with a null rmiPort.
    if (!getHasRmiPort()) {
      destination.setHasRmiPort(false);
    } else {
      destination.setRmiPort(getRmiPort());
    }
  }
}

/*
 * Supplies what both SearchMachine forms share: the item descriptor name, the object interface, a
 * default of not removed, and a property-by-property copy into another SearchMachine.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.SearchMachine_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _SearchMachine_Impl
  implements SearchMachine_PV, Serializable
{
  /**
   * The repository-backed form overrides this false default.
   */
  public boolean isRemoved()
    throws EJBException
  {
    return false;
  }
  
  public String _getItemDescriptorName()
  {
    return "searchMachine";
  }
  
  public Class _getObjectInterfaceClass()
  {
    return SearchMachine.class;
  }
  
  /**
   * Copies every property except the id through the destination's setters. When an int property's
   * has-flag is false in the source, the destination's flag is cleared and no value is written.
   * For example, a bean with hasEndPort false makes a repository destination store null for
   * endPort.
   */
  public void copyTo(SearchMachine destination)
    throws EJBException
  {
    if (!getHasCpuCount()) {
      destination.setHasCpuCount(false);
    } else {
      destination.setCpuCount(getCpuCount());
    }
    if (!getHasEndPort()) {
      destination.setHasEndPort(false);
    } else {
      destination.setEndPort(getEndPort());
    }
    destination.setHostname(getHostname());
    destination.setLaunchServiceName(getLaunchServiceName());
    if (!getHasLaunchServicePort()) {
      destination.setHasLaunchServicePort(false);
    } else {
      destination.setLaunchServicePort(getLaunchServicePort());
    }
    destination.setLaunchServiceProtocol(getLaunchServiceProtocol());
    destination.setOsArchitecture(getOsArchitecture());
    destination.setOsName(getOsName());
    destination.setOsVersion(getOsVersion());
    if (!getHasStartPort()) {
      destination.setHasStartPort(false);
    } else {
      destination.setStartPort(getStartPort());
    }
  }
}

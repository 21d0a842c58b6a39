/*
 * Shared base for the bean and repository forms. copyTo pushes every property except id through
 * the destination's setters, which lets values move between the two forms.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.SearchEnvironmentHost_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Base EJB Impl type for SearchEnvironmentHost.
 */
public abstract class _SearchEnvironmentHost_Impl
   implements SearchEnvironmentHost_PV, Serializable {

  


 
 
  public boolean isRemoved() throws EJBException { return false; }
  
 
    public String _getItemDescriptorName() { return "searchEnvironmentHost"; }

    public Class _getObjectInterfaceClass() { return SearchEnvironmentHost.class; }

    
  public void copyTo(SearchEnvironmentHost destination) throws EJBException {
    
    destination.setIndexRootPath(getIndexRootPath());

    
    // An unset numEngines is copied as unset rather than as 0, so presence survives the copy.
    if (!getHasNumEngines()) {
        destination.setHasNumEngines(false);
    } else {
      destination.setNumEngines(getNumEngines());
    }


    destination.setParentEnv(getParentEnv());

    destination.setReservedSharedLpIds(getReservedSharedLpIds());

    destination.setSearchMachine(getSearchMachine());

   
  }

}

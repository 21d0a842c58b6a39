/*
 * Base for Swapcheck implementations. It fixes the item descriptor name "swapcheck" and the
 * interface class, and it reports not removed unless a subclass overrides isRemoved.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.Swapcheck_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _Swapcheck_Impl implements Swapcheck_PV, Serializable {
  public boolean isRemoved () throws EJBException {
    return false;
  }

  // -------------------------------------
  public String _getItemDescriptorName() {
    return "swapcheck";
  }    
  public Class _getObjectInterfaceClass() {
    return Swapcheck.class;
  }
  
  // -------------------------------------
  public void copyTo (final Swapcheck dest) throws EJBException {
    dest.setAppserverName (getAppserverName ());
    dest.setLastCheckTime (getLastCheckTime ());
    dest.setStagingState (getStagingState ());
  }

}

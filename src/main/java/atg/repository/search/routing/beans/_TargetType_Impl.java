/*
 * Abstract base for the TargetType implementations. It fixes the item descriptor name "targetType"
 * and the interface class TargetType.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.TargetType_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

@SuppressWarnings("serial")
abstract public class _TargetType_Impl
implements TargetType_PV, Serializable
 {
  
  /**
   * Default used by the in-memory bean; _TargetType_ReposImpl overrides it to ask RJSupport about
   * its wrapped item.
   */
  public boolean isRemoved () throws EJBException {
    return false;
  }
  
  // -------------------------------------
  public String _getItemDescriptorName () {
    return "targetType";
  }
  
  public Class _getObjectInterfaceClass () {
    return TargetType.class;
  }
  
  // -------------------------------------
  public void copyTo (final TargetType dest) throws EJBException {
    
  }

  
}

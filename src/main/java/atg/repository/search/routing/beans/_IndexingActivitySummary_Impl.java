/*
 * Shared base for the indexingActivitySummary views. It answers the item descriptor name and
 * interface class, and reports the view as not removed unless a subclass overrides that. copyTo
 * moves state between views using only this object's getters and the target's setters, so it works
 * between any two implementations of the interface.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.IndexingActivitySummary_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _IndexingActivitySummary_Impl 
    implements IndexingActivitySummary_PV,
               Serializable
{

    //-------------------------------------------------------------------------
    // RepositoryItemView interface
    //-------------------------------------------------------------------------
    
    public boolean isRemoved ()
        throws EJBException
    {
        // This default suits a view with no backing item; the repository-backed subclass replaces
        // it with a check on its wrapped item.
        return false;
    }

    

    //-------------------------------------------------------------------------
    // PropertyView interface
    //-------------------------------------------------------------------------

    public String _getItemDescriptorName() {
        return "indexingActivitySummary";
    }

    public Class _getObjectInterfaceClass() { 
        return IndexingActivitySummary.class;
    }

    //-------------------------------------------------------------------------
    // Other methods
    //-------------------------------------------------------------------------

    /**
     * Copies the state of the object to another instance.  
     * @param o The view to set the state in.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void copyTo (IndexingActivitySummary o) throws EJBException {
      // An absent value is copied as absence rather than as its default: for example, an unset
      // actualBytes makes the target's getHasActualBytes return false instead of storing 0 as a
      // real value.
      if (!getHasActualBytes() ) {  
          o.setHasActualBytes(false);
      }
      else {
          o.setActualBytes(getActualBytes());
      }
      // commandCounts has no presence flag, so the list is handed over unconditionally, while id
      // is never transferred by this method.
      o.setCommandCounts(getCommandCounts()); 
      if (!getHasDurationSeconds() ) {  
          o.setHasDurationSeconds(false);
      }
      else {
          o.setDurationSeconds(getDurationSeconds());
      }
      if (!getHasErrorCount() ) {  
          o.setHasErrorCount(false);
      }
      else {
          o.setErrorCount(getErrorCount());
      }
      if (!getHasEstimatedBytes() ) {  
          o.setHasEstimatedBytes(false);
      }
      else {
          o.setEstimatedBytes(getEstimatedBytes());
      }
      if (!getHasItemsDeferred() ) {  
          o.setHasItemsDeferred(false);
      }
      else {
          o.setItemsDeferred(getItemsDeferred());
      }
      if (!getHasItemsSent() ) {  
          o.setHasItemsSent(false);
      }
      else {
          o.setItemsSent(getItemsSent());
      }
    }  // copyTo(
}

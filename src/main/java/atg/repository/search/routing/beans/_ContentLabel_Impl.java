/*
 * Shared base for both ContentLabel forms. It names the contentLabel item descriptor and the
 * ContentLabel interface, reports not removed unless a subclass overrides that, and has a copyTo
 * that copies nothing.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.ContentLabel_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _ContentLabel_Impl implements ContentLabel_PV, Serializable {
   public boolean isRemoved() throws EJBException {
      return false;
   }

   public String _getItemDescriptorName() {
      return "contentLabel";
   }

   public Class _getObjectInterfaceClass() {
      return ContentLabel.class;
   }

   @Override
   public void copyTo(ContentLabel destination) throws EJBException {
   }
}

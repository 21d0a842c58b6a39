/*
 * Declares the local EJB view of a target type: an id property, removal status, copying into
 * another target type, and the write and prepare-for-write hooks plus a mutability check.
 */
package atg.repository.search.routing.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TargetType extends EJBLocalObject {
   String getId() throws EJBException;

   void setId(String pId) throws EJBException;

   boolean isRemoved() throws EJBException;

   void copyTo(TargetType pDestination) throws EJBException;

   void writeInstance() throws EJBException;

   void prepareInstanceForWrite() throws EJBException;

   boolean _isMutable();
}

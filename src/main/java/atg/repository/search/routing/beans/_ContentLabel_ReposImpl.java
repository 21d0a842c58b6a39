/*
 * Wraps one repository item as a ContentLabel, reading through the item and writing through a
 * mutable form of it. Reads go to mItem. Every write path first calls prepareInstanceForWrite,
 * which obtains mMutableItem once and keeps it. writeInstance then saves that mutable item through
 * the home's shared repository. Equality, hash code and primary key all come from the wrapped
 * item.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

public class _ContentLabel_ReposImpl extends _ContentLabel_Impl implements RepositoryItemWrapper, RJRepositoryObject {
   private static final long serialVersionUID = 1L;
   RepositoryItem mItem;
   /**
    * Null until a write is prepared, except for a newly created item that is already mutable.
    * _isMutable reports whether it is set.
    */
   MutableRepositoryItem mMutableItem;
   /**
    * Passed to RJSupport.writeInstance so that the first save can be told apart from later
    * updates.
    */
   boolean mNewlyCreated;

   public boolean isNewlyCreated() {
      return this.mNewlyCreated;
   }

   _ContentLabel_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
      this.mItem = pItem;
      this.mNewlyCreated = pNewlyCreated;
      // A newly created item that is already mutable is used directly, so prepareInstanceForWrite
      // has nothing left to do for it.
      if (this.mNewlyCreated && this.mItem instanceof MutableRepositoryItem) {
         this.mMutableItem = (MutableRepositoryItem)this.mItem;
      }

   }

   _ContentLabel_ReposImpl(RepositoryItem pItem) {
      // Leaves mNewlyCreated false and mMutableItem null, so the first write has to prepare a
      // mutable item.
      this.mItem = pItem;
   }

   @Override
   public String toString() {
      return super.toString() + "[item=" + this.mItem + "]";
   }

   public RepositoryItem _getRepositoryItem() {
      return this.mItem;
   }

   public Object getPropertyValue(String propertyName) {
      return RJSupport.getPropertyValue(this.mItem, propertyName);
   }

   public void setPropertyValue(String propertyName, Object value) throws EJBException {
      // Prepares mMutableItem first, as setId does.
      this.prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, value, propertyName, (String)null);
   }

   @Override
   public String getId() throws EJBException {
      return (String)RJSupport.getPropertyValue(this.mItem, "id");
   }

   @Override
   public void setId(String value) throws EJBException {
      this.prepareInstanceForWrite();
      RJSupport.setPropertyValue(this.mMutableItem, RJSupport.toObject(value), "id", "atg.repository.search.routing.beans.ContentLabel");
   }

   @Override
   public boolean isRemoved() throws EJBException {
      return RJSupport.isRemoved(this.mItem);
   }

   public void writeInstance() throws EJBException {
      this.prepareInstanceForWrite();
      RJSupport.writeInstance(_ContentLabelHome_ReposImpl.sRepository, this.mMutableItem, this.mNewlyCreated, "atg.repository.search.routing.beans.ContentLabel");
      // Cleared only after writeInstance returns, so later writes count as updates. If the write
      // throws, the flag stays set.
      this.mNewlyCreated = false;
   }

   public void prepareInstanceForWrite() throws EJBException {
      // The null check makes repeated writes reuse the same mutable item instead of preparing a
      // new one each time.
      if (this.mMutableItem == null) {
         this.mMutableItem = RJSupport.prepareInstanceForWrite(_ContentLabelHome_ReposImpl.sRepository, this.mItem, this.mMutableItem, "atg.repository.search.routing.beans.ContentLabel");
      }

   }

   public boolean _isMutable() {
      return this.mMutableItem != null;
   }

   @Override
   public EJBLocalHome getEJBLocalHome() {
      return RoutingHomes.reposImpl.mContentLabelHome;
   }

   public EJBLocalHome _getBeanHome() {
      return RoutingHomes.beanImpl.mContentLabelHome;
   }

   @Override
   public Object getPrimaryKey() {
      // Throws NullPointerException if the wrapper was built with a null item. The home's factory
      // returns null for a null item instead of building one.
      return this.mItem.getRepositoryId();
   }

   @Override
   public boolean isIdentical(EJBLocalObject obj) {
      if (obj instanceof _ContentLabel_ReposImpl) {
         // Only another repository wrapper can be identical, and a bean object never is.
         return RJSupport.isSameInstance(this.mItem, ((_ContentLabel_ReposImpl)obj).mItem);
      } else {
         return false;
      }
   }

   @Override
   public boolean equals(Object obj) {
      if (obj instanceof _ContentLabel_ReposImpl) {
         return this.mItem.equals(((_ContentLabel_ReposImpl)obj).mItem);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.mItem.hashCode();
   }

   @Override
   public void remove() throws EJBException {
      this.prepareInstanceForWrite();
      RJSupport.removeInstance(_ContentLabelHome_ReposImpl.sRepository, this.mMutableItem, "contentLabel", "atg.repository.search.routing.beans.ContentLabel");
   }
}

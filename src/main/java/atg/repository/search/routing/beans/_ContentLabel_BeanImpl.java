/*
 * In-memory ContentLabel bean that holds only an id field and never touches a repository. Writing,
 * preparing and removing do nothing, and it always reports itself mutable. Identity means the same
 * Java object, and getPrimaryKey returns whatever RJSupport.cantCallGetPrimaryKeyOnBean gives.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class _ContentLabel_BeanImpl extends _ContentLabel_Impl implements RJBeanObject {
   private static final long serialVersionUID = 1L;
   String mId;

   @Override
   public String getId() {
      return this.mId;
   }

   @Override
   public void setId(String value) {
      this.mId = value;
   }

   public void writeInstance() throws EJBException {
   }

   public void prepareInstanceForWrite() throws EJBException {
   }

   public boolean _isMutable() {
      return true;
   }

   @Override
   public EJBLocalHome getEJBLocalHome() {
      return RoutingHomes.beanImpl.mContentLabelHome;
   }

   public EJBLocalHome _getRepositoryHome() {
      // Returns the repository-backed home from RoutingHomes, which is the home
      // _ContentLabel_ReposImpl reports as its own.
      return RoutingHomes.reposImpl.mContentLabelHome;
   }

   @Override
   public Object getPrimaryKey() throws EJBException {
      return RJSupport.cantCallGetPrimaryKeyOnBean();
   }

   @Override
   public boolean isIdentical(EJBLocalObject obj) {
      return obj == this;
   }

   @Override
   public void remove() throws RemoveException {
   }
}

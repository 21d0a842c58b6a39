/*
 * Home for in-memory ContentLabel beans that have no stored item behind them. create only checks
 * that the search configuration repository and its contentLabel item descriptor can be found, then
 * returns a fresh _ContentLabel_BeanImpl. The finders report nothing, and remove does nothing.
 */
package atg.repository.search.routing.beans;

import atg.adapter.secure.GenericSecuredRepository;
import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

public class _ContentLabelHome_BeanImpl extends _ContentLabelHome_Impl {
   private static final long serialVersionUID = 1L;

   _ContentLabelHome_BeanImpl() throws EJBException {
   }

   public ContentLabel create() throws CreateException, EJBException {
      Repository repository = null;
      RepositoryItemDescriptor itemDesc = null;

      try {
         repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
         // A secured wrapper is unwrapped so that the descriptor lookup runs against the
         // repository beneath it.
         if (repository instanceof GenericSecuredRepository) {
            repository = ((GenericSecuredRepository)repository).getRepository();
         }

         itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "contentLabel");
      } catch (DataModelException e) {
         // A failed lookup surfaces as EJBException, so create fails whenever the repository or
         // the descriptor is missing.
         throw new EJBException(e);
      }

      return new _ContentLabel_BeanImpl();
   }

   public ContentLabel create(String id) throws CreateException, EJBException {
      // The id is ignored, and the returned bean keeps a null id until setId is called.
      return this.create();
   }

   public ContentLabel findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
      // Throws for every key, so callers must treat this home as holding nothing to find.
      throw new ObjectNotFoundException();
   }

   public Collection findAll() throws FinderException, EJBException {
      return RJSupport.getEmptyCollection();
   }

   public void remove(Object primaryKey) throws RemoveException, EJBException {
   }
}

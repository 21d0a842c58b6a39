/*
 * Home for in-memory DeploymentHistory beans that have no stored item behind them. create only
 * checks that the search configuration repository and its deploymentHistory item descriptor can be
 * found, then returns a fresh _DeploymentHistory_BeanImpl. findByPrimaryKey always throws
 * ObjectNotFoundException, the environment and new-index finders return an empty collection, and
 * remove does nothing.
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

public class _DeploymentHistoryHome_BeanImpl extends _DeploymentHistoryHome_Impl {
   private static final long serialVersionUID = 1L;

   _DeploymentHistoryHome_BeanImpl() throws EJBException {
   }

   public DeploymentHistory create() throws CreateException, EJBException {
      Repository repository = null;
      RepositoryItemDescriptor itemDesc = null;

      try {
         repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
         // Unwraps a secured repository so that the descriptor is looked up on the repository
         // beneath it.
         if (repository instanceof GenericSecuredRepository) {
            repository = ((GenericSecuredRepository)repository).getRepository();
         }

         itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "deploymentHistory");
      } catch (DataModelException e) {
         // Wraps the lookup failure, so create reports it as EJBException instead of the checked
         // DataModelException.
         throw new EJBException(e);
      }

      return new _DeploymentHistory_BeanImpl();
   }

   public DeploymentHistory create(String id) throws CreateException, EJBException {
      // The id argument is dropped, so this creates the same id-less bean as the no-argument form.
      return this.create();
   }

   public DeploymentHistory findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
      throw new ObjectNotFoundException();
   }

   public Collection findByEnv(SearchEnvironment env) throws FinderException, EJBException {
      // Returns an empty result for any env, null included, and findByNewIndex does the same for
      // any index.
      return RJSupport.getEmptyCollection();
   }

   public Collection findByNewIndex(SearchIndex newIndex) throws FinderException, EJBException {
      return RJSupport.getEmptyCollection();
   }

   public void remove(Object primaryKey) throws RemoveException, EJBException {
   }
}

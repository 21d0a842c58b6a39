/*
 * Provides a search-index home that builds bean instances not tied to any repository item. create
 * finds the search configuration repository, unwraps a secured wrapper to reach the repository
 * beneath it, and resolves the searchIndex descriptor before returning a new
 * _SearchIndex_BeanImpl. The finders and remove have no stored items to work with.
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

public class _SearchIndexHome_BeanImpl extends _SearchIndexHome_Impl {
	
	private static final long serialVersionUID = 1L;

	_SearchIndexHome_BeanImpl()
			throws javax.ejb.EJBException {
	}

	@Override
	public SearchIndex create()
			throws javax.ejb.CreateException, javax.ejb.EJBException {
		Repository repository = null;
		RepositoryItemDescriptor itemDesc = null;
		try {
			repository = RJSupport
					.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
			if (repository instanceof GenericSecuredRepository) {
				repository = ((GenericSecuredRepository) repository)
						.getRepository();
			}
			itemDesc = RJSupport.findItemDescriptor(
					"/atg/search/routing/repository/SearchConfigurationRepository",
					repository, "searchIndex");
		} catch (DataModelException e) {
			// A failure finding the repository or descriptor surfaces as an EJBException, and no
			// bean is created.
			throw new EJBException(e);
		}
		return new _SearchIndex_BeanImpl();
	}

	@Override
	public SearchIndex create(final String pId) throws CreateException,
			EJBException {
		// The requested id is ignored; the result is the same as create().
		return create();
	}

	@Override
	public SearchIndex findByPrimaryKey(final String primaryKey)
			throws FinderException, EJBException {
		// Finds nothing: every key, including null, ends in ObjectNotFoundException.
		throw new ObjectNotFoundException();
	}

	@Override
	public Collection findAll()
			throws FinderException, EJBException {
		return RJSupport.getEmptyCollection();
	}

	/**
	 * Does nothing for any key.
	 */
	public void remove(Object primaryKey)
			throws RemoveException, EJBException {
	}

}

/*
 * Home for logicalPartition objects when they are kept only in memory. create looks up the
 * repository and item descriptor, turning a lookup failure into EJBException, and then returns a
 * new in-memory bean each time. Nothing is stored, so single-result finders throw
 * ObjectNotFoundException, collection finders return an empty collection, and remove does nothing.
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

public class _LogicalPartitionHome_BeanImpl
	extends _LogicalPartitionHome_Impl
{
	//----------------------------------
	// CONSTANTS
	//----------------------------------

	private static final long serialVersionUID = 1L;

	//----------------------------------
	// CONSTRUCTORS
	//----------------------------------

	_LogicalPartitionHome_BeanImpl()
		throws EJBException
	{
	}

	/**
	 * Specified by superinterface.
	 */
	public LogicalPartition create()
		throws CreateException,
			EJBException
	{
		Repository repository = null;
		RepositoryItemDescriptor itemDesc = null;

		try {
			// A secured repository is unwrapped to the repository beneath it before its item
			// descriptor is looked up.
			repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
			if (repository instanceof GenericSecuredRepository) {
				repository = ((GenericSecuredRepository) repository).getRepository();
			}
			itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository",
				repository, "logicalPartition");
		}
		catch (DataModelException exc) {
			// A DataModelException from either lookup is rethrown inside EJBException, so create
			// fails before any bean is built.
			throw new EJBException(exc);
		}

		// Each call returns a separate bean; it is not stored anywhere, so no finder of this home
		// can return it.
		return new _LogicalPartition_BeanImpl();
	}

	/**
	 * @param pId
	 *			ignored
	 */
	public LogicalPartition create(String pId)
		throws CreateException,
			EJBException
	{
		// The given id is dropped, so this gives the same result as create().
		return create();
	}

	/**
	 * Persistence mode = bean never supports find by primary key.
	 */
	public LogicalPartition findByPrimaryKey(String pPK)
		throws FinderException,
			EJBException
	{
		// No object can be found by key in this mode, so every call ends in
		// ObjectNotFoundException.
		throw new ObjectNotFoundException();
	}

	/**
	 * Persistence mode = bean never supports findAll.
	 */
	public Collection findAll()
		throws FinderException,
			EJBException
	{
		// Collection finders return an empty collection instead of throwing.
		return RJSupport.getEmptyCollection();
	}

	/**
	 * Persistence mode = bean never supports findByName.
	 */
	public LogicalPartition findByName(SearchIndex pParentIndex, String pName)
		throws FinderException,
			EJBException
	{
		throw new ObjectNotFoundException();
	}

	/**
	 * Persistence mode = bean never supports findByNoParentIndex.
	 */
	public Collection findByNoParentIndex()
		throws FinderException,
			EJBException
	{
		return RJSupport.getEmptyCollection();
	}

	/**
	 * Persistence mode = bean never supports findByParentIndex.
	 */
	public Collection findByParentIndex(String pParentIndexUuid)
		throws FinderException,
			EJBException
	{
		return RJSupport.getEmptyCollection();
	}

	/**
	 * Persistence mode = bean never supports findByPhysicalPartition.
	 */
	public LogicalPartition findByPhysicalPartition(PhysicalPartition pPhysicalPartition)
		throws FinderException,
			EJBException
	{
		throw new ObjectNotFoundException();
	}

	/**
	 * Nothing is stored in this mode, so there is nothing to remove.
	 */
	public void remove(Object pPK)
		throws RemoveException,
			EJBException
	{
		// nothing to do.
	}
}

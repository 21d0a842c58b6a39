/*
 * Repository-backed home for logicalPartition items. The constructor looks up the repository and
 * item descriptor and parses each RQL finder into static fields, and the create, find and remove
 * methods all work from those statics. Every item returned passes through sFactory, which wraps a
 * RepositoryItem in a _LogicalPartition_ReposImpl. wrapRepositoryItem and wrapRepositoryItems
 * apply the same factory to items obtained elsewhere.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public class _LogicalPartitionHome_ReposImpl
	extends _LogicalPartitionHome_Impl
{
	//----------------------------------
	// CONSTANTS
	//----------------------------------

	private static final long serialVersionUID = 1L;

	//----------------------------------
	// MEMBERS
	//----------------------------------

	public static Repository sRepository;
	public static RepositoryItemDescriptor sItemDescriptor;

	/**
	 * A null item gives null. The newly-created argument is not used; whether the wrapper counts
	 * as new comes from pItem.isTransient().
	 */
	public static RepositoryItemObjectFactory sFactory = new RepositoryItemObjectFactory()
	{
		public Object wrap(RepositoryItem pItem, boolean pNewlyCreated)
		{
			if (pItem == null)
				return null;
			return new _LogicalPartition_ReposImpl(pItem, pItem.isTransient());
		}
	};

	static RqlStatement sFindAll;

	static RqlStatement sFindByName;

	static RqlStatement sFindByNoParentIndex;

	static RqlStatement sFindByParentIndex;

	static RqlStatement sFindByPhysicalPartition;

	//----------------------------------
	// CONSTRUCTORS
	//----------------------------------

	_LogicalPartitionHome_ReposImpl()
		throws DataModelException
	{
		// These fields are static, so each construction replaces the values seen by every
		// instance.
		sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
		sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository",
			sRepository, "logicalPartition");

		sFindAll = RJSupport.parseRqlStatement("ALL", "all", "logicalPartition",
			"/atg/search/routing/repository/SearchConfigurationRepository");

		// ?0 takes the parent index item and ?1 the name, matching the order of _args in
		// findByName.
		sFindByName = RJSupport.parseRqlStatement("parentIndex = ?0 AND name = ?1", "byName", "logicalPartition",
			"/atg/search/routing/repository/SearchConfigurationRepository");

		sFindByNoParentIndex = RJSupport.parseRqlStatement("parentIndex IS NULL", "byNoParentIndex",
			"logicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");

		sFindByParentIndex = RJSupport.parseRqlStatement("parentIndex = ?0", "byParentIndex", "logicalPartition",
			"/atg/search/routing/repository/SearchConfigurationRepository");

		// Matches a logicalPartition whose physicalPartitions collection contains the given item.
		sFindByPhysicalPartition = RJSupport.parseRqlStatement("physicalPartitions INCLUDES ?0",
			"byPhysicalPartition", "logicalPartition", "/atg/search/routing/repository/SearchConfigurationRepository");
	}

	/**
	 * Specified by superinterface.
	 */
	public LogicalPartition create()
		throws CreateException,
			EJBException
	{
		// sFactory is handed over so the new item is returned wrapped as a LogicalPartition.
		return (LogicalPartition) RJSupport.createNewRepository(sRepository,
			"/atg/search/routing/repository/SearchConfigurationRepository", "logicalPartition", sFactory);
	}

	/**
	 * @param pId
	 *			explicit ID
	 */
	public LogicalPartition create(String pId)
		throws CreateException,
			EJBException
	{
		return (LogicalPartition) RJSupport.createNewRepository(sRepository,
			"/atg/search/routing/repository/SearchConfigurationRepository", "logicalPartition", pId, sFactory);
	}

	/**
	 * Specified by superinterface.
	 */
	public LogicalPartition findByPrimaryKey(String pPK)
		throws FinderException,
			EJBException
	{
		return (LogicalPartition) RJSupport.findByRepositoryId(pPK, sRepository, "logicalPartition",
			sFactory);
	}

	/**
	 * Specified by superinterface.
	 */
	public Collection findAll()
		throws FinderException,
			EJBException
	{
		// No arguments are passed because the ALL query has no parameters.
		return RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
	}

	/**
	 * Specified by superinterface.
	 */
	public LogicalPartition findByName(SearchIndex pParentIndex, String pName)
		throws FinderException,
			EJBException
	{
		// The SearchIndex is turned into its repository item before it can be a query parameter;
		// the name is passed as given.
		Object[] _args = new Object[] {
			RJSupport.toRepositoryItemForQuery(pParentIndex, "byName",
				"atg.repository.search.routing.beans.LogicalPartitionHome"), pName };
		return (LogicalPartition) RJSupport.executeRqlStatementForOne(sFindByName, _args,
			sItemDescriptor, sFactory);
	}

	/**
	 * Specified by superinterface.
	 */
	public Collection findByNoParentIndex()
		throws FinderException,
			EJBException
	{
		return RJSupport.executeRqlStatement(sFindByNoParentIndex, null, sItemDescriptor, sFactory);
	}

	/**
	 * Specified by superinterface.
	 */
	public Collection findByParentIndex(String pParentIndexUuid)
		throws FinderException,
			EJBException
	{
		// The parent index is passed as its raw id string, with no conversion, unlike findByName.
		Object[] _args = new Object[] { pParentIndexUuid };
		return RJSupport.executeRqlStatement(sFindByParentIndex, _args, sItemDescriptor, sFactory);
	}

	/**
	 * Specified by superinterface.
	 */
	public LogicalPartition findByPhysicalPartition(PhysicalPartition pPhysicalPartition)
		throws FinderException,
			EJBException
	{
		Object[] _args = new Object[] {
			RJSupport.toRepositoryItemForQuery(pPhysicalPartition, "byPhysicalPartition",
				"atg.repository.search.routing.beans.LogicalPartitionHome") };
		return (LogicalPartition) RJSupport.executeRqlStatementForOne(sFindByPhysicalPartition,
			_args, sItemDescriptor, sFactory);
	}

	public Collection wrapRepositoryItems(Collection pRepositoryItems)
	{
		// Builds a new list in the input's iteration order; for example, three items give three
		// wrappers in the same order, and a null item gives a null entry.
		Collection coll = new ArrayList();
		for (Iterator it = pRepositoryItems.iterator(); it.hasNext();) {
			coll.add(wrapRepositoryItem((RepositoryItem) it.next()));
		}
		return coll;
	}

	public LogicalPartition wrapRepositoryItem(RepositoryItem pRepositoryItem)
	{
		// The false flag has no effect, since sFactory decides newness from the item itself.
		return (LogicalPartition) sFactory.wrap(pRepositoryItem, false);
	}

	public void remove(Object pPK)
		throws RemoveException,
			EJBException
	{
		// Removes by key directly, without building a wrapper first.
		RJSupport.removeInstance(sRepository, pPK, "logicalPartition",
			"atg.repository.search.routing.beans.LogicalPartition");
	}
}

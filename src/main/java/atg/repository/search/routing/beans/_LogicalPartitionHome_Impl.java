/*
 * Default wrapping methods for logicalPartition homes, each returning null. The repository home
 * overrides both, while the bean home doesn't, so calling them on the bean home gives null.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.LogicalPartitionHome_PV;

import java.io.Serializable;
import java.util.Collection;

abstract class _LogicalPartitionHome_Impl
	implements LogicalPartitionHome_PV,
		Serializable
{
	//----------------------------------
	// METHODS
	//----------------------------------

	public Collection wrapRepositoryItems(Collection pRepositoryItems)
	{
		return null;
	}

	public LogicalPartition wrapRepositoryItem(RepositoryItem pRepositoryItem)
	{
		return null;
	}
}

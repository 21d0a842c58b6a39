package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.IndexingCommandCount_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Shared base for the bean and repository forms. copyTo carries count, or its unset state, and
 * name to the target, but never id.
 */
public abstract class _IndexingCommandCount_Impl
	implements IndexingCommandCount_PV,
		Serializable
{
	//----------------------------------
	// METHODS
	//----------------------------------
	/**
	 * Specified by superinterface.
	 *
	 * @see IndexingCommandCount_PV#isRemoved()
	 */
	public boolean isRemoved()
		throws EJBException
	{
		// Bean objects always report not removed; the repository form overrides this to ask its
		// item.
		return false;
	}

	/**
	 * Specified by superinterface.
	 */
	public String _getItemDescriptorName()
	{
		// Must match the item descriptor name used by the repository home queries.
		return "indexingCommandCount";
	}

	public Class _getObjectInterfaceClass()
	{
		return IndexingCommandCount.class;
	}

	/**
	 * Specified by superinterface.
	 *
	 * @see IndexingCommandCount_PV#copyTo(IndexingCommandCount)
	 */
	public void copyTo(IndexingCommandCount pBean)
		throws EJBException
	{
		// Set the destination bean's "count" property.
		if (getHasCount() == false)
			pBean.setHasCount(false);
		else
			pBean.setCount(getCount());
		// Set the destination bean's "name" property.
		pBean.setName(getName());
	}
}

/*
 * Wraps one repository item of type indexingCommandCount and maps each bean property onto that
 * item through RJSupport. Reads go to the wrapped item, while setters, remove and writeInstance
 * first call prepareInstanceForWrite, which obtains a mutable item once and keeps it in
 * mMutableItem for every later write. writeInstance passes that mutable item to the repository
 * along with the newly-created flag, then clears the flag. Equality and hashing are taken from the
 * wrapped item, and primary keys are its repository id.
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

/**
 * Repository Impl for the repository object that implements the type indexingCommandCount.
 */
public class _IndexingCommandCount_ReposImpl
	extends _IndexingCommandCount_Impl
	implements RepositoryItemWrapper,
		RJRepositoryObject
{
	//----------------------------------
	// CONSTANTS
	//----------------------------------

	private static final long serialVersionUID = 1L;

	//----------------------------------
	// MEMBERS
	//----------------------------------

	RepositoryItem mItem;
	/**
	 * Write target for all setters. It stays null until prepareInstanceForWrite fills it, unless
	 * the constructor could take it straight from a new item; _isMutable reports whether it is
	 * set.
	 */
	MutableRepositoryItem mMutableItem;
	/**
	 * Passed to RJSupport.writeInstance so the first write can be told apart from later ones, and
	 * reset to false after that write.
	 */
	boolean mNewlyCreated;

	//----------------------------------
	// METHODS
	//----------------------------------

	public boolean isNewlyCreated()
	{
		return mNewlyCreated;
	}

	_IndexingCommandCount_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
	{
		mItem = pItem;
		mNewlyCreated = pNewlyCreated;
		// Only a newly created item that is already mutable becomes the write target here; an
		// existing item gets its mutable item later, through prepareInstanceForWrite.
		if (mNewlyCreated && (mItem instanceof MutableRepositoryItem)) {
			mMutableItem = (MutableRepositoryItem) mItem;
		}
	}

	/**
	 * Leaves mNewlyCreated false and mMutableItem null, so the item is handled as an existing one
	 * and the first write goes through prepareInstanceForWrite.
	 */
	_IndexingCommandCount_ReposImpl(RepositoryItem pItem)
	{
		mItem = pItem;
	}

	//----------------------------------
	// METHODS: Overrides
	//----------------------------------

	public String toString()
	{
		return super.toString() + "[item=" + mItem + "]";
	}

	//----------------------------------
	// METHODS: RepositoryItemWrapper
	//----------------------------------

	/**
	 * Implementation of parent class method.
	 */
	public RepositoryItem _getRepositoryItem()
	{
		return mItem;
	}

	//----------------------------------
	// METHODS: RJRepositoryObject
	//----------------------------------

	/**
	 * Implementation of parent class method.
	 */
	public Object getPropertyValue(String pShortPropertyName)
	{
		// Reads always use mItem, even after a mutable item has been obtained.
		return RJSupport.getPropertyValue(mItem, pShortPropertyName);
	}

	/**
	 * Implementation of parent class method.
	 */
	public void setPropertyValue(String pShortPropertyName, Object pValue)
		throws EJBException
	{
		prepareInstanceForWrite();
		// Unlike the typed setters below, the value is passed as given, without
		// RJSupport.toObject, and with null in place of the class name.
		RJSupport.setPropertyValue(mMutableItem, pValue, pShortPropertyName, null);
	}

	//----------------------------------
	// METHODS: Setters and Getters
	//----------------------------------

	public int getCount()
		throws EJBException
	{
		// The parent's copyTo checks getHasCount before calling this, because an unset count is a
		// null property value that still has to come back as an int here.
		return RJSupport.toInteger("atg.repository.search.routing.beans.IndexingCommandCount", "count",
			RJSupport.getPropertyValue(mItem, "count"));
	}

	public boolean getHasCount()
		throws EJBException
	{
		Object value = RJSupport.getPropertyValue(mItem, "count");
		// The count is set exactly when the stored value is non-null; there is no separate flag as
		// in the bean implementation.
		return (value == null) ? false: true;
	}

	public void setCount(int pCount)
		throws EJBException
	{
		prepareInstanceForWrite();
		RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pCount), "count",
			"atg.repository.search.routing.beans.IndexingCommandCount");
	}

	public void setHasCount(boolean pHasCount)
		throws EJBException
	{
		// Only false has an effect, clearing the stored count to null; passing true writes
		// nothing, so a count becomes set only through setCount.
		if (pHasCount == false) {
			prepareInstanceForWrite();
			RJSupport.setPropertyValue(mMutableItem, null, "count",
				"atg.repository.search.routing.beans.IndexingCommandCount");
		}
	}

	public String getId()
		throws EJBException
	{
		return (String) RJSupport.getPropertyValue(mItem, "id");
	}

	public void setId(String pId)
		throws EJBException
	{
		prepareInstanceForWrite();
		RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pId), "id",
			"atg.repository.search.routing.beans.IndexingCommandCount");
	}

	public String getName()
		throws EJBException
	{
		return (String) RJSupport.getPropertyValue(mItem, "name");
	}

	public void setName(String pName)
		throws EJBException
	{
		prepareInstanceForWrite();
		RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pName), "name",
			"atg.repository.search.routing.beans.IndexingCommandCount");
	}

	public boolean isRemoved()
		throws EJBException
	{
		return RJSupport.isRemoved(mItem);
	}

	//----------------------------------
	// METHODS: Implemented
	//----------------------------------

	public void writeInstance()
		throws EJBException
	{
		prepareInstanceForWrite();
		String className = "atg.repository.search.routing.beans.IndexingCommandCount";
		// Relies on the repository held statically by the home class, which must already be filled
		// in.
		RJSupport.writeInstance(_IndexingCommandCountHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, className);
		// Cleared so that later writeInstance calls are not handed the item as new again.
		mNewlyCreated = false;
	}

	public void prepareInstanceForWrite()
		throws EJBException
	{
		String className = "atg.repository.search.routing.beans.IndexingCommandCount";

		// The null check means the mutable item is fetched at most once per wrapper, and one set
		// by the constructor is kept as is.
		if (mMutableItem == null) {
			mMutableItem = RJSupport.prepareInstanceForWrite(_IndexingCommandCountHome_ReposImpl.sRepository,
				mItem, mMutableItem, className);
		}
	}

	public boolean _isMutable()
	{
		return (mMutableItem != null);
	}

	//----------------------------------
	// METHODS: Overrides
	//----------------------------------

	/**
	 * Implementation of parent class method.
	 */
	public EJBLocalHome getEJBLocalHome()
	{
		return RoutingHomes.reposImpl.mIndexingCommandCountHome;
	}

	/**
	 * Implementation of parent class method.
	 */
	public EJBLocalHome _getBeanHome()
	{
		return RoutingHomes.beanImpl.mIndexingCommandCountHome;
	}

	/**
	 * Implementation of parent class method.
	 */
	public Object getPrimaryKey()
	{
		// Unlike the bean implementation, which can't answer this, the key here is the wrapped
		// item's repository id.
		return mItem.getRepositoryId();
	}

	/**
	 * Implementation of parent class method.
	 */
	public boolean isIdentical(EJBLocalObject pEJBLocal)
	{

		// Only another repository wrapper can be identical; any other object, including a bean
		// implementation, gives false.
		if (pEJBLocal instanceof _IndexingCommandCount_ReposImpl) {
			return (RJSupport.isSameInstance(mItem, ((_IndexingCommandCount_ReposImpl) pEJBLocal).mItem));
		}
		else {
			return false;
		}
	}

	/**
	 * Implementation of parent class method.
	 */
	public boolean equals(Object pObj)
	{

		if (pObj instanceof _IndexingCommandCount_ReposImpl) {
			// Two different wrappers are equal when their items are equal, and hashCode below uses
			// the same item, so the two stay consistent.
			return (mItem.equals(((_IndexingCommandCount_ReposImpl) pObj).mItem));
		}
		else {
			return false;
		}
	}

	/**
	 * Implementation of parent class method.
	 */
	public int hashCode()
	{
		return mItem.hashCode();
	}

	/**
	 * Implementation of parent class method.
	 */
	public void remove()
		throws EJBException
	{
		// Removal needs the mutable item, so it is obtained first, as for every write.
		prepareInstanceForWrite();
		RJSupport.removeInstance(_IndexingCommandCountHome_ReposImpl.sRepository, mMutableItem,
			"indexingCommandCount", "atg.repository.search.routing.beans.IndexingCommandCount");
	}
}

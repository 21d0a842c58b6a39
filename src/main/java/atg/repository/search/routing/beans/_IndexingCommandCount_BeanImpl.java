package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * Bean Impl for the bean that implements the item type indexingCommandCount.
 */
public class _IndexingCommandCount_BeanImpl
	extends _IndexingCommandCount_Impl
	implements RJBeanObject
{
	//----------------------------------
	// CONSTANTS
	//----------------------------------

	private static final long serialVersionUID = 1L;

	//----------------------------------
	// MEMBERS
	//----------------------------------

	int mCount;
	String mId;
	String mName;

	//----------------------------------
	// MEMBERS: Flags
	//----------------------------------

	/**
	 * Whether a property has been set to something other than NULL.
	 */
	boolean mHasCount = true;

	//----------------------------------
	// METHODS: Setters and Getters
	//----------------------------------

	public int getCount()
	{
		return mCount;
	}

	public boolean getHasCount()
		throws EJBException
	{
		return mHasCount;
	}

	public void setCount(int pCount)
	{
		mCount = pCount;
		// Setting any value, 0 included, marks the count as present again, so getHasCount returns
		// true afterwards.
		mHasCount = true;
	}

	public void setHasCount(boolean pHasCount)
		throws EJBException
	{
		mHasCount = pHasCount;

		// Clearing the flag also zeroes the stored count, so getCount returns 0 rather than a
		// stale value while the property counts as null.
		if (pHasCount == false) {
			mCount = 0;
		}
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String pId)
	{
		mId = pId;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String pName)
	{
		mName = pName;
	}

	//----------------------------------
	// METHODS: Implemented
	//----------------------------------

	public void writeInstance()
		throws EJBException
	{
	}

	public void prepareInstanceForWrite()
		throws EJBException
	{
	}

	public boolean _isMutable()
	{
		return true;
	}

	//----------------------------------
	// METHODS: Overrides
	//----------------------------------

	/**
	 * Implementation of parent class method.
	 */
	public EJBLocalHome getEJBLocalHome()
	{
		// A bean object reports the bean-mode home; the repository wrapper reports the repository
		// home instead.
		return RoutingHomes.beanImpl.mIndexingCommandCountHome;
	}

	/**
	 * Implementation of parent class method.
	 */
	public EJBLocalHome _getRepositoryHome()
	{
		return RoutingHomes.reposImpl.mIndexingCommandCountHome;
	}

	/**
	 * Implementation of parent class method.
	 */
	public Object getPrimaryKey()
		throws EJBException
	{
		// Bean-mode objects have no primary key, so this is left to RJSupport rather than
		// returning mId.
		return RJSupport.cantCallGetPrimaryKeyOnBean();
	}

	/**
	 * Implementation of parent class method.
	 */
	public boolean isIdentical(EJBLocalObject pEJBLocal)
	{
		// Identity is by reference only: two bean objects holding equal values are never
		// identical.
		return (pEJBLocal == this);
	}

	/**
	 * Implementation of parent class method.
	 */
	public void remove()
		throws RemoveException
	{
	}
}

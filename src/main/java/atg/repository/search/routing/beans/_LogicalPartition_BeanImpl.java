package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * In-memory implementation of LogicalPartition: the state lives in the fields below, the write
 * hooks do nothing, and the bean always reports itself mutable.
 */
public class _LogicalPartition_BeanImpl extends _LogicalPartition_Impl implements RJBeanObject
{
  /**
   *
   * ID representing the serializable version of this class.
   **/
  private static final long serialVersionUID = 1L;

  /**
   *
   * Field for property "contentLabel".
   **/
  String mContentLabel;

  /**
   *
   * Returns the value of the "contentLabel" property
   **/
  public String getContentLabel() { return mContentLabel; }

  /**
   *
   * Setter for the property "contentLabel".
   **/
  public void setContentLabel(String pContentLabel)
  {
    mContentLabel = pContentLabel;
    
  } 

  /**
   *
   * Field for property "description".
   **/
  String mDescription;

  /**
   *
   * Returns the value of the "description" property
   **/
  public String getDescription() { return mDescription; }

  /**
   *
   * Setter for the property "description".
   **/
  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
    
  } 

  /**
   *
   * Field for property "estimationEndTime".
   **/
  Timestamp mEstimationEndTime;

  /**
   *
   * Returns the value of the "estimationEndTime" property
   **/
  public Timestamp getEstimationEndTime() { return mEstimationEndTime; }

  /**
   *
   * Setter for the property "estimationEndTime".
   **/
  public void setEstimationEndTime(Timestamp pEstimationEndTime)
  {
    mEstimationEndTime = pEstimationEndTime;
    
  } 

  /**
   *
   * Field for property "estimationStartTime".
   **/
  Timestamp mEstimationStartTime;

  /**
   *
   * Returns the value of the "estimationStartTime" property
   **/
  public Timestamp getEstimationStartTime() { return mEstimationStartTime; }

  /**
   *
   * Setter for the property "estimationStartTime".
   **/
  public void setEstimationStartTime(Timestamp pEstimationStartTime)
  {
    mEstimationStartTime = pEstimationStartTime;
    
  } 

  /**
   *
   * Field for property "flaggedForDelete".
   **/
  boolean mFlaggedForDelete;

  /**
   *
   * Returns the value of the "flaggedForDelete" property
   **/
  public boolean isFlaggedForDelete() { return mFlaggedForDelete; }

  /**
   * Starts true, so a new bean reports flaggedForDelete as set with value false. copyTo therefore
   * passes an explicit false rather than unsetting the property.
   */
  boolean mHasFlaggedForDelete = true;
  public boolean getHasFlaggedForDelete() throws EJBException { return mHasFlaggedForDelete; };

  /**
   *
   * Setter for the property "flaggedForDelete".
   **/
  public void setFlaggedForDelete(boolean pFlaggedForDelete)
  {
    mFlaggedForDelete = pFlaggedForDelete;
    
    // Any call marks the property as present, even one that passes the default false.
    mHasFlaggedForDelete = true;
  } 

  @Override
  public void setHasFlaggedForDelete(boolean pHasFlaggedForDelete)
    throws EJBException
    {
    mHasFlaggedForDelete = pHasFlaggedForDelete;

    // Unsetting clears the value so isFlaggedForDelete cannot return a stale true while absent.
    // Setting the flag back to true does not restore the old value; it stays false.
    if (!mHasFlaggedForDelete) {
      // if we are unsetting the property, reset to primitive default
      mFlaggedForDelete = false;
    }
    }

    /**
   *
   * Field for property "flaggedForFullIndex".
   **/
  boolean mFlaggedForFullIndex;

  /**
   *
   * Returns the value of the "flaggedForFullIndex" property
   **/
  public boolean isFlaggedForFullIndex() { return mFlaggedForFullIndex; }

  /**
   * Starts true, so a new bean counts flaggedForFullIndex as set, with value false.
   */
  boolean mHasFlaggedForFullIndex = true;
  public boolean getHasFlaggedForFullIndex() throws EJBException { return mHasFlaggedForFullIndex; };

  /**
   *
   * Setter for the property "flaggedForFullIndex".
   **/
  public void setFlaggedForFullIndex(boolean pFlaggedForFullIndex)
  {
    mFlaggedForFullIndex = pFlaggedForFullIndex;
    
    mHasFlaggedForFullIndex = true;
  } 

  @Override
  public void setHasFlaggedForFullIndex(boolean pHasFlaggedForFullIndex)
    throws EJBException
    {
    mHasFlaggedForFullIndex = pHasFlaggedForFullIndex;

    // Unsetting resets the value to false. Only getHasFlaggedForFullIndex tells an unset property
    // from an explicit false.
    if (!mHasFlaggedForFullIndex) {
      // if we are unsetting the property, reset to primitive default
      mFlaggedForFullIndex = false;
    }
    }

    /**
   *
   * Field for property "id".
   **/
  String mId;

  /**
   *
   * Returns the value of the "id" property
   **/
  public String getId() { return mId; }

  /**
   *
   * Setter for the property "id".
   **/
  public void setId(String pId)
  {
    mId = pId;
    
  } 

  /**
   *
   * Field for property "indexingActivitySummary".
   **/
  IndexingActivitySummary mIndexingActivitySummary;

  /**
   *
   * Returns the value of the "indexingActivitySummary" property
   **/
  public IndexingActivitySummary getIndexingActivitySummary() { return mIndexingActivitySummary; }

  /**
   *
   * Setter for the property "indexingActivitySummary".
   **/
  public void setIndexingActivitySummary(IndexingActivitySummary pIndexingActivitySummary)
  {
    mIndexingActivitySummary = pIndexingActivitySummary;
    
  } 

  /**
   *
   * Field for property "indexingState".
   **/
  LogicalPartitionIndexingState mIndexingState;

  /**
   *
   * Returns the value of the "indexingState" property
   **/
  public LogicalPartitionIndexingState getIndexingState() { return mIndexingState; }

  /**
   *
   * Setter for the property "indexingState".
   **/
  public void setIndexingState(LogicalPartitionIndexingState pIndexingState)
  {
    mIndexingState = pIndexingState;
    
  } 

  /**
   *
   * Field for property "lastPartition".
   **/
  LogicalPartition mLastPartition;

  /**
   *
   * Returns the value of the "lastPartition" property
   **/
  public LogicalPartition getLastPartition() { return mLastPartition; }

  /**
   *
   * Setter for the property "lastPartition".
   **/
  public void setLastPartition(LogicalPartition pLastPartition)
  {
    mLastPartition = pLastPartition;
    
  } 

  /**
   *
   * Field for property "name".
   **/
  String mName;

  /**
   *
   * Returns the value of the "name" property
   **/
  public String getName() { return mName; }

  /**
   *
   * Setter for the property "name".
   **/
  public void setName(String pName)
  {
    mName = pName;
    
  } 

  /**
   *
   * Field for property "originalPhysicalPartitionCount".
   **/
  int mOriginalPhysicalPartitionCount;

  /**
   *
   * Returns the value of the "originalPhysicalPartitionCount" property
   **/
  public int getOriginalPhysicalPartitionCount() { return mOriginalPhysicalPartitionCount; }

  /**
   * Starts true, so a new bean reports a count of 0 as a set value, not as absent.
   */
  boolean mHasOriginalPhysicalPartitionCount = true;
  public boolean getHasOriginalPhysicalPartitionCount() throws EJBException { return mHasOriginalPhysicalPartitionCount; };

  /**
   *
   * Setter for the property "originalPhysicalPartitionCount".
   **/
  public void setOriginalPhysicalPartitionCount(int pOriginalPhysicalPartitionCount)
  {
    mOriginalPhysicalPartitionCount = pOriginalPhysicalPartitionCount;
    
    // Storing any count, including 0, marks the property present again.
    mHasOriginalPhysicalPartitionCount = true;
  } 

  @Override
  public void setHasOriginalPhysicalPartitionCount(boolean pHasOriginalPhysicalPartitionCount)
    throws EJBException
    {
    mHasOriginalPhysicalPartitionCount = pHasOriginalPhysicalPartitionCount;

    // After this the getter returns 0, the same as an explicit 0. Only
    // getHasOriginalPhysicalPartitionCount tells the two apart.
    if (!mHasOriginalPhysicalPartitionCount) {
      // if we are unsetting the property, reset to primitive default
      mOriginalPhysicalPartitionCount = 0;
    }
    }

    /**
   *
   * Field for property "parentIndex".
   **/
  SearchIndex mParentIndex;

  /**
   *
   * Returns the value of the "parentIndex" property
   **/
  public SearchIndex getParentIndex() { return mParentIndex; }

  /**
   *
   * Setter for the property "parentIndex".
   **/
  public void setParentIndex(SearchIndex pParentIndex)
  {
    mParentIndex = pParentIndex;
    
  } 

  /**
   *
   * Field for property "partitionMode".
   **/
  LogicalPartitionPartitionMode mPartitionMode;

  /**
   *
   * Returns the value of the "partitionMode" property
   **/
  public LogicalPartitionPartitionMode getPartitionMode() { return mPartitionMode; }

  /**
   *
   * Setter for the property "partitionMode".
   **/
  public void setPartitionMode(LogicalPartitionPartitionMode pPartitionMode)
  {
    mPartitionMode = pPartitionMode;
    
  } 

  /**
   *
   * Field for property "physicalPartitions".
   **/
  List mPhysicalPartitions = new ArrayList();

  /**
   *
   * Returns the value of the "physicalPartitions" property
   **/
  public List getPhysicalPartitions() { return mPhysicalPartitions; }

  /**
   *
   * Setter for the property "physicalPartitions".
   **/
  public void setPhysicalPartitions(List pPhysicalPartitions)
  {
    // Stores the caller's list reference, so later changes through either holder show up in both.
    // Passing null replaces the empty default list, and getPhysicalPartitions then returns null.
    mPhysicalPartitions = pPhysicalPartitions;
    
  } 

  /**
   *
   * Field for property "sharedId".
   **/
  String mSharedId;

  /**
   *
   * Returns the value of the "sharedId" property
   **/
  public String getSharedId() { return mSharedId; }

  /**
   *
   * Setter for the property "sharedId".
   **/
  public void setSharedId(String pSharedId)
  {
    mSharedId = pSharedId;
    
  } 

  /**
   *
   * Field for property "thisIndexFullIndex".
   **/
  boolean mThisIndexFullIndex;

  /**
   *
   * Returns the value of the "thisIndexFullIndex" property
   **/
  public boolean isThisIndexFullIndex() { return mThisIndexFullIndex; }

  /**
   * Starts true, so thisIndexFullIndex counts as set, with value false, until unset.
   */
  boolean mHasThisIndexFullIndex = true;
  public boolean getHasThisIndexFullIndex() throws EJBException { return mHasThisIndexFullIndex; };

  /**
   *
   * Setter for the property "thisIndexFullIndex".
   **/
  public void setThisIndexFullIndex(boolean pThisIndexFullIndex)
  {
    mThisIndexFullIndex = pThisIndexFullIndex;
    
    mHasThisIndexFullIndex = true;
  } 

  @Override
  public void setHasThisIndexFullIndex(boolean pHasThisIndexFullIndex)
    throws EJBException
    {
    mHasThisIndexFullIndex = pHasThisIndexFullIndex;

    // Unsetting forces the value to false. Re-marking the property present keeps false.
    if (!mHasThisIndexFullIndex) {
      // if we are unsetting the property, reset to primitive default
      mThisIndexFullIndex = false;
    }
    }

    /**
   *
   * defaultConstructor.
   **/
public _LogicalPartition_BeanImpl()
  {
  }
  /**
   *
   * Nothing to write for an in-memory bean.
   **/
public void writeInstance() throws EJBException
  {
  }
  /**
   *
   * Nothing to prepare for an in-memory bean.
   **/
public void prepareInstanceForWrite() throws EJBException
  {
  }
  /**
   * Setters change the fields directly, so the bean reports itself as always mutable.
   */
  @Override
  public boolean _isMutable() { return true; }


  
  /**
   * The bean-implementation home. _getRepositoryHome below returns the repository-backed home for
   * the same item type instead.
   */
  public EJBLocalHome getEJBLocalHome () { return RoutingHomes.beanImpl.mLogicalPartitionHome; }
  public EJBLocalHome _getRepositoryHome () { return RoutingHomes.reposImpl.mLogicalPartitionHome; }
  /**
   *
   * EJB Methods.
   **/
  public Object getPrimaryKey () throws EJBException { return RJSupport.cantCallGetPrimaryKeyOnBean(); }
  /**
   *
   * EJB Methods.
   **/
  public void remove () throws RemoveException {}
  /**
   *
   * EJB Methods.
   **/
  public boolean isIdentical (EJBLocalObject obj) { return obj == (EJBLocalObject)this; }
  }

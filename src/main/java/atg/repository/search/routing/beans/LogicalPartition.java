/*
 * Local component interface for a logical partition, read and written through bean properties. It
 * refers to a parent SearchIndex, to another LogicalPartition through lastPartition, to a raw List
 * of physical partitions, and to an indexing state and a partition mode. Each primitive property
 * is paired with getHas and setHas methods for a separate boolean kept beside the value. Besides
 * the stored properties, it declares lifecycle members shared with IndexingCommandCount and
 * read-only queries such as size, items indexed and host lookup.
 */
package atg.repository.search.routing.beans;

import java.sql.Timestamp;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * EJBException extends RuntimeException, so every throws EJBException clause below is
 * informational, and callers need not catch it.
 */
public interface LogicalPartition 
  extends EJBLocalObject
{
  public String getContentLabel()
    throws EJBException;

  public void setContentLabel( String pContentLabel )
    throws EJBException;


  //-------------------------------------
  public String getDescription()
    throws EJBException;

  public void setDescription( String pDescription )
    throws EJBException;


  //-------------------------------------
  public Timestamp getEstimationEndTime()
    throws EJBException;

  /**
   * The start and end Timestamps have independent setters; nothing in this interface ties the end
   * time to the start time.
   */
  public void setEstimationEndTime( Timestamp pEstimationEndTime )
    throws EJBException;


  //-------------------------------------
  public Timestamp getEstimationStartTime()
    throws EJBException;

  public void setEstimationStartTime( Timestamp pEstimationStartTime )
    throws EJBException;


  //-------------------------------------
  /**
   * The flag indicating this logical partition should be deleted.
   **/                                    
  public boolean isFlaggedForDelete()
    throws EJBException;
  /**
   * Returns a boolean separate from isFlaggedForDelete; a primitive boolean cannot be null, so
   * absence, if it is tracked, can only be read here.
   */
  public boolean getHasFlaggedForDelete()
    throws EJBException;

  public void setFlaggedForDelete( boolean pFlaggedForDelete )
    throws EJBException;
  public void setHasFlaggedForDelete( boolean pHasFlaggedForDelete )
    throws EJBException;


  //-------------------------------------
  /**
   * The flag indicating this logical partition is marked for a full indexing.
   **/
  public boolean isFlaggedForFullIndex()
    throws EJBException;
  public boolean getHasFlaggedForFullIndex()
    throws EJBException;

  public void setFlaggedForFullIndex( boolean pFlaggedForFullIndex )
    throws EJBException;
  public void setHasFlaggedForFullIndex( boolean pHasFlaggedForFullIndex )
    throws EJBException;


  //-------------------------------------
  public String getId() 
    throws javax.ejb.EJBException;

  public void setId(String pId) 
    throws javax.ejb.EJBException;

  //-------------------------------------
  public atg.repository.search.routing.beans.LogicalPartitionIndexingState getIndexingState()
    throws EJBException;

  public void setIndexingState(atg.repository.search.routing.beans.LogicalPartitionIndexingState pIndexingState)
    throws EJBException;

  //-------------------------------------
  public atg.repository.search.routing.beans.LogicalPartition getLastPartition()
    throws EJBException;

  /**
   * The argument is itself a LogicalPartition, so partitions can refer to one another through this
   * property.
   */
  public void setLastPartition(atg.repository.search.routing.beans.LogicalPartition pLastPartition)
    throws EJBException;

  //-------------------------------------
  public String getName()
    throws EJBException;

  /**
   * The original number of physical partitions of this logical partition.
   **/
  public int getOriginalPhysicalPartitionCount()
    throws EJBException;
  public boolean getHasOriginalPhysicalPartitionCount()
    throws EJBException;

  public void setOriginalPhysicalPartitionCount( int pOriginalPhysicalPartitionCount )
    throws EJBException;
  public void setHasOriginalPhysicalPartitionCount( boolean pHasOriginalPhysicalPartitionCount )
    throws EJBException;

  public void setName(String pName)
    throws EJBException;

  //-------------------------------------
  public atg.repository.search.routing.beans.SearchIndex getParentIndex()
    throws EJBException;

  public void setParentIndex(atg.repository.search.routing.beans.SearchIndex pParentIndex)
    throws EJBException;

  //-------------------------------------
  public atg.repository.search.routing.beans.LogicalPartitionPartitionMode getPartitionMode()
    throws EJBException;

  public void setPartitionMode(atg.repository.search.routing.beans.LogicalPartitionPartitionMode pPartitionMode)
    throws EJBException;

  //-------------------------------------
  public List getPhysicalPartitions()
    throws EJBException;

  /**
   * Takes a raw List, so nothing checks at compile time what the elements are.
   */
  public void setPhysicalPartitions(List pPhysicalPartitions)
    throws EJBException;

  //-------------------------------------
  public String getSharedId()
    throws EJBException;

  public void setSharedId( String pSharedId )
    throws EJBException;



  //-------------------------------------
  public boolean isThisIndexFullIndex()
    throws EJBException;
  public boolean getHasThisIndexFullIndex()
    throws EJBException;

  public void setThisIndexFullIndex( boolean pThisIndexFullIndex )
    throws EJBException;
  public void setHasThisIndexFullIndex( boolean pHasThisIndexFullIndex )
    throws EJBException;


  //---------------------------------------------------------------------
  public boolean isRemoved()
    throws EJBException;

  public void copyTo( LogicalPartition pTarget )
    throws EJBException;
  public void writeInstance()
    throws EJBException;
  public void prepareInstanceForWrite()
    throws EJBException;
  public boolean _isMutable();

  //---------------------------------------------------------------------
  public int getPhysicalPartitionCount()
    throws EJBException;

  /**
   * This method, getPhysicalPartitionCount, isNextIndexFullIndex, getItemsIndexed, getSizeMB and
   * isModified have no setters in this interface, so callers can only read them.
   */
  public boolean hasSizeChanged()
    throws EJBException;

  /**
   * Distinct from isThisIndexFullIndex, which has both a setter and a has flag; this method has
   * neither.
   */
  public boolean isNextIndexFullIndex()
    throws EJBException;

  /**
   * Returns a long, unlike the int-valued count and size getters.
   */
  public long getItemsIndexed()
    throws EJBException;

  public int getSizeMB()
    throws EJBException;

  public atg.search.routing.LogicalPartitionSummary getIndexingSummary() throws EJBException;

  /**
   * Takes the IndexingActivitySummary bean made by IndexingActivitySummaryHome; there is no
   * matching getter, only getIndexingSummary, which returns a different type from
   * atg.search.routing.
   */
  public void setActivitySummary(atg.repository.search.routing.beans.IndexingActivitySummary pSummary) throws EJBException;

  public boolean isModified()
    throws EJBException;

  /**
   * Takes the SearchEnvironment as an argument rather than reading a stored property, and returns
   * a raw Set whose element type is not checked.
   */
  public java.util.Set getHostsForLogicalPartition(atg.repository.search.routing.beans.SearchEnvironment searchEnv) throws EJBException;
}

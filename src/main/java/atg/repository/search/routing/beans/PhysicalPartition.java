package atg.repository.search.routing.beans;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

//-------------------------------------------------------------------------
// interface PhysicalPartition
//-------------------------------------------------------------------------
/** Local bean interface for PhysicalPartition. */
public interface PhysicalPartition
  extends EJBLocalObject   
{

  //---------------------------------------
  // method getBackupEndTime()
  //---------------------------------------

  /** Retrieve backupEndTime for this PhysicalPartition. */
  Timestamp getBackupEndTime ()
    throws EJBException;

  //---------------------------------------
  // method setBackupEndTime(Timestamp)
  //---------------------------------------

  /** Set backupEndTime for this PhysicalPartition. */
  void setBackupEndTime
    (Timestamp pBackupEndTime)
    throws EJBException;

  //---------------------------------------
  // method getBackupIdeamap()
  //---------------------------------------

  /** Retrieve backupIdeamap for this PhysicalPartition. */
  String getBackupIdeamap ()
    throws EJBException;

  //---------------------------------------
  // method setBackupIdeamap(String)
  //---------------------------------------

  /** Set backupIdeamap for this PhysicalPartition. */
  void setBackupIdeamap
    (String pBackupIdeamap)
    throws EJBException;

  //---------------------------------------
  // method getBackupIdeamapOld()
  //---------------------------------------

  /** Retrieve backupIdeamapOld for this PhysicalPartition. */
  String getBackupIdeamapOld ()
    throws EJBException;

  //---------------------------------------
  // method setBackupIdeamapOld(String)
  //---------------------------------------

  /** Set backupIdeamapOld for this PhysicalPartition. */
  void setBackupIdeamapOld
    (String pBackupIdeamapOld)
    throws EJBException;

  //---------------------------------------
  // method getBackupStartTime()
  //---------------------------------------

  /** Retrieve backupStartTime for this PhysicalPartition. */
  Timestamp getBackupStartTime ()
    throws EJBException;

  //---------------------------------------
  // method setBackupStartTime(Timestamp)
  //---------------------------------------

  /** Set backupStartTime for this PhysicalPartition. */
  void setBackupStartTime
    (Timestamp pBackupStartTime)
    throws EJBException;

  //---------------------------------------
  // method getBackupStorage()
  //---------------------------------------

  /** Retrieve backupStorage for this PhysicalPartition. */
  String getBackupStorage ()
    throws EJBException;

  //---------------------------------------
  // method setBackupStorage(String)
  //---------------------------------------

  /** Set backupStorage for this PhysicalPartition. */
  void setBackupStorage
    (String pBackupStorage)
    throws EJBException;

  //---------------------------------------
  // method getBackupStorageOld()
  //---------------------------------------

  /** Retrieve backupStorageOld for this PhysicalPartition. */
  String getBackupStorageOld ()
    throws EJBException;

  //---------------------------------------
  // method setBackupStorageOld(String)
  //---------------------------------------

  /** Set backupStorageOld for this PhysicalPartition. */
  void setBackupStorageOld
    (String pBackupStorageOld)
    throws EJBException;

  //---------------------------------------
  // method getBackupTime()
  //---------------------------------------

  /** Retrieve backupTime for this PhysicalPartition. */
  Timestamp getBackupTime ()
    throws EJBException;

  //---------------------------------------
  // method setBackupTime(Timestamp)
  //---------------------------------------

  /** Set backupTime for this PhysicalPartition. */
  void setBackupTime
    (Timestamp pBackupTime)
    throws EJBException;

  //---------------------------------------
  // method getBackupTimeOld()
  //---------------------------------------

  /** Retrieve backupTimeOld for this PhysicalPartition. */
  Timestamp getBackupTimeOld ()
    throws EJBException;

  //---------------------------------------
  // method setBackupTimeOld(Timestamp)
  //---------------------------------------

  /** Set backupTimeOld for this PhysicalPartition. */
  void setBackupTimeOld
    (Timestamp pBackupTimeOld)
    throws EJBException;

  //---------------------------------------
  // method getContentBytes()
  //---------------------------------------

  /** Retrieve contentBytes for this PhysicalPartition. */
  long getContentBytes ()
    throws EJBException;

  //---------------------------------------
  // method getHasContentBytes()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for contentBytes. */
  boolean getHasContentBytes ()
    throws EJBException;

  //---------------------------------------
  // method setContentBytes(long)
  //---------------------------------------

  /** Set contentBytes for this PhysicalPartition. */
  void setContentBytes
    (long pContentBytes)
    throws EJBException;

  //---------------------------------------
  // method setHasContentBytes(boolean)
  //---------------------------------------

  /** Set hasContentBytes for this PhysicalPartition. */
  void setHasContentBytes
    (boolean pHasContentBytes)
    throws EJBException;

  //---------------------------------------
  // method getContentGuid()
  //---------------------------------------

  /** Retrieve contentGuid for this PhysicalPartition. */
  String getContentGuid ()
    throws EJBException;

  //---------------------------------------
  // method setContentGuid(String)
  //---------------------------------------

  /** Set contentGuid for this PhysicalPartition. */
  void setContentGuid
    (String pContentGuid)
    throws EJBException;

  //---------------------------------------
  // method getDateCreated()
  //---------------------------------------

  /** Retrieve dateCreated for this PhysicalPartition. */
  Timestamp getDateCreated ()
    throws EJBException;

  //---------------------------------------
  // method setDateCreated(Timestamp)
  //---------------------------------------

  /** Set dateCreated for this PhysicalPartition. */
  void setDateCreated
    (Timestamp pDateCreated)
    throws EJBException;

  //---------------------------------------
  // method getDeferredWorkPath()
  //---------------------------------------

  /** Retrieve deferredWorkPath for this PhysicalPartition. */
  String getDeferredWorkPath ()
    throws EJBException;

  //---------------------------------------
  // method setDeferredWorkPath(String)
  //---------------------------------------

  /** Set deferredWorkPath for this PhysicalPartition. */
  void setDeferredWorkPath
    (String pDeferredWorkPath)
    throws EJBException;

  //---------------------------------------
  // method isFilesExist()
  //---------------------------------------

  /** Retrieve filesExist for this PhysicalPartition. */
  boolean isFilesExist ()
    throws EJBException;

  //---------------------------------------
  // method getHasFilesExist()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for filesExist. */
  boolean getHasFilesExist ()
    throws EJBException;

  //---------------------------------------
  // method setFilesExist(boolean)
  //---------------------------------------

  /** Set filesExist for this PhysicalPartition. */
  void setFilesExist
    (boolean pFilesExist)
    throws EJBException;

  //---------------------------------------
  // method setHasFilesExist(boolean)
  //---------------------------------------

  /** Set hasFilesExist for this PhysicalPartition. */
  void setHasFilesExist
    (boolean pHasFilesExist)
    throws EJBException;

  //---------------------------------------
  // method isFull()
  //---------------------------------------

  /** Retrieve full for this PhysicalPartition. */
  boolean isFull ()
    throws EJBException;

  //---------------------------------------
  // method getHasFull()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for full. */
  boolean getHasFull ()
    throws EJBException;

  //---------------------------------------
  // method setFull(boolean)
  //---------------------------------------

  /** Set full for this PhysicalPartition. */
  void setFull
    (boolean pFull)
    throws EJBException;

  //---------------------------------------
  // method setHasFull(boolean)
  //---------------------------------------

  /** Set hasFull for this PhysicalPartition. */
  void setHasFull
    (boolean pHasFull)
    throws EJBException;

  //---------------------------------------
  // method getHdocmap()
  //---------------------------------------

  /** Retrieve hdocmap for this PhysicalPartition. */
  String getHdocmap ()
    throws EJBException;

  //---------------------------------------
  // method setHdocmap(String)
  //---------------------------------------

  /** Set hdocmap for this PhysicalPartition. */
  void setHdocmap
    (String pHdocmap)
    throws EJBException;

  //---------------------------------------
  // method getId()
  //---------------------------------------

  /** Retrieve id for this PhysicalPartition. */
  String getId ()
    throws EJBException;

  //---------------------------------------
  // method setId(String)
  //---------------------------------------

  /** Set id for this PhysicalPartition. */
  void setId
    (String pId)
    throws EJBException;

  //---------------------------------------
  // method getIdeamap()
  //---------------------------------------

  /** Retrieve ideamap for this PhysicalPartition. */
  String getIdeamap ()
    throws EJBException;

  //---------------------------------------
  // method setIdeamap(String)
  //---------------------------------------

  /** Set ideamap for this PhysicalPartition. */
  void setIdeamap
    (String pIdeamap)
    throws EJBException;

  //---------------------------------------
  // method getIndexEndTime()
  //---------------------------------------

  /** Retrieve indexEndTime for this PhysicalPartition. */
  Timestamp getIndexEndTime ()
    throws EJBException;

  //---------------------------------------
  // method setIndexEndTime(Timestamp)
  //---------------------------------------

  /** Set indexEndTime for this PhysicalPartition. */
  void setIndexEndTime
    (Timestamp pIndexEndTime)
    throws EJBException;

  //---------------------------------------
  // method getIndexStartTime()
  //---------------------------------------

  /** Retrieve indexStartTime for this PhysicalPartition. */
  Timestamp getIndexStartTime ()
    throws EJBException;

  //---------------------------------------
  // method setIndexStartTime(Timestamp)
  //---------------------------------------

  /** Set indexStartTime for this PhysicalPartition. */
  void setIndexStartTime
    (Timestamp pIndexStartTime)
    throws EJBException;

  //---------------------------------------
  // method getIndexingMode()
  //---------------------------------------

  /** Retrieve indexingMode for this PhysicalPartition. */
  PhysicalPartitionIndexingMode getIndexingMode ()
    throws EJBException;

  //---------------------------------------
  // method setIndexingMode(PhysicalPartitionIndexingMode)
  //---------------------------------------

  /** Set indexingMode for this PhysicalPartition. */
  void setIndexingMode
    (PhysicalPartitionIndexingMode pIndexingMode)
    throws EJBException;

  //---------------------------------------
  // method getItemsIndexed()
  //---------------------------------------

  /** Retrieve itemsIndexed for this PhysicalPartition. */
  long getItemsIndexed ()
    throws EJBException;

  //---------------------------------------
  // method getHasItemsIndexed()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for itemsIndexed. */
  boolean getHasItemsIndexed ()
    throws EJBException;

  //---------------------------------------
  // method setItemsIndexed(long)
  //---------------------------------------

  /** Set itemsIndexed for this PhysicalPartition. */
  void setItemsIndexed
    (long pItemsIndexed)
    throws EJBException;

  //---------------------------------------
  // method setHasItemsIndexed(boolean)
  //---------------------------------------

  /** Set hasItemsIndexed for this PhysicalPartition. */
  void setHasItemsIndexed
    (boolean pHasItemsIndexed)
    throws EJBException;

  //---------------------------------------
  // method getLastPartition()
  //---------------------------------------

  /** Retrieve lastPartition for this PhysicalPartition. */
  PhysicalPartition getLastPartition ()
    throws EJBException;

  //---------------------------------------
  // method setLastPartition(PhysicalPartition)
  //---------------------------------------

  /** Set lastPartition for this PhysicalPartition. */
  void setLastPartition
    (PhysicalPartition pLastPartition)
    throws EJBException;

  //---------------------------------------
  // method getMaxBytes()
  //---------------------------------------

  /** Retrieve maxBytes for this PhysicalPartition. */
  long getMaxBytes ()
    throws EJBException;

  //---------------------------------------
  // method getHasMaxBytes()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for maxBytes. */
  boolean getHasMaxBytes ()
    throws EJBException;

  //---------------------------------------
  // method setMaxBytes(long)
  //---------------------------------------

  /** Set maxBytes for this PhysicalPartition. */
  void setMaxBytes
    (long pMaxBytes)
    throws EJBException;

  //---------------------------------------
  // method setHasMaxBytes(boolean)
  //---------------------------------------

  /** Set hasMaxBytes for this PhysicalPartition. */
  void setHasMaxBytes
    (boolean pHasMaxBytes)
    throws EJBException;

  //---------------------------------------
  // method isNeedsContentGuid()
  //---------------------------------------

  /** Retrieve needsContentGuid for this PhysicalPartition. */
  boolean isNeedsContentGuid ()
    throws EJBException;

  //---------------------------------------
  // method getHasNeedsContentGuid()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for needsContentGuid. */
  boolean getHasNeedsContentGuid ()
    throws EJBException;

  //---------------------------------------
  // method setNeedsContentGuid(boolean)
  //---------------------------------------

  /** Set needsContentGuid for this PhysicalPartition. */
  void setNeedsContentGuid
    (boolean pNeedsContentGuid)
    throws EJBException;

  //---------------------------------------
  // method setHasNeedsContentGuid(boolean)
  //---------------------------------------

  /** Set hasNeedsContentGuid for this PhysicalPartition. */
  void setHasNeedsContentGuid
    (boolean pHasNeedsContentGuid)
    throws EJBException;

  //---------------------------------------
  // method getParentIndex()
  //---------------------------------------

  /** Retrieve parentIndex for this PhysicalPartition. */
  SearchIndex getParentIndex ()
    throws EJBException;

  //---------------------------------------
  // method setParentIndex(SearchIndex)
  //---------------------------------------

  /** Set parentIndex for this PhysicalPartition. */
  void setParentIndex
    (SearchIndex pParentIndex)
    throws EJBException;

  //---------------------------------------
  // method getParentLogicalPartition()
  //---------------------------------------

  /** Retrieve parentLogicalPartition for this PhysicalPartition. */
  LogicalPartition getParentLogicalPartition ()
    throws EJBException;

  //---------------------------------------
  // method setParentLogicalPartition(LogicalPartition)
  //---------------------------------------

  /** Set parentLogicalPartition for this PhysicalPartition. */
  void setParentLogicalPartition
    (LogicalPartition pParentLogicalPartition)
    throws EJBException;

  //---------------------------------------
  // method getSentBytes()
  //---------------------------------------

  /** Retrieve sentBytes for this PhysicalPartition. */
  long getSentBytes ()
    throws EJBException;

  //---------------------------------------
  // method getHasSentBytes()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for sentBytes. */
  boolean getHasSentBytes ()
    throws EJBException;

  //---------------------------------------
  // method setSentBytes(long)
  //---------------------------------------

  /** Set sentBytes for this PhysicalPartition. */
  void setSentBytes
    (long pSentBytes)
    throws EJBException;

  //---------------------------------------
  // method setHasSentBytes(boolean)
  //---------------------------------------

  /** Set hasSentBytes for this PhysicalPartition. */
  void setHasSentBytes
    (boolean pHasSentBytes)
    throws EJBException;

  //---------------------------------------
  // method getSharedId()
  //---------------------------------------

  /** Retrieve sharedId for this PhysicalPartition. */
  String getSharedId ()
    throws EJBException;

  //---------------------------------------
  // method setSharedId(String)
  //---------------------------------------

  /** Set sharedId for this PhysicalPartition. */
  void setSharedId
    (String pSharedId)
    throws EJBException;

  //---------------------------------------
  // method getSpaceFreeKB()
  //---------------------------------------

  /** Retrieve spaceFreeKB for this PhysicalPartition. */
  long getSpaceFreeKB ()
    throws EJBException;

  //---------------------------------------
  // method getHasSpaceFreeKB()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for spaceFreeKB. */
  boolean getHasSpaceFreeKB ()
    throws EJBException;

  //---------------------------------------
  // method setSpaceFreeKB(long)
  //---------------------------------------

  /** Set spaceFreeKB for this PhysicalPartition. */
  void setSpaceFreeKB
    (long pSpaceFreeKB)
    throws EJBException;

  //---------------------------------------
  // method setHasSpaceFreeKB(boolean)
  //---------------------------------------

  /** Set hasSpaceFreeKB for this PhysicalPartition. */
  void setHasSpaceFreeKB
    (boolean pHasSpaceFreeKB)
    throws EJBException;

  //---------------------------------------
  // method getSpaceUsedKB()
  //---------------------------------------

  /** Retrieve spaceUsedKB for this PhysicalPartition. */
  long getSpaceUsedKB ()
    throws EJBException;

  //---------------------------------------
  // method getHasSpaceUsedKB()
  //---------------------------------------

  /** Return true if this PhysicalPartition has a value for spaceUsedKB. */
  boolean getHasSpaceUsedKB ()
    throws EJBException;

  //---------------------------------------
  // method setSpaceUsedKB(long)
  //---------------------------------------

  /** Set spaceUsedKB for this PhysicalPartition. */
  void setSpaceUsedKB
    (long pSpaceUsedKB)
    throws EJBException;

  //---------------------------------------
  // method setHasSpaceUsedKB(boolean)
  //---------------------------------------

  /** Set hasSpaceUsedKB for this PhysicalPartition. */
  void setHasSpaceUsedKB
    (boolean pHasSpaceUsedKB)
    throws EJBException;

  //---------------------------------------
  // method getStorage()
  //---------------------------------------

  /** Retrieve storage for this PhysicalPartition. */
  String getStorage ()
    throws EJBException;

  //---------------------------------------
  // method setStorage(String)
  //---------------------------------------

  /** Set storage for this PhysicalPartition. */
  void setStorage
    (String pStorage)
    throws EJBException;

  //---------------------------------------
  // method isRemoved()
  //---------------------------------------

  /** Return true if this PhysicalPartition is removed. */
  boolean isRemoved ()
    throws EJBException;

  //---------------------------------------
  // method copyTo(PhysicalPartition)
  //---------------------------------------

  /** Copy this PhysicalPartition into the target. */
  void copyTo
    (PhysicalPartition pTarget)
    throws EJBException;

  //---------------------------------------
  // method writeInstance()
  //---------------------------------------

  /** Write this bean instance to persistent store. */
  void writeInstance ()
    throws EJBException;

  //---------------------------------------
  // method prepareInstanceForWrite()
  //---------------------------------------

  /** Prepare this bean instance for writing to persistent store. */
  void prepareInstanceForWrite ()
    throws EJBException;

  //---------------------------------------
  // method _isMutable()
  //---------------------------------------

  /** Return true if this PhysicalPartition is mutable. */
  boolean _isMutable ();

  //---------------------------------------
  // method isModified()
  //---------------------------------------

  /** Return true if this bean instance has been modified. */
  boolean isModified ()
    throws EJBException;

  //---------------------------------------
  // method isDeferred()
  //---------------------------------------

  /** Return true if this bean is deferred. */
  boolean isDeferred ()
    throws EJBException;
}

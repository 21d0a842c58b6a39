/*
 * Restates, under @Override, the PhysicalPartition bean contract. It holds backup times, ideamap
 * and storage alongside their Old variants, content size and guid, creation and index timestamps,
 * file and fullness flags, and an indexing mode. It also holds item and byte counters, free and
 * used space figures, and links to the parent SearchIndex, parent LogicalPartition and another
 * PhysicalPartition. Each primitive property has getHas/setHas boolean accessors, and the
 * interface ends with removal, copy, write and two read-only status queries.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchIndex;

import java.sql.Timestamp;

import javax.ejb.EJBException;

public interface PhysicalPartition_PV extends PhysicalPartition {

  @Override
  Timestamp getBackupEndTime() throws EJBException;

  @Override
  void setBackupEndTime(Timestamp value) throws EJBException;

  @Override
  String getBackupIdeamap() throws EJBException;

  @Override
  void setBackupIdeamap(String value) throws EJBException;

  /**
   * Each backup value has a separate Old accessor pair, and the signatures do not tie the two
   * together; setting one does not set the other.
   */
  @Override
  String getBackupIdeamapOld() throws EJBException;

  @Override
  void setBackupIdeamapOld(String value) throws EJBException;

  @Override
  Timestamp getBackupStartTime() throws EJBException;

  @Override
  void setBackupStartTime(Timestamp value) throws EJBException;

  @Override
  String getBackupStorage() throws EJBException;

  @Override
  void setBackupStorage(String value) throws EJBException;

  @Override
  String getBackupStorageOld() throws EJBException;

  @Override
  void setBackupStorageOld(String value) throws EJBException;

  @Override
  Timestamp getBackupTime() throws EJBException;

  @Override
  void setBackupTime(Timestamp value) throws EJBException;

  @Override
  Timestamp getBackupTimeOld() throws EJBException;

  @Override
  void setBackupTimeOld(Timestamp value) throws EJBException;

  /**
   * Counts bytes in a long, so sizes beyond 2147483647 bytes (about 2 GB) fit.
   */
  @Override
  long getContentBytes() throws EJBException;

  @Override
  boolean getHasContentBytes() throws EJBException;

  @Override
  void setContentBytes(long value) throws EJBException;

  @Override
  void setHasContentBytes(boolean value) throws EJBException;

  @Override
  String getContentGuid() throws EJBException;

  @Override
  void setContentGuid(String value) throws EJBException;

  @Override
  Timestamp getDateCreated() throws EJBException;

  @Override
  void setDateCreated(Timestamp value) throws EJBException;

  @Override
  String getDeferredWorkPath() throws EJBException;

  @Override
  void setDeferredWorkPath(String value) throws EJBException;

  /**
   * Flag accessors use is for the value and getHas for the accompanying bit, each with its own
   * setter.
   */
  @Override
  boolean isFilesExist() throws EJBException;

  @Override
  boolean getHasFilesExist() throws EJBException;

  @Override
  void setFilesExist(boolean value) throws EJBException;

  @Override
  void setHasFilesExist(boolean value) throws EJBException;

  @Override
  boolean isFull() throws EJBException;

  @Override
  boolean getHasFull() throws EJBException;

  @Override
  void setFull(boolean value) throws EJBException;

  @Override
  void setHasFull(boolean value) throws EJBException;

  @Override
  String getHdocmap() throws EJBException;

  @Override
  void setHdocmap(String value) throws EJBException;

  @Override
  String getId() throws EJBException;

  @Override
  void setId(String value) throws EJBException;

  @Override
  String getIdeamap() throws EJBException;

  @Override
  void setIdeamap(String value) throws EJBException;

  @Override
  Timestamp getIndexEndTime() throws EJBException;

  @Override
  void setIndexEndTime(Timestamp value) throws EJBException;

  @Override
  Timestamp getIndexStartTime() throws EJBException;

  @Override
  void setIndexStartTime(Timestamp value) throws EJBException;

  /**
   * PhysicalPartitionIndexingMode is a reference type, so this property has no has-flag pair and
   * can hold null.
   */
  @Override
  PhysicalPartitionIndexingMode getIndexingMode() throws EJBException;

  @Override
  void setIndexingMode(PhysicalPartitionIndexingMode value) throws EJBException;

  @Override
  long getItemsIndexed() throws EJBException;

  @Override
  boolean getHasItemsIndexed() throws EJBException;

  @Override
  void setItemsIndexed(long value) throws EJBException;

  @Override
  void setHasItemsIndexed(boolean value) throws EJBException;

  /**
   * Links to another PhysicalPartition of the same type, like getLastPartition on
   * LogicalPartition_PV.
   */
  @Override
  PhysicalPartition getLastPartition() throws EJBException;

  @Override
  void setLastPartition(PhysicalPartition value) throws EJBException;

  /**
   * One of four long byte counters here, each with its own has-flag pair.
   */
  @Override
  long getMaxBytes() throws EJBException;

  @Override
  boolean getHasMaxBytes() throws EJBException;

  @Override
  void setMaxBytes(long value) throws EJBException;

  @Override
  void setHasMaxBytes(boolean value) throws EJBException;

  @Override
  boolean isNeedsContentGuid() throws EJBException;

  @Override
  boolean getHasNeedsContentGuid() throws EJBException;

  @Override
  void setNeedsContentGuid(boolean value) throws EJBException;

  @Override
  void setHasNeedsContentGuid(boolean value) throws EJBException;

  @Override
  SearchIndex getParentIndex() throws EJBException;

  @Override
  void setParentIndex(SearchIndex value) throws EJBException;

  /**
   * Typed as LogicalPartition, not LogicalPartition_PV, so any implementation of the parent
   * interface can be assigned.
   */
  @Override
  LogicalPartition getParentLogicalPartition() throws EJBException;

  @Override
  void setParentLogicalPartition(LogicalPartition value) throws EJBException;

  @Override
  long getSentBytes() throws EJBException;

  @Override
  boolean getHasSentBytes() throws EJBException;

  @Override
  void setSentBytes(long value) throws EJBException;

  @Override
  void setHasSentBytes(boolean value) throws EJBException;

  @Override
  String getSharedId() throws EJBException;

  @Override
  void setSharedId(String value) throws EJBException;

  /**
   * Returned as long like the byte counters; the int limit of 2147483647 KB would be about 2 TB.
   */
  @Override
  long getSpaceFreeKB() throws EJBException;

  @Override
  boolean getHasSpaceFreeKB() throws EJBException;

  @Override
  void setSpaceFreeKB(long value) throws EJBException;

  @Override
  void setHasSpaceFreeKB(boolean value) throws EJBException;

  @Override
  long getSpaceUsedKB() throws EJBException;

  @Override
  boolean getHasSpaceUsedKB() throws EJBException;

  @Override
  void setSpaceUsedKB(long value) throws EJBException;

  @Override
  void setHasSpaceUsedKB(boolean value) throws EJBException;

  @Override
  String getStorage() throws EJBException;

  @Override
  void setStorage(String value) throws EJBException;

  @Override
  boolean isRemoved() throws EJBException;

  /**
   * Takes the parent PhysicalPartition type as target, so the target need not be a
   * PhysicalPartition_PV.
   */
  @Override
  void copyTo(PhysicalPartition pTarget) throws EJBException;

  @Override
  void writeInstance() throws EJBException;

  @Override
  void prepareInstanceForWrite() throws EJBException;

  @Override
  boolean _isMutable();

  /**
   * isModified and isDeferred have no setters in this interface, so callers can only read them
   * through this type.
   */
  @Override
  boolean isModified() throws EJBException;

  @Override
  boolean isDeferred() throws EJBException;

}

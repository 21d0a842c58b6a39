/*
 * Restates the LogicalPartition bean contract under @Override and adds two activity-summary
 * accessors without it. The bean holds a name, description, content label, estimation times,
 * delete and full-index flags, indexing state, partition mode, parent SearchIndex, a list of
 * physical partitions and a link to another LogicalPartition. It ends with read-only queries for
 * counts, size, an indexing summary and the hosts serving it.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.IndexingActivitySummary;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.LogicalPartitionSummary;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;

public interface LogicalPartition_PV extends LogicalPartition {

  @Override
  String getContentLabel() throws EJBException;

  @Override
  void setContentLabel(String value) throws EJBException;

  @Override
  String getDescription() throws EJBException;

  @Override
  void setDescription(String value) throws EJBException;

  @Override
  Timestamp getEstimationEndTime() throws EJBException;

  @Override
  void setEstimationEndTime(Timestamp value) throws EJBException;

  @Override
  Timestamp getEstimationStartTime() throws EJBException;

  @Override
  void setEstimationStartTime(Timestamp value) throws EJBException;

  /**
   * Boolean flags come in fours (is, getHas, set and setHas), so a flag and its accompanying
   * has-bit each have their own setter.
   */
  @Override
  boolean isFlaggedForDelete() throws EJBException;

  @Override
  boolean getHasFlaggedForDelete() throws EJBException;

  @Override
  void setFlaggedForDelete(boolean value) throws EJBException;

  @Override
  void setHasFlaggedForDelete(boolean pValue) throws EJBException;

  @Override
  boolean isFlaggedForFullIndex() throws EJBException;

  @Override
  boolean getHasFlaggedForFullIndex() throws EJBException;

  @Override
  void setFlaggedForFullIndex(boolean value) throws EJBException;

  @Override
  void setHasFlaggedForFullIndex(boolean pValue) throws EJBException;

  @Override
  String getId() throws EJBException;

  @Override
  void setId(String value) throws EJBException;

  IndexingActivitySummary getIndexingActivitySummary() throws EJBException;

  void setIndexingActivitySummary(IndexingActivitySummary value) throws EJBException;

  @Override
  LogicalPartitionIndexingState getIndexingState() throws EJBException;

  @Override
  void setIndexingState(LogicalPartitionIndexingState value) throws EJBException;

  /**
   * Returns another LogicalPartition of the same type, so partitions can be linked one to another.
   */
  @Override
  LogicalPartition getLastPartition() throws EJBException;

  @Override
  void setLastPartition(LogicalPartition value) throws EJBException;

  @Override
  String getName() throws EJBException;

  @Override
  void setName(String value) throws EJBException;

  /**
   * This int count has a has-flag pair, while getPhysicalPartitionCount below returns a count with
   * no such pair and no setter.
   */
  @Override
  int getOriginalPhysicalPartitionCount() throws EJBException;

  @Override
  boolean getHasOriginalPhysicalPartitionCount() throws EJBException;

  @Override
  void setOriginalPhysicalPartitionCount(int value) throws EJBException;

  @Override
  void setHasOriginalPhysicalPartitionCount(boolean value) throws EJBException;

  @Override
  SearchIndex getParentIndex() throws EJBException;

  @Override
  void setParentIndex(SearchIndex value) throws EJBException;

  @Override
  LogicalPartitionPartitionMode getPartitionMode() throws EJBException;

  @Override
  void setPartitionMode(LogicalPartitionPartitionMode value) throws EJBException;

  /**
   * Raw List with no declared element type; callers cast each entry.
   */
  @Override
  List getPhysicalPartitions() throws EJBException;

  @Override
  void setPhysicalPartitions(List value) throws EJBException;

  @Override
  String getSharedId() throws EJBException;

  @Override
  void setSharedId(String value) throws EJBException;

  @Override
  boolean isThisIndexFullIndex() throws EJBException;

  @Override
  boolean getHasThisIndexFullIndex() throws EJBException;

  @Override
  void setThisIndexFullIndex(boolean value) throws EJBException;

  @Override
  void setHasThisIndexFullIndex(boolean value) throws EJBException;

  @Override
  boolean isRemoved() throws EJBException;

  @Override
  void copyTo(LogicalPartition pTarget) throws EJBException;

  @Override
  void writeInstance() throws EJBException;

  @Override
  void prepareInstanceForWrite() throws EJBException;

  @Override
  boolean _isMutable();

  /**
   * This and the methods after it have no setter in this interface, so callers cannot assign them
   * through this type.
   */
  @Override
  int getPhysicalPartitionCount() throws EJBException;

  @Override
  boolean hasSizeChanged() throws EJBException;

  @Override
  boolean isNextIndexFullIndex() throws EJBException;

  @Override
  long getItemsIndexed() throws EJBException;

  /**
   * Returns an int of megabytes while getItemsIndexed uses long; the int limit of 2147483647 MB is
   * about 2 PB.
   */
  @Override
  int getSizeMB() throws EJBException;

  @Override
  LogicalPartitionSummary getIndexingSummary() throws EJBException;

  @Override
  void setActivitySummary(IndexingActivitySummary summary) throws EJBException;

  @Override
  boolean isModified() throws EJBException;

  /**
   * Takes the SearchEnvironment to resolve against and returns a raw Set, so the result holds no
   * two equal entries.
   */
  @Override
  Set getHostsForLogicalPartition(SearchEnvironment pSearchEnvironment) throws EJBException;

}

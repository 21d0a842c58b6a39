/*
 * Restates, under @Override, the IndexingActivitySummary bean contract. It holds byte, duration,
 * error, deferred-item and sent-item figures, a list of command counts, an id, and removal, copy
 * and write methods. Each primitive figure sits beside getHas and setHas boolean accessors, and
 * the primitive itself cannot be null.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.IndexingActivitySummary;

import java.util.List;

import javax.ejb.EJBException;

public interface IndexingActivitySummary_PV extends IndexingActivitySummary {

  /**
   * Returns a long, so byte totals past 2147483647 (about 2 GB) still fit; the int figures below
   * stop at that limit.
   */
  @Override
  long getActualBytes() throws EJBException;

  @Override
  boolean getHasActualBytes() throws EJBException;

  @Override
  void setActualBytes(long value) throws EJBException;

  @Override
  void setHasActualBytes(boolean value) throws EJBException;

  /**
   * Returns a raw List with no declared element type, so each entry needs a cast by the caller.
   */
  @Override
  List getCommandCounts() throws EJBException;

  @Override
  void setCommandCounts(List value) throws EJBException;

  /**
   * An int of seconds tops out at 2147483647, about 68 years (2147483647 / 31536000).
   */
  @Override
  int getDurationSeconds() throws EJBException;

  @Override
  boolean getHasDurationSeconds() throws EJBException;

  @Override
  void setDurationSeconds(int value) throws EJBException;

  @Override
  void setHasDurationSeconds(boolean value) throws EJBException;

  @Override
  int getErrorCount() throws EJBException;

  @Override
  boolean getHasErrorCount() throws EJBException;

  @Override
  void setErrorCount(int value) throws EJBException;

  @Override
  void setHasErrorCount(boolean value) throws EJBException;

  @Override
  long getEstimatedBytes() throws EJBException;

  @Override
  boolean getHasEstimatedBytes() throws EJBException;

  @Override
  void setEstimatedBytes(long value) throws EJBException;

  @Override
  void setHasEstimatedBytes(boolean value) throws EJBException;

  @Override
  String getId() throws EJBException;

  @Override
  void setId(String value) throws EJBException;

  @Override
  int getItemsDeferred() throws EJBException;

  @Override
  boolean getHasItemsDeferred() throws EJBException;

  @Override
  void setItemsDeferred(int value) throws EJBException;

  @Override
  void setHasItemsDeferred(boolean value) throws EJBException;

  @Override
  int getItemsSent() throws EJBException;

  @Override
  boolean getHasItemsSent() throws EJBException;

  @Override
  void setItemsSent(int value) throws EJBException;

  @Override
  void setHasItemsSent(boolean value) throws EJBException;

  @Override
  boolean isRemoved() throws EJBException;

  @Override
  void copyTo(IndexingActivitySummary pTarget) throws EJBException;

  @Override
  void writeInstance() throws EJBException;

  @Override
  void prepareInstanceForWrite() throws EJBException;

  @Override
  boolean _isMutable();

}

package atg.repository.search.routing.beans;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Local bean view of one indexing activity summary, keyed by the string id. actualBytes and
 * estimatedBytes are longs. durationSeconds, errorCount, itemsDeferred and itemsSent are ints, so
 * each of those holds at most Integer.MAX_VALUE. Because a primitive cannot be null, each numeric
 * property is paired with a Has flag. Check getHasX before trusting getX, so an unset value is not
 * read as zero. The flag has its own setter, separate from the value setter. commandCounts is a
 * List of objects that accumulate the counts of added, deleted and replaced instances. Every
 * accessor except _isMutable may throw EJBException.
 */
public interface IndexingActivitySummary extends EJBLocalObject {

  /**
    * Getter method for the actualBytes property. Bytes submitted for indexing
    * @return property value
    */
  public long getActualBytes() throws EJBException;
  
  /**
    * Flag if property has a value
    */
  public boolean getHasActualBytes() throws EJBException;

  /**
    * Setter method for the actualBytes property. Bytes submitted for indexing
    * @param pActualBytes The new value for the actualBytes property
    */
  public void setActualBytes(long pActualBytes) throws EJBException;
  
  /**
    * Setter for the hasProperty flag
    */
  public void setHasActualBytes(boolean pHasActualBytes) throws EJBException;

  /**
    * Getter method for the commandCounts property. Objects for accumulating number of added, deleted or replaced instances
    * @return property value
    */
  public List getCommandCounts() throws EJBException;
  
  /**
    * Setter method for the commandCounts property. Objects for accumulating number of added, deleted or replaced instances
    * @param pCommandCounts The new value for the commandCounts property
    */
  public void setCommandCounts(List pCommandCounts) throws EJBException;
  
  /**
    * Getter method for the durationSeconds property. Number of elapsed seconds for this Indexing Activity
    * @return property value
    */
  public int getDurationSeconds() throws EJBException;
  
  /**
    * Flag if property has a value
    */
  public boolean getHasDurationSeconds() throws EJBException;

  /**
    * Setter method for the durationSeconds property. Number of elapsed seconds for this Indexing Activity
    * @param pDurationSeconds The new value for the durationSeconds property
    */
  public void setDurationSeconds(int pDurationSeconds) throws EJBException;
  
  /**
    * Setter for the hasProperty flag
    */
  public void setHasDurationSeconds(boolean pHasDurationSeconds) throws EJBException;

  /**
    * Getter method for the errorCount property. Number of errors returned by crawl
    * @return property value
    */
  public int getErrorCount() throws EJBException;
  
  /**
    * Flag if property has a value
    */
  public boolean getHasErrorCount() throws EJBException;

  /**
    * Setter method for the errorCount property. Number of errors returned by crawl
    * @param pErrorCount The new value for the errorCount property
    */
  public void setErrorCount(int pErrorCount) throws EJBException;
  
  /**
    * Setter for the hasProperty flag
    */
  public void setHasErrorCount(boolean pHasErrorCount) throws EJBException;

  /**
    * Getter method for the estimatedBytes property. Raw estimate of bytes that will be submitted for indexing
    * @return property value
    */
  public long getEstimatedBytes() throws EJBException;
  
  /**
    * Flag if property has a value
    */
  public boolean getHasEstimatedBytes() throws EJBException;

  /**
    * Setter method for the estimatedBytes property. Raw estimate of bytes that will be submitted for indexing
    * @param pEstimatedBytes The new value for the estimatedBytes property
    */
  public void setEstimatedBytes(long pEstimatedBytes) throws EJBException;
  
  /**
    * Setter for the hasProperty flag
    */
  public void setHasEstimatedBytes(boolean pHasEstimatedBytes) throws EJBException;

  /**
    * Getter method for the id property. Primary key
    * @return property value
    */
  public String getId() throws EJBException;
  
  /**
    * Setter method for the id property. Primary key
    * @param pId The new value for the id property
    */
  public void setId(String pId) throws EJBException;
  
  /**
    * Getter method for the itemsDeferred property. Number of items that have been excluded from the last crawl due to filter configuration
    * @return property value
    */
  public int getItemsDeferred() throws EJBException;
  
  /**
    * Flag if property has a value
    */
  public boolean getHasItemsDeferred() throws EJBException;

  /**
    * Setter method for the itemsDeferred property. Number of items that have been excluded from the last crawl due to filter configuration
    * @param pItemsDeferred The new value for the itemsDeferred property
    */
  public void setItemsDeferred(int pItemsDeferred) throws EJBException;
  
  /**
    * Setter for the hasProperty flag
    */
  public void setHasItemsDeferred(boolean pHasItemsDeferred) throws EJBException;

  /**
    * Getter method for the itemsSent property. Number of items that have been scheduled for indexing by the last crawl
    * @return property value
    */
  public int getItemsSent() throws EJBException;
  
  /**
    * Flag if property has a value
    */
  public boolean getHasItemsSent() throws EJBException;

  /**
    * Setter method for the itemsSent property. Number of items that have been scheduled for indexing by the last crawl
    * @param pItemsSent The new value for the itemsSent property
    */
  public void setItemsSent(int pItemsSent) throws EJBException;
  
  /**
    * Setter for the hasProperty flag
    */
  public void setHasItemsSent(boolean pHasItemsSent) throws EJBException;

  /**
    * Returns true if the object has been removed
    * @return true if removed
    */
  public boolean isRemoved() throws EJBException;
  
  /**
    * Copies object's contents to another object
    * @param pTo object that will receive the contents.
    */
  public void copyTo(IndexingActivitySummary pTo) throws EJBException;
  
  /**
    * Writes instance out to the data store
    */
  public void writeInstance() throws EJBException;
  
  /**
    * Creates a mutable instance
    */
  public void prepareInstanceForWrite() throws EJBException;
  
  /**
    * Returns true if the instance is mutable
    */
  public boolean _isMutable();
}

package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean object for the physicalPartition item-descriptor.
 */
public class _PhysicalPartition_BeanImpl extends _PhysicalPartition_Impl    
  implements RJBeanObject {

  
  /**
   * The bean is serialized through _PhysicalPartition_Impl. This id is fixed at 1, so streams
   * written before a field was added or removed still read back. Fields a stream lacks come back
   * as Java defaults, which means 0, false or null, and a has flag read that way is false.
   */
  private static final long serialVersionUID = 1L;
  
  // ------------------------------------------------------------
  //   Public Methods 
  // ------------------------------------------------------------

  /**
   * <p>
   * The accessor method for the <code>backupEndTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.backupEndTime</code>
   * @beanfarm.description
    The time (to second precision) that backup ended (null if never
backed up, or backup in progress).
  ** 
   */
  public Timestamp getBackupEndTime(){
      // Returns the stored Timestamp instance itself. Timestamp is mutable, so a caller that
      // changes it also changes this bean's backupEndTime.
      return mBackupEndTime;
  }

  /**
   * The field is package-private and can be written without the setter. It is null until set, so a
   * fresh bean reports no backup end time.
   */
  Timestamp mBackupEndTime;
    
  /**
   * <p>
   * The modifier method for the <code>backupEndTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The time (to second precision) that backup ended (null if never
backed up, or backup in progress).
  ** 
   * @param value java.sql.Timestamp
   */
  public void setBackupEndTime(Timestamp value){
      // Keeps the caller's reference as given, and null is accepted. Later changes the caller
      // makes to the same Timestamp show through the getter.
      mBackupEndTime = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupIdeamap</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.backupIdeamap</code>
   * @beanfarm.description
    The string representation of the ideaMap path corresponding
to the time of the last back up of data (or null) copy
  ** 
   */
  public String getBackupIdeamap(){
      return mBackupIdeamap;
  }

  String mBackupIdeamap;
    
  /**
   * <p>
   * The modifier method for the <code>backupIdeamap</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The string representation of the ideaMap path corresponding
to the time of the last back up of data (or null) copy
  ** 
   * @param value java.lang.String
   */
  public void setBackupIdeamap(String value){
      mBackupIdeamap = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupIdeamapOld</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.backupIdeamapOld</code>
   * @beanfarm.description
    The string representation of the ideaMap path for the next most recent
back up of data (or null).
  ** 
   */
  public String getBackupIdeamapOld(){
      return mBackupIdeamapOld;
  }

  String mBackupIdeamapOld;
    
  /**
   * <p>
   * The modifier method for the <code>backupIdeamapOld</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The string representation of the ideaMap path for the next most recent
back up of data (or null).
  ** 
   * @param value java.lang.String
   */
  public void setBackupIdeamapOld(String value){
      mBackupIdeamapOld = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupStartTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.backupStartTime</code>
   * @beanfarm.description
    The time (to second precision) that backup started
  ** 
   */
  public Timestamp getBackupStartTime(){
      return mBackupStartTime;
  }

  /**
   * Nothing ties this to backupEndTime. The start and end times are set separately, and an end
   * earlier than the start is not rejected.
   */
  Timestamp mBackupStartTime;
    
  /**
   * <p>
   * The modifier method for the <code>backupStartTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The time (to second precision) that backup started
  ** 
   * @param value java.sql.Timestamp
   */
  public void setBackupStartTime(Timestamp value){
      mBackupStartTime = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupStorage</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.backupStorage</code>
   * @beanfarm.description
    The storage ID under which data is backed up (null if never backed up).
Copy assigned to this value.
  ** 
   */
  public String getBackupStorage(){
      return mBackupStorage;
  }

  String mBackupStorage;
    
  /**
   * <p>
   * The modifier method for the <code>backupStorage</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The storage ID under which data is backed up (null if never backed up).
Copy assigned to this value.
  ** 
   * @param value java.lang.String
   */
  public void setBackupStorage(String value){
      mBackupStorage = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupStorageOld</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.backupStorageOld</code>
   * @beanfarm.description
    The storage ID under which data is backed up (null if never backed up).
Copy assigned to this value (the next most recent backup).
  ** 
   */
  public String getBackupStorageOld(){
      return mBackupStorageOld;
  }

  String mBackupStorageOld;
    
  /**
   * <p>
   * The modifier method for the <code>backupStorageOld</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The storage ID under which data is backed up (null if never backed up).
Copy assigned to this value (the next most recent backup).
  ** 
   * @param value java.lang.String
   */
  public void setBackupStorageOld(String value){
      mBackupStorageOld = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.backupTime</code>
   * @beanfarm.description
    The time that data was last backed up.
  ** 
   */
  public Timestamp getBackupTime(){
      return mBackupTime;
  }

  /**
   * backupTime and backupTimeOld are independent fields. No code in this class moves one into the
   * other when a new backup is recorded.
   */
  Timestamp mBackupTime;
    
  /**
   * <p>
   * The modifier method for the <code>backupTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The time that data was last backed up.
  ** 
   * @param value java.sql.Timestamp
   */
  public void setBackupTime(Timestamp value){
      mBackupTime = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>backupTimeOld</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.backupTimeOld</code>
   * @beanfarm.description
    The time that data was last backed up, to be set to backupTime when
the next backup occurs.
  ** 
   */
  public Timestamp getBackupTimeOld(){
      return mBackupTimeOld;
  }

  Timestamp mBackupTimeOld;
    
  /**
   * <p>
   * The modifier method for the <code>backupTimeOld</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The time that data was last backed up, to be set to backupTime when
the next backup occurs.
  ** 
   * @param value java.sql.Timestamp
   */
  public void setBackupTimeOld(Timestamp value){
      mBackupTimeOld = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>contentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return long <code>this.contentBytes</code>
   * @beanfarm.description
    The approximate number of bytes of content in the partition.
  
   */
  public long getContentBytes(){
      return mContentBytes;
  }

  /**
   * Unlike the String and Timestamp properties, this primitive cannot hold null. mHasContentBytes
   * carries the unset state instead, and the field is package-private, so a direct write skips the
   * flag update the setter makes.
   */
  long mContentBytes;
  /**
   * Starts true, so a fresh bean reports contentBytes as set with value 0 before any setter runs.
   * Only setHasContentBytes(false) makes it read as unset.
   */
  boolean mHasContentBytes = true;
  
  /**
   * <p>
   * The getHasContentBytes method for the <code>contentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasContentBytes() throws EJBException {
    // getContentBytes returns 0 both when the value is unset and when 0 was set explicitly.
    // Callers that need the difference must check this flag first.
    return mHasContentBytes;
  }
    
  /**
   * <p>
   * The modifier method for the <code>contentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The approximate number of bytes of content in the partition.
  
   * @param value long
   */
  public void setContentBytes(long value){
      mContentBytes = value;
      // Every explicit assignment marks the property set, including 0 and negative values, because
      // the value itself is not checked.
      mHasContentBytes = true;
  }
  
  /**
   * <p>
   * The setHasContentBytes method for the <code>contentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to 0.
   *
   * @throws EJBException
   */
  public void setHasContentBytes(boolean value) throws EJBException {
    mHasContentBytes = value;
    // Clearing the flag also zeroes the value, so an unset property never carries a stale number.
    // Passing true keeps whatever value is already stored.
    if( ! mHasContentBytes )
      mContentBytes = 0;
  }
    
  /**
   * <p>
   * The accessor method for the <code>contentGuid</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.contentGuid</code>
   * @beanfarm.description
    The disk guid for the disk where new content should be written to when
creating a new partition.
  ** 
   */
  public String getContentGuid(){
      return mContentGuid;
  }

  String mContentGuid;
    
  /**
   * <p>
   * The modifier method for the <code>contentGuid</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The disk guid for the disk where new content should be written to when
creating a new partition.
  ** 
   * @param value java.lang.String
   */
  public void setContentGuid(String value){
      mContentGuid = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>dateCreated</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.dateCreated</code>
   * @beanfarm.description
    Time partition was created.
  ** 
   */
  public Timestamp getDateCreated(){
      return mDateCreated;
  }

  Timestamp mDateCreated;
    
  /**
   * <p>
   * The modifier method for the <code>dateCreated</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    Time partition was created.
  ** 
   * @param value java.sql.Timestamp
   */
  public void setDateCreated(Timestamp value){
      mDateCreated = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>deferredWorkPath</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.deferredWorkPath</code>
   * @beanfarm.description
   The path to where SearchProvider stores its deferred work.
  
   */
  public String getDeferredWorkPath(){
      return mDeferredWorkPath;
  }

  String mDeferredWorkPath;
    
  /**
   * <p>
   * The modifier method for the <code>deferredWorkPath</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
   The path to where SearchProvider stores its deferred work.
  
   * @param value java.lang.String
   */
  public void setDeferredWorkPath(String value){
      mDeferredWorkPath = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>filesExist</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean <code>this.filesExist</code>
   * @beanfarm.description
    True if the files for this partition exist on disk, False otherwise.
  
   */
  public boolean isFilesExist(){
      return mFilesExist;
  }

  boolean mFilesExist;
  /**
   * Starts true, so a fresh bean reads as filesExist explicitly false rather than unknown.
   */
  boolean mHasFilesExist = true;
  
  /**
   * <p>
   * The getHasFilesExist method for the <code>filesExist</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasFilesExist() throws EJBException {
    // isFilesExist returns false both when unset and when false was set. Use this flag to tell the
    // two apart.
    return mHasFilesExist;
  }
    
  /**
   * <p>
   * The modifier method for the <code>filesExist</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    True if the files for this partition exist on disk, False otherwise.
  
   * @param value boolean
   */
  public void setFilesExist(boolean value){
      mFilesExist = value;
      // Setting false this way still marks the property as set.
      mHasFilesExist = true;
  }
  
  /**
   * <p>
   * The setHasFilesExist method for the <code>filesExist</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to false.
   *
   * @throws EJBException
   */
  public void setHasFilesExist(boolean value) throws EJBException {
    mHasFilesExist = value;
    // An unset property always reads false, so a later setHasFilesExist(true) leaves it set to
    // false.
    if( ! mHasFilesExist )
      mFilesExist = false;
  }
    
  /**
   * <p>
   * The accessor method for the <code>full</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean <code>this.full</code>
   * @beanfarm.description
    True if partition was full at time of check.
  
   */
  public boolean isFull(){
      return mFull;
  }

  boolean mFull;
  /**
   * Starts true, so a fresh bean reports full as set to false.
   */
  boolean mHasFull = true;
  
  /**
   * <p>
   * The getHasFull method for the <code>full</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasFull() throws EJBException {
    return mHasFull;
  }
    
  /**
   * <p>
   * The modifier method for the <code>full</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    True if partition was full at time of check.
  
   * @param value boolean
   */
  public void setFull(boolean value){
      mFull = value;
      // Any explicit call to setFull marks the property set, whichever value is passed.
      mHasFull = true;
  }
  
  /**
   * <p>
   * The setHasFull method for the <code>full</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to false.
   *
   * @throws EJBException
   */
  public void setHasFull(boolean value) throws EJBException {
    mHasFull = value;
    // Clearing the flag forces full back to false, and restoring the flag alone does not bring
    // back an earlier true.
    if( ! mHasFull )
      mFull = false;
  }
    
  /**
   * <p>
   * The accessor method for the <code>hdocmap</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.hdocmap</code>
   * @beanfarm.description
    The string representation of the HdocMap ID for the index storage for
this partition.
  ** 
   */
  public String getHdocmap(){
      return mHdocmap;
  }

  String mHdocmap;
    
  /**
   * <p>
   * The modifier method for the <code>hdocmap</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The string representation of the HdocMap ID for the index storage for
this partition.
  ** 
   * @param value java.lang.String
   */
  public void setHdocmap(String value){
      mHdocmap = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>id</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.id</code>
   * @beanfarm.description
    The object id of the partition.
  
   */
  public String getId(){
      return mId;
  }

  String mId;
    
  /**
   * <p>
   * The modifier method for the <code>id</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The object id of the partition.
  
   * @param value java.lang.String
   */
  public void setId(String value){
      // Any string is accepted, including null and a value another partition already holds.
      // Nothing here checks for uniqueness.
      mId = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>ideamap</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.ideamap</code>
   * @beanfarm.description
    The string representation of the ideaMap path for this partition.
  ** 
   */
  public String getIdeamap(){
      return mIdeamap;
  }

  String mIdeamap;
    
  /**
   * <p>
   * The modifier method for the <code>ideamap</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The string representation of the ideaMap path for this partition.
  ** 
   * @param value java.lang.String
   */
  public void setIdeamap(String value){
      mIdeamap = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>indexEndTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.indexEndTime</code>
   * @beanfarm.description
    The time (to second precision) that data indexing ended (null
if never indexed, or indexing in progress).
  ** 
   */
  public Timestamp getIndexEndTime(){
      return mIndexEndTime;
  }

  Timestamp mIndexEndTime;
    
  /**
   * <p>
   * The modifier method for the <code>indexEndTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The time (to second precision) that data indexing ended (null
if never indexed, or indexing in progress).
  ** 
   * @param value java.sql.Timestamp
   */
  public void setIndexEndTime(Timestamp value){
      mIndexEndTime = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>indexStartTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.sql.Timestamp <code>this.indexStartTime</code>
   * @beanfarm.description
    The time (to second precision) that data indexing started
  ** 
   */
  public Timestamp getIndexStartTime(){
      return mIndexStartTime;
  }

  Timestamp mIndexStartTime;
    
  /**
   * <p>
   * The modifier method for the <code>indexStartTime</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The time (to second precision) that data indexing started
  ** 
   * @param value java.sql.Timestamp
   */
  public void setIndexStartTime(Timestamp value){
      mIndexStartTime = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>indexingMode</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return atg.repository.search.routing.beans.PhysicalPartitionIndexingMode <code>this.indexingMode</code>
   */
  public  PhysicalPartitionIndexingMode getIndexingMode(){
      return mIndexingMode;
  }

  /**
   * No default is assigned, so a fresh bean returns null for indexingMode.
   */
  PhysicalPartitionIndexingMode mIndexingMode;
    
  /**
   * <p>
   * The modifier method for the <code>indexingMode</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @param value atg.repository.search.routing.beans.PhysicalPartitionIndexingMode
   */
  public void setIndexingMode( PhysicalPartitionIndexingMode value){
      mIndexingMode = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>itemsIndexed</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return long <code>this.itemsIndexed</code>
   * @beanfarm.description
    The number of items indexed (current and deleted -
sum of future index and current index entries).
    
   */
  public long getItemsIndexed(){
      return mItemsIndexed;
  }

  long mItemsIndexed;
  /**
   * Starts true, so a fresh bean reports itemsIndexed as set to 0.
   */
  boolean mHasItemsIndexed = true;
  
  /**
   * <p>
   * The getHasItemsIndexed method for the <code>itemsIndexed</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasItemsIndexed() throws EJBException {
    return mHasItemsIndexed;
  }
    
  /**
   * <p>
   * The modifier method for the <code>itemsIndexed</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The number of items indexed (current and deleted -
sum of future index and current index entries).
    
   * @param value long
   */
  public void setItemsIndexed(long value){
      mItemsIndexed = value;
      // Marks the property set even for 0, which callers can then no longer tell from a count that
      // was never recorded.
      mHasItemsIndexed = true;
  }
  
  /**
   * <p>
   * The setHasItemsIndexed method for the <code>itemsIndexed</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to 0.
   *
   * @throws EJBException
   */
  public void setHasItemsIndexed(boolean value) throws EJBException {
    mHasItemsIndexed = value;
    // Clearing the flag resets the count to 0. Re-enabling the flag reports 0 as a real count.
    if( ! mHasItemsIndexed )
      mItemsIndexed = 0;
  }
    
  /**
   * <p>
   * The accessor method for the <code>lastPartition</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return atg.repository.search.routing.beans.PhysicalPartition <code>this.lastPartition</code>
   * @beanfarm.description
    Refers to the previous partition that this one was created from.
  
   */
  public  PhysicalPartition getLastPartition(){
      return mLastPartition;
  }

  PhysicalPartition mLastPartition;
    
  /**
   * <p>
   * The modifier method for the <code>lastPartition</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    Refers to the previous partition that this one was created from.
  
   * @param value atg.repository.search.routing.beans.PhysicalPartition
   */
  public void setLastPartition( PhysicalPartition value){
      // Stores a reference to the other partition, not a copy of its state. Changes made through
      // that object are seen through this one.
      mLastPartition = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>maxBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return long <code>this.maxBytes</code>
   * @beanfarm.description
    The maximum number of bytes to allocate for the partition.
  
   */
  public long getMaxBytes(){
      return mMaxBytes;
  }

  long mMaxBytes;
  /**
   * Starts true, so a fresh bean reports maxBytes as set to 0. Code that treats maxBytes as a
   * limit should check the flag before trusting that 0.
   */
  boolean mHasMaxBytes = true;
  
  /**
   * <p>
   * The getHasMaxBytes method for the <code>maxBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasMaxBytes() throws EJBException {
    return mHasMaxBytes;
  }
    
  /**
   * <p>
   * The modifier method for the <code>maxBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The maximum number of bytes to allocate for the partition.
  
   * @param value long
   */
  public void setMaxBytes(long value){
      mMaxBytes = value;
      // Any long is stored and marked set. Zero and negative limits are not rejected here.
      mHasMaxBytes = true;
  }
  
  /**
   * <p>
   * The setHasMaxBytes method for the <code>maxBytes</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to 0.
   *
   * @throws EJBException
   */
  public void setHasMaxBytes(boolean value) throws EJBException {
    mHasMaxBytes = value;
    // An unset limit always reads 0, so the flag is the only way to tell "no limit recorded" from
    // a limit of 0.
    if( ! mHasMaxBytes )
      mMaxBytes = 0;
  }
    
  /**
   * <p>
   * The accessor method for the <code>needsContentGuid</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean <code>this.needsContentGuid</code>
   * @beanfarm.description
    Track whether contentGuid needs to be assigned for this partition
  
   */
  public boolean isNeedsContentGuid(){
      return mNeedsContentGuid;
  }

  boolean mNeedsContentGuid;
  /**
   * Starts true, so a fresh bean reports needsContentGuid as set to false.
   */
  boolean mHasNeedsContentGuid = true;
  
  /**
   * <p>
   * The getHasNeedsContentGuid method for the <code>needsContentGuid</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasNeedsContentGuid() throws EJBException {
    return mHasNeedsContentGuid;
  }
    
  /**
   * <p>
   * The modifier method for the <code>needsContentGuid</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    Track whether contentGuid needs to be assigned for this partition
  
   * @param value boolean
   */
  public void setNeedsContentGuid(boolean value){
      mNeedsContentGuid = value;
      // Nothing here links this flag to contentGuid. Setting contentGuid does not clear
      // needsContentGuid, and setting this does not clear contentGuid.
      mHasNeedsContentGuid = true;
  }
  
  /**
   * <p>
   * The setHasNeedsContentGuid method for the <code>needsContentGuid</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to false.
   *
   * @throws EJBException
   */
  public void setHasNeedsContentGuid(boolean value) throws EJBException {
    mHasNeedsContentGuid = value;
    // Clearing the flag forces needsContentGuid to false.
    if( ! mHasNeedsContentGuid )
      mNeedsContentGuid = false;
  }
    
  /**
   * <p>
   * The accessor method for the <code>parentIndex</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return atg.repository.search.routing.beans.SearchIndex <code>this.parentIndex</code>
   * @beanfarm.description
    The index this partiton is related to.
  
   */
  public  SearchIndex getParentIndex(){
      return mParentIndex;
  }

  SearchIndex mParentIndex;
    
  /**
   * <p>
   * The modifier method for the <code>parentIndex</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The index this partiton is related to.
  
   * @param value atg.repository.search.routing.beans.SearchIndex
   */
  public void setParentIndex( SearchIndex value){
      // Stores the given SearchIndex by reference. Null is accepted.
      mParentIndex = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>parentLogicalPartition</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return atg.repository.search.routing.beans.LogicalPartition <code>this.parentLogicalPartition</code>
   * @beanfarm.description
    The logical partition this partition belongs to.
  
   */
  public  LogicalPartition getParentLogicalPartition(){
      return mParentLogicalPartition;
  }

  LogicalPartition mParentLogicalPartition;
    
  /**
   * <p>
   * The modifier method for the <code>parentLogicalPartition</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The logical partition this partition belongs to.
  
   * @param value atg.repository.search.routing.beans.LogicalPartition
   */
  public void setParentLogicalPartition( LogicalPartition value){
      // Stores the given LogicalPartition by reference. Nothing checks that it belongs to the same
      // parentIndex.
      mParentLogicalPartition = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>sentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return long <code>this.sentBytes</code>
   * @beanfarm.description
    The number of bytes sent to the partition.
  
   */
  public long getSentBytes(){
      return mSentBytes;
  }

  long mSentBytes;
  /**
   * Starts true, so a fresh bean reports sentBytes as set to 0.
   */
  boolean mHasSentBytes = true;
  
  /**
   * <p>
   * The getHasSentBytes method for the <code>sentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasSentBytes() throws EJBException {
    return mHasSentBytes;
  }
    
  /**
   * <p>
   * The modifier method for the <code>sentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The number of bytes sent to the partition.
  
   * @param value long
   */
  public void setSentBytes(long value){
      mSentBytes = value;
      // The count is replaced, not added to. Callers that accumulate bytes must read, add and set
      // again.
      mHasSentBytes = true;
  }
  
  /**
   * <p>
   * The setHasSentBytes method for the <code>sentBytes</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to 0.
   *
   * @throws EJBException
   */
  public void setHasSentBytes(boolean value) throws EJBException {
    mHasSentBytes = value;
    // Clearing the flag resets sentBytes to 0.
    if( ! mHasSentBytes )
      mSentBytes = 0;
  }
    
  /**
   * <p>
   * The accessor method for the <code>sharedId</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.sharedId</code>
   * @beanfarm.description
    The id used across ATG Search services to identify the partition.
  
   */
  public String getSharedId(){
      return mSharedId;
  }

  String mSharedId;
    
  /**
   * <p>
   * The modifier method for the <code>sharedId</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The id used across ATG Search services to identify the partition.
  
   * @param value java.lang.String
   */
  public void setSharedId(String value){
      mSharedId = value;
  }
    
  /**
   * <p>
   * The accessor method for the <code>spaceFreeKB</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return long <code>this.spaceFreeKB</code>
   * @beanfarm.description
    The amount of free space (not counting old data).
  
   */
  public long getSpaceFreeKB(){
      return mSpaceFreeKB;
  }

  long mSpaceFreeKB;
  /**
   * Starts true, so a fresh bean reports spaceFreeKB as set to 0 KB.
   */
  boolean mHasSpaceFreeKB = true;
  
  /**
   * <p>
   * The getHasSpaceFreeKB method for the <code>spaceFreeKB</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasSpaceFreeKB() throws EJBException {
    return mHasSpaceFreeKB;
  }
    
  /**
   * <p>
   * The modifier method for the <code>spaceFreeKB</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The amount of free space (not counting old data).
  
   * @param value long
   */
  public void setSpaceFreeKB(long value){
      mSpaceFreeKB = value;
      // The value is in kilobytes, unlike contentBytes, maxBytes and sentBytes, which are in
      // bytes. For example, 2048 here means 2048 KB, which is 2097152 bytes.
      mHasSpaceFreeKB = true;
  }
  
  /**
   * <p>
   * The setHasSpaceFreeKB method for the <code>spaceFreeKB</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to 0.
   *
   * @throws EJBException
   */
  public void setHasSpaceFreeKB(boolean value) throws EJBException {
    mHasSpaceFreeKB = value;
    // Clearing the flag resets spaceFreeKB to 0.
    if( ! mHasSpaceFreeKB )
      mSpaceFreeKB = 0;
  }
    
  /**
   * <p>
   * The accessor method for the <code>spaceUsedKB</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return long <code>this.spaceUsedKB</code>
   * @beanfarm.description
    The amount of used space (including old data).
  ** 
   */
  public long getSpaceUsedKB(){
      return mSpaceUsedKB;
  }

  long mSpaceUsedKB;
  /**
   * Starts true, so a fresh bean reports spaceUsedKB as set to 0 KB.
   */
  boolean mHasSpaceUsedKB = true;
  
  /**
   * <p>
   * The getHasSpaceUsedKB method for the <code>spaceUsedKB</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return boolean - true if it has been set.
   * @throws EJBException
   */
  public boolean getHasSpaceUsedKB() throws EJBException {
    return mHasSpaceUsedKB;
  }
    
  /**
   * <p>
   * The modifier method for the <code>spaceUsedKB</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The amount of used space (including old data).
  ** 
   * @param value long
   */
  public void setSpaceUsedKB(long value){
      mSpaceUsedKB = value;
      // The value is in kilobytes. Nothing checks it against spaceFreeKB or maxBytes.
      mHasSpaceUsedKB = true;
  }
  
  /**
   * <p>
   * The setHasSpaceUsedKB method for the <code>spaceUsedKB</code> property
   * of the <code>physicalPartition</code> item type.
   * <p>
   * If the given parameter is false, the property is reverted to 0.
   *
   * @throws EJBException
   */
  public void setHasSpaceUsedKB(boolean value) throws EJBException {
    mHasSpaceUsedKB = value;
    // Clearing the flag resets spaceUsedKB to 0.
    if( ! mHasSpaceUsedKB )
      mSpaceUsedKB = 0;
  }
    
  /**
   * <p>
   * The accessor method for the <code>storage</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @return java.lang.String <code>this.storage</code>
   * @beanfarm.description
    The string representation of the storage ID for the index storage for
this partition.
  
   */
  public String getStorage(){
      return mStorage;
  }

  String mStorage;
    
  /**
   * <p>
   * The modifier method for the <code>storage</code> property
   * of the <code>physicalPartition</code> item type.
   *
   * @beanfarm.description
    The string representation of the storage ID for the index storage for
this partition.
  
   * @param value java.lang.String
   */
  public void setStorage(String value){
      mStorage = value;
  }
    
  /**
   * <p>
   * Does nothing for a bean object.
   * @throws javax.ejb.EJBException
   */
  public void writeInstance() throws EJBException {

  }

  /**
   * <p>
   * Does nothing for a bean object.
   * @throws javax.ejb.EJBException
   */
  public void prepareInstanceForWrite() throws EJBException {

  }
  
  /**
   * Always true, and every setter in this class writes its field directly, with no other check.
   */
  public boolean _isMutable(){
      return true;
  }
  
    /**
     * Return the entity's EJB home.
     */
    public EJBLocalHome getEJBLocalHome(){
        // Returns the bean-object home, which is separate from the repository home returned by
        // _getRepositoryHome. Both are read from RoutingHomes on each call.
        return RoutingHomes.beanImpl.mPhysicalPartitionHome;
    }
    
    
    /**
     * Return the entity's ATG repository home.
     */
    public EJBLocalHome _getRepositoryHome(){
        // Returns the repository-side home, not the bean home that getEJBLocalHome returns.
        return RoutingHomes.reposImpl.mPhysicalPartitionHome;
    }
    
    /**
     * The id property is not used as a key here. The call goes to RJSupport, and its result is
     * returned unchanged.
     */
    public Object getPrimaryKey() throws EJBException {
        return RJSupport.cantCallGetPrimaryKeyOnBean();
    }
    /**
     * Compares by reference only. Two bean objects with the same id and properties are not
     * identical, and null gives false.
     */
    public boolean isIdentical( EJBLocalObject pObj ){
        return pObj == this;
    }
    
    /**
     * Does nothing: no state is cleared, and the bean stays usable after the call.
     */
    public void remove() throws RemoveException {

    }
    
    
  
}

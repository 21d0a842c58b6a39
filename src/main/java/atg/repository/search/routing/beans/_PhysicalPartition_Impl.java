/*
 * Serves as the shared base of the physicalPartition item: it names the item descriptor, reports
 * PhysicalPartition as its object interface, and copies every property onto another
 * PhysicalPartition. The property accessors that copyTo reads are supplied by a concrete subclass
 * such as _PhysicalPartition_BeanImpl, which holds the fields. Modified and deferred checks are
 * passed to one static PhysicalPartitionMethods helper that receives this object as its argument.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.PhysicalPartition_PV;
import atg.search.routing.PhysicalPartitionMethods;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * This class contains the implementation for the <code>physicalPartition</code>
 * item descriptor.
 */
public abstract class _PhysicalPartition_Impl implements PhysicalPartition_PV, Serializable {
  /**
   * <p>
   * The isRemoved method allows the ability to check if this has been persisted,
   * but internally logically removed. Always false here.
   *
   * @throws EJBException
   */
  public boolean isRemoved() throws EJBException {
    return false;
  }

  public String _getItemDescriptorName(){
      return "physicalPartition";
  }

  public Class _getObjectInterfaceClass(){
      return PhysicalPartition.class;
  }
    
  /**
   * <p>
   * This method copies all of the properties 
   * of the item type physicalPartition to the 
   * given <code>destination</code> object.
   */
  public void copyTo( PhysicalPartition destination ) throws EJBException {
    // String, Timestamp, enum and reference properties are passed straight through, nulls
    // included, because they have no separate set flag.
    destination.setBackupEndTime( getBackupEndTime() );
    destination.setBackupIdeamap( getBackupIdeamap() );
    destination.setBackupIdeamapOld( getBackupIdeamapOld() );
    destination.setBackupStartTime( getBackupStartTime() );
    destination.setBackupStorage( getBackupStorage() );
    destination.setBackupStorageOld( getBackupStorageOld() );
    destination.setBackupTime( getBackupTime() );
    destination.setBackupTimeOld( getBackupTimeOld() );
    // Each primitive property with a has-flag is copied in one of two ways so the destination's
    // flag matches the source. When the flag is false, setHasContentBytes(false) clears it, and in
    // the bean class this also resets the value to 0. For example, a source with the flag unset
    // yields a destination with the flag false and contentBytes 0. When the flag is true,
    // setContentBytes copies the value and sets the flag.
    if( ! getHasContentBytes() )
      destination.setHasContentBytes( false );
    else
      destination.setContentBytes( getContentBytes() );
    destination.setContentGuid( getContentGuid() );
    destination.setDateCreated( getDateCreated() );
    destination.setDeferredWorkPath( getDeferredWorkPath() );
    if( ! getHasFilesExist() )
      destination.setHasFilesExist( false );
    else
      destination.setFilesExist( isFilesExist() );
    if( ! getHasFull() )
      destination.setHasFull( false );
    else
      destination.setFull( isFull() );
    destination.setHdocmap( getHdocmap() );
    destination.setIdeamap( getIdeamap() );
    destination.setIndexEndTime( getIndexEndTime() );
    destination.setIndexStartTime( getIndexStartTime() );
    destination.setIndexingMode( getIndexingMode() );
    if( ! getHasItemsIndexed() )
      destination.setHasItemsIndexed( false );
    else
      destination.setItemsIndexed( getItemsIndexed() );
    destination.setLastPartition( getLastPartition() );
    if( ! getHasMaxBytes() )
      destination.setHasMaxBytes( false );
    else
      destination.setMaxBytes( getMaxBytes() );
    if( ! getHasNeedsContentGuid() )
      destination.setHasNeedsContentGuid( false );
    else
      destination.setNeedsContentGuid( isNeedsContentGuid() );
    destination.setParentIndex( getParentIndex() );
    destination.setParentLogicalPartition( getParentLogicalPartition() );
    if( ! getHasSentBytes() )
      destination.setHasSentBytes( false );
    else
      destination.setSentBytes( getSentBytes() );
    destination.setSharedId( getSharedId() );
    if( ! getHasSpaceFreeKB() )
      destination.setHasSpaceFreeKB( false );
    else
      destination.setSpaceFreeKB( getSpaceFreeKB() );
    if( ! getHasSpaceUsedKB() )
      destination.setHasSpaceUsedKB( false );
    else
      destination.setSpaceUsedKB( getSpaceUsedKB() );
    destination.setStorage( getStorage() );
  }

  /**
   * A single helper is shared by every instance of any subclass, so it must not keep per-partition
   * state.
   */
  static PhysicalPartitionMethods _sphysicalPartitionMethodImpls = new atg.search.routing.PhysicalPartitionMethods();
  
  /**
   * Modification state is not stored in this class; the helper works it out from the object passed
   * to it.
   */
  public boolean isModified() throws EJBException {
    return _sphysicalPartitionMethodImpls.isModified( this );
  }
  public boolean isDeferred() throws EJBException {
    return _sphysicalPartitionMethodImpls.isDeferred( this );
  }
  
}

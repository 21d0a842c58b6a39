package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

//-------------------------------------
// Class _PhysicalPartition_ReposImpl
//-------------------------------------

/**
 * A wrapper for repository items of type physicalPartition.
 */
public class _PhysicalPartition_ReposImpl extends _PhysicalPartition_Impl
                                         implements RepositoryItemWrapper, RJRepositoryObject
{
  //---------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------

  /** Indicates the serialization format. */
  private static final long serialVersionUID = 1L;

  //---------------------------------------------------------------------
  // Member variables
  //---------------------------------------------------------------------

  /**
   * The underlying repositry item.
   */
  RepositoryItem mItem;

  /**
   * The underlying repositry item cast to MutableRepositoryItem.
   * Unless the item was newly created, this variable is null until
   * <code>prepareInstanceForWrite()</code> has been invoked.
   */
  MutableRepositoryItem mMutableItem;

  /** Indicates if the instance was newly created. */
  boolean mNewlyCreated;

  /**
   * Indicates if the instance was newly created.*/
  public boolean isNewlyCreated()
  {
    // This is true from construction with pNewlyCreated until writeInstance completes. A write
    // that throws leaves it set.
    return mNewlyCreated;
  }

  //---------------------------------------------------------------------
  // Member methods
  //---------------------------------------------------------------------

  /**
   * Constructor.
   *
   * @param pItem the underlying repository item.
   * @param pNewlyCreated true if the underlying repository item
   * has not yet been written to storage.
   */
  _PhysicalPartition_ReposImpl( RepositoryItem pItem,
                               boolean pNewlyCreated )
  {
    // mItem is not checked for null. equals, hashCode and getPrimaryKey all dereference it, so
    // callers must pass a non-null item.
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;

    // A newly created item that is already a MutableRepositoryItem serves writes directly, so the
    // first setter finds mMutableItem set. An existing item leaves mMutableItem null until
    // prepareInstanceForWrite runs, even when it already implements MutableRepositoryItem.
    if (mNewlyCreated && (mItem instanceof MutableRepositoryItem))
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  /**
   * Constructor.
   *
   * @param pItem the underlying repository item.
   */
  _PhysicalPartition_ReposImpl( RepositoryItem pItem )
  {
    // This constructor leaves mNewlyCreated false and mMutableItem null. The item is treated as
    // already stored, and the first write goes through prepareInstanceForWrite.
    mItem = pItem;
  }

  //---------------------------------------------------------------------
  // Object methods

  /** Returns a String representation of this object. */
  public String toString()
  {
    // The wrapped item is appended, so wrappers around different items print differently.
    return super.toString() + "[item=" + mItem + "]";
  }

  //---------------------------------------------------------------------
  // Implementation of interface RJRepositoryObject

  /** Returns the underlying repository item. */
  public RepositoryItem _getRepositoryItem() { return mItem; }
  
  /** Gets the value of a property, given its name. */
  public Object getPropertyValue( String propertyName )
  {
    // This is a generic read by name. No type conversion is made and the name is not checked
    // against this bean's properties.
    return RJSupport.getPropertyValue( mItem, propertyName );
  }

  /** Sets the value of a property, given its name. */
  public void setPropertyValue( String propertyName, Object value )
    throws EJBException
  {
    // Like the typed setters, this calls prepareInstanceForWrite first; it passes null where they
    // pass the bean name.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem, value, propertyName, null );
  }

  //---------------------------------------------------------------------
  // Methods for property backupEndTime

  /**
   * Returns the value of property backupEndTime.
   *
   * @return Value of property backupEndTime.
   */
  public Timestamp getBackupEndTime() throws EJBException
  {
    // The cast throws ClassCastException if the stored value is not a Timestamp. An unset property
    // returns null.
    return (Timestamp) RJSupport.getPropertyValue( mItem, "backupEndTime" );
  }

  /**
   * Sets the value of property backupEndTime.
   *
   * @param value New value of property backupEndTime.
   */
  public void setBackupEndTime( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    // prepareInstanceForWrite must run first. For an item that was not newly created, mMutableItem
    // is otherwise still null here.
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupEndTime",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupIdeamap

  /**
   * Returns the value of property backupIdeamap.
   *
   * @return Value of property backupIdeamap.
   */
  public String getBackupIdeamap() throws EJBException
  {
    // This returns null when the property is unset. A stored value that is not a String fails the
    // cast.
    return (String) RJSupport.getPropertyValue( mItem, "backupIdeamap" );
  }

  /**
   * Sets the value of property backupIdeamap.
   *
   * @param value New value of property backupIdeamap.
   */
  public void setBackupIdeamap( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupIdeamap",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupIdeamapOld

  /**
   * Returns the value of property backupIdeamapOld.
   *
   * @return Value of property backupIdeamapOld.
   */
  public String getBackupIdeamapOld() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "backupIdeamapOld" );
  }

  /**
   * Sets the value of property backupIdeamapOld.
   *
   * @param value New value of property backupIdeamapOld.
   */
  public void setBackupIdeamapOld( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupIdeamapOld",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupStartTime

  /**
   * Returns the value of property backupStartTime.
   *
   * @return Value of property backupStartTime.
   */
  public Timestamp getBackupStartTime() throws EJBException
  {
    return (Timestamp) RJSupport.getPropertyValue( mItem, "backupStartTime" );
  }

  /**
   * Sets the value of property backupStartTime.
   *
   * @param value New value of property backupStartTime.
   */
  public void setBackupStartTime( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupStartTime",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupStorage

  /**
   * Returns the value of property backupStorage.
   *
   * @return Value of property backupStorage.
   */
  public String getBackupStorage() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "backupStorage" );
  }

  /**
   * Sets the value of property backupStorage.
   *
   * @param value New value of property backupStorage.
   */
  public void setBackupStorage( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupStorage",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupStorageOld

  /**
   * Returns the value of property backupStorageOld.
   *
   * @return Value of property backupStorageOld.
   */
  public String getBackupStorageOld() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "backupStorageOld" );
  }

  /**
   * Sets the value of property backupStorageOld.
   *
   * @param value New value of property backupStorageOld.
   */
  public void setBackupStorageOld( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupStorageOld",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupTime

  /**
   * Returns the value of property backupTime.
   *
   * @return Value of property backupTime.
   */
  public Timestamp getBackupTime() throws EJBException
  {
    return (Timestamp) RJSupport.getPropertyValue( mItem, "backupTime" );
  }

  /**
   * Sets the value of property backupTime.
   *
   * @param value New value of property backupTime.
   */
  public void setBackupTime( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupTime",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property backupTimeOld

  /**
   * Returns the value of property backupTimeOld.
   *
   * @return Value of property backupTimeOld.
   */
  public Timestamp getBackupTimeOld() throws EJBException
  {
    return (Timestamp) RJSupport.getPropertyValue( mItem, "backupTimeOld" );
  }

  /**
   * Sets the value of property backupTimeOld.
   *
   * @param value New value of property backupTimeOld.
   */
  public void setBackupTimeOld( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "backupTimeOld",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property contentBytes

  /**
   * Returns the value of property contentBytes.
   *
   * @return Value of property contentBytes.
   */
  public long getContentBytes() throws EJBException
  {
    // The primitive result cannot express an unset property. Use getHasContentBytes to tell a
    // stored value apart from null.
    return RJSupport.toLong( "atg.repository.search.routing.beans.PhysicalPartition",
                                   "contentBytes",
                                   RJSupport.getPropertyValue( mItem, "contentBytes" ) );
  }

  /**
   * Returns true if the value of property contentBytes has been set (is not null).
   *
   * @return true if the value of property contentBytes has been set (is not null).
   */
  public boolean getHasContentBytes() throws EJBException
  {
    // This is only a read, and it is true for any stored value, zero included.
    return RJSupport.getPropertyValue( mItem, "contentBytes" ) != null;
  }

  /**
   * Sets the value of property contentBytes.
   *
   * @param value New value of property contentBytes.
   */
  public void setContentBytes( long value ) throws EJBException
  {
    prepareInstanceForWrite();
    // No range or sign check is made here, and the value is not compared with maxBytes.
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "contentBytes",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property contentBytes to null.
   *
   * @param value Specify false to set the value of property contentBytes to null.
   */
  public void setHasContentBytes( boolean value ) throws EJBException
  {
    // Only false has an effect, and it clears the stored value to null. Passing true does nothing;
    // call setContentBytes to give the property a value.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "contentBytes",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property contentGuid

  /**
   * Returns the value of property contentGuid.
   *
   * @return Value of property contentGuid.
   */
  public String getContentGuid() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "contentGuid" );
  }

  /**
   * Sets the value of property contentGuid.
   *
   * @param value New value of property contentGuid.
   */
  public void setContentGuid( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "contentGuid",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property dateCreated

  /**
   * Returns the value of property dateCreated.
   *
   * @return Value of property dateCreated.
   */
  public Timestamp getDateCreated() throws EJBException
  {
    return (Timestamp) RJSupport.getPropertyValue( mItem, "dateCreated" );
  }

  /**
   * Sets the value of property dateCreated.
   *
   * @param value New value of property dateCreated.
   */
  public void setDateCreated( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "dateCreated",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property deferredWorkPath

  /**
   * Returns the value of property deferredWorkPath.
   *
   * @return Value of property deferredWorkPath.
   */
  public String getDeferredWorkPath() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "deferredWorkPath" );
  }

  /**
   * Sets the value of property deferredWorkPath.
   *
   * @param value New value of property deferredWorkPath.
   */
  public void setDeferredWorkPath( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "deferredWorkPath",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property filesExist

  /**
   * Returns the value of property filesExist.
   *
   * @return Value of property filesExist.
   */
  public boolean isFilesExist() throws EJBException
  {
    // The primitive result has no unset state; getHasFilesExist tells whether a value is stored.
    return RJSupport.toBoolean( "atg.repository.search.routing.beans.PhysicalPartition",
                               "filesExist",
                               RJSupport.getPropertyValue( mItem, "filesExist" ) );
  }

  /**
   * Returns true if the value of property filesExist has been set (is not null).
   *
   * @return true if the value of property filesExist has been set (is not null).
   */
  public boolean getHasFilesExist() throws EJBException
  {
    // This is true for a stored false as well as a stored true.
    return RJSupport.getPropertyValue( mItem, "filesExist" ) != null;
  }

  /**
   * Sets the value of property filesExist.
   *
   * @param value New value of property filesExist.
   */
  public void setFilesExist( boolean value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "filesExist",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property filesExist to null.
   *
   * @param value Specify false to set the value of property filesExist to null.
   */
  public void setHasFilesExist( boolean value ) throws EJBException
  {
    // Only false clears filesExist to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "filesExist",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property full

  /**
   * Returns the value of property full.
   *
   * @return Value of property full.
   */
  public boolean isFull() throws EJBException
  {
    // The primitive result has no unset state; getHasFull tells whether a value is stored.
    return RJSupport.toBoolean( "atg.repository.search.routing.beans.PhysicalPartition",
                               "full",
                               RJSupport.getPropertyValue( mItem, "full" ) );
  }

  /**
   * Returns true if the value of property full has been set (is not null).
   *
   * @return true if the value of property full has been set (is not null).
   */
  public boolean getHasFull() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "full" ) != null;
  }

  /**
   * Sets the value of property full.
   *
   * @param value New value of property full.
   */
  public void setFull( boolean value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "full",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property full to null.
   *
   * @param value Specify false to set the value of property full to null.
   */
  public void setHasFull( boolean value ) throws EJBException
  {
    // Only false clears full to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "full",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property hdocmap

  /**
   * Returns the value of property hdocmap.
   *
   * @return Value of property hdocmap.
   */
  public String getHdocmap() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "hdocmap" );
  }

  /**
   * Sets the value of property hdocmap.
   *
   * @param value New value of property hdocmap.
   */
  public void setHdocmap( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "hdocmap",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property id

  /**
   * Returns the value of property id.
   *
   * @return Value of property id.
   */
  public String getId() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "id" );
  }

  /**
   * Sets the value of property id.
   *
   * @param value New value of property id.
   */
  public void setId( String value ) throws EJBException
  {
    // getPrimaryKey does not read this property; it uses mItem.getRepositoryId() instead.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "id",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property ideamap

  /**
   * Returns the value of property ideamap.
   *
   * @return Value of property ideamap.
   */
  public String getIdeamap() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "ideamap" );
  }

  /**
   * Sets the value of property ideamap.
   *
   * @param value New value of property ideamap.
   */
  public void setIdeamap( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "ideamap",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property indexEndTime

  /**
   * Returns the value of property indexEndTime.
   *
   * @return Value of property indexEndTime.
   */
  public Timestamp getIndexEndTime() throws EJBException
  {
    return (Timestamp) RJSupport.getPropertyValue( mItem, "indexEndTime" );
  }

  /**
   * Sets the value of property indexEndTime.
   *
   * @param value New value of property indexEndTime.
   */
  public void setIndexEndTime( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "indexEndTime",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property indexStartTime

  /**
   * Returns the value of property indexStartTime.
   *
   * @return Value of property indexStartTime.
   */
  public Timestamp getIndexStartTime() throws EJBException
  {
    return (Timestamp) RJSupport.getPropertyValue( mItem, "indexStartTime" );
  }

  /**
   * Sets the value of property indexStartTime.
   *
   * @param value New value of property indexStartTime.
   */
  public void setIndexStartTime( Timestamp value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "indexStartTime",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property indexingMode

  /**
   * Returns the value of property indexingMode.
   *
   * @return Value of property indexingMode.
   */
  public PhysicalPartitionIndexingMode getIndexingMode() throws EJBException
  {
    // The repository holds the raw value, not the enumeration object. It is mapped back through
    // PhysicalPartitionIndexingMode.sInstanceByValue, the same table whose keys setIndexingMode
    // stores.
    return (PhysicalPartitionIndexingMode) RJSupport.getEnumerationByValue( RJSupport.getPropertyValue( mItem, "indexingMode" ),
                                                                       PhysicalPartitionIndexingMode.sInstanceByValue,
                                                                       "atg.repository.search.routing.beans.PhysicalPartitionIndexingMode",
                                                                       "indexingMode",
                                                                       "atg.repository.search.routing.beans.PhysicalPartition" );
  }

  /**
   * Sets the value of property indexingMode.
   *
   * @param value New value of property indexingMode.
   */
  public void setIndexingMode( PhysicalPartitionIndexingMode value ) throws EJBException
  {
    prepareInstanceForWrite();
    // This stores the enumeration's mValue, the key getIndexingMode looks up. A null mode stores
    // null rather than failing.
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value == null ? null : value.mValue ),
                                "indexingMode",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property itemsIndexed

  /**
   * Returns the value of property itemsIndexed.
   *
   * @return Value of property itemsIndexed.
   */
  public long getItemsIndexed() throws EJBException
  {
    // The primitive result has no unset state; getHasItemsIndexed tells whether a value is stored.
    return RJSupport.toLong( "atg.repository.search.routing.beans.PhysicalPartition",
                                   "itemsIndexed",
                                   RJSupport.getPropertyValue( mItem, "itemsIndexed" ) );
  }

  /**
   * Returns true if the value of property itemsIndexed has been set (is not null).
   *
   * @return true if the value of property itemsIndexed has been set (is not null).
   */
  public boolean getHasItemsIndexed() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "itemsIndexed" ) != null;
  }

  /**
   * Sets the value of property itemsIndexed.
   *
   * @param value New value of property itemsIndexed.
   */
  public void setItemsIndexed( long value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "itemsIndexed",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property itemsIndexed to null.
   *
   * @param value Specify false to set the value of property itemsIndexed to null.
   */
  public void setHasItemsIndexed( boolean value ) throws EJBException
  {
    // Only false clears itemsIndexed to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "itemsIndexed",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property lastPartition

  /**
   * Returns the value of property lastPartition.
   *
   * @return Value of property lastPartition.
   */
  public PhysicalPartition getLastPartition() throws EJBException
  {
    // The stored item is wrapped through the PhysicalPartition home factory, so callers get a
    // PhysicalPartition rather than the raw RepositoryItem.
    return 
       (PhysicalPartition) RJSupport.getRepositoryItemPropertyValue( mItem,
                          "lastPartition", _PhysicalPartitionHome_ReposImpl.sFactory );
              
  }

  /**
   * Sets the value of property lastPartition.
   *
   * @param value New value of property lastPartition.
   */
  public void setLastPartition( PhysicalPartition value ) throws EJBException
  {
    prepareInstanceForWrite();
    // This uses setRepositoryItemPropertyValue, the counterpart of the reference getter, rather
    // than setPropertyValue, because the argument is a wrapper, not a plain value.
    RJSupport.setRepositoryItemPropertyValue( mMutableItem,
                                              value,
                                              "lastPartition",
                                              "atg.repository.search.routing.beans.PhysicalPartition" );
                                              
  }

  //---------------------------------------------------------------------
  // Methods for property maxBytes

  /**
   * Returns the value of property maxBytes.
   *
   * @return Value of property maxBytes.
   */
  public long getMaxBytes() throws EJBException
  {
    // The primitive result has no unset state; getHasMaxBytes tells whether a value is stored.
    return RJSupport.toLong( "atg.repository.search.routing.beans.PhysicalPartition",
                                   "maxBytes",
                                   RJSupport.getPropertyValue( mItem, "maxBytes" ) );
  }

  /**
   * Returns true if the value of property maxBytes has been set (is not null).
   *
   * @return true if the value of property maxBytes has been set (is not null).
   */
  public boolean getHasMaxBytes() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "maxBytes" ) != null;
  }

  /**
   * Sets the value of property maxBytes.
   *
   * @param value New value of property maxBytes.
   */
  public void setMaxBytes( long value ) throws EJBException
  {
    prepareInstanceForWrite();
    // No range check is made here, and the value is not compared with contentBytes or sentBytes.
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "maxBytes",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property maxBytes to null.
   *
   * @param value Specify false to set the value of property maxBytes to null.
   */
  public void setHasMaxBytes( boolean value ) throws EJBException
  {
    // Only false clears maxBytes to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "maxBytes",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property needsContentGuid

  /**
   * Returns the value of property needsContentGuid.
   *
   * @return Value of property needsContentGuid.
   */
  public boolean isNeedsContentGuid() throws EJBException
  {
    // The primitive result has no unset state; getHasNeedsContentGuid tells whether a value is
    // stored.
    return RJSupport.toBoolean( "atg.repository.search.routing.beans.PhysicalPartition",
                               "needsContentGuid",
                               RJSupport.getPropertyValue( mItem, "needsContentGuid" ) );
  }

  /**
   * Returns true if the value of property needsContentGuid has been set (is not null).
   *
   * @return true if the value of property needsContentGuid has been set (is not null).
   */
  public boolean getHasNeedsContentGuid() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "needsContentGuid" ) != null;
  }

  /**
   * Sets the value of property needsContentGuid.
   *
   * @param value New value of property needsContentGuid.
   */
  public void setNeedsContentGuid( boolean value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "needsContentGuid",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property needsContentGuid to null.
   *
   * @param value Specify false to set the value of property needsContentGuid to null.
   */
  public void setHasNeedsContentGuid( boolean value ) throws EJBException
  {
    // Only false clears needsContentGuid to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "needsContentGuid",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property parentIndex

  /**
   * Returns the value of property parentIndex.
   *
   * @return Value of property parentIndex.
   */
  public SearchIndex getParentIndex() throws EJBException
  {
    // The stored item is wrapped through the SearchIndex home factory, so a SearchIndex comes back
    // rather than the raw RepositoryItem.
    return 
       (SearchIndex) RJSupport.getRepositoryItemPropertyValue( mItem,
                          "parentIndex", _SearchIndexHome_ReposImpl.sFactory );
              
  }

  /**
   * Sets the value of property parentIndex.
   *
   * @param value New value of property parentIndex.
   */
  public void setParentIndex( SearchIndex value ) throws EJBException
  {
    prepareInstanceForWrite();
    // The reference setter takes the SearchIndex wrapper as given, matching the reference getter
    // above.
    RJSupport.setRepositoryItemPropertyValue( mMutableItem,
                                              value,
                                              "parentIndex",
                                              "atg.repository.search.routing.beans.PhysicalPartition" );
                                              
  }

  //---------------------------------------------------------------------
  // Methods for property parentLogicalPartition

  /**
   * Returns the value of property parentLogicalPartition.
   *
   * @return Value of property parentLogicalPartition.
   */
  public LogicalPartition getParentLogicalPartition() throws EJBException
  {
    // The stored item is wrapped through the LogicalPartition home factory before it is returned.
    return 
       (LogicalPartition) RJSupport.getRepositoryItemPropertyValue( mItem,
                          "parentLogicalPartition", _LogicalPartitionHome_ReposImpl.sFactory );
              
  }

  /**
   * Sets the value of property parentLogicalPartition.
   *
   * @param value New value of property parentLogicalPartition.
   */
  public void setParentLogicalPartition( LogicalPartition value ) throws EJBException
  {
    prepareInstanceForWrite();
    // The reference setter takes the LogicalPartition wrapper as given, matching the reference
    // getter above.
    RJSupport.setRepositoryItemPropertyValue( mMutableItem,
                                              value,
                                              "parentLogicalPartition",
                                              "atg.repository.search.routing.beans.PhysicalPartition" );
                                              
  }

  //---------------------------------------------------------------------
  // Methods for property sentBytes

  /**
   * Returns the value of property sentBytes.
   *
   * @return Value of property sentBytes.
   */
  public long getSentBytes() throws EJBException
  {
    // The primitive result has no unset state; getHasSentBytes tells whether a value is stored.
    return RJSupport.toLong( "atg.repository.search.routing.beans.PhysicalPartition",
                                   "sentBytes",
                                   RJSupport.getPropertyValue( mItem, "sentBytes" ) );
  }

  /**
   * Returns true if the value of property sentBytes has been set (is not null).
   *
   * @return true if the value of property sentBytes has been set (is not null).
   */
  public boolean getHasSentBytes() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "sentBytes" ) != null;
  }

  /**
   * Sets the value of property sentBytes.
   *
   * @param value New value of property sentBytes.
   */
  public void setSentBytes( long value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "sentBytes",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property sentBytes to null.
   *
   * @param value Specify false to set the value of property sentBytes to null.
   */
  public void setHasSentBytes( boolean value ) throws EJBException
  {
    // Only false clears sentBytes to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "sentBytes",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property sharedId

  /**
   * Returns the value of property sharedId.
   *
   * @return Value of property sharedId.
   */
  public String getSharedId() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "sharedId" );
  }

  /**
   * Sets the value of property sharedId.
   *
   * @param value New value of property sharedId.
   */
  public void setSharedId( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "sharedId",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Methods for property spaceFreeKB

  /**
   * Returns the value of property spaceFreeKB.
   *
   * @return Value of property spaceFreeKB.
   */
  public long getSpaceFreeKB() throws EJBException
  {
    // The primitive result has no unset state; getHasSpaceFreeKB tells whether a value is stored.
    return RJSupport.toLong( "atg.repository.search.routing.beans.PhysicalPartition",
                                   "spaceFreeKB",
                                   RJSupport.getPropertyValue( mItem, "spaceFreeKB" ) );
  }

  /**
   * Returns true if the value of property spaceFreeKB has been set (is not null).
   *
   * @return true if the value of property spaceFreeKB has been set (is not null).
   */
  public boolean getHasSpaceFreeKB() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "spaceFreeKB" ) != null;
  }

  /**
   * Sets the value of property spaceFreeKB.
   *
   * @param value New value of property spaceFreeKB.
   */
  public void setSpaceFreeKB( long value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "spaceFreeKB",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property spaceFreeKB to null.
   *
   * @param value Specify false to set the value of property spaceFreeKB to null.
   */
  public void setHasSpaceFreeKB( boolean value ) throws EJBException
  {
    // Only false clears spaceFreeKB to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "spaceFreeKB",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property spaceUsedKB

  /**
   * Returns the value of property spaceUsedKB.
   *
   * @return Value of property spaceUsedKB.
   */
  public long getSpaceUsedKB() throws EJBException
  {
    // The primitive result has no unset state; getHasSpaceUsedKB tells whether a value is stored.
    return RJSupport.toLong( "atg.repository.search.routing.beans.PhysicalPartition",
                                   "spaceUsedKB",
                                   RJSupport.getPropertyValue( mItem, "spaceUsedKB" ) );
  }

  /**
   * Returns true if the value of property spaceUsedKB has been set (is not null).
   *
   * @return true if the value of property spaceUsedKB has been set (is not null).
   */
  public boolean getHasSpaceUsedKB() throws EJBException
  {
    return RJSupport.getPropertyValue( mItem, "spaceUsedKB" ) != null;
  }

  /**
   * Sets the value of property spaceUsedKB.
   *
   * @param value New value of property spaceUsedKB.
   */
  public void setSpaceUsedKB( long value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "spaceUsedKB",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  /**
   * Sets the value of property spaceUsedKB to null.
   *
   * @param value Specify false to set the value of property spaceUsedKB to null.
   */
  public void setHasSpaceUsedKB( boolean value ) throws EJBException
  {
    // Only false clears spaceUsedKB to null; true is ignored.
    if (! value) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue( mMutableItem,
                                  null,
                                  "spaceUsedKB",
                                  "atg.repository.search.routing.beans.PhysicalPartition" );
                                  
    }
  }

  //---------------------------------------------------------------------
  // Methods for property storage

  /**
   * Returns the value of property storage.
   *
   * @return Value of property storage.
   */
  public String getStorage() throws EJBException
  {
    return (String) RJSupport.getPropertyValue( mItem, "storage" );
  }

  /**
   * Sets the value of property storage.
   *
   * @param value New value of property storage.
   */
  public void setStorage( String value ) throws EJBException
  {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue( mMutableItem,
                                RJSupport.toObject( value ),
                                "storage",
                                "atg.repository.search.routing.beans.PhysicalPartition" );
                                
  }

  //---------------------------------------------------------------------
  // Miscellaneous methods

  /**
   * Returns true if this object is marked as removed.
   *
   * @return true if this object is marked as removed.
   */
  public boolean isRemoved() throws EJBException
  {
    // This reads from mItem directly and does not need a mutable copy.
    return RJSupport.isRemoved( mItem );
  }

  /**
   * Writes the value of this object to persistent storage.
   */
  public void writeInstance() throws EJBException
  {
    // A write needs the mutable item, so this obtains it first if no setter has done so yet.
    prepareInstanceForWrite();

    // mNewlyCreated tells writeInstance whether this item has been stored before. It must be read
    // before the flag is cleared below.
    RJSupport.writeInstance( _PhysicalPartitionHome_ReposImpl.sRepository,
                             mMutableItem,
                             mNewlyCreated,
                             "atg.repository.search.routing.beans.PhysicalPartition" );
                              
    // The flag is cleared only after the write returns, so later writes of this instance are
    // passed to writeInstance as not newly created. If the write throws, the flag stays true and a
    // retry is again treated as new.
    mNewlyCreated = false;
  }

  /**
   * Prepares the instance of the bean for a write operation.
   * Note that this method must be called for each instance
   * before a setter method is called.
   */
  public void prepareInstanceForWrite() throws EJBException
  {
    // This runs at most once per instance. Once mMutableItem is non-null, later calls return at
    // once and every setter reuses that same mutable item.
    if (mMutableItem == null)
    {
      // mMutableItem is always null when passed here, because of the check above.
      mMutableItem = RJSupport.prepareInstanceForWrite( _PhysicalPartitionHome_ReposImpl.sRepository,
                                                        mItem,
                                                         mMutableItem,
                                                         "atg.repository.search.routing.beans.PhysicalPartition" );
                                                         
    }
  }

  /**
   * Returns true if this object is currently mutable.  An object becomes
   * mutable when prepareInstanceForWrite() is called.
   */
  public boolean _isMutable() { return mMutableItem != null; }

  /** Returns the EJBLocalHome for this instance. */
  public EJBLocalHome getEJBLocalHome()
  {
    // This returns the repository-backed home, whereas _getBeanHome below returns the bean home.
    return RoutingHomes.reposImpl.mPhysicalPartitionHome;
  }

  /** Returns the EJBLocalHome for which wrappers are constructed. */
  public EJBLocalHome _getBeanHome()
  {
    // This is the bean home whose wrappers are built, not the repository-backed home that
    // getEJBLocalHome returns.
    return RoutingHomes.beanImpl.mPhysicalPartitionHome;
  }

  /**
   * Returns the EJB primary key for this instance.  For repository
   * implementations, this is the RepositoryItem.getRepositoryId.
   */
  public Object getPrimaryKey() { return mItem.getRepositoryId(); }

  /**
   * Returns true if the specified object and this object represent
   * the same EJB instance.  This implementation returns true
   * if the specified object is a _PhysicalPartition_ReposImpl
   * and it's mItem variable represents the same RepositoryItem.
   */
  public boolean isIdentical( EJBLocalObject obj )
  {
    // This compares the wrapped items with isSameInstance, whereas equals uses mItem.equals. The
    // two tests are made by different calls.
    if (obj instanceof _PhysicalPartition_ReposImpl)
      return RJSupport.isSameInstance( mItem, ((_PhysicalPartition_ReposImpl) obj).mItem );
    // Null and every other EJBLocalObject type give false.
    return false;
  }

  /**
   * Returns true if the specified object and this object represent
   * the same EJB instance.
   */
  public boolean equals( Object obj )
  {
    // Equality follows the wrapped item alone. Two wrappers of one item are equal whatever their
    // mNewlyCreated or mutable state, while any object that is not a _PhysicalPartition_ReposImpl
    // is unequal.
    if (obj instanceof _PhysicalPartition_ReposImpl)
      return mItem.equals(((_PhysicalPartition_ReposImpl) obj).mItem);
    // Null and every other type give false.
    return false;
  }

  /** Returns a hash code for this object. */
  public int hashCode()
  {
    // This delegates to mItem just as equals does, which keeps the two consistent. A null mItem
    // throws here.
    return mItem.hashCode();
  }

  /** Removes the instance from persistent storage. */
  public void remove() throws EJBException
  {
    // Removal goes through the mutable item, so it is obtained first.
    prepareInstanceForWrite();
    // "physicalPartition" is the repository item type named in the class comment, followed by the
    // bean name. mNewlyCreated and mMutableItem are left unchanged after removal.
    RJSupport.removeInstance(_PhysicalPartitionHome_ReposImpl.sRepository,
                             
    mMutableItem, "physicalPartition",
    "atg.repository.search.routing.beans.PhysicalPartition" );
  }
}

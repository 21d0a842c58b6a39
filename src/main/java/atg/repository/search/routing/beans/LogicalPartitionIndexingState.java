package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//-------------------------------------------------------------------------
// class LogicalPartitionIndexingState
//-------------------------------------------------------------------------
/** Enumeration class for class LogicalPartition property indexingState. */
public class LogicalPartitionIndexingState
  implements Serializable   
{
  /**
   * Fixed. Changing it makes streams written under the old value unreadable.
   */
  private static final long serialVersionUID = 1L;


  //---------------------------------------
  // method LogicalPartitionIndexingState(String, Object)
  //---------------------------------------

  /** Construct an instance with the specified tag and value. */
  public LogicalPartitionIndexingState
    (String pTag,
     Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  //---------------------------------------
  // method LogicalPartitionIndexingState()
  //---------------------------------------

  /** Construct an instance with no tag or value. */
  public LogicalPartitionIndexingState ()
  {
  }

  //---------------------------------------
  // method getEstimating()
  //---------------------------------------

  /** Return the enumeration value 'estimating' from this class. */
  public static LogicalPartitionIndexingState getEstimating ()
  {
    // Like the other getters, this returns null until initialize() has run.
    return sEstimating;
  }

  //---------------------------------------
  // method getPaused()
  //---------------------------------------

  /** Return the enumeration value 'paused' from this class. */
  public static LogicalPartitionIndexingState getPaused ()
  {
    return sPaused;
  }

  //---------------------------------------
  // method getPreIndexing()
  //---------------------------------------

  /** Return the enumeration value 'preIndexing' from this class. */
  public static LogicalPartitionIndexingState getPreIndexing ()
  {
    return sPreIndexing;
  }

  //---------------------------------------
  // method getIndexing()
  //---------------------------------------

  /** Return the enumeration value 'indexing' from this class. */
  public static LogicalPartitionIndexingState getIndexing ()
  {
    return sIndexing;
  }

  //---------------------------------------
  // method getFinished()
  //---------------------------------------

  /** Return the enumeration value 'finished' from this class. */
  public static LogicalPartitionIndexingState getFinished ()
  {
    return sFinished;
  }

  //---------------------------------------
  // method getCanceled()
  //---------------------------------------

  /** Return the enumeration value 'canceled' from this class. */
  public static LogicalPartitionIndexingState getCanceled ()
  {
    return sCanceled;
  }

  //---------------------------------------
  // method toString()
  //---------------------------------------

  /** Return the tag for this instance. */
  public String toString ()
  {
    // Null for an instance made with the no-arg constructor.
    return mTag;
  }

  //---------------------------------------
  // method initialize()
  //---------------------------------------

  static void initialize ()
    throws DataModelException
  {
    // Both maps are filled in local variables and stored in the statics only once every constant
    // is in, so neither static is ever assigned a partly built map. Each tag and each value must
    // be distinct, because a duplicate key would overwrite the earlier entry in its map.
    Map byTag = new HashMap();
    Map byValue = new HashMap();

    sEstimating = new LogicalPartitionIndexingState ("estimating", new Integer (0));
    byTag.put (sEstimating.mTag, sEstimating);
    byValue.put (sEstimating.mValue, sEstimating);

    sPaused = new LogicalPartitionIndexingState ("paused", new Integer (1));
    byTag.put (sPaused.mTag, sPaused);
    byValue.put (sPaused.mValue, sPaused);

    sPreIndexing = new LogicalPartitionIndexingState ("preIndexing", new Integer (2));
    byTag.put (sPreIndexing.mTag, sPreIndexing);
    byValue.put (sPreIndexing.mValue, sPreIndexing);

    sIndexing = new LogicalPartitionIndexingState ("indexing", new Integer (3));
    byTag.put (sIndexing.mTag, sIndexing);
    byValue.put (sIndexing.mValue, sIndexing);

    sFinished = new LogicalPartitionIndexingState ("finished", new Integer (4));
    byTag.put (sFinished.mTag, sFinished);
    byValue.put (sFinished.mValue, sFinished);

    sCanceled = new LogicalPartitionIndexingState ("canceled", new Integer (5));
    byTag.put (sCanceled.mTag, sCanceled);
    byValue.put (sCanceled.mValue, sCanceled);

    // Each call makes new instances. References taken before a repeat call are then not the same
    // objects as the ones the getters and maps return.
    sInstanceByTag = byTag;
    sInstanceByValue = byValue;
  }

  //---------------------------------------
  // method readResolve()
  //---------------------------------------

  /** The readResolve method is used by the serialization mechanism. */
  Object readResolve ()
    throws java.io.ObjectStreamException
  {
    // The lookup uses mTag because mValue is transient and not written. Renaming a tag therefore
    // stops older serialized forms from resolving to it.
    return RJSupport.resolveEnumerationValue (mTag, sInstanceByTag, "atg.repository.search.routing.beans.LogicalPartitionIndexingState", "indexingState", "atg.repository.search.routing.beans.LogicalPartition");
  }

  //---------------------------------------
  // members
  //---------------------------------------

  String mTag;
  /**
   * Transient, so a deserialized copy carries only its tag.
   */
  transient Object mValue;
  /**
   * Must list the same tags that initialize() builds. The editor offers these as its choices but
   * resolves text through sInstanceByTag.
   */
  static String[] sTags = {"estimating", "paused", "preIndexing", "indexing", "finished", "canceled"};
  static Map sInstanceByTag;
  static Map sInstanceByValue;
  static LogicalPartitionIndexingState sEstimating;
  static LogicalPartitionIndexingState sPaused;
  static LogicalPartitionIndexingState sPreIndexing;
  static LogicalPartitionIndexingState sIndexing;
  static LogicalPartitionIndexingState sFinished;
  static LogicalPartitionIndexingState sCanceled;
}

package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//-------------------------------------------------------------------------
// class PhysicalPartitionIndexingMode
//-------------------------------------------------------------------------
/** Enumeration class for class PhysicalPartition property indexingMode. */
public class PhysicalPartitionIndexingMode
  implements Serializable   
{
  /**
   * Changing this makes earlier streams unreadable.
   */
  private static final long serialVersionUID = 1L;


  //---------------------------------------
  // method PhysicalPartitionIndexingMode(String, Object)
  //---------------------------------------

  /** Construct an instance with the specified tag and value. */
  public PhysicalPartitionIndexingMode
    (String pTag,
     Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  //---------------------------------------
  // method PhysicalPartitionIndexingMode()
  //---------------------------------------

  /** Construct an instance with no tag or value. */
  public PhysicalPartitionIndexingMode ()
  {
  }

  //---------------------------------------
  // method getNone()
  //---------------------------------------

  /** Return the enumeration value 'none' from this class. */
  public static PhysicalPartitionIndexingMode getNone ()
  {
    // Returns null until initialize() has run, as the other getters do.
    return sNone;
  }

  //---------------------------------------
  // method getActive()
  //---------------------------------------

  /** Return the enumeration value 'active' from this class. */
  public static PhysicalPartitionIndexingMode getActive ()
  {
    return sActive;
  }

  //---------------------------------------
  // method getDeferred()
  //---------------------------------------

  /** Return the enumeration value 'deferred' from this class. */
  public static PhysicalPartitionIndexingMode getDeferred ()
  {
    return sDeferred;
  }

  //---------------------------------------
  // method toString()
  //---------------------------------------

  /** Return the tag for this instance. */
  public String toString ()
  {
    return mTag;
  }

  //---------------------------------------
  // method initialize()
  //---------------------------------------

  static void initialize ()
    throws DataModelException
  {
    // Filled locally and published at the end, so the statics never hold a map missing some of the
    // three modes. Tags and values must stay unique, or a later entry replaces an earlier one. For
    // example, "none" is 0 and "deferred" is 2.
    Map byTag = new HashMap();
    Map byValue = new HashMap();

    sNone = new PhysicalPartitionIndexingMode ("none", new Integer (0));
    byTag.put (sNone.mTag, sNone);
    byValue.put (sNone.mValue, sNone);

    sActive = new PhysicalPartitionIndexingMode ("active", new Integer (1));
    byTag.put (sActive.mTag, sActive);
    byValue.put (sActive.mValue, sActive);

    sDeferred = new PhysicalPartitionIndexingMode ("deferred", new Integer (2));
    byTag.put (sDeferred.mTag, sDeferred);
    byValue.put (sDeferred.mValue, sDeferred);

    // A repeat call swaps in new objects, which are not the same references as those handed out
    // before.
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
    // Resolved by mTag since mValue is transient. Renaming a tag breaks reading older serialized
    // data.
    return RJSupport.resolveEnumerationValue (mTag, sInstanceByTag, "atg.repository.search.routing.beans.PhysicalPartitionIndexingMode", "indexingMode", "atg.repository.search.routing.beans.PhysicalPartition");
  }

  //---------------------------------------
  // members
  //---------------------------------------

  String mTag;
  transient Object mValue;
  /**
   * Must match the tags built in initialize(), since the editor offers these but resolves through
   * sInstanceByTag.
   */
  static String[] sTags = {"none", "active", "deferred"};
  static Map sInstanceByTag;
  static Map sInstanceByValue;
  static PhysicalPartitionIndexingMode sNone;
  static PhysicalPartitionIndexingMode sActive;
  static PhysicalPartitionIndexingMode sDeferred;
}

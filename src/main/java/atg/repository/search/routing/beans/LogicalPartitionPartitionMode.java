package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//-------------------------------------------------------------------------
// class LogicalPartitionPartitionMode
//-------------------------------------------------------------------------
/** Enumeration class for class LogicalPartition property partitionMode. */
public class LogicalPartitionPartitionMode
  implements Serializable   
{
  /**
   * Fixed. A different value would make existing streams unreadable.
   */
  private static final long serialVersionUID = 1L;


  //---------------------------------------
  // method LogicalPartitionPartitionMode(String, Object)
  //---------------------------------------

  /** Construct an instance with the specified tag and value. */
  public LogicalPartitionPartitionMode
    (String pTag,
     Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  //---------------------------------------
  // method LogicalPartitionPartitionMode()
  //---------------------------------------

  /** Construct an instance with no tag or value. */
  public LogicalPartitionPartitionMode ()
  {
  }

  //---------------------------------------
  // method getHash()
  //---------------------------------------

  /** Return the enumeration value 'hash' from this class. */
  public static LogicalPartitionPartitionMode getHash ()
  {
    // Null until initialize() has run, as for the other getters.
    return sHash;
  }

  //---------------------------------------
  // method getManual()
  //---------------------------------------

  /** Return the enumeration value 'manual' from this class. */
  public static LogicalPartitionPartitionMode getManual ()
  {
    return sManual;
  }

  //---------------------------------------
  // method getLinear()
  //---------------------------------------

  /** Return the enumeration value 'linear' from this class. */
  public static LogicalPartitionPartitionMode getLinear ()
  {
    return sLinear;
  }

  //---------------------------------------
  // method getCascade()
  //---------------------------------------

  /** Return the enumeration value 'cascade' from this class. */
  public static LogicalPartitionPartitionMode getCascade ()
  {
    return sCascade;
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
    // The maps are built locally and assigned to the statics at the end, so neither static ever
    // holds a map with only some of the four modes. Each tag and each value must be unique,
    // because a repeat would replace the earlier entry. For example, "hash" maps to 0 and
    // "cascade" maps to 3.
    Map byTag = new HashMap();
    Map byValue = new HashMap();

    sHash = new LogicalPartitionPartitionMode ("hash", new Integer (0));
    byTag.put (sHash.mTag, sHash);
    byValue.put (sHash.mValue, sHash);

    sManual = new LogicalPartitionPartitionMode ("manual", new Integer (1));
    byTag.put (sManual.mTag, sManual);
    byValue.put (sManual.mValue, sManual);

    sLinear = new LogicalPartitionPartitionMode ("linear", new Integer (2));
    byTag.put (sLinear.mTag, sLinear);
    byValue.put (sLinear.mValue, sLinear);

    sCascade = new LogicalPartitionPartitionMode ("cascade", new Integer (3));
    byTag.put (sCascade.mTag, sCascade);
    byValue.put (sCascade.mValue, sCascade);

    // Repeat calls replace every constant with a new object. Older references then differ from
    // what getHash() and the other getters return.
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
    // Resolution uses mTag alone because mValue is transient. A renamed tag no longer matches
    // older serialized data.
    return RJSupport.resolveEnumerationValue (mTag, sInstanceByTag, "atg.repository.search.routing.beans.LogicalPartitionPartitionMode", "partitionMode", "atg.repository.search.routing.beans.LogicalPartition");
  }

  //---------------------------------------
  // members
  //---------------------------------------

  String mTag;
  /**
   * Not serialized. After reading, only mTag is set.
   */
  transient Object mValue;
  /**
   * Keep in step with the tags created in initialize(). The editor lists these but resolves text
   * through sInstanceByTag.
   */
  static String[] sTags = {"hash", "manual", "linear", "cascade"};
  static Map sInstanceByTag;
  static Map sInstanceByValue;
  static LogicalPartitionPartitionMode sHash;
  static LogicalPartitionPartitionMode sManual;
  static LogicalPartitionPartitionMode sLinear;
  static LogicalPartitionPartitionMode sCascade;
}

package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

//-------------------------------------------------------------------------
// class LogicalPartitionPartitionModeEditor
//-------------------------------------------------------------------------
/** PropertyEditor for enumeration property partitionMode from class LogicalPartition. */
public class LogicalPartitionPartitionModeEditor
  extends java.beans.PropertyEditorSupport
{

  //---------------------------------------
  // method getTags()
  //---------------------------------------

  /** The legal values for the enumerated property. */
  public String[] getTags ()
  {
    return LogicalPartitionPartitionMode.sTags;
  }

  //---------------------------------------
  // method setAsText(String)
  //---------------------------------------

  /** Set the value of this property from the specified string value. */
  public void setAsText
    (String pValue)
  {
    // The text is matched against the tag-keyed map, so it should be a spelling from sTags, such
    // as "linear". That map is null until LogicalPartitionPartitionMode.initialize() has run.
    setValue (RJSupport.getEnumerationByValue (pValue, LogicalPartitionPartitionMode.sInstanceByTag, "atg.repository.search.routing.beans.LogicalPartitionPartitionMode", "partitionMode", "atg.repository.search.routing.beans.LogicalPartition"));
  }
}

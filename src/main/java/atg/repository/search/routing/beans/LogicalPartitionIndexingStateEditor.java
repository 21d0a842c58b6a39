package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

//-------------------------------------------------------------------------
// class LogicalPartitionIndexingStateEditor
//-------------------------------------------------------------------------
/** PropertyEditor for enumeration property indexingState from class LogicalPartition. */
public class LogicalPartitionIndexingStateEditor
  extends java.beans.PropertyEditorSupport
{

  //---------------------------------------
  // method getTags()
  //---------------------------------------

  /** The legal values for the enumerated property. */
  public String[] getTags ()
  {
    return LogicalPartitionIndexingState.sTags;
  }

  //---------------------------------------
  // method setAsText(String)
  //---------------------------------------

  /** Set the value of this property from the specified string value. */
  public void setAsText
    (String pValue)
  {
    // The text is looked up in the map keyed by tag strings, so it should be one of the spellings
    // in sTags, such as "indexing". That map is null until
    // LogicalPartitionIndexingState.initialize() has run.
    setValue (RJSupport.getEnumerationByValue (pValue, LogicalPartitionIndexingState.sInstanceByTag, "atg.repository.search.routing.beans.LogicalPartitionIndexingState", "indexingState", "atg.repository.search.routing.beans.LogicalPartition"));
  }
}

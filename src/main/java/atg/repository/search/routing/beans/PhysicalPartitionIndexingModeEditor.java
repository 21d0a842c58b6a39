package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

//-------------------------------------------------------------------------
// class PhysicalPartitionIndexingModeEditor
//-------------------------------------------------------------------------
/** PropertyEditor for enumeration property indexingMode from class PhysicalPartition. */
public class PhysicalPartitionIndexingModeEditor
  extends java.beans.PropertyEditorSupport
{

  //---------------------------------------
  // method getTags()
  //---------------------------------------

  /** The legal values for the enumerated property. */
  public String[] getTags ()
  {
    return PhysicalPartitionIndexingMode.sTags;
  }

  //---------------------------------------
  // method setAsText(String)
  //---------------------------------------

  /** Set the value of this property from the specified string value. */
  public void setAsText
    (String pValue)
  {
    // The text is looked up in the tag-keyed map, so it should be a spelling from sTags, such as
    // "active". That map is null until PhysicalPartitionIndexingMode.initialize() has run.
    setValue (RJSupport.getEnumerationByValue (pValue, PhysicalPartitionIndexingMode.sInstanceByTag, "atg.repository.search.routing.beans.PhysicalPartitionIndexingMode", "indexingMode", "atg.repository.search.routing.beans.PhysicalPartition"));
  }
}

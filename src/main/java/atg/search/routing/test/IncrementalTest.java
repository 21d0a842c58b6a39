/*
 * Holds the logical partition tests that make up one incremental test. Entries are appended in
 * order and the live list is returned, so callers index and submit requests for partitions in
 * insertion order.
 */
package atg.search.routing.test;

import java.util.ArrayList;
import java.util.List;

/**
 * Models an incremental test set.
 */
public class IncrementalTest {

  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/IncrementalTest.java#2 $$Change: 651448 $";

  //--------------------------------------------------------
  //---- Properties ----------------------------------------
  //--------------------------------------------------------
  private List<LogicalPartitionTest> logicalPartitions = new ArrayList<LogicalPartitionTest>();
  //======================================================
  /**
   * Add LogicalPartitionTest to the list of tests
   */
  public void addLogicalPartition(LogicalPartitionTest lpTest) {
    // No check is made for null or duplicate entries; a duplicate is indexed and queried twice.
    logicalPartitions.add(lpTest);
  }
  //======================================================
  /**
   * returns collection of LogicalPartitionTests
   */
  public List<LogicalPartitionTest> getLogicalPartitions() {
    // The internal list itself is returned, so changes made through it alter this test.
    return logicalPartitions;
  }
  //======================================================
  
}

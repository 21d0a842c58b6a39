/*
 * Holds one message string, set when the object is built and replaceable afterwards.
 */
package atg.search.routing.test;

/**
 * Defines a test message
 **/
public class TestMessage
{
  // Class version string
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/TestMessage.java#2 $$Change: 651448 $";

  //---------------------------------
  // Properties
  //---------------------------------
  private String mMessage;
  /**
   * Returns whatever string was last stored, possibly null.
   */
  public String getMessage() { return mMessage; }
  public void setMessage(String pMessage) { mMessage = pMessage; }

  //--------------------------------------------------------------------------------
  /* Construct with a message */
  public TestMessage(String pMessage) {
    mMessage = pMessage;
  }
}

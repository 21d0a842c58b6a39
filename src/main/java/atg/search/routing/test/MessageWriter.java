/*
 * Collects messages into one string in which every message is followed by an HTML <br> line break,
 * for display as a page fragment.
 */
package atg.search.routing.test;

public class MessageWriter
{
  //-------------------------------------
  // constants
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/MessageWriter.java#2 $$Change: 651448 $";

  //-------------------------------------
  // methods
  //-------------------------------------

  public MessageWriter() {}

  StringBuffer buf = new StringBuffer();

  public MessageWriter append(Object msg)
  {
    // StringBuffer.append(Object) turns a null message into the text null; returning this lets
    // calls be chained.
    buf.append(msg).append("<br>");
    return this;
  }

  @Override
  public String toString()
  {
    return buf.toString();
  }

}

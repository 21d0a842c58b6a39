package atg.search.routing;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * A system message with the date it was set.
 * </p>
 */
public class RoutingSystemMessage {

  //-------------------------------------
  /**
   * Constant holding the class version number.
   */
  //-------------------------------------
  public static String  CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSystemMessage.java#2 $$Change: 651448 $";

  /**
   * The pattern gives an unpadded day, an abbreviated month name, a four-digit year and 24-hour
   * time, in the default locale and time zone.
   */
  private static final SimpleDateFormat        DATEFORMAT =
    new SimpleDateFormat("d MMM yyyy HH:mm:ss");

  /** The message associated with the system message */
  private String                        mMessage;

  /** The date of the system message */
  private String                        mDate;

  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------

  //-------------------------------------
  /**
   * @param pMessage the message, stamped with the current date
   */
  public RoutingSystemMessage(String pMessage) {
    // Goes through setMessage, so a message built here is stamped with its creation time.
    setMessage(pMessage);
  }

  //-------------------------------------
  RoutingSystemMessage() {
  }

  //--------------------------------------------------------------------------------
  // Simple getters / setters
  //--------------------------------------------------------------------------------

  //-------------------------------------
  /**
   * @return String. 
   */
  public String getMessage() {
    return mMessage;
  }

  //-------------------------------------
  /**
   * Sets the message and stamps it with the current date.
   * @param pMessage the message
   */
  public void setMessage(String pMessage) {
    mMessage = pMessage;
    // Every call re-stamps the date. A setDate made before setMessage does not survive.
    String date;
    synchronized (DATEFORMAT) {
      date = DATEFORMAT.format(new Date(System.currentTimeMillis()));
    }
    setDate(date);
  }
  
  // -------------------------------------
  /**
   * @return String. 
   */
  public String getDate() {
    return mDate;
  }
  
  //-------------------------------------
  /**
   * @param pDate the formatted date
   */
  public void setDate(String pDate) {
    mDate = pDate;
  }


  // -------------------------------------
  /**
   * @see java.lang.Object#toString()
   * @return String. 
   */
  public String toString() {
    // A message from the no-argument constructor that was never set prints as "null null".
    return mDate + " " + mMessage;
  }
}

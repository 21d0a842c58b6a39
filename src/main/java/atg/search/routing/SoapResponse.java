package atg.search.routing;

/**
 * Class representing the response from the engine via the soap api.
 *
 */
public class SoapResponse {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SoapResponse.java#2 $$Change: 651448 $";

  /**
   * The search result response.
   */
  private String mResponse = "";

  /**
   * Whether or not the request failed because the server timed out.
   */
  private boolean mTimedOut = false;

  /**
   * Whether or not this response represents an overloaded server failure.
   */
  private boolean mOverloaded = false;

  /**
   * False unless set, so an ordinary response is not treated as overloaded.
   */
  public boolean isOverloaded() {
    return mOverloaded;
  }

  public void setOverloaded(boolean pOverloaded) {
    mOverloaded = pOverloaded;
  }

  public void setResponse(String pResponse) {
    mResponse = pResponse;
  }

  /**
   * Holds an empty string, not null, until setResponse is called.
   */
  public String getResponse() {
    return mResponse;
  }

  public void setTimedOut(boolean pTimedOut) {
    mTimedOut = pTimedOut;
  }

  /**
   * False unless setTimedOut(true) was called.
   */
  public boolean isTimedOut() {
    return mTimedOut;
  }

}

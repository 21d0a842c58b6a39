package atg.search.routing.utils;

/**
 * The files that the engine activity log holds for one request.
 */
public class RequestGroup {

  /** The path of the request file. */
  private String mRequest;

  RequestGroup(String pRequest) {
    mRequest = pRequest;
  }

  /**
   * @return the path of the file that holds the request XML
   */
  public String getRequest() {
    return mRequest;
  }
}

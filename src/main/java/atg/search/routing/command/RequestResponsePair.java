package atg.search.routing.command;

/**
 * One command sent to an engine, with its number and the engine's response.
 */
public class RequestResponsePair {

  private int mCommandIndex;
  private String mRequestXml;
  private SearchEngineResponse mResponse;

  /**
   * Create a new RequestResponsePair object.
   *
   * @param pCommandIndex the number of the command
   * @param pRequestXml the request XML
   * @param pResponse the response
   */
  public RequestResponsePair(long pCommandIndex, String pRequestXml,
                             SearchEngineResponse pResponse) {
    mCommandIndex = (int) pCommandIndex;
    mRequestXml = pRequestXml;
    mResponse = pResponse;
  }

  /** @return the number of the command */
  public int getCommandIndex() {
    return mCommandIndex;
  }

  /** @return the request XML */
  public String getRequestXml() {
    return mRequestXml;
  }

  /** @return the response */
  public SearchEngineResponse getResponse() {
    return mResponse;
  }
}

package atg.search.routing.command;

import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;

/**
 * A command sent to an engine: it writes itself as XML and reads the engine's
 * answer into its own kind of response.
 */
public abstract class SearchEngineRequest extends SearchXMLObject {

  /**
   * Read the engine's answer.
   *
   * @param pResponse the engine's response; may be null or empty when no engine answered
   * @return the processed response
   * @throws RoutingCommandException if the answer can't be read
   */
  public abstract SearchEngineCommandResponse processResponse(SearchEngineResponse pResponse)
    throws RoutingCommandException;

  /**
   * The payload root of a response: from the parser that already read it, or
   * else from its decoded or raw XML.
   *
   * @param pResponse the response
   * @return the root, or null for a missing or empty response, or an overloaded engine's (which
   *   holds the HTTP status, not XML)
   * @throws RoutingCommandException if the text holds no readable XML
   */
  protected static SearchMessageNode getRoot(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    if (pResponse == null || pResponse.isOverloaded()) {
      return null;
    }
    SearchMessageParser parser = pResponse.getParser();
    if (parser == null) {
      String xml = pResponse.getXmlResponseDecoded();
      if (xml == null || xml.length() == 0) {
        xml = pResponse.getXmlResponse();
      }
      if (xml == null || xml.length() == 0) {
        return null;
      }
      parser = SearchMessageParser.parseMessage(xml.toCharArray());
      pResponse.setParser(parser);
    }
    SearchMessageNode root = parser.getRoot();
    if (root == null) {
      throw new RoutingCommandException("Unreadable engine response");
    }
    return root;
  }

  /**
   * @param pResponse the response
   * @return the root of a response without error, or null
   * @throws RoutingCommandException if the text holds no readable XML
   */
  protected static SearchMessageNode getResultRoot(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    SearchMessageNode root = getRoot(pResponse);
    if (root == null || pResponse.getError() != null || "error".equalsIgnoreCase(root.getName())) {
      return null;
    }
    return root;
  }
}

/*
 * Bean describing one test request that is turned into a routing-service SearchRequest.
 * getClientRequest picks the request class from the type string, validates the request-text list
 * for that type and copies the language into new ParserOptions for every type except inspect.
 * Query and browse requests also receive the free-form attributes through fillAttrs, which sets
 * bean properties by name. Inspect requests are chosen by name through getInspectRequest, and any
 * unrecognised type raises RoutingTestException.
 */
package atg.search.routing.test;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.search.routing.command.inspect.IndexView;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.CategorizeRequest;
import atg.search.routing.command.search.DynamicTargetSpecifier;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SimilarDocsRequest;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.StructuredStatement;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.utils.Language;

import java.beans.IntrospectionException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Java bean describing requests for routing service
 **/
public class TestRequest
{
  // Class version string
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/TestRequest.java#2 $$Change: 651448 $";

  /**
   * Matched case-sensitively against "query", "structquery", "categorize", "similar", "browse",
   * "vic" and "inspect".
   */
  String   type;
  String   name;
  Language language;
  /**
   * Raw list of strings: structquery uses every entry, while categorize, similar, vic and inspect
   * require exactly one.
   */
  List     requestText;
  /**
   * Keys are property names or dotted sub-property paths, values are strings; only query and
   * browse requests apply them.
   */
  Map      otherAttrs;

  public String getType() { return type; }
  public void setType(String pType) { type = pType; }
  public String getName() { return name; }
  public void setName(String pName) { name = pName; }
  public Language getLanguage() { return language; }
  public void setLanguage(Language pLanguage) { language = pLanguage; }
  public List getRequestText() { return requestText; }
  public void setRequestText(List pRequestText) { requestText = pRequestText; }
  public Map getOtherAttrs () { return otherAttrs; }
  public void setOtherAttrs (Map pOtherAttrs) { otherAttrs = pOtherAttrs; }
  /**
   * Appends to the existing list; it does not create one.
   */
  public void addRequestText (String pRequestText) { requestText.add(pRequestText); }

  //--------------------------------------------------------------------
  /**
   * Get a search request representing this request
   *
   * @return search request representing this request
   * @throws RoutingTestException if the request is malformed
   **/
  public SearchRequest getClientRequest () throws RoutingTestException {
    if (type.equals("query")) {
      QueryRequest lRequest = new QueryRequest();
      ParserOptions lOpts = new ParserOptions();
      lOpts.setLanguage(language);
      lRequest.setParserOptions(lOpts);
      // A fresh specifier is installed first so the following getter call reaches it to disable
      // dynamic targeting.
      lRequest.setDynamicTargetSpecifier(new DynamicTargetSpecifier());
      lRequest.getDynamicTargetSpecifier().setEnabled(false);
      fillAttrs(lRequest);
      return lRequest;
    }
    if (type.equals("structquery")) {
      // At least one text entry is required, because each entry becomes its own statement.
      if ((requestText==null)||(requestText.size()==0)) {
        throw new RoutingTestException("Missing request text for structured request type");
      }
      StructuredQueryRequest lRequest = new StructuredQueryRequest();
      Iterator li = requestText.iterator();
      while (li.hasNext()) {
        String lReqText = (String) li.next();
        // Every statement gets the same fixed settings, so two texts yield two required statements
        // named "doc" of weight 50 and threshold 0.
        StructuredStatement lSs = new StructuredStatement();
        lSs.setName("doc");
        lSs.setQueryText(lReqText);
        lSs.setOp (StructuredStatement.Operator.REQUIRED);
        lSs.setWeight(50);
        lSs.setThreshold(0);
        lRequest.addStatement(lSs);
      }

      ParserOptions lOpts = new ParserOptions();
      lOpts.setLanguage(language);
      lRequest.setParserOptions(lOpts);

      lRequest.setKeepingResponseData(true);
      return lRequest;
    }

    if (type.equals("categorize")) {
      // Exactly one entry is required; two entries are also rejected with this message.
      if ((requestText==null)||(requestText.size()!=1)) {
        throw new RoutingTestException("Missing request text for categorize request type");
      }
      CategorizeRequest lRequest = new CategorizeRequest();
      // The entry is cast, so a non-String element raises ClassCastException.
      lRequest.setInput((String) requestText.get(0));
      lRequest.setDebug(true);
      ParserOptions lOpts = new ParserOptions();
      lOpts.setLanguage(language);
      lRequest.setParserOptions(lOpts);
      lRequest.setKeepingResponseData(true);
      return lRequest;
    }

    if (type.equals("similar")) {
      if ((requestText==null)||(requestText.size()!=1)) {
        throw new RoutingTestException("Missing request text for similar text request type");
      }
      SimilarDocsRequest lRequest = new SimilarDocsRequest();
      lRequest.setInput((String) requestText.get(0));
      lRequest.setDebug(true);
      ParserOptions lOpts = new ParserOptions();
      lOpts.setLanguage(language);
      lRequest.setParserOptions(lOpts);
      lRequest.setKeepingResponseData(true);
      return lRequest;
    }

    if (type.equals("browse")) {
      // Needs no request text, and unlike query it gets no dynamic target specifier.
      BrowseRequest lRequest = new BrowseRequest();
      ParserOptions lOpts = new ParserOptions();
      lOpts.setLanguage(language);
      lRequest.setParserOptions(lOpts);
      fillAttrs(lRequest);
      return lRequest;
    }

    if (type.equals("vic")) {
      if ((requestText==null)||(requestText.size()!=1)) {
        throw new RoutingTestException("Missing request text vic request type");
      }
      ViewDocumentRequest lRequest = new ViewDocumentRequest();
      // The single entry is used as the document URL.
      lRequest.setURL((String) requestText.get(0));
      lRequest.setDebug(true);
      ParserOptions lOpts = new ParserOptions();
      lOpts.setLanguage(language);
      lRequest.setParserOptions(lOpts);
      lRequest.setKeepingResponseData(true);
      return lRequest;
    }

    if (type.equals("inspect")) {
      if ((requestText==null)||(requestText.size()!=1)) {
        throw new RoutingTestException("Missing request text for inspect request");
      }
      // No ParserOptions is set here, so the language has no effect on inspect requests.
      InspectRequest lRequest = getInspectRequest(requestText);
      lRequest.setDebug(true);
      lRequest.setKeepingResponseData(true);
      return lRequest;
    }

    // Reached for any other value, including differently cased spellings of a valid type.
    throw new RoutingTestException("Bad request type: "+type);
  }

  //------------------------------------------------------------------------------------------------------------
  /**
   * Fill in remaining request properties 
   *
   * @param pRequest request to fill in
   * @throws RoutingTestException if a property cannot be set
   **/
  private void fillAttrs (SearchRequest pRequest) throws RoutingTestException {
    // Each attribute whose name is a direct bean property is set from its string through
    // DynamicBeans conversion; a dotted name that is not a direct property goes to the
    // sub-property setter; any other name is skipped without error.
    Map           lAttrs = getOtherAttrs();
    Set           lNames = lAttrs.keySet();
    DynamicBeanInfo lBi   = null;
    try {
      // Bean info is fetched once so hasProperty can be checked for every attribute before setting
      // it.
      lBi = DynamicBeans.getBeanInfo(pRequest);
    }
    catch (IntrospectionException ie) {
      throw new RoutingTestException("Unable to get bean info", ie);
    }
    Iterator li = lNames.iterator();
    while (li.hasNext()) {
      String lName = (String) li.next();
      // Values are cast to String, so the map must hold strings.
      String lVal  = (String) lAttrs.get(lName);
      if (lBi.hasProperty(lName)) {
        try {
          DynamicBeans.setPropertyValueFromString(pRequest, lName, lVal);
        }
        catch (PropertyNotFoundException pnf) {
          throw new RoutingTestException("Unable to find property", pnf);
        }
      }
      else if (lName.indexOf(".") != -1) {
        try {
          DynamicBeans.setSubPropertyValueFromString(pRequest, lName, lVal);
        }
        catch (PropertyNotFoundException pnf) {
          throw new RoutingTestException("Unable to find property", pnf);
        }
      }
    }
    // Set after the attributes, so these flags end up true even if an attribute set the same
    // properties.
    pRequest.setKeepingResponseData(true);
    /* have the request fire search events */
    pRequest.setFiringSearchEvents(true);
  }

  //--------------------------------------------------------------------------------------------------
  /**
   * Get inspect request
   *
   * @param pRequestType list whose first entry names the request
   * @return inspection request 
   **/
  private InspectRequest getInspectRequest (List pRequestType) throws RoutingTestException {
    // Compared case-insensitively, unlike the type, so "Overview" and "INDEXVIEW" are both
    // accepted.
    String lReq = (String) pRequestType.get(0);
    if (lReq.equalsIgnoreCase("overview")) {
      return new Overview();
    }
    else if (lReq.equalsIgnoreCase("indexview")) {
      return new IndexView();
    }
    // Any other name fails with the same "Bad request type" prefix as an unknown type.
    throw new RoutingTestException("Bad request type: "+lReq);
  }
}

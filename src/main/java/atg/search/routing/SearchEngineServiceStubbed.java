package atg.search.routing;

import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.search.routing.utils.FileUtils;

import java.io.IOException;
import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Simple implementation of the SearchEngineService API that is used for
  * keyword matching on incoming SOAP indexing messages (ie. commands), and
  * replies with canned index responses.
  */
public class SearchEngineServiceStubbed extends SearchEngineService {
  /** Class Version string */
  public static String CLASS_VERSION =
     "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineServiceStubbed.java#2 $$Change: 651448 $";

  //-------------------------------------
  private Map<String, String> requestToFileMap;
  /**
   * Keys identify a request and values hold response text. It is filled from requestToFileMap in
   * doStartService.
   */
  private Map<String, String> requestToResponseMap = new HashMap<>();
  
  //-------------------------------------
  /**
   * This is the key used to look up the canned response for a search
   * in the request-to-response map. Defaults to "query". */
  private String mRequestKey = "query";
  /**
   * @beaninfo
   *          description: The request key.
   */
  public String getRequestKey() {
    return mRequestKey;
  }
  /**
   * @beaninfo
   *          description: The request key.
   */
  public void setRequestKey(String pRequestKey) {
    mRequestKey = pRequestKey;
  }
  
  //-------------------------------------
  /**
   * Returns the map of request keys to canned response file names.
   */
  public Map<String, String> getRequestToFileMap() {
    return requestToFileMap;
  }

  /**
   * Sets the map of request keys to canned response file names. The
   * files are loaded into the in-memory request to response map when
   * the service starts.
   * 
   * @beaninfo
   *          description: A map of all canned responses that returns 
   *          the file names where the responses are located.
   **/
  public void setRequestToFileMap(Map<String, String> pRequestToFileMap) {
    requestToFileMap = pRequestToFileMap;
  }

  //-------------------------------------
  /**
   * Returns the in-memory mapping between canned requests and responses; 
   * for each key identifying a request, returns the canned response.
   */
  public Map<String, String> getRequestToResponseMap() {
    return requestToResponseMap;
  }

  /**
   * Sets the in-memory map used to load a request-specific canned response.
   * 
   * @beaninfo
   *          description: A map of all the canned responsess. 
   *          The key of each entry identifies the request, and the value
   *          is the canned response contents.
   *          The values are loaded from the files in
   *          <code>requestToFileMap</code> at service start.
   **/
  public void setRequestToResponseMap(Map<String, String> pRequestToResponseMap) {
    requestToResponseMap = pRequestToResponseMap;
  }


  /**
   * Load file contents into the requestToResponseMap. */
  @Override
  public void doStartService() {
    // A null file map leaves the response map untouched. A file that fails to load is logged and
    // skipped, so its key gets no response and searches keyed on it find nothing.
    if (requestToFileMap != null) {
      Iterator i = requestToFileMap.entrySet().iterator();
      Map.Entry<String, String> m;
      while (i.hasNext()) {
        m = (Map.Entry<String, String>) i.next();
        try {
          // File contents are read as UTF-8. They overwrite any entry already present under the
          // same key, including one supplied through setRequestToResponseMap.
          requestToResponseMap.put(m.getKey(),
                                   FileUtils.fileToString(m.getValue(), "UTF-8"));
        } 
        catch (IOException e) {
          logWarning("Problem loading canned response.", e);
        }
      } 
    }
  }

  /**
   * For a stubbed search engine, this just sets the 
   * current status to uninitialized. */
  @Override
  protected void doStart(SearchEngine engine) {
    // Starting only marks the engine uninitialized. In this class it moves to initialized only in
    // doLoadContent.
    engine.setServerState(SearchEngineServerState.getUninitialized());
  }

  /**
   * For a stubbed search engine, this sets the 
   * status to stopped. */
  @Override
  protected void doStop(SearchEngine engine) {    
    engine.setServerState(SearchEngineServerState.getStopped());
  }

  /**
   * For a stubbed search engine, this performs no functionality. */
  @Override
  protected void doStop(String hostname, int port) {    
  }

  /**
   * Get the last known status for this engine. If it is null, then
   * set and return a default value of "stopped".
   * 
   * TODO - when the engine unstubber is written, this behavior will
   * be changed.  */
  @Override
  public SearchEngineServerState getLiveStatus(SearchEngine engine) {
    // A missing state defaults to stopped and is saved through routingSystemService. Only this
    // first call writes; later calls return the stored state.
    if (engine.getServerState() == null) {
      engine.setServerState(SearchEngineServerState.getStopped());
      this.routingSystemService.updateSearchEngine(engine);
    }
    return engine.getServerState();
  }

  /**
   * For a stubbed search engine, the configured request key is used to
   * look up a canned response, which is contained in a 
   * map. */
  @Override
  protected SoapResponse doSearch(SearchEngine engine, 
                                  String request) {
    SoapResponse sr = new SoapResponse();
    // The request text and the engine are ignored. Every search gets the response stored under
    // requestKey, so changing requestKey switches all searches at once. If no entry exists for
    // that key, the response is null.
    sr.setResponse(requestToResponseMap.get(getRequestKey()));
    return sr;
  }
  
  //-------------------------------------
  ////////////////////////////////////////
  // Stubbed methods to simulate engine item-count behavior
  private Map mSimulatedItemCountMap = new HashMap();
  /**
   * An engine id seen for the first time starts at 0, and that 0 is stored. Both accessors
   * synchronize on this service.
   */
  private synchronized Integer getSimulatedItemCount(String pEngineId) {
    Integer v = (Integer) mSimulatedItemCountMap.get(pEngineId);
    if (v == null) {
      v = 0;
      mSimulatedItemCountMap.put(pEngineId, v);
    }
    return v;
  }
  private synchronized void setSimulatedItemCount(String pEngineId, Integer pCount) {
    mSimulatedItemCountMap.put(pEngineId, pCount);
  }
  // End Stubbed methods
  ////////////////////////////////////////

  /**
   * Handle indexing commands, whether they are touchpoint commands or
   * Plenty commands. Mock up the necessary responses. */
  @Override
  protected SoapResponse doIndex(SearchEngine engine,
                               String command) {
    // The command is matched by substring, in this order: generate-id, MemMapInfo, IndexDocument,
    // then a fallback for everything else. A command containing several keywords takes the first
    // matching branch. Each payload is XML-escaped inside the response element.
    SoapResponse sr = new SoapResponse();
    
    // Handle touchpoint commands
    if (command.indexOf("generate-id") != -1) {
      // Each generate-id reply carries a fresh VMID as the ContentGUID, so two calls never return
      // the same id. It always reports mmItems as 0, whatever the engine's simulated count is.
      StringBuilder buf = new StringBuilder();
      buf.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">")
         .append("<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
         .append("<ns1:IndexByXMLResponse xmlns:ns1=\"http://primus.com/AnswerEngine/aesoap/AEXmlService\">")
         .append("<response>")
           .append("&lt;MemMapInfo responseTimeMs=\"0.00\" ")
           .append(" mmUsed=\"720896\" mmFree=\"1307901952\" mmAllocated=\"2400\" mmItems=\"0\"&gt;")
           .append("&lt;ContentGUID&gt;").append(new VMID().toString()).append("&lt;/ContentGUID&gt;")
           .append("&lt;TotalBytes&gt;720896&lt;/TotalBytes&gt;")
           .append("&lt;MaxBytes&gt;1409286144&lt;/MaxBytes&gt;")
           .append("&lt;/MemMapInfo&gt;")
         .append("</response>")
         .append("</ns1:IndexByXMLResponse>")
         .append("</SOAP-ENV:Body>")
         .append("</SOAP-ENV:Envelope>");
      sr.setResponse(buf.toString());
      return sr;
    } 
    else if (command.indexOf("MemMapInfo") != -1) {
      // Reports the engine's current simulated count without changing it. The GUID comes from the
      // engine's physical partition, so that partition must be non-null here.
      StringBuilder buf = new StringBuilder();
      buf.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">")
         .append("<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
         .append("<ns1:IndexByXMLResponse xmlns:ns1=\"http://primus.com/AnswerEngine/aesoap/AEXmlService\">")
         .append("<response>")
           .append("&lt;MemMapInfo responseTimeMs=\"0.00\"  mmUsed=\"720896\" ")
           .append("mmFree=\"1307901952\" mmAllocated=\"2400\" mmItems=\"");
      Integer count = getSimulatedItemCount(engine.getId());
      buf.append(count).append("\"&gt;\n")
         .append("&lt;ContentGUID&gt;").append(engine.getPhysicalPartition().getContentGuid()).append("&lt;/ContentGUID&gt;\n")
         .append("&lt;TotalBytes&gt;720896&lt;/TotalBytes&gt;\n")
         .append("&lt;MaxBytes&gt;1409286144&lt;/MaxBytes&gt;\n")
         .append("&lt;/MemMapInfo&gt;\n")
         .append("</response>")
         .append("</ns1:IndexByXMLResponse>")
         .append("</SOAP-ENV:Body>")
         .append("</SOAP-ENV:Envelope>");
      sr.setResponse(buf.toString());
      return sr;
    }
    else if (command.indexOf("IndexDocument") != -1) {
      StringBuilder buf = new StringBuilder();
      buf.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">")
         .append("<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
         .append("<ns1:IndexByXMLResponse xmlns:ns1=\"http://primus.com/AnswerEngine/aesoap/AEXmlService\">")
         .append("<response>")
           .append("&lt;index responseTimeMs=\"15.00\"  mmUsed=\"48955392\" ")
           .append("mmFree=\"1259667456\" mmAllocated=\"9101464\" mmItems=\"");
      // Add 1 to the simulated item count
      String eid = engine.getId();
      // Each IndexDocument command raises the engine's count by one and echoes the new value as
      // both mmItems and hdoc. For example, the third document indexed for an engine reports 3 in
      // both places.
      Integer count;
      synchronized (this) {
        count = getSimulatedItemCount(eid).intValue()+1;
        setSimulatedItemCount(eid,count);
      }
      buf.append(count).append("\"&gt;&lt;hdoc&gt;")
         .append(count).append("&lt;/hdoc&gt;")
         .append("&lt;/index&gt;")
         .append("</response>")
         .append("</ns1:IndexByXMLResponse>")
         .append("</SOAP-ENV:Body>")
         .append("</SOAP-ENV:Envelope>");
      sr.setResponse(buf.toString());
      return sr;
    }
    
    // Any command matching no keyword gets a language reply carrying the current count, unchanged.
    StringBuilder buf = new StringBuilder();
    buf.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">")
       .append("<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
       .append("<ns1:IndexByXMLResponse xmlns:ns1=\"http://primus.com/AnswerEngine/aesoap/AEXmlService\">")
       .append("<response>")
         .append("&lt;language responseTimeMs=\"5421.00\"  mmUsed=\"48955392\" ")
         .append("mmFree=\"1259667456\" mmAllocated=\"8482100\" mmItems=\"");
       buf.append(getSimulatedItemCount(engine.getId())).append("\"&gt;1&lt;/language&gt;");
       buf.append("</response>")
       .append("</ns1:IndexByXMLResponse>")
       .append("</SOAP-ENV:Body>")
       .append("</SOAP-ENV:Envelope>");
    sr.setResponse(buf.toString());
    return sr;
  }

  @Override
  protected SoapResponse doInspect(SearchEngine engine,
                                   String command) throws SearchEngineException {
    // Inspection always returns an empty response, whatever the command.
    return new SoapResponse();
  }

  @Override
  protected SoapResponse doDeploy(SearchEngine engine,
                              String command) {
    // Only commands containing BackupStatus get a body, which reports Done. Any other deploy
    // command returns an empty SoapResponse.
    SoapResponse sr = new SoapResponse();

    // Handle Plenty commands
    if (command.indexOf("BackupStatus") != -1) {
      sr.setResponse("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                   + "<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                   + "<ns1:DeployByXMLResponse xmlns:ns1=\"http://primus.com/AnswerEngine/aesoap/AEXmlService\">"
                   + "<response>"
                   + "&lt;status&gt;Done&lt;/status&gt;"
                   + "</response>"
                   + "</ns1:DeployByXMLResponse>"
                   + "</SOAP-ENV:Body>"
                   + "</SOAP-ENV:Envelope>");
    }
    return sr;
  }

  
  @Override
  public Collection messages(SearchEngine engine) {
    // Always a new empty list, so no engine ever reports messages.
    return new ArrayList();
  }

  /**
   * The engine is marked initialized whatever startupXml contains, and the response is empty.
   */
  @Override
  protected SoapResponse doLoadContent(SearchEngine engine, String startupXml) {
    // TODO check the startupXml against the deployed index.
    
    //TODO update the search engine with the current guid and update status
    engine.setServerState(SearchEngineServerState.getInitialized());

    return new SoapResponse();
  }

  @Override
  public String getContentGUID(SearchEngine engine) {
    // Without a physical partition, a fixed GUID is returned instead of reading the partition.
    return (engine.getPhysicalPartition() != null) ? engine.getPhysicalPartition().getContentGuid() : "00000000-0000-0000-0000-000000000000"; 
  }
}

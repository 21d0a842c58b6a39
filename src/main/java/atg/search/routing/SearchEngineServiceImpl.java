package atg.search.routing;

import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.utils.FileUtils;
import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;
import atg.search.routing.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Supports Engine-specific communication needs. An implementation of
 * SearchEngineService.
 */

public class SearchEngineServiceImpl extends SearchEngineService {

  //-------------------------------------
  // Constants
  //-------------------------------------

  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineServiceImpl.java#2 $$Change: 651448 $";

  /** the request element in various request envelopes */
  private static final String requestElementName = "request";

  private static final String namespaceUri = "http://atg.com/SearchEngine/SoapService";

  /* Envelopes for each known SOAP request */
  private static final String[] statusEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
          "<e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
          "<n0:GetStartupStatus xmlns:n0=\"" + namespaceUri + "\"/>" +
          "</e:Body></e:Envelope>"
  };

  private static final String[] messagesEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
          "<e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
          "<n0:GetStartupMessages xmlns:n0=\"" + namespaceUri + "\"/>" +
          "</e:Body></e:Envelope>"
  };

  private static final String[] startWithContentEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
          "<e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">" +
          "<n0:StartWithContent xmlns:n0=\"" + namespaceUri + "\">" +
          "<" + requestElementName + " i:type=\"d:string\">",
      "</" + requestElementName + ">" +
          "</n0:StartWithContent></e:Body></e:Envelope>"
  };

  /**
   * This envelope is public, and its prefixes differ from the other envelopes.
   */
  public static final String[] shutdownEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<SOAP-ENV:Envelope " +
          "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
          "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
          "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
          "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
          "xmlns:ns1=\"" + namespaceUri + "\">" +
          "<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
          "<ns1:Shutdown>" +
          "<" + requestElementName + " xsi:type=\"xsd:string\">",
      "</" + requestElementName + ">" +
          "</ns1:Shutdown></SOAP-ENV:Body></SOAP-ENV:Envelope>"
  };

  private static final String[] searchEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
          "<e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\">" +
          "<n0:RequestXML xmlns:n0=\"" + namespaceUri + "\">" +
          "<" + requestElementName + " i:type=\"d:string\">",
      "</" + requestElementName + ">" +
          "</n0:RequestXML></e:Body></e:Envelope>"
  };

  private static final String[] indexEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
          "<e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\">" +
          "<n0:IndexByXML xmlns:n0=\"" + namespaceUri + "\">" +
          "<" + requestElementName + " i:type=\"d:string\">",
      "</" + requestElementName + ">" +
          "</n0:IndexByXML></e:Body></e:Envelope>"
  };

  private static final String[] deployEnvelope = new String[]{
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
          "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
          "<e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\">" +
          "<n0:DeployByXML xmlns:n0=\"" + namespaceUri + "\">" +
          "<" + requestElementName + " i:type=\"d:string\">",
      "</" + requestElementName + ">" +
          "</n0:DeployByXML></e:Body></e:Envelope>"
  };

  /** Server id tag for stopping process request */
  private static final String serverIdTag = "requestingServerId";


  /**
   * Check whether the arguments match the SOAP envelope.
   *
   * @param envSegments the SOAP envelope
   * @param envArgs     the request
   *
   * @throws SearchEngineException the SOAP envelope and request do not match
   */
  private void validateRequest(String[] envSegments, List envArgs) throws SearchEngineException {
    // Each envelope has one more segment than it takes arguments, because the arguments go between
    // segments. A two-segment envelope needs exactly one argument, and a one-segment envelope such
    // as statusEnvelope needs a null list. An empty list also passes when there is one segment.
    // Note that && binds tighter than ||.
    if (envArgs != null && ((envSegments.length - 1) != envArgs.size())
        || (envArgs == null && (envSegments.length != 1))) {
      throw new SearchEngineException("soap argument list incorrect", SearchEngineException.Category.BAD_ENGINE_REQUEST);
    }
  }

  /**
   * Create the HTTP connection.
   *
   * @param url             URL for this search engine
   * @param requestBuffer   the request
   * @param closeConnection whether to ask for the connection to be closed
   *
   * @return open connection
   *
   * @throws IOException connection problems
   */
  private HttpURLConnection prepareConnection(URL url, byte[] requestBuffer, boolean closeConnection) throws IOException {
    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
    // The length comes from the encoded byte array, not the string, so multi-byte UTF-8 characters
    // are counted correctly.
    httpConn.setRequestProperty("Content-Length",
        String.valueOf(requestBuffer.length));
    httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
    // The SOAPAction header is sent as an empty quoted string.
    httpConn.setRequestProperty("SOAPAction", "\"\"");
    if (closeConnection) {
      httpConn.setRequestProperty("Connection", "close");
    }
    httpConn.setRequestMethod("POST");
    // Output must be enabled before getOutputStream can be called for the POST body.
    httpConn.setDoOutput(true);
    httpConn.setDoInput(true);
    return httpConn;
  }

  /**
   * combine the parts of the request message into one body
   *
   * @param envSegments the SOAP envelope
   * @param envArgs     the request data
   *
   * @return byte array to send with request
   *
   * @throws UnsupportedEncodingException fatal internal exception. Abort.
   */
  private byte[] prepareBuffer(String[] envSegments, List envArgs) throws UnsupportedEncodingException {
    // The extra 2000 characters leave room for the envelope text around the arguments.
    int bufSize = 2000;
    if (envArgs != null) {
      Iterator i = envArgs.iterator();
      while (i.hasNext()) {
        bufSize += ((String) i.next()).length();
      }
    }

    StringBuilder buf = new StringBuilder(bufSize);
    int j = 0;
    if (envArgs != null) {
      Iterator i = envArgs.iterator();
      while (i.hasNext()) {
        String request = (String) i.next();
        buf.append(envSegments[j]);
        // Arguments starting with '<' are escaped by XMLUtils.encodeXML so they travel as string
        // content of the request element, not as nested SOAP markup. Each argument must be
        // non-empty, because charAt(0) throws on an empty string.
        buf.append((request.charAt(0) == '<') ?
            XMLUtils.encodeXML(request.toCharArray())
            :
            request);
        j++;
      }
    }
    // The last segment always closes the envelope, after the loop has used up one segment per
    // argument. Bytes are UTF-8, matching the Content-Type charset.
    return buf.append(envSegments[j]).toString().getBytes("UTF-8");
  }

  /**
   * Write the request to the output.
   *
   * @param pOutputStream output
   * @param requestBuffer the request
   *
   * @throws IOException output did not work
   */
  private void writeRequest(OutputStream pOutputStream, byte[] requestBuffer) throws IOException {
    pOutputStream.write(requestBuffer);
    // Closing the stream ends the request body, which must happen before the response is read.
    pOutputStream.close();
  }

  /**
   * Read the data returned from the search server.
   *
   * @param httpConn   connection with the search server
   *
   * @return the response data
   *
   * @throws IOException can read no response
   */
  private SoapResponse readResponse(HttpURLConnection httpConn)
      throws IOException {
    InputStream isr = null;
    SoapResponse response = new SoapResponse();
    try {
      isr = httpConn.getInputStream();
      response.setResponse(FileUtils.istreamToString(isr, "UTF-8"));
    } catch (SocketTimeoutException e) {
      response.setTimedOut(true);
      cleanupAfterIOException(httpConn);
    } catch (IOException e) {
      // Other read errors drain the error stream before rethrowing, so HttpURLConnection can reuse
      // the underlying socket.
      cleanupAfterIOException(httpConn);
      throw e;
    } finally {
      if (isr != null) {
        try {
          isr.close();
        } catch (IOException e) {
          logWarning("Failed to close search engine input stream. Non-fatal.");
        }
      }
    }
    return response;
  }

  /**
   * Read and drain the error stream of a failed request.
   *
   * @param pHttpConn connection.
   *
   * @return the error response, or null if there was none
   */
  private String cleanupAfterIOException(HttpURLConnection pHttpConn) {
    String errorResponse = null;
    try {
      // getErrorStream returns null when the server sent no error body.
      InputStream errorStream = pHttpConn.getErrorStream();
      if (errorStream != null) {
        errorResponse = FileUtils.istreamToString(errorStream, "UTF-8");
        errorStream.close();
      }
    } catch (IOException ex) {
      logWarning("Error reading error stream");
    }
    return errorResponse;
  }

  /**
   * Send a SOAP request to the server and read its response.
   *
   * @param url             Server URL
   * @param envSegments     SOAP envelope
   * @param envArgs         the request
   * @param closeConnection whether to ask for the connection to be closed
   * @param pTimeoutMs      timeout for wait on response
   *
   * @return the data
   *
   * @throws SearchEngineException error occurred
   */
  private SoapResponse executeSOAPCall(URL url, String[] envSegments,
                                       List envArgs, boolean closeConnection, int pTimeoutMs)
      throws SearchEngineException {
    // Check for right number of request elements
    validateRequest(envSegments, envArgs);

    // Build request buffer
    byte[] requestBuffer;
    try {
      requestBuffer = prepareBuffer(envSegments, envArgs);
    } catch (UnsupportedEncodingException e) {
      throw new SearchEngineException("Unable to prepare request buffer",
          e,
          SearchEngineException.Category.BAD_ENGINE_REQUEST);
    }

    OutputStream writeToThisStream;
    HttpURLConnection httpConn;
    try {
      httpConn = prepareConnection(url, requestBuffer, closeConnection);
      // Both timeouts must be set before getOutputStream, which opens the connection.
      httpConn.setConnectTimeout(getConfiguration().getConnectTimeoutMs());
      httpConn.setReadTimeout(pTimeoutMs);
      writeToThisStream = getOutputStreamForWriting(httpConn);
    } catch (IOException e) {
      // No bytes were sent yet, so this is a pre-transmission failure. The request text is
      // attached to help diagnosis.
      throw captureRequestInException(new SearchEngineException(e,
              SearchEngineException.Category.PRE_TRANSMISSION_FAILURE),
          requestBuffer);
    }

    try {
      writeRequest(writeToThisStream, requestBuffer);
      return readResponse(httpConn);
    }
    catch (IOException e) {
      if (httpConn != null) {
        try {
          // A 503 from the engine is returned as an overloaded response, not thrown, so callers
          // can tell a busy engine from a broken one. This check also runs when writing the
          // request failed.
          if (httpConn.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
            SoapResponse resp = new SoapResponse();
            resp.setOverloaded(true);
            resp.setResponse(httpConn.getResponseMessage());
            return resp;
          }
        }
        catch (IOException e1) {
          // Shutdown calls ask for the connection to close, so not getting a response code is
          // expected there and is not logged.
          if (!closeConnection) {
            logError("Error reading engine response code");
          }
        }
      }
      throw captureRequestInException(new SearchEngineException(e,
              SearchEngineException.Category.TRANSMISSION_FAILURE),
          requestBuffer);
    }
    finally {
      // httpConn is non-null here, because a failure in the block above throws before this try is
      // entered.
      httpConn.disconnect();
    }

  }

  /**
   * Get an output stream.
   *
   * @param pHttpConn the connection to write to
   * @return the connection's output stream
   * @throws IOException the stream could not be opened
   */
  private OutputStream getOutputStreamForWriting(HttpURLConnection pHttpConn) throws IOException {
    return pHttpConn.getOutputStream();
  }

  /**
   * Capture the request for debugging purposes.
   *
   * @param e             exception.
   * @param requestBuffer the request sent to the search server.
   *
   * @return the given exception
   */
  private SearchEngineException captureRequestInException(SearchEngineException e, byte[] requestBuffer) {
    try {
      e.setProblematicRequest(new String(requestBuffer, "UTF-8"));
    } catch (UnsupportedEncodingException ence) {
      logError("Unable to capture problematic request", ence);
    }
    return e;
  }

  /**
   * Does the work involved with starting a search server.
   *
   * @param engine the engine to start
   *
   * @throws SearchEngineException error
   */
  @Override
  public void doStart(SearchEngine engine) throws SearchEngineException {
    SearchEnvironmentHost h;
    SearchMachine hi;
    if (engine == null || (h = engine.getSearchEnvironmentHost()) == null
        || (hi = h.getSearchMachine()) == null) {
      throw new SearchEngineException("Invalid SearchEngine or incomplete SearchEnvironmentHost or SearchMachine member data",
          SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
    }
    // The failure count is reset and persisted before the engine is contacted, so it is reset even
    // if the start then fails.
    engine.prepareInstanceForWrite();
    engine.setFailures(0);
    routingSystemService.updateSearchEngine(engine);

    if (isLoggingDebug()) {
      logDebug("Starting engine " + toString(engine));
    }

    SearchEngineServerState liveStatus = getLiveStatus(engine);
    if (isLoggingDebug()) {
      logDebug("engine " + toString(engine) + " is " + liveStatus);
    }
    // Anything but stopped means the port is in use. Only an initialized engine that already has
    // the right partition counts as this engine, so start returns without launching a second
    // process.
    if (liveStatus != SearchEngineServerState.getStopped()) {
      if (liveStatus == SearchEngineServerState.getInitialized()
          && hasRightPartition(engine)) {
        return;
      }
      throw new SearchEngineException("Another search engine is already running at "
          + hi.getHostname()
          + ":"
          + engine.getPort(),
          SearchEngineException.Category.ENGINE_COMMS_PROBLEM);
    }

    try {
      getLaunchingService().launch(engine, false);
    } catch (SearchEngineLaunchException e) {
      throw new SearchEngineException(e,
          SearchEngineException.Category.ENGINE_COMMS_PROBLEM);
    }
    // The first pass checks status without sleeping, and tries is incremented only after the
    // stopped test. With getMaxStartupPollTries() = 3, status is checked four times with three
    // sleeps between. A failed status call leaves liveStatus as stopped, so the loop keeps
    // polling.
    int tries = 0;
    // Poll until the engine no longer reports stopped or the tries run out.
    do {
      if (tries > 0) {
        try {
          // An interrupt does not end the wait. Polling continues.
          Thread.sleep(getDelayBetweenStartupTriesMs());
        } catch (InterruptedException e) {
          logWarning("interrupted while waiting on a server to start. Will continue waiting.");
        }
      }
      try {
        liveStatus = getLiveStatus(engine);
      } catch (SearchEngineException e) {
        logWarning(toString(engine) + " is taking a long time to start: " +
            ((tries + 1) * getDelayBetweenStartupTriesMs()) +
            " ms so far");
      }
    } while ((liveStatus == SearchEngineServerState.getStopped())
        && (tries++ < getMaxStartupPollTries()));

    // Any state other than stopped, including states before initialized, counts as started.
    if (liveStatus == SearchEngineServerState.getStopped()) {
      throw new SearchEngineException("Engine " + toString(engine) +
          " still not started after " +
          tries * getDelayBetweenStartupTriesMs()
          + " ms",
          SearchEngineException.Category.ENGINE_COMMS_PROBLEM);
    }
  }

  /**
   * Resolve status for this SearchEngine instance relative to its
   * corresponding (server-side) search engine and persist the server state
   * information.
   *
   * @param engine the engine to start
   *
   * @return SearchEngineServerState for this engine instance
   *
   * @throws SearchEngineException error
   */
  protected SearchEngineServerState resolveStatus(SearchEngine engine) throws SearchEngineException {
    // The live state is stored on the engine and persisted before it is returned.
    SearchEngineServerState status = getLiveStatus(engine);
    engine.setServerState(status);
    routingSystemService.updateSearchEngine(engine);
    return status;
  }

  /**
   * The single argument starts with '<', so prepareBuffer escapes it into the request element.
   */
  private ArrayList getStopRequestArgs() {
    ArrayList args = new ArrayList();
    String idArg = new StringBuilder().append('<').append(serverIdTag).append('>').
        append(getConfiguration().getUniqueServerId()).
        append("</").append(serverIdTag).append('>').toString();
    args.add(idArg);
    return args;
  }

  /**
   * Does the work involved with stopping a search server.
   *
   * @param engine the engine to stop
   *
   * @throws SearchEngineException error
   */
  @Override
  public void doStop(SearchEngine engine) throws SearchEngineException {
    final boolean closeConnection = true;

    try {
      // If status cannot be read, serverState stays null and the shutdown request is still sent.
      SearchEngineServerState serverState = null;
      try {
        serverState = getLiveStatus(engine);
      } catch (SearchEngineException e) {
        // whatever it was that was in the port isn't talking to us now
      }
      if ((serverState == null) || (serverState != SearchEngineServerState.getStopped())) {
        // The engine is marked as stopping, and the wait runs, before the shutdown request goes
        // out.
        prepareStop(engine);

        executeSOAPCall(getSearchEngineURL(engine),
            shutdownEnvelope, getStopRequestArgs(),
            closeConnection,
            getConfiguration().getReadTimeoutMs());
      }
    } finally {
      // Wait for the engine to stop. If it does not, just
      // print out a warning.
      if (engine != null && !engine.isRemoved()) {

        int passes = 0;
        if (isLoggingDebug()) {
          logDebug("Trying to stop engine: " + toString(engine));
        }
        // If the first status poll throws, status stays stopped and no warning is logged. A later
        // failure keeps the last status that was read.
        SearchEngineServerState status = SearchEngineServerState.getStopped();
        try {
          // Polling asks for the connection to close, matching the shutdown request.
          status = getLiveStatus(engine, closeConnection);
          // retry until the server is stopped, or tried too many times (whichever comes first)
          while ((passes++ < getMaxShutdownPollTries())
              && (status != SearchEngineServerState.getStopped())) {
            if (isLoggingDebug()) {
              logDebug("Trying to stop engine: " + toString(engine)
                  + ", seconds elapsed = "
                  + ((passes * getDelayBetweenShutdownTriesMs()) / 1000.0));
            }
            try {
              Thread.sleep(getDelayBetweenShutdownTriesMs());
            } catch (InterruptedException e) {
            }
            status = getLiveStatus(engine, closeConnection);
          }
        } catch (SearchEngineException e) {
          // whatever it was that was in the port isn't talking to us now.
          // We are stopped, so we don't care about this.
        }

        if (status != SearchEngineServerState.getStopped()) {
          logWarning("Unable to stop engine: " + toString(engine));
        }
        // The state is written as stopped even when the warning above was logged.
        engine.prepareInstanceForWrite();
        engine.setServerState(SearchEngineServerState.getStopped());
        routingSystemService.updateSearchEngine(engine);
      }
    }
  }

  /**
   * Tell the engine that it is about to be stopped and prepare for it.
   *
   * @param pEngine the engine being stopped
   */
  protected void prepareStop(SearchEngine pEngine) {
    if (pEngine != null && !pEngine.isRemoved()) {
      try {
        // A repository failure here is only logged, and the stop continues.
        routingSystemService.setEngineStopping(pEngine);
      } catch (RoutingRepositoryException e) {
        logWarning("Problem updating engine's stopping state.");
      }
      // Wait a while before the shutdown request is sent.
      try {
        // An interrupt shortens this wait but does not cancel the stop.
        Thread.sleep(getDefaultStopWaitMs());
      } catch (InterruptedException e) {
        logWarning("Not sleeping for full period in prepareStop() (interrupted).");
      }
    }
  }

  /**
   * Does the work involved with stopping a search server.
   * This version of the method does not depend on a valid engine id, so we
   * don't look up or persist anything for the Engine object.
   *
   * @param hostname hostname of search engine
   * @param port     port of search engine
   */
  @Override
  public void doStop(String hostname, int port) {
    try {
      final boolean closeConnection = true;
      // No engine record is read or written. Bad host or port values only produce a warning.
      executeSOAPCall(new URL("http://" + hostname + ":" + port + "/AEXmlService/"),
          shutdownEnvelope, getStopRequestArgs(), closeConnection,
          getConfiguration().getReadTimeoutMs());
    } catch (MalformedURLException e) {
      logWarning("Suspected engine at " + hostname + ":" + port
          + " turned out not to be there; port might be blocked by something else");
    } catch (SearchEngineException e) {
      logWarning("Suspected engine at " + hostname + ":" + port
          + " turned out not to be there; port might be blocked by something else");
    }
  }

  /**
   * Create the URL for the search engine.
   *
   * @param engine the engine of interest
   *
   * @return URL for the engine
   *
   * @throws SearchEngineException bad engine data
   */
  private URL getSearchEngineURL(SearchEngine engine) throws SearchEngineException {
    SearchEnvironmentHost h = null;
    SearchMachine hi = null;
    // The port must lie within the machine's startPort..endPort range, inclusive. The message
    // reports which piece was missing.
    if (engine == null || (h = engine.getSearchEnvironmentHost()) == null
        || (hi = h.getSearchMachine()) == null
        || engine.getPort() < hi.getStartPort()
        || engine.getPort() > hi.getEndPort()) {

      throw new SearchEngineException("Invalid SearchEngine: host="
          + (h != null ? "ok" : "empty")
          + ", hostinfo=" + (hi != null ? "ok" : "empty")
          + ", port=" + ((engine != null) ? engine.getPort() : "empty"),
          SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
    }
    try {
      return new URL("http://" + hi.getHostname() + ":" + engine.getPort()
          + "/AEXmlService/");
    } catch (MalformedURLException e) {
      throw new SearchEngineException(e,
          SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
    }
  }

  /**
   * Get the live status of a search engine.
   *
   * @param engine the engine of interest
   *
   * @return server state of engine
   *
   * @throws SearchEngineException bad engine of connection problem
   */
  @Override
  public SearchEngineServerState getLiveStatus(SearchEngine engine)
      throws SearchEngineException {
    // Status checks keep the connection open. Only the shutdown path asks for it to be closed.
    final boolean closeConnection = false;
    return getLiveStatus(engine, closeConnection);
  }

  /**
   * Get the live status of the search engine.
   *
   * @param engine          the engine of interest
   * @param closeConnection value for connection
   *
   * @return server state of engine
   *
   * @throws SearchEngineException can't connect to engine
   */
  private SearchEngineServerState getLiveStatus(SearchEngine engine,
                                                boolean closeConnection)
      throws SearchEngineException {

    URL url = getSearchEngineURL(engine);
    boolean isConnected;
    try {
      InetSocketAddress addr =
          new InetSocketAddress(engine.getHostname(), engine.getPort());
      Socket s = new Socket();
      s.connect(addr, getConfiguration().getConnectTimeoutMs());
      // connect throws if it fails, so this branch runs only after a successful connect. A refused
      // or timed-out connect reports the engine as stopped without making a SOAP call.
      if (s.isConnected()) {
        s.shutdownInput();
        s.shutdownOutput();
        s.close();
      }
      isConnected = true;
    }
    catch (IOException e) {
      isConnected = false;
    }
    if (isLoggingDebug()) {
      logDebug("Engine " + toString(engine) + " getLiveStatus ping = " + isConnected);
    }

    // Only a reachable port gets the status SOAP call, and errors from that call propagate to the
    // caller.
    return isConnected ?
        convertLiveServerState(executeSOAPCall(url, statusEnvelope, null,
            closeConnection,
            getConfiguration().getReadTimeoutMs()))
        :
        SearchEngineServerState.getStopped();

  }


  /**
   * @param engine the engine with the data
   * @param request the search request
   * @return The response from the search server
   * @throws atg.search.routing.SearchEngineException
   *          error
   */
  @Override
  public SoapResponse doSearch(SearchEngine engine, String request) throws SearchEngineException {
    ArrayList args = new ArrayList();
    args.add(request);
    return executeSOAPCall(getSearchEngineURL(engine),
        searchEnvelope, args, false,
        getConfiguration().getReadTimeoutMs());
  }

  /**
   * index into the specified engine
   *
   * @param engine  The engine to use for the indexing
   * @param command The indexing command
   * @throws atg.search.routing.SearchEngineException
   *          error
   * @return SoapResponse indexing messages
   */
  @Override
  public SoapResponse doIndex(SearchEngine engine, String command) throws SearchEngineException {
    ArrayList args = new ArrayList();
    args.add(command);
    // Indexing is the only call here that uses the indexing read timeout. The other requests use
    // the general read timeout.
    return executeSOAPCall(getSearchEngineURL(engine),
        indexEnvelope, args, false,
        getConfiguration().getIndexingReadTimeoutMs());
  }

  /**
   * Send an inspect command to the engine, using the search envelope and
   * the search read timeout.
   *
   * @param engine  the engine to inspect
   * @param command the inspect command
   * @return the engine's response
   * @throws atg.search.routing.SearchEngineException
   *          error
   */
  @Override
  protected SoapResponse doInspect(SearchEngine engine, String command) throws SearchEngineException {
    ArrayList args = new ArrayList();
    args.add(command);
    // Inspect commands reuse the search envelope and the search timeout.
    return executeSOAPCall(getSearchEngineURL(engine),
        searchEnvelope, args, false,
        getConfiguration().getReadTimeoutMs());
  }

  /**
   * deploy using passed in string
   *
   * @param engine The engine to deploy to
   * @param command The data
   * @throws atg.search.routing.SearchEngineException
   *          error
   * @return SoapResponse with deploy messages
   */
  @Override
  public SoapResponse doDeploy(SearchEngine engine, String command) throws SearchEngineException {
    ArrayList args = new ArrayList();
    args.add(command);
    return executeSOAPCall(getSearchEngineURL(engine),
        deployEnvelope, args, false,
        getConfiguration().getReadTimeoutMs());
  }

  /**
   * Get the startup messages of an engine.
   *
   * @param engine the engine to query
   * @return the messages, each as timestamp, type and text separated by tabs
   * @throws atg.search.routing.SearchEngineException
   *          error
   */
  @Override
  public Collection messages(SearchEngine engine) throws SearchEngineException {
    SoapResponse messagesXml = executeSOAPCall(getSearchEngineURL(engine),
        messagesEnvelope, null, false,
        getConfiguration().getReadTimeoutMs());
    ArrayList messages = new ArrayList();
    {
      SearchMessageParser cxml =
          SearchMessageParser.parseMessage(messagesXml.getResponse().toCharArray());
      SearchMessageNode root = cxml.getRoot();
      for (SearchMessageNode child : root.getChildren("message")) {
        String msg = child.getValue();
        final StringBuilder buf = new StringBuilder(200);
        // Each message becomes a string of the date, type and text, separated by tabs. The int
        // timestamp holds seconds and is scaled to the milliseconds the Date constructor takes.
        messages.add(buf.append(new Date(child.getIntAttrVal("timestamp") * 1000L))
            .append("\t").append(child.getStringAttrVal("type"))
            .append("\t").append(msg).toString());
      }
    }
    return messages;
  }

  /**
   * @param engine the engine with the data
   * @param startupXml the XML that defines the search startup
   * @return SoapResponse startup result
   * @throws atg.search.routing.SearchEngineException
   *          error
   */
  @Override
  public SoapResponse doLoadContent(SearchEngine engine, String startupXml)
      throws SearchEngineException {

    ArrayList args = new ArrayList();
    args.add(startupXml);
    SoapResponse ret =
        executeSOAPCall(getSearchEngineURL(engine),
            startWithContentEnvelope, args, false,
            getConfiguration().getReadTimeoutMs());

    // Status is re-read and persisted after loading content. A failure here throws even though the
    // load call already returned.
    resolveStatus(engine);

    return ret;
  }

  /**
   * Get the GUID for an engine by querying the engine directly.
   *
   * @param engine engine to query
   *
   * @return String - The GUID for the engine passed in
   * @throws atg.search.routing.SearchEngineException Cannot determine the id
   */
  @Override
  public String getContentGUID(SearchEngine engine) throws SearchEngineException {
    String memmapInfoCommand =
        "<IndexCommand><MemMapInfo><Command>size</Command></MemMapInfo></IndexCommand>";
    // A MemMapInfo size command is sent through index, and its XML reply carries ContentGUID.
    String memmapInfo = index(engine, memmapInfoCommand).getXmlResponse();
    final SearchMessageParser quickParse =
        SearchMessageParser.parseMessage(memmapInfo.toCharArray());
    String guid = null;
    SearchMessageNode elem = quickParse.getRoot();
    if (elem != null) {
      guid = elem.getStringElementVal("ContentGUID");
    }
    // A missing or empty GUID is a bad engine response. The full reply is included for diagnosis.
    if (guid == null || guid.length() == 0) {
      throw new SearchEngineException("no memmap guid in xml: " + memmapInfo,
          SearchEngineException.Category.BAD_ENGINE_RESPONSE);
    }
    return guid;
  }
}

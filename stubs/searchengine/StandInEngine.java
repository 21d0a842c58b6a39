/*
 * Stand-in for the search product's native engine process: this is not the real engine, only a
 * small working replacement that the routing launches and talks to over HTTP/SOAP (see README and
 * PROTOCOL.md). It keeps one physical partition in memory, searches it for real, writes its log to
 * a file and never to stdout, and exits when the process that launched it ends.
 */
package searchengine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in engine process: command line, HTTP/SOAP server, lifecycle state and load
 * statistics. The partition and its commands are in {@link Partition}, searching and merging in
 * {@link Search}.
 * <p>
 * Command line: <code>-port N [-id ID] [-loglevel L] [-config AEConfig.xml]</code>.
 * Exit codes: 0 after Shutdown or when the launching process ends, 1 when the port is taken,
 * 2 for a bad command line.
 */
public class StandInEngine {

  /** Namespace of the response envelopes. */
  static final String NAMESPACE = "http://atg.com/SearchEngine/SoapService";

  /** Size in bytes of an empty index. */
  static final long BASE_BYTES = 65536;

  /** The engine's states, as GetStartupStatus reports them. */
  static final String STOPPED = "stopped", STARTING = "starting", STARTED = "started", ERROR = "error";

  /** Port this engine listens on. */
  private int mPort;

  /** Engine id given by the routing. */
  private String mId = "";

  /** Log level given by the routing. */
  private String mLogLevel = "";

  /** Byte limit of the partition (AEConfig MaxBytes). */
  private long mMaxBytes = 1024L * 1024L * 1024L;

  /** Number of request threads that count as full load (AEConfig MaxThreads); more at once get HTTP 503. */
  private int mMaxThreads = 8;

  /** Directory of the log file (AEConfig LogDir). */
  private File mLogDir = new File(".");

  /** Log output. */
  private PrintWriter mLog;

  /** The listening socket. */
  private ServerSocket mServer;

  /** Current state. */
  private volatile String mState = STOPPED;

  /** Load progress in percent while starting. */
  private volatile int mProgress;

  /** Startup messages, as message elements. */
  private final List<Xml> mMessages = new ArrayList<Xml>();

  /** The loaded partition, or null before StartWithContent. */
  private volatile Partition mPartition;

  /** Requests being handled now. */
  private final AtomicInteger mInFlight = new AtomicInteger();

  /** Moving average of response times. */
  private double mAvgResponseMs;

  /** End times of the requests of the last ten seconds. */
  private final ArrayDeque<Long> mRecent = new ArrayDeque<Long>();

  /**
   * Starts the engine.
   *
   * @param pArgs command line
   */
  public static void main(String[] pArgs) {
    StandInEngine engine = new StandInEngine();
    try {
      engine.configure(pArgs);
    } catch (IllegalArgumentException e) {
      System.err.println("searchengine: " + e.getMessage());
      System.exit(2);
    }
    try {
      engine.bind();
    } catch (IOException e) {
      System.err.println("searchengine: port " + engine.mPort + " is not available: " + e.getMessage());
      System.exit(1);
    }
    engine.watchParent();
    engine.serve();
  }

  /**
   * Reads the command line and the AEConfig file.
   *
   * @param pArgs command line
   */
  void configure(String[] pArgs) {
    String config = null;
    for (int i = 0; i + 1 < pArgs.length; i++) {
      String name = pArgs[i].toLowerCase();
      if (name.equals("-port")) {
        mPort = Xml.toInt(pArgs[++i], -1);
      } else if (name.equals("-id")) {
        mId = pArgs[++i];
      } else if (name.equals("-loglevel")) {
        mLogLevel = pArgs[++i];
      } else if (name.equals("-config")) {
        config = pArgs[++i];
      }
    }
    if (mPort <= 0 || mPort > 65535) {
      throw new IllegalArgumentException("usage: -port N [-id ID] [-loglevel L] [-config AEConfig.xml]");
    }
    if (config != null && new File(config).isFile()) {
      try {
        Xml xml = Xml.parse(new String(Files.readAllBytes(new File(config).toPath()), StandardCharsets.UTF_8));
        mMaxBytes = Xml.toLong(xml.childText("MaxBytes"), mMaxBytes);
        mMaxThreads = Math.max(1, Xml.toInt(xml.childText("MaxThreads"), mMaxThreads));
        String logDir = xml.childText("LogDir");
        if (logDir != null && logDir.length() > 0 && logDir.indexOf('$') < 0) {
          mLogDir = new File(logDir);
        }
      } catch (Exception e) {
        System.err.println("searchengine: ignoring unreadable config " + config + ": " + e);
      }
    }
    mLogDir.mkdirs();
    try {
      mLog = new PrintWriter(new OutputStreamWriter(
          new FileOutputStream(new File(mLogDir, "engine_" + mPort + ".log"), true), StandardCharsets.UTF_8), true);
    } catch (IOException e) {
      mLog = new PrintWriter(new OutputStreamWriter(System.err, StandardCharsets.UTF_8), true);
    }
  }

  /**
   * Binds the listening socket.
   *
   * @throws IOException when the port is taken
   */
  void bind() throws IOException {
    mServer = new ServerSocket();
    mServer.setReuseAddress(true);
    mServer.bind(new InetSocketAddress(mPort), 100);
    log("started: id=" + mId + " port=" + mPort + " loglevel=" + mLogLevel
        + " maxBytes=" + mMaxBytes + " maxThreads=" + mMaxThreads);
  }

  /**
   * Ends this process when the process that launched it ends.
   */
  void watchParent() {
    final Optional<ProcessHandle> parent = ProcessHandle.current().parent();
    if (!parent.isPresent()) {
      return;
    }
    Thread watchdog = new Thread("parent-watchdog") {
      @Override
      public void run() {
        while (parent.get().isAlive()) {
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
            return;
          }
        }
        log("launching process " + parent.get().pid() + " ended; exiting");
        System.exit(0);
      }
    };
    watchdog.setDaemon(true);
    watchdog.start();
  }

  /**
   * Accepts connections until the socket is closed, one thread per connection.
   */
  void serve() {
    while (!mServer.isClosed()) {
      final Socket socket;
      try {
        socket = mServer.accept();
      } catch (IOException e) {
        break;
      }
      Thread thread = new Thread("request-" + socket.getPort()) {
        @Override
        public void run() {
          handleConnection(socket);
        }
      };
      thread.setDaemon(true);
      thread.start();
    }
  }

  //-------------------------------------
  // HTTP
  //-------------------------------------

  /**
   * Reads one request from a connection, answers it and closes the connection. A connection that
   * sends nothing is a ping and is dropped quietly.
   *
   * @param pSocket connection
   */
  void handleConnection(Socket pSocket) {
    boolean shutdown = false;
    try {
      pSocket.setSoTimeout(30000);
      InputStream in = new BufferedInputStream(pSocket.getInputStream());
      int contentLength = -1;
      boolean sawRequestLine = false;
      String line;
      while ((line = readLine(in)) != null) {
        if (line.length() == 0) {
          if (sawRequestLine) {
            break;
          }
          continue;
        }
        if (!sawRequestLine) {
          sawRequestLine = true;
        } else {
          int colon = line.indexOf(':');
          if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
            contentLength = Xml.toInt(line.substring(colon + 1), -1);
          }
        }
      }
      if (!sawRequestLine) {
        return;
      }
      String body = readBody(in, pSocket, contentLength);
      long start = System.nanoTime();
      if (mInFlight.incrementAndGet() > mMaxThreads) {
        mInFlight.decrementAndGet();
        log("overloaded: more than " + mMaxThreads + " requests at once; answering 503");
        OutputStream out = pSocket.getOutputStream();
        out.write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                  .getBytes(StandardCharsets.US_ASCII));
        out.flush();
        pSocket.shutdownOutput();
        drain(in, pSocket);
        return;
      }
      String op = "";
      String response;
      try {
        Xml envelope = Xml.parse(body);
        Xml bodyElement = envelope.find("Body");
        Xml call = (bodyElement == null || bodyElement.getChildren().isEmpty()) ?
            null : bodyElement.getChildren().get(0);
        op = (call == null) ? "GetStartupStatus" : call.getLocalName();
        Xml request = (call == null) ? null : call.child("request");
        String argument = (request == null) ? null : request.getText();
        if (isLoggingRequests()) {
          log("request " + op + ": " + (argument == null ? "" : argument));
        }
        Xml payload = dispatch(op, argument);
        addStats(payload, argument, start);
        response = envelope(op, payload);
        shutdown = "Shutdown".equals(op);
      } catch (Exception e) {
        log("bad request: " + e + " in " + body);
        Xml error = Partition.error("0x1", "FATAL", guid(), "Bad request: " + e.getMessage());
        addStats(error, null, start);
        response = envelope(op, error);
      } finally {
        mInFlight.decrementAndGet();
      }
      byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
      String head = "HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n";
      byte[] headBytes = head.getBytes(StandardCharsets.US_ASCII);
      byte[] all = new byte[headBytes.length + bytes.length];
      System.arraycopy(headBytes, 0, all, 0, headBytes.length);
      System.arraycopy(bytes, 0, all, headBytes.length, bytes.length);
      OutputStream out = pSocket.getOutputStream();
      out.write(all);
      out.flush();
      pSocket.shutdownOutput();
      if (shutdown) {
        mServer.close();
      }
      drain(in, pSocket);
    } catch (IOException e) {
      // the client went away; nothing to answer
    } finally {
      try {
        pSocket.close();
      } catch (IOException e) {
        // already closed
      }
      if (shutdown) {
        log("shut down");
        System.exit(0);
      }
    }
  }

  /**
   * Reads one header line, accepting CRLF and bare LF.
   *
   * @return the line without its end, or null at end of stream
   */
  private static String readLine(InputStream pIn) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream(128);
    int c;
    while ((c = pIn.read()) != -1) {
      if (c == '\n') {
        break;
      }
      buf.write(c);
    }
    if (c == -1 && buf.size() == 0) {
      return null;
    }
    String line = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
  }

  /**
   * Reads the request body: Content-Length bytes, then, while the envelope is still incomplete
   * (a length counted in characters rather than bytes), more until its closing tag arrives.
   */
  private static String readBody(InputStream pIn, Socket pSocket, int pContentLength) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.max(pContentLength, 1024));
    byte[] chunk = new byte[8192];
    while (pContentLength < 0 || buf.size() < pContentLength) {
      int max = (pContentLength < 0) ? chunk.length : Math.min(chunk.length, pContentLength - buf.size());
      int n;
      try {
        n = pIn.read(chunk, 0, max);
      } catch (SocketTimeoutException e) {
        break;
      }
      if (n < 0) {
        break;
      }
      buf.write(chunk, 0, n);
      if (pContentLength < 0 && endsEnvelope(buf)) {
        break;
      }
    }
    if (!endsEnvelope(buf)) {
      pSocket.setSoTimeout(2000);
      try {
        int n;
        while (!endsEnvelope(buf) && (n = pIn.read(chunk)) > 0) {
          buf.write(chunk, 0, n);
        }
      } catch (SocketTimeoutException e) {
        // take what came
      }
      pSocket.setSoTimeout(30000);
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * @return whether the bytes hold the end of a SOAP envelope
   */
  private static boolean endsEnvelope(ByteArrayOutputStream pBuf) {
    String text = new String(pBuf.toByteArray(), StandardCharsets.ISO_8859_1);
    return text.indexOf("Envelope>") >= 0;
  }

  /**
   * Reads and discards input until the client closes, so unread bytes can't reset the connection
   * before the client has read the answer.
   */
  private static void drain(InputStream pIn, Socket pSocket) {
    try {
      pSocket.setSoTimeout(2000);
      byte[] chunk = new byte[1024];
      while (pIn.read(chunk) >= 0) {
        // discard
      }
    } catch (IOException e) {
      // timed out or reset: done
    }
  }

  /**
   * Wraps a payload into a SOAP response envelope, escaped as the text of one response element.
   *
   * @param pOp operation name
   * @param pPayload payload root
   * @return envelope text
   */
  static String envelope(String pOp, Xml pPayload) {
    StringBuilder buf = new StringBuilder(1024);
    buf.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">")
       .append("<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
       .append("<ns1:").append(pOp).append("Response xmlns:ns1=\"").append(NAMESPACE).append("\">")
       .append("<response>");
    Xml.escape(pPayload.toString(), buf);
    buf.append("</response></ns1:").append(pOp).append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>");
    return buf.toString();
  }

  //-------------------------------------
  // operations
  //-------------------------------------

  /**
   * Runs one SOAP operation.
   *
   * @param pOp operation (local name of the body element)
   * @param pArgument decoded text of its request element, or null
   * @return payload root
   * @throws Exception when the argument is not XML
   */
  Xml dispatch(String pOp, String pArgument) throws Exception {
    if (pOp.equals("GetStartupStatus")) {
      Xml status = new Xml("StartupStatus").set("state", mState);
      if (STARTING.equals(mState)) {
        status.set("progress", mProgress);
      }
      return status;
    }
    if (pOp.equals("GetStartupMessages")) {
      Xml messages = new Xml("StartupMessages");
      synchronized (mMessages) {
        for (Xml message : mMessages) {
          messages.add(message);
        }
      }
      return messages;
    }
    if (pOp.equals("Shutdown")) {
      log("shutdown requested by " + (pArgument == null ? "?" : pArgument));
      return new Xml("shutdown").set("state", STOPPED);
    }
    if (pOp.equals("StartWithContent")) {
      return startWithContent(Xml.parse(pArgument));
    }
    Xml command = Xml.parse(pArgument);
    Partition partition = mPartition;
    if (partition == null || !STARTED.equals(mState)) {
      return Partition.error("0x2", "FATAL", guid(), "No content is loaded (engine state " + mState + ")");
    }
    if (pOp.equals("IndexByXML") || pOp.equals("DeployByXML")) {
      return partition.command(command);
    }
    if (pOp.equals("RequestXML")) {
      return new Search(partition).request(command);
    }
    return Partition.error("0x3", "FATAL", guid(), "Unknown operation " + pOp);
  }

  /**
   * Loads the partition named in a startup message, unless it is already loaded.
   *
   * @param pStartup the startup element
   * @return payload
   */
  synchronized Xml startWithContent(Xml pStartup) {
    Xml content = pStartup.child("content");
    String ideamap = null;
    String storage = null;
    if (content != null) {
      for (Xml file : content.children("file")) {
        if ("storage".equalsIgnoreCase(file.attr("type"))) {
          storage = file.getText().trim();
        } else {
          ideamap = file.getText().trim();
        }
      }
    }
    String contentPath = pStartup.childText("contentpath");
    String contentId = (content == null) ? null : content.attr("id");
    Partition loaded = mPartition;
    if (loaded != null && STARTED.equals(mState)
        && ((contentId != null && contentId.equals(loaded.getGuid()))
            || (ideamap != null && ideamap.equals(loaded.getIdeamapPath())))) {
      return new Xml("startup").set("state", mState).set("contentId", loaded.getGuid());
    }
    mState = STARTING;
    mProgress = 0;
    message("info", "loading content " + ideamap);
    try {
      if (ideamap == null || ideamap.length() == 0) {
        throw new IOException("no ideamap file in the startup message");
      }
      Partition partition = Partition.load(ideamap, storage, mMaxBytes);
      mProgress = 50;
      if (contentPath != null && contentPath.length() > 0) {
        partition.writeWorkingCopy(new File(contentPath));
      }
      mPartition = partition;
      mProgress = 100;
      mState = STARTED;
      message("info", "content " + partition.getGuid() + " loaded: " + partition.getDocCount() + " documents");
      return new Xml("startup").set("state", mState).set("contentId", partition.getGuid());
    } catch (Exception e) {
      mPartition = null;
      mState = ERROR;
      message("error", "unable to load content " + ideamap + ": " + e.getMessage());
      return Partition.error("0x4", "FATAL", contentId, "Unable to load content " + ideamap + ": " + e.getMessage());
    }
  }

  /**
   * Adds the load and size statistics to a payload root, and echoes the request's id and time.
   *
   * @param pPayload payload root
   * @param pArgument request text, or null
   * @param pStartNanos time the request started
   */
  void addStats(Xml pPayload, String pArgument, long pStartNanos) {
    if (pArgument != null) {
      try {
        Xml request = Xml.parse(pArgument);
        if (request.childText("id") != null && pPayload.attr("id") == null) {
          pPayload.set("id", request.childText("id"));
        }
        if (request.childText("time") != null && pPayload.attr("time") == null) {
          pPayload.set("time", request.childText("time"));
        }
      } catch (Exception e) {
        // not XML: nothing to echo
      }
    }
    double responseMs = (System.nanoTime() - pStartNanos) / 1000000.0;
    long now = System.currentTimeMillis();
    double avg;
    int recent;
    synchronized (mRecent) {
      mAvgResponseMs = (mRecent.isEmpty() && mAvgResponseMs == 0) ? responseMs : 0.9 * mAvgResponseMs + 0.1 * responseMs;
      avg = mAvgResponseMs;
      mRecent.addLast(Long.valueOf(now));
      while (!mRecent.isEmpty() && mRecent.peekFirst().longValue() < now - 10000) {
        mRecent.removeFirst();
      }
      recent = mRecent.size();
    }
    double load = (double) mInFlight.get() / mMaxThreads;
    pPayload.set("responseTimeMs", format(responseMs));
    pPayload.set("avgResponseTimeMs", format(avg));
    pPayload.set("expectedResponseTimeMs", format(avg * Math.max(1.0, load)));
    pPayload.set("throughputQps", format(recent / 10.0));
    pPayload.set("maxThreads", mMaxThreads);
    pPayload.set("loadFactor", format(load));
    Partition partition = mPartition;
    long allocated = (partition == null) ? 0 : partition.getAllocatedBytes();
    long used = BASE_BYTES + allocated;
    if (pPayload.attr("mmFree") == null) {
      pPayload.set("mmFree", Math.max(0, mMaxBytes - used));
    }
    pPayload.set("mmUsed", used);
    pPayload.set("mmAllocated", allocated);
    pPayload.set("mmItems", (partition == null) ? 0 : partition.getDocCount());
  }

  /**
   * @return a number with two decimals
   */
  private static String format(double pValue) {
    return String.format(java.util.Locale.ROOT, "%.2f", pValue);
  }

  /**
   * @return the content GUID of the loaded partition, or null
   */
  String guid() {
    Partition partition = mPartition;
    return (partition == null) ? null : partition.getGuid();
  }

  /**
   * Records a startup message.
   */
  private void message(String pType, String pText) {
    log(pType + ": " + pText);
    Xml message = new Xml("message").set("timestamp", System.currentTimeMillis() / 1000)
        .set("type", pType).text(pText);
    synchronized (mMessages) {
      mMessages.add(message);
    }
  }

  /**
   * @return whether every request is logged
   */
  private boolean isLoggingRequests() {
    return mLogLevel.equalsIgnoreCase("debug") || mLogLevel.equalsIgnoreCase("trace")
           || Xml.toInt(mLogLevel, 0) >= 5;
  }

  /**
   * Writes a line to the engine log.
   */
  void log(String pText) {
    if (mLog != null) {
      mLog.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + mPort + "] " + pText);
    }
  }
}

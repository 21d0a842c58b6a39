// Stand-in for the host application server's atg.nucleus.Nucleus: the container that creates,
// configures, starts and names the components, and the program's start (main).
package atg.nucleus;

import atg.beans.DynamicBeans;
import atg.service.dynamo.DynamoProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The Nucleus: a tree of named components, each configured by a properties file.
 * <p>
 * The component at the Nucleus path /a/b/C is configured by a/b/C.properties in the config
 * directories, read in the order given: a later directory overrides the properties of an earlier
 * one, and "name+=value" appends ",value" to the earlier value. $class names the component's
 * class (public, with a public no-argument constructor). Every other entry sets the property of
 * that name through its setter: text, numbers, booleans, files, lists, sets and arrays
 * (comma-separated), maps and properties ("k=v,k2=v2"), enumerations and types with a property
 * editor are converted from the text; any other type takes the component at the Nucleus path
 * the value names.
 * <p>
 * A component is created when it is first resolved: created, configured (the components it
 * refers to are resolved on the way), then started (doStartService for a GenericService) once
 * the components it refers to are configured, or, for components that refer to each other,
 * once all of them are; an RMI service is then exported and bound in the RMI registry under its
 * path without the leading slash. The Nucleus's own settings are the properties of the component
 * /atg/nucleus/Nucleus: initialServices (the components started at start-up), host (the
 * address the admin server and the RMI registry listen on, default localhost) and adminPort
 * (default 8830). The RMI registry listens on the rmiPort of /atg/dynamo/Configuration (default
 * 8860). Once the initial services are started, the admin server serves an index of the
 * components at / and /nucleus/, and each component's admin servlet at /nucleus/path; then the
 * post-startup actions run.
 */
public class Nucleus extends GenericService {
  /** The Nucleus path of the Nucleus's own settings. */
  public static final String NUCLEUS_PATH = "/atg/nucleus/Nucleus";
  private static final String RMI_CONFIGURATION_PATH = "/atg/dynamo/Configuration";

  private static Nucleus sGlobalNucleus;

  private final File[] mConfigPath;
  private final Map<String, Object> mComponents = new LinkedHashMap<String, Object>();
  private final List<PostStartupAction> mPostStartupActions = new ArrayList<PostStartupAction>();
  /*
   * Start order. The components that refer to each other in a cycle start together once all of
   * them are configured; any other component starts as soon as it and the components it refers
   * to are configured. The cycles are found as in Tarjan's algorithm for strongly connected
   * components: each component being configured or waiting to start has a visit number, and each
   * configuration in progress keeps the lowest visit number that it reaches.
   */
  private int mNextVisit;
  private final Map<String, Integer> mVisits = new LinkedHashMap<String, Integer>();
  private final List<Integer> mLowLinks = new ArrayList<Integer>();
  /** Configured components waiting for the rest of their cycle, in the order they were configured. */
  private final List<String> mPendingStarts = new ArrayList<String>();
  private final Map<String, Servlet> mAdminServlets = new LinkedHashMap<String, Servlet>();
  private String[] mInitialServices = new String[0];
  private String mHost = "localhost";
  private int mAdminPort = 8830;
  private Registry mRegistry;
  private Server mAdminServer;

  /**
   * Creates a Nucleus reading its configuration from the directories given, in that order.
   */
  public Nucleus(File[] pConfigPath) {
    mConfigPath = pConfigPath;
  }

  /** The Nucleus of this program, once it is started. */
  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  public String[] getInitialServices() { return mInitialServices; }
  public void setInitialServices(String[] pInitialServices) { mInitialServices = pInitialServices; }
  public String getHost() { return mHost; }
  public void setHost(String pHost) { mHost = pHost; }
  public int getAdminPort() { return mAdminPort; }
  public void setAdminPort(int pAdminPort) { mAdminPort = pAdminPort; }

  /** Adds an action to run once start-up is over. */
  public void addPostStartupAction(PostStartupAction pAction) {
    synchronized (mPostStartupActions) {
      mPostStartupActions.add(pAction);
    }
  }

  public Object resolveName(String pName) {
    return resolveName(pName, true);
  }

  /**
   * Returns the component at the Nucleus path, creating it if pCreate is true and it is
   * configured, or null. A "dynamo:" prefix is allowed.
   */
  public synchronized Object resolveName(String pName, boolean pCreate) {
    String path = normalize(pName);
    Object component = mComponents.get(path);
    if (component != null) {
      Integer visit = mVisits.get(path);
      if (visit != null)
        lowerLowLink(visit.intValue());
      return component;
    }
    return pCreate ? create(path) : null;
  }

  /** Lowers the low link of the configuration in progress to pVisit if that is lower. */
  private void lowerLowLink(int pVisit) {
    int top = mLowLinks.size() - 1;
    if (top >= 0 && pVisit < mLowLinks.get(top).intValue())
      mLowLinks.set(top, Integer.valueOf(pVisit));
  }

  private static String normalize(String pName) {
    String path = pName.trim();
    if (path.startsWith("dynamo:"))
      path = path.substring("dynamo:".length());
    if (!path.startsWith("/"))
      path = "/" + path;
    while (path.length() > 1 && path.endsWith("/"))
      path = path.substring(0, path.length() - 1);
    return path;
  }

  /**
   * Reads the properties of the component at the path from every config directory, in order,
   * or returns null if no directory configures it.
   */
  Map<String, String> readConfiguration(String pPath) {
    Map<String, String> merged = null;
    for (File dir : mConfigPath) {
      File file = new File(dir, pPath.substring(1) + ".properties");
      if (!file.isFile())
        continue;
      final Map<String, String> layer = new LinkedHashMap<String, String>();
      Properties reader = new Properties() {
          public synchronized Object put(Object pKey, Object pValue) {
            layer.put((String) pKey, ((String) pValue).trim());
            return null;
          }
        };
      try {
        InputStream in = new FileInputStream(file);
        try {
          reader.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        logError("Unable to read " + file, e);
        continue;
      }
      if (merged == null)
        merged = new LinkedHashMap<String, String>();
      for (Map.Entry<String, String> e : layer.entrySet()) {
        String key = e.getKey().trim();
        if (key.endsWith("+")) {
          key = key.substring(0, key.length() - 1).trim();
          String earlier = merged.get(key);
          merged.put(key, (earlier == null || earlier.length() == 0) ? e.getValue() : earlier + "," + e.getValue());
        } else {
          merged.put(key, e.getValue());
        }
      }
    }
    return merged;
  }

  /**
   * Creates and configures the component at the path, then starts it, or leaves it to start with
   * the cycle it belongs to. Returns the component, or null if it is not configured or fails.
   */
  private Object create(String pPath) {
    Map<String, String> config = readConfiguration(pPath);
    if (config == null)
      return null;
    String className = config.get("$class");
    if (className == null) {
      logError("No $class in the configuration of " + pPath);
      return null;
    }
    Object component;
    try {
      Constructor<?> constructor = Class.forName(className).getConstructor();
      component = constructor.newInstance();
    } catch (Throwable t) {
      logError("Unable to create " + pPath + " of class " + className, t);
      return null;
    }
    int visit = mNextVisit++;
    int mark = mPendingStarts.size();
    mComponents.put(pPath, component);
    mVisits.put(pPath, Integer.valueOf(visit));
    mLowLinks.add(Integer.valueOf(visit));
    int lowLink;
    try {
      configure(component, pPath, config);
    } finally {
      lowLink = mLowLinks.remove(mLowLinks.size() - 1).intValue();
    }
    mPendingStarts.add(pPath);
    if (lowLink == visit) {
      List<String> cycle = new ArrayList<String>(mPendingStarts.subList(mark, mPendingStarts.size()));
      mPendingStarts.subList(mark, mPendingStarts.size()).clear();
      for (String path : cycle)
        mVisits.remove(path);
      for (String path : cycle)
        start(path);
    } else {
      lowerLowLink(lowLink);
    }
    return mComponents.get(pPath);
  }

  /**
   * Sets the properties of the component from its configuration.
   */
  void configure(Object pComponent, String pPath, Map<String, String> pConfig) {
    for (Map.Entry<String, String> e : pConfig.entrySet()) {
      String name = e.getKey();
      if (name.startsWith("$"))
        continue;
      Method setter = DynamicBeans.findSetter(pComponent.getClass(), name);
      if (setter == null) {
        logError(pPath + ": no property " + name + " in " + pComponent.getClass().getName());
        continue;
      }
      try {
        Object value = toValue(e.getValue(), setter.getParameterTypes()[0], pPath, name);
        setter.invoke(pComponent, value);
      } catch (java.lang.reflect.InvocationTargetException ex) {
        logError(pPath + ": unable to set " + name + " to " + e.getValue(), ex.getCause());
      } catch (Exception ex) {
        logError(pPath + ": unable to set " + name + " to " + e.getValue(), ex);
      }
    }
  }

  /**
   * Converts a property value to the setter's type: from the text where the text form of the
   * type is known, else by resolving the component that the value names.
   */
  private Object toValue(String pText, Class pType, String pPath, String pName) {
    if (DynamicBeans.hasConverter(pType))
      return DynamicBeans.convertFromString(pText, pType);
    if (pText.length() == 0)
      return null;
    if (pType.isArray()) {
      String[] names = pText.split(",");
      Object array = Array.newInstance(pType.getComponentType(), names.length);
      for (int i = 0; i < names.length; i++)
        Array.set(array, i, toValue(names[i].trim(), pType.getComponentType(), pPath, pName));
      return array;
    }
    Object component = resolveName(pText);
    if (component == null)
      logError(pPath + ": property " + pName + " names " + pText + ", which cannot be resolved");
    return component;
  }

  /**
   * Starts a configured component; one that fails to start is logged and removed.
   */
  private void start(String pPath) {
    Object component = mComponents.get(pPath);
    if (component == null)
      return;
    try {
      if (component instanceof GenericService) {
        GenericService service = (GenericService) component;
        if (!service.isRunning())
          service.startService(this, pPath);
      }
      if (component instanceof GenericRMIService && mRegistry != null) {
        Remote stub = UnicastRemoteObject.exportObject((Remote) component, 0, null, serverSocketFactory());
        mRegistry.rebind(pPath.substring(1), stub);
      }
    } catch (Throwable t) {
      logError("Unable to start " + pPath, t);
      mComponents.remove(pPath);
    }
  }

  /** A factory of server sockets that listen on the host setting only. */
  private RMIServerSocketFactory serverSocketFactory() {
    final String host = mHost;
    return new RMIServerSocketFactory() {
        public ServerSocket createServerSocket(int pPort) throws IOException {
          return new ServerSocket(pPort, 50, InetAddress.getByName(host));
        }
      };
  }

  /**
   * Starts the Nucleus: its settings, the RMI registry, the initial services, the admin server,
   * then the post-startup actions.
   */
  public void startNucleus() throws Exception {
    sGlobalNucleus = this;
    setLoggingIdentifier(NUCLEUS_PATH);
    mComponents.put(NUCLEUS_PATH, this);
    Map<String, String> own = readConfiguration(NUCLEUS_PATH);
    if (own != null)
      configure(this, NUCLEUS_PATH, own);
    startService(this, NUCLEUS_PATH);

    Object rmiConfig = resolveName(RMI_CONFIGURATION_PATH);
    int rmiPort = (rmiConfig instanceof DynamoProperties) ? ((DynamoProperties) rmiConfig).getRmiPort() : 8860;
    if (System.getProperty("java.rmi.server.hostname") == null)
      System.setProperty("java.rmi.server.hostname", mHost);
    mRegistry = LocateRegistry.createRegistry(rmiPort, (RMIClientSocketFactory) null, serverSocketFactory());
    logInfo("RMI registry on " + mHost + ":" + rmiPort);

    for (String name : mInitialServices) {
      if (resolveName(name) == null)
        logError("Initial service " + name + " did not start");
    }

    mAdminServer = new Server();
    ServerConnector connector = new ServerConnector(mAdminServer);
    connector.setHost(mHost);
    connector.setPort(mAdminPort);
    mAdminServer.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    ServletHolder holder = new ServletHolder(new AdminDispatcher());
    context.addServlet(holder, "/nucleus/*");
    context.addServlet(holder, "/");
    context.addServlet(new ServletHolder(new ScriptServlet()), "/dyn/admin/atg/dynamo/admin/javascript/*");
    mAdminServer.setHandler(context);
    mAdminServer.start();
    logInfo("Admin server on http://" + mHost + ":" + connector.getLocalPort() + "/");

    List<PostStartupAction> actions;
    synchronized (mPostStartupActions) {
      actions = new ArrayList<PostStartupAction>(mPostStartupActions);
    }
    for (PostStartupAction action : actions) {
      try {
        action.performAction();
      } catch (Throwable t) {
        logError("Post-startup action of " + action + " failed", t);
      }
    }
    logInfo("Nucleus started");
  }

  /**
   * Stops the admin server, then the components in the reverse order of their creation, then
   * the RMI services.
   */
  public void stopNucleus() {
    try {
      if (mAdminServer != null)
        mAdminServer.stop();
    } catch (Exception e) {
      logError("Unable to stop the admin server", e);
    }
    List<Map.Entry<String, Object>> components;
    synchronized (this) {
      components = new ArrayList<Map.Entry<String, Object>>(mComponents.entrySet());
    }
    for (int i = components.size() - 1; i >= 0; i--) {
      Object component = components.get(i).getValue();
      if (component == this)
        continue;
      try {
        if (component instanceof GenericService)
          ((GenericService) component).stopService();
        if (component instanceof GenericRMIService)
          UnicastRemoteObject.unexportObject((Remote) component, true);
      } catch (Throwable t) {
        logError("Unable to stop " + components.get(i).getKey(), t);
      }
    }
    if (mRegistry != null) {
      try {
        UnicastRemoteObject.unexportObject(mRegistry, true);
      } catch (Exception e) {
        logError("Unable to stop the RMI registry", e);
      }
    }
    logInfo("Nucleus stopped");
  }

  /**
   * Serves the scripts that admin pages load from the host's admin (jQuery, and Flot for
   * charts, with ExplorerCanvas for old browsers), from their webjars; jquery.flot.js comes with
   * Flot's time plugin, since the pages draw time series with it.
   */
  private static class ScriptServlet extends HttpServlet {
    private static final String WEBJARS = "META-INF/resources/webjars/";
    private static final Map<String, String[]> SCRIPTS = new LinkedHashMap<String, String[]>();
    static {
      SCRIPTS.put("/jquery.js", new String[] { "jquery/1.11.1/jquery.js" });
      SCRIPTS.put("/jquery.flot.js", new String[] { "flot/0.8.3/jquery.flot.js", "flot/0.8.3/jquery.flot.time.js" });
      SCRIPTS.put("/excanvas.pack.js", new String[] { "explorercanvas/r3/excanvas.compiled.js" });
    }

    protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException {
      String[] resources = SCRIPTS.get(pRequest.getPathInfo());
      if (resources == null) {
        pResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
        return;
      }
      pResponse.setContentType("application/javascript");
      for (String resource : resources) {
        InputStream in = Nucleus.class.getClassLoader().getResourceAsStream(WEBJARS + resource);
        try {
          in.transferTo(pResponse.getOutputStream());
        } finally {
          in.close();
        }
      }
    }
  }

  /**
   * Serves the index of the components and each component's admin servlet.
   */
  private class AdminDispatcher extends HttpServlet {
    protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
      throws ServletException, IOException {
      String pathInfo = pRequest.getPathInfo();
      String servletPath = pRequest.getServletPath();
      if ("/nucleus".equals(servletPath) && pathInfo != null && !pathInfo.equals("/")) {
        String path = normalize(pathInfo);
        Object component;
        synchronized (Nucleus.this) {
          component = mComponents.get(path);
        }
        if (component == null) {
          pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, "No component " + path);
          return;
        }
        getAdminServlet(path, component).service(pRequest, pResponse);
        return;
      }
      if (!"/nucleus".equals(servletPath) && !"/".equals(servletPath) && !"".equals(servletPath)) {
        pResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
        return;
      }
      pResponse.setContentType("text/html; charset=UTF-8");
      PrintWriter out = pResponse.getWriter();
      out.println("<html><head><title>Nucleus</title></head><body><h1>Nucleus components</h1><ul>");
      TreeSet<String> paths;
      synchronized (Nucleus.this) {
        paths = new TreeSet<String>(mComponents.keySet());
      }
      for (String path : paths) {
        Object component = mComponents.get(path);
        boolean running = !(component instanceof GenericService) || ((GenericService) component).isRunning();
        out.println("<li><a href='" + pRequest.getContextPath() + "/nucleus" + path + "'>"
                    + ServiceAdminServlet.escape(path) + "</a> " + (running ? "" : "(not running)") + "</li>");
      }
      out.println("</ul></body></html>");
    }

    /** The admin servlet of a component, created and initialized on first use. */
    private Servlet getAdminServlet(String pPath, Object pComponent) throws ServletException {
      synchronized (mAdminServlets) {
        Servlet servlet = mAdminServlets.get(pPath);
        if (servlet == null) {
          servlet = (pComponent instanceof GenericService)
            ? ((GenericService) pComponent).createAdminServlet()
            : new ServiceAdminServlet(pComponent, Nucleus.this);
          servlet.init(getServletConfig());
          mAdminServlets.put(pPath, servlet);
        }
        return servlet;
      }
    }
  }

  /**
   * Starts the program: java atg.nucleus.Nucleus configDir [configDir ...]. Later directories
   * override earlier ones. The Nucleus stops its components when the program ends.
   */
  public static void main(String[] pArgs) throws Exception {
    if (pArgs.length == 0) {
      System.err.println("Usage: java atg.nucleus.Nucleus configDir [configDir ...]");
      System.exit(2);
    }
    File[] path = new File[pArgs.length];
    for (int i = 0; i < pArgs.length; i++) {
      path[i] = new File(pArgs[i]);
      if (!path[i].isDirectory()) {
        System.err.println("Not a config directory: " + pArgs[i]);
        System.exit(2);
      }
    }
    final Nucleus nucleus = new Nucleus(path);
    Runtime.getRuntime().addShutdownHook(new Thread("Nucleus shutdown") {
        public void run() {
          nucleus.stopNucleus();
        }
      });
    try {
      nucleus.startNucleus();
    } catch (Exception e) {
      nucleus.logError("Unable to start the Nucleus", e);
      System.exit(1);
    }
  }
}

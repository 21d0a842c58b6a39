package atg.search.routing;

import atg.core.io.FileUtils;
import atg.core.util.CommandProcessor;
import atg.core.util.LocalHostTest;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.nucleus.logging.FileLogger;
import atg.nucleus.logging.RotatingFileLogger;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.diagnostics.CaptureException;
import atg.search.routing.diagnostics.CaptureMessage;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;
import atg.search.routing.diagnostics.Capturer;
import atg.search.routing.rmi.LaunchService;
import atg.search.routing.rmi.MachineInfo;
import atg.service.dynamo.DAFConfiguration;
import atg.service.dynamo.DynamoProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The SearchEngineLaunchingService handles tasks related to
 * launching and managing local search engines. It provides some remote methods
 * to enable a centralized search engine launching service, but these methods
 * are normally only used from the
 * {@link atg.search.routing.rmi.LaunchService LaunchService}
 *
 * @see atg.search.routing.rmi.LaunchService LaunchService
 */
public class SearchEngineLaunchingService extends GenericService {

  /**
   * Class version string. 
   */
  public static String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineLaunchingService.java#2 $$Change: 651448 $";

  /**
   * This is fixed once at class load from os.name. For example, "Windows Server 2008" gives true.
   */
  static final boolean IS_WINDOWS =
      System.getProperty("os.name").startsWith("Windows");
  //-------------------------------------
  // member variables
  //-------------------------------------
  private boolean mEnabled = true;
  /**
   * This is passed to LocalHostTest.isLocalHost by checkEngine, cleanup, launch and
   * captureDiagnostics when deciding whether a host is this machine.
   */
  private int mMaxSearchEngineResolveAttempts = 6;
  /**
   * This is the socket connect timeout in milliseconds for checkEngineLocal. Socket.connect treats
   * 0 as no timeout.
   */
  private int mDefaultConnectionTestTimeoutMs = 80;
  private Configuration mConfiguration;
  private RoutingSystemService mRoutingSystemService;

  /**
   * Gets our routing system service.
   *
   * @return routing system service
   */
  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  /**
   * Sets our routing system service.
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * Sets max search engine resolve attempts.
   *
   * @param pMax
   */
  public void setMaxSearchEngineResolveAttempts(int pMax) {
    mMaxSearchEngineResolveAttempts = pMax;
  }

  /**
   * Gets max search engine resolve attempts.
   *
   * @return max search engine resolve attempts
   */
  public int getMaxSearchEngineResolveAttempts() {
    return mMaxSearchEngineResolveAttempts;
  }

  //-------------------------------------
  // methods
  //-------------------------------------

  @Override
  public void doStartService() throws ServiceException {
    // When disabled, the deploy share is not created and the paths are not checked, but the
    // service still starts.
    if (!isEnabled()) {
      return;
    }
    // mkdir creates only the last directory of the path and its result is not checked here;
    // launchLocal checks again and fails if the share is still missing.
    if (!getConfiguration().getDeployShare().exists()) {
      getConfiguration().getDeployShare().mkdir();
    }
    // Path problems only log a warning, so a server that does not run search still starts.
    try {
      verifyPaths();
    } catch (SearchEngineLaunchException se) {
      logWarning("Search Engine path could not be verified. If this instance " +
                 "is not being used for Search, this message can be ignored: " +
                 se.getMessage());
    } catch (RoutingConfigException e) {
      logWarning("Search Engine path could not be verified. If this instance " +
                 "is not being used for Search, this message can be ignored: " +
                 e.getMessage());
    }
  } // doStartService

  //-------------------------------------
  private void verifyPaths()
      throws SearchEngineLaunchException, RoutingConfigException {
    // Null is checked first so that a missing setting gives this message instead of a
    // NullPointerException.
    if (getConfiguration().getEngineDir() == null ||
        !getConfiguration().getEngineDir().exists()) {
      throw new SearchEngineLaunchException("Nonexistent Configuration.engineDir. " +
                                            "This directory must point to " +
                                            "the SearchEngine directory of your local Search " +
                                            "installation. Fix this in Configuration.properties " +
                                            "and restart. It currently points to: " +
                                            getConfiguration().getEngineDir());
    }
    File f = getConfiguration().getPlatformDir();
    // platformDir is derived from the configuration, so it can be null or missing even when
    // engineDir exists.
    if (f == null || !f.exists()) {
      throw new SearchEngineLaunchException("Nonexistent Configuration." +
                                            "platformDir. Verify that your LaunchingService.engineDir " +
                                            "is correct and that  your platform-specific search " +
                                            "engine directory exists. " +
                                            "Fix this in Configuration.properties " +
                                            "and restart. PlatformDir currently points to: " +
                                            f);
    }
  } // verifyPaths

  //-------------------------------------

  /**
   * Gets a File object pointing back to the TemplateFileName for AEConfig.xml; this
   * file is found in this bean's startDir at runtime.
   *
   * @return a File object to the AEConfig.xml Template file on your system
   * @throws atg.search.routing.SearchEngineLaunchException
   */
  public File getAEConfigXmlTemplateFilePath()
      throws SearchEngineLaunchException {
    File fileStartDir;
    try {
      fileStartDir = getConfiguration().getStartDir();
    } catch (RoutingConfigException e) {
      throw new SearchEngineLaunchException(e);
    }

    // With no startDir, the template name resolves against the JVM working directory.
    if (fileStartDir == null) {
      return new File(getConfiguration()
                          .getAEConfigXmlTemplateFileName());
    } else {
      return new File(fileStartDir,
                      getConfiguration().getAEConfigXmlTemplateFileName());
    }
  } // getAEConfigXmlTemplateFilePath

  // -------------------------------------

  /**
   * Test to see if a connection can be made to our search engine.
   * @param pSearchMachine search machine
   * @param pFailedEngine failed engine
   * @throws SearchEngineLaunchException
   */
  public boolean checkEngine(SearchMachine pSearchMachine, SearchEngine pFailedEngine) throws SearchEngineLaunchException {
    if (isLoggingDebug())
      logDebug("Checking engine on " + pFailedEngine.getHostname() + " using launcher on " + pSearchMachine.getHostname());
    boolean isMachineLocal = false;
    try {
    // If the hostname cannot be resolved, isMachineLocal stays false and the check goes through
    // the remote launcher.
    isMachineLocal = new LocalHostTest().isLocalHost(pSearchMachine.getHostname(), getMaxSearchEngineResolveAttempts());
    } catch (UnknownHostException e){
      logWarning("Unable to resolve hostname " + pSearchMachine.getHostname() + " for localhost test");
    }
    if (isMachineLocal)
      return checkEngineLocal(pFailedEngine.getHostname(), pFailedEngine.getPort());
    else {
    try
    {
      LaunchService launcher = (LaunchService) Naming.lookup(
          pSearchMachine.getLaunchServiceProtocol() + "://" +
              pSearchMachine.getHostname() + ":" +
              pSearchMachine.getLaunchServicePort() +
              pSearchMachine.getLaunchServiceName()
      );
      // The remote launcher tests the socket from its own machine, so name resolution there
      // decides the result.
      return launcher.checkEngine(pFailedEngine.getHostname(),
                                  pFailedEngine.getPort());
    } catch (NotBoundException e) {
      throw new SearchEngineLaunchException(e);
    } catch (MalformedURLException e){
      throw new SearchEngineLaunchException(e);
    } catch (RemoteException e){
      throw new SearchEngineLaunchException(e);
    }
  }}
  
  /**
   * Test to see if a connection can be made to the local server engine. This is used by checkEngine() to determine whether we can
   * connect to an engine; the default implementation is to just check the socket, and make sure that the server is listening in
   * the correct port. The server will also return false if it can't resolve the hostname locally, even if it can be resolved from
   * other machines. By default this method uses the default timeout
   * value as the socket connection timeout, this can be changed by modifying the defaultConnectionTestTimeoutMs property.  You can
   * also use the overloaded method of this name to specify a connection test timeout on a per-use basis.
   *
   * @param pHostname host name
   * @param pPort port
   * @see #checkEngineLocal(String, int, int)
   */
  public boolean checkEngineLocal(String pHostname,
                                  int pPort){
    return checkEngineLocal(pHostname, pPort, getDefaultConnectionTestTimeoutMs());
  }
  
  /**
   * This method tests an engine for connectivity by attempting to open a socket to the host and port specified and then immediately closing the socket.
   * This method will close all connections and I/O feeds associated with the socket.
   * @param pHostname the host name to connect to.
   * @param pPort the port to connect to.
   * @param pDefaultConnectionTestTimeoutMs the time in milliseconds to wait for the connection.
   * @return boolean value indicative of connectivity.
   */
  public boolean checkEngineLocal(String pHostname, int pPort, int pDefaultConnectionTestTimeoutMs){
    boolean isConnected;
    try{
      // A port outside 0..65535 throws IllegalArgumentException here, and it is not caught. An
      // unresolved host, a refused connection or a timeout all end in IOException and return
      // false.
      InetSocketAddress addr = new InetSocketAddress(pHostname, pPort);
      Socket s = new Socket();
      s.connect(addr, pDefaultConnectionTestTimeoutMs);
      // The connection only proves that something is listening. Both directions are shut down and
      // the socket is closed straight away.
      if(s.isConnected()){
       s.shutdownInput();
       s.shutdownOutput();
       s.close();
      }
      isConnected = true;
    }catch(IOException e){
      isConnected = false;
    }
    return isConnected;
  }

  // -------------------------------------

  /**
   * Return a File object pointing back to the AEConfigXml file; this file is
   * found in this bean's startDir at runtime.
   * @return file
   * @throws SearchEngineLaunchException
   * @throws RoutingConfigException
   */
  public File getAEConfigXmlFile()
      throws SearchEngineLaunchException, RoutingConfigException {
    // With no startDir, the file name resolves against the JVM working directory, the same as for
    // the template.
    File fileStartDir = getConfiguration().getStartDir();
    if (fileStartDir == null) {
      return new File(getConfiguration().getAEConfigXmlFileName());
    } else {
      return new File(fileStartDir,
                      getConfiguration().getAEConfigXmlFileName());
    }
  } // getAEConfigXmlFile

  // -------------------------------------

  /**
   * Looks up the executable extension for the current os; for example
   * in Windows the extension would be ".exe", since the executable binary
   * for the search engine on that platform has that extension.
   * If the full os.name property has no mapping, this method falls back
   * to just the first word of it, so be sure to define your mappings for 
   * "osNameToExecutableExtension" accordingly in your Configuration.properties
   * file.
   * @return executable extension 
   */
  public String getExecutableExtensionForCurrentPlatform() {
    String strOS = System.getProperty("os.name");
    String strExtension = null;
    // Without the map the result is null, and callers then add no extension.
    if (getConfiguration().getOsNameToExecutableExtension() != null) {
      strExtension = (String) getConfiguration().getOsNameToExecutableExtension()
          .get(strOS);
      // If we don't find a setting, try to just key on the first word of
      // the os.name property.
      if (strExtension == null && -1 != strOS.indexOf(" ")) {
        strOS = strOS.substring(0, strOS.indexOf(" "));
        strExtension = (String) getConfiguration().getOsNameToExecutableExtension()
            .get(strOS);
      }
    } // if

    return strExtension;
  } // getExecutableExtensionForCurrentPlatform

  /**
   * Cleanup the engine's files, throwing away index and storage files on the
   * engine's machine.
   * @param engine search engine to cleanup
   * @throws SearchEngineCleanupException
   */
  public void cleanup(SearchEngine engine) throws SearchEngineCleanupException {
    try {
      // The state is compared by identity with the shared stopped-state object. An interrupted
      // sleep below is ignored and the cleanup goes on.
      if (engine.getServerState() != SearchEngineServerState.getStopped())
        throw new SearchEngineCleanupException("The engine must be stopped before its files can be deleted");
      // Give the engine some time to exit before we start deleting its files.
      try { Thread.sleep(2000); } catch(InterruptedException ie) { /* do nothing */ }

      SearchMachine hi = engine.getSearchEnvironmentHost().getSearchMachine();
      String hostname = hi.getHostname();

      // Unlike checkEngine, a hostname that cannot be resolved here aborts the cleanup with
      // SearchEngineCleanupException.
      if (new LocalHostTest().isLocalHost(hostname, getMaxSearchEngineResolveAttempts()))
        cleanupLocal(engine.getLocalContentPath());
      else {
        LaunchService launcher = (LaunchService) Naming.lookup(
            hi.getLaunchServiceProtocol() + "://" +
                hostname + ":" +
                hi.getLaunchServicePort() +
                hi.getLaunchServiceName()
        );
        // The remote side gets the same filename fragments as this side, so a remote cleanup
        // deletes the same kinds of files as cleanupLocal would.
        launcher.setParams(getConfiguration().getEngineParams());
        launcher.setAEConfigXmlFileName(getConfiguration().getAEConfigXmlFileName());
        launcher.setAEConfigXmlTemplateFileName(getConfiguration().getAEConfigXmlTemplateFileName());
        launcher.setDefaultStorageFilenameFragment(getConfiguration().getDefaultStorageFilenameFragment());
        launcher.setDefaultIndexFilenameFragment(getConfiguration().getDefaultIndexFilenameFragment());
        launcher.setOsVersionToSubDir(getConfiguration().getOsVersionToSubDir());
        launcher.setOsNameToExecutableExtension(getConfiguration().getOsNameToExecutableExtension());
        launcher.setEngineLogLevel(getConfiguration().getEngineLogLevel());
        launcher.cleanup(engine.getLocalContentPath());
      }
    } catch (UnknownHostException e) {
      throw new SearchEngineCleanupException("Problem with engine's host", e);
    } catch (MalformedURLException e) {
      throw new SearchEngineCleanupException("Unable to make remote launcher call", e);
    } catch (NotBoundException e) {
      throw new SearchEngineCleanupException("Unable to make remote launcher call", e);
    } catch (RemoteException e) {
      throw new SearchEngineCleanupException("Unable to make remote launcher call", e);
    } catch (SearchEngineLaunchException e) {
      throw new SearchEngineCleanupException("Unable to determine engine's start directory", e);
    } catch (RoutingConfigException e) {
      throw new SearchEngineCleanupException("Unable to cleanup local directory", e);
    }
  } // cleanup

  /**
   * Do the actual work of removing files, directories.
   * @param localEnginePath local engine path
   * @throws SearchEngineCleanupException
   * @throws SearchEngineLaunchException
   * @throws RoutingConfigException
   */
  public void cleanupLocal(String localEnginePath)
      throws SearchEngineCleanupException, SearchEngineLaunchException, RoutingConfigException {
    // A relative path is resolved under startDir. If startDir is null, File(null, path) is the
    // same as File(path), so it resolves against the working directory.
    File localDir = new File(localEnginePath);
    // If local dir is not absolute, prefix it with the start dir
    if (!localDir.isAbsolute())
      localDir = new File(getConfiguration().getStartDir(), localEnginePath);

    if (localDir.exists())  {
      File[] children = localDir.listFiles();

      int deletedFileCount = 0;
      File child;
      String fname;
      for (int i=0; i<children.length; i++) {
        child = children[i];
        fname = child.getAbsolutePath();

        // The fragments are matched against the whole absolute path, not just the file name.
        if (fname.indexOf(getConfiguration().getDefaultIndexFilenameFragment()) != -1 ||
            fname.indexOf(getConfiguration().getDefaultStorageFilenameFragment()) != -1) {
          if (!child.delete())
             logWarning("Unable to cleanup file: " + fname);
          else {
            deletedFileCount++;
            if (isLoggingDebug())
              logDebug("Successfully deleted: " + fname);
          }
        }
      } // for, all children

      // If the number of files we deleted equals the total number of files, delete the dir as well
      if (deletedFileCount == children.length) {
        localDir.delete();
      }
    } // if localDir exists
  } // cleanupLocal

  /**
   * Launch an engine with the specified parameters. This method launches the engine both locally and
   * remotely; for remote machines, it calls the LaunchService running on the remote machine.
   * @param engine search engine
   * @param isLocalHint if true, the engine is launched locally without checking its host
   * @throws SearchEngineLaunchException
   */
  public void launch (SearchEngine engine, boolean isLocalHint) throws SearchEngineLaunchException {
    String hostname = null;
    try {
      SearchMachine hi = engine.getSearchEnvironmentHost().getSearchMachine();
      hostname = hi.getHostname();
      int port = engine.getPort();

      // When isLocalHint is true the host is never resolved, so an unresolvable hostname cannot
      // fail a local launch.
      if (isLocalHint || new LocalHostTest().isLocalHost(hostname, getMaxSearchEngineResolveAttempts())) {
        launchLocal(port, engine.getId());
      } else {
        String uri = hi.getLaunchServiceProtocol() + "://" + 
                hostname + ":" + 
                hi.getLaunchServicePort() +
                hi.getLaunchServiceName();
        if (isLoggingDebug())
          logDebug ("Launch Service URI: " + uri);

        // The remote launcher gets this side's configuration before every launch, so both machines
        // use the same params, file names and fragments.
        LaunchService launcher = (LaunchService) Naming.lookup(uri);

        // Pass configuration stuff here
        launcher.setParams(getConfiguration().getEngineParams());
        launcher.setAEConfigXmlFileName(getConfiguration().getAEConfigXmlFileName());
        launcher.setAEConfigXmlTemplateFileName(getConfiguration().getAEConfigXmlTemplateFileName());
        launcher.setDefaultStorageFilenameFragment(getConfiguration().getDefaultStorageFilenameFragment());
        launcher.setDefaultIndexFilenameFragment(getConfiguration().getDefaultIndexFilenameFragment());
        launcher.setOsVersionToSubDir(getConfiguration().getOsVersionToSubDir());
        launcher.setOsNameToExecutableExtension(getConfiguration().getOsNameToExecutableExtension());
        launcher.setEngineLogLevel(getConfiguration().getEngineLogLevel());

        if (isLoggingDebug()) {
          logDebug("Launch Service URI: " + uri + "\n" + launcher.toString());
        }

        launcher.launch(hostname, port, engine.getId());
      }
    } catch (UnknownHostException e) {
      throw new SearchEngineLaunchException("Unable to resolve engine host \"" + hostname + "\"", e);
    } catch (MalformedURLException e) {
      throw new SearchEngineLaunchException("Unable to make remote launcher call to " + hostname, e);
    } catch (NotBoundException e) {
      throw new SearchEngineLaunchException("Unable to make remote launcher call to " + hostname, e);
    } catch (RemoteException e) {
      throw new SearchEngineLaunchException("Unable to make remote launcher call to " + hostname, e);
    }
  } // launch

  /**
   * Launches a search engine process on this machine; the process is started
   * while synchronized on the Runtime instance.
   * @param pEnginePort engine port
   * @param pEngineId engine id
   * @throws SearchEngineLaunchException
   */
  public void launchLocal(int pEnginePort,
                          String pEngineId) throws SearchEngineLaunchException{
    // The order is params, then platform version, then AEConfig.xml, then deploy share. Any
    // failure stops the launch before the process starts.
    if (getConfiguration().getEngineParams() == null) {
      throw new SearchEngineLaunchException("No parameters for launching " +
                                            "service. Provide params in " +
                                            "Configuration.properties");
    }
    try
    {
      // The return value is not used. The call exists so that a missing platform version mapping
      // fails here as a SearchEngineLaunchException.
      getConfiguration().getVersionForCurrentPlatform();
    } catch (RoutingConfigException e) {
      throw new SearchEngineLaunchException(e);
    }
    try {
      createAEConfigXmlIfNeeded();
    } catch (RoutingConfigException e) {
      throw new SearchEngineLaunchException(e);
    }
    if (!getConfiguration().getDeployShare().exists()) {
      getConfiguration().getDeployShare().mkdir();
      if (!getConfiguration().getDeployShare().exists()) {
        throw new SearchEngineLaunchException("Deploy share " +
                                              getConfiguration().getDeployShare() + " does not exist. " +
                                              "Fix Configuration.deployShare in Configuration.properties" +
                                              " and restart.");
      }
    }
    // Copy the params so they can be adjusted for launch
    String[] args = new String[getConfiguration().getEngineParams().length];
    // The substitutions below work on this copy, so the configured array keeps its placeholders
    // for the next launch.
    System.arraycopy (getConfiguration().getEngineParams(),0,args,0,
                      getConfiguration().getEngineParams().length);

    boolean foundPort = false;
    File startDir;
    try {
      startDir = getConfiguration().getStartDir();
    } catch (RoutingConfigException e) {
      throw new SearchEngineLaunchException(e);
    }


    // Substitute correct values into the parameters
    for (int i=0;i<args.length;i++) {
      // If this is args[0], we'll add the executable extension for the current platform.
      if (i==0) {
        // Get the extension for the current platform
        String strExtension = getExecutableExtensionForCurrentPlatform();

        // If startDir is not null, prefix the first arg with it
        if (startDir != null)
          args[0] = startDir + File.separator + args[0];

        // If we got a non-null extension, add it to the end of the executable name
        if (strExtension != null) {
            // Example: startDir "/opt/se/bin", args[0] "engine" and extension ".exe" give
            // "/opt/se/bin/engine.exe". A name already ending in ".EXE" gets no second extension.
            if (!endsWithIgnoreCase(args[0], strExtension)) {
              args[0] = args[0] + strExtension;
            }
        }
        // end if i==0
      }
      // A placeholder matches case-insensitively, and only as a whole argument. "$PORT$" is
      // replaced, but "--port=$port$" is not. Every occurrence is substituted, and args[0] is
      // checked too after its prefixing.
      if (args[i].equalsIgnoreCase("$port$")){
        args[i] = Integer.toString(pEnginePort);
        foundPort = true;
      }
      else if (args[i].equalsIgnoreCase("$id$"))
        args[i] = pEngineId;
      else if (args[i].equalsIgnoreCase("$loglevel$"))
        args[i] = getConfiguration().getEngineLogLevel();

      else if (args[i].equalsIgnoreCase("$AEConfigXml$"))
      {
        try
        {
          args[i] = getAEConfigXmlFile().getAbsolutePath();
        }
        catch (RoutingConfigException e)
        {
          throw new SearchEngineLaunchException(e);
        }
      }
    }


    // The engine cannot run without a port, so a missing $port$ stops the launch before anything
    // starts.
    if (!foundPort){
      throw new SearchEngineLaunchException ("No $port$ parameter for port in configured parameters. Check Configuration.params in Configuration.properties and restart.");
    }

    if (isLoggingDebug())
      logDebug ("Launching: " + Arrays.asList(args));

    Process process;

    // Process creation is serialized with any other code that locks the Runtime instance.
    synchronized (Runtime.getRuntime())
    {
      try
      {
        // Use the CommandProcessor on our args/env to launch and keep up with the process
        CommandProcessor cmd;
        // With a startDir the process runs in that directory, the same one args[0] was prefixed
        // with.
        if (startDir != null)
          cmd = new CommandProcessor(args,
                                     CommandProcessor.getProcEnvironment(),
                                     startDir);
        else
          cmd = new CommandProcessor(args,
                                     CommandProcessor.getProcEnvironment());

        // If we're in debug mode, we want to log the search engine process' output, otherwise
        // we just print the error.
        if (isLoggingDebug())
          cmd.execAndReadStreams(null, null, System.out, System.err);
        else
          cmd.execAndReadStreams(null, null, null, System.err);

        // We don't wait for the process; it keeps running on its own.
        process = cmd.getProcess();
      }
      catch (IOException e)
      {
        throw new SearchEngineLaunchException (e);
      }
    } // synchronized

    // Check twice, a second apart, that the process hasn't exited with an error;
    // a process that is still running is assumed to be fine.
    int iResult;
    // exitValue throws IllegalThreadStateException while the process is still running, and that
    // counts as success. The checks run at about 0 s and 1 s, so only a non-zero exit within that
    // window is reported. An exit code of 0 passes.
    for (int i = 0 ; i < 2 ; i++)
    {
      try
      {
        if (i != 0)
          Thread.sleep(1000L);

        iResult = process.exitValue();

        if(iResult != 0)
        {
          throw new SearchEngineLaunchException (args[0] + " exited with error code " + iResult);
        }
      }
      catch (InterruptedException e)      {}
      catch (IllegalThreadStateException e) { }
    }
  } // launchLocal

  // -------------------------------------

  /**
   * Perform a string comparison, ignoring case.
   * @param pString string
   * @param pSuffix suffix
   */
  protected boolean endsWithIgnoreCase(String pString, String pSuffix)
  {
    // Both strings are lowercased before the comparison. For example, "engine.EXE" ends with
    // ".exe", so this returns true.
    pString = pString.toLowerCase();
    pSuffix = pSuffix.toLowerCase();
    return pString.endsWith(pSuffix);
  }

  // -------------------------------------

  /**
   * Checks to see if the configuration file for this engine exists, creating it
   * from the template if necessary.
   * @return true if the file already exists or was created
   * @throws SearchEngineLaunchException
   * @throws RoutingConfigException
   */
  public synchronized boolean createAEConfigXmlIfNeeded()
                        throws SearchEngineLaunchException, RoutingConfigException
  {
    File fileAEConfigXml = getAEConfigXmlFile();

    if (fileAEConfigXml == null)
    {
      if (isLoggingDebug())
        logDebug("No AEConfigFile found. Skipping creation check.");
      return false; // do nothing; nothing to do
    }

    // An existing file is never regenerated, so template changes take effect only after the file
    // is deleted.
    if (fileAEConfigXml.exists())
      return true;

    boolean bSuccess = false;
    Reader reader = null;
    Writer writer = null;

    Map mapValues = new HashMap ();
    // values substituted into the template
    verifyPaths();
    mapValues.put("USER_INSTALL_ENGINEDIR", getConfiguration().getEngineDir().getAbsolutePath());
    mapValues.put("USER_INSTALL_BINDIR", getConfiguration().getStartDir().getAbsolutePath());
    mapValues.put("USER_INSTALL_DATADIR",
                  new File(getConfiguration().getPlatformDir(), "data").getAbsolutePath());
    mapValues.put("LANGCHAR", "ucs2");

    String strExtension = getExecutableExtensionForCurrentPlatform();
    // A missing extension mapping stores an empty string, so the map never holds null for
    // EXE_EXTENSION.
    mapValues.put("EXE_EXTENSION", (strExtension != null) ? strExtension : "");

    // If the AEConfigXmlFileName is invalid, do nothing.
    if (getConfiguration().getAEConfigXmlFileName() == null)
      return false;

    try
    {
      // Read the template stuff
      String strContents = FileUtils.readFileString(
          getAEConfigXmlTemplateFilePath(), "utf8");
      // replace the proper expressions in it
      strContents = StringUtils.expandEntries(strContents, mapValues);
      reader = new StringReader(strContents);
      // write it to its regular location
      writer = new OutputStreamWriter(new FileOutputStream(getAEConfigXmlFile()), "utf8");
      FileUtils.copyReaderToWriter(reader, writer, true);
      bSuccess = true;
      return true;
    }
    catch(SearchEngineLaunchException e)
    {
      // This is reached when getAEConfigXmlTemplateFilePath cannot get the start directory.
      throw new SearchEngineLaunchException ("Verify Configuration.engineDir in Configuration.properties. " +
                             "Error READING Engine Config file from: " +
                             getConfiguration().getAEConfigXmlTemplateFileName(), e);
    }
    catch(IOException e)
    {
      // If writing the engine config file fails, fail with an exception
      throw new SearchEngineLaunchException ("Verify Configuration.engineDir in Configuration.properties; . " +
                             "Error WRITING Engine Config file to " +
                             getAEConfigXmlFile(), e);
    }
    finally
    {
      try
      {
        if (writer != null)
          writer.close();
        if (reader != null)
          reader.close();
      }
      catch (IOException e)
      {
        // A close failure is reported only after a successful write. After an earlier failure it
        // is ignored, so the original exception propagates.
        if (bSuccess)
          throw new SearchEngineLaunchException (e);
      }
    }
  }

  /**
   * Determine whether our service is enabled.
   *
   * @return whether our service is enabled.
   */
  public boolean isEnabled() {
    return mEnabled;
  }

  /**
   * Set whether our service is enabled.
   *
   * @param pEnabled whether our service is enabled.
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * Get our connection test timeout in ms.
   *
   * @return our connection test timeout in ms.
   */
  public int getDefaultConnectionTestTimeoutMs() {
    return mDefaultConnectionTestTimeoutMs;
  }

  /**
   * Set our connection test timeout in ms.
   *
   * @param pDefaultConnectionTestTimeoutMs our connection test timeout in ms.
   */
  public void setDefaultConnectionTestTimeoutMs(int pDefaultConnectionTestTimeoutMs) {
    mDefaultConnectionTestTimeoutMs = pDefaultConnectionTestTimeoutMs;
  }

  /**
   * Fill in a machine info object, including cpu count and system properties.
   *
   * @return a machine info object
   */
  public MachineInfo getMachineInfo() {
    MachineInfo machineInfo = new MachineInfo();

    // This is the processor count visible to this JVM, which can be lower than the machine's
    // count.
    int cpus = Runtime.getRuntime().availableProcessors();
    machineInfo.setCpuCount(cpus);

    // The system properties of this JVM are sent as-is, including os.name and file paths.
    machineInfo.setSystemProperties(System.getProperties());

    return machineInfo;
  }

  /**
   * Sets our configuration.
   *
   * @param pConfiguration configuration
   */
  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }

  /**
   * The configuration object for this routing service. Should be used for
   * for pieces of data that need to change to match the environment or
   * that can be set on the configuration object in a nucleus naming reference.
   *
   * @see atg.search.routing.Configuration
   */
  public Configuration getConfiguration() {
    return mConfiguration;
  }

  /**
   * Call the specified captureDiagnostics either locally or remote. The local search engine machine and remote machine
   * information are passed in to help the call figure out if the real request is local request.
   * @param pRequest the request specifying what kind of information to get
   * @param pHost host name to connect to
   * @param pPort rmi port to connect to
   * @return the requested information
   * @throws CaptureException if trouble communicating with the remote machine, or trouble getting requested data on this machine
   */
  public CaptureResponse captureDiagnostics(CaptureRequest pRequest,
                                            String pHost, int pPort) throws CaptureException {
    if (isLoggingDebug())
      logDebug("capturing diagnostics on " + pHost + " at rmi port " + pPort);
    // Figure out whether the hostname actually resolves to us. If it does, the rmi port must match ours too.
    boolean isMachineLocal = false;
    try
    {
      isMachineLocal = new LocalHostTest().isLocalHost(pHost, getMaxSearchEngineResolveAttempts());
    } catch (UnknownHostException e)
    {
      logWarning("Unable to resolve hostname " + pHost + " for localhost test");
    }
    if (isMachineLocal) {
      // Both the host and the RMI port must match, so another instance on the same host with a
      // different RMI port is treated as remote. If /atg/dynamo/Configuration does not resolve,
      // the host test alone decides.
      DynamoProperties conf = (DynamoProperties) getNucleus().resolveName("/atg/dynamo/Configuration");
      if (conf != null) {
        isMachineLocal = conf.getRmiPort() == pPort;
      }
    }

    if (isMachineLocal) {
      // isMachineLocal is always true on this branch, so the capture may include files.
      return captureDiagnosticsLocal(pRequest, isMachineLocal);
    } else {
      // The remote URI uses the routing service's default protocol and service name with the given
      // port, not the settings of a SearchMachine.
      String remoteMachine = getRoutingSystemService().getDefaultLaunchServiceProtocol() + "://" + pHost + ":" + pPort +
                    getRoutingSystemService().getDefaultLaunchServiceName();
      try {
        LaunchService launcher = (LaunchService) Naming.lookup(remoteMachine);
        return launcher.captureDiagnostics(pRequest);
      } catch (NotBoundException e) {
        throw new CaptureException("Cannot capture from remote machine: " +remoteMachine, e);
      } catch (MalformedURLException e) {
        throw new CaptureException("Cannot capture from remote machine: " +remoteMachine, e);
      } catch (RemoteException e) {
        throw new CaptureException("Cannot capture from remote machine: " +remoteMachine, e);
      }
    }
  }

  /**
   * Gets whatever stats/files/etc. the capture request calls for from this machine.
   * Only captures files if the caller is local.
   * @param pRequest the capture request
   * @param pCallerIsLocal true if the machine that made the call is local to us; If the caller is NOT local, we will not return any files
   * @return results of the capture; NOTE: Even if the capture request calls for files if the caller is remote we will return no files
   */
   public CaptureResponse captureDiagnosticsLocal(CaptureRequest pRequest, boolean pCallerIsLocal) {
    // A failure to get the engine directory is recorded as a warning, and the capture continues
    // without it.
    Capturer capturer = new Capturer();
     try {
       capturer.setEngineDir(getConfiguration().getStartDir());
       capturer.setAEConfigXmlFile(getAEConfigXmlFile());
     } catch (RoutingException e) {
       capturer.addMessage(new CaptureMessage(new CaptureException("can't set engine dir", e),
                                              CaptureMessage.Type.Warning));
     }
     setLoggingLocations(capturer);
     capturer.setEngineActivityDir(getConfiguration().getEngineActivityPath());
     DAFConfiguration dafConfig = (DAFConfiguration) getNucleus().resolveName("/atg/dynamo/Configuration");
     // When the configuration does not resolve, the capture has no target host or port.
     if (dafConfig != null) {
       capturer.setTargetHost(dafConfig.getThisHostname());
       capturer.setTargetHostPort(dafConfig.getRmiPort());
     }
     // Add the system summary if requested.
     if (pRequest.isGetSystemSummary())
        DiagnosticSummaryPrinter.printToFileMap(getRoutingSystemService(), capturer);

     // If the caller is not local, we won't supply files, even if the capture request calls for it.
     if (!pCallerIsLocal) {
       // The caller's request object is changed in place; it loses its file lists.
       pRequest.setIndexFilesToGet(null);
       pRequest.setStorageFilesToGet(null);
     }

     return capturer.capture(pRequest);
  }

  /**
   * This records the server log and archive locations on the capturer, or a warning for each one
   * that cannot be found.
   */
  private void setLoggingLocations(Capturer pCapturer) {
    // A component at this path that is not a FileLogger throws ClassCastException here. Only a
    // missing component gets the warnings.
    FileLogger logger = (FileLogger) getNucleus().resolveName("/atg/dynamo/service/logging/InfoLog");
    if (logger == null) {
      pCapturer.addMessage(new CaptureMessage("Can't resolve server log location", CaptureMessage.Type.Warning));
      pCapturer.addMessage(new CaptureMessage("Can't resolve archived server log location", CaptureMessage.Type.Warning));
    } else {
      pCapturer.setServerLogsDir(logger.getLogFilePath());
      // Only a RotatingFileLogger has an archive path, so other loggers add a warning instead.
      if (logger instanceof atg.nucleus.logging.RotatingFileLogger)
        pCapturer.setArchivedServerLogsDir(((RotatingFileLogger)logger).getLogArchivePath());
      else
        pCapturer.addMessage(new CaptureMessage("Can't resolve archived server log location, because logger isn't a rotating logger",
                                                CaptureMessage.Type.Warning));
    }
   }
} // SearchEngineLaunchingService

package atg.search.routing;

import atg.nucleus.Nucleus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

/**
 * Starts the program once per test run, as its start command does, from config/ with one more
 * layer that moves its ports and work files to free ports and a temporary folder, so that tests
 * run beside a running program.
 */
public class TestNucleus {

  private static Nucleus sNucleus;
  private static File sWorkDir;
  private static int sRmiPort;
  private static int sAdminPort;

  /**
   * Returns the started Nucleus, starting it on the first call.
   */
  public static synchronized Nucleus get() throws Exception {
    if (sNucleus == null) {
      sWorkDir = Files.createTempDirectory("routing").toFile();
      File layer = new File(sWorkDir, "config");
      new File(sWorkDir, "data").mkdirs();
      sRmiPort = freePort();
      sAdminPort = freePort();
      int enginePort = freeEnginePorts();
      write(layer, "atg/nucleus/Nucleus.properties", "adminPort=" + sAdminPort + "\n");
      write(layer, "atg/dynamo/Configuration.properties", "rmiPort=" + sRmiPort + "\n");
      write(layer, "atg/dynamo/service/logging/InfoLog.properties",
            "logFilePath=" + path("logs") + "\nlogArchivePath=" + path("logs/archive") + "\n");
      write(layer, "atg/reporting/EnvironmentLogEntryGenerator.properties",
            "logFile=" + path("logs/environment-changes.log") + "\n");
      write(layer, "atg/search/routing/SearchEngineService.properties", "defaultStopWaitMs=200\n");
      write(layer, "atg/search/routing/Configuration.properties",
            "defaultLaunchServicePort=" + sRmiPort + "\nserverIdPort=" + sRmiPort + "\n" +
            "defaultSearchEngineStartPort=" + enginePort + "\n" +
            "defaultSearchEngineEndPort=" + (enginePort + 40) + "\n" +
            "deployShare=" + path("data/deployShare") + "\n" +
            "deferredWorkRoot=" + path("data/deferredWork") + "\n" +
            "engineActivityPath=" + path("data/engineActivity") + "\n" +
            "defaultRootIndexPath=" + path("data/index") + "\n");
      Nucleus nucleus = new Nucleus(new File[] { new File("config"), layer });
      nucleus.startNucleus();
      sNucleus = nucleus;
    }
    return sNucleus;
  }

  /**
   * Resolves a component of the started program by its Nucleus path.
   */
  public static Object resolve(String pPath) throws Exception {
    return get().resolveName(pPath);
  }

  /**
   * The port of the program's RMI registry.
   */
  public static int getRmiPort() throws Exception {
    get();
    return sRmiPort;
  }

  /**
   * The port of the program's admin pages.
   */
  public static int getAdminPort() throws Exception {
    get();
    return sAdminPort;
  }

  /**
   * The temporary folder of this run's work files.
   */
  public static File getWorkDir() throws Exception {
    get();
    return sWorkDir;
  }

  private static String path(String pRelative) {
    return new File(sWorkDir, pRelative).getAbsolutePath();
  }

  private static int freePort() throws IOException {
    ServerSocket socket = new ServerSocket(0);
    try {
      return socket.getLocalPort();
    }
    finally {
      socket.close();
    }
  }

  /**
   * The first of 41 free ports below the range the system hands out for outgoing connections,
   * so that no connection takes an engine's port while the tests run.
   */
  private static int freeEnginePorts() throws IOException {
    Random random = new Random();
    while (true) {
      int first = 21000 + random.nextInt(11000);
      boolean free = true;
      for (int port = first; free && port <= first + 40; port++) {
        try {
          new ServerSocket(port).close();
        }
        catch (IOException e) {
          free = false;
        }
      }
      if (free) {
        return first;
      }
    }
  }

  private static void write(File pRoot, String pName, String pText) throws IOException {
    File file = new File(pRoot, pName);
    file.getParentFile().mkdirs();
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    try {
      out.write(pText);
    }
    finally {
      out.close();
    }
  }
}

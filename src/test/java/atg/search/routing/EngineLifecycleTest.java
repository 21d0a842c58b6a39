package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.rmi.LaunchService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The engine lifecycle, run through RoutingSystemService and the launching service of the
 * program that TestNucleus starts, against the stand-in engine: environments, hosts and indexes
 * with their engines launched, loaded and checked; the admin page's start, stop and cycle; the
 * scheduled restart; the start-up stop of unknown engines; the remote launch service; and the
 * rules these rest on.
 */
public class EngineLifecycleTest {

  /**
   * Path of the RoutingSystemService admin page on the admin port; adminPage appends the action
   * query to it.
   */
  private static final String RSS_PAGE = "/nucleus/atg/search/routing/RoutingSystemService";

  private static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  private static SearchEngineLaunchingService launcher() throws Exception {
    return rss().getLaunchingService();
  }

  /**
   * Whether something answers on the port of localhost, as the launching service checks it; used
   * for waits and for assertions alike.
   */
  private static boolean answers(int pPort) throws Exception {
    return launcher().checkEngineLocal("localhost", pPort);
  }

  /** Waits up to five seconds for the port to stop answering. */
  private static boolean closes(int pPort) throws Exception {
    // Fifty rounds of 100 ms give the five seconds; the final check after the loop decides, so a
    // port that closes during the last sleep still counts as closed.
    for (int i = 0; i < 50 && answers(pPort); i++)
      Thread.sleep(100);
    return !answers(pPort);
  }

  /** The id of the live engine process that listens on the port, read from /proc, or -1. */
  private static long enginePid(int pPort) throws Exception {
    // /proc/<pid>/cmdline separates arguments with NUL bytes, so surrounding the number with NULs
    // matches the whole argument: for port 80 the text -port, NUL, 80, NUL does not occur in a
    // command line holding -port 8080.
    String wanted = "-port\0" + pPort + "\0";
    File[] processes = new File("/proc").listFiles();
    for (int i = 0; i < processes.length; i++) {
      File cmdline = new File(processes[i], "cmdline");
      // Only numeric /proc entries are processes; other entries and command lines that can't be
      // read are passed over.
      if (!processes[i].getName().matches("[0-9]+") || !cmdline.canRead())
        continue;
      String command;
      try {
        command = new String(Files.readAllBytes(cmdline.toPath()), "UTF-8");
      }
      catch (IOException e) {
        continue; // ended meanwhile
      }
      // Both the StandInEngine class name and the port argument must match, so other programs that
      // happen to take a -port flag are not picked.
      if (command.contains("searchengine.StandInEngine") && command.contains(wanted))
        return Long.parseLong(processes[i].getName());
    }
    return -1;
  }

  private static String adminPage(String pQuery) throws Exception {
    // Spaces in action names such as Stop Env Engines become %20; every other character is sent as
    // given, so query values must not need further encoding.
    URL url = new URL("http://localhost:" + TestNucleus.getAdminPort() + RSS_PAGE + "?" + pQuery.replace(" ", "%20"));
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    // Each action must answer HTTP 200; the tests then check the engine itself rather than the
    // page text.
    assertEquals(200, connection.getResponseCode());
    InputStream in = connection.getInputStream();
    try {
      return new String(in.readAllBytes(), "UTF-8");
    }
    finally {
      in.close();
    }
  }

  /**
   * Fails unless the environment has exactly one engine; the tests that call it build
   * one-partition environments.
   */
  private static SearchEngine onlyEngine(SearchEnvironment pEnv) throws Exception {
    List<SearchEngine> engines = rss().getSearchEnginesForEnvironment(pEnv);
    assertEquals(1, engines.size());
    return engines.get(0);
  }

  /**
   * Requiring both the recorded state and an answering port catches a state record that disagrees
   * with the process.
   */
  private static void assertStarted(SearchEngine pEngine) throws Exception {
    assertEquals(SearchEngineServerState.getInitialized(), pEngine.getServerState());
    assertTrue(answers(pEngine.getPort()));
  }

  private static void assertStopped(SearchEngine pEngine) throws Exception {
    assertEquals(SearchEngineServerState.getStopped(), pEngine.getServerState());
    assertFalse(answers(pEngine.getPort()));
  }

  @Test
  public void environmentHostAndIndexGetEnginesLaunchedLoadedAndCheckedThenCleanedUp() throws Exception {
    // The last argument asks for two partitions; the test expects two engines, each on a different
    // partition.
    SearchEnvironment env = TestEnvironments.startedEnvironment("lifecycle", SearchEnvironmentEnvType.getProduction(), 2);
    List<SearchEngine> engines;
    try {
      SearchMachine machine = rss().getSearchMachineByHostname("localhost");
      // The localhost machine record must carry the CPU count and OS name of the JVM running the
      // test.
      assertEquals(Runtime.getRuntime().availableProcessors(), machine.getCpuCount());
      assertEquals(System.getProperty("os.name"), machine.getOsName());
      engines = rss().getSearchEnginesForEnvironment(env);
      assertEquals(2, engines.size());
      assertFalse(engines.get(0).getPhysicalPartition().getId().equals(engines.get(1).getPhysicalPartition().getId()));
      Set<Integer> ports = new HashSet<Integer>();
      for (SearchEngine engine : engines) {
        assertStarted(engine);
        assertTrue(rss().getSearchEngineService().hasRightPartition(engine));
        // Ports must lie in the machine range with the start included and the end excluded, and
        // the set rejects two engines sharing a port.
        assertTrue(engine.getPort() >= machine.getStartPort() && engine.getPort() < machine.getEndPort());
        assertTrue(ports.add(Integer.valueOf(engine.getPort())));
        assertTrue(new File(engine.getLocalContentPath()).isDirectory());
      }
      assertEquals(SearchEnvironmentStatus.RUNNING, rss().getSearchEnvironmentStatus(env));
    }
    finally {
      // Removal must stop the engines and delete their local content folders, which the loop after
      // the finally block checks; that is why engines is assigned inside the try.
      TestEnvironments.remove(env);
    }
    for (SearchEngine engine : engines) {
      assertFalse(answers(engine.getPort()));
      assertFalse(new File(engine.getLocalContentPath()).exists());
    }
  }

  @Test
  public void adminPageStartsStopsAndCyclesAnEnvironmentsHostMachineAndEngine() throws Exception {
    SearchEnvironment env = TestEnvironments.startedEnvironment("lifecycle-admin", SearchEnvironmentEnvType.getStaging(), 1);
    try {
      SearchEngine engine = onlyEngine(env);
      String hostId = engine.getSearchEnvironmentHost().getId();
      String machineId = engine.getSearchMachine().getId();

      // Actions take their target from envActionId, hostActionId, engineActionId or
      // machineActionId, and the steps alternate stop and start so each action begins from the
      // opposite state.
      adminPage("action=Stop Env Engines&envActionId=" + env.getId());
      assertStopped(engine);
      assertEquals(SearchEnvironmentStatus.STOPPED, rss().getSearchEnvironmentStatus(env));
      adminPage("action=Start Host Engines&hostActionId=" + hostId + "&envId=" + env.getId());
      assertStarted(engine);
      adminPage("action=Stop One Engine&engineActionId=" + engine.getId() + "&envId=" + env.getId());
      assertStopped(engine);
      adminPage("action=Start Machine Engines&machineActionId=" + machineId + "&machineId=" + machineId);
      assertStarted(engine);
      adminPage("action=Stop Host Engines&hostActionId=" + hostId + "&hostId=" + hostId);
      assertStopped(engine);
      adminPage("action=Start One Engine&engineActionId=" + engine.getId() + "&hostId=" + hostId);
      assertStarted(engine);

      // A cycle must replace the process: the pid afterwards must exist and differ from the one
      // before, which the state check alone could not show.
      long before = enginePid(engine.getPort());
      assertTrue(before > 0);
      adminPage("action=Cycle Env Engines (one-at-a-time)&envActionId=" + env.getId());
      assertTrue(enginePid(engine.getPort()) > 0);
      assertTrue(enginePid(engine.getPort()) != before);
      assertStarted(engine);

      adminPage("action=Stop Machine Engines&machineActionId=" + machineId + "&machineId=" + machineId);
      assertStopped(engine);
      adminPage("action=Start Env Engines&envActionId=" + env.getId() + "&envId=" + env.getId());
      assertStarted(engine);
    }
    finally {
      TestEnvironments.remove(env);
    }
  }

  @Test
  public void killedEngineIsRestartedByTheScheduledTask() throws Exception {
    SearchEnvironment env = TestEnvironments.startedEnvironment("lifecycle-restart", SearchEnvironmentEnvType.getProduction(), 1);
    try {
      SearchEngine engine = onlyEngine(env);
      long killed = enginePid(engine.getPort());
      // The process is killed behind the service's back; its port must close before the service is
      // told to ignore the engine.
      ProcessHandle.of(killed).get().destroyForcibly();
      assertTrue(closes(engine.getPort()));
      // What the arbiter does when a request to the engine fails.
      rss().ignoreEngine(engine);

      // One run restarts the ignored engine on its right partition from a new process and leaves
      // no failed engines, but the engine stays ignored until the next run finds it answering.
      rss().performScheduledTask(null, null);

      assertStarted(engine);
      assertTrue(rss().getSearchEngineService().hasRightPartition(engine));
      assertTrue(enginePid(engine.getPort()) != killed);
      assertTrue(rss().getFailedEngineIds().isEmpty());
      // The next run finds it answering and stops ignoring it.
      assertTrue(rss().getIgnoredEngineIds().contains(engine.getId()));
      rss().performScheduledTask(null, null);
      assertTrue(rss().getIgnoredEngineIds().isEmpty());
    }
    finally {
      TestEnvironments.remove(env);
    }
  }

  @Test
  public void unknownEngineIsStoppedAfterStartUp() throws Exception {
    // The port just below the default end port is used here and the one below that by the RMI
    // test, so the two engines launched outside any environment don't collide.
    int port = rss().getConfiguration().getDefaultSearchEngineEndPort() - 1;
    launcher().launchLocal(port, "unknown");
    // Up to ten seconds for the launched engine to answer.
    for (int i = 0; i < 100 && !answers(port); i++)
      Thread.sleep(100);
    assertTrue(answers(port));

    // No engine record names this port, so this pass must stop the engine, and closes allows it
    // five seconds.
    rss().performAction();

    assertTrue(closes(port));
  }

  @Test
  public void launchServiceLaunchesChecksAndCleansUpOverRmi() throws Exception {
    LaunchService remote = (LaunchService) Naming.lookup("rmi://localhost:" + TestNucleus.getRmiPort()
                                                         + "/atg/search/routing/rmi/LaunchService");
    // The machine info fetched over RMI must report the CPU count of this JVM.
    assertEquals(Runtime.getRuntime().availableProcessors(), remote.getMachineInfo().getCpuCount());
    int port = rss().getConfiguration().getDefaultSearchEngineEndPort() - 2;
    remote.launch("localhost", port, "remote");
    for (int i = 0; i < 100 && !remote.checkEngine("localhost", port); i++)
      Thread.sleep(100);
    assertTrue(remote.checkEngine("localhost", port));
    // The remotely launched engine is stopped through the local engine service by host and port,
    // so both paths must reach the same process.
    rss().getSearchEngineService().stop("localhost", port);
    assertTrue(closes(port));

    File dir = new File(TestNucleus.getWorkDir(), "remote-engine");
    dir.mkdirs();
    new File(dir, "partition.index").createNewFile();
    new File(dir, "partition.storage").createNewFile();
    // cleanup must delete the whole folder, including the partition.index and partition.storage
    // files created in it.
    remote.cleanup(dir.getAbsolutePath());
    assertFalse(dir.exists());
  }

  // ------------------------------------------------------------------ rules

  @Test
  public void portsAreTheFirstFreeOnesOfTheMachineRangeUntilItIsFull() throws Exception {
    // The refuser accepts and closes every connection, so the taken port answers and the range
    // search must skip it; closing the socket in the finally block ends the thread through the
    // exception from accept.
    ServerSocket taken = new ServerSocket(0);
    final ServerSocket holder = taken;
    Thread refuser = new Thread() {
        public void run() {
          try {
            while (true) {
              Socket s = holder.accept();
              s.close();
            }
          }
          catch (Exception e) {
            // closed
          }
        }
      };
    refuser.start();
    SearchMachine machine = rss().createSearchMachine("127.0.0.1");
    SearchEnvironment env = rss().createSearchEnvironment("lifecycle-ports", SearchEnvironmentEnvType.getStaging(),
                                                          SearchEnvironmentDeployType.getAutomatic(),
                                                          SearchEnvironmentRollbackPolicyType.getLenient());
    try {
      machine.prepareInstanceForWrite();
      // With the end excluded, the range holds only taken and taken+1, and taken is in use; for
      // taken 40000, the only free port is 40001.
      machine.setStartPort(taken.getLocalPort());
      machine.setEndPort(taken.getLocalPort() + 2);
      rss().updateSearchMachine(machine);
      SearchIndex index = rss().createSearchIndex(2);
      index.prepareInstanceForWrite();
      index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
      rss().updateSearchIndex(index);
      env.prepareInstanceForWrite();
      env.setCurrentIndex(index);
      rss().updateSearchEnvironment(env);
      try {
        // Two engines must fail with Unable to suggest port, yet one engine is left behind on the
        // single free port, as onlyEngine below shows.
        rss().createSearchEnvironmentHost(machine, env, 2, new File(TestNucleus.getWorkDir(), "ports").getAbsolutePath());
        fail("two engines cannot have the one free port of the range");
      }
      catch (RoutingRepositoryException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Unable to suggest port"));
      }
      // The port in use is skipped, and the range's end is not part of it.
      SearchEngine engine = onlyEngine(env);
      assertEquals(taken.getLocalPort() + 1, engine.getPort());
    }
    finally {
      taken.close();
      rss().deleteSearchEnvironment(env);
      rss().deleteSearchMachine(machine);
    }
  }

  @Test
  public void hostGrowsToServeEveryPartitionAndShrinksByRemovingEngines() throws Exception {
    SearchEnvironment env = rss().createSearchEnvironment("lifecycle-grow", SearchEnvironmentEnvType.getStaging(),
                                                          SearchEnvironmentDeployType.getAutomatic(),
                                                          SearchEnvironmentRollbackPolicyType.getLenient());
    try {
      SearchIndex index = rss().createSearchIndex(2);
      index.prepareInstanceForWrite();
      index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
      rss().updateSearchIndex(index);
      env.prepareInstanceForWrite();
      env.setCurrentIndex(index);
      rss().updateSearchEnvironment(env);

      // The host is asked for one engine while the index has two partitions; creating it grows the
      // host to two and logs the increase as the newest system message.
      SearchEnvironmentHost host = rss().createSearchEnvironmentHost("localhost", 1, env);

      assertEquals(2, host.getNumEngines());
      RoutingSystemMessage message = (RoutingSystemMessage) rss().getSystemMessages().get(rss().getSystemMessages().size() - 1);
      assertEquals("Increased number of SearchEngines on host 'localhost' from 1 to 2", message.getMessage());
      assertEquals(SearchEnvironmentStatus.RUNNING, rss().getSearchEnvironmentStatus(env));

      // Shrinking to one removes an engine; the one left keeps running, but a partition without an
      // engine makes the status stopped.
      rss().shrinkSearchEnvironmentHost(host, 1);

      assertEquals(1, host.getNumEngines());
      assertStarted(onlyEngine(env));
      // A partition without an engine leaves the environment stopped.
      assertEquals(SearchEnvironmentStatus.STOPPED, rss().getSearchEnvironmentStatus(env));
    }
    finally {
      TestEnvironments.remove(env);
    }
  }

  @Test
  public void engineWithOtherContentThanItsPartitionIsStoppedAfterOneRestart() throws Exception {
    SearchEnvironment env = TestEnvironments.startedEnvironment("lifecycle-content", SearchEnvironmentEnvType.getProduction(), 1);
    try {
      SearchEngine engine = onlyEngine(env);
      PhysicalPartition partition = engine.getPhysicalPartition();
      partition.prepareInstanceForWrite();
      // The partition's recorded content id no longer matches what the running engine loaded;
      // cycling restarts it once, then returns one Bad content error and leaves it stopped.
      partition.setContentGuid("11111111-2222-3333-4444-555555555555");
      rss().updatePhysicalPartition(partition);

      List<SearchEngineException> errors = rss().cycleEnvironment(env);

      assertEquals(1, errors.size());
      assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("Bad content"));
      assertStopped(engine);
    }
    finally {
      TestEnvironments.remove(env);
    }
  }

  @Test
  public void launchOfAnEngineThatExitsFails() throws Exception {
    // This socket holds the port so the launched engine can't bind it and exits with code 1;
    // launchLocal must raise that as a SearchEngineLaunchException.
    ServerSocket taken = new ServerSocket(0);
    try {
      launcher().launchLocal(taken.getLocalPort(), "exits");
      fail("the engine cannot bind a port in use and exits");
    }
    catch (SearchEngineLaunchException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("exited with error code 1"));
    }
    finally {
      taken.close();
    }
  }
}

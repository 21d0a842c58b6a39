/*
 * Requests a diagnostics capture three ways and checks where it lands and what it holds. The first
 * goes through the RoutingSystemService admin page with every option and must fill a per-instance
 * folder under the deploy share's diagnostics folder. The second goes over RMI through the
 * LaunchService looked up by URL, and its entries must leave index files out. The third points the
 * localhost machine's launch service port at a closed port, expects one error naming that port and
 * still expects local entries. All three share the environment the class rule starts and reach the
 * service through TestEnvironments.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.diagnostics.CaptureEntry;
import atg.search.routing.diagnostics.CaptureMessage;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;
import atg.search.routing.rmi.LaunchService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Naming;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Diagnostics capture: from the RoutingSystemService admin page into the deploy share, through
 * the RMI LaunchService for a remote caller, and with a launcher that can't be reached.
 */
public class CaptureServiceTest {

  /**
   * One environment named "captured" is started before the first test and kept for all three; the
   * first test passes its current index id and expects that name in the captured summary.
   */
  @ClassRule
  public static final AdminPagesTest.StartedEnvironment ENV = new AdminPagesTest.StartedEnvironment("captured");

  private static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  @Test
  public void capturesEveryOptionFromTheAdminPageIntoTheDeployShare() throws Exception {
    // The query repeats captureOption once per option and passes the environment's current index,
    // so index files are captured too; the page text serves as the failure message of each
    // assertion below.
    String page = AdminPagesTest.page("/atg/search/routing/RoutingSystemService",
      "capture=1&captureOption=systemSummary&captureOption=engineLogs&captureOption=engineConfigs"
      + "&captureOption=engineActivity&captureOption=serverLogs&captureIndex=" + ENV.get().getCurrentIndex().getId());
    assertTrue(page, page.contains("Captured Data"));

    // The capture folder is named after the capture type and host plus the RMI port; with port
    // 1099, for example, it is deployShare/diagnostics/RoutingInstance-localhost_1099.
    File dir = new File(new File(rss().getConfiguration().getDeployShare(), "diagnostics"),
                        "RoutingInstance-localhost_" + TestNucleus.getRmiPort());
    // The page reports the diagnostics folder, the parent of the per-instance folder, not the
    // per-instance folder itself.
    assertTrue(page, page.contains("Available at " + dir.getParentFile().getAbsolutePath()));
    String summary = new String(Files.readAllBytes(new File(dir, "systemSummary/index.html").toPath()), StandardCharsets.UTF_8);
    assertTrue(summary, summary.contains("<td>captured</td>"));
    assertTrue(new File(dir, "engineConfigs/AEConfig.xml").isFile());
    assertTrue(new File(dir, "serverLogs/info.log").isFile());
    // For engineLogs and indexFiles only a non-empty folder is required, not particular file
    // names.
    assertTrue(new File(dir, "engineLogs").list().length > 0);
    assertTrue(new File(dir, "indexFiles").list().length > 0);
  }

  @Test
  public void aRemoteCallerGetsTheCaptureWithoutIndexFiles() throws Exception {
    CaptureRequest request = new CaptureRequest();
    request.setGetSystemSummary(true);
    // The StandaloneLauncher type changes the folder prefix, which the assertion on the capture
    // location checks.
    request.setCaptureType(CaptureRequest.Type.StandaloneLauncher);
    request.setCopyCaptureTo(rss().getConfiguration().getDeployShare().getAbsolutePath());
    // An empty temporary file is requested as an index file, yet no entry may be filed under
    // indexFiles, so a capture through the LaunchService leaves index files out even when asked
    // for them.
    File index = File.createTempFile("capture", ".index");
    request.addIndexFileToGet(index.getAbsolutePath());

    // The RMI URL joins the service's default protocol, localhost with the test RMI port, and the
    // service's default name.
    LaunchService launcher = (LaunchService) Naming.lookup(rss().getDefaultLaunchServiceProtocol() + "://localhost:"
      + TestNucleus.getRmiPort() + rss().getDefaultLaunchServiceName());
    CaptureResponse response = launcher.captureDiagnostics(request);

    assertTrue(response.getCaptureLocation(), response.getCaptureLocation().endsWith("StandaloneLauncher-localhost_" + TestNucleus.getRmiPort()));
    boolean summary = false;
    for (CaptureEntry entry : response.getCaptureEntries()) {
      assertFalse(entry.getOriginalName(), entry.getPutInZipFolder().equals("indexFiles"));
      // summary turns true once any entry is filed under systemSummary; the assertion above fails
      // on the first entry filed under indexFiles and names its original file.
      summary |= entry.getPutInZipFolder().equals("systemSummary");
    }
    assertTrue(summary);
  }

  @Test
  public void aLauncherThatCantBeReachedIsReportedAndTheLocalCaptureGoesOn() throws Exception {
    SearchMachine machine = rss().getSearchMachineByHostname("localhost");
    int port = machine.getLaunchServicePort();
    // Binding port 0 and closing the socket at once yields a port that was free a moment ago and
    // now has no listener, so connecting to it fails.
    ServerSocket socket = new ServerSocket(0);
    int unreachable = socket.getLocalPort();
    socket.close();
    machine.setLaunchServicePort(unreachable);
    // The machine record is saved with the closed port so the capture tries that launcher; the
    // finally block saves the old port back so later tests reach the launcher again.
    rss().updateSearchMachine(machine);
    try {
      CaptureRequest request = new CaptureRequest();
      request.setGetServerLogs(true);
      request.setCopyCaptureTo(rss().getConfiguration().getDeployShare().getAbsolutePath());
      CaptureResponse response = rss().captureDiagnostics(request);

      int errors = 0;
      for (CaptureMessage message : response.getMessages()) {
        // The unreachable launcher is recognised by the text localhost:port/ in an error message;
        // exactly one such error must appear while the capture still returns entries.
        if (message.getType() == CaptureMessage.Type.Error && message.getMessage().contains("localhost:" + unreachable + "/"))
          errors++;
      }
      assertEquals(1, errors);
      assertFalse(response.getCaptureEntries().isEmpty());
    }
    finally {
      machine.setLaunchServicePort(port);
      rss().updateSearchMachine(machine);
    }
  }
}

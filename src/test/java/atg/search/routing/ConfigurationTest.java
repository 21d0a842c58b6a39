/*
 * Checks how Configuration chooses the engine platform folder: the os.name-os.arch key selects a
 * colon-separated list of candidate subfolders, and the first that exists under the engine folder
 * wins unless an explicit engine version replaces the list. The start folder and clean partition
 * path are derived from that folder, an unmapped platform is refused with its key quoted, and the
 * problematic-request logging flag accepts a string value.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.beans.DynamicBeans;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The rules by which Configuration finds the engine binaries and the clean partition file.
 */
public class ConfigurationTest {

  /**
   * The key has the form os.name-os.arch, for example Linux-amd64, the same form the test puts
   * into the mapping.
   */
  private static String platformKey() {
    return System.getProperty("os.name") + "-" + System.getProperty("os.arch");
  }

  @Test
  public void platformDirIsTheFirstExistingCandidateOfTheOsMapping() throws Exception {
    // Only second and third are created, so first is skipped as missing and second wins although
    // third exists too; the start folder becomes second/bin and the clean partition path
    // second/data/clean.xml.
    File engineDir = Files.createTempDirectory("engines").toFile();
    new File(engineDir, "second").mkdirs();
    new File(engineDir, "third").mkdirs();
    Configuration config = new Configuration();
    config.setEngineDir(engineDir);
    Map map = new HashMap();
    map.put(platformKey(), "first:second:third");
    config.setOsVersionToSubDir(map);
    config.setCleanPhysicalPartitionFile("clean.xml");

    assertEquals(new File(engineDir, "second").getAbsoluteFile(), config.getPlatformDir());
    assertEquals(new File(new File(engineDir, "second"), "bin").getAbsoluteFile(), config.getStartDir());
    assertEquals(new File(engineDir, "second").getAbsolutePath() + File.separator + "data"
                 + File.separator + "clean.xml", config.getCleanPhysicalPartitionPath());

    // An explicit engine version is the only candidate, whatever the mapping says.
    config.setEngineVersion("missing");
    // With engineVersion set to a folder that doesn't exist, both the platform folder and the
    // start folder become null instead of falling back to the mapping.
    assertNull(config.getPlatformDir());
    assertNull(config.getStartDir());
  }

  @Test
  public void unknownPlatformNamesTheKeyToAdd() throws Exception {
    Configuration config = new Configuration();
    config.setEngineDir(Files.createTempDirectory("engines").toFile());
    // An empty mapping has no entry for any platform, so the lookup must throw.
    config.setOsVersionToSubDir(new HashMap());
    try {
      config.getPlatformDir();
      fail("an unmapped platform must be refused");
    }
    catch (RoutingConfigException e) {
      // The message must quote the exact key in single quotes, so the mapping entry it lacks can
      // be read from it.
      assertTrue(e.getMessage(), e.getMessage().contains("'" + platformKey() + "'"));
    }
  }

  @Test
  public void settingsTurnTheLoggingOfProblematicRequestsOff() throws Exception {
    Configuration config = new Configuration();
    // The value arrives as the string "false" and must convert to a false boolean on the bean.
    DynamicBeans.setPropertyValueFromString(config, "enableLogProblematicRequestResponse", "false");
    assertFalse(config.isEnableLogProblematicRequestResponse());
  }
}

/*
 * Checks that the reporting generator from the test Nucleus logs changes only for environments of
 * the configured types. Its property values are set to the production code, and one production and
 * one staging environment are written. The test then reads the generator's log file and expects a
 * line ending in a tab and the production id, but none for the staging id. The earlier property
 * values are restored in a finally block, so later tests see the generator as it was.
 */
package atg.reporting.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.TestNucleus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Reporting: changes of environment items become log entries, filtered by environment type.
 */
public class EnvironmentLogEntryGeneratorTest {

  @Test
  public void changesOfEnvironmentsOfTheConfiguredTypesAreLogged() throws Exception {
    EnvironmentLogEntryGenerator generator =
      (EnvironmentLogEntryGenerator) TestNucleus.resolve("/atg/reporting/EnvironmentLogEntryGenerator");
    String[] before = generator.getPropertyValues();
    // The repository keeps an environment type as its code: production is 2.
    generator.setPropertyValues(new String[] { "2" });
    try {
      SearchEnvironment production = RoutingSystemService.getRepositoryHomes().getSearchEnvironmentHome().create();
      production.setEnvName("reportingProduction");
      production.setEnvType(SearchEnvironmentEnvType.getProduction());
      production.writeInstance();
      SearchEnvironment staging = RoutingSystemService.getRepositoryHomes().getSearchEnvironmentHome().create();
      staging.setEnvName("reportingStaging");
      staging.setEnvType(SearchEnvironmentEnvType.getStaging());
      staging.writeInstance();

      // The log is read after both writes; a missing file gives no lines, so the production
      // assertion fails with the empty list as its message.
      List<String> lines = logLines(generator.getLogFile());
      assertTrue(lines.toString(), contains(lines, production.getId()));
      assertEquals(lines.toString(), false, contains(lines, staging.getId()));
    }
    finally {
      generator.setPropertyValues(before);
    }
  }

  private static boolean contains(List<String> pLines, String pId) {
    for (String line : pLines) {
      // Requiring the tab before the id means another field that merely ends in the same
      // characters is not taken for this item's id.
      if (line.endsWith("\t" + pId)) {
        return true;
      }
    }
    return false;
  }

  private static List<String> logLines(File pFile) throws Exception {
    // A log file that does not exist yet counts as empty, so the test fails on its assertion
    // rather than with an I/O error.
    return pFile.exists() ? Files.readAllLines(pFile.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
  }
}

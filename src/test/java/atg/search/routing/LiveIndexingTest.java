/*
 * These tests drive LiveIndexingService, taken from the running nucleus, through the life of live
 * environments. Each environment is built by liveEnvironment, which creates it, adds localhost as
 * a machine and finishes it, and each test deletes the environment in a finally block so later
 * tests do not meet it. Results are checked two ways: itemsOnEngines asks each engine directly for
 * its indexed-item count with MemMapInfo, and found runs an uncached query through
 * RoutingSearchService. Tests that change shared settings (the engine config file name,
 * delete-on-update, the deploy share) put the old value back in finally. engineProcess finds an
 * engine's OS process among this JVM's descendants by port, so tests can kill it or see that it
 * was replaced.
 */
package atg.search.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.command.indexing.DeleteItem;
import atg.search.routing.command.indexing.InsertItem;
import atg.search.routing.command.indexing.MemMapInfo;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.rmi.SearchService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Live indexing through LiveIndexingService in the program that TestNucleus starts, against
 * stand-in engines: live environments made as the admin page makes them, items inserted, updated
 * and deleted on every engine of a partition, a full partition cascading, backup and restore,
 * enable, disable, stop, start, cycle and delete, bulk live indexing through the remote
 * SearchService, an engine that is down, and the admin page's forms.
 */
public class LiveIndexingTest {

  /**
   * Looked up by nucleus path on every call; the test class caches nothing.
   */
  private static LiveIndexingService lis() throws Exception {
    return (LiveIndexingService) TestNucleus.resolve("/atg/search/routing/LiveIndexingService");
  }

  private static RoutingSystemService rss() throws Exception {
    return TestEnvironments.routingSystemService();
  }

  /**
   * A live environment made as the admin page's forms make it: the environment with its bulk
   * environment, the machine localhost, then the hosts, which start the engines.
   */
  private static SearchEnvironment liveEnvironment(String pName, int pMultiplicity) throws Exception {
    LiveIndexingService lis = lis();
    Configuration config = rss().getConfiguration();
    SearchEnvironment env = lis.createLiveSearchEnvironment(pName, pMultiplicity);
    // The machine covers the configured default engine port range plus the test nucleus's RMI
    // port, and addMachine returns the id that finishCreateEnvironment takes.
    String machineId = lis.addMachine("localhost", config.getDefaultSearchEngineStartPort(),
                                      config.getDefaultSearchEngineEndPort(), TestNucleus.getRmiPort());
    // Finishing with that machine adds the hosts. The multiplicity given to create sets how many
    // engines start: 2 gives two engines on the one partition, as the first test checks.
    lis.finishCreateEnvironment(env.getId(), new String[] { machineId });
    // Read back by name rather than returning env, because env was fetched before the hosts and
    // engines were added.
    return rss().getSearchEnvironmentByName(pName);
  }

  private static SearchEnvironmentHost host(SearchEnvironment pEnv) {
    // Tests call this while the environment has a single host, so the first host from the iterator
    // is that host.
    return (SearchEnvironmentHost) pEnv.getHosts().iterator().next();
  }

  private static List<PhysicalPartition> pps(SearchEnvironment pEnv) throws Exception {
    // The environment is read again by id so that partitions added since pEnv was fetched are
    // included, such as the second physical partition a cascade creates.
    SearchEnvironment env = rss().getSearchEnvironment(pEnv.getId());
    // Tests work on the first logical partition, whose name is the environment name followed by
    // _LP.
    return ((LogicalPartition) env.getCurrentIndex().getLogicalPartitions().get(0)).getPhysicalPartitions();
  }

  private static InsertItem item(String pId, String pText) throws Exception {
    // Only the id and text are set, and the update flag is left unset; the cascade test sets it
    // itself when it needs an update.
    InsertItem item = new InsertItem();
    item.setItemId(pId);
    item.setDocContents(pText);
    return item;
  }

  private static DeleteItem delete(String pId) throws Exception {
    DeleteItem delete = new DeleteItem();
    delete.setItemId(pId);
    return delete;
  }

  /** The number of items each engine of the environment holds, in engine order. */
  private static List<Long> itemsOnEngines(SearchEnvironment pEnv) throws Exception {
    List<Long> items = new ArrayList<Long>();
    // Each engine is asked directly, without going through search, so a copy missing from one
    // engine shows as a different entry. With multiplicity 2 and two items the list reads [2, 2].
    for (SearchEngine engine : rss().getSearchEnginesForEnvironment(pEnv))
      items.add(rss().getRoutingIndexService().sendCommand(engine, new MemMapInfo()).getItemsIndexed());
    return items;
  }

  /** The number of items a query of the environment finds. */
  private static int found(String pEnvName, String pQuestion) throws Exception {
    QueryRequest query = new QueryRequest();
    query.setQuestion(pQuestion);
    query.setSearchEnvironmentName(pEnvName);
    // Uncached, so each count reflects the index after the latest insert, delete or restore rather
    // than an earlier answer.
    query.setCacheable(false);
    RoutingSearchService search = (RoutingSearchService) TestNucleus.resolve("/atg/search/routing/RoutingSearchService");
    // The size of the returned result list is taken as the number of matching items.
    return search.search(query).getResults().size();
  }

  //-------------------------------------
  // Live environments and their items

  @Test
  public void itemsReachEveryEngineOfThePartitionAndDeletesRemoveThem() throws Exception {
    LiveIndexingService lis = lis();
    // Multiplicity 2 gives the one physical partition two engines, and each engine holds every
    // item, as the [2, 2] counts below show.
    SearchEnvironment env = liveEnvironment("liveItems", 2);
    try {
      assertEquals(SearchEnvironmentEnvType.getLive(), env.getEnvType());
      assertEquals("liveItemsBulk", env.getBulkEnv().getEnvName());
      LogicalPartition lp = (LogicalPartition) env.getCurrentIndex().getLogicalPartitions().get(0);
      assertEquals("liveItems_LP", lp.getName());
      // Live logical partitions are made in cascade mode, which lets a full physical partition
      // pass new items to another partition.
      assertEquals(LogicalPartitionPartitionMode.getCascade(), lp.getPartitionMode());
      assertEquals(2, rss().getSearchEnginesForEnvironment(env).size());

      lis.index(item("i1", "apples and routing"), "liveItems", "liveItems_LP");
      lis.index(item("i2", "pears and routing"), "liveItems", "liveItems_LP");
      // Both items are on both engines, so an insert reaches every engine of the partition, not
      // just one.
      assertEquals("[2, 2]", itemsOnEngines(env).toString());
      assertEquals(2, found("liveItems", "routing"));

      DeleteItem.Response deleted = (DeleteItem.Response) lis.index(delete("i1"), "liveItems", "liveItems_LP");
      // A positive hdoc means the item was found and removed; the repeat delete below gets -1
      // instead.
      assertTrue(deleted.getHdoc() > 0);
      assertEquals("[1, 1]", itemsOnEngines(env).toString());
      assertEquals(1, found("liveItems", "routing"));
      // an item that is not there is not an error
      DeleteItem.Response missing = (DeleteItem.Response) lis.index(delete("i1"), "liveItems", "liveItems_LP");
      assertEquals(-1, missing.getHdoc());

      try {
        lis.index(item("i3", "text"), "liveItems", "noSuchPartition");
        fail("no such logical partition");
      } catch (LiveIndexException e) {
        // The error message names the partition that could not be found.
        assertTrue(e.getMessage(), e.getMessage().contains("noSuchPartition"));
      }
      try {
        lis.index(item("i3", "text"), "noSuchEnvironment", "liveItems_LP");
        fail("no such environment");
      } catch (LiveIndexException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("noSuchEnvironment"));
      }
    } finally {
      lis.deleteSearchEnvironment(env.getId());
    }
  }

  @Test
  public void aFullPartitionCascadesAndAnUpdateDeletesTheItemFromTheOldPartition() throws Exception {
    LiveIndexingService lis = lis();
    Configuration config = rss().getConfiguration();
    // Saved so that the finally block can restore the engine config file name, which other tests
    // share.
    String aeConfig = config.getAEConfigXmlFileName();
    // engines of this test hold a few items only
    File small = new File(TestNucleus.getWorkDir(), "AEConfig-live.xml");
    FileOutputStream out = new FileOutputStream(small);
    // Written into the work directory so the engines started for this test read a small MaxBytes
    // limit, which fills a partition after a few items.
    out.write("<AEConfig><MaxBytes>66000</MaxBytes></AEConfig>".getBytes("UTF-8"));
    out.close();
    // The setting takes a path relative to the start directory, so the work-dir file is
    // relativized against its canonical form.
    config.setAEConfigXmlFileName(config.getStartDir().getCanonicalFile().toPath().relativize(small.toPath()).toString());
    // Stays null if creation fails, so the finally block deletes only an environment that was
    // made.
    SearchEnvironment env = null;
    try {
      env = liveEnvironment("liveCascade", 1);
      // Gives the host room for 3 engines, so the physical partition that the cascade creates can
      // be started.
      lis.updateEnvironmentHost(host(env).getId(), false, 3, null);
      for (int i = 1; i <= 6; i++)
        lis.index(item("c" + i, "item number " + i + " about routing"), "liveCascade", "liveCascade_LP");
      List<PhysicalPartition> pps = pps(env);
      // Six items overflow the first physical partition: it is marked full and a second partition,
      // not full, takes the rest. Search still finds all six across both.
      assertEquals(2, pps.size());
      assertTrue(pps.get(0).isFull());
      assertFalse(pps.get(1).isFull());
      assertEquals(6, found("liveCascade", "routing"));
      List<SearchEngine> first = rss().getSearchEnginesForPhysicalPartitionInEnv(pps.get(0), env);
      // The first engine's item count before the update; c1 went there, so the update should lower
      // this count by exactly one.
      long inFirst = rss().getRoutingIndexService().sendCommand(first.get(0), new MemMapInfo()).getItemsIndexed();

      // With delete-on-update on, the update removes c1's old copy from the full partition while
      // the new text is indexed elsewhere. The total stays six and only one item matches updated.
      // The setting is reset in finally because the service is shared.
      lis.setDeleteOnUpdate(true);
      InsertItem update = item("c1", "item one updated about routing");
      update.setUpdate(true);
      lis.index(update, "liveCascade", "liveCascade_LP");
      assertEquals(inFirst - 1, rss().getRoutingIndexService().sendCommand(first.get(0), new MemMapInfo()).getItemsIndexed());
      assertEquals(6, found("liveCascade", "routing"));
      assertEquals(1, found("liveCascade", "updated"));

      // a logical partition that may not cascade refuses the item
      LogicalPartition lp = rss().getLogicalPartitionByName(rss().getSearchEnvironment(env.getId()).getCurrentIndex(), "liveCascade_LP");
      // Hash mode does not cascade, so when the second partition fills no new one is made and an
      // insert is refused.
      lp.setPartitionMode(LogicalPartitionPartitionMode.getHash());
      rss().updateLogicalPartition(lp);
      try {
        // Up to six more items is enough to fill the second partition under the small limit; fail
        // is reached only if none of them is refused.
        for (int i = 7; i <= 12; i++)
          lis.index(item("c" + i, "item number " + i + " about routing"), "liveCascade", "liveCascade_LP");
        fail("the partition is full");
      } catch (LiveIndexException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("has filled up"));
      }
      // Still two partitions, so the refused insert added none.
      assertEquals(2, pps(env).size());
    } finally {
      lis.setDeleteOnUpdate(false);
      config.setAEConfigXmlFileName(aeConfig);
      if (env != null)
        lis.deleteSearchEnvironment(env.getId());
    }
  }

  //-------------------------------------
  // Backup and restore

  @Test
  public void backupsAreNumberedAndARestoreServesTheBackedUpItemsFromNewEngines() throws Exception {
    LiveIndexingService lis = lis();
    SearchEnvironment env = liveEnvironment("liveBackup", 1);
    try {
      // indexing moves the empty partition's backup aside: with no backup of the items, a restore
      // fails and the environment keeps its index
      lis.index(item("b1", "first routing item"), "liveBackup", "liveBackup_LP");
      // none is what the partition records while no backup file of its items exists.
      assertEquals("none", pps(env).get(0).getBackupIdeamap());
      // Kept to show that the failed restore leaves the environment on this index and that the
      // later restore switches it.
      String oldIndex = env.getCurrentIndex().getId();
      try {
        lis.restoreLiveIndex(env.getId());
        fail("nothing to restore the items from");
      } catch (LiveIndexException e) {
        // expected
      }
      assertEquals(oldIndex, rss().getSearchEnvironment(env.getId()).getCurrentIndex().getId());
      assertEquals(1, found("liveBackup", "routing"));

      lis.backupEnvironment(env.getId());
      PhysicalPartition pp = pps(env).get(0);
      // Backups are numbered per environment. The file name carries Live.BackupN, the logical
      // partition name and the physical partition id, and N goes 1 and then 2 below.
      assertTrue(pp.getBackupIdeamap(), pp.getBackupIdeamap().endsWith("Live.Backup1.liveBackup_LP." + pp.getId() + ".ideamap"));
      assertTrue(new File(pp.getBackupIdeamap()).isFile());
      lis.index(item("b2", "second routing item"), "liveBackup", "liveBackup_LP");
      lis.backupEnvironment(env.getId());
      pp = pps(env).get(0);
      assertTrue(pp.getBackupIdeamap(), pp.getBackupIdeamap().endsWith("Live.Backup2.liveBackup_LP." + pp.getId() + ".ideamap"));

      lis.index(item("b3", "third routing item"), "liveBackup", "liveBackup_LP");
      assertEquals(3, found("liveBackup", "routing"));
      // The engine before the restore, kept to show that the restore brings up a different engine
      // rather than reloading this one.
      SearchEngine oldEngine = rss().getSearchEnginesForEnvironment(env).get(0);
      // This restores Backup2, which holds b1 and b2. b3 was indexed after that backup, so it is
      // gone: routing matches 2 and third matches 0.
      lis.restoreLiveIndex(env.getId());
      // Read again because the restore gives the environment a new current index.
      env = rss().getSearchEnvironment(env.getId());
      assertFalse(oldIndex.equals(env.getCurrentIndex().getId()));
      assertFalse(oldEngine.getId().equals(rss().getSearchEnginesForEnvironment(env).get(0).getId()));
      assertEquals(2, found("liveBackup", "routing"));
      assertEquals(0, found("liveBackup", "third"));
      // the restored index keeps its files when the old index is deleted, so its engines restart
      lis.cycleSearchEnvironment(env.getId());
      // Still two matches after the cycle, so the restarted engines loaded the restored data.
      assertEquals(2, found("liveBackup", "routing"));
    } finally {
      lis.deleteSearchEnvironment(env.getId());
    }
  }

  //-------------------------------------
  // Operating a live environment

  @Test
  public void disabledStoppedStartedCycledAndDeletedEnvironments() throws Exception {
    LiveIndexingService lis = lis();
    RoutingSearchService search = (RoutingSearchService) TestNucleus.resolve("/atg/search/routing/RoutingSearchService");
    SearchEnvironment env = liveEnvironment("liveOps", 1);
    // Captured before deletion so the test can try to delete the bulk environment by its own id.
    String bulkId = env.getBulkEnv().getId();
    // Set once the body has deleted the environment, so the finally block does not delete it a
    // second time.
    boolean deleted = false;
    try {
      lis.index(item("o1", "an operated routing item"), "liveOps", "liveOps_LP");
      lis.backupEnvironment(env.getId());

      // Disabling switches off both live indexing and live searching, and inserts are then
      // refused. Enabling below turns indexing back on.
      lis.disableLiveIndexingSearching(env.getId());
      assertFalse(search.isLiveIndexingSupported("liveOps"));
      assertFalse(search.isLiveSearchingSupported("liveOps"));
      try {
        lis.index(item("o2", "text"), "liveOps", "liveOps_LP");
        fail("indexing is disabled");
      } catch (LiveIndexException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("cannot be used for indexing"));
      }
      lis.enableLiveIndexingSearching(env.getId());
      assertTrue(search.isLiveIndexingSupported("liveOps"));

      // Stopping ends live searching, and starting brings it back with the item still found.
      lis.stopSearchEnvironment(env.getId());
      assertEquals(SearchEnvironmentStatus.STOPPED, rss().getSearchEnvironmentStatus(rss().getSearchEnvironment(env.getId())));
      assertFalse(search.isLiveSearchingSupported("liveOps"));
      lis.startSearchEnvironment(env.getId());
      assertTrue(search.isLiveSearchingSupported("liveOps"));
      assertEquals(1, found("liveOps", "routing"));

      int port = rss().getSearchEnginesForEnvironment(env).get(0).getPort();
      // The engine's pid before the cycle. A different pid on the same port afterwards shows the
      // process was replaced.
      long pid = engineProcess(port).pid();
      lis.cycleSearchEnvironment(env.getId());
      assertFalse(pid == engineProcess(port).pid());
      assertTrue(rss().getSearchEnvironment(env.getId()).isIndexable());
      assertEquals(1, found("liveOps", "routing"));

      try {
        // A bulk environment cannot be deleted by itself; only deleting its live parent removes
        // it.
        lis.deleteSearchEnvironment(bulkId);
        fail("a bulk environment is deleted with its parent");
      } catch (LiveIndexException e) {
        // expected
      }
      lis.deleteSearchEnvironment(env.getId());
      deleted = true;
      // Deleting the live environment also removes its bulk environment and ends its engine
      // process, so no process is found on the port.
      assertNull(rss().getSearchEnvironmentByName("liveOps"));
      assertNull(rss().getSearchEnvironmentByName("liveOpsBulk"));
      assertNull(engineProcess(port));
    } finally {
      if (!deleted)
        lis.deleteSearchEnvironment(env.getId());
    }
  }

  @Test
  public void anEngineThatIsDownFailsTheItemAndIsNotQueuedForRestart() throws Exception {
    LiveIndexingService lis = lis();
    SearchEnvironment env = liveEnvironment("liveDown", 2);
    try {
      lis.index(item("d1", "an item on both routing engines"), "liveDown", "liveDown_LP");
      // The second of the two engines. d1 is on both, so a search can still find it on the first.
      SearchEngine down = rss().getSearchEnginesForEnvironment(env).get(1);
      ProcessHandle process = engineProcess(down.getPort());
      // destroy asks the process to end, and waiting on onExit makes sure it is gone before the
      // next insert.
      process.destroy();
      process.onExit().get();
      try {
        // An insert must reach every engine of the partition, so one dead engine fails the whole
        // item.
        lis.index(item("d2", "an item for a routing engine that is down"), "liveDown", "liveDown_LP");
        fail("an engine of the partition is down");
      } catch (LiveIndexException e) {
        // expected
      }
      // searches go to the other engine; the scheduled task does not restart an engine of a live
      // environment
      rss().ignoreEngine(down);
      // ignoreEngine keeps the query away from the dead engine, so d1 is found once, from the
      // engine that is still running.
      assertEquals(1, found("liveDown", "both"));
      // The scheduled task is run by hand. For a live environment's engine it neither lists the
      // engine as failed nor starts a new process on its port.
      rss().performScheduledTask(null, null);
      assertFalse(rss().getFailedEngineIds().contains(down.getId()));
      assertNull(engineProcess(down.getPort()));
    } finally {
      lis.deleteSearchEnvironment(env.getId());
    }
  }

  //-------------------------------------
  // Bulk live indexing, through the remote SearchService

  @Test
  public void bulkIndexingReplacesTheLiveIndexOrIsCanceled() throws Exception {
    LiveIndexingService lis = lis();
    // Looked up through the RMI registry on the test nucleus's port, so these calls go through the
    // remote interface.
    SearchService remote = (SearchService) Naming.lookup("rmi://localhost:" + TestNucleus.getRmiPort() +
                                                         "/atg/search/routing/rmi/SearchService");
    SearchEnvironment env = liveEnvironment("liveBulk", 1);
    try {
      // Indexed into the live environment before bulk indexing starts, so its absence afterwards
      // shows the live index was replaced.
      remote.index(item("old", "an old routing item"), "liveBulk", "liveBulk_LP");
      // prepare returns the bulk environment's name, which is the live name followed by Bulk; the
      // next inserts target that name.
      assertEquals("liveBulkBulk", remote.prepareBulkIndexing("liveBulk"));
      remote.index(item("new1", "a new routing item"), "liveBulkBulk", "liveBulk_LP");
      remote.index(item("new2", "another new routing item"), "liveBulkBulk", "liveBulk_LP");
      // Finishing makes the bulk index the live environment's current index and leaves the bulk
      // environment with no engines.
      remote.finishBulkIndexing("liveBulk");
      env = rss().getSearchEnvironment(env.getId());
      assertEquals(env.getBulkEnv().getCurrentIndex().getId(), env.getCurrentIndex().getId());
      assertEquals(2, found("liveBulk", "new"));
      assertEquals(0, found("liveBulk", "old"));
      assertTrue(rss().getSearchEnginesForEnvironment(env.getBulkEnv()).isEmpty());

      // A second round of prepare, one insert and cancel. The insert starts one bulk engine and
      // cancel removes it, while the live index keeps its two items.
      remote.prepareBulkIndexing("liveBulk");
      remote.index(item("new3", "a canceled routing item"), "liveBulkBulk", "liveBulk_LP");
      assertEquals(1, rss().getSearchEnginesForEnvironment(env.getBulkEnv()).size());
      remote.cancelBulkIndexing("liveBulk");
      assertTrue(rss().getSearchEnginesForEnvironment(env.getBulkEnv()).isEmpty());
      assertEquals(2, found("liveBulk", "routing"));

      try {
        // Over RMI, an unknown environment arrives as a RemoteException.
        remote.prepareBulkIndexing("noSuchEnvironment");
        fail("no such environment");
      } catch (RemoteException e) {
        // expected
      }
    } finally {
      lis.deleteSearchEnvironment(env.getId());
    }
  }

  //-------------------------------------
  // The admin page

  @Test
  public void theAdminPageCreatesTheSuggestedEnvironmentAndChangesItsHostAndTheDeployShare() throws Exception {
    LiveIndexingService lis = lis();
    Configuration config = rss().getConfiguration();
    // The create-environments form offers Live as the suggested name.
    String page = adminPage("goToCreateEnvs=1");
    assertTrue(page, page.contains("value='Live' name='suggestedEnvName'"));
    // This form only creates the environment record; engines appear once the finish form adds a
    // machine.
    page = adminPage("createSuggestedEnv=1&suggestedEnvName=Live");
    SearchEnvironment env = rss().getSearchEnvironmentByName("Live");
    assertNotNull(page, env);
    try {
      // One request both finishes the environment and adds localhost as its machine, with the same
      // ports liveEnvironment uses. A page containing Errors would mean a form failed.
      page = adminPage("finishCreateEnv=1&finishCreateEnvId=" + env.getId() + "&addMachine=1&newHostname=localhost" +
                       "&startPort=" + config.getDefaultSearchEngineStartPort() + "&endPort=" + config.getDefaultSearchEngineEndPort() +
                       "&rmiPort=" + TestNucleus.getRmiPort() + "&viewEnvId=" + env.getId());
      assertFalse(page, page.contains("Errors"));
      env = rss().getSearchEnvironment(env.getId());
      assertEquals(1, rss().getSearchEnginesForEnvironment(env).size());
      assertEquals("LiveBulk", env.getBulkEnv().getEnvName());

      String hostId = host(env).getId();
      // Setting multiplicity to 2 starts a second engine. Lowering the host's maxEngines to 1 then
      // drops one engine, and action=delete removes the host and all its engines.
      page = adminPage("viewEnvId=" + env.getId() + "&updateEnvId=" + env.getId() + "&newEnvName=Live&multiplicity=2");
      assertFalse(page, page.contains("Errors"));
      assertEquals(2, rss().getSearchEnginesForEnvironment(env).size());
      page = adminPage("viewEnvId=" + env.getId() + "&updateEnvHostId=" + hostId + "&maxEngines=1");
      assertFalse(page, page.contains("Errors"));
      assertEquals(1, rss().getSearchEnginesForEnvironment(env).size());
      page = adminPage("viewEnvId=" + env.getId() + "&updateEnvHostId=" + hostId + "&maxEngines=1&action=delete");
      assertFalse(page, page.contains("Errors"));
      assertTrue(rss().getSearchEnvironment(env.getId()).getHosts().isEmpty());
      assertTrue(rss().getSearchEnginesForEnvironment(env).isEmpty());
      // A non-numeric maxEngines is refused with a message on the page.
      page = adminPage("updateEnvHostId=" + hostId + "&maxEngines=x");
      assertTrue(page, page.contains("Max engine count must be a number"));
      // A new localhost host that allows 2 engines brings the count back to 2 under multiplicity
      // 2.
      page = adminPage("viewEnvId=" + env.getId() + "&addEnvHost=1&newHostname=localhost&maxEngines=2" +
                       "&startPort=" + config.getDefaultSearchEngineStartPort() + "&endPort=" + config.getDefaultSearchEngineEndPort() +
                       "&rmiPort=" + TestNucleus.getRmiPort());
      assertFalse(page, page.contains("Errors"));
      assertEquals(2, rss().getSearchEnginesForEnvironment(env).size());

      // The disable and enable forms switch whether the environment is indexable.
      adminPage("disableEnvId=" + env.getId());
      assertFalse(rss().getSearchEnvironment(env.getId()).isIndexable());
      adminPage("enableEnvId=" + env.getId());
      assertTrue(rss().getSearchEnvironment(env.getId()).isIndexable());

      // Restored through the service in finally, so the changed deploy share does not carry into
      // later tests.
      File share = config.getDeployShare();
      File other = new File(TestNucleus.getWorkDir(), "otherShare");
      try {
        adminPage("updateDeployShare=" + other.getPath());
        assertEquals(other, config.getDeployShare());
      } finally {
        lis.updateDeployShare(share.getPath());
      }
    } finally {
      lis.deleteSearchEnvironment(env.getId());
    }
  }

  //-------------------------------------
  // Helpers

  private static String adminPage(String pQuery) throws Exception {
    // Form fields go into the query string unencoded, as the page's forms send them, so every
    // value passed here must be URL-safe as it stands.
    URL url = new URL("http://localhost:" + TestNucleus.getAdminPort() +
                      "/nucleus/atg/search/routing/LiveIndexingService?" + pQuery);
    InputStream in = url.openStream();
    try {
      // The whole page is read as UTF-8 text for the string checks the tests make.
      return new String(in.readAllBytes(), "UTF-8");
    } finally {
      in.close();
    }
  }

  /** The engine process this program launched on the port, or null. */
  private static ProcessHandle engineProcess(int pPort) {
    // Only descendants of this JVM are searched, so engines launched by other programs never
    // match.
    Iterator<ProcessHandle> it = ProcessHandle.current().descendants().iterator();
    while (it.hasNext()) {
      ProcessHandle process = it.next();
      String commandLine = process.info().commandLine().orElse("");
      // The space after the port keeps port 1234 from matching -port 12345. Dead processes are
      // skipped, so a destroyed engine gives null.
      if (process.isAlive() && commandLine.contains("StandInEngine") && commandLine.contains("-port " + pPort + " "))
        return process;
    }
    return null;
  }
}

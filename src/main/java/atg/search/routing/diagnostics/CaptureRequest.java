/*
 * Holds what a diagnostics capture gathers: flags for each kind of file, extra index and storage
 * file paths, and the directory the copies go under. Capturer reads these values, checking each
 * flag in turn and copying nothing when the directory is null.
 */
package atg.search.routing.diagnostics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a diagnostics capture is to gather, and where the copies go.
 */
public class CaptureRequest implements Serializable {

  /** Whom a capture runs on. */
  public enum Type { RoutingInstance, StandaloneLauncher }

  /**
   * Names the target's capture folder with host and port, e.g. RoutingInstance on host h, port 9
   * gives RoutingInstance-h_9.
   */
  private Type mCaptureType;
  /**
   * When null, Capturer returns at once with an error message; otherwise copies go under its
   * diagnostics sub-folder.
   */
  private String mCopyCaptureTo;
  /**
   * Every flag starts false, so a new request gathers none of these kinds until one is set.
   */
  private boolean mGetEngineLogs;
  private boolean mGetEngineConfigs;
  private boolean mGetActivityLogs;
  private boolean mGetServerLogs;
  private boolean mGetArchivedServerLogs;
  private boolean mGetSystemSummary;
  /**
   * Both lists start empty and non-null so the add methods work on a new request; a setter may put
   * null here, and Capturer then skips that kind.
   */
  private List<String> mIndexFilesToGet = new ArrayList<String>();
  private List<String> mStorageFilesToGet = new ArrayList<String>();

  public Type getCaptureType() {
    return mCaptureType;
  }

  public void setCaptureType(Type pCaptureType) {
    mCaptureType = pCaptureType;
  }

  /**
   * @return the directory the captured files are copied under
   */
  public String getCopyCaptureTo() {
    return mCopyCaptureTo;
  }

  public void setCopyCaptureTo(String pCopyCaptureTo) {
    mCopyCaptureTo = pCopyCaptureTo;
  }

  public boolean isGetEngineLogs() {
    return mGetEngineLogs;
  }

  public void setGetEngineLogs(boolean pGetEngineLogs) {
    mGetEngineLogs = pGetEngineLogs;
  }

  public boolean isGetEngineConfigs() {
    return mGetEngineConfigs;
  }

  public void setGetEngineConfigs(boolean pGetEngineConfigs) {
    mGetEngineConfigs = pGetEngineConfigs;
  }

  public boolean isGetActivityLogs() {
    return mGetActivityLogs;
  }

  public void setGetActivityLogs(boolean pGetActivityLogs) {
    mGetActivityLogs = pGetActivityLogs;
  }

  public boolean isGetServerLogs() {
    return mGetServerLogs;
  }

  public void setGetServerLogs(boolean pGetServerLogs) {
    mGetServerLogs = pGetServerLogs;
  }

  public boolean isGetArchivedServerLogs() {
    return mGetArchivedServerLogs;
  }

  public void setGetArchivedServerLogs(boolean pGetArchivedServerLogs) {
    mGetArchivedServerLogs = pGetArchivedServerLogs;
  }

  public boolean isGetSystemSummary() {
    return mGetSystemSummary;
  }

  public void setGetSystemSummary(boolean pGetSystemSummary) {
    mGetSystemSummary = pGetSystemSummary;
  }

  /**
   * @return the index files to copy; null when none may be copied
   */
  public List<String> getIndexFilesToGet() {
    return mIndexFilesToGet;
  }

  public void setIndexFilesToGet(List<String> pIndexFilesToGet) {
    mIndexFilesToGet = pIndexFilesToGet;
  }

  /**
   * Paths are kept as given, duplicates included; Capturer saves a second file of the same name as
   * 1_name.
   */
  public void addIndexFileToGet(String pPath) {
    mIndexFilesToGet.add(pPath);
  }

  /**
   * @return the storage files to copy; null when none may be copied
   */
  public List<String> getStorageFilesToGet() {
    return mStorageFilesToGet;
  }

  public void setStorageFilesToGet(List<String> pStorageFilesToGet) {
    mStorageFilesToGet = pStorageFilesToGet;
  }

  public void addStorageFileToGet(String pPath) {
    mStorageFilesToGet.add(pPath);
  }
}

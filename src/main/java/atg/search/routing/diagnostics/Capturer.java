package atg.search.routing.diagnostics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Captures the diagnostics of one machine: copies the files a CaptureRequest asks for into a
 * folder of its own under the request's capture directory, one sub-folder for each kind of file.
 * A file that can't be found or copied gives a warning, and the capture goes on.
 */
public class Capturer {

  /** The folder, under the request's capture directory, that every capture writes into. */
  static final String CAPTURE_FOLDER = "diagnostics";

  private File mEngineDir;
  private File mAEConfigXmlFile;
  private File mEngineActivityDir;
  private String mServerLogsDir;
  private String mArchivedServerLogsDir;
  private HashMap<String, String> mSystemSummaryHtmlFileMap;
  private String mTargetHost;
  private int mTargetHostPort;

  /** Messages gathered before the capture runs. */
  private List<CaptureMessage> mMessages = new ArrayList<CaptureMessage>();

  /**
   * @param pEngineDir the engines' start directory, which holds their .log files
   */
  public void setEngineDir(File pEngineDir) {
    mEngineDir = pEngineDir;
  }

  public void setAEConfigXmlFile(File pAEConfigXmlFile) {
    mAEConfigXmlFile = pAEConfigXmlFile;
  }

  public void setEngineActivityDir(File pEngineActivityDir) {
    mEngineActivityDir = pEngineActivityDir;
  }

  /**
   * @param pServerLogsDir the server log file, or a directory of them
   */
  public void setServerLogsDir(String pServerLogsDir) {
    mServerLogsDir = pServerLogsDir;
  }

  /**
   * @param pArchivedServerLogsDir the directory of archived server logs
   */
  public void setArchivedServerLogsDir(String pArchivedServerLogsDir) {
    mArchivedServerLogsDir = pArchivedServerLogsDir;
  }

  /**
   * @param pSystemSummaryHtmlFileMap the system summary pages, HTML text by file name
   */
  public void setSystemSummaryHtmlFileMap(HashMap<String, String> pSystemSummaryHtmlFileMap) {
    mSystemSummaryHtmlFileMap = pSystemSummaryHtmlFileMap;
  }

  public void setTargetHost(String pTargetHost) {
    mTargetHost = pTargetHost;
  }

  public void setTargetHostPort(int pTargetHostPort) {
    mTargetHostPort = pTargetHostPort;
  }

  /**
   * Adds a message to the response of the coming capture.
   */
  public void addMessage(CaptureMessage pMessage) {
    mMessages.add(pMessage);
  }

  /**
   * Copies what the request asks for into
   * &lt;copyCaptureTo&gt;/diagnostics/&lt;type&gt;-&lt;host&gt;_&lt;port&gt;, replacing an
   * earlier capture of this target.
   *
   * @param pRequest the request
   * @return the copies and messages
   */
  public CaptureResponse capture(CaptureRequest pRequest) {
    CaptureResponse response = new CaptureResponse();
    for (CaptureMessage message : mMessages) {
      response.addMessage(message);
    }
    if (pRequest.getCopyCaptureTo() == null) {
      response.addMessage(new CaptureMessage("No directory to copy the capture to", CaptureMessage.Type.Error));
      return response;
    }
    File captureDir = new File(new File(pRequest.getCopyCaptureTo(), CAPTURE_FOLDER),
                               pRequest.getCaptureType() + "-" + mTargetHost + "_" + mTargetHostPort);
    deleteTree(captureDir);
    response.setCaptureLocation(captureDir.getAbsolutePath());

    if (pRequest.isGetEngineLogs()) {
      File[] logs = mEngineDir == null ? null : mEngineDir.listFiles();
      if (logs == null) {
        warn(response, "Can't list engine logs in " + mEngineDir);
      } else {
        for (File log : logs) {
          if (log.isFile() && log.getName().endsWith(".log")) {
            copy(response, captureDir, "engineLogs", log);
          }
        }
      }
    }
    if (pRequest.isGetEngineConfigs()) {
      copy(response, captureDir, "engineConfigs", mAEConfigXmlFile);
    }
    if (pRequest.isGetActivityLogs()) {
      copyAll(response, captureDir, "engineActivity", mEngineActivityDir);
    }
    if (pRequest.isGetServerLogs() && mServerLogsDir != null) {
      copyAll(response, captureDir, "serverLogs", new File(mServerLogsDir));
    }
    if (pRequest.isGetArchivedServerLogs() && mArchivedServerLogsDir != null) {
      copyAll(response, captureDir, "archivedServerLogs", new File(mArchivedServerLogsDir));
    }
    if (pRequest.isGetSystemSummary() && mSystemSummaryHtmlFileMap != null) {
      for (Map.Entry<String, String> page : mSystemSummaryHtmlFileMap.entrySet()) {
        File to = new File(new File(captureDir, "systemSummary"), page.getKey());
        try {
          to.getParentFile().mkdirs();
          Files.write(to.toPath(), page.getValue().getBytes(StandardCharsets.UTF_8));
          response.addCaptureEntry(new CaptureEntry("systemSummary", page.getKey(), to.length()));
        } catch (IOException e) {
          warn(response, "Can't write " + to + ": " + e.getMessage());
        }
      }
    }
    if (pRequest.getIndexFilesToGet() != null) {
      for (String path : pRequest.getIndexFilesToGet()) {
        copy(response, captureDir, "indexFiles", new File(path));
      }
    }
    if (pRequest.getStorageFilesToGet() != null) {
      for (String path : pRequest.getStorageFilesToGet()) {
        copy(response, captureDir, "storageFiles", new File(path));
      }
    }
    return response;
  }

  /**
   * Copies a file, or every plain file of a directory.
   */
  private void copyAll(CaptureResponse pResponse, File pCaptureDir, String pFolder, File pFrom) {
    File[] files = (pFrom != null && pFrom.isDirectory()) ? pFrom.listFiles() : null;
    if (files == null) {
      copy(pResponse, pCaptureDir, pFolder, pFrom);
      return;
    }
    for (File file : files) {
      if (file.isFile()) {
        copy(pResponse, pCaptureDir, pFolder, file);
      }
    }
  }

  private void copy(CaptureResponse pResponse, File pCaptureDir, String pFolder, File pFrom) {
    if (pFrom == null || !pFrom.isFile()) {
      warn(pResponse, "Can't find " + pFolder + " file " + pFrom);
      return;
    }
    File to = new File(new File(pCaptureDir, pFolder), pFrom.getName());
    for (int i = 1; to.exists(); i++) {
      to = new File(new File(pCaptureDir, pFolder), i + "_" + pFrom.getName());
    }
    try {
      to.getParentFile().mkdirs();
      Files.copy(pFrom.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
      pResponse.addCaptureEntry(new CaptureEntry(pFolder, pFrom.getAbsolutePath(), to.length()));
    } catch (IOException e) {
      warn(pResponse, "Can't copy " + pFrom + ": " + e.getMessage());
    }
  }

  private static void warn(CaptureResponse pResponse, String pMessage) {
    pResponse.addMessage(new CaptureMessage(pMessage, CaptureMessage.Type.Warning));
  }

  private static void deleteTree(File pFile) {
    File[] files = pFile.listFiles();
    if (files != null) {
      for (File file : files) {
        deleteTree(file);
      }
    }
    pFile.delete();
  }

  /**
   * Combines the captures of several targets into one response.
   *
   * @param pRequest the request they ran
   * @param pResponses their responses
   * @return every message and copy, located at the capture directory that holds them all
   */
  public static CaptureResponse doMegaCapture(CaptureRequest pRequest, List<CaptureResponse> pResponses) {
    CaptureResponse mega = new CaptureResponse();
    if (pRequest.getCopyCaptureTo() != null) {
      mega.setCaptureLocation(new File(pRequest.getCopyCaptureTo(), CAPTURE_FOLDER).getAbsolutePath());
    }
    for (CaptureResponse response : pResponses) {
      for (CaptureMessage message : response.getMessages()) {
        mega.addMessage(message);
      }
      for (CaptureEntry entry : response.getCaptureEntries()) {
        mega.addCaptureEntry(entry);
      }
    }
    return mega;
  }
}

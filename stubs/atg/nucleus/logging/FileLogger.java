// Stand-in for the host application server's atg.nucleus.logging.FileLogger.
package atg.nucleus.logging;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes the log entries of every component, while it runs, to the file info.log in the
 * directory logFilePath, besides the console.
 */
public class FileLogger extends GenericService {
  private String mLogFilePath;
  private PrintStream mOut;

  public String getLogFilePath() { return mLogFilePath; }
  public void setLogFilePath(String pPath) { mLogFilePath = pPath; }

  /** The file the entries are written to. */
  protected File getLogFile() {
    return new File(mLogFilePath, "info.log");
  }

  public void doStartService() throws ServiceException {
    try {
      new File(mLogFilePath).mkdirs();
      mOut = new PrintStream(new FileOutputStream(getLogFile(), true), true, "UTF-8");
    } catch (IOException e) {
      throw new ServiceException("Unable to open log file " + getLogFile(), e);
    }
    ApplicationLoggingImpl.addLogFile(mOut);
  }

  public void doStopService() throws ServiceException {
    ApplicationLoggingImpl.removeLogFile(mOut);
    mOut.close();
  }
}

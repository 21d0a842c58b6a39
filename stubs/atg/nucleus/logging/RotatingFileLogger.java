// Stand-in for the host application server's atg.nucleus.logging.RotatingFileLogger.
package atg.nucleus.logging;

import atg.nucleus.ServiceException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A file logger that starts a new log file at each start: the previous one is moved to the
 * directory logArchivePath, its name followed by the time it was moved.
 */
public class RotatingFileLogger extends FileLogger {
  private String mLogArchivePath;

  public String getLogArchivePath() { return mLogArchivePath; }
  public void setLogArchivePath(String pPath) { mLogArchivePath = pPath; }

  public void doStartService() throws ServiceException {
    File log = getLogFile();
    if (log.length() > 0) {
      File archive = new File(mLogArchivePath);
      archive.mkdirs();
      String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
      if (!log.renameTo(new File(archive, log.getName() + "." + stamp)))
        throw new ServiceException("Unable to archive log file " + log);
    }
    super.doStartService();
  }
}

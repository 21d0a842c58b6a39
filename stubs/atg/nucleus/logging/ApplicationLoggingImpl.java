// Stand-in for the host application server's atg.nucleus.logging.ApplicationLoggingImpl.
package atg.nucleus.logging;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logging for a named source, written as one line a message to standard output (debug, info,
 * warning) or standard error (error), and to the files of the running file loggers. Debug is
 * off and the other levels on.
 */
public class ApplicationLoggingImpl implements ApplicationLoggingSender {
  /** The log files that running file loggers have opened. */
  private static final List<PrintStream> sLogFiles = new CopyOnWriteArrayList<PrintStream>();

  private String mLoggingIdentifier;

  public ApplicationLoggingImpl() {
  }

  public ApplicationLoggingImpl(String pName) {
    mLoggingIdentifier = pName;
  }

  public String getLoggingIdentifier() { return mLoggingIdentifier; }
  public void setLoggingIdentifier(String pName) { mLoggingIdentifier = pName; }

  public boolean isLoggingDebug() { return false; }
  public boolean isLoggingInfo() { return true; }
  public boolean isLoggingWarning() { return true; }
  public boolean isLoggingError() { return true; }

  public void logDebug(String pMessage) { log("debug", pMessage, null); }
  public void logDebug(String pMessage, Throwable pError) { log("debug", pMessage, pError); }
  public void logInfo(String pMessage) { log("info", pMessage, null); }
  public void logWarning(String pMessage) { log("Warning", pMessage, null); }
  public void logWarning(String pMessage, Throwable pError) { log("Warning", pMessage, pError); }
  public void logError(String pMessage) { log("Error", pMessage, null); }
  public void logError(Throwable pError) { log("Error", null, pError); }
  public void logError(String pMessage, Throwable pError) { log("Error", pMessage, pError); }

  /**
   * Writes one log entry: level, time, source and message, then the stack trace if any.
   */
  protected void log(String pLevel, String pMessage, Throwable pError) {
    StringBuilder sb = new StringBuilder();
    sb.append("**** ").append(pLevel).append('\t')
      .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append('\t')
      .append(mLoggingIdentifier != null ? mLoggingIdentifier : getClass().getName()).append('\t');
    if (pMessage != null)
      sb.append(pMessage);
    else if (pError != null)
      sb.append(pError.toString());
    if (pError != null) {
      StringWriter sw = new StringWriter();
      pError.printStackTrace(new PrintWriter(sw));
      sb.append(System.lineSeparator()).append(sw);
    }
    PrintStream out = "Error".equals(pLevel) ? System.err : System.out;
    out.println(sb);
    for (PrintStream file : sLogFiles)
      file.println(sb);
  }

  static void addLogFile(PrintStream pFile) {
    sLogFiles.add(pFile);
  }

  static void removeLogFile(PrintStream pFile) {
    sLogFiles.remove(pFile);
  }
}

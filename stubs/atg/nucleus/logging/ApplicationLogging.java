// Stand-in for the host application server's atg.nucleus.logging.ApplicationLogging.
package atg.nucleus.logging;

/**
 * The logging calls a component offers to the code that logs through it.
 */
public interface ApplicationLogging {
  public boolean isLoggingDebug();
  public boolean isLoggingInfo();
  public boolean isLoggingWarning();
  public boolean isLoggingError();
  public void logDebug(String pMessage);
  public void logDebug(String pMessage, Throwable pError);
  public void logInfo(String pMessage);
  public void logWarning(String pMessage);
  public void logWarning(String pMessage, Throwable pError);
  public void logError(String pMessage);
  public void logError(Throwable pError);
  public void logError(String pMessage, Throwable pError);
}

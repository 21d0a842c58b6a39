// Stand-in for the host application server's atg.nucleus.GenericService.
package atg.nucleus;

import atg.nucleus.logging.ApplicationLoggingImpl;

import java.text.MessageFormat;
import javax.servlet.Servlet;

/**
 * Base of a Nucleus component: logging, its place in the Nucleus, start and stop, and its admin
 * servlet.
 */
public class GenericService extends ApplicationLoggingImpl {
  private String mAbsoluteName;
  private Nucleus mNucleus;
  private volatile boolean mRunning;

  /** The Nucleus path of this component, null until the Nucleus names it. */
  public String getAbsoluteName() { return mAbsoluteName; }

  public Nucleus getNucleus() { return mNucleus; }

  public boolean isRunning() { return mRunning; }

  /**
   * Resolves a component by its Nucleus path, creating it if it is configured.
   */
  public Object resolveName(String pName) {
    return resolveName(pName, true);
  }

  /**
   * Resolves a component by its Nucleus path; with pCreate false only a component that already
   * exists is returned.
   */
  public Object resolveName(String pName, boolean pCreate) {
    Nucleus nucleus = (mNucleus != null) ? mNucleus : Nucleus.getGlobalNucleus();
    return (nucleus == null) ? null : nucleus.resolveName(pName, pCreate);
  }

  /** Called when the component starts; subclasses do their start-up work here. */
  public void doStartService() throws ServiceException {
  }

  /** Called when the component stops. */
  public void doStopService() throws ServiceException {
  }

  /** Creates the servlet that shows this component's admin page. */
  protected Servlet createAdminServlet() {
    return new ServiceAdminServlet(this, getNucleus());
  }

  /**
   * Names the component, then runs doStartService and marks it running.
   */
  void startService(Nucleus pNucleus, String pAbsoluteName) throws ServiceException {
    mNucleus = pNucleus;
    mAbsoluteName = pAbsoluteName;
    if (getLoggingIdentifier() == null)
      setLoggingIdentifier(pAbsoluteName);
    doStartService();
    mRunning = true;
  }

  /** Runs doStopService if the component is running. */
  void stopService() throws ServiceException {
    if (mRunning) {
      mRunning = false;
      doStopService();
    }
  }

  public void vlogDebug(String pFormat, Object... pArgs) {
    if (isLoggingDebug())
      logDebug(MessageFormat.format(pFormat, pArgs));
  }

  public void vlogInfo(String pFormat, Object... pArgs) {
    if (isLoggingInfo())
      logInfo(MessageFormat.format(pFormat, pArgs));
  }

  public void vlogWarning(String pFormat, Object... pArgs) {
    if (isLoggingWarning())
      logWarning(MessageFormat.format(pFormat, pArgs));
  }

  public void vlogError(Throwable pError, String pFormat, Object... pArgs) {
    if (isLoggingError())
      logError(MessageFormat.format(pFormat, pArgs), pError);
  }
}

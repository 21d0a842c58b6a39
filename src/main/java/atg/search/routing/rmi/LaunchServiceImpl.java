package atg.search.routing.rmi;

import atg.nucleus.GenericRMIService;
import atg.search.routing.RoutingException;
import atg.search.routing.SearchEngineLaunchingService;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * This class implements the LaunchService's interface.  Its responsibility is
 * to delegate method calls to the SearchEngineLaunchingService.
 *
 * @see       atg.search.routing.rmi.LaunchService
 *
 */
public class LaunchServiceImpl
    extends GenericRMIService
    implements LaunchService
{
    /**
     * Exposes the launching service over RMI, delegating each call to its local counterpart.
     * Configuration setters accept values and discard them.
     */
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/rmi/LaunchServiceImpl.java#2 $$Change: 651448 $";

    //-------------------------------------
    //---------- PROPERTIES ---------------
    //-------------------------------------

    /**
     * reference to the launching service
     *
     */
    private SearchEngineLaunchingService launchingService;

    /**
     * Get the value of launchingService.
     *
     * @return value of launchingService.
     */
    public SearchEngineLaunchingService getLaunchingService() {
        return launchingService;
    }

    /**
     * Set the value of launchingService.
     *
     * @param pLaunchingService  value to set.
     */
    public void setLaunchingService(SearchEngineLaunchingService pLaunchingService) {
        this.launchingService = pLaunchingService;
    }

    //-----------------------------------------------------
    //  ------------- CONSTRUCTOR -----------------------
    //-----------------------------------------------------
    /**
     * The no-argument constructor for RMI services.
     *
     * @throws RemoteException
     */
    public LaunchServiceImpl()
        throws RemoteException
    {
        // A public no-argument constructor is required to export the service over RMI. The
        // superclass constructor may throw RemoteException.
        super();
    }

    //-------------------------------------
    //----- Implementation of the service-level methods in LaunchService----
    //-------------------------------------

    /**
     * Check to see if an engine is answering as expected.
     *
     * @param   pHostname  remote hostname where engine is running
     * @param   pPort  the port of the engine to check
     *
     * @exception   RemoteException  if the hostname is null or empty

     * @see atg.search.routing.SearchEngineLaunchingService#checkEngineLocal
     *
     */
    @Override
		public boolean checkEngine(final String pHostname, final int pPort) throws RemoteException {
        // The hostname is checked here, before the call is delegated. Null and empty values are
        // rejected as a RemoteException.
        if (pHostname == null || pHostname.length() == 0) {
            throw new RemoteException("Unable to check engine at null or empty hostname");
        }

        return (launchingService.checkEngineLocal(pHostname, pPort));
    }

    /**
     * Launch an engine.
     * @param   hostname  remote hostname where engine is running
     * @param   pEnginePort  the port of the engine to launch
     * @param   pEngineId  the id of the engine to launch
     *
     * @exception   RemoteException  if something goes wrong. In this case,
                                    the <code>detail</code> of the exception
                                    will feature the attempted port
                                    so the admin can see what went wrong.
     * @see atg.search.routing.SearchEngineLaunchingService#launchLocal
     *
     */
    @Override
		public void launch(String hostname, final int pEnginePort, final String pEngineId) throws RemoteException {
        // Only the port and id are passed on. The hostname argument is not used.
        try {
            launchingService.launchLocal(pEnginePort, pEngineId);
        }
        catch (RoutingException e) {
            // The port goes into the message and the RoutingException is kept as the cause.
            throw new RemoteException("launch failed for port "+pEnginePort,e);
        }
    }

    /**
     * Cleanup engine data.
     *
     * @param   pDataPath  the location of the engine data to clean up
     *
     * @exception   RemoteException  if something goes wrong. In this case,
      the <code>detail</code> of the exception
      will prominently feature the attempted path
      so the admin can see what went wrong.
     * @see atg.search.routing.SearchEngineLaunchingService#cleanupLocal
     *
     */
    @Override
    public void cleanup(final String pDataPath)
        throws RemoteException {
        try {
          launchingService.cleanupLocal(pDataPath);
        }
        catch (RoutingException e) {
            // The data path goes into the message, so a failed cleanup names what it tried to
            // remove.
            throw new RemoteException("cleanup failed for path "+pDataPath, e);
        }
    }

    /**
     * This and the following setters ignore their arguments, so remote configuration calls have no
     * effect here.
     */
    @Override
	  public void setParams(final String[] pParams) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public void setAEConfigXmlFileName(final String pName) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public void setAEConfigXmlTemplateFileName(final String pName) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public void setDefaultStorageFilenameFragment(final String pFragment) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public void setDefaultIndexFilenameFragment(final String pFragment) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public void setOsVersionToSubDir(final Map pMap) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public void setOsNameToExecutableExtension(final Map pMap) throws RemoteException {
        // Do nothing.
    }

	  public void setDeploySharePath(final String pPath) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public MachineInfo getMachineInfo() throws RemoteException {
        // Passed through unwrapped. Any RemoteException comes from the delegate unchanged.
        return launchingService.getMachineInfo();
    }

    @Override
	  public void setEngineLogLevel(final String pLogLevel) throws RemoteException {
        // Do nothing.
    }

    @Override
	  public CaptureResponse captureDiagnostics(CaptureRequest pRequest) throws RemoteException {
      // The caller is not local
      boolean isLocal = false;
      // Requests arriving through this RMI entry point are always marked non-local.
      return launchingService.captureDiagnosticsLocal(pRequest, isLocal);
    }
}

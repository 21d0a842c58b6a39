package atg.search.routing;

import atg.core.util.LocalHostTest;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.RoutingInstance;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.diagnostics.CaptureException;
import atg.search.routing.diagnostics.CaptureMessage;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;
import atg.search.routing.diagnostics.Capturer;
import atg.service.dynamo.DynamoProperties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This is a helper class for diagnostic capture execution.  It will 
 * attempt to run captures locally, and then attempt to contact the routing
 * instances specified in the instance repository and tell them to run
 * a capture and then collect up their results and send them back.
 *
 */
public class CaptureService
  extends GenericService
{
  /**
   * revision number of this component.
   */
  public static String CLASS_VERSION =
"$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/CaptureService.java#2 $$Change: 651448 $";


  //---------------------------------------------------------------------------
  // Properties
  //---------------------------------------------------------------------------

  private RoutingInstance mRoutingInstance;

  /**
   * The routing configuration we are using.
   */
  private Configuration mConfiguration;

  /**
   * Property: configuration
   * Used to get the default rmi launch service port if there isn't
   * an ACC config at /atg/dynamo/Configuration
   * 
   * @beaninfo description: the routing configuration we are using
   */
  public Configuration getConfiguration() {
    return mConfiguration;
  }

  /**
   * Property: configuration
   * Used to get the default rmi launch service port if there isn't
   * an ACC config at /atg/dynamo/Configuration
   */
  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }

  private SearchEngineLaunchingService mLaunchingService;
  /**
   * Property: launchingService
   */
  public SearchEngineLaunchingService getLaunchingService() {
    return mLaunchingService;
  }
  /**
   * Property: launchingService
   */
  public void setLaunchingService(SearchEngineLaunchingService pLaunchingService) {
    mLaunchingService = pLaunchingService;
  }

  private RoutingSystemService mRoutingSystemService;
  /**
   * Property: routingSystemService
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  //---------------------------------------------------------------------------
  // Life cycle
  //---------------------------------------------------------------------------
  
  /**
   * Adds itself to the instance table.
   */
  public void doStartService ()
    throws ServiceException
  {
    super.doStartService();
    // Registration happens after the superclass has started, so the Nucleus is available to
    // resolve the configuration.
    addSelfToInstanceTable();
  }

  /**
   * Removes itself from the instance table.
   */
  public void doStopService ()
    throws ServiceException
  {
    // Unregistration happens before the superclass stops.
    removeSelfFromRoutingInstanceTable();
    super.doStopService();
  }

  //---------------------------------------------------------------------------
  // API
  //---------------------------------------------------------------------------
  
  /**
   * Capture diagnostics from across the routing environment.
   */
  public CaptureResponse captureDiagnostics (CaptureRequest pReq) {
    // Collects both successful captures and error-only responses. All of them are combined into
    // one response by doMegaCapture.
    List<CaptureResponse> responses = new ArrayList<CaptureResponse>();

    //  first, we generate our list of targets
    List<RoutingInstance> routingInstances = getCapturingRoutingInstances(responses);
    // Both target lists are fetched before any capture runs. A null list means the lookup failed;
    // its error is already in responses, and later steps skip that list.
    List<SearchMachine> standaloneLaunchers = getCapturingStandaloneLaunchers(responses);
   
    //  run the local diagnostic capture
    captureDiagnosticsLocal(pReq, responses);
    
    //  prepare target list for capture run
    mergeStandaloneLaunchersAndRoutingInstances(standaloneLaunchers, routingInstances);
    // This must follow the merge. A standalone launcher on this instance's host and port is
    // dropped there, so neither it nor this instance's own entry is called remotely. The local
    // capture already covers this host.
    removeSelfFromListOfRoutingInstances(routingInstances);

    //  run the remote capture runs
    runCaptureOnRoutingInstances(routingInstances, pReq, responses);
    // Each run sets the capture type on the shared pReq, so doMegaCapture sees whichever type was
    // set last.
    runCaptureOnStandaloneLaunchers(standaloneLaunchers, pReq, responses);

    //  combine responses
    CaptureResponse resp = Capturer.doMegaCapture(pReq, responses);

    //  analyze the combined response
    analyzeCapture(resp);

    return resp;
  }

  private void analyzeCapture (CaptureResponse pResp) {
    // no analysis rules are applied yet
  }

  /**
   * Get a list of all search engines that are capable of returning diagnostic
   * capture information.  Exceptions are added to pResponses as errors,
   * and a null is returned.
   */
  private List<SearchMachine>
    getCapturingStandaloneLaunchers (List<CaptureResponse> pResponses)
  {
    // Stays null on failure, which is distinct from an empty result; callers check for null.
    List<SearchMachine> launchers = null;

    try {
      launchers = mRoutingSystemService.getSearchMachines();
    } catch (RoutingRepositoryException e) {
      CaptureResponse cr = new CaptureResponse();
      cr.addMessage(new CaptureMessage(new CaptureException("Unable to locate " +
                                                            "standalone " +
                                                            "search engine machines",
                                                            e),
           CaptureMessage.Type.Error));
      pResponses.add(cr);
    }
    return launchers;
  }

  /**
   * Get a list of all routing instances that are capable of returning diagnostic
   * capture information.  Exceptions are added to pResponses as errors,
   * and a null is returned.
   */
  private List<RoutingInstance>
    getCapturingRoutingInstances (List<CaptureResponse> pResponses)
  {
    List<RoutingInstance> ris = null;

    try {
      // The finder's Collection is cast to List. The merge and self-removal steps rely on its
      // iterator supporting remove().
      ris = (List) RoutingSystemService.getRepositoryRoutingInstanceHome().findAll();
    } catch (FinderException e) {
      CaptureResponse cr = new CaptureResponse();
      cr.addMessage(new CaptureMessage(new CaptureException("Unable to locate " +
                                                            "routing instances",
                                                            e),
           CaptureMessage.Type.Error));
      pResponses.add(cr);
    }
    return ris;
  }

  /**
   * Tell each standalone component to run a diagnostic capture and send
   * it back.
   */
  private void runCaptureOnStandaloneLaunchers (List<SearchMachine> pLaunchers,
                                                CaptureRequest pReq,
                                                List<CaptureResponse> pResponses)
  {
    if (pLaunchers != null) {
      // The type is set once, before the loop, and applies to every launcher call.
      pReq.setCaptureType(CaptureRequest.Type.StandaloneLauncher);
      for (SearchMachine launcher : pLaunchers) {
        try {
          // A failure on one machine becomes an error response, and the loop goes on to the
          // remaining machines.
          pResponses.add
              (mLaunchingService.captureDiagnostics(pReq,
                                                    launcher.getHostname(),
                                                    launcher.getLaunchServicePort()));
        } catch (CaptureException e) {
          CaptureResponse cr = new CaptureResponse();
          cr.addMessage(new CaptureMessage(e, CaptureMessage.Type.Error));
          pResponses.add(cr);
        }
      }
    }
  }

  /**
   * Tell each routing instance to run a diagnostic capture and send it back.
   */
  private void runCaptureOnRoutingInstances (List<RoutingInstance> pRis,
                                             CaptureRequest pReq,
                                             List<CaptureResponse> pResponses)
  {
    if (pRis != null) {
      // Routing instances are called on their RMI port, not a launch service port.
      pReq.setCaptureType(CaptureRequest.Type.RoutingInstance);
      for (RoutingInstance ri : pRis) {
        try {
          pResponses.add(mLaunchingService.captureDiagnostics(pReq,
                                                              ri.getHostname(),
                                                              ri.getRmiPort()));
        } catch (CaptureException e) {
          CaptureResponse cr = new CaptureResponse();
          cr.addMessage(new CaptureMessage(e, CaptureMessage.Type.Error));
          pResponses.add(cr);
        }
      }
    }
  }

  /**
   * Run a local diagnostic capture and send it back.
   */
  private void captureDiagnosticsLocal(CaptureRequest pReq,
                                       List<CaptureResponse> pResponses) 
  {
    boolean callerIsLocal = true;
    // The local run is always typed as a routing instance capture.
    pReq.setCaptureType(CaptureRequest.Type.RoutingInstance);
    pResponses.add(mLaunchingService.captureDiagnosticsLocal(pReq, callerIsLocal));
  }

  /**
   * Get rid of the routing instance that represents our local instance so we
   * don't do a recursive diagnostic capture call.
   */
  private void removeSelfFromListOfRoutingInstances (List<RoutingInstance> pRoutings) {
    if ((pRoutings != null) && (mRoutingInstance != null)) {
      Iterator rii = pRoutings.iterator();
      while (rii.hasNext()) {
        RoutingInstance ri = (RoutingInstance) rii.next();
        // Self is matched by RMI port and a case-insensitive hostname only, with no address
        // resolution.
        if ((mRoutingInstance.getRmiPort() == ri.getRmiPort()) &&
            (mRoutingInstance.getHostname().equalsIgnoreCase(ri.getHostname())))
        {
          rii.remove();
        }
      }
    }
  }

  /**
   * Try to merge the standalone launchers and routing instances into one
   * list (since many times they will overlap).
   */
  private void mergeStandaloneLaunchersAndRoutingInstances (List<SearchMachine> pLaunchers,
                                                            List<RoutingInstance> pRoutings)
  {
    if ((pLaunchers != null) && (pRoutings != null)) {

      // One host tester is shared for the whole merge.
      LocalHostTest lht = new LocalHostTest();
      Iterator smi = pLaunchers.iterator();
      while (smi.hasNext()) {
        SearchMachine sm = (SearchMachine) smi.next();
        Iterator rii = pRoutings.iterator();
        while (rii.hasNext()) {
          RoutingInstance ri = (RoutingInstance) rii.next();
          
          // Only pairs on the same port are compared. Hosts are checked only after the ports
          // match.
          if (sm.getLaunchServicePort() == ri.getRmiPort()) {

            //  try to find a purely string match
            if (sm.getHostname().equalsIgnoreCase(ri.getHostname())) {
              // This machine is already reached through the matching routing instance. The break
              // is required: the outer iterator's current element is gone, and calling
              // smi.remove() again would throw IllegalStateException.
              smi.remove();
              break;
            }

            //  try to find a matching host (if we can translate it)
            try {
              // This is the fallback when the host names differ as strings but may resolve to the
              // same host. An unresolvable host keeps both entries, so that machine may be called
              // twice.
              if (lht.areHostsTheSame(sm.getHostname(), ri.getHostname())) {
                smi.remove();
                break;
              }
            } catch (UnknownHostException e) {
              //  this is so we can try to prevent calling a server twice, so
              //  if we can't figure out where its located, we'll just wait
              //  and call both of them.
            }
          }
        }
      }
    }
  }

  /**
   * Add itself to the routing instance table.  If all goes well, set
   * the routing instance.  If it fails in any way, log an error and the 
   * routing instance is left null, which means it will not be able to be
   * used with capture requests.
   */
  private void addSelfToInstanceTable () {
    // Registration is skipped while this component still holds its routing instance.
    if (mRoutingInstance == null) {
      //  find localhost address
      String hostname = null;
      try {
        hostname = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
        logWarning("Unable to get hostname for localhost: " +
                   e.getMessage() +
                   ". This instance will not be used for diagnostic captures.");
        // mRoutingInstance stays null. Captures still run locally, but this instance cannot be
        // filtered out of the remote targets.
        return;
      }
  
      //  find local port
      int port = 0;
      // The port stored here is the one other nodes call this instance on, through getRmiPort().
      // It is the Dynamo RMI port when /atg/dynamo/Configuration resolves, otherwise the routing
      // configuration's default launch service port.
      DynamoProperties conf = (DynamoProperties) getNucleus().resolveName("/atg/dynamo/Configuration");
      if (conf != null)
        port = conf.getRmiPort();
      else
        port = getConfiguration().getDefaultLaunchServicePort();
      
      //  check if instance exists
      try {
        // An existing row for this host and port is reused, so a restart does not add a duplicate
        // entry.
        mRoutingInstance = RoutingSystemService
                             .getRepositoryRoutingInstanceHome()
                             .findByHostAndPort(hostname, port);
      } catch (FinderException fe) {
        //  not found; a new entry is created below
      }

      //  write to table
      if (mRoutingInstance == null) {
        try {
          mRoutingInstance = mRoutingSystemService.createRoutingInstance();
        } catch (RoutingRepositoryException e) {
         logError("Unable to add self to routing instance table.  This "+
            "instance will not be used for diagnostic captures.");
          return;
        }
        // The instance is prepared before its properties are set and written after them.
        mRoutingInstance.prepareInstanceForWrite();
        mRoutingInstance.setHostname(hostname);
        mRoutingInstance.setRmiPort(port);
        mRoutingInstance.writeInstance();
      }
    }
  }

  /**
   * Try to remove its entry from the routing instance table.
   */
  private void removeSelfFromRoutingInstanceTable () {
    // Nothing is done if registration never succeeded or the row is already removed.
    if ((mRoutingInstance != null) && (!mRoutingInstance.isRemoved())) { 
      try {
        mRoutingInstance.remove();
        mRoutingInstance = null;
      } catch (RemoveException e) {
        logWarning("Unable to remove self from routing instance table", e);
      }
    }
  }

}

package atg.search.routing;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.search.routing.beans.SearchEngine;
import atg.search.routing.command.SearchEngineResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Observes indexing activity to the search engines. Parses search responses and
 * stores statistics. Will update if search engine or environment changes.
 */
public class RoutingMonitor
  extends GenericService
  implements PropertiesChangedListener {

  //-------------------------------------
  /**
   * Constant holding the class version number.
   */
  //-------------------------------------
  public static String  CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingMonitor.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------------

  //---------------------------------------
  /**
   * The repository used to access the information from the indexing-repository.
   */
  private Repository mRepository;

  /**
   * Get the repository used to add, remove, and retrieve search engines and
   * search environments.
   * 
   * @return the repository used to add, remove, and retrieve search engines and
   *         search environments.
   */
  public Repository getRepository() {
    return mRepository;
  }

  /**
   * Set the repository used to add, remove, and retrieve search engines and
   * search environments.
   * 
   * @param pRepository
   *          the repository used to add, remove, and retrieve search engines and
   *          search environments.
   */
  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }

  // -------------------------------------
  /** The configuration object */
  // -------------------------------------
  private Configuration mConfiguration;

  /**
   * Get the configuration for this class.
   * 
   * @return the configuration for this class.
   */
  public Configuration getConfiguration() {
    return mConfiguration;
  }

  /**
   * Set the configuration for this class.
   * 
   * @param pConfiguration
   *          the configuration for this class.
   */
  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }

  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------

  //---------------------------------------
  /**
   *  Aggregation of the statistics per-engine
   */
  private final Map mEngineActivityMap = new HashMap();

  //---------------------------------------
  /**
   *  Aggregation of the statistics per-environment
   */
  private final Map mEnvironmentActivityMap = new HashMap();

  //---------------------------------------------------------------------------
  // static variables
  //---------------------------------------------------------------------------

  /** Search engine item name */
  private final static String  SEARCH_ENGINE = "searchEngine";

  /** Search environment item name */
  private final static String  SEARCH_ENVIRONMENT = "searchEnvironment";

  //---------------------------------------------------------------------------
  // methods
  //---------------------------------------------------------------------------

  //-------------------------------------
  /**
   * Starts the service. Adds property change listeners for the search
   * repository.
   * 
   * @exception ServiceException
   */
  //-------------------------------------
  @Override
  public void doStartService()
    throws ServiceException {
    // Failures here are only logged and the service still starts. Without the listeners, stored
    // activity is never dropped when engines or environments change.
    try {
      if (getRepository() != null) {
        ItemDescriptorImpl ed =
          (ItemDescriptorImpl) getRepository().getItemDescriptor(SEARCH_ENGINE);
        ItemDescriptorImpl envd = (ItemDescriptorImpl) getRepository()
          .getItemDescriptor(SEARCH_ENVIRONMENT);
        // Listeners are registered only when both descriptors exist, so the monitor never watches
        // just one of the two item types.
        if (ed != null && envd != null) {
          ed.addPropertiesChangedListener(this);
          envd.addPropertiesChangedListener(this);
        }
        else {
          logError("Unable to setup change listeners for engines or environments"
                   + ": no descriptors");
        }
      }
      else {

        logError("Unable to setup change listeners for engines or environments"
                 + ": no repository");
      }
    }
    catch (RepositoryException e) {

      logError("Unable to setup change listeners for engines or environments",
        e);

    }
  }

  //----------------------------------------
  // get current statistics
  //----------------------------------------

  /**
   * Get the statistics for the given SearchEngine.
   * 
   * @param pEngineId
   *          The SearchEngine to retrieve statistics from
   * 
   * @return the current SearchEngineActivitySummary for the given
   *         SearchEngine
   */
  public SearchEngineActivitySummary getCurrentSummary(SearchEngine pEngineId) {
    // getCurrentActivity re-enters this lock. Holding the lock here also covers the getSummary
    // call.
    synchronized (mEngineActivityMap) {
      // A null engine yields the summary of a fresh activity that is never stored.
      return getCurrentActivity(pEngineId != null ? pEngineId.getId() : null).getSummary();
    }
  }

  /**
   * Get the statistics for the given SearchEngine.
   * 
   * @param pEngineId
   *          The SearchEngine to retrieve statistics from
   * 
   * @return the current SearchEngineActivitySummary for the given SearchEngine
   */
  public SearchEngineActivitySummary getCurrentSummary(String pEngineId) {
    synchronized (mEngineActivityMap) {
      return getCurrentActivity(pEngineId).getSummary();
    }
  }

  /**
   * Get the statistics for the given SearchEnvironment.
   * 
   * @param pEnvironmentId
   *          The SearchEnvironment to retrieve statistics from
   * 
   * @return the current SearchEngineActivitySummary for the given
   *         SearchEnvironment
   */
  public SearchEngineActivitySummary getCurrentEnvironmentSummary(String pEnvironmentId) {
    synchronized (mEnvironmentActivityMap) {
      // Looking up an unknown id creates an empty activity and keeps it in the map.
      return getCurrentEnvironmentActivity(pEnvironmentId).getSummary();
    }
  }

  // -------------------------------------
  /**
   *
   * Returns the SearchEngineActivity object associated with search engine.
   * @param pEngineId the search engine id to get activity from
   * @return the engine activity
   */
  private SearchEngineActivity getCurrentActivity(String pEngineId) {
    // A null id gets a throwaway activity. Nothing is stored under a null key, and updates made
    // through it are lost.
    if (pEngineId == null) {
      return new SearchEngineActivity();
    }

    SearchEngineActivity ie = null;
    // Entries are created on first access. They live until removed by id, by a type 1 change event
    // or by removeAllActivity.
    synchronized (mEngineActivityMap) {
      ie = (SearchEngineActivity) mEngineActivityMap.get(pEngineId);

      // going to assume that if this is null that they haven't ever started it
      if (ie == null) {
        ie = new SearchEngineActivity();
        mEngineActivityMap.put(pEngineId, ie);
      }
    }
    return ie;
  }

  // -------------------------------------
  /**
   *
   * Returns the SearchEngineActivity object associated with search environment.
   * @param pEnvironmentId the search environment id to get activity from
   * @return the environment activity
   */
  private SearchEngineActivity getCurrentEnvironmentActivity(String pEnvironmentId) {
    if (pEnvironmentId == null) {
      return new SearchEngineActivity();
    }

    SearchEngineActivity ie = null;
    synchronized (mEnvironmentActivityMap) {
      ie = (SearchEngineActivity) mEnvironmentActivityMap.get(pEnvironmentId);

      // going to assume that if this is null that they haven't ever started it
      if (ie == null) {
        ie = new SearchEngineActivity();
        mEnvironmentActivityMap.put(pEnvironmentId, ie);
      }
    }
    return ie;
  }

  // -------------------------------------
  // Updates
  // -------------------------------------

  //----------------------------------------
  /**
   * Update the activity statistics for the search engine with a response.
   * 
   * @param pEngineId the search engine to update activity
   * @param pRequest the request to update with
   * @param pResponse the result for the update response
   */
  public void updateWithLastResponse(SearchEngine pEngineId,
                                     String pRequest,
                                     SearchEngineResponse pResponse) {
    // The whole read, adjust and update sequence holds the map lock, so concurrent responses for
    // one engine update a single activity in turn. A literal null first argument is ambiguous
    // between the two overloads and will not compile.
    synchronized (mEngineActivityMap) {
      SearchEngineActivity activity = getCurrentActivity(pEngineId != null ? pEngineId.getId() : null);

      // Tracking sizes are copied from the configuration only when they differ, so a configuration
      // change takes effect on the next response. The configuration must be set before any update.
      if (activity.getInitialRequestsToTrack() !=
            getConfiguration().getInitialRequestsToTrack() ||
          activity.getRecentRequestsToTrack() !=
            getConfiguration().getRecentRequestsToTrack()) {
        activity.setInitialRequestsToTrack(getConfiguration().getInitialRequestsToTrack());
        activity.setRecentRequestsToTrack(getConfiguration().getRecentRequestsToTrack());
      }

      activity.updateIndexActivity(pRequest, pResponse);
    }
  }

  /**
   * Update the activity statistics for the search environment with a
   * response.
   * 
   * @param pEnvironmentName
   *          the search environment name to update activity
   * @param pRequest
   *          the request to update with
   * @param pResponse
   *          the result for the update response
   */
  public void updateWithLastResponse(String pEnvironmentName,
                                     String pRequest,
                                     SearchEngineResponse pResponse) {
    // Same steps as the engine overload, but keyed by the environment string and locked on the
    // environment map.
    synchronized (mEnvironmentActivityMap) {

      SearchEngineActivity activity =
          getCurrentEnvironmentActivity(pEnvironmentName);

      if (activity.getInitialRequestsToTrack() !=
            getConfiguration().getInitialRequestsToTrack() ||
          activity.getRecentRequestsToTrack() !=
            getConfiguration().getRecentRequestsToTrack()) {
        activity.setInitialRequestsToTrack(getConfiguration().getInitialRequestsToTrack());
        activity.setRecentRequestsToTrack(getConfiguration().getRecentRequestsToTrack());
      }

      activity.updateIndexActivity(pRequest, pResponse);
    }
  }

  // -------------------------------------
  // resetting
  // -------------------------------------

  /**
   * Remove all activity.
   */
  // -------------------------------------
  public void removeAllActivity() {
    if (isLoggingDebug()) {
      logDebug("Removing all engine and environment activity...");
    }
    // The two maps are cleared under separate locks. A reader in between can see engine activity
    // gone while environment activity remains.
    synchronized (mEngineActivityMap) {
      mEngineActivityMap.clear();
    }
    synchronized (mEnvironmentActivityMap) {
      mEnvironmentActivityMap.clear();
    }
    if (isLoggingDebug()) {
      logDebug("Done removing all engine and environment activity");
    }
  }

  /**
   * Remove activity for the given search engine.
   * 
   * @param pEngineId
   *          the search engine id to remove activity from
   */
  public void removeEngineActivity(String pEngineId) {
    // Null ids are ignored, which matches getCurrentActivity never storing a null key.
    if (pEngineId == null) {
      return;
    }
    if (isLoggingDebug()) {
      logDebug("Removing engine activity: " + pEngineId);
    }
    synchronized (mEngineActivityMap) {
      mEngineActivityMap.remove(pEngineId);
    }
  }

  /**
   * Remove activity for the given search environment.
   * 
   * @param pEnvId
   *          the search environment id to remove activity from
   */
  public void removeEnvironmentActivity(String pEnvId) {
    if (pEnvId == null) {
      return;
    }
    if (isLoggingDebug()) {
      logDebug("Removing environment activity: " + pEnvId);
    }
    synchronized (mEnvironmentActivityMap) {
      mEnvironmentActivityMap.remove(pEnvId);
    }
  }

  // -------------------------------------
  // ---- Implement PropertiesChangedListener
  // Called when a search engine or search environment item changes; events of
  // type 1 drop the stored activity for that item.
  @Override
  public void propertiesChanged(PropertiesChangedEvent pEvent) {
    // Other event types leave stored activity as it is. A removed entry is recreated empty on the
    // next lookup, so its statistics restart from zero.
    if (pEvent.getType() == 1) {
      if (isLoggingDebug()) {
        logDebug(
          "Received properties changed event: " + pEvent.getItemDescriptorName()
              + ", id: " + pEvent.getRepositoryId());
      }
      // Names are compared with the same constants used for registration in doStartService. Any
      // other descriptor is ignored.
      if (pEvent.getItemDescriptorName().equals(SEARCH_ENGINE)) {
        // Just clear its cache, it will be created again if asked for
        removeEngineActivity(pEvent.getRepositoryId());
      }
      else if (pEvent.getItemDescriptorName().equals(SEARCH_ENVIRONMENT)) {
        // Just clear its cache, it will be created again if asked for
        removeEnvironmentActivity(pEvent.getRepositoryId());
      }
    }
  }
}

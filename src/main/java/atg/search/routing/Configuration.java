package atg.search.routing;

import atg.nucleus.GenericService;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This component provides basic configuration for search nodes.  The
 * properties represent constants used when creating the configuration
 * files.
 */
public class Configuration extends GenericService {
  /**
   * Internal version info tag
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/Configuration.java#2 $$Change: 651448 $";

  
  //------------------------------------------------------------------------  
  /** Local store of a unique server identifier */
  private String mUniqueServerId;

  /** Port to use when building unique-server IDs */
  private int mServerIdPort;
  
  /**
   * Returns the local machine address.
   */
  private synchronized InetAddress getLocalHost() {
    // Returns null rather than throwing when the host cannot be resolved, so every caller must
    // handle a null address.
    InetAddress localHost = null;
    try {
      localHost = InetAddress.getLocalHost();
    }
    catch (UnknownHostException exc) {
      // It's unlikely that we'll try again if this fails...
      if (isLoggingError())
        logError("Unable to get local host.");
    }
    return localHost;
  }
  
  /**
   * Provides a unique string representation of the local server.<p>
   * @return the unique server identifier
   */
  public String getUniqueServerId() {
    // The ID is built once and cached. A later setServerIdPort call, or a later successful host
    // lookup, does not change it. Without the cache, each call would repeat the host lookup.
    if (mUniqueServerId == null) {
      // Not synchronized, so two first callers may each build the string. Both get the same text
      // unless the host lookup result differs between them.
      InetAddress addr = getLocalHost();
      if (addr != null)
        mUniqueServerId = addr.getHostAddress() + ':' + getServerIdPort() + 
          " [" + addr.getHostName() + ']';
      else
        mUniqueServerId = "unknown:" + getServerIdPort() + " [unknown]"; 
    }
    return mUniqueServerId;
  }
  //------------------------------------------------------------------------  

  
  
  /** Whether to log slow requests. */
  private boolean mLoggingSlowRequests;

  /** Whether to log slow requests. */
  public boolean isLoggingSlowRequests() {
    return mLoggingSlowRequests;
  }

  /** Whether to log slow requests. */
  public void setLoggingSlowRequests(boolean pLoggingSlowRequests) {
    mLoggingSlowRequests = pLoggingSlowRequests;
  }

  /** Duration of slow search request, in milliseconds. */
  private int mSlowSearchRequestMs;

  /** Duration of slow search request, in milliseconds. */
  public int getSlowSearchRequestMs() {
    return mSlowSearchRequestMs;
  }

  /** Duration of slow search request, in milliseconds. */
  public void setSlowSearchRequestMs(int pSlowSearchRequestMs) {
    mSlowSearchRequestMs = pSlowSearchRequestMs;
  }

  /** Duration of slow indexing, in milliseconds. */
  private int mSlowIndexRequestMs;

  /** Duration of slow indexing, in milliseconds. */
  public int getSlowIndexRequestMs() {
    return mSlowIndexRequestMs;
  }

  /** Duration of slow indexing, in milliseconds. */
  public void setSlowIndexRequestMs(int pSlowIndexRequestMs) {
    mSlowIndexRequestMs = pSlowIndexRequestMs;
  }

  /**
   * Enable local indexing of search results.
   */
  private boolean mIndexingServerEnabled;

  /**
   * Enable local indexing of search results.
   * 
   * @return true if the pool is enabled
   */
  public boolean isIndexingServerEnabled() {
    return mIndexingServerEnabled;
  }

  /**
   * Enable local indexing of search results.
   * 
   * @param pIndexingServerEnabled true if the indexing pool should be enabled
   */
  public void setIndexingServerEnabled(boolean pIndexingServerEnabled) {
    mIndexingServerEnabled = pIndexingServerEnabled;
  }

  //-----------------------------------------------------------------------------
  // Generic global locations
  //-----------------------------------------------------------------------------

  /**
   * Root install location for each partition.
   */
  private File mDeployShare;

  public void setDeployShare(File pDeployShare) {
    mDeployShare = pDeployShare;
  }

  public File getDeployShare() {
    return mDeployShare;
  }
  
  /** Base of directory containing all Engines */
  private File mEngineDir;

  /** Log level passed to the search engines */
  private String mEngineLogLevel;

  /**
   * Permanent directory to use for logs.
   */
  private File mEngineActivityPath;

  /** Whether to log all search engine requests. */
  private boolean mLoggingAllRequests;

  //-----------------------------------------------------------------------------
  // Monitoring configuration.
  //-----------------------------------------------------------------------------

  /**
   * Whether monitoring should occur.
   */
  private boolean mMonitoringEnabled;

  /**
   * Initial number of requests of a given type to track.
   */
  private int mInitialRequestsToTrack;

  /**
   * Number of recent requests to track.
   */
  private int mRecentRequestsToTrack;

  /**
   * Default timeout for connecting to a search node for any request.
   */
  private int mConnectTimeoutMs;

  /**
   * Default timeout for reading a response from a search node for any
   * request except index requests.
   */
  private int mReadTimeoutMs;

  /**
   * Default timeout for reading a response from a search node for an index
   * request.
   */
  private int mIndexingReadTimeoutMs;

  /**
   * Initial deployment timeout per logical partition.
   */
  private int mInitialDeploymentTimeoutPerLPMs;
  

  /**
   * Whether the monitor should monitor ignored engines in addition
   * to engines marked as startable or stoppable.
   */
  private boolean mMonitorIgnoredEngines;

  /**
   * Whether the monitor should attempt to restart failed engines.
   */
  private boolean mRestartFailedEngines;

  /**
   * Whether we should preserve a localhost URL's presence as a localhost
   * reference on restart (as opposed to just remapping to hostAddr).
   */
  private boolean mPreserveLocalhost;
  
  //-----------------------------------------------------------------------------
  // Startup configuration
  //-----------------------------------------------------------------------------

  /**
   * Default port to use for the launch service.
   */
  private int mDefaultLaunchServicePort;

  /**
   * Default range of ports to use when starting the search engine
   * services.
   */
  private int mDefaultSearchEngineStartPort;
  /**
   * Upper end of the default port range that begins at mDefaultSearchEngineStartPort. Both values
   * are stored exactly as set.
   */
  private int mDefaultSearchEngineEndPort;

  /**
   * Default path under which to place index partitions.
   */
  private String mDefaultRootIndexPath;

  /**
   * The name of the physical partition that is used to create new physical partitions.
   */
  private String mCleanPhysicalPartitionFile;

  /**
   * When a physical partition is created, it is based off of the
   * clean physical partition.
   */
  private String mCleanPhysicalPartitionPath;

  //-------------------------------------------------------------------
  // Engine-specific configuration
  //-------------------------------------------------------------------

  /**
   * Properties associated with the logging of engine transactions
   */
  private boolean mLoggingVerboseStyle;

  /**
   * Per-activity-type logging filters, indexed by activity type.
   */
  private boolean[] mEngineActivityLoggingFilters = new boolean[ 10 ];

  /**
   * The way in which physical engines will be used and partitions will be
   * published/distributed.
   */
  private SearchStrategy.StrategyType mStrategyType;

  private SearchEngineArbiterService.ArbiterType mArbiterType;

  /**
   * The default ceiling on the number of search engines this node hosts.
   */
  private int mDefaultMaximumSearchEngines;

  /**
   * The "engine version" when used in the context of configuration properties
   * is the low-level version of the search engine.
   */
  private String mEngineVersion;

  /**
   * Parameters to be passed to the search engines.
   */
  private String[] mEngineParams;

  /**
   * The map from the "os-arch" string to the subdirectory containing the engine.
   */
  private Map mOsVersionToSubDir;
  
  /**
   * Default name of filename fragment that identifies engine storage
   * configuration files.
   */
  private String mDefaultStorageFilenameFragment;

  /**
   * Default name of filename fragment that identifies engine index files.
   */
  private String mDefaultIndexFilenameFragment;

  /**
   * The name of the file used for the AE's Config.xml.
   */
  private String mAEConfigXmlFileName;

  /**
   * The name of the template file used for the AE's Config.xml.
   */
  private String mAEConfigXmlTemplateFileName;

  /**
   * Map from OS name to the extension of the engine executable.
   */
  private Map mOsNameToExecutableExtension;
    
  /**
   * Extension used for compressed indices.
   */
  private String mCompressedIndexExtension;

  /**
   * Engine start-up deletes all lock files when this property
   * is set to <code>true</code>
   */
  private boolean mEngineCleanupOnStartupEnabled;

  /**
   * Default number of physical partitions to start when initializing a
   * search engine.
   */
  private int mDefaultPhysicalPartitionCount;

  /**
   * The default amount of data to load into a given physical partition.  A value of 1.0
   * indicates that the partition should be as full as possible.  A lower value places a
   * limit on the proportion of a partition's size which may contain data.  The value
   * used is kept between 0.02 and 1.0.
   */
  private double mFullnessOfRecommendedPartitions;

  /**
   * The default root location for storage of deferred reconfiguration requests.
   */
  private File mDeferredWorkRoot;
  
  /**
   * OS version delimiter
   */
  private String mOsVersionDelim;

  /**
   * Whether problematic requests/responses should be logged to disk.
   */
  private boolean mEnableLogProblematicRequestResponse = true;

  /**
   * @param pServerIdPort the port used when building unique-server IDs
   */
  public void setServerIdPort(int pServerIdPort) {
    // Only takes effect in the unique server ID if set before getUniqueServerId is first called.
    mServerIdPort = pServerIdPort;
  }

  /**
   * @return the port used when building unique-server IDs
   */
  public int getServerIdPort() {
    return mServerIdPort;
  }


  /**
   * Specifies the root of the directory hierarchy containing engines.
   */
  public void setEngineDir(File pEngineDir) {
    mEngineDir = pEngineDir;
  }

  /**
   * Base of directory containing all Engines
   */
  public File getEngineDir() {
    return mEngineDir;
  }

  /**
   * The log level of the search engine processes, stored as a String value.
   */
  public void setEngineLogLevel(String pEngineLevel) {
    mEngineLogLevel = pEngineLevel;
  }

  public String getEngineLogLevel() {
    return mEngineLogLevel;
  }
  
  /**
   * Whether the engine logging format should be verbose or not.
   */
  public boolean isLoggingVerboseStyle() {
    return mLoggingVerboseStyle;
  }

  public void setLoggingVerboseStyle(boolean pLoggingVerboseStyle) {
    mLoggingVerboseStyle = pLoggingVerboseStyle;
  }

  /**
   * Whether the engine should log all requests.
   */
  public boolean isLoggingAllRequests() {
    return mLoggingAllRequests;
  }

  public void setLoggingAllRequests(boolean pLoggingAllRequests) {
    mLoggingAllRequests = pLoggingAllRequests;
  }

  /**
   * Whether the specified activity is logged.
   */
  boolean isLogging(int pActivityType) {
    // An activity type outside the filter array reports false instead of throwing, so unknown
    // types are simply not logged.
    return (pActivityType >= 0) &&
           (mEngineActivityLoggingFilters.length > pActivityType) &&
           mEngineActivityLoggingFilters[pActivityType];
  }

  /**
   * Sets whether the specified activity is logged.
   */
  private void setLogging(int pActivityType,
                          boolean isLogging) {
    // Rejects indexes outside the filter array. An unknown type only produces a warning and leaves
    // every filter unchanged.
    if ((pActivityType >= 0) &&
        (mEngineActivityLoggingFilters.length > pActivityType)) {
      mEngineActivityLoggingFilters[pActivityType] = isLogging;
    } else {
      logWarning("Unable to configure logging for search engine activity type of " + 
        pActivityType);
    }
  }


  /**
   * Whether search activities are logged.
   */
  public void setLoggingSearch(boolean isLogging) {
    // Activity indexes are fixed here: 0 search, 1 index, 2 deploy, 3 start, 4 stop, 5 load. The
    // getter and setter of each pair must use the same index.
    setLogging(0, isLogging);
  }

  public boolean isLoggingSearch() {
    return(isLogging(0));
  }


  /**
   * Whether indexing activities are logged.
   */
  public void setLoggingIndex(boolean isLogging) {
    setLogging(1, isLogging);
  }

  public boolean isLoggingIndex() {
    return(isLogging(1));
  }


  /**
   * Whether deploy activities are logged.
   */
  public void setLoggingDeploy(boolean isLogging) {
    setLogging(2, isLogging);
  }

  public boolean isLoggingDeploy() {
    return(isLogging(2));
  }


  /**
   * Whether start activities are logged.
   */
  public void setLoggingStart(boolean isLogging) {
    setLogging(3, isLogging);
  }

  public boolean isLoggingStart() {
    return(isLogging(3));
  }


  /**
   * Whether stopping activities are logged.
   */
  public void setLoggingStop(boolean isLogging) {
    setLogging(4, isLogging);
  }

  public boolean isLoggingStop() {
    return(isLogging(4));
  }


  /**
   * Whether loading activities are logged.
   */
  public void setLoggingLoad(boolean isLogging) {
    setLogging(5, isLogging);
  }

  public boolean isLoggingLoad() {
    return(isLogging(5));
  }

  /**
   * Directory at which each engine stores its logs.
   */
  public File getEngineActivityPath() {
    return mEngineActivityPath;
  }
  public void setEngineActivityPath(File pOutputPath) {
    mEngineActivityPath = pOutputPath;
  }

  /**
   * The way in which physical engines will be used and partitions will be
   * published/distributed.
   */
  public SearchStrategy.StrategyType getStrategyType() {
    return(mStrategyType);
  }

  public void setStrategyType(SearchStrategy.StrategyType pStrategyType) {
    mStrategyType = pStrategyType;
  }

  public SearchEngineArbiterService.ArbiterType getArbiterType() {
    return(mArbiterType);
  }

  public void setArbiterType(SearchEngineArbiterService.ArbiterType pArbiterType) {
    mArbiterType = pArbiterType;
  }

  public boolean isMonitoringEnabled() {
    return mMonitoringEnabled;
  }

  public void setMonitoringEnabled(boolean monitoringEnabled) {
    mMonitoringEnabled = monitoringEnabled;
  }


  public int getConnectTimeoutMs() {
    return mConnectTimeoutMs;
  }

  public void setConnectTimeoutMs(int pConnectTimeoutMs) {
    mConnectTimeoutMs = pConnectTimeoutMs;
  }

  public int getReadTimeoutMs() {
    return mReadTimeoutMs;
  }

  public void setReadTimeoutMs(int pReadTimeoutMs) {
    mReadTimeoutMs = pReadTimeoutMs;
  }

  public int getIndexingReadTimeoutMs() {
    return mIndexingReadTimeoutMs;
  }

  public void setIndexingReadTimeoutMs(int pIndexingReadTimeoutMs) {
    mIndexingReadTimeoutMs = pIndexingReadTimeoutMs;
  }

  public int getInitialRequestsToTrack() {
    return mInitialRequestsToTrack;
  }

  public void setInitialRequestsToTrack(int pInitialRequestsToTrack) {
    mInitialRequestsToTrack = pInitialRequestsToTrack;
  }

  public int getRecentRequestsToTrack() {
    return mRecentRequestsToTrack;
  }

  public void setRecentRequestsToTrack(int pRecentRequestsToTrack) {
    mRecentRequestsToTrack = pRecentRequestsToTrack;
  }

  public boolean isMonitorIgnoredEngines() {
    return mMonitorIgnoredEngines;
  }

  public void setMonitorIgnoredEngines(boolean pMonitorIgnoredEngines) {
    mMonitorIgnoredEngines = pMonitorIgnoredEngines;
  }


  public boolean isRestartFailedEngines() {
    return mRestartFailedEngines;
  }

  public void setRestartFailedEngines(boolean pRestartFailedEngines) {
    mRestartFailedEngines = pRestartFailedEngines;
  }

  public boolean isPreserveLocalhost() {
    return mPreserveLocalhost;
  }

  public void setPreserveLocalhost(boolean pPreserveLocalhost) {
    mPreserveLocalhost = pPreserveLocalhost;
  }

  /**
   * The name of the physical partition that is used to create new physical partitions.
   */
  public String getCleanPhysicalPartitionFile() {
    return mCleanPhysicalPartitionFile;
  }
  public void setCleanPhysicalPartitionFile(String cleanPhysicalPartitionFile) {
    mCleanPhysicalPartitionFile = cleanPhysicalPartitionFile;
  }

  /**
   * Return the engine directory as a File
   */
  File getPlatformDir() throws RoutingConfigException {
    // Yields null in two cases: when engineDir is unset, with no log, and when none of the
    // candidate directories exists, which is logged. Callers must handle null.
    File dir = null;
    if (getEngineDir() != null) {
      List<String> checkedDirs = new ArrayList<String>(2);
      List<String> versions = getVersionForCurrentPlatform();
      // Candidates are tried in list order and the first one that exists wins. The order of
      // entries in a colon-separated mapping therefore sets the priority.
      for (String version : versions) {
        String startDir = getEngineDir().getAbsolutePath() + File.separator + version;
        File aDir = new File(startDir);
        if ((aDir != null) && (aDir.exists())) {
          dir = aDir;
          break;
        }
        else {
          // Only directories that were missing are recorded, so the error lists every path tried.
          checkedDirs.add(startDir);
        }
      }
      if ((dir == null) && (isLoggingError())) {
        logError("Unable to locate the engine platform in any of the following locations: " + checkedDirs);
      }
      return(dir);
    }
    return dir; 
  }
 
  /**
   * Return the start directory as a File
   */
  File getStartDir() throws RoutingConfigException {
    // The start directory is always "bin" directly under the resolved platform directory. It is
    // null when no platform directory was found.
    File filePlatformDir = getPlatformDir();
    if (filePlatformDir != null) {
      return new File(filePlatformDir, "bin");
    }
    return null;
  }   

  /**
   * Builds the ordered list of engine subdirectory names to try. An explicit engineVersion skips
   * the OS lookup entirely and is the only candidate.
   */
  List<String> getVersionForCurrentPlatform() throws RoutingConfigException {
    List<String> engineVersions = new ArrayList<String>(2);
    if (getEngineVersion() != null) {
      engineVersions.add(getEngineVersion());
      return(engineVersions);
    }
    String strOS    = System.getProperty("os.name");
    String strArch  = System.getProperty("os.arch");
    // Key is "os.name-os.arch". For example, "Linux" and "amd64" give "Linux-amd64".
    String strKey   = strOS + "-" + strArch;
    String strVersion = null;
    if (getOsVersionToSubDir() != null) {
      strVersion = (String)getOsVersionToSubDir().get(strKey);
      // In some OS, Java returns a string with a space in the OS version (e.g. Solaris 5.8)
      // Try only the first token in that case.
      if (strVersion == null && (-1 != strOS.indexOf(" "))) {        
        strOS = strOS.substring(0, strOS.indexOf(" "));
        strKey   = strOS + "-" + strArch;
        strVersion = (String)getOsVersionToSubDir().get(strKey);
      }
    }
    // The mapped value is split on ':' into several candidates. For example, "a:b" gives ["a",
    // "b"], which are tried in that order.
    String[] versions = (strVersion != null) ? strVersion.split(":") : null;
    if (versions != null) {
      // Arrays.asList gives a fixed-size list backed by the array. Callers cannot add to or remove
      // from the returned list in this case.
      engineVersions = Arrays.asList(versions);
    }
    // A missing map, or no entry for either key form, ends here. The exception text names the key
    // to add to the configuration.
    if ((engineVersions == null) || (engineVersions.size() == 0)) {
      throw(new RoutingConfigException(
        "Can't find search engine binaries. Add unknown OS-ARCHITECTURE "
        + "'" + strKey + "'"
        + " to Configuration.osVersionToSubDir in Configuration.properties and restart."));
    }
    return(engineVersions);
  }


  /**
   * Map from OS name to the file extension of the executable file.
   */
  public void setOsNameToExecutableExtension(Map pOsNameToExecutableExtension) {
    mOsNameToExecutableExtension = pOsNameToExecutableExtension;
  }

  public Map getOsNameToExecutableExtension() {
    return mOsNameToExecutableExtension;
  }

  /**
   * Engine version overrides OS-specific version.
   */
  public String getEngineVersion() {
    return mEngineVersion;
  }

  public void setEngineVersion(String version) {
    mEngineVersion = version;
  }

   /**
    * The path to the clean physical partition.
    */
   public String getCleanPhysicalPartitionPath() throws RoutingConfigException {
     // Null and empty both count as unset. The default is derived from the platform directory, so
     // this can throw whatever getPlatformDir throws.
     if (mCleanPhysicalPartitionPath == null || mCleanPhysicalPartitionPath.length() == 0) {
       // Default to the data directory of the engine platform.
       return getPlatformDir() + File.separator + "data" + File.separator + getCleanPhysicalPartitionFile();
     }
     return mCleanPhysicalPartitionPath;
   }
   
   /**
   * The path to the clean physical partition.
   */
  public void setCleanPhysicalPartitionPath(String pPath) {
     mCleanPhysicalPartitionPath = pPath;
  }

  /**
   * Parameters passed to the search engines.
   */
  public String[] getEngineParams() {
    return mEngineParams;
  }

  public void setEngineParams(String[] pEngineParams) {
    mEngineParams = pEngineParams;
  }
  
  /**
   * Map from 'OS-ARCHITECTURE' key to the location of the binaries.
   */
  public void setOsVersionToSubDir(Map pOsVersionToSubDir) {
    mOsVersionToSubDir = pOsVersionToSubDir;
  }

  /**
   * Returns osVersionToSubDir Map which tells the location of the binaries
   * for given 'OS-ARCHITECTURE' key.
   */
  public Map getOsVersionToSubDir() {
    return mOsVersionToSubDir;
  }
  
  /**
   * Default filename fragment that identifies engine storage configuration files.
   */
  public String getDefaultStorageFilenameFragment() {
    return mDefaultStorageFilenameFragment;
  }

  public void setDefaultStorageFilenameFragment(String defaultStorageFilenameFragment) {
    mDefaultStorageFilenameFragment = defaultStorageFilenameFragment;
  }

  public String getDefaultIndexFilenameFragment() {
    return mDefaultIndexFilenameFragment;
  }

  public void setDefaultIndexFilenameFragment(String defaultIndexFilenameFragment) {
    mDefaultIndexFilenameFragment = defaultIndexFilenameFragment;
  }

  public void setAEConfigXmlFileName(String pAEConfigXmlFileName) {
    mAEConfigXmlFileName = pAEConfigXmlFileName;
  }

  public String getAEConfigXmlFileName() {
    return mAEConfigXmlFileName;
  }

  public void setAEConfigXmlTemplateFileName(String pAEConfigXmlTemplateFileName) {
    mAEConfigXmlTemplateFileName = pAEConfigXmlTemplateFileName;
  }

  public String getAEConfigXmlTemplateFileName() {
    return mAEConfigXmlTemplateFileName;
  }


  //----------------------------------------
  // Default search engine configuration
  //----------------------------------------

  /**
   * Default starting port to use for any search engine service.
   */
  public int getDefaultSearchEngineStartPort() {
    return mDefaultSearchEngineStartPort;
  }

  public void setDefaultSearchEngineStartPort(int defaultSearchEngineStartPort) {
    mDefaultSearchEngineStartPort = defaultSearchEngineStartPort;
  }

  /**
   * Default end port to use for any search engine service.
   */
  public int getDefaultSearchEngineEndPort() {
    return mDefaultSearchEngineEndPort;
  }

  public void setDefaultSearchEngineEndPort(int defaultSearchEngineEndPort) {
    mDefaultSearchEngineEndPort = defaultSearchEngineEndPort;
  }

  /**
   * The default maximum number of search engines hosted by this node.
   */
  public int getDefaultMaximumSearchEngines() {
    return mDefaultMaximumSearchEngines;
  }

  public void setDefaultMaximumSearchEngines(int defaultMaximumSearchEngines) {
    mDefaultMaximumSearchEngines = defaultMaximumSearchEngines;
  }
  

  /**
   * The default root location under which to store index partitions.
   */
  public String getDefaultRootIndexPath() {
    return mDefaultRootIndexPath;
  }

  public void setDefaultRootIndexPath(String defaultRootIndexPath) {
    mDefaultRootIndexPath = defaultRootIndexPath;
  }


  /**
   * Default port to use for the launch service.
   */
  public int getDefaultLaunchServicePort() {
    return mDefaultLaunchServicePort;
  }

  public void setDefaultLaunchServicePort(int defaultLaunchServicePort) {
    mDefaultLaunchServicePort = defaultLaunchServicePort;
  }


  /**
   * Extension used for compressed indices.
   */
  public String getCompressedIndexExtension() {
    return mCompressedIndexExtension;
  }

  public void setCompressedIndexExtension(String pCompressedIndexExtension) {
    mCompressedIndexExtension = pCompressedIndexExtension;
  }

  /**
   * Engine start-up deletes all lock files when this property
   * is set to <code>true</code>
   */
  public boolean isEngineCleanupOnStartupEnabled() {
    return mEngineCleanupOnStartupEnabled;
  }

  public void setEngineCleanupOnStartupEnabled(boolean pEngineCleanupOnStartupEnabled) {
    mEngineCleanupOnStartupEnabled = pEngineCleanupOnStartupEnabled;
  }

  /**
   * The default root location for storage of deferred reconfiguration requests.
   */
  public File getDeferredWorkRoot() {
    return mDeferredWorkRoot;
  }
  public void setDeferredWorkRoot(File deferredWorkRoot) {
    mDeferredWorkRoot = deferredWorkRoot;
  }

  /**
   * The default number of physical partitions to use when initially setting up
   * the search configuration.
   */
  public int getDefaultPhysicalPartitionCount() {
    return mDefaultPhysicalPartitionCount;
  }

  public void setDefaultPhysicalPartitionCount(int defaultPhysicalPartitionCount) {
    mDefaultPhysicalPartitionCount = defaultPhysicalPartitionCount;
  }

  /**
   * The stored value is kept as set; the clamp is applied on every read. For example, 0.0 reads as
   * 0.02, 1.5 reads as 1.0 and 0.5 stays 0.5.
   */
  public double getFullnessOfRecommendedPartitions() {
    // Ensure that this property has a legal ratio value.
    return (mFullnessOfRecommendedPartitions < 0.02)? 
              0.02 : Math.min(1.0, mFullnessOfRecommendedPartitions);
  }

  public void setFullnessOfRecommendedPartitions(double fullnessOfRecommendedPartitions) {
    mFullnessOfRecommendedPartitions = fullnessOfRecommendedPartitions;
  }
   
  /**
   * This string is used to delim multiple OS-ARCH values in the osVersionToSubDir property
   */
  public void setOsVersionDelim(String pOsVersionDelim) {
    mOsVersionDelim = pOsVersionDelim;
  }
   
  /**
   * This property returns true if logging of problematic requests and responses to disk has been
   * enabled.
   * 
   * @return true if logging of problematic requests/responses is enabled.
   */
  public boolean isEnableLogProblematicRequestResponse() {
    return mEnableLogProblematicRequestResponse;
  }

  /**
   * This property can be used to enable/disable the logging of problematic requests/response to disk. 
   * 
   * @param pEnableLogProblematicRequestResponse true to enable problematic requests/responses logging.
   */
  public void setEnableLogProblematicRequestResponse(boolean pEnableLogProblematicRequestResponse) {
    // Logging of problematic requests and responses is on by default. This method is the only way
    // shown to turn it off.
    mEnableLogProblematicRequestResponse = pEnableLogProblematicRequestResponse;
  }
   
   /**
    * This string is used to delim multiple OS-ARCH values in the osVersionToSubDir property
    */
   public String getOsVersionDelim() {
      return mOsVersionDelim;
   }

  /**
   * Returns initialDeploymentTimeoutPerLPMs.
   * @return initialDeploymentTimeoutPerLPMs
   */
  public int getInitialDeploymentTimeoutPerLPMs() {
    return mInitialDeploymentTimeoutPerLPMs;
  }

  /**
   * Sets initialDeploymentTimeoutPerLPMs.
   * @param pInitialDeploymentTimeoutPerLPMs the initialDeploymentTimeoutPerLPMs to set
   */
  public void setInitialDeploymentTimeoutPerLPMs(int pInitialDeploymentTimeoutPerLPMs) {
    mInitialDeploymentTimeoutPerLPMs = pInitialDeploymentTimeoutPerLPMs;
  }
}

package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.multisite.SiteIndexInfoService;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.search.ConstraintsGroup;
import atg.search.routing.command.search.DocumentSetConstraint;
import atg.search.routing.command.search.DynamicTarget;
import atg.search.routing.command.search.DynamicTargetSpecifier;
import atg.search.routing.command.search.PropConstraint;
import atg.search.routing.command.search.PropType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.FinderException;

/**
 * Specialized service that generates dynamic targets out of a specifier
 * for Site targeting.
 *
 */
public class DynamicTargetGenerator extends GenericService {
  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/DynamicTargetGenerator.java#2 $$Change: 651448 $";

  //-------------------------------------
  //
  // Member variables
  //
  //-------------------------------------
  /** Accessor component **/
  private SiteIndexInfoService siteIndexInfoService;
  /** Whether this component has been enabled **/
  private boolean enabled;

  /**
   * When true, the requested site ids are narrowed to the cached active site ids before deciding
   * whether a site constraint is needed.
   */
  private boolean activeSitesOnly = true;
  /**
   * Must stay declared above noSiteConstraint, whose initializer reads it through
   * getSiteIdPropertyName(). That constraint is built at construction with the default name,
   * and setSiteIdPropertyName rebuilds it with the new name.
   */
  private String mSiteIdPropertyName = "$siteId";
  /** Matches documents that have no site id property **/
  private DocumentSetConstraint noSiteConstraint = DocumentSetConstraint.valueOf(
    "<not><prop type=\"string\" name=\"" + getSiteIdPropertyName() + "\"/></not>");
  
  //-----------------------------------------------------------------------
  // PROPERTY: ActiveSitesOnly
  //-----------------------------------------------------------------------
  
  public boolean isActiveSitesOnly() {
	    return activeSitesOnly;
	  }

  public void setActiveSitesOnly(boolean activeSitesOnly) {
	    this.activeSitesOnly = activeSitesOnly;
	  }
  
  //-----------------------------------------------------------------------
  // PROPERTY: SiteIdPropertyName
  //-----------------------------------------------------------------------
  
  public String getSiteIdPropertyName() {
    return mSiteIdPropertyName;
  }

  /**
   * Affects the per-site constraints built from now on, and rebuilds noSiteConstraint with the
   * new name.
   */
  public void setSiteIdPropertyName(String pSiteIdPropertyName) {
    mSiteIdPropertyName = pSiteIdPropertyName;
    noSiteConstraint = DocumentSetConstraint.valueOf(
      "<not><prop type=\"string\" name=\"" + getSiteIdPropertyName() + "\"/></not>");
  }

  //-------------------------------------
  /**
   * Finds the Search Environment with content label and search engine type
   * @param contentLabel content label field of Search Environment ContentId
   * @param targetType type of the target
   * @return Search Environment
   * @throws RoutingRepositoryException if we cannot find the Search Environment
   **/
  private SearchEnvironment getSearchEnvironmentByContentLabelAndTargetType 
  (String contentLabel, String targetType) throws RoutingRepositoryException {
    // The finder reports "not found" by throwing FinderException, but generate still checks the
    // returned value for null.
    SearchEnvironment env = null;
    try {
      env = RoutingSystemService.
        getRepositorySearchEnvironmentHome().
          findByContentLabelAndTargetType(contentLabel, targetType);
    }
    catch (FinderException e) {
      // Keeps the finder's text and adds the label and type that were searched for.
      throw new RoutingRepositoryException
        (e.toString() + " - No Search Environment found for content label '" +
         contentLabel + "' and target type '" + targetType + "'");
    }

    return env;
  }

  /**
   * Builds one string-typed constraint on the configured site id property for the given site id;
   * generate adds one of these per requested site.
   */
  private PropConstraint createSitePropConstraint(String siteId) {
    PropConstraint siteProp = new PropConstraint();
    siteProp.setType(PropType.STRING);
    siteProp.setName(getSiteIdPropertyName());
    siteProp.setValue(siteId);
    return siteProp;
  }

  //-------------------------------------
  /**
   * Generate a dynamic target, based on request-specific specifier data
   * @param pSpecifier information from the request
   * @return dynamic target populated for the request
   * @throws RoutingRepositoryException if we can't resolve the necessary 
   *     repository data
   * @throws RepositoryException if we can't resolve the necessary 
   *     repository data
   * @throws IncompleteCommandException if we don't have the 
   *     specifier and/or required information within it
   **/
  public DynamicTarget generate(DynamicTargetSpecifier pSpecifier) throws
    RoutingRepositoryException, RepositoryException, IncompleteCommandException {
    // Rules: a null specifier always fails. An enabled specifier must have a target type and at
    // least one content label. A disabled specifier yields an empty DynamicTarget with no
    // environment, constraint or content sets.
    String err = null;

    //---------------------
    // Do some error checking on the specifier
    if (pSpecifier == null) {
      err = "No multisite target specifier for request.";
      if (isLoggingError())
        logError(err);
      throw new IncompleteCommandException(err);
    }

    // Target type and content labels are checked only when the specifier is enabled.
    if (pSpecifier.isEnabled()) {

      if (pSpecifier.getTargetType() == null) {
        err = "No target type specified for request.";
        if (isLoggingError())
          logError(err);
        throw new IncompleteCommandException(err);
      }

      if (pSpecifier.getContentLabels() == null || 
          pSpecifier.getContentLabels().size() == 0) {
        err = "No content label(s) specified for request.";
        if (isLoggingError())
          logError("No content label(s) specified for request.");
        throw new IncompleteCommandException(err);
      }
    }

    DynamicTarget target = new DynamicTarget();

    // Everything below runs only for enabled specifiers; otherwise the bare target from the
    // previous line is returned.
    if (pSpecifier.isEnabled()) {
      Collection<String> contentIds = null;
      List<String> specSiteIds = pSpecifier.getSiteIds();
    
      // With no requested sites, contentIds stays null. No site constraint is then added, and
      // content sets are picked by content label instead.
      if (specSiteIds != null && (specSiteIds.size() > 0)) {
        contentIds = getSiteIndexInfoService()
	        .getContentIdsFor(specSiteIds, pSpecifier.getContentLabels());
        
        if (isLoggingDebug()) {
        	for (String cid : contentIds) {
	          logDebug("Found contentId '" + cid + "'");
        	}
        }

        // An empty result here means none of the requested sites map to a content id for these
        // labels, so the code falls through to label-based content sets.
        if (isLoggingDebug() && contentIds.size() == 0) {
        	StringBuffer msg = new StringBuffer("Request specifies " +
        			"site(s) that do not appear to be associated with " +
        	"the target index: "); 
        	for (int i = 0; i < specSiteIds.size(); i++) {
        		msg.append(specSiteIds.get(i)).append(' ');
        	}
        	logDebug(msg.toString());
        }
      }
    
      //---------------------
      // Initialize dynamic target object from targeting info in 
      // the request.
      SearchEnvironment env = 
        getSearchEnvironmentByContentLabelAndTargetType
        ((String) pSpecifier.getContentLabels().get(0), pSpecifier.getTargetType());
    
      // Guards a null return even though the lookup normally throws when nothing is found.
      if (env == null) {
        err = "No Search Environment for content label '" + 
        pSpecifier.getContentLabels().get(0) + "' and target type '" + 
        pSpecifier.getTargetType() + "'";
        if (isLoggingError())
          logError(err);
        throw new RoutingRepositoryException(err);
      }
  
      if (isLoggingDebug()) {
        logDebug("Using Search Environment: " + env.getEnvName());
      }
  
      target.setSearchEnvironmentName(env.getEnvName());

      //---------------------
      // Handle site constraints
      if (contentIds != null && contentIds.size() > 0) {
	      if (specSiteIds != null && specSiteIds.size() > 0) {
	        //---------------------
	        // Do we actually need to add site constraints?
	        Collection<String> allSiteIds = getSiteIndexInfoService()
	          .getSiteIdsAssociatedWithContentIds(contentIds);
	          
	        if (activeSitesOnly) {
	        	// Narrowing happens before the size comparison below, so inactive requested sites
	        	// make a site constraint more likely. Example: 3 associated sites and 3 requested
	        	// with 1 inactive gives 3 > 2, so a constraint is added.
	        	specSiteIds.retainAll(getSiteIndexInfoService().getCachedActiveSiteIds());
	        }
	    
	        // A constraint is needed only when the content ids also belong to sites the request
	        // left out. Example: content ids tied to sites A, B, C with A, B requested gives 3 >
	        // 2, so constraints for A and B are added. If A, B, C are all requested, no constraint
	        // is added. If narrowing left no sites, the group holds only noSiteConstraint.
	        if (allSiteIds.size() > specSiteIds.size()) {
	          // OK, we actually will need to create a doc set constraint
	          ConstraintsGroup siteConstraint = new ConstraintsGroup();
	        
	          //---------------------
	          // First, add the site constraints
	          if (isLoggingDebug()) {
	            logDebug("Adding Site Constraints Group: ");
	          }
	        
	          for (String siteId : specSiteIds) {
	            siteConstraint.add(createSitePropConstraint(siteId));
	      
	            if (isLoggingDebug()) {
	              logDebug(getSiteIdPropertyName() + " = " + siteId);
	            }
	          }
	        
	          // Goes in the same group as the per-site constraints, so documents without a site id
	          // property are part of the group's test too.
	          siteConstraint.add(noSiteConstraint);
	      
	          target.setDocumentSetConstraint(siteConstraint);   
	        }
	      }
      }

      //---------------------
      // Now, get the applicable content sets
      List lps = env.getCurrentIndex().getLogicalPartitions();

      // No site-derived content ids means content sets are chosen by content label, using the
      // labels checked above.
      if (contentIds == null || contentIds.isEmpty()) {
        target.setContentSets(
          getTargetContentSets(lps, null, pSpecifier.getContentLabels()));
      } else {
        if ((contentIds != null) && (contentIds.size() > 0)) {
          //---------------------
          // No sense including if they have to search everything anyway
          if (lps.size() > contentIds.size()) {
            target.setContentSets(getTargetContentSets(lps, contentIds, null));
          }
        }
      }
    }

    return target;
  }

  //-------------------------------------
  /**
   * Identify the list of applicable content sets for the query
   * @param pLogicalPartitions list of logical partitions for the index
   * @param pSiteContentIds content ids for the site(s) searched by query;
   *     may be null
   * @param pContentLabels content labels for the site(s) searched by query;
   *     may be null
   * @return name of applicable logical partitions in the request
   **/
  private List getTargetContentSets(List pLogicalPartitions, 
                                    Collection pSiteContentIds,
                                    List pContentLabels) {
    // Returns null rather than an empty list when there is nothing to match on. An empty list
    // means no partition matched.
    if (pSiteContentIds == null && pContentLabels == null) {
      return null;
    }

    //---------------------
    // List of applicable content sets for the query 
    List<String> lpNames = new ArrayList<String>();
    
    //---------------------
    // Find applicable LPs
    for (Object element : pLogicalPartitions) {
      LogicalPartition lp = (LogicalPartition) element;
      
      // A partition is kept if either its content label or its shared id matches; with both lists
      // given, matching one is enough.
      if ((pContentLabels != null && 
           pContentLabels.contains(lp.getContentLabel())) ||
          (pSiteContentIds != null && 
           pSiteContentIds.contains(lp.getSharedId()))) {
        //---------------------
        // Add to list
        lpNames.add(lp.getName());
        
        if (isLoggingDebug()) {
          logDebug("Adding LogicalPartition: " + lp.getName() +
                  ", label = " + lp.getContentLabel() + 
                  ", SharedId = " + lp.getSharedId() + 
                  ", ID = " + lp.getId());
        }
      } else {
        if (isLoggingDebug()) {
          logDebug("Excluding LogicalPartition: " + lp.getName() +
                  ", label = " + lp.getContentLabel() + 
                  ", SharedId = " + lp.getSharedId() + 
                  ", ID = " + lp.getId());
        }
      }
    }
    
    // Names follow the order of pLogicalPartitions.
    return lpNames;
  }

  //-------------------------------------
  //
  // Property accessors
  //
  //-------------------------------------

  //-------------------------------------
  /**
   * Accessor for <code>siteIndexInfoService</code> property
   * @return SiteIndexInfoService
   **/
  public SiteIndexInfoService getSiteIndexInfoService() {
    return siteIndexInfoService;
  }

  //-------------------------------------
  /** 
   * Mutator for <code>siteIndexInfoService</code> property
   * @param siteIndexInfoService SiteIndexInfoService
   **/
  public void setSiteIndexInfoService
    (SiteIndexInfoService siteIndexInfoService) {
    this.siteIndexInfoService = siteIndexInfoService;
  }

  //-------------------------------------
  /** 
   * Accessor for <code>enabled</code> property
   * @return boolean
   **/
  public boolean isEnabled() {
    return enabled;
  }

  //-------------------------------------
  /** 
   * Mutator for <code>enabled</code> property
   * @param enabled boolean
   **/
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}

/*
 * Stand-in for the host platform's multisite search index information, which is not part of
 * this project: which sites hold which search content. A site's search contents are items of
 * the site repository, each naming its site, a content label and the shared id of a logical
 * partition. Without a site manager there are no sites.
 */
package atg.search.multisite;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.rql.RqlStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Answers the routing's questions about sites and their search content.
 */
public class SiteIndexInfoService extends GenericService {

  private SiteManager mSiteManager;
  private final String mSearchContentItemDescriptorName = "searchContent";
  private final String mSearchSiteConfigurationPropertyName = "siteConfiguration";
  private final String mSearchContentLabelPropertyName = "contentLabel";
  private final String mSearchContentIdPropertyName = "contentId";

  /**
   * @return the site manager, or null when the platform is not multisite
   */
  public SiteManager getSiteManager() {
    return mSiteManager;
  }

  public void setSiteManager(SiteManager pSiteManager) {
    mSiteManager = pSiteManager;
  }

  public String getSearchContentItemDescriptorName() {
    return mSearchContentItemDescriptorName;
  }

  /**
   * @return the search content property that refers to its site
   */
  public String getSearchSiteConfigurationPropertyName() {
    return mSearchSiteConfigurationPropertyName;
  }

  public String getSearchContentLabelPropertyName() {
    return mSearchContentLabelPropertyName;
  }

  /**
   * @return the search content property that holds the shared id of a logical partition
   */
  public String getSearchContentIdPropertyName() {
    return mSearchContentIdPropertyName;
  }

  /**
   * @return the search content items of every site; none without a site manager
   */
  private RepositoryItem[] getSearchContents() throws RepositoryException {
    if (mSiteManager == null) {
      return new RepositoryItem[0];
    }
    return mSiteManager.getSiteRepository().getView(mSearchContentItemDescriptorName).getItems();
  }

  private Object get(RepositoryItem pItem, String pName) {
    return pItem.getPropertyValue(pName);
  }

  /**
   * @param pSiteId a site id
   * @return the search content items of the site
   */
  public RepositoryItem[] getSearchContentItemsFor(String pSiteId) throws RepositoryException {
    if (mSiteManager == null) {
      return new RepositoryItem[0];
    }
    return RqlStatement.parseRqlStatement(mSearchSiteConfigurationPropertyName + " = ?0").executeQuery(
      mSiteManager.getSiteRepository().getView(mSearchContentItemDescriptorName), new Object[] { pSiteId });
  }

  /**
   * @param pSiteIds site ids
   * @param pContentLabels content labels
   * @return the shared ids of the search contents of those sites that have one of the labels
   */
  public Collection<String> getContentIdsFor(List<String> pSiteIds, List pContentLabels) {
    Collection<String> contentIds = new LinkedHashSet<String>();
    try {
      for (RepositoryItem content : getSearchContents()) {
        RepositoryItem site = (RepositoryItem) get(content, mSearchSiteConfigurationPropertyName);
        if (site != null && pSiteIds.contains(site.getRepositoryId()) &&
            pContentLabels.contains(get(content, mSearchContentLabelPropertyName))) {
          contentIds.add((String) get(content, mSearchContentIdPropertyName));
        }
      }
    } catch (RepositoryException e) {
      logError("Unable to read search contents", e);
    }
    return contentIds;
  }

  /**
   * @param pContentIds shared ids of logical partitions
   * @return the ids of the sites whose search contents have one of them
   */
  public Collection getSiteIdsAssociatedWithContentIds(Collection pContentIds) {
    Collection<String> siteIds = new LinkedHashSet<String>();
    try {
      for (RepositoryItem content : getSearchContents()) {
        RepositoryItem site = (RepositoryItem) get(content, mSearchSiteConfigurationPropertyName);
        if (site != null && pContentIds.contains(get(content, mSearchContentIdPropertyName))) {
          siteIds.add(site.getRepositoryId());
        }
      }
    } catch (RepositoryException e) {
      logError("Unable to read search contents", e);
    }
    return siteIds;
  }

  /**
   * @param pContentIds shared ids of logical partitions
   * @param pLabels content labels
   * @return the sites with a search content that has one of the ids and one of the labels
   */
  public Collection getSitesAssociatedWithContentIdsAndLabels(List pContentIds, List pLabels)
      throws RepositoryException {
    Map<String, RepositoryItem> sites = new LinkedHashMap<String, RepositoryItem>();
    for (RepositoryItem content : getSearchContents()) {
      RepositoryItem site = (RepositoryItem) get(content, mSearchSiteConfigurationPropertyName);
      if (site != null && pContentIds.contains(get(content, mSearchContentIdPropertyName)) &&
          pLabels.contains(get(content, mSearchContentLabelPropertyName))) {
        sites.put(site.getRepositoryId(), site);
      }
    }
    return new ArrayList<RepositoryItem>(sites.values());
  }

  /**
   * @return the ids of the enabled sites, read afresh on each call
   */
  public Collection getCachedActiveSiteIds() {
    Collection<String> siteIds = new ArrayList<String>();
    if (mSiteManager == null) {
      return siteIds;
    }
    try {
      for (RepositoryItem site : mSiteManager.getSiteRepository().getView(
             mSiteManager.getSiteItemDescriptorName()).getItems()) {
        if (Boolean.TRUE.equals(get(site, "enabled"))) {
          siteIds.add(site.getRepositoryId());
        }
      }
    } catch (RepositoryException e) {
      logError("Unable to read sites", e);
    }
    return siteIds;
  }

  public String getSiteId(RepositoryItem pSite) {
    return pSite.getRepositoryId();
  }

  public String getSiteName(RepositoryItem pSite) {
    return (String) pSite.getPropertyValue("name");
  }
}

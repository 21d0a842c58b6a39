/*
 * Stand-in for the host platform's multisite site manager, which is not part of this project:
 * the sites, kept as items of a site repository. The sites named in the "sites" setting are
 * added to the repository, enabled, when the component starts.
 */
package atg.search.multisite;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.Map;

/**
 * Finds sites in the site repository.
 */
public class SiteManager extends GenericService {

  private MutableRepository mSiteRepository;
  private final String mSiteItemDescriptorName = "siteConfiguration";
  private Map<String, String> mSites;

  public MutableRepository getSiteRepository() {
    return mSiteRepository;
  }

  public void setSiteRepository(MutableRepository pSiteRepository) {
    mSiteRepository = pSiteRepository;
  }

  /**
   * @return the item descriptor of sites, which have the properties name and enabled
   */
  public String getSiteItemDescriptorName() {
    return mSiteItemDescriptorName;
  }

  /**
   * @param pSites site names by site id, added at start-up when missing
   */
  public void setSites(Map<String, String> pSites) {
    mSites = pSites;
  }

  @Override
  public void doStartService() throws ServiceException {
    if (mSites == null) {
      return;
    }
    try {
      for (Map.Entry<String, String> site : mSites.entrySet()) {
        if (getSite(site.getKey()) == null) {
          MutableRepositoryItem item = mSiteRepository.createItem(site.getKey(), mSiteItemDescriptorName);
          item.setPropertyValue("name", site.getValue());
          item.setPropertyValue("enabled", Boolean.TRUE);
          mSiteRepository.addItem(item);
        }
      }
    } catch (RepositoryException e) {
      throw new ServiceException("Unable to add the configured sites", e);
    }
  }

  /**
   * @param pSiteId a site id
   * @return the site, or null when there is none of that id
   */
  public RepositoryItem getSite(String pSiteId) throws RepositoryException {
    return mSiteRepository.getItem(pSiteId, mSiteItemDescriptorName);
  }
}

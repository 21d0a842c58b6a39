package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.ContentLabel;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.TargetType;
import atg.search.multisite.SiteIndexInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/** This class contains common methods for working with content labels, content sets and target types.
 */
public class MultisiteService
       extends GenericService
{
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/MultisiteService.java#2 $$Change: 651448 $";

  //-----------------------------------
  // PROPERTIES
  //-----------------------------------
  private SiteIndexInfoService  mSiteIndexInfoService;

  /** This getter/setter specifies the service that provides the site and search content information.
    */
  public SiteIndexInfoService getSiteIndexInfoService ()
  {
    return mSiteIndexInfoService;
  }

  public void setSiteIndexInfoService (SiteIndexInfoService pSiteIndexInfoService)
  {
    mSiteIndexInfoService = pSiteIndexInfoService;
  }

  private String mSiteSearchContentsPropertyName = "searchContents";

  /**
   * This setter/getter returns the name of Site's searchContents property
   */
  public String getSiteSearchContentsPropertyName()
  {
    return mSiteSearchContentsPropertyName;
  }

  public void setSiteSearchContentsPropertyName(String pSiteSearchContentsPropertyName)
  {
    mSiteSearchContentsPropertyName = pSiteSearchContentsPropertyName;
  }

  //-----------------------------------
  // METHODS
  //-----------------------------------
  /** This method retrieves all existing content labels.
    *
    * @return  A collection with the ids of each of the content labels.
    */
  public Collection<String> getContentLabels()
    throws RoutingRepositoryException
  {
    try
    {
      Collection<ContentLabel> contentLabels = RoutingSystemService.getRepositoryHomes().getContentLabelHome().findAll();
      Collection<String> result = new ArrayList<String>(contentLabels.size());
      for (ContentLabel contentLabel: contentLabels)
      {
        result.add(contentLabel.getId());
      }
      return result;
    }
    catch(FinderException e)
    {
      throw new RoutingRepositoryException(e);
    }
  }

  /** This method updates the set of content labels.  Each of the given content labels will be
    * created if they do not already exist, and all of the stored content labels will be removed
    * if they are not included on the given list.
    *
    * @param pNewContentLabels  A collection of the ids of the new content labels.
    * @exception RoutingRepositoryException  If a content label cannot be read, created or removed.
    */
  public void updateContentLabels(Collection<String> pNewContentLabels)
    throws RoutingRepositoryException
  {
    // The stored and requested labels are compared first. Missing labels are created before stale
    // ones are removed, and an empty collection removes every stored label. A failure part-way
    // leaves the changes already made in place.
    try
    {
      Collection<String> stored = getContentLabels();
      // This copy keeps removeAll from changing the caller's collection.
      Collection<String> toAdd = new ArrayList<String>(pNewContentLabels);
      toAdd.removeAll(stored);
      for (String id: toAdd)
      {
        if (isLoggingDebug()) {logDebug("Adding new content label: " + id);}
        ContentLabel contentLabel = RoutingSystemService.getRepositoryHomes().getContentLabelHome().create(id);
        contentLabel.writeInstance();
      }

      // stored is the local list built by getContentLabels, so this only trims that list and never
      // touches the repository.
      stored.removeAll(pNewContentLabels);
      for (String id: stored)
      {
        removeContentLabel(id);
      }
    }
    catch(CreateException e)
    {
      throw new RoutingRepositoryException(e);
    }
  }

  /** This method removes a content label from the repository.
    *
    * @param pId  The identifier of the content label to remove.
    * @exception RoutingRepositoryException  If the content label cannot be found, or if it cannot be removed.
    */
  public void removeContentLabel(String pId)
    throws RoutingRepositoryException
  {
    try
    {
      ContentLabel contentLabel = RoutingSystemService.getRepositoryHomes().getContentLabelHome().findByPrimaryKey(pId);
      // A label that is already marked removed is skipped quietly instead of being removed twice.
      if (!contentLabel.isRemoved())
      {
        if (isLoggingDebug()) {logDebug("Removing content label: " + pId);}
        contentLabel.remove();
      }
    }
    catch(FinderException e)
    {
      throw new RoutingRepositoryException(e);
    }
    catch (RemoveException e)
    {
      throw new RoutingRepositoryException(e);
    }
  }

  /** This method retrieves all existing target types.
    *
    * @return  A collection with the ids of each of the target types.
    */
  public Collection<String> getTargetTypes()
    throws RoutingRepositoryException
  {
    try
    {
      Collection<TargetType> targetTypes = RoutingSystemService.getRepositoryHomes().getTargetTypeHome().findAll();
      Collection<String> result = new ArrayList<String>(targetTypes.size());
      for (TargetType targetType: targetTypes)
      {
        result.add(targetType.getId());
      }
      return result;
    }
    catch(FinderException e)
    {
      throw new RoutingRepositoryException(e);
    }
  }

  /** This method updates the set of target types.  Each of the given target types will be
    * created if they do not already exist, and all of the stored target types will be removed
    * if they are not included on the given list.
    *
    * @param pNewTargetTypes  A collection of the ids of the new target types.
    * @exception RoutingRepositoryException  If a target type cannot be read, created or removed.
    */
  public void updateTargetTypes(Collection<String> pNewTargetTypes)
    throws RoutingRepositoryException
  {
    // Target types follow the same rules as updateContentLabels: missing ids are created first,
    // then stored ids absent from the given collection are removed.
    try
    {
      Collection<String> stored = getTargetTypes();
      Collection<String> toAdd = new ArrayList<String>(pNewTargetTypes);
      toAdd.removeAll(stored);
      for (String id: toAdd)
      {
        if (isLoggingDebug()) {logDebug("Adding new target type: " + id);}
        TargetType targetType = RoutingSystemService.getRepositoryHomes().getTargetTypeHome().create(id);
        targetType.writeInstance();
      }

      // stored is the local list built by getTargetTypes, so this only trims that list.
      stored.removeAll(pNewTargetTypes);
      for (String id: stored)
      {
        removeTargetType(id);
      }
    }
    catch(CreateException e)
    {
      throw new RoutingRepositoryException(e);
    }
  }

  /** This method removes a target type from the repository.
    *
    * @param pId  The identifier of the target type to remove.
    * @exception RoutingRepositoryException  If the target type cannot be found, or if it cannot be removed.
    */
  public void removeTargetType(String pId)
    throws RoutingRepositoryException
  {
    try
    {
      TargetType targetType = RoutingSystemService.getRepositoryHomes().getTargetTypeHome().findByPrimaryKey(pId);
      // A target type that is already marked removed is skipped quietly.
      if (!targetType.isRemoved())
      {
        if (isLoggingDebug()) {logDebug("Removing target type: " + pId);}
        targetType.remove();
      }
    }
    catch(FinderException e)
    {
      throw new RoutingRepositoryException(e);
    }
    catch (RemoveException e)
    {
      throw new RoutingRepositoryException(e);
    }
  }

  /** This method retrieves a mapping of all content labels to their associated content sets.
    * @return map which maps each content label to its shared content sets
    *
    */
  public Map<String, Collection<LogicalPartition>> getAllContentLabelToContentSets()
  {
    // Only findAll can throw here, so on failure the error is logged and an empty map is returned
    // instead of an exception.
    Map<String, Collection<LogicalPartition>> result = new HashMap<String, Collection<LogicalPartition>>();
    try
    {
      // get all content sets.
      Collection<LogicalPartition> contentSets = RoutingSystemService.getRepositoryLogicalPartitionHome().findAll();
      for (LogicalPartition contentSet: contentSets)
      {
        // filter the content sets that are marked as shared.
        if(contentSet.getId().equals(contentSet.getSharedId()))
        {
          // Each label is given a list the first time a shared content set with that label is
          // seen.
          Collection <LogicalPartition> contentSetsForLabel = result.get(contentSet.getContentLabel());
          if (contentSetsForLabel == null)
          {
            contentSetsForLabel = new ArrayList<LogicalPartition>();
            result.put(contentSet.getContentLabel(), contentSetsForLabel);
          }
          contentSetsForLabel.add(contentSet);
        }
      }
    }
    catch(FinderException fe)
    {
      vlogError(fe, "Unable to fetch content sets");
    }
    return result;
  }

  /**
   * Makes the site's search content items match the given label-to-shared-id map. For example,
   * with the map {A: s1, B: s2} and stored items A/s1, B/s9 and C/s3, A is kept, B and C are
   * removed, and a new B/s2 is created. Repository errors are logged, not thrown, and any removals
   * already made stay in effect.
   */
  public void updateSearchContents(String pSiteId, Map<String, String> pContentLabelToSharedId)
  {
    // If not multi-site, do nothing
    if(getSiteIndexInfoService().getSiteManager() == null)
      return;

    try
    {
      // This holds the labels that still need an item. Labels whose stored item already matches
      // are taken out in the loop below.
      Set<String> contentLabelsToCreate = new HashSet<String>(pContentLabelToSharedId.keySet());
      // The site is read once so that it can be set on every item created below.
      RepositoryItem site = getSiteIndexInfoService().getSiteManager().getSite(pSiteId);
      RepositoryItem[] searchContents = getSiteIndexInfoService().getSearchContentItemsFor(pSiteId);
      for(RepositoryItem searchContent : searchContents)
      {
        String contentLabel = (String)searchContent.getPropertyValue(getSiteIndexInfoService().getSearchContentLabelPropertyName());
        String sharedId = (String)searchContent.getPropertyValue(getSiteIndexInfoService().getSearchContentIdPropertyName());
        if(!pContentLabelToSharedId.containsKey(contentLabel))
        {
          // If the content label has been removed, don't keep it.
          getSiteIndexInfoService().getSiteManager().getSiteRepository().removeItem(searchContent.getRepositoryId(), getSiteIndexInfoService().getSearchContentItemDescriptorName());
        }
        else if(sharedId.equals(pContentLabelToSharedId.get(contentLabel)))
        {
          // If the shared id is still the same, we want to keep it.
          contentLabelsToCreate.remove(contentLabel);
        }
        else
        {
          // If the shared id is different, remove the old one, we'll create
          // another one that has the correct shared id.
          getSiteIndexInfoService().getSiteManager().getSiteRepository().removeItem(searchContent.getRepositoryId(), getSiteIndexInfoService().getSearchContentItemDescriptorName());
        }
      }
      // Create what is necessary.
      for(String contentLabel : contentLabelsToCreate)
      {
        // The new item is filled in before addItem, which is the call that stores it in the site
        // repository.
        MutableRepositoryItem searchContent = getSiteIndexInfoService().getSiteManager().getSiteRepository().createItem(getSiteIndexInfoService().getSearchContentItemDescriptorName());
        searchContent.setPropertyValue(getSiteIndexInfoService().getSearchSiteConfigurationPropertyName(), site);
        searchContent.setPropertyValue(getSiteIndexInfoService().getSearchContentLabelPropertyName(), contentLabel);
        searchContent.setPropertyValue(getSiteIndexInfoService().getSearchContentIdPropertyName(), pContentLabelToSharedId.get(contentLabel));
        getSiteIndexInfoService().getSiteManager().getSiteRepository().addItem(searchContent);
      }
    }
    catch (RepositoryException repositoryException)
    {
      vlogError(repositoryException, "Unable to update search contents for site: {0}", pSiteId);
    }
  
  }


}

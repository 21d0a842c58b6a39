package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.LogicalPartition_PV;
import atg.repository.tojava.runtime.RJSupport;
import atg.search.routing.LogicalPartitionMethods;
import atg.search.routing.LogicalPartitionSummary;
import atg.search.routing.RoutingSystemService;

import java.io.Serializable;
import java.util.Set;

import javax.ejb.EJBException;

/**
 * Shared base for logical partition beans. It holds the presence-aware copy, and it forwards each
 * computed property to one static LogicalPartitionMethods instance, passing this as the partition.
 */
public abstract class _LogicalPartition_Impl
implements LogicalPartition_PV, Serializable 
{
  /**
   *
   * defaultConstructor.
   **/
public _LogicalPartition_Impl()
  {
  }
  /**
   * This class never reports itself as removed.
   */
  public boolean isRemoved() throws EJBException { return false; }
  /**
   *
   * _getItemDescriptorName.
   **/
public String _getItemDescriptorName() { return "logicalPartition"; }
  /**
   *
   * _getObjectInterfaceClass.
   **/
public Class _getObjectInterfaceClass() { return LogicalPartition.class; }
  /**
   *
   * Copies the data properties from this bean to the specified target object.
   **/
public void copyTo (LogicalPartition destination) throws EJBException
  {
    // References are copied as they are; no property value is cloned.
    destination.setContentLabel(getContentLabel());
    destination.setDescription(getDescription());
    destination.setEstimationEndTime(getEstimationEndTime());
    destination.setEstimationStartTime(getEstimationStartTime());
    // An unset source property is unset on the destination, which also resets the destination's
    // value, so absence survives the copy. A set property goes through the normal setter, which
    // marks it present.
    if (!(getHasFlaggedForDelete())) {
      destination.setHasFlaggedForDelete(false);
    }
    else {
      destination.setFlaggedForDelete(isFlaggedForDelete());
    }
    // Same presence rule as flaggedForDelete.
    if (!(getHasFlaggedForFullIndex())) {
      destination.setHasFlaggedForFullIndex(false);
    }
    else {
      destination.setFlaggedForFullIndex(isFlaggedForFullIndex());
    }
    destination.setIndexingState(getIndexingState());
    destination.setLastPartition(getLastPartition());
    destination.setName(getName());
    // Unset stays unset; it is not copied as a 0 count.
    if (!(getHasOriginalPhysicalPartitionCount())) {
      destination.setHasOriginalPhysicalPartitionCount(false);
    }
    else {
      destination.setOriginalPhysicalPartitionCount(getOriginalPhysicalPartitionCount());
    }
    destination.setParentIndex(getParentIndex());
    destination.setPartitionMode(getPartitionMode());
    // The list reference itself is passed. With the bean setter above, source and destination then
    // share one list.
    destination.setPhysicalPartitions(getPhysicalPartitions());
    destination.setSharedId(getSharedId());
    // Same presence rule as the other flagged properties.
    if (!(getHasThisIndexFullIndex())) {
      destination.setHasThisIndexFullIndex(false);
    }
    else {
      destination.setThisIndexFullIndex(isThisIndexFullIndex());
    }

    // the indexingActivitySummary setter is only available on the PV interface
    if (destination instanceof LogicalPartition_PV) {
      // A destination that is not a LogicalPartition_PV keeps its own indexingActivitySummary
      // unchanged.
      LogicalPartition_PV destinationPV = (LogicalPartition_PV) destination;
      destinationPV.setIndexingActivitySummary(getIndexingActivitySummary());
    }
  }

  /**
   *
   * Here we hide the methods implementation in a static object that just does the work for the methods.
   **/
static LogicalPartitionMethods _slogicalPartitionMethodImpls = new LogicalPartitionMethods();
// methods implemented in LogicalPartitionMethods
/**
   *
   * Returns the number of physical partitions.
   **/
public int getPhysicalPartitionCount() throws EJBException
  {
  // Every instance of this class uses the same static helper, and each call hands this over as the
  // partition to act on.
  return _slogicalPartitionMethodImpls.getPhysicalPartitionCount(this);
}
/**
   *
   * Returns whether the size of the logical partition has changed.
   **/
public boolean hasSizeChanged() throws EJBException
  {
  return _slogicalPartitionMethodImpls.hasSizeChanged(this);
}
/**
   *
   * Determine if the next index is likely to be a full index.
   **/
public boolean isNextIndexFullIndex() throws EJBException
  {
  return _slogicalPartitionMethodImpls.isNextIndexFullIndex(this);
}

  /**
   *
   * Returns the number of indexed items.
   **/
public long getItemsIndexed() throws EJBException
  {
  return _slogicalPartitionMethodImpls.getItemsIndexed(this);
}

/**
 *  
 * Returns the logical partition size in
 * Megabytes.
 **/
public int getSizeMB() throws EJBException
  {
  return _slogicalPartitionMethodImpls.getSizeMB(this);
}

  /**
   *
   * Defines the getIndexingSummary() method.
   **/
public LogicalPartitionSummary getIndexingSummary() throws EJBException
  {
  // RoutingSystemService is looked up by its component path on every call and then passed to the
  // helper with this partition.
  return _slogicalPartitionMethodImpls.getIndexingSummary(this, (RoutingSystemService) RJSupport.resolveImplicitInput ("dynamo:/atg/search/routing/RoutingSystemService", RoutingSystemService.class, true, "routingSystemService", "getIndexingSummary", "atg.repository.search.routing.beans.LogicalPartition"));
}
/**
   *
   * This sets the activity summary for a lp.
   **/
public void setActivitySummary (IndexingActivitySummary dbSummary) throws EJBException
  {
  // The helper takes the summary first and the partition second, the reverse of most calls here.
  _slogicalPartitionMethodImpls.setActivitySummary(dbSummary, this);
}
/**
   *
   * Returns true if this object has been modified.
   **/
public boolean isModified() throws EJBException
  {
  return _slogicalPartitionMethodImpls.isModified(this);
}
  
  /**
   *
   * Retrieves a set of hosts for this partition.
   **/
public Set getHostsForLogicalPartition(SearchEnvironment searchEnvironment) throws EJBException
  {
  // The search environment comes first, then this partition.
  return _slogicalPartitionMethodImpls.getHostsForLogicalPartition(searchEnvironment, this);
}
}

package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionPartitionMode;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.MemMapInfo;
import atg.search.routing.test.SummaryWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 Manages the physical partitions.
 */

public class
PhysicalPartitionManager
     extends GenericService
{
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PhysicalPartitionManager.java#2 $$Change: 651448 $";

  Configuration mConfiguration;

  public Configuration
getConfiguration ()
  {
    return mConfiguration;
  }
  public void
setConfiguration (Configuration pConfiguration)
  {
    mConfiguration = pConfiguration;
  }

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(
      RoutingSystemService routingSystemService) {
    mRoutingSystemService = routingSystemService;
  }

  private boolean mDumpingSummaryFiles=false;
  private RoutingSystemService mRoutingSystemService;

  /**
   * <p>The name of the property that toggles whether or not the PhysicalPartitionManager dumps summary
   * files to disk.  It can have a value of <code>true</code> or <code>false</code> and defaults
   * to <code>false</code>.</p>
   *
   **/
  public boolean
  isDumpingSummaryFiles()
  {
    return(mDumpingSummaryFiles);
  }

 /**
  * <p>The name of the property that toggles whether or not the PhysicalPartitionManager dumps summary
  * files to disk.  It can have a value of <code>true</code> or <code>false</code> and defaults
  * to <code>false</code>.</p>
  **/
  public void
  setDumpingSummaryFiles(boolean dumpingSummaryFiles)
  {
    mDumpingSummaryFiles=dumpingSummaryFiles;
  }


  /**
   * Maps the logical partitions to list of physical partition summaries. This
   * cached information is used as the best estimate for the capacity of various
   * physical partitions.
   */
  private Map mLogicalToPhysicalMap = new HashMap();
  private Map mPhysicalWriters = new HashMap();

/**
 * This may add a physical partition to lp before picking one, so the list is read only after
 * prepareLogicalPartition.
 */
public PhysicalPartition
getPhysicalPartitionForIndexing
  (SearchEnvironment env, LogicalPartition lp, long requestHash)
  throws
    RoutingIndexException,
    RoutingRepositoryException
{
  int indexHint = prepareLogicalPartition(env, lp);
  return(getByHashing(lp.getPhysicalPartitions(),requestHash,indexHint));
}

private PhysicalPartition
getByHashing
  (List physicalPartitions, long requestHash, int partitionHint)
  throws RoutingRepositoryException
{
  // A hint of -1 means no partition is fixed, so the request hash decides instead.
  if (partitionHint != -1) {
    return (PhysicalPartition) physicalPartitions.get(partitionHint);
  }
  // The remainder is smaller in magnitude than the list size, so the int cast cannot overflow. For
  // example, a hash of -7 with 3 partitions gives -1, which becomes index 1.
  return (PhysicalPartition) physicalPartitions
      .get(Math.abs((int) (requestHash % physicalPartitions.size())));
}

List
getCurrentSummaries(SearchEnvironment env, LogicalPartition lp)
{
  if(lp==null) {
    return(new ArrayList());
  }
  synchronized(mLogicalToPhysicalMap)
  {
    List summaries = (List) mLogicalToPhysicalMap.get(lp.getId());
    // A size mismatch means partitions were added since the cache was filled, and another first
    // partition means they were replaced (a reindex into as many partitions), so the summaries are
    // rebuilt.
    if(summaries==null || summaries.size()!=lp.getPhysicalPartitionCount()
       || (!summaries.isEmpty() && !((PhysicalPartition) lp.getPhysicalPartitions().get(0)).getId()
             .equals(((PhysicalPartitionSummary) summaries.get(0)).getRepositoryId()))) {
      summaries = getNewPhysicalPartitionSummaries(env, lp);
      // Without an environment the summaries come only from stored values, so they are returned
      // but never cached.
      if(env!=null) {
        mLogicalToPhysicalMap.put(lp.getId(),summaries);
      }
    }
    return(summaries);
  }
}

/**
 * This is synchronized so that concurrent requests cannot both extend the same logical partition.
 * It returns a partition index, or -1 to select by hashing.
 */
synchronized int
prepareLogicalPartition
  (SearchEnvironment pEnv, LogicalPartition lp)
  throws RoutingRepositoryException
{
  int indexHint = -1;

  List<PhysicalPartition> physicalParts = lp.getPhysicalPartitions();
  int numParts = physicalParts.size();
  //if there are no physical partitions, create one
  if(numParts==0)
  {
      mRoutingSystemService.extendLogicalPartition(lp);
      indexHint = 0;
  }
  else
  {
    // Present state of partition:
    boolean hasSpace = false;
    for(int i=0; i < numParts; i++)
    {
      PhysicalPartition p = physicalParts.get(i);
      //we still have space
      if(!p.isFull())
      {
        hasSpace = true;
        // The loop does not stop, so the hint ends up at the highest-indexed partition that is not
        // full.
        indexHint = i;
      }
    }

    // We are not filling partitions sequentially, so pick one by hashing the request
    if(numParts>1 && !lp.getPartitionMode().equals(LogicalPartitionPartitionMode.getCascade()))
    {
      // With exactly one partition the hint is kept, and when it is -1 hashing still lands on
      // index 0.
      indexHint = -1;
    }
    //if no space, we have to create another partition

    if(!hasSpace && lp.getPartitionMode().equals(LogicalPartitionPartitionMode.getCascade()))
    {
      PhysicalPartition p = mRoutingSystemService.extendLogicalPartition(lp);
      indexHint = lp.getPhysicalPartitions().indexOf(p);
      logInfo("PartitionManager is rolling over to another partition, env: "+pEnv.getEnvName()+", indexHint = "+indexHint);
    }
  }

  return indexHint;
}


//----------------------------------------------------------------
/**
 Create a list of physical partitions summaries, which is the best
 estimate of the current state of affairs.
 */

private List
getNewPhysicalPartitionSummaries(SearchEnvironment env, LogicalPartition lp)
{
  // One summary is built per physical partition, in the same order as the partition list.
  List summaries = new ArrayList();
  List physicalParts = lp.getPhysicalPartitions();
  int listSize = physicalParts.size();
  for( int i = 0; i < listSize; i++ )
  {
    PhysicalPartition physicalPartition = (PhysicalPartition) physicalParts.get(i);
    PhysicalPartitionSummary summary = getPhysicalPartitionSummary(env, physicalPartition);
    summaries.add(summary);

    if(env!=null) {
      startSummaryFile(physicalPartition, summary);
    }

   }

   return(summaries);
}

private void
startSummaryFile(PhysicalPartition physicalPartition, PhysicalPartitionSummary summary)
{
  // If we're creating summary files, start one
  if(isDumpingSummaryFiles() && !summary.isDeferred())
  {
    SummaryWriter writer = new SummaryWriter();
    synchronized (mPhysicalWriters)
    {
      SummaryWriter previous = (SummaryWriter) mPhysicalWriters.put(physicalPartition.getId(), writer);
      if(previous!=null) {
        previous.finish();
      }
      String filename = getConfiguration().getDeferredWorkRoot()+File.separator+"phys_summary_"+physicalPartition.getId()+".txt";
      try
      {
        writer.start(new File(filename), summary);
      }
      catch (IOException e)
      {
        logWarning("Unable to start physical partition summary logfile "+filename);
      }
    }
  }
}

private void
addToSummaryFile(PhysicalPartition physicalPart, SearchEngineResponse response, PhysicalPartitionSummary summary)
{
  // If we're creating summary files, add the line to it
  if(isDumpingSummaryFiles() && !response.isDeferred() && !summary.isDeferred())
  {
    String physicalPartId = physicalPart.getId();

    synchronized (mPhysicalWriters)
    {
      SummaryWriter writer = (SummaryWriter) mPhysicalWriters.get(physicalPartId);
      try {
        // A file for this partition is started on first use if none is open yet.
        if(writer==null) {
          startSummaryFile(physicalPart, summary);
          writer = (SummaryWriter) mPhysicalWriters.get(physicalPartId);
        }
        writer.append(summary);
      } catch (IOException e) {
        logWarning("Unable to add to physical partition summary logfile for physical partition "+physicalPartId);
      }
    }

  }
}

private MemMapInfo.Response
getMMInfoResponse(SearchEnvironment env, PhysicalPartition physicalPartition)
  throws
    RoutingIndexException,
    SearchEngineException,
    IncompleteCommandException,
    RoutingCommandException
{
  SearchEngine eng = mRoutingSystemService.getRoutingIndexService().getEngine(env, physicalPartition);
  MemMapInfo mmInfo = new MemMapInfo();
  SearchEngineResponse response = mRoutingSystemService.getRoutingIndexService().sendCommand(eng,mmInfo);
  return (MemMapInfo.Response) mmInfo.processResponse(response);

}

/**
 * This never returns null. If the engine cannot be reached, a summary that has not been
 * initialized from a response is returned.
 */
public PhysicalPartitionSummary
getPhysicalPartitionSummary(SearchEnvironment env, PhysicalPartition physicalPartition)
{
  PhysicalPartitionSummary newSummary=null;

  try
  {
    newSummary = new PhysicalPartitionSummary();
    SearchEngineResponse response;

    // See if the physical partition is not deferred,
    // and if not, get the memory info we need from the engine directly
    if(!physicalPartition.isDeferred() && env!=null)
    {
      // get the software response info
      MemMapInfo.Response mmInfo = getMMInfoResponse(env, physicalPartition);
      response = mmInfo.getSearchEngineResponse();
      newSummary.setMaxBytes(mmInfo.getMaxBytes());
    } else {
      // create a response for deferred just based on the persisting information, since
      // we can't really know anything else, since we don't have an engine
      response = new SearchEngineResponse();

      response.setPhysicalPartitionId(physicalPartition.getId());
      response.setDeferred(true);
      response.setItemsIndexed(physicalPartition.getItemsIndexed());
      response.setSpaceUsedBytes(physicalPartition.getSpaceUsedKB());
    }
    newSummary.initialize(null,response);
  }
  catch(RoutingException e)
  {
    // let's not worry, we have dummy data already in newSummary which is better than nothing
  }
  return(newSummary);
}

public void
  close(String physicalPartitionId)
{
  // Finishing the writer and dropping it lets a later summary start a new file; when no writer is
  // open this does nothing.
  if(isDumpingSummaryFiles())
  {
    synchronized(mPhysicalWriters)
    {
      SummaryWriter writer = (SummaryWriter)mPhysicalWriters.get(physicalPartitionId);
      if(writer!=null)
      {
        writer.finish();
        mPhysicalWriters.remove(physicalPartitionId);
      }
    }
  }
}


public void
updateWithLastResponse
  (SearchEnvironment env,
   LogicalPartition logicalPartition,
   PhysicalPartition physicalPart,
   IndexingRequest request,
   SearchEngineResponse response)
{
  String physicalPartId = physicalPart.getId();
  // now we need to update the cache of physical partition summary info, which is critical
  // to the proper performance of the material reduction. We want to make our best
  // estimate of how full the engine actually is at this independent of deferred work.
  synchronized(mLogicalToPhysicalMap)
  {
    // The lock is reentrant, so getCurrentSummaries can take the same monitor again.
    List summaries = getCurrentSummaries(env, logicalPartition);
    int listSize = summaries.size();
    for( int i = 0; i < listSize; i++ )
    {
      PhysicalPartitionSummary summary = (PhysicalPartitionSummary) summaries.get(i);
      // skip non-matching summaries, falling back to the last one
      if((summary==null || !summary.getRepositoryId().equals(physicalPartId)) && i!=listSize-1) {
        continue;
      }

      // update all the fields we need to be up-to-date with the last operation done in this physical.
      PhysicalPartitionSummary newSummary = new PhysicalPartitionSummary();
      newSummary.initialize(summary,request,response);
      // A maximum of 0 is treated as unknown, and it is asked of the engine only for responses
      // that are not deferred.
      if(newSummary.getMaxBytes()==0 && !response.isDeferred())
      {
        try
        {
          MemMapInfo.Response mmr = getMMInfoResponse(env, physicalPart);
          newSummary.setMaxBytes(mmr.getMaxBytes());
        } catch (RoutingException e) {
          // let's not worry, we have dummy data already which is better than nothing
        }
      }

      // When an environment was given, this list is the cached one, so the new summary replaces
      // the entry in place.
      summaries.set(i,newSummary);
      addToSummaryFile(physicalPart, response, newSummary);
      break;
    }
  }
}

/**
 Get the current summary for the given physical partition.
 Returns null if there isn't even a guesstimate for a
 summary yet.
 */

public PhysicalPartitionSummary
getCurrentSummary( PhysicalPartition physicalPart )
{
  // get the cached temp summary
  LogicalPartition lp = physicalPart.getParentLogicalPartition();
  // A null environment reads the cache but never fills it, and a null parent gives an empty list,
  // so the result is null.
  List summaries = getCurrentSummaries(null,lp);
  if(summaries!=null)
  {
    int listSize = summaries.size();
    for( int i = 0; i < listSize; i++ )
    {
      PhysicalPartitionSummary summary = (PhysicalPartitionSummary) summaries.get(i);
      if(summary!=null && summary.getRepositoryId().equals(physicalPart.getId())) {
        return(summary);
      }
    }
  }
  return(null);
}

}

/*
 * Holds the settings of one logical partition within a routing test: its name, the sources and
 * test requests attached to it, partition counts, and indexing options such as scheme, indexing
 * type, streaming, stored source and sampling. It stores values and does nothing else. A runner
 * reads these values, for example taking getName as the partition name when it submits each of the
 * partition's test requests. Several values are public fields as well as bean properties, so
 * callers can read or change them either way.
 */
package atg.search.routing.test;

import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.command.indexing.OptionsBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogicalPartitionTest
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/LogicalPartitionTest.java#2 $$Change: 651448 $";

  public String name;
  /**
   * Raw list filled through addSource; setSources swaps in the given list itself, so later
   * addSource calls append to that list.
   */
  public List sources = new ArrayList();

  private String mTopicLoadPath;
  public boolean physicalPerSource;
  /**
   * Raw list whose elements the request runner casts to TestRequest, so only TestRequest objects
   * belong here.
   */
  public List testRequests = new ArrayList();
  public int numPhysicalPartitions;
  public int numEstimationPartitions;
  private boolean mStreamContents;
  private OptionsBase.IndexScheme mIndexScheme;
  /**
   * Boxed, so it starts as null, a third state besides true and false.
   */
  private Boolean mStoreSource;
  /**
   * Starts at 0 when never set; no range is enforced here.
   */
  private int mSamplePercentage;

  private CustomIndexingPlan.Type mIndexingType;
  private File mTestRequestPath;
  private boolean mTestRequestPathAllRequests;
  private String mRefineConfig;

  public String getRefineConfig()
  {
    return mRefineConfig;
  }

  public void setRefineConfig(String pRefineConfig)
  {
    mRefineConfig = pRefineConfig;
  }

  public int getNumEstimationPartitions()
  {
    return numEstimationPartitions;
  }

  public void setNumEstimationPartitions(int numEstimationPartitions)
  {
    this.numEstimationPartitions = numEstimationPartitions;
  }

  public String getTopicLoadPath()
  {
    return mTopicLoadPath;
  }

  public void setTopicLoadPath(String pTopicLoadPath)
  {
    this.mTopicLoadPath = pTopicLoadPath;
  }

  public Boolean getStoreSource()
  {
    return mStoreSource;
  }

  public void setStoreSource(Boolean storeSource)
  {
    mStoreSource = storeSource;
  }

  public int getSamplePercentage()
  {
    return mSamplePercentage;
  }

  public void setSamplePercentage(int samplePercentage)
  {
    mSamplePercentage = samplePercentage;
  }

  public int getNumPhysicalPartitions()
  {
    return numPhysicalPartitions;
  }

  public void setNumPhysicalPartitions(int numPhysicalPartitions)
  {
    this.numPhysicalPartitions = numPhysicalPartitions;
  }

  public void addTestRequest(TestRequest testRequest)
  {
    testRequests.add(testRequest);
  }

  public List getTestRequests()
  {
    return testRequests;
  }

  public void setTestRequests(List testRequests)
  {
    // Keeps the given list object; passing null makes a later addTestRequest throw
    // NullPointerException.
    this.testRequests = testRequests;
  }

  public boolean isPhysicalPerSource()
  {
    return physicalPerSource;
  }

  public void setPhysicalPerSource(boolean physicalPerSource)
  {
    this.physicalPerSource = physicalPerSource;
  }

  public List getSources()
  {
    return sources;
  }

  public void setSources(List sources)
  {
    this.sources = sources;
  }

  public void addSource(Source src)
  {
    sources.add(src);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setStreamContents(boolean streamContents)
  {
    this.mStreamContents = streamContents;
  }

  public boolean isStreamContents()
  {
    return mStreamContents;
  }

  public OptionsBase.IndexScheme getIndexScheme()
  {
    return mIndexScheme;
  }

  public void setIndexScheme(OptionsBase.IndexScheme indexScheme)
  {
    this.mIndexScheme = indexScheme;
  }

  public CustomIndexingPlan.Type getIndexingType()
  {
    return mIndexingType;
  }

  public void setIndexingType(CustomIndexingPlan.Type pIndexingType)
  {
    this.mIndexingType = pIndexingType;
  }

  public void setTestRequestPath(File pTestRequestPath)
  {
    mTestRequestPath = pTestRequestPath;
  }

  public File getTestRequestPath()
  {
    return mTestRequestPath;
  }

  public void setTestRequestPathAllRequests(boolean pTestRequestPathAllRequests)
  {
    mTestRequestPathAllRequests = pTestRequestPathAllRequests;
  }

  public boolean isTestRequestPathAllRequests()
  {
    return mTestRequestPathAllRequests;
  }


}

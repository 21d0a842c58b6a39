package atg.repository.search.routing.beans;

/**
 * The abstraction for Search Engines and Machine Agents that are registered in
 * the Search Environment Repository. This specifies all attributes and data
 * necessary to communicate with a Search Machine Agent
 */
public interface SearchEngine 

       extends javax.ejb.EJBLocalObject
{

  /**
   * Count of failures encountered trying to communicate with Search Engine
   */
   
  public int
  getFailures ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * An int getter cannot report a missing value, so this flag tells whether failures holds one.
   */
  public boolean
  getHasFailures ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Sets the running count of communication failures. The interface declares no upper bound and no
   * reset against maxFailures.
   */
  public void
  setFailures (int pValue)
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the presence flag for failures independently of its value.
   */
  public void
  setHasFailures (boolean pValue)
  
       throws javax.ejb.EJBException;
  /**
   * The primary key
   */
   
  public String
  getId ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Changes the primary key used to find this engine.
   */
  public void
  setId (String pValue)
  
       throws javax.ejb.EJBException;
  /**
   * Path to the local search content repository of this search engine
   */
   
  public String
  getLocalContentPath ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the path of this engine's local search content repository.
   */
  public void
  setLocalContentPath (String pValue)
  
       throws javax.ejb.EJBException;
  /**
   * Maximum count of failures allowed trying to communicate with Search Engine
   */
   
  public int
  getMaxFailures ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Tells whether maxFailures holds a value, which the int getter cannot express.
   */
  public boolean
  getHasMaxFailures ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Sets the failure limit. The interface does not enforce any range for it.
   */
  public void
  setMaxFailures (int pValue)
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the presence flag for maxFailures independently of its value.
   */
  public void
  setHasMaxFailures (boolean pValue)
  
       throws javax.ejb.EJBException;
  /**
   * The Physical Partition that 'this' is a replica of
   */
   
  public PhysicalPartition
  getPhysicalPartition ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the Physical Partition this engine is a replica of.
   */
  public void
  setPhysicalPartition (PhysicalPartition pValue)
  
       throws javax.ejb.EJBException;
  /**
   * Server port of Search Engine.
   */
   
  public int
  getPort ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Tells whether port holds a value, which the int getter cannot express.
   */
  public boolean
  getHasPort ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Sets the server port of the Search Engine.
   */
  public void
  setPort (int pValue)
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the presence flag for port independently of its value.
   */
  public void
  setHasPort (boolean pValue)
  
       throws javax.ejb.EJBException;
  /**
   * The Search Environment Host 'this' is deployed to
   */
   
  public SearchEnvironmentHost
  getSearchEnvironmentHost ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the Search Environment Host this engine is deployed to.
   */
  public void
  setSearchEnvironmentHost (SearchEnvironmentHost pValue)
  
       throws javax.ejb.EJBException;
  /**
   * Indicates that 'this' is replicating and serving the Partition associated
   * with it
   */
   
  public boolean
  isSearchable ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Tells whether searchable holds a value. A primitive boolean alone cannot distinguish unset
   * from false.
   */
  public boolean
  getHasSearchable ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * Marks whether this engine replicates and serves its Partition.
   */
  public void
  setSearchable (boolean pValue)
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the presence flag for searchable independently of its value.
   */
  public void
  setHasSearchable (boolean pValue)
  
       throws javax.ejb.EJBException;
  /**
   * Running state of Search Engine
   */
   
  public SearchEngineServerState
  getServerState ()
  
       throws javax.ejb.EJBException;
  
  /**
   * SearchEngineServerState is one of the types initialized at the end of RoutingHomes.initialize,
   * so set this only after that has run.
   */
  public void
  setServerState (SearchEngineServerState pValue)
  
       throws javax.ejb.EJBException;
  /**
   *  Indicates if 'this' has been deleted
   */
   
  public boolean
  isRemoved ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Copy state of 'this' into the specified instance
   */
  
  public void
  copyTo (atg.repository.search.routing.beans.SearchEngine pTo)
  
       throws javax.ejb.EJBException;
  
  /*
   * Dirty support methods
   */
  
  /**
   * Immediately synchronize 'this' with its managed instance.
   */
  
  public void
  writeInstance ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Prepare this instance to write. Typically does nothing, but
   * may perform processing before the transaction is finalized
   */
  
  public void
  prepareInstanceForWrite ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Indicate if 'this' is not read-only
   */
  
  public boolean
  _isMutable ();
  
  /**
   * Fraction of time that the agent thinks it will be idle (a number from 0.0
   * to 1.0).
   */
   
  public double
  getLoadFactor ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Response rate from the Engine (in requests per second).
   */
   
  public double
  getThroughput ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Average response time for requests to this Engine (in seconds).
   */
   
  public double
  getResponseTimeAvg ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Expected response time for a search request to this Engine (in seconds).
   */
   
  public double
  getExpectedResponseTime ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Response rate from the Engine (in requests per second).
   */
   
  public double
  getEngineThroughput ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Average response time for requests to this Engine (in seconds).
   */
   
  public double
  getEngineResponseTimeAvg ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Expected response time for a search request to this Engine (in seconds).
   */
   
  public double
  getEngineExpectedResponseTime ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Hostname of the Search Machine
   */
   
  public String
  getHostname ()
  
       throws javax.ejb.EJBException;
  
  /**
   * The Search Machine that 'this' runs on
   */
   
  public atg.repository.search.routing.beans.SearchMachine
  getSearchMachine ()
  
       throws javax.ejb.EJBException;
  
}

/*
 * Declares the SearchIndex accessors: an accept-existing-LPs flag, start and end Timestamps for
 * estimation and for indexing, an id and a raw list of logical partitions, plus copyTo,
 * writeInstance, prepareInstanceForWrite, isRemoved and a read-only IndexingSummary. Each member
 * except _isMutable declares the unchecked EJBException.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.IndexingSummary;

import java.sql.Timestamp;
import java.util.List;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the SearchIndex interface.
 */
 
public interface SearchIndex_PV
  extends SearchIndex
{


  public boolean isAcceptExistingLPs()
    throws EJBException;

  public boolean getHasAcceptExistingLPs()
    throws EJBException;

  public void setAcceptExistingLPs (boolean pAcceptExistingLPs )
    throws EJBException;
  
  public void setHasAcceptExistingLPs (boolean pHasProperty )
    throws EJBException;


  /**
   * The Timestamp pairs carry no Has flags; being objects they can be null, unlike the boolean,
   * which alone gets getHas/setHas.
   */
  public Timestamp getEstimationEndTime()
    throws EJBException;

  public void setEstimationEndTime (Timestamp pEstimationEndTime )
    throws EJBException;


  public Timestamp getEstimationStartTime()
    throws EJBException;

  public void setEstimationStartTime (Timestamp pEstimationStartTime )
    throws EJBException;


  public String getId()
    throws EJBException;

  public void setId (String pId )
    throws EJBException;


  public Timestamp getIndexEndTime()
    throws EJBException;

  public void setIndexEndTime (Timestamp pIndexEndTime )
    throws EJBException;


  public Timestamp getIndexStartTime()
    throws EJBException;

  public void setIndexStartTime (Timestamp pIndexStartTime )
    throws EJBException;


  /**
   * A raw List, unlike the Sets in the other interfaces, keeps element order and allows
   * duplicates; its element type is unchecked.
   */
  public List getLogicalPartitions()
    throws EJBException;

  public void setLogicalPartitions (List pLogicalPartitions )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  public void copyTo( SearchIndex pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  public boolean _isMutable();
    

  public IndexingSummary getIndexingSummary()    
    throws EJBException;

}

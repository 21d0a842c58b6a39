package atg.repository.search.routing.beans;

import atg.search.routing.IndexingSummary;

/**
 * Wrapped interface for SearchIndex objects.
 */
public interface SearchIndex  extends javax.ejb.EJBLocalObject
{
    /**
     * Getter for property acceptExistingLPs.
     * @return Value of property acceptExistingLPs.
     */
    public boolean isAcceptExistingLPs() throws javax.ejb.EJBException;

    /**
     * Determines whether the <b>acceptExistingLPs</b> property has been set.
     * @return <code>True</code> if the <b>acceptExistingLPs</b> property has been set, <code>False</code> otherwise.
     */
    public boolean getHasAcceptExistingLPs() throws javax.ejb.EJBException;

    /**
     * Setter for property acceptExistingLPs.
     */
    public void setAcceptExistingLPs(boolean pAcceptExistingLPs) throws javax.ejb.EJBException;

    /**
     * Sets whether the <b>acceptExistingLPs</b> property counts as set.
     */
    public void setHasAcceptExistingLPs(boolean pHasAcceptExistingLPs) throws javax.ejb.EJBException;

    /**
     * Getter for property estimationEndTime.
     * @return Value of property estimationEndTime.
     */
    public java.sql.Timestamp getEstimationEndTime() throws javax.ejb.EJBException;
    /**
     * Setter for property estimationEndTime.
     * @param estimationEndTime New value of property estimationEndTime.
     */
    public void setEstimationEndTime(java.sql.Timestamp estimationEndTime) throws javax.ejb.EJBException;

    /**
     * Getter for property estimationStartTime.
     * @return Value of property estimationStartTime.
     */
    public java.sql.Timestamp getEstimationStartTime() throws javax.ejb.EJBException;
    /**
     * Setter for property estimationStartTime.
     * @param estimationStartTime New value of property estimationStartTime.
     */
    public void setEstimationStartTime(java.sql.Timestamp estimationStartTime) throws javax.ejb.EJBException;

    /**
     * Getter for property id.
     * @return Value of property id.
     */
    public java.lang.String getId() throws javax.ejb.EJBException;
    /**
     * Setter for property id.
     * @param id New value of property id.
     */
    public void setId(java.lang.String id) throws javax.ejb.EJBException;

    /**
     * Getter for property indexEndTime.
     * @return Value of property indexEndTime.
     */
    public java.sql.Timestamp getIndexEndTime() throws javax.ejb.EJBException;
    /**
     * Setter for property indexEndTime.
     * @param indexEndTime New value of property indexEndTime.
     */
    public void setIndexEndTime(java.sql.Timestamp indexEndTime) throws javax.ejb.EJBException;

    /**
     * Getter for property indexStartTime.
     * @return Value of property indexStartTime.
     */
    public java.sql.Timestamp getIndexStartTime() throws javax.ejb.EJBException;
    /**
     * Setter for property indexStartTime.
     * @param indexStartTime New value of property indexStartTime.
     */
    public void setIndexStartTime(java.sql.Timestamp indexStartTime) throws javax.ejb.EJBException;

    /**
     * Getter for property logicalPartitions.
     * @return Value of property logicalPartitions.
     */
    public java.util.List getLogicalPartitions() throws javax.ejb.EJBException;
    /**
     * Setter for property logicalPartitions.
     * @param logicalPartitions New value of property logicalPartitions.
     */
    public void setLogicalPartitions(java.util.List logicalPartitions) throws javax.ejb.EJBException;
    /**
     * Returns whether this repository item has been removed from the database.
     * @return true if removed, false if not.
     **/
    public boolean isRemoved() throws javax.ejb.EJBException;
    /**
     * Copies this objects data to item.
     * @param item a value of type 'SearchIndex'
     **/
    public void copyTo(SearchIndex item) throws javax.ejb.EJBException;

        /**
         * Writes the content of this object back to the repository, if this object was actually loaded from the repository
         * it is assumed that it will be updated, otherwise it is inserted. This method needs to be called explicitly
         * in order to persist any changes made to the object to the database.
         **/
        public void writeInstance() throws javax.ejb.EJBException;

        /**
         * prepares the instance for write,this method doesn't write the changes into the database, it just sets
         *  the conditions (such as verifying the version) required for writing to the database.
        **/
        public void prepareInstanceForWrite() throws javax.ejb.EJBException;
        /**
         * Unlike the other members, _isMutable declares no EJBException. acceptExistingLPs is the
         * only primitive property here, so it alone has a getHas/setHas pair to tell "never set"
         * apart from false. indexingSummary has only a getter, and SearchIndexBeanInfo gives it no
         * property descriptor, so it is not described as a repository property.
         */
        public boolean _isMutable();
        /**
         * Getter for property indexingSummary.
         * @return Value of property indexingSummary.
         */
        public IndexingSummary getIndexingSummary() throws javax.ejb.EJBException;

}

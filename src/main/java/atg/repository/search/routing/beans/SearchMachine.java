package atg.repository.search.routing.beans;

/**
 * Wrapped interface for SearchMachine objects.
 */
public interface SearchMachine  extends javax.ejb.EJBLocalObject
{
    /**
     * Getter for property cpuCount.
     * @return Value of property cpuCount.
     */
    public int getCpuCount() throws javax.ejb.EJBException;

    /**
     * Determines whether the <b>cpuCount</b> property has been set.
     * @return <code>True</code> if the <b>cpuCount</b> property has been set, <code>False</code> otherwise.
     */
    public boolean getHasCpuCount() throws javax.ejb.EJBException;

    /**
     * Setter for property cpuCount.
     */
    public void setCpuCount(int pCpuCount) throws javax.ejb.EJBException;

    /**
     * Sets whether the <b>cpuCount</b> property counts as set.
     */
    public void setHasCpuCount(boolean pHasCpuCount) throws javax.ejb.EJBException;

    /**
     * Getter for property endPort.
     * @return Value of property endPort.
     */
    public int getEndPort() throws javax.ejb.EJBException;

    /**
     * Determines whether the <b>endPort</b> property has been set.
     * @return <code>True</code> if the <b>endPort</b> property has been set, <code>False</code> otherwise.
     */
    public boolean getHasEndPort() throws javax.ejb.EJBException;

    /**
     * Setter for property endPort.
     */
    public void setEndPort(int pEndPort) throws javax.ejb.EJBException;

    /**
     * Sets whether the <b>endPort</b> property counts as set.
     */
    public void setHasEndPort(boolean pHasEndPort) throws javax.ejb.EJBException;

    /**
     * Getter for property hostname.
     * @return Value of property hostname.
     */
    public java.lang.String getHostname() throws javax.ejb.EJBException;
    /**
     * Setter for property hostname.
     * @param hostname New value of property hostname.
     */
    public void setHostname(java.lang.String hostname) throws javax.ejb.EJBException;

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
     * Getter for property launchServiceName.
     * @return Value of property launchServiceName.
     */
    public java.lang.String getLaunchServiceName() throws javax.ejb.EJBException;
    /**
     * Setter for property launchServiceName.
     * @param launchServiceName New value of property launchServiceName.
     */
    public void setLaunchServiceName(java.lang.String launchServiceName) throws javax.ejb.EJBException;

    /**
     * Getter for property launchServicePort.
     * @return Value of property launchServicePort.
     */
    public int getLaunchServicePort() throws javax.ejb.EJBException;

    /**
     * Determines whether the <b>launchServicePort</b> property has been set.
     * @return <code>True</code> if the <b>launchServicePort</b> property has been set, <code>False</code> otherwise.
     */
    public boolean getHasLaunchServicePort() throws javax.ejb.EJBException;

    /**
     * Setter for property launchServicePort.
     */
    public void setLaunchServicePort(int pLaunchServicePort) throws javax.ejb.EJBException;

    /**
     * Sets whether the <b>launchServicePort</b> property counts as set.
     */
    public void setHasLaunchServicePort(boolean pHasLaunchServicePort) throws javax.ejb.EJBException;

    /**
     * Getter for property launchServiceProtocol.
     * @return Value of property launchServiceProtocol.
     */
    public java.lang.String getLaunchServiceProtocol() throws javax.ejb.EJBException;
    /**
     * Setter for property launchServiceProtocol.
     * @param launchServiceProtocol New value of property launchServiceProtocol.
     */
    public void setLaunchServiceProtocol(java.lang.String launchServiceProtocol) throws javax.ejb.EJBException;

    /**
     * Getter for property osArchitecture.
     * @return Value of property osArchitecture.
     */
    public java.lang.String getOsArchitecture() throws javax.ejb.EJBException;
    /**
     * Setter for property osArchitecture.
     * @param osArchitecture New value of property osArchitecture.
     */
    public void setOsArchitecture(java.lang.String osArchitecture) throws javax.ejb.EJBException;

    /**
     * Getter for property osName.
     * @return Value of property osName.
     */
    public java.lang.String getOsName() throws javax.ejb.EJBException;
    /**
     * Setter for property osName.
     * @param osName New value of property osName.
     */
    public void setOsName(java.lang.String osName) throws javax.ejb.EJBException;

    /**
     * Getter for property osVersion.
     * @return Value of property osVersion.
     */
    public java.lang.String getOsVersion() throws javax.ejb.EJBException;
    /**
     * Setter for property osVersion.
     * @param osVersion New value of property osVersion.
     */
    public void setOsVersion(java.lang.String osVersion) throws javax.ejb.EJBException;

    /**
     * Getter for property startPort.
     * @return Value of property startPort.
     */
    public int getStartPort() throws javax.ejb.EJBException;

    /**
     * Determines whether the <b>startPort</b> property has been set.
     * @return <code>True</code> if the <b>startPort</b> property has been set, <code>False</code> otherwise.
     */
    public boolean getHasStartPort() throws javax.ejb.EJBException;

    /**
     * Setter for property startPort.
     */
    public void setStartPort(int pStartPort) throws javax.ejb.EJBException;

    /**
     * Sets whether the <b>startPort</b> property counts as set.
     */
    public void setHasStartPort(boolean pHasStartPort) throws javax.ejb.EJBException;
    /**
     * Returns whether this repository item has been removed from the database.
     * @return true if removed, false if not.
     **/
    public boolean isRemoved() throws javax.ejb.EJBException;
    /**
     * Copies this objects data to item.
     * @param item a value of type 'SearchMachine'
     **/
    public void copyTo(SearchMachine item) throws javax.ejb.EJBException;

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
         * Unlike the other members, _isMutable declares no EJBException. The int properties
         * cpuCount, endPort, launchServicePort and startPort each have a getHas/setHas pair,
         * because an int getter cannot show that a value was never set. The String properties have
         * no such pair. Setters change only this wrapper until writeInstance is called.
         */
        public boolean _isMutable();

}

/*
 * Shared base for the engine implementations, such as _SearchEngine_BeanImpl. It names the
 * repository descriptor, copies properties from one engine to another, and supplies computed
 * values. copyTo works only through the accessors, so it keeps each primitive property's "present"
 * flag. The load and timing figures are worked out by one static SearchEngineMethods, which takes
 * this engine and a RoutingMonitor looked up again on every call. Hostname and machine need only
 * the engine itself.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.SearchEngine_PV;
import atg.repository.tojava.runtime.RJSupport;
import atg.search.routing.RoutingMonitor;
import atg.search.routing.SearchEngineMethods;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Base implementation class for SearchEngine and SearchEngineHome.
 */

@SuppressWarnings("unchecked")
public abstract class _SearchEngine_Impl
    implements SearchEngine_PV, Serializable {
    /**
     * Returns false by default.
     */

    public boolean isRemoved () throws EJBException {
        return false;
    }
    
    public String _getItemDescriptorName () {
        return "searchEngine";
    }
    
    public Class _getObjectInterfaceClass () {
        return SearchEngine.class;
    }
    
    /**
     * For each primitive property, an absent value is copied as setHasX(false), which zeroes the
     * destination's value in the bean version, and a present value goes through setX, which also
     * marks it present. For example, a source with hasPort false leaves the destination with
     * hasPort false and port 0. Object properties are copied by reference, and the id is not
     * copied.
     */
    public void copyTo (SearchEngine destination) throws EJBException {
        if (! getHasFailures()) {
            destination.setHasFailures(false);
        }
        else {
            destination.setFailures(getFailures());
        }
        destination.setLocalContentPath(getLocalContentPath());
        if (! getHasMaxFailures()) {
            destination.setHasMaxFailures(false);
        }
        else {
            destination.setMaxFailures(getMaxFailures());
        }
        destination.setPhysicalPartition(getPhysicalPartition());
        if (! getHasPort()) {
            destination.setHasPort(false);
        }
        else {
            destination.setPort(getPort());
        }
        destination.setSearchEnvironmentHost(getSearchEnvironmentHost());
        if (! getHasSearchable()) {
            destination.setHasSearchable(false);
        }
        else {
            destination.setSearchable(isSearchable());
        }
        destination.setServerState(getServerState());
    }
    
    /**
     * One static helper serves every engine instance, so the methods below pass the engine in as
     * an argument.
     */
    static SearchEngineMethods _ssearchEngineMethodImpls = new SearchEngineMethods();
    public double getLoadFactor () throws EJBException {
        // The RoutingMonitor is looked up by its dynamo path on each call, not cached; the method
        // name and interface name are passed along with it.
        return _ssearchEngineMethodImpls.getLoadFactor(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getLoadFactor", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    public double getThroughput () throws EJBException {
        return _ssearchEngineMethodImpls.getThroughput(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getThroughput", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    public double getResponseTimeAvg () throws EJBException {
        return _ssearchEngineMethodImpls.getResponseTimeAvg(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getResponseTimeAvg", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    public double getExpectedResponseTime () throws EJBException {
        return _ssearchEngineMethodImpls.getExpectedResponseTime(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getExpectedResponseTime", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    public double getEngineThroughput () throws EJBException {
        return _ssearchEngineMethodImpls.getEngineThroughput(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getEngineThroughput", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    public double getEngineResponseTimeAvg () throws EJBException {
        return _ssearchEngineMethodImpls.getEngineResponseTimeAvg(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getEngineResponseTimeAvg", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    public double getEngineExpectedResponseTime () throws EJBException {
        return _ssearchEngineMethodImpls.getEngineExpectedResponseTime(this,
            (RoutingMonitor) RJSupport.resolveImplicitInput("dynamo:/atg/search/routing/RoutingMonitor", RoutingMonitor.class, true,
            "routingMonitor", "getEngineExpectedResponseTime", "atg.repository.search.routing.beans.SearchEngine"));
    }
    
    /**
     * Hostname and search machine are derived from this engine alone, with no monitor lookup.
     */
    public String getHostname () throws EJBException {
        return _ssearchEngineMethodImpls.getHostname(this);
    }
    
    public SearchMachine getSearchMachine () throws EJBException {
        return _ssearchEngineMethodImpls.getSearchMachine(this);
    }
    
}

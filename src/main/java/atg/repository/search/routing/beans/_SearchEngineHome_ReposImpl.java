/*
 * Gives SearchEngine objects a home backed by the search configuration repository, so each engine
 * is stored as a "searchEngine" repository item. The constructor finds the repository and item
 * descriptor and parses six RQL queries into static fields, which every instance shares. The
 * create, find and remove methods pass these statics to RJSupport, and sFactory wraps each item
 * that comes back as a _SearchEngine_ReposImpl. Only sFactory is set at class load, so an instance
 * must be constructed before any finder runs, and each later construction overwrites the shared
 * statics.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * ReposImpl class for SearchEngine and SearchEngineHome.
 */

public class _SearchEngineHome_ReposImpl extends _SearchEngineHome_Impl {
    private static final long serialVersionUID = 1L;
    public static Repository sRepository;
    public static RepositoryItemDescriptor sItemDescriptor;
    /**
     * Turns repository items into engine objects for every create, find and wrap call here. A null
     * item gives null, and the transient flag comes from the item itself rather than from
     * pNewlyCreated.
     */
    public static RepositoryItemObjectFactory sFactory = new RepositoryItemObjectFactory() {
            public Object wrap (RepositoryItem pItem, boolean pNewlyCreated) {
                if (pItem == null) {
                    return null;
                }
                else {
                    return new _SearchEngine_ReposImpl(pItem, pItem.isTransient());
                }
            }
        };
    /**
     * These statements are assigned only by the constructor; until then they are null, and the
     * finders that use them have nothing to run.
     */
    static RqlStatement sFindAll;
    static RqlStatement sFindByEnvironment;
    static RqlStatement sFindByHost;
    static RqlStatement sFindByMachine;
    static RqlStatement sFindByPartition;
    static RqlStatement sFindByPort;
    
    /**
     * The constructor looks up the repository and item descriptor and parses the RQL statements.
     */

    _SearchEngineHome_ReposImpl() throws DataModelException {
        // The repository is looked up first because the item descriptor lookup on the next line
        // takes sRepository as an argument.
        sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
        sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository",
                sRepository, "searchEngine");
        sFindAll = RJSupport.parseRqlStatement("ALL",
                "all", "searchEngine", "/atg/search/routing/repository/SearchConfigurationRepository");
        // ?0 is the environment's repository item, so this matches each engine whose
        // searchEnvironmentHost is among that environment's hosts.
        sFindByEnvironment = RJSupport.parseRqlStatement("?0.hosts INCLUDES searchEnvironmentHost",
                "byEnvironment", "searchEngine", "/atg/search/routing/repository/SearchConfigurationRepository");
        sFindByHost = RJSupport.parseRqlStatement("searchEnvironmentHost = ?0",
                "byHost", "searchEngine", "/atg/search/routing/repository/SearchConfigurationRepository");
        sFindByMachine = RJSupport.parseRqlStatement("searchEnvironmentHost.searchMachine = ?0",
                "byMachine", "searchEngine", "/atg/search/routing/repository/SearchConfigurationRepository");
        sFindByPartition = RJSupport.parseRqlStatement("physicalPartition = ?0",
                "byPartition", "searchEngine", "/atg/search/routing/repository/SearchConfigurationRepository");
        // ?0 is the hostname, compared ignoring case, and ?1 is the port, matched exactly; for
        // example, findByPort("Search01", 9000) matches an engine whose machine hostname is
        // "search01" and whose port is 9000.
        sFindByPort = RJSupport.parseRqlStatement("searchEnvironmentHost.searchMachine.hostname EQUALS IGNORECASE ?0 AND "
                + "port = ?1", "byPort", "searchEngine", "/atg/search/routing/repository/SearchConfigurationRepository");
    }
    
    /**
     * Creates a new, empty instance of SearchEngine. 
     */

    public SearchEngine create () throws CreateException, EJBException {
        // RJSupport creates a new item under the searchEngine descriptor, and sFactory wraps it
        // into the returned object.
        return (SearchEngine) RJSupport.createNewRepository(sRepository,
        	"/atg/search/routing/repository/SearchConfigurationRepository",
            "searchEngine", sFactory);
    }
    
    /**
     * Creates a new instance of SearchEngine whose primary key is pId. 
     */

    public SearchEngine create (String pId) throws CreateException, EJBException {
        // Same as create(), except that the new item gets pId as its repository id.
        return (SearchEngine) RJSupport.createNewRepository(sRepository,
        	"/atg/search/routing/repository/SearchConfigurationRepository",
            "searchEngine", pId, sFactory);
    }
    
    /**
     * Finds the instance with the given primary key.
     */

    public SearchEngine findByPrimaryKey (String primaryKey) throws FinderException, EJBException {
        // Looks up the item by repository id and wraps it through sFactory.
        return (SearchEngine) RJSupport.findByRepositoryId(primaryKey,
            sRepository, "searchEngine", sFactory);
    }
    
    /**
     * Returns the collection of all instances of SearchEngine. 
     */

    public Collection findAll () throws FinderException, EJBException {
        // The ALL query has no parameters, so no argument array is passed.
        return RJSupport.executeRqlStatement(sFindAll, null,
            sItemDescriptor, sFactory);
    }
    
    /**
     * Returns the collection of all SearchEngine instances associated with the specified environment. 
     */

    public Collection findByEnvironment (SearchEnvironment searchEnvironment)
    	throws FinderException, EJBException {
        // The bean is converted to its repository item so that it can bind to ?0; the query name
        // and home class name are passed along with it.
        Object[] _args = {RJSupport.toRepositoryItemForQuery(searchEnvironment, "byEnvironment",
                "atg.repository.search.routing.beans.SearchEngineHome")};
        return RJSupport.executeRqlStatement(sFindByEnvironment, _args,
                sItemDescriptor, sFactory);
    }
    
    /**
     * Returns the collection of all SearchEngine instances for the specified host. 
     */

    public Collection findByHost (SearchEnvironmentHost searchEnvironmentHost)
    	throws FinderException, EJBException {
        Object[] _args = {RJSupport.toRepositoryItemForQuery(searchEnvironmentHost, "byHost",
                "atg.repository.search.routing.beans.SearchEngineHome")};
        return RJSupport.executeRqlStatement(sFindByHost, _args,
                sItemDescriptor, sFactory);
    }
    
    /**
     * Returns the collection of all SearchEngine instances on the specified machine. 
     */

    public Collection findByMachine (SearchMachine searchMachine)
    	throws FinderException, EJBException {
        Object[] _args = {RJSupport.toRepositoryItemForQuery(searchMachine, "byMachine",
                "atg.repository.search.routing.beans.SearchEngineHome")};
        return RJSupport.executeRqlStatement(sFindByMachine, _args,
                sItemDescriptor, sFactory);
    }
    
    /**
     * Returns the collection of all SearchEngine instances assigned to the specified partition. 
     */

    public Collection findByPartition (PhysicalPartition partition)
    	throws FinderException, EJBException {
        Object[] _args = {RJSupport.toRepositoryItemForQuery(partition, "byPartition",
                "atg.repository.search.routing.beans.SearchEngineHome")};
        return RJSupport.executeRqlStatement(sFindByPartition, _args,
                sItemDescriptor, sFactory);
    }
    
    /**
     * Finds the instances that represent the search engine server running on the specified host and port. 
     */

    public Collection findByPort (String hostname, int port)
    	throws FinderException, EJBException {
        // The argument order must match the query: the hostname binds ?0 and the port, boxed as an
        // Integer, binds ?1.
        Object[] _args = {hostname, new Integer(port)};      
        return RJSupport.executeRqlStatement(sFindByPort, _args,
                sItemDescriptor, sFactory);
    }
    
    /**
     * Wraps an entire collection of RepositoryItems into a corresponding collection of SearchEngine.
     */

    public Collection wrapRepositoryItems (Collection pRepositoryItems) {
        // Items are wrapped in iteration order into a new ArrayList. An empty input gives an empty
        // list, and a null item becomes a null entry because the factory returns null for it.
        Collection coll = new ArrayList();
        Iterator it = pRepositoryItems.iterator();
        while (it.hasNext()) {
            coll.add(wrapRepositoryItem((RepositoryItem) it.next()));
        }
        return coll;
    }
    
    /**
     * Wraps a RepositoryItem into the corresponding SearchEngine.
     */

    public SearchEngine wrapRepositoryItem (RepositoryItem pRepositoryItem) {
        // Always wraps with pNewlyCreated set to false, so the object's transient state comes from
        // the item.
        return (SearchEngine) sFactory.wrap(pRepositoryItem, false);
    }
    
    /**
     * Removes the SearchEngine whose primary key is primaryKey 
     */

    public void remove (Object primaryKey) throws RemoveException, EJBException {
        // Removes by primary key under the searchEngine descriptor; the interface name is passed
        // along with it.
        RJSupport.removeInstance(sRepository, primaryKey,
            	"searchEngine", "atg.repository.search.routing.beans.SearchEngine");
    }
    
}

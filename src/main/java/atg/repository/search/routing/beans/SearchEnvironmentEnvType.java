/*
 * Represents six environment types as shared instances, each pairing a tag with an Integer value.
 * initialize() creates them and fills the tag and value maps. After that, the getters,
 * SearchEnvironmentEnvTypeEditor and SearchEnvironmentHome.findByType work with those instances,
 * and readResolve maps a deserialized object back through the tag map. Static fields start null,
 * so every getter returns null before initialize() runs, and calling it again replaces all six
 * instances with new objects.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

public class SearchEnvironmentEnvType implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The order matches the values initialize() assigns, from 0 for "indexing" through 5 for
     * "live". Adding a type needs an entry here, a static field, a getter and a block in
     * initialize().
     */
    static String[] sTags = {"indexing","staging","production","workbench","custom","live"};
    static Map sInstanceByTag;
    static Map sInstanceByValue;
    
    String mTag;
    transient Object mValue;
    
    static SearchEnvironmentEnvType sIndexing;
    static SearchEnvironmentEnvType sStaging;
    static SearchEnvironmentEnvType sProduction;
    static SearchEnvironmentEnvType sWorkbench;
    static SearchEnvironmentEnvType sCustom;
    static SearchEnvironmentEnvType sLive;
    
    public SearchEnvironmentEnvType( String pTag, Object pValue )
    {
        mTag = pTag;
        mValue = pValue;
    }
    public SearchEnvironmentEnvType()
    {
    }
    public static SearchEnvironmentEnvType getIndexing(){
        return sIndexing;
    }
    public static SearchEnvironmentEnvType getStaging(){
        return sStaging;
    }
    public static SearchEnvironmentEnvType getProduction(){
        return sProduction;
    }
    public static SearchEnvironmentEnvType getWorkbench(){
        return sWorkbench;
    }
    public static SearchEnvironmentEnvType getCustom(){
        return sCustom;
    }
    public static SearchEnvironmentEnvType getLive(){
        return sLive;
    }
    public String toString()
    {
        return mTag;
    }
    static void initialize() throws DataModelException
    {
        // Both maps are built locally and assigned to the static fields only after all six entries
        // are in, so the static fields never hold a partial set. For example,
        // sInstanceByValue.get(Integer.valueOf(3)) finds sWorkbench, because Integer keys compare
        // by value.
        Map byTag = new HashMap();
        Map byValue = new HashMap();
        sIndexing = new SearchEnvironmentEnvType("indexing", new Integer(0));
        byTag.put(sIndexing.mTag, sIndexing);
        byValue.put(sIndexing.mValue, sIndexing);

        sStaging = new SearchEnvironmentEnvType("staging", new Integer(1));
        byTag.put(sStaging.mTag, sStaging);
        byValue.put(sStaging.mValue, sStaging);

        sProduction = new SearchEnvironmentEnvType("production", new Integer(2));
        byTag.put(sProduction.mTag, sProduction);
        byValue.put(sProduction.mValue, sProduction);

        sWorkbench = new SearchEnvironmentEnvType("workbench", new Integer(3));
        byTag.put(sWorkbench.mTag, sWorkbench);
        byValue.put(sWorkbench.mValue, sWorkbench);

        sCustom = new SearchEnvironmentEnvType("custom", new Integer(4));
        byTag.put(sCustom.mTag, sCustom);
        byValue.put(sCustom.mValue, sCustom);

        sLive = new SearchEnvironmentEnvType("live", new Integer(5));
        byTag.put(sLive.mTag, sLive);
        byValue.put(sLive.mValue, sLive);

        sInstanceByTag = byTag;
        sInstanceByValue = byValue;
    }
    /**
     * Serialization uses the return value in place of the object just read. Only mTag was written,
     * because mValue is transient, so the tag alone is handed to RJSupport.resolveEnumerationValue
     * together with sInstanceByTag.
     */
    Object readResolve()
            throws ObjectStreamException
    {
        return RJSupport.resolveEnumerationValue( mTag, sInstanceByTag, "atg.repository.search.routing.beans.SearchEnvironmentEnvType", "envType", "atg.repository.search.routing.beans.SearchEnvironment" );
    }
}

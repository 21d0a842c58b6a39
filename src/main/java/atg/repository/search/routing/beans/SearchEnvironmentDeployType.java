/*
 * Represents the three deploy types ("automatic", "manual", "custom") as shared instances of this
 * class, each pairing a tag string with an Integer value. initialize() builds the instances and
 * the tag-keyed and value-keyed maps. The getters and SearchEnvironmentDeployTypeEditor read them
 * afterwards, and readResolve maps a deserialized copy back through the tag map. Static fields
 * start null, so every getter and both maps stay null until initialize() has run.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

public class SearchEnvironmentDeployType implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Listed in the same order as the values initialize() assigns: 0 for "automatic", 1 for
     * "manual", 2 for "custom". The editor returns this array as its list of choices.
     */
    static String[] sTags = {"automatic","manual","custom"};
    static Map sInstanceByTag;
    static Map sInstanceByValue;
    
    String mTag;
    transient Object mValue;
    
    static SearchEnvironmentDeployType sAutomatic;
    static SearchEnvironmentDeployType sManual;
    static SearchEnvironmentDeployType sCustom;
    
    public SearchEnvironmentDeployType( String pTag, Object pValue )
    {
        mTag = pTag;
        mValue = pValue;
    }
    public SearchEnvironmentDeployType()
    {
    }
    public static SearchEnvironmentDeployType getAutomatic(){
        return sAutomatic;
    }
    public static SearchEnvironmentDeployType getManual(){
        return sManual;
    }
    public static SearchEnvironmentDeployType getCustom(){
        return sCustom;
    }
    public String toString()
    {
        return mTag;
    }
    static void initialize()
            throws DataModelException
    {
        // Both maps are filled locally and assigned to the static fields only at the end, so the
        // static fields are never given a half-built map. For example,
        // sInstanceByValue.get(Integer.valueOf(1)) finds sManual, because Integer keys compare by
        // value.
        Map byTag = new HashMap();
        Map byValue = new HashMap();
        sAutomatic = new SearchEnvironmentDeployType("automatic", new Integer(0));
        byTag.put(sAutomatic.mTag, sAutomatic);
        byValue.put(sAutomatic.mValue, sAutomatic);

        sManual = new SearchEnvironmentDeployType("manual", new Integer(1));
        byTag.put(sManual.mTag, sManual);
        byValue.put(sManual.mValue, sManual);

        sCustom = new SearchEnvironmentDeployType("custom", new Integer(2));
        byTag.put(sCustom.mTag, sCustom);
        byValue.put(sCustom.mValue, sCustom);

        sInstanceByTag = byTag;
        sInstanceByValue = byValue;
    }

    /**
     * Java serialization calls readResolve after reading an object and uses its return value in
     * place of that object. Only mTag was written, because mValue is transient, so the tag is what
     * is matched against sInstanceByTag.
     */
    Object readResolve()
            throws ObjectStreamException
    {
        return RJSupport.resolveEnumerationValue( mTag, sInstanceByTag, "atg.repository.search.routing.beans.SearchEnvironmentDeployType", "deployType", "atg.repository.search.routing.beans.SearchEnvironment" );
    }
}

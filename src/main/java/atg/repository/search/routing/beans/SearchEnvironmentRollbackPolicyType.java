/*
 * Represents the two rollback policies, "lenient" and "strict", as shared instances each pairing a
 * tag with an Integer value. initialize() creates them and both lookup maps, and the getters,
 * SearchEnvironmentRollbackPolicyTypeEditor and readResolve depend on that having run, since every
 * static field is null before it.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

public class SearchEnvironmentRollbackPolicyType implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    
    static String[] sTags = {"lenient","strict"};
    static Map sInstanceByTag;
    static Map sInstanceByValue;
    
    String mTag;
    transient Object mValue;
    
    static SearchEnvironmentRollbackPolicyType sLenient;
    static SearchEnvironmentRollbackPolicyType sStrict;
    
    public SearchEnvironmentRollbackPolicyType( String pTag, Object pValue )
    {
        mTag = pTag;
        mValue = pValue;
    }
    public SearchEnvironmentRollbackPolicyType()
    {
    }
    public static SearchEnvironmentRollbackPolicyType getLenient(){
        return sLenient;
    }
    public static SearchEnvironmentRollbackPolicyType getStrict(){
        return sStrict;
    }
    public String toString()
    {
        return mTag;
    }
    static void initialize()
            throws DataModelException
    {
        // The maps are filled locally and published together at the end. sLenient gets 0 and
        // sStrict gets 1, so sInstanceByValue.get(Integer.valueOf(1)) finds sStrict.
        Map byTag = new HashMap();
        Map byValue = new HashMap();
        sLenient = new SearchEnvironmentRollbackPolicyType("lenient", new Integer(0));
        byTag.put(sLenient.mTag, sLenient);
        byValue.put(sLenient.mValue, sLenient);

        sStrict = new SearchEnvironmentRollbackPolicyType("strict", new Integer(1));
        byTag.put(sStrict.mTag, sStrict);
        byValue.put(sStrict.mValue, sStrict);

        sInstanceByTag = byTag;
        sInstanceByValue = byValue;
    }
    /**
     * Only the transient-free mTag is serialized, so the deserialized object is replaced by
     * whatever the tag lookup against sInstanceByTag returns.
     */
    Object readResolve()
            throws ObjectStreamException
    {
        return RJSupport.resolveEnumerationValue( mTag, sInstanceByTag, "atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType", "rollbackPolicyType", "atg.repository.search.routing.beans.SearchEnvironment" );
    }
}

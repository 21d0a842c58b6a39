/*
 * Property editor listing SearchEnvironmentRollbackPolicyType's two tags and converting text back
 * into an instance.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

public class SearchEnvironmentRollbackPolicyTypeEditor extends java.beans.PropertyEditorSupport
{
    public String[] getTags()
    {
        // Returns the policy class's own static array, not a copy.
        return SearchEnvironmentRollbackPolicyType.sTags;
    }
    public void setAsText( String s )
    {
        // Expects a tag such as "strict", not 1, because lookup uses the tag-keyed map.
        setValue( RJSupport.getEnumerationByValue(s, SearchEnvironmentRollbackPolicyType.sInstanceByTag, "atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType", "rollbackPolicyType", "atg.repository.search.routing.beans.SearchEnvironment" ));
    }
}

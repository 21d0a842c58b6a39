/*
 * Property editor that offers SearchEnvironmentDeployType's tags as choices and turns text back
 * into an instance.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

public class SearchEnvironmentDeployTypeEditor extends java.beans.PropertyEditorSupport
{
    public String[] getTags()
    {
        return SearchEnvironmentDeployType.sTags;
    }
    /**
     * The text is checked against sInstanceByTag, so it should be a tag such as "manual", not the
     * number 1.
     */
    public void setAsText( String s )
    {
        setValue( RJSupport.getEnumerationByValue(s, SearchEnvironmentDeployType.sInstanceByTag, "atg.repository.search.routing.beans.SearchEnvironmentDeployType", "deployType", "atg.repository.search.routing.beans.SearchEnvironment" ));
    }
}

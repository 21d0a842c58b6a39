/*
 * Property editor that lists SearchEnvironmentEnvType's six tags and converts text into an
 * instance.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

public class SearchEnvironmentEnvTypeEditor extends java.beans.PropertyEditorSupport
{
    public String[] getTags()
    {
        return SearchEnvironmentEnvType.sTags;
    }
    public void setAsText( String s )
    {
        // The text is checked against the tag-keyed map, so "workbench" is expected rather than 3,
        // and that map is null until initialize() has run.
        setValue( RJSupport.getEnumerationByValue(s, SearchEnvironmentEnvType.sInstanceByTag, "atg.repository.search.routing.beans.SearchEnvironmentEnvType", "envType", "atg.repository.search.routing.beans.SearchEnvironment" ));
    }
}

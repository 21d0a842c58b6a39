package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

/**
 * This property editor supports the <code>serverState</code>
 * property of the <code>atg.repository.search.routing.beans.SearchEngine</code>
 * bean class.
 */
public class SearchEngineServerStateEditor extends PropertyEditorSupport {
  /**
   * @see java.beans.PropertyEditor#getTags()
   */
  @Override
  public String[] getTags() {
    // These tags are the same strings used as keys in sInstanceByTag.
    return SearchEngineServerState.sTags;
  }

  /**
   * Sets the current property value by parsing a String.
   */
  @Override
  public void setAsText (String text) {
    // The text is looked up in the by-tag map, so input must be a tag such as "stopped", not its
    // integer value.
    setValue (RJSupport.getEnumerationByValue (text,
                                               SearchEngineServerState.sInstanceByTag,
                                               "atg.repository.search.routing.beans.SearchEngineServerState",
                                               "serverState",
                                               "atg.repository.search.routing.beans.SearchEngine"));
  }
}

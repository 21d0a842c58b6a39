/*
 * Lets a bean property editor offer the tags doing and done as choices, and turns a typed tag into
 * the matching SwapcheckStagingState through the tag map, which needs
 * SwapcheckStagingState.initialize to have run.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class SwapcheckStagingStateEditor extends PropertyEditorSupport {
   @Override
   public String[] getTags() {
      return SwapcheckStagingState.sTags;
   }

   @Override
   public void setAsText(String pTag) {
      this.setValue(RJSupport.getEnumerationByValue(pTag, SwapcheckStagingState.sInstanceByTag, "atg.repository.search.routing.beans.SwapcheckStagingState", "stagingState", "atg.repository.search.routing.beans.Swapcheck"));
   }
}

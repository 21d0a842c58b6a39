/*
 * Models a two-value staging state, doing and done, as shared instances that can be looked up by
 * tag or by integer value. initialize builds both instances and their lookup maps. Until it runs,
 * getDoing, getDone and both maps are null. Serialization keeps only the tag, and readResolve
 * swaps each incoming copy for the instance that RJSupport resolves from the tag map.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SwapcheckStagingState implements Serializable {
   private static final long serialVersionUID = 1L;
   static String[] sTags = new String[]{"doing", "done"};
   static Map sInstanceByTag;
   static Map sInstanceByValue;
   String mTag;
   /**
    * Transient, so a deserialized copy carries only mTag and depends on readResolve to get back to
    * an instance with a value.
    */
   transient Object mValue;
   static SwapcheckStagingState sDoing;
   static SwapcheckStagingState sDone;

   public SwapcheckStagingState(String pTag, Object pValue) {
      this.mTag = pTag;
      this.mValue = pValue;
   }

   public SwapcheckStagingState() {
   }

   public static SwapcheckStagingState getDoing() {
      return sDoing;
   }

   public static SwapcheckStagingState getDone() {
      return sDone;
   }

   @Override
   public String toString() {
      return this.mTag;
   }

   static void initialize() throws DataModelException {
      Map tagMap = new HashMap();
      Map valueMap = new HashMap();
      sDoing = new SwapcheckStagingState("doing", new Integer(0));
      tagMap.put(sDoing.mTag, sDoing);
      valueMap.put(sDoing.mValue, sDoing);
      sDone = new SwapcheckStagingState("done", new Integer(1));
      tagMap.put(sDone.mTag, sDone);
      valueMap.put(sDone.mValue, sDone);
      // The static maps are assigned only after both entries are in, so this method never exposes
      // a partly filled map.
      sInstanceByTag = tagMap;
      sInstanceByValue = valueMap;
   }

   Object readResolve() throws ObjectStreamException {
      return RJSupport.resolveEnumerationValue(this.mTag, sInstanceByTag, "atg.repository.search.routing.beans.SwapcheckStagingState", "stagingState", "atg.repository.search.routing.beans.Swapcheck");
   }
}

package atg.search.routing;

import atg.search.routing.command.SearchEngineError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class containing the request being merged and a list
 * of the unmergedErrors in the previous iteration
 *
 */
public class MergeRequest {
    /** Class version string */
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/MergeRequest.java#2 $$Change: 651448 $";
	String requestXml;
	/**
	 * toString appends each error through its string form, in iteration order, with no separator.
	 * Replacing this with null makes toString and addUnmergedError throw.
	 */
	Collection unmergedErrors=new ArrayList();
	private int mRequestCount;
	
	/**
	 * returns the merge request as a string.  It
	 * adds the &lt;mergerequest&gt; tags around the
	 * request XML and the unmerged errors.
	 */
	@Override
	public String toString()
	 {
	   StringBuilder buf=new StringBuilder();
	   buf.append("&lt;mergerequest&gt;").append(requestXml);
	   Iterator it=unmergedErrors.iterator();
	   while (it.hasNext()) {
	       buf.append(it.next());
	   }
	   buf.append("&lt;/mergerequest&gt;");
	   return (buf.toString());
	 }

	public String getRequestXml() {
		return requestXml;
	}

	public void setRequestXml(String string) {
		requestXml = string;
	}

	public Collection getUnmergedErrors() {
		return unmergedErrors;
	}

	public void setUnmergedErrors(Collection collection) {
		unmergedErrors = collection;
	}

	public void addUnmergedError(SearchEngineError error) {
		unmergedErrors.add(error);
	}
	
	/**
	 * store the subrequest count.
	 */
	public void setRequestCount(int pRequestCount) {
	  // This value is only stored. toString does not use it.
	  mRequestCount = pRequestCount;
	  }
	  
	public int getRequestCount() {
	  return mRequestCount;
	}

}

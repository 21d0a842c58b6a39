package atg.search.routing;

import java.io.Serializable;

/**
 * <p>
 * This class is a immutable data object representing the key in the query cache
 * </p>
 * 
 * @version $Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSearchService.java#2 $$Change: 651448 $
 */
class QueryCacheKey 
  implements Serializable
{

  // =========================
  // CONSTANTS
  // =========================
  
  /** The class version string to help identify the code version. */
  public static final String CLASS_VERSION = 
      "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSearchService.java#2 $$Change: 651448 $";

  
  
  // =========================
  // MEMBERS
  // =========================

  /** The key built from the search target names that the query to which this cache key applies is directed to. */
  private String mSearchTargetNamesKey;
  
  /** The XML of the original request that added to the cache this entry corresponding to this key. */
  private String mRequestXML;

  
  /**
   * The only constructor.
   * 
   * @param pSearchTargetNamesKey - The search target names key portion of this cache key.
   * @param pRequestXML - The query request XML portion of this cache key.
   */
  public QueryCacheKey(String pSearchTargetNamesKey, String pRequestXML) {
    // Neither part is checked. A null part makes equals and hashCode throw NullPointerException,
    // so both must be non-null before the key is used in the cache.
    mSearchTargetNamesKey = pSearchTargetNamesKey;
    mRequestXML = pRequestXML;
  }
  
  
  
  // =========================
  // PROPERTY ACCESSORS
  // =========================
  
  /**
   * @return Returns the search target names key portion of this cache key.
   */
  public String getSearchTargetNamesKey() {
    return mSearchTargetNamesKey;
  }
  


  /**
   * @return Returns the query request XML portion of this cache key.
   */
  public String getRequestXML() {
    return mRequestXML;
  }
  


  
  // =========================
  // PUBLIC METHODS
  // =========================

  /**
   * @param pObj - The object to check equality to "this" with.
   * @return Whether or not, given the definition of equality for this object, the given object is equal to "this".
   */
  public boolean equals(Object pObj) {
    
    if(pObj == this) {
      return true;
    }
    
    // Also returns false for null, since instanceof is false for null.
    if(!(pObj instanceof QueryCacheKey)) {
      return false;
    }
    
    QueryCacheKey otherKey = (QueryCacheKey)pObj;
    
    // Both parts must match exactly, character for character. Request XML that differs only in
    // whitespace or attribute order yields a different key.
    return this.getSearchTargetNamesKey().equals(otherKey.getSearchTargetNamesKey()) && this.getRequestXML().equals(otherKey.getRequestXML());
    
  } // End - boolean equals(Object) method


  
  /**
   * @return A hash code derived from the variables that this object maintains.
   */
  public int hashCode() {
    
    int result;
    
    // Built from the same two strings that equals compares, so equal keys always produce equal
    // hash codes, as a hash-based cache requires.
    result = 31 * getSearchTargetNamesKey().hashCode();
    result = result * 31 * getRequestXML().hashCode();
    
    return result;
    
  } // End - int hashCode() method


  
  /**
   * @return A human-readable representation of this object.
   */
  public String toString() {
    
    // Includes the full request XML, so the output can be as long as the request itself.
    StringBuilder sb = new StringBuilder("QueryCacheKey[ searchTargetNamesKey:");
    
    sb.append(getSearchTargetNamesKey());
    
    sb.append(", HashCode: ").append(hashCode());
    
    sb.append(", XML:<![CDATA[");
    
    sb.append(getRequestXML());
    
    sb.append("]]>]");
    
    return sb.toString();
    
  } // End - String toString() method
  
} // End - QueryCacheKey class

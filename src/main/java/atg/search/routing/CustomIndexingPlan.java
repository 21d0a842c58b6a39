/*
 * Maps each logical partition to the kind of indexing to run on it, with a fallback type for
 * partitions that have no entry. Callers fill the plan with put, then walk getLogicalPartitions
 * and ask get for each one; get never answers null unless the default type itself is set to null.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This value object identifies the type of indexing to perform on
 * each logical partition.
 */
public class CustomIndexingPlan {
  /**
   * Version identifier
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/CustomIndexingPlan.java#2 $$Change: 651448 $";

  public static class Type extends atg.core.util.Enum {
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/CustomIndexingPlan.java#2 $$Change: 651448 $";
    private Type(String enumName, int ordinalVal) {
      super(enumName, ordinalVal);
    }

    public static final Type FULL           = new Type("full", 0);
    public static final Type INCREMENTAL    = new Type("incremental", 1);
    public static final Type CARRY          = new Type("carry", 2);
    public static final Type DELETE         = new Type("delete", 3);
    
    /**
     * Looks the constant up by its name string, such as "incremental", through the base Enum's
     * lookup.
     */
    public static Type valueOf(String pName) {
      return((Type) lookup(Type.class, pName));
    }
  }

  //-----------------------------------------------------------------------------

  /** Map indicating the type of indexing to perform on a given logical partition */
  private Map<LogicalPartition, Type> mPlanMap = new HashMap<LogicalPartition, Type>();

  public void put(LogicalPartition lp, Type type) {
    mPlanMap.put(lp, type);
  }
  /**
   * Returns the HashMap's live key view, so removing a key here also removes that partition's
   * entry from the plan.
   */
  public Set<LogicalPartition> getLogicalPartitions() {
    return mPlanMap.keySet();
  }

  public Type get(LogicalPartition lp) {
    Type t = mPlanMap.get(lp);
    // A partition that was never put, or was put with a null type, gets the default: with no
    // setDefaultType call, get answers CARRY.
    return (t != null)? t : getDefaultType();
  }

  private Type mDefaultType = Type.CARRY;
  public Type getDefaultType() {
    return mDefaultType;
  }
  public void setDefaultType(Type defaultType) {
    mDefaultType = defaultType;
  }

  @Override
  public String toString() {
    StringBuffer strbuf = new StringBuffer(super.toString());
    strbuf.append("(");
    strbuf.append("planMap=").append(mPlanMap);
    strbuf.append(", defaultType=").append(mDefaultType);
    strbuf.append(")");
    return strbuf.toString();
  }
}

/*
 * Models a search engine's server state as a fixed set of six shared instances, each pairing a
 * string tag with an integer code from 0 to 5. The static initialize method builds these instances
 * and two lookup maps, one keyed by tag and one by code. Until initialize runs, the getters and
 * both maps hold null. The property editor lists sTags as its choices and parses text through
 * sInstanceByTag. After deserialization, readResolve swaps the copy for the shared instance with
 * the same tag.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the state of a SearchEngine. This is NOT a boolean value.
 */
public class SearchEngineServerState implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The tag is the only field that survives serialization, so readResolve and toString depend on
   * it alone.
   */
  String mTag;
  /**
   * Transient, so a deserialized copy has a null code until readResolve replaces it with the
   * shared instance.
   */
  transient Object mValue;

  /**
   * Lists the tags in code order, so index 3 is "initializing", which initialize pairs with code
   * 3.
   */
  static String[] sTags;
  static Map sInstanceByTag;
  static Map sInstanceByValue;

  static {
    sTags = new String[] {
      "stopped", "stopping", "uninitialized", "initializing", "initialized", "error"
    };
  }

  /**
   * Constructor.
   */
  public SearchEngineServerState(String pTag, Object pValue) {
    mTag = pTag;
    mValue = pValue;
  }

  /**
   * Constructor.
   */
  public SearchEngineServerState() {}

  /**
   * Stays null until initialize runs, and getStopped returns whatever this holds.
   */
  static SearchEngineServerState sStopped;

  /**
   * Returns a SearchEngineServerState instance for the <code>stopped</code> value.
   */
  public static SearchEngineServerState getStopped() {
    return sStopped;
  }

  static SearchEngineServerState sStopping;

  /**
   * Returns a SearchEngineServerState instance for the <code>stopping</code> value.
   */
  public static SearchEngineServerState getStopping() {
    return sStopping;
  }

  static SearchEngineServerState sUninitialized;

  /**
   * Returns a SearchEngineServerState instance for the <code>uninitialized</code> value.
   */
  public static SearchEngineServerState getUninitialized() {
    return sUninitialized;
  }

  static SearchEngineServerState sInitializing;

  /**
   * Returns a SearchEngineServerState instance for the <code>initializing</code> value.
   */
  public static SearchEngineServerState getInitializing() {
    return sInitializing;
  }

  static SearchEngineServerState sInitialized;

  /**
   * Returns a SearchEngineServerState instance for the <code>initialized</code> value.
   */
  public static SearchEngineServerState getInitialized() {
    return sInitialized;
  }
  
  static SearchEngineServerState sError;

  /**
   * Returns a SearchEngineServerState instance for the <code>error</code> value.
   */
  public static SearchEngineServerState getError() {
    return sError;
  }

  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString () {
    // Returns the tag, so getError().toString() yields "error".
    return (mTag);
  }

  /**
   * Fills local maps first and assigns the static fields last, so sInstanceByTag and
   * sInstanceByValue only ever point to complete maps. Calling it again creates new instances that
   * are not identical to earlier ones.
   */
  static void initialize() throws DataModelException {
    Map m = new HashMap();
    Map m2 = new HashMap();
    sStopped = new SearchEngineServerState ("stopped", new Integer (0));
    m.put (sStopped.mTag, sStopped);
    m2.put (sStopped.mValue, sStopped);
    sStopping = new SearchEngineServerState ("stopping", new Integer (1));
    m.put (sStopping.mTag, sStopping);
    m2.put (sStopping.mValue, sStopping);
    sUninitialized = new SearchEngineServerState ("uninitialized", new Integer (2));
    m.put (sUninitialized.mTag, sUninitialized);
    m2.put (sUninitialized.mValue, sUninitialized);
    sInitializing = new SearchEngineServerState ("initializing", new Integer (3));
    m.put (sInitializing.mTag, sInitializing);
    m2.put (sInitializing.mValue, sInitializing);
    sInitialized = new SearchEngineServerState ("initialized", new Integer (4));
    m.put (sInitialized.mTag, sInitialized);
    m2.put (sInitialized.mValue, sInitialized);
    sError = new SearchEngineServerState ("error", new Integer (5));
    m.put (sError.mTag, sError);
    m2.put (sError.mValue, sError);

    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * The returned instance is looked up by tag, so identity comparison against the getters' results
   * still holds after a round trip through serialization.
   */
  Object readResolve ()
         throws ObjectStreamException {
    return (RJSupport.resolveEnumerationValue (mTag,
                                               sInstanceByTag,
                                               "atg.repository.search.routing.beans.SearchEngineServerState",
                                               "serverState",
                                               "atg.repository.search.routing.beans.SearchEngine"));
  }

}

// Stand-in for the host application server's atg.datamodel.Homes.
package atg.datamodel;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBLocalHome;

/**
 * A set of bean homes. Each home is registered under its own name, and the whole set under the
 * name given to register, by which getHomes finds it again.
 */
public class Homes {
  private static final Map<String, Homes> sHomesByName = new HashMap<String, Homes>();
  private static final Map<String, EJBLocalHome> sHomeByName = new HashMap<String, EJBLocalHome>();

  /**
   * Returns the set registered under pName, or null if none is.
   */
  public static Homes getHomes(String pName) {
    synchronized (sHomesByName) {
      return sHomesByName.get(pName);
    }
  }

  /**
   * Registers this set under pName.
   *
   * @throws DataModelException if another set holds the name
   */
  public void register(String pName) throws DataModelException {
    synchronized (sHomesByName) {
      Homes other = sHomesByName.get(pName);
      if (other != null && other != this)
        throw new DataModelException("Homes \"" + pName + "\" are already registered");
      sHomesByName.put(pName, this);
    }
  }

  /**
   * Registers one home under pName.
   *
   * @throws DataModelException if another home holds the name
   */
  public void registerHome(String pName, EJBLocalHome pHome) throws DataModelException {
    synchronized (sHomeByName) {
      EJBLocalHome other = sHomeByName.get(pName);
      if (other != null && other != pHome)
        throw new DataModelException("Home \"" + pName + "\" is already registered");
      sHomeByName.put(pName, pHome);
    }
  }
}

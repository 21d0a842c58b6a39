// Stand-in for the host application server's atg.core.util.Enum.
package atg.core.util;

import java.beans.PropertyEditorSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of type-safe enumerations: each constant has a name and an ordinal, and can be looked up
 * by its class and name.
 */
public class Enum implements java.io.Serializable {
  private static final Map<Class, Map<String, Enum>> sByClass = new HashMap<Class, Map<String, Enum>>();

  private final String mName;
  private final int mOrdinal;

  protected Enum(String pName, int pOrdinal) {
    mName = pName;
    mOrdinal = pOrdinal;
    synchronized (sByClass) {
      Map<String, Enum> byName = sByClass.get(getClass());
      if (byName == null)
        sByClass.put(getClass(), byName = new HashMap<String, Enum>());
      byName.put(pName, this);
    }
  }

  public int getOrdinal() {
    return mOrdinal;
  }

  public String toString() {
    return mName;
  }

  /**
   * Returns the constant of pClass named pName, or null if there is none.
   */
  public static Object lookup(Class pClass, String pName) {
    try {
      // The constants register themselves when their class is initialized.
      Class.forName(pClass.getName(), true, pClass.getClassLoader());
    } catch (ClassNotFoundException e) {
      return null;
    }
    synchronized (sByClass) {
      Map<String, Enum> byName = sByClass.get(pClass);
      return (byName == null) ? null : byName.get(pName);
    }
  }

  /**
   * Property editor that turns a constant's name into the constant of getEnumClass().
   */
  public abstract static class EnumEditor extends PropertyEditorSupport {
    public abstract Class getEnumClass();

    public void setAsText(String pText) {
      Object value = lookup(getEnumClass(), pText.trim());
      if (value == null)
        throw new IllegalArgumentException("No " + getEnumClass().getName() + " named " + pText);
      setValue(value);
    }

    public String getAsText() {
      return (getValue() == null) ? null : getValue().toString();
    }
  }
}

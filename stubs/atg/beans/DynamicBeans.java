// Stand-in for the host application server's atg.beans.DynamicBeans.
package atg.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Reads and sets bean properties by name, through java.beans introspection, converting property
 * values from their text form.
 */
public class DynamicBeans {
  private static final Map<Class, Class> sBoxes = new HashMap<Class, Class>();
  static {
    sBoxes.put(Boolean.TYPE, Boolean.class);
    sBoxes.put(Character.TYPE, Character.class);
    sBoxes.put(Byte.TYPE, Byte.class);
    sBoxes.put(Short.TYPE, Short.class);
    sBoxes.put(Integer.TYPE, Integer.class);
    sBoxes.put(Long.TYPE, Long.class);
    sBoxes.put(Float.TYPE, Float.class);
    sBoxes.put(Double.TYPE, Double.class);
  }

  /**
   * Returns the description of the bean's properties.
   */
  public static DynamicBeanInfo getBeanInfo(Object pBean) throws IntrospectionException {
    final BeanInfo info = Introspector.getBeanInfo(pBean.getClass());
    return new DynamicBeanInfo() {
        public boolean hasProperty(String pName) {
          for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
            if (pd.getName().equals(pName))
              return true;
          }
          return false;
        }
      };
  }

  /**
   * Sets the property of the bean from its text form.
   *
   * @throws PropertyNotFoundException if the bean has no writable property of that name
   * @throws IllegalArgumentException if the text is not a value of the property's type, or the
   *   setter fails
   */
  public static void setPropertyValueFromString(Object pBean, String pName, String pValue)
    throws PropertyNotFoundException {
    Method setter = findSetter(pBean.getClass(), pName);
    if (setter == null)
      throw new PropertyNotFoundException("No property " + pName + " in " + pBean.getClass().getName());
    Class type = setter.getParameterTypes()[0];
    if (!hasConverter(type))
      throw new IllegalArgumentException("Property " + pName + " of type " + type.getName() + " cannot be set from text");
    invoke(setter, pBean, convertFromString(pValue, type));
  }

  /**
   * Sets a property reached through a dotted path of properties, such as "a.b.c": c of the
   * value of b of the value of a of the bean.
   *
   * @throws PropertyNotFoundException if a property of the path is missing or null on the way
   */
  public static void setSubPropertyValueFromString(Object pBean, String pName, String pValue)
    throws PropertyNotFoundException {
    String[] names = pName.split("\\.");
    Object bean = pBean;
    for (int i = 0; i < names.length - 1; i++) {
      Method getter = findGetter(bean.getClass(), names[i]);
      if (getter == null)
        throw new PropertyNotFoundException("No property " + names[i] + " in " + bean.getClass().getName());
      bean = invoke(getter, bean);
      if (bean == null)
        throw new PropertyNotFoundException("Property " + names[i] + " of " + pName + " is null");
    }
    setPropertyValueFromString(bean, names[names.length - 1], pValue);
  }

  /**
   * Returns the setter of the property, or null. Of several setters of that name, the one whose
   * type the getter returns is preferred.
   */
  public static Method findSetter(Class pClass, String pName) {
    String name = "set" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
    Method getter = findGetter(pClass, pName);
    Method found = null;
    for (Method m : pClass.getMethods()) {
      if (m.getName().equals(name) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) {
        if (found == null || (getter != null && getter.getReturnType() == m.getParameterTypes()[0]))
          found = m;
      }
    }
    return found;
  }

  private static Method findGetter(Class pClass, String pName) {
    String cap = Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
    for (String prefix : new String[] {"get", "is"}) {
      try {
        Method m = pClass.getMethod(prefix + cap);
        if (!Modifier.isStatic(m.getModifiers()))
          return m;
      } catch (NoSuchMethodException e) {
        // Try the next form.
      }
    }
    return null;
  }

  private static Object invoke(Method pMethod, Object pBean, Object... pArgs) {
    try {
      return pMethod.invoke(pBean, pArgs);
    } catch (InvocationTargetException e) {
      throw new IllegalArgumentException(pMethod.getName() + " failed: " + e.getCause(), e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalArgumentException(pMethod.getName() + " is not accessible", e);
    }
  }

  /**
   * Tells whether convertFromString can make values of the type: text, numbers, booleans,
   * characters, files, lists, sets, maps, properties, Java enums, types with a property editor,
   * and arrays of any of these.
   */
  public static boolean hasConverter(Class pType) {
    if (pType.isArray())
      return hasConverter(pType.getComponentType());
    return pType == String.class || pType == Object.class || pType.isPrimitive() || sBoxes.containsValue(pType)
      || pType == File.class || pType.isEnum() || Collection.class.isAssignableFrom(pType)
      || Map.class.isAssignableFrom(pType) || findEditor(pType) != null;
  }

  /**
   * Converts text to a value of the type. Arrays, lists and sets are written as comma-separated
   * elements, maps and properties as comma-separated key=value pairs; elements and keys are
   * trimmed.
   *
   * @throws IllegalArgumentException if the text is not a value of the type
   */
  public static Object convertFromString(String pText, Class pType) {
    if (pType == String.class || pType == Object.class)
      return pText;
    String text = pText.trim();
    if (pType.isArray()) {
      String[] parts = split(text);
      Object array = Array.newInstance(pType.getComponentType(), parts.length);
      for (int i = 0; i < parts.length; i++)
        Array.set(array, i, convertFromString(parts[i], pType.getComponentType()));
      return array;
    }
    Class type = pType.isPrimitive() ? sBoxes.get(pType) : pType;
    if (type == Boolean.class)
      return Boolean.valueOf(text);
    if (type == Character.class) {
      if (text.length() != 1)
        throw new IllegalArgumentException("Not a character: " + text);
      return Character.valueOf(text.charAt(0));
    }
    if (type == Integer.class) return Integer.valueOf(text);
    if (type == Long.class) return Long.valueOf(text);
    if (type == Short.class) return Short.valueOf(text);
    if (type == Byte.class) return Byte.valueOf(text);
    if (type == Float.class) return Float.valueOf(text);
    if (type == Double.class) return Double.valueOf(text);
    if (type == File.class)
      return new File(text);
    if (type.isEnum())
      return java.lang.Enum.valueOf(type, text);
    if (Properties.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)) {
      Map map = Properties.class.isAssignableFrom(type) ? new Properties() : new LinkedHashMap();
      for (String pair : split(text)) {
        int eq = pair.indexOf('=');
        if (eq < 0)
          throw new IllegalArgumentException("Not a key=value pair: " + pair);
        map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
      return map;
    }
    if (Set.class.isAssignableFrom(type))
      return new LinkedHashSet<String>(java.util.Arrays.asList(split(text)));
    if (Collection.class.isAssignableFrom(type))
      return new ArrayList<String>(java.util.Arrays.asList(split(text)));
    PropertyEditor editor = findEditor(type);
    if (editor == null)
      throw new IllegalArgumentException("No conversion from text to " + type.getName());
    editor.setAsText(text);
    return editor.getValue();
  }

  private static String[] split(String pText) {
    if (pText.length() == 0)
      return new String[0];
    String[] parts = pText.split(",");
    for (int i = 0; i < parts.length; i++)
      parts[i] = parts[i].trim();
    return parts;
  }

  /**
   * Finds the property editor of a type. The classes around an atg.core.util.Enum are
   * initialized first, since their static initializers register its editor.
   */
  private static PropertyEditor findEditor(Class pType) {
    for (Class c = pType; c != null && atg.core.util.Enum.class.isAssignableFrom(pType); c = c.getDeclaringClass()) {
      try {
        Class.forName(c.getName(), true, c.getClassLoader());
      } catch (ClassNotFoundException e) {
        // The class is loaded already; it cannot be missing.
      }
    }
    return PropertyEditorManager.findEditor(pType);
  }
}

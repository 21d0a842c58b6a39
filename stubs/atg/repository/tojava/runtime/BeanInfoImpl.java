// Stand-in for the host application server's atg.repository.tojava.runtime.BeanInfoImpl.
package atg.repository.tojava.runtime;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * The BeanInfo of a generated bean: its bean descriptor and property descriptors.
 */
public class BeanInfoImpl extends SimpleBeanInfo {
  private final BeanDescriptor mBeanDescriptor;
  private final PropertyDescriptor[] mProperties;

  public BeanInfoImpl(BeanDescriptorImpl pBeanDescriptor, PropertyDescriptor[] pProperties) {
    mBeanDescriptor = pBeanDescriptor;
    mProperties = pProperties;
  }

  public BeanDescriptor getBeanDescriptor() {
    return mBeanDescriptor;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return mProperties;
  }

  /**
   * Reads the value that pHex holds as a Java serialization stream written in hexadecimal.
   *
   * @throws IllegalArgumentException if the stream cannot be read, for instance because the
   *   class of the value is not available
   */
  protected static Object deserialize(String pHex) {
    byte[] bytes = new byte[pHex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) Integer.parseInt(pHex.substring(2 * i, 2 * i + 2), 16);
    try {
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
      try {
        return in.readObject();
      }
      finally {
        in.close();
      }
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Cannot deserialize a bean info attribute value", e);
    }
  }
}

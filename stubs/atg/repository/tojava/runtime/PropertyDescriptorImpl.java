// Stand-in for the host application server's
// atg.repository.tojava.runtime.PropertyDescriptorImpl.
package atg.repository.tojava.runtime;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * The descriptor of one property of a generated bean; pValueMap holds name, value pairs of
 * named attributes such as "atg.datamodel.TypeName". Only the name and the attributes are kept.
 */
public class PropertyDescriptorImpl extends PropertyDescriptor {
  public PropertyDescriptorImpl(String pName, Class pBeanClass, String pReadMethodName,
                                String pWriteMethodName, String pAttributeName, String pDisplayName,
                                String pShortDescription, boolean pExpert, boolean pHidden,
                                boolean pVisual, Class pEnumerationValues, boolean pConstrained,
                                boolean pPreferred, Object[] pValueMap) throws IntrospectionException {
    super(pName, (Method) null, (Method) null);
    for (int i = 0; pValueMap != null && i + 1 < pValueMap.length; i += 2)
      setValue((String) pValueMap[i], pValueMap[i + 1]);
  }
}

// Stand-in for the host application server's atg.repository.tojava.runtime.BeanDescriptorImpl.
package atg.repository.tojava.runtime;

import java.beans.BeanDescriptor;

/**
 * The descriptor of a generated bean; pAttributes holds name, value pairs of named attributes.
 * Only the bean class and the attributes are kept.
 */
public class BeanDescriptorImpl extends BeanDescriptor {
  public BeanDescriptorImpl(Class pBeanClass, Class pCustomizerClass, String pDisplayName,
                            Class pHomeClass, Class pImplClass, String pShortDescription,
                            boolean pExpert, boolean pHidden, boolean pPreferred, Object[] pAttributes) {
    super(pBeanClass, pCustomizerClass);
    for (int i = 0; pAttributes != null && i + 1 < pAttributes.length; i += 2)
      setValue((String) pAttributes[i], pAttributes[i + 1]);
  }
}

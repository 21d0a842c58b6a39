// Stand-in for the host application server's atg.nucleus.annotation.Service.
package atg.nucleus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component class; requiredProperties names the properties its configuration must set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
  String[] requiredProperties() default {};
}

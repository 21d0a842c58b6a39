// Stand-in for the host application server's atg.repository.tojava.runtime.RJBeanObject.
package atg.repository.tojava.runtime;

/**
 * Marks a generated bean that holds its values itself, with no repository item behind it.
 */
public interface RJBeanObject {
}

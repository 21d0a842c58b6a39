// Stand-in for the host application server's atg.repository.tojava.runtime.RJRepositoryObject.
package atg.repository.tojava.runtime;

/**
 * Marks a generated bean whose values live in a repository item.
 */
public interface RJRepositoryObject {
}

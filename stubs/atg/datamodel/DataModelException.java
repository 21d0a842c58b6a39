// Stand-in for the host application server's atg.datamodel.DataModelException.
package atg.datamodel;

/**
 * Thrown when the data model (homes, repositories, item descriptors) cannot be set up.
 */
public class DataModelException extends Exception {
  public DataModelException(String pMessage) {
    super(pMessage);
  }

  public DataModelException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}

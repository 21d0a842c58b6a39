package atg.search.routing.diagnostics;

import java.io.Serializable;

/**
 * An error or warning met while capturing diagnostics.
 */
public class CaptureMessage implements Serializable {

  /** How serious a message is. */
  public enum Type { Error, Warning }

  private String mMessage;
  private Throwable mException;
  private Type mType;

  /**
   * @param pMessage the text
   * @param pType how serious it is
   */
  public CaptureMessage(String pMessage, Type pType) {
    mMessage = pMessage;
    mType = pType;
  }

  /**
   * @param pException the failure; its message is the text
   * @param pType how serious it is
   */
  public CaptureMessage(Throwable pException, Type pType) {
    this(pException.getMessage(), pType);
    mException = pException;
  }

  public String getMessage() {
    return mMessage;
  }

  /**
   * @return the failure, or null for a plain text message
   */
  public Throwable getException() {
    return mException;
  }

  public Type getType() {
    return mType;
  }
}

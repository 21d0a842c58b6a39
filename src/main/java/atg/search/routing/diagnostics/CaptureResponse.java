package atg.search.routing.diagnostics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a diagnostics capture: the files copied, the messages, and where the copies are.
 */
public class CaptureResponse implements Serializable {

  private List<CaptureMessage> mMessages = new ArrayList<CaptureMessage>();
  private List<CaptureEntry> mCaptureEntries = new ArrayList<CaptureEntry>();
  private String mCaptureLocation;

  public void addMessage(CaptureMessage pMessage) {
    mMessages.add(pMessage);
  }

  public List<CaptureMessage> getMessages() {
    return mMessages;
  }

  void addCaptureEntry(CaptureEntry pEntry) {
    mCaptureEntries.add(pEntry);
  }

  public List<CaptureEntry> getCaptureEntries() {
    return mCaptureEntries;
  }

  /**
   * @return the directory that holds the copies, or null when nothing could be copied
   */
  public String getCaptureLocation() {
    return mCaptureLocation;
  }

  void setCaptureLocation(String pCaptureLocation) {
    mCaptureLocation = pCaptureLocation;
  }
}

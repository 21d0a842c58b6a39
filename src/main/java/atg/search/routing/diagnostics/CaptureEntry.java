package atg.search.routing.diagnostics;

import java.io.Serializable;

/**
 * One file copied by a capture.
 */
public class CaptureEntry implements Serializable {

  private String mPutInZipFolder;
  private String mOriginalName;
  private long mFileLength;

  /**
   * @param pPutInZipFolder the folder of the capture that holds the copy, named for its kind
   * @param pOriginalName the path of the file that was copied
   * @param pFileLength its length in bytes
   */
  CaptureEntry(String pPutInZipFolder, String pOriginalName, long pFileLength) {
    mPutInZipFolder = pPutInZipFolder;
    mOriginalName = pOriginalName;
    mFileLength = pFileLength;
  }

  public String getPutInZipFolder() {
    return mPutInZipFolder;
  }

  public String getOriginalName() {
    return mOriginalName;
  }

  public long getFileLength() {
    return mFileLength;
  }
}

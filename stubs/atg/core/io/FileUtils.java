// Stand-in for the host application server's atg.core.io.FileUtils.
package atg.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * File helpers.
 */
public class FileUtils {
  /**
   * Copies all characters of pIn to pOut, closing both at the end when pClose is true.
   */
  public static void copyReaderToWriter(Reader pIn, Writer pOut, boolean pClose) throws IOException {
    try {
      char[] buf = new char[8192];
      int n;
      while ((n = pIn.read(buf)) != -1)
        pOut.write(buf, 0, n);
      pOut.flush();
    } finally {
      if (pClose) {
        try {
          pIn.close();
        } finally {
          pOut.close();
        }
      }
    }
  }

  /** Deletes the file at the path if there is one. */
  public static void deleteFile(String pPath) {
    new File(pPath).delete();
  }

  /** Reads a whole file as text in the platform's default encoding. */
  public static String readFileString(File pFile) throws IOException {
    return readFileString(pFile, Charset.defaultCharset().name());
  }

  /** Reads a whole file as text in the given encoding. */
  public static String readFileString(File pFile, String pEncoding) throws IOException {
    StringWriter out = new StringWriter();
    copyReaderToWriter(new InputStreamReader(new FileInputStream(pFile), pEncoding), out, true);
    return out.toString();
  }
}

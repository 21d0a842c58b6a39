package atg.search.routing.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Reads and writes whole text files and streams.
 */
public class FileUtils {

  /**
   * Writes text to a file in the platform's default encoding. A failed write is thrown unchecked.
   *
   * @see #dumpFile(boolean, String, String, String)
   */
  public static void dumpFile(boolean pOverwrite, String pContent, String pPath) {
    try {
      dumpFile(pOverwrite, pContent, pPath, null);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Writes text to a file, creating its parent directories. A null text writes an empty file.
   *
   * @param pOverwrite true to replace the file, false to append to it
   * @param pContent the text
   * @param pPath the file path
   * @param pEncoding the character encoding, or null for the platform's default
   * @throws IOException the file cannot be written
   */
  public static void dumpFile(boolean pOverwrite, String pContent, String pPath, String pEncoding)
      throws IOException {
    File file = new File(pPath);
    if (file.getParentFile() != null) {
      file.getParentFile().mkdirs();
    }
    FileOutputStream out = new FileOutputStream(file, !pOverwrite);
    Writer writer = pEncoding == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, pEncoding);
    try {
      if (pContent != null) {
        writer.write(pContent);
      }
    } finally {
      writer.close();
    }
  }

  /**
   * Reads a whole file in the platform's default encoding.
   */
  public static String fileToString(String pPath) throws IOException {
    return fileToString(pPath, null);
  }

  /**
   * Reads a whole file.
   *
   * @param pPath the file path
   * @param pEncoding the character encoding, or null for the platform's default
   * @return the text
   * @throws IOException the file cannot be read
   */
  public static String fileToString(String pPath, String pEncoding) throws IOException {
    return istreamToString(new FileInputStream(pPath), pEncoding);
  }

  /**
   * Reads a stream to its end and closes it.
   *
   * @param pStream the stream
   * @param pEncoding the character encoding, or null for the platform's default
   * @return the text
   * @throws IOException the stream cannot be read
   */
  public static String istreamToString(InputStream pStream, String pEncoding) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    try {
      int read;
      while ((read = pStream.read(buf)) >= 0) {
        bytes.write(buf, 0, read);
      }
    } finally {
      pStream.close();
    }
    return pEncoding == null ? bytes.toString() : bytes.toString(pEncoding);
  }
}

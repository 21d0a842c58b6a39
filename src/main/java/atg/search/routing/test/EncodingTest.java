package atg.search.routing.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Reads a file in one charset, writes it out in another charset and reads the result back.
 */
public class EncodingTest {

  /** Source control version */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/EncodingTest.java#2 $$Change: 651448 $";

  /**
   * Run the test. Expects 4 parameters: path to source file; path to target file; charset for source; charset for
   * target.
   * 
   * @param args
   *          source path, target path, source charset, target charset
   * @throws IOException
   * @throws UnsupportedEncodingException
   */
  public static void main(String[] args) throws IOException, UnsupportedEncodingException {
    if (args.length != 4) {
      System.err.println("Usage: EncodingTest <filename_src> <filename_dest> <charset_src> <charset_dest>");
      return;
    }
    File src = new File(args[0]);
    File dest = new File(args[1]);
    String charsetSrc = args[2];
    String charsetDest = args[3];
    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(src), charsetSrc));
    char[] srcChars = new char[(int) src.length()];
    int srcCount = reader.read(srcChars);
    String srcContents = new String(srcChars, 0, Math.max(srcCount, 0));
    reader.close();

    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dest), charsetDest));
    writer.write(srcContents);
    writer.close();

    reader = new BufferedReader(new InputStreamReader(new FileInputStream(dest), charsetDest));
    char[] destChars = new char[(int) dest.length()];
    reader.read(destChars);
    String destContents = new String(destChars);
    reader.close();
  }

}

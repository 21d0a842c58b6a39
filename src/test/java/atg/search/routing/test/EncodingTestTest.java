/*
 * Runs EncodingTest.main with the arguments source file, destination file, source charset and
 * destination charset, and compares the written bytes with the text encoded directly in the
 * destination charset.
 */
package atg.search.routing.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * EncodingTest's command line: a file read in one charset is written in another.
 */
public class EncodingTestTest {

  @Test
  public void convertsAFileFromOneCharsetToAnotherAndBack() throws Exception {
    File dir = Files.createTempDirectory("encoding").toFile();
    // ü, ß and ö take one byte each in ISO-8859-1 and two in UTF-8, so the files before and after
    // conversion differ in length.
    String text = "Gr\u00fc\u00dfe aus K\u00f6ln\n";
    File latin1 = new File(dir, "latin1.txt");
    Files.write(latin1.toPath(), text.getBytes("ISO-8859-1"));
    File utf8 = new File(dir, "utf8.txt");
    File back = new File(dir, "back.txt");

    EncodingTest.main(new String[] { latin1.getPath(), utf8.getPath(), "ISO-8859-1", "UTF-8" });
    assertArrayEquals(text.getBytes("UTF-8"), Files.readAllBytes(utf8.toPath()));

    // The UTF-8 file has more bytes than characters: only the characters are written back.
    EncodingTest.main(new String[] { utf8.getPath(), back.getPath(), "UTF-8", "ISO-8859-1" });
    assertArrayEquals(text.getBytes("ISO-8859-1"), Files.readAllBytes(back.toPath()));
  }

  @Test
  public void writesNothingWithoutFourArguments() throws Exception {
    File dir = Files.createTempDirectory("encoding").toFile();
    File dest = new File(dir, "dest.txt");
    // Only three arguments are given: no destination may be written, and the source file does not
    // even exist.
    EncodingTest.main(new String[] { new File(dir, "missing.txt").getPath(), dest.getPath(), "UTF-8" });
    assertFalse(dest.exists());
  }
}

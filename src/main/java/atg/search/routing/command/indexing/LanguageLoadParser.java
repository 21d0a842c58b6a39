package atg.search.routing.command.indexing;

import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a language configuration file into a LanguageLoad command.
 */
public class LanguageLoadParser {

  /**
   * @param pPath the path of the language configuration, an XML file
   * @return the command that loads it
   * @throws IOException if the file can't be read or is no well-formed XML
   * @throws ParserConfigurationException if no XML parser can be had
   */
  public static LanguageLoad parseLanguageConfig(String pPath)
    throws IOException, ParserConfigurationException {
    byte[] bytes = Files.readAllBytes(new File(pPath).toPath());
    try {
      DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(bytes));
    } catch (SAXException e) {
      throw new IOException("Bad language configuration " + pPath + ": " + e.getMessage());
    }
    LanguageLoad load = new LanguageLoad();
    load.setFileContent(new String(bytes, "UTF-8"));
    return load;
  }
}

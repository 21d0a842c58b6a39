/*
 * Stand-in for the search product's native engine process: this is not the real engine, only a
 * small working replacement (see README and PROTOCOL.md). This file holds its one physical
 * partition: the documents, the content GUID, the partition files, and the indexing and
 * deployment commands.
 */
package searchengine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One physical partition held in memory. The ideamap file is an XML document
 * <code>&lt;partition guid nextHdoc&gt;&lt;doc ...&gt;...&lt;/partition&gt;</code>, the storage file
 * holds the stored document sources.
 */
public class Partition {

  /** Error code of a full partition. */
  static final String FULL_CODE = "0x64e";

  /** Description of a full partition, as the routing looks for it. */
  static final String FULL_TEXT = "The physical partition is full";

  /** Customization kinds kept with the partition, by command. */
  private static final String[][] CUSTOMIZATIONS = {
    {"LanguageLoad", "language"}, {"RefineConfigLoad", "refine"}, {"TopicLoad", "topics"}
  };

  /** A meta tag. */
  private static final Pattern META = Pattern.compile(
      "<meta\\s+name\\s*=\\s*\"([^\"]*)\"\\s+content\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

  /** The title element. */
  private static final Pattern TITLE = Pattern.compile(
      "<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** Script and style elements, whose text is not indexed. */
  private static final Pattern SCRIPT = Pattern.compile(
      "<(script|style)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** One indexed document. */
  static class Doc {
    int mHdoc;
    String mItemId;
    String mUrl;
    String mTitle = "";
    String mDocsetPath = "";
    String mType;
    String mLanguage;
    Map<String, List<String>> mProps = new LinkedHashMap<String, List<String>>();
    String mText = "";
    String mSource;
    long mBytes;

    /**
     * @return the document as an ideamap element
     */
    Xml toXml() {
      Xml doc = new Xml("doc").set("hdoc", mHdoc).set("itemId", mItemId).set("url", mUrl)
          .set("title", mTitle).set("docsetPath", mDocsetPath).set("type", mType).set("language", mLanguage);
      for (Map.Entry<String, List<String>> prop : mProps.entrySet()) {
        for (String value : prop.getValue()) {
          doc.add("prop").set("name", prop.getKey()).set("value", value);
        }
      }
      doc.addText("text", mText);
      return doc;
    }

    /**
     * Adds a property value.
     */
    void addProp(String pName, String pValue) {
      List<String> values = mProps.get(pName);
      if (values == null) {
        values = new ArrayList<String>();
        mProps.put(pName, values);
      }
      values.add(pValue);
    }
  }

  /** Guards the documents: searches read, commands write. */
  final ReadWriteLock mLock = new ReentrantReadWriteLock();

  /** Content GUID. */
  private String mGuid;

  /** Next document number. */
  private int mNextHdoc = 1;

  /** Documents by number, in indexing order. */
  final Map<Integer, Doc> mDocs = new LinkedHashMap<Integer, Doc>();

  /** Document numbers by url. */
  private final Map<String, Integer> mByUrl = new LinkedHashMap<String, Integer>();

  /** Document numbers by item id. */
  private final Map<String, Integer> mByItem = new LinkedHashMap<String, Integer>();

  /** Loaded customizations by kind. */
  private final Map<String, String> mCustomizations = new LinkedHashMap<String, String>();

  /** Sum of the document sizes. */
  private long mAllocatedBytes;

  /** Byte limit. */
  private long mMaxBytes;

  /** Path the partition was loaded from. */
  private String mIdeamapPath;

  /** Backup status: None, Copying, Done or Error. */
  private String mBackupStatus = "None";

  /** Message of a failed backup. */
  private String mBackupMessage;

  /**
   * Loads a partition from its files.
   *
   * @param pIdeamap ideamap path
   * @param pStorage storage path, or null
   * @param pMaxBytes byte limit
   * @return the partition
   * @throws Exception when a file is missing or not a partition
   */
  static Partition load(String pIdeamap, String pStorage, long pMaxBytes) throws Exception {
    File file = new File(pIdeamap);
    if (!file.isFile()) {
      throw new IOException("no such file: " + file.getAbsolutePath());
    }
    Xml root = Xml.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    if (!root.getName().equals("partition") || root.attr("guid") == null) {
      throw new IOException("not a partition file: " + file.getAbsolutePath());
    }
    Partition partition = new Partition();
    partition.mMaxBytes = pMaxBytes;
    partition.mIdeamapPath = pIdeamap;
    partition.mGuid = root.attr("guid");
    partition.mNextHdoc = root.intAttr("nextHdoc", 1);
    for (Xml element : root.children("doc")) {
      Doc doc = new Doc();
      doc.mHdoc = element.intAttr("hdoc", partition.mNextHdoc);
      doc.mItemId = element.attr("itemId");
      doc.mUrl = element.attr("url");
      doc.mTitle = nonNull(element.attr("title"));
      doc.mDocsetPath = nonNull(element.attr("docsetPath"));
      doc.mType = element.attr("type");
      doc.mLanguage = element.attr("language");
      for (Xml prop : element.children("prop")) {
        doc.addProp(prop.attr("name"), nonNull(prop.attr("value")));
      }
      doc.mText = nonNull(element.childText("text"));
      partition.put(doc);
      partition.mNextHdoc = Math.max(partition.mNextHdoc, doc.mHdoc + 1);
    }
    for (Xml customization : root.children("customization")) {
      partition.mCustomizations.put(customization.attr("kind"), customization.getText());
    }
    if (pStorage != null && pStorage.length() > 0 && new File(pStorage).isFile()) {
      Xml storage = Xml.parse(new String(Files.readAllBytes(new File(pStorage).toPath()), StandardCharsets.UTF_8));
      for (Xml source : storage.children("source")) {
        Doc doc = partition.mDocs.get(Integer.valueOf(source.intAttr("hdoc", -1)));
        if (doc != null) {
          doc.mSource = source.getText();
        }
      }
    }
    return partition;
  }

  /**
   * @return the content GUID
   */
  String getGuid() {
    return mGuid;
  }

  /**
   * @return the path the partition was loaded from
   */
  String getIdeamapPath() {
    return mIdeamapPath;
  }

  /**
   * @return the number of documents
   */
  int getDocCount() {
    mLock.readLock().lock();
    try {
      return mDocs.size();
    } finally {
      mLock.readLock().unlock();
    }
  }

  /**
   * @return the sum of the document sizes
   */
  long getAllocatedBytes() {
    return mAllocatedBytes;
  }

  /**
   * Writes the engine's working copy of the partition into its local content directory.
   *
   * @param pContentPath local content directory
   * @throws IOException when it can't be written
   */
  void writeWorkingCopy(File pContentPath) throws IOException {
    pContentPath.mkdirs();
    mLock.readLock().lock();
    try {
      write(new File(pContentPath, "partition.index"), ideamapXml());
      write(new File(pContentPath, "partition.storage"), storageXml());
    } finally {
      mLock.readLock().unlock();
    }
  }

  //-------------------------------------
  // commands
  //-------------------------------------

  /**
   * Runs an indexing or deployment command.
   *
   * @param pWrapper the IndexCommand or DeploymentCommand element
   * @return payload
   */
  Xml command(Xml pWrapper) {
    Xml command = pWrapper.getChildren().isEmpty() ? pWrapper : pWrapper.getChildren().get(0);
    String name = command.getLocalName();
    mLock.writeLock().lock();
    try {
      if (name.equals("MemMapInfo")) {
        return memMapInfo(command);
      } else if (name.equals("IndexDocument")) {
        return indexDocument(command);
      } else if (name.equals("InsertItem")) {
        return insertItem(command);
      } else if (name.equals("DeleteItem")) {
        return deleteItem(command);
      } else if (name.equals("FAQNormalize")) {
        return new Xml("normalize");
      } else if (name.equals("FAQCompact")) {
        return new Xml("compact");
      } else if (name.equals("BackupPhysicalPartition")) {
        return backup(command);
      } else if (name.equals("BackupStatus")) {
        return new Xml("status").set("message", mBackupMessage).text(mBackupStatus);
      }
      for (String[] customization : CUSTOMIZATIONS) {
        if (name.equals(customization[0])) {
          return loadCustomization(command, customization[1]);
        }
      }
      return error("0x5", "FATAL", mGuid, "Unknown command " + name);
    } finally {
      mLock.writeLock().unlock();
    }
  }

  /**
   * Reports the sizes, or adopts a new content GUID first.
   */
  private Xml memMapInfo(Xml pCommand) {
    if ("generate-id".equals(pCommand.childText("Command"))) {
      String existing = pCommand.childText("ExistingGUID");
      mGuid = (existing != null && existing.length() > 0) ? existing : UUID.randomUUID().toString();
    }
    Xml info = new Xml("MemMapInfo");
    info.addText("ContentGUID", mGuid);
    info.addText("TotalBytes", StandInEngine.BASE_BYTES + mAllocatedBytes);
    info.addText("MaxBytes", mMaxBytes);
    return info;
  }

  /**
   * Adds or replaces a document by its url.
   */
  private Xml indexDocument(Xml pCommand) {
    String docUrl = pCommand.childText("docUrl");
    if (docUrl == null || docUrl.length() == 0) {
      return error("0x6", "FATAL", mGuid, "IndexDocument without docUrl");
    }
    String contents = pCommand.childText("docContents");
    if (contents == null) {
      try {
        String charSet = pCommand.childText("charSet");
        Charset charset = (charSet == null || charSet.length() == 0) ? StandardCharsets.UTF_8 : Charset.forName(charSet);
        contents = new String(Files.readAllBytes(new File(docUrl).toPath()), charset);
      } catch (Exception e) {
        return error("0x7", "CONTENT_FAILURE", mGuid, "Unable to read document " + docUrl + ": " + e);
      }
    }
    String url = pCommand.childText("websiteUrl");
    Doc doc = parseDocument(contents, pCommand.childText("docType"), options(pCommand));
    doc.mUrl = (url == null || url.length() == 0) ? docUrl : url;
    String title = pCommand.childText("docTitle");
    if (title != null && title.length() > 0) {
      doc.mTitle = title;
    }
    doc.mDocsetPath = nonNull(pCommand.childText("docsetPath"));
    return store(doc, mByUrl.get(doc.mUrl), "index");
  }

  /**
   * Adds or replaces an item by its id.
   */
  private Xml insertItem(Xml pCommand) {
    String contents = pCommand.childText("docContents");
    if (contents == null) {
      return error("0x6", "FATAL", mGuid, "InsertItem without docContents");
    }
    Doc doc = parseDocument(contents, null, options(pCommand));
    String itemId = pCommand.childText("itemId");
    if (itemId != null && itemId.length() > 0) {
      doc.mItemId = itemId;
    } else if (doc.mProps.containsKey("$repositoryId")) {
      doc.mItemId = doc.mProps.get("$repositoryId").get(0);
    }
    Integer existing = (doc.mItemId == null) ? null : mByItem.get(doc.mItemId);
    doc.mUrl = (doc.mItemId == null) ? "item:" + mNextHdoc : "item:" + doc.mItemId;
    if (doc.mProps.containsKey("$url")) {
      doc.mUrl = doc.mProps.get("$url").get(0);
    }
    return store(doc, existing, "insert");
  }

  /**
   * Removes an item by its id.
   */
  private Xml deleteItem(Xml pCommand) {
    String itemId = pCommand.childText("itemId");
    if (itemId == null || itemId.length() == 0) {
      return error("0x6", "FATAL", mGuid, "DeleteItem without itemId");
    }
    Integer hdoc = mByItem.get(itemId);
    if (hdoc != null) {
      remove(hdoc);
    }
    return new Xml("delete").addText("hdoc", hdoc == null ? -1 : hdoc.intValue());
  }

  /**
   * Stores a customization: its text, or for topics the file it names, must be XML.
   */
  private Xml loadCustomization(Xml pCommand, String pKind) {
    String content = pCommand.childText("fileContent");
    String name = pCommand.childText("filePath");
    try {
      if (content == null && name != null) {
        content = new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
      }
      if (content == null) {
        return error("0x6", "FATAL", mGuid, pCommand.getLocalName() + " without fileContent or filePath");
      }
      Xml.parse(content);
    } catch (Exception e) {
      Xml errors = new Xml("DataErrors");
      errors.add("DataSet").set("type", pKind).set("name", name).addText("error", e.getMessage());
      return errors;
    }
    mCustomizations.put(pKind, content);
    return new Xml(pKind);
  }

  /**
   * Writes the partition and its stored sources to the two backup files.
   */
  private Xml backup(Xml pCommand) {
    String ideamap = pCommand.childText("ideaMapFile");
    String storage = pCommand.childText("storageFile");
    if (ideamap == null || storage == null) {
      String base = pCommand.childText("deploymentShare") + File.separator + pCommand.childText("searchProjectName")
          + "." + pCommand.childText("searchProjectId") + "." + pCommand.childText("logicalPartitionName")
          + "." + pCommand.childText("physicalPartitionId");
      ideamap = (ideamap == null) ? base + ".ideamap" : ideamap;
      storage = (storage == null) ? base + ".storage" : storage;
    }
    mBackupStatus = "Copying";
    mBackupMessage = null;
    try {
      write(new File(ideamap), ideamapXml());
      write(new File(storage), storageXml());
      mBackupStatus = "Done";
      return new Xml("backup").set("ideaMapFile", ideamap).set("storageFile", storage);
    } catch (IOException e) {
      mBackupStatus = "Error";
      mBackupMessage = "Backup to " + ideamap + " failed: " + e;
      return error("0x8", "FATAL", mGuid, mBackupMessage);
    }
  }

  //-------------------------------------
  // documents
  //-------------------------------------

  /**
   * Adds a document, replacing the one numbered pExisting, unless the partition would overflow.
   */
  private Xml store(Doc pDoc, Integer pExisting, String pReplyName) {
    pDoc.mBytes = pDoc.toXml().toString().getBytes(StandardCharsets.UTF_8).length;
    Doc old = (pExisting == null) ? null : mDocs.get(pExisting);
    long after = StandInEngine.BASE_BYTES + mAllocatedBytes - (old == null ? 0 : old.mBytes) + pDoc.mBytes;
    if (after > mMaxBytes) {
      return error(FULL_CODE, "FATAL", mGuid, FULL_TEXT).set("mmFree", 0);
    }
    if (old != null) {
      remove(pExisting);
      pDoc.mHdoc = old.mHdoc;
    } else {
      pDoc.mHdoc = mNextHdoc++;
    }
    put(pDoc);
    return new Xml(pReplyName).addText("hdoc", pDoc.mHdoc);
  }

  /**
   * Adds a document to the maps.
   */
  private void put(Doc pDoc) {
    Integer hdoc = Integer.valueOf(pDoc.mHdoc);
    mDocs.put(hdoc, pDoc);
    if (pDoc.mUrl != null) {
      mByUrl.put(pDoc.mUrl, hdoc);
    }
    if (pDoc.mItemId != null) {
      mByItem.put(pDoc.mItemId, hdoc);
    }
    if (pDoc.mBytes == 0) {
      pDoc.mBytes = pDoc.toXml().toString().getBytes(StandardCharsets.UTF_8).length;
    }
    mAllocatedBytes += pDoc.mBytes;
  }

  /**
   * Removes a document from the maps.
   */
  private void remove(Integer pHdoc) {
    Doc doc = mDocs.remove(pHdoc);
    if (doc != null) {
      if (doc.mUrl != null) {
        mByUrl.remove(doc.mUrl);
      }
      if (doc.mItemId != null) {
        mByItem.remove(doc.mItemId);
      }
      mAllocatedBytes -= doc.mBytes;
    }
  }

  /**
   * Builds a document from its contents: HTML gives its title, meta properties (named by the part
   * of the meta name after its last ':') and text without markup.
   */
  private static Doc parseDocument(String pContents, String pDocType, Xml pOptions) {
    Doc doc = new Doc();
    doc.mType = pDocType;
    doc.mLanguage = (pOptions == null) ? null : pOptions.childText("language");
    if (pOptions != null && "true".equals(pOptions.childText("storeSource"))) {
      doc.mSource = pContents;
    }
    boolean html = "HTMLDOC".equalsIgnoreCase(pDocType)
                   || (pDocType == null && pContents.trim().startsWith("<"));
    if (!html) {
      doc.mText = pContents;
      return doc;
    }
    Matcher meta = META.matcher(pContents);
    while (meta.find()) {
      String name = meta.group(1);
      doc.addProp(name.substring(name.lastIndexOf(':') + 1), unescapeHtml(meta.group(2)));
    }
    Matcher title = TITLE.matcher(pContents);
    if (title.find()) {
      doc.mTitle = unescapeHtml(title.group(1).replaceAll("<[^>]*>", "")).trim();
    }
    String body = SCRIPT.matcher(pContents).replaceAll(" ");
    body = TITLE.matcher(body).replaceAll(" ");
    body = body.replaceAll("(?s)<!--.*?-->", " ").replaceAll("<[^>]*>", " ");
    doc.mText = unescapeHtml(body).replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll(" ?\\n[ \\n]*", "\n").trim();
    return doc;
  }

  /**
   * Decodes the common HTML entities.
   */
  private static String unescapeHtml(String pText) {
    Matcher matcher = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos|nbsp);").matcher(pText);
    StringBuffer buf = new StringBuffer();
    while (matcher.find()) {
      String entity = matcher.group(1);
      String replacement;
      if (entity.startsWith("#x")) {
        replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
      } else if (entity.startsWith("#")) {
        replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
      } else if (entity.equals("amp")) {
        replacement = "&";
      } else if (entity.equals("lt")) {
        replacement = "<";
      } else if (entity.equals("gt")) {
        replacement = ">";
      } else if (entity.equals("quot")) {
        replacement = "\"";
      } else if (entity.equals("apos")) {
        replacement = "'";
      } else {
        replacement = " ";
      }
      matcher.appendReplacement(buf, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(buf);
    return buf.toString();
  }

  /**
   * @return the options element of a command, or null
   */
  private static Xml options(Xml pCommand) {
    return pCommand.child("options");
  }

  //-------------------------------------
  // files
  //-------------------------------------

  /**
   * @return the ideamap text of this partition
   */
  private String ideamapXml() {
    Xml root = new Xml("partition").set("guid", mGuid).set("nextHdoc", mNextHdoc);
    for (Doc doc : mDocs.values()) {
      root.add(doc.toXml());
    }
    for (Map.Entry<String, String> customization : mCustomizations.entrySet()) {
      root.add("customization").set("kind", customization.getKey()).text(customization.getValue());
    }
    return root.toString();
  }

  /**
   * @return the storage text of this partition
   */
  private String storageXml() {
    Xml root = new Xml("storage").set("guid", mGuid);
    for (Doc doc : mDocs.values()) {
      if (doc.mSource != null) {
        root.add("source").set("hdoc", doc.mHdoc).text(doc.mSource);
      }
    }
    return root.toString();
  }

  /**
   * Writes a file through a temporary file and a rename, creating its directory.
   */
  private static void write(File pFile, String pText) throws IOException {
    File dir = pFile.getAbsoluteFile().getParentFile();
    dir.mkdirs();
    File temp = new File(dir, pFile.getName() + ".tmp");
    Files.write(temp.toPath(), pText.getBytes(StandardCharsets.UTF_8));
    Files.move(temp.toPath(), pFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  //-------------------------------------
  // helpers
  //-------------------------------------

  /**
   * Builds an error payload.
   *
   * @param pCode error code
   * @param pCategory error category, named as the routing names them
   * @param pContentId content GUID, or null
   * @param pText description
   * @return payload
   */
  static Xml error(String pCode, String pCategory, String pContentId, String pText) {
    return new Xml("error").set("code", pCode).set("category", pCategory).set("contentID", pContentId).text(pText);
  }

  /**
   * @return the text, or "" for null
   */
  static String nonNull(String pText) {
    return (pText == null) ? "" : pText;
  }
}

package atg.search.routing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.indexing.IndexingRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * Keeps a partition's deferred commands on disk, in a directory at the partition's deferred work
 * path, so they outlast the program. The directory holds one file of records, each a description
 * of the command followed by the serialized command, both preceded by their byte length. Reading
 * starts at the first record whenever a store is opened on the directory.
 */
public class DeferredWorkDiskProcessor extends DeferredWorkProcessor {

  /** The name of the record file in the store's directory. */
  static final String WORK_FILE_NAME = "work.dat";

  /** The longest command text kept in a description. */
  private static final int MAX_DESCRIPTION_XML = 200;

  /** The store's directory. */
  private File mDirectory;

  /** The open writer, or null. */
  private DataOutputStream mWriter;

  /** The open reader, or null. */
  private RandomAccessFile mReader;

  /** Where the current record starts in the record file. */
  private long mReadPos;

  /** Where the record after the current one starts, or -1 when it is not known yet. */
  private long mNextPos = -1;

  /** The position of the current record in the store, counting from 1. */
  private int mCurrentNumber = 1;

  /** The current record's description. */
  private String mCurrentDescription;

  /**
   * @param pPath the directory of the store; it is created on the first put
   */
  public DeferredWorkDiskProcessor(String pPath) {
    mDirectory = new File(pPath);
  }

  private File getWorkFile() {
    return new File(mDirectory, WORK_FILE_NAME);
  }

  @Override
  public synchronized void put(IndexingRequest pRequest) throws IncompleteCommandException, IOException {
    String xml = pRequest.toXML();
    if (xml.length() > MAX_DESCRIPTION_XML) {
      xml = xml.substring(0, MAX_DESCRIPTION_XML) + "...";
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(pRequest);
    out.close();
    if (mWriter == null) {
      mDirectory.mkdirs();
      mWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getWorkFile(), true)));
    }
    writeBytes(mWriter, (pRequest.getClass().getName() + " " + xml).getBytes("UTF-8"));
    writeBytes(mWriter, bytes.toByteArray());
    mWriter.flush();
  }

  private static void writeBytes(DataOutputStream pOut, byte[] pBytes) throws IOException {
    pOut.writeInt(pBytes.length);
    pOut.write(pBytes);
  }

  @Override
  public synchronized Object get() throws DeferredWorkException {
    try {
      if (mNextPos >= 0) {
        mReadPos = mNextPos;
        mNextPos = -1;
        mCurrentNumber++;
      }
      if (!openReader() || mReadPos >= mReader.length()) {
        return null;
      }
      mReader.seek(mReadPos);
      String prefix = "#" + mCurrentNumber + " in " + mDirectory + ": ";
      mCurrentDescription = prefix + "unreadable";
      mCurrentDescription = prefix + new String(readBytes(), "UTF-8");
      byte[] command = readBytes();
      mNextPos = mReader.getFilePointer();
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(command));
      try {
        return in.readObject();
      } finally {
        in.close();
      }
    } catch (IOException e) {
      mNextPos = -1;
      throw new DeferredWorkException("Unable to read deferred work " + mCurrentDescription, e);
    } catch (ClassNotFoundException e) {
      mNextPos = -1;
      throw new DeferredWorkException("Unable to read deferred work " + mCurrentDescription, e);
    }
  }

  private byte[] readBytes() throws IOException {
    int length = mReader.readInt();
    if (length < 0 || length > mReader.length() - mReader.getFilePointer()) {
      throw new EOFException("record of " + length + " bytes runs past the end of the store");
    }
    byte[] bytes = new byte[length];
    mReader.readFully(bytes);
    return bytes;
  }

  /**
   * @return false when there is no record file yet
   */
  private boolean openReader() throws IOException {
    if (mReader == null) {
      if (!getWorkFile().exists()) {
        return false;
      }
      mReader = new RandomAccessFile(getWorkFile(), "r");
    }
    return true;
  }

  /**
   * Passes over the current record. A record whose lengths can't be read ends the store there.
   */
  @Override
  public synchronized void skipCurrent() throws IOException {
    if (mNextPos >= 0 || !openReader()) {
      return;
    }
    mReader.seek(mReadPos);
    try {
      for (int i = 0; i < 2; i++) {
        int length = mReader.readInt();
        mReader.seek(mReader.getFilePointer() + length);
      }
      mNextPos = Math.min(mReader.getFilePointer(), mReader.length());
    } catch (EOFException e) {
      mNextPos = mReader.length();
    }
  }

  @Override
  public synchronized String getCurrentWorkDescription() {
    return mCurrentDescription;
  }

  @Override
  public synchronized void move(String pPath) {
    close();
    File target = new File(pPath);
    if (mDirectory.exists() && (target.exists() || !mDirectory.renameTo(target))) {
      appendWorkFile(getWorkFile(), new File(target, WORK_FILE_NAME));
      deleteDirectory(mDirectory);
    }
    mDirectory = target;
  }

  @Override
  public synchronized void addWork(DeferredWorkProcessor pOther) {
    close();
    appendWorkFile(((DeferredWorkDiskProcessor) pOther).getWorkFile(), getWorkFile());
  }

  /**
   * Appends the records of one record file to another.
   */
  private static void appendWorkFile(File pFrom, File pTo) {
    if (!pFrom.exists()) {
      return;
    }
    try {
      pTo.getParentFile().mkdirs();
      FileInputStream in = new FileInputStream(pFrom);
      FileOutputStream out = new FileOutputStream(pTo, true);
      try {
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) >= 0) {
          out.write(buf, 0, read);
        }
      } finally {
        in.close();
        out.close();
      }
    } catch (IOException e) {
      throw new UncheckedIOException("Unable to combine deferred work into " + pTo, e);
    }
  }

  @Override
  public synchronized void close() {
    try {
      if (mWriter != null) {
        mWriter.close();
      }
      if (mReader != null) {
        mReader.close();
      }
    } catch (IOException e) {
      // Nothing is lost: every record was flushed when it was put.
    }
    mWriter = null;
    mReader = null;
  }

  @Override
  public synchronized void deleteWork() {
    close();
    deleteDirectory(mDirectory);
    mReadPos = 0;
    mNextPos = -1;
    mCurrentNumber = 1;
  }

  private static void deleteDirectory(File pDirectory) {
    File[] files = pDirectory.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    pDirectory.delete();
  }
}

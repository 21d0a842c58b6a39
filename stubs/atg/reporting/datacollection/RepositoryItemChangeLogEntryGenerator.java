/*
 * Stand-in for the host platform's reporting data collection, which is not part of this
 * project: listens to the changes of one item type of a repository and appends a log entry for
 * each to a log file, for reporting to load later.
 */
package atg.reporting.datacollection;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.Repository;
import atg.repository.RepositoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

/**
 * Writes a RepositoryItemChangeLogEntry line to the log file for every change of the items of
 * itemDescriptorName in the repository.
 */
public class RepositoryItemChangeLogEntryGenerator extends GenericService
  implements PropertiesChangedListener {

  private Repository mRepository;
  private String mItemDescriptorName;
  private File mLogFile;

  public Repository getRepository() {
    return mRepository;
  }

  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }

  public String getItemDescriptorName() {
    return mItemDescriptorName;
  }

  public void setItemDescriptorName(String pItemDescriptorName) {
    mItemDescriptorName = pItemDescriptorName;
  }

  public File getLogFile() {
    return mLogFile;
  }

  public void setLogFile(File pLogFile) {
    mLogFile = pLogFile;
  }

  /**
   * Starts listening to the item type.
   */
  @Override
  public void doStartService() throws ServiceException {
    try {
      ((ItemDescriptorImpl) mRepository.getItemDescriptor(mItemDescriptorName)).addPropertiesChangedListener(this);
    } catch (RepositoryException e) {
      throw new ServiceException("Unable to listen to " + mItemDescriptorName, e);
    }
  }

  /**
   * Appends the entry for the change, if one is generated, to the log file.
   */
  public void propertiesChanged(PropertiesChangedEvent pEvent) {
    RepositoryItemChangeLogEntry entry = generateRepositoryItemChangeLogEntry(pEvent);
    if (entry == null) {
      return;
    }
    synchronized (this) {
      try {
        if (mLogFile.getParentFile() != null) {
          mLogFile.getParentFile().mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(mLogFile, true), "UTF-8");
        try {
          writer.write(entry + "\n");
        } finally {
          writer.close();
        }
      } catch (IOException e) {
        logError("Unable to write to " + mLogFile, e);
      }
    }
  }

  /**
   * @param pEvent a change of an item
   * @return the log entry for the change, or null for none
   */
  protected RepositoryItemChangeLogEntry generateRepositoryItemChangeLogEntry(PropertiesChangedEvent pEvent) {
    return new RepositoryItemChangeLogEntry(new Date(), pEvent.getType(), pEvent.getItemDescriptorName(),
                                            pEvent.getRepositoryId());
  }
}

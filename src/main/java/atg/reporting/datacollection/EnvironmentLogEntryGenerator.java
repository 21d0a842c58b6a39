package atg.reporting.datacollection;

import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryItem;

import java.util.Arrays;

/**
 * Emits a change log entry only when the changed item's PropertyName value is one of
 * PropertyValues. With no filter configured it behaves exactly like the parent generator.
 */
public class EnvironmentLogEntryGenerator
  extends RepositoryItemChangeLogEntryGenerator
{
  //-------------------------------------
  // class version string     
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/reporting/datacollection/EnvironmentLogEntryGenerator.java#2 $$Change: 651448 $";

  
  //------------------------------------
  // properties

  // property:  PropertyName
  // property to examine in the repository item
  protected String mPropertyName = "envType";

  // property:  PropertyValues
  // possible values of the PropertyName property for which an entry will be
  // generated for.  If this property or PropertyName is null, then an entry
  // will always be generated.
  protected String[] mPropertyValues;

  //-------------------------------------
  /**
   * Set the PropertyName property
   *
   * @beaninfo description: Set the name of the repository item property.
   *            Used in combination with PropertyValues.
   * @see getPropertyName
   **/
  public void setPropertyName(String pPropertyName) {
    mPropertyName = pPropertyName;
  }

  //-------------------------------------
  /**
   * Returns the value of the PropertyName property.
   * @see setPropertyName
   **/
  public String getPropertyName() {
    return mPropertyName;
  }

  //-------------------------------------
  /**
   * Set the set of possible values of the PropertyName property. If either
   * PropertyName or PropertyValues is null, an entry is always generated.
   *
   * @beaninfo description:  Used in combination with PropertyName.
   * @see getPropertyName
   * @see setPropertyName
   **/
  public void setPropertyValues(String[] pPropertyValues) {
    mPropertyValues = pPropertyValues;
  }

  //-------------------------------------
  /**
   * Returns the value of the "PropertyValues" tag
   * @see setPropertyValues
   **/
  public String[] getPropertyValues() {
    return mPropertyValues;
  }

  
  //-------------------------------------
  /**
   * Follows the implementation of the the parent, however which also includes
   * checking the PropertyName && PropertyValues logic.    
   *
   * @see RepositoryItemChangeLogEntryGenerator#generateRepositoryItemChangeLogEntry
   **/
  @Override
  protected RepositoryItemChangeLogEntry generateRepositoryItemChangeLogEntry(PropertiesChangedEvent pEvent) {
    // Stays null when the filter rejects the item, so a null return means no entry is generated
    // for this event.
    RepositoryItemChangeLogEntry logEntry = null;

    String propertyName = getPropertyName();
    String[] propertyValues = getPropertyValues();

    // If either setting is null, filtering is off and every change produces an entry.
    if ((propertyName == null) || (propertyValues == null)) {
      logEntry = super.generateRepositoryItemChangeLogEntry(pEvent);
    } else {
      RepositoryItem env = (RepositoryItem) pEvent.getItem();
      // The value is compared by its toString() text, so a non-string property matches only when
      // its text equals an entry exactly, case included.
      Object envType = env.getPropertyValue(propertyName);

      // if we dont have an envType, or the value is contained in the
      // propertyValues, then we invoke super, else return null.
      if ((envType == null) || (Arrays.asList(propertyValues).contains(envType.toString()))) {
        logEntry = super.generateRepositoryItemChangeLogEntry(pEvent);
      }
    }

    return logEntry;
  }
}

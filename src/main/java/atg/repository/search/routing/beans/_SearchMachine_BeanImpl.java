/*
 * Holds a SearchMachine entirely in fields, with no repository item behind it. Each int property
 * (cpu count, end port, launch service port, start port) pairs with a has-flag that starts true,
 * so a fresh bean reports every int as present with value 0. Setting a value raises its flag, and
 * lowering a flag zeroes the value. The String properties have no flag and use null for unset. The
 * persistence hooks do nothing, and identity is reference identity.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class _SearchMachine_BeanImpl
  extends _SearchMachine_Impl
  implements RJBeanObject
{
  private static final long serialVersionUID = 1L;
  /**
   * The two setters keep this in step with mHasCpuCount: after setHasCpuCount(false) the pair is
   * (0, false), and a later setHasCpuCount(true) gives (0, true) without bringing back the old
   * count.
   */
  int mCpuCount;
  boolean mHasCpuCount = true;
  
  public int getCpuCount()
  {
    return this.mCpuCount;
  }
  
  public boolean getHasCpuCount()
    throws EJBException
  {
    return this.mHasCpuCount;
  }
  
  public void setCpuCount(int value)
  {
    this.mCpuCount = value;
    this.mHasCpuCount = true;
  }
  
  public void setHasCpuCount(boolean value)
    throws EJBException
  {
    this.mHasCpuCount = value;
    if (!value) {
      this.mCpuCount = 0;
    }
  }
  
  /**
   * The end port, launch service port and start port fields follow the cpu count's pattern: each
   * flag is true by default, and each value is zeroed when its flag is cleared.
   */
  int mEndPort;
  boolean mHasEndPort = true;
  String mHostname;
  String mId;
  String mLaunchServiceName;
  int mLaunchServicePort;
  
  public int getEndPort()
  {
    return this.mEndPort;
  }
  
  public boolean getHasEndPort()
    throws EJBException
  {
    return this.mHasEndPort;
  }
  
  public void setEndPort(int value)
  {
    this.mEndPort = value;
    this.mHasEndPort = true;
  }
  
  public void setHasEndPort(boolean value)
    throws EJBException
  {
    this.mHasEndPort = value;
    if (!value) {
      this.mEndPort = 0;
    }
  }
  
  public String getHostname()
  {
    return this.mHostname;
  }
  
  public void setHostname(String value)
  {
    this.mHostname = value;
  }
  
  public String getId()
  {
    return this.mId;
  }
  
  public void setId(String value)
  {
    this.mId = value;
  }
  
  public String getLaunchServiceName()
  {
    return this.mLaunchServiceName;
  }
  
  public void setLaunchServiceName(String value)
  {
    this.mLaunchServiceName = value;
  }
  
  boolean mHasLaunchServicePort = true;
  String mLaunchServiceProtocol;
  String mOsArchitecture;
  String mOsName;
  String mOsVersion;
  
  public int getLaunchServicePort()
  {
    return this.mLaunchServicePort;
  }
  
  public boolean getHasLaunchServicePort()
    throws EJBException
  {
    return this.mHasLaunchServicePort;
  }
  
  public void setLaunchServicePort(int value)
  {
    this.mLaunchServicePort = value;
    this.mHasLaunchServicePort = true;
  }
  
  public void setHasLaunchServicePort(boolean value)
    throws EJBException
  {
    this.mHasLaunchServicePort = value;
    if (!value) {
      this.mLaunchServicePort = 0;
    }
  }
  
  public String getLaunchServiceProtocol()
  {
    return this.mLaunchServiceProtocol;
  }
  
  public void setLaunchServiceProtocol(String value)
  {
    this.mLaunchServiceProtocol = value;
  }
  
  public String getOsArchitecture()
  {
    return this.mOsArchitecture;
  }
  
  public void setOsArchitecture(String value)
  {
    this.mOsArchitecture = value;
  }
  
  public String getOsName()
  {
    return this.mOsName;
  }
  
  public void setOsName(String value)
  {
    this.mOsName = value;
  }
  
  public String getOsVersion()
  {
    return this.mOsVersion;
  }
  
  public void setOsVersion(String value)
  {
    this.mOsVersion = value;
  }
  
  boolean mHasStartPort = true;
  int mStartPort;
  
  public int getStartPort()
  {
    return this.mStartPort;
  }
  
  public boolean getHasStartPort()
    throws EJBException
  {
    return this.mHasStartPort;
  }
  
  public void setStartPort(int value)
  {
    this.mStartPort = value;
    this.mHasStartPort = true;
  }
  
  public void setHasStartPort(boolean value)
    throws EJBException
  {
    this.mHasStartPort = value;
    if (!value) {
      this.mStartPort = 0;
    }
  }
  
  /**
   * Values live only in the fields, so there is nothing to write or prepare, and _isMutable
   * reports true because the setters change the fields directly.
   */
  public void writeInstance()
    throws EJBException
  {}
  
  public void prepareInstanceForWrite()
    throws EJBException
  {}
  
  public boolean _isMutable()
  {
    return true;
  }
  
  /**
   * Returns the bean-side home, while _getRepositoryHome gives the repository-backed home for the
   * same type.
   */
  public EJBLocalHome getEJBLocalHome()
  {
    return RoutingHomes.beanImpl.mSearchMachineHome;
  }
  
  public EJBLocalHome _getRepositoryHome()
  {
    return RoutingHomes.reposImpl.mSearchMachineHome;
  }
  
  /**
   * The key is not taken from mId; the result comes from RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey()
    throws EJBException
  {
    return RJSupport.cantCallGetPrimaryKeyOnBean();
  }
  
  /**
   * With no repository item to compare, two beans are identical only when they are the same
   * object.
   */
  public boolean isIdentical(EJBLocalObject obj)
  {
    return obj == this;
  }
  
  /**
   * Removing does nothing, since the bean is held in no store.
   */
  public void remove()
    throws RemoveException
  {}
}

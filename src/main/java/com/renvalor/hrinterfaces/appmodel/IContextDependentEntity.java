package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * An entity whose availability depends on the device, the build and the user: it keeps a status
 * that can be saved, restored and invalidated.
 */
public interface IContextDependentEntity {
	boolean isEnabled();
	boolean isEnabledFullDiscover(errorInfo errorInfo);
	boolean isEnabledFullDiscover(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo errorInfo);
	int getAndroidMinLevel();
	int getIOSMinLevel();
	boolean isPhoneOnly();
	boolean isTabletOnly();
	boolean isAvailableForPhone();
	boolean isAvailableForTablet();
	int getStatus();
	void restoreStatus(int status);
	void invalidateStatus();
}

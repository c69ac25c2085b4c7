/*
 * Holds the metadata of an available app update and exposes it through IAppVersionUpdateInfo. The
 * version is parsed from a string in the constructor, and the other values come from setters,
 * defaulting to false or null until set.
 */
package com.renvalor.zobjects.version;

import android.content.Context;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.zinterfaces.version.IAppVersionUpdateInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Specifies available update related metadata.
 * 
 */
public class AppVersionUpdateInfo implements IAppVersionUpdateInfo
{
	private IVersion version;
	private boolean autoUpdate;
	private String apkLocationUrl;
	private boolean shouldNotifyUser;
	private boolean isMandatoryUpdate;
	
	public void setVersion(IVersion version)
	{
		this.version = version;
	}
	public void setMandatory(boolean isMandatoryUpdate)
	{
		this.isMandatoryUpdate = isMandatoryUpdate;
	}
	public void setShouldNotifyUser(boolean shouldNotifyUser)
	{
		this.shouldNotifyUser = shouldNotifyUser;
	}
	public void setApkLocationUrl(String apkLocationUrl)
	{
		this.apkLocationUrl = apkLocationUrl; 
	}
	public void setAutoUpdate(boolean autoUpdate)
	{
		this.autoUpdate = autoUpdate;
	}
	public AppVersionUpdateInfo(String version)
	{
		// SwVersion parses the string here, and setVersion can replace the result later.
		this.version = SwVersion.fromString(version);
	}
	@Override
	public boolean isUpdate(IVersion installedVersion)
	{
		// Strictly greater: when the available version equals the installed one, no update is
		// reported.
		return (this.getVersion().compareTo(installedVersion) > 0);
	}
	@Override
	public IVersion getVersion()
	{
		return this.version;
	}
	@Override
	public boolean autoUpdate()
	{
		return autoUpdate;
	}
	@Override
	public String getApkLocation()
	{
		return apkLocationUrl;
	}
	@Override
	public boolean shouldNotifyUser(IVersion installedVersion)
	{
		// The installed version is ignored here and in isMandatoryUpdate; each returns the flag
		// set through its setter.
		return shouldNotifyUser;
	}
	@Override
	public boolean isMandatoryUpdate(IVersion installedVersion) {
		return isMandatoryUpdate;
	}
	@Override
	public String getUserMessageAvailableUpdate(Context context) 
	{
		// Renders the version as three integer fields, such as "2.5.1", and passes it with the app
		// name into the string resource.
		String availableVersionMessage = context.getString(R.string.new_version_available, version.toString("%1$d.%2$d.%3$d"), ZPrefsContext.get().getAppName());
		return availableVersionMessage;
	}
	@Override
	public String getUpdateAppId()
	{
		// Returns null, paired with updateOnSameAppId returning true.
		return null;
	}
	@Override
	public boolean updateOnSameAppId()
	{
		return true;
	}

}

/*
 * Declares a web app entity bound to an HRWebApplication value, with a relative path, info text,
 * an installed-on-server flag and the current server version as an IVersion.
 */
package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

public interface IWebApp extends IModelEntity {
 	String getAppCode();
	String getAppDescription();
	HRWebApplication getWebApp();
	String getRelativePath();
	void setRelativePath(String relativePath);
	void setWebAppInfo(String webAppinfo);
	void setIsInstalledOnServer(boolean isInstalled);
	boolean isInstalledOnServer();
	void setCurrentServerVersion(IVersion version);
	IVersion getCurrentServerVersion();
}

package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRWebAppItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web application of the HR server. It is enabled once the server's portal info says it is
 * installed (setWebAppInfo with the stored HRWebAppItem), with its path and version.
 */
public class WebApp extends ModelEntity implements IWebApp, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "WebApp";

	private String relativePath = "";
	private boolean installedOnServer;
	private IVersion currentServerVersion;

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		return readCommon(jsonData, "appcode", "appdescription");
	}

	@Override
	protected boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		if (!installedOnServer) {
			return fail(resolveReason, R.string.webapp_not_installed, code);
		}
		return true;
	}

	/**
	 * True when this web app is enabled and its server version lies within the link's bounds:
	 * at least the minimum and below the maximum, each when given.
	 */
	public boolean satisfies(ModelLink link) {
		if (!isEnabled()) return false;
		if (!StringUtilities.isEmpty(link.getMinVersion())) {
			if (currentServerVersion == null || currentServerVersion.compareTo(SwVersion.fromString(link.getMinVersion())) < 0) return false;
		}
		if (!StringUtilities.isEmpty(link.getMaxVersion())) {
			if (currentServerVersion == null || currentServerVersion.compareTo(SwVersion.fromString(link.getMaxVersion())) >= 0) return false;
		}
		return true;
	}

	@Override
	public String getAppCode() {
		return code;
	}

	@Override
	public String getAppDescription() {
		return description;
	}

	@Override
	public HRWebApplication getWebApp() {
		return HRWebApplication.fromCode(code);
	}

	@Override
	public String getRelativePath() {
		return relativePath;
	}

	@Override
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	/**
	 * Takes the JSON of an HRWebAppItem, as saved from the server's portal info.
	 */
	@Override
	public void setWebAppInfo(String webAppinfo) {
		HRWebAppItem item = new HRWebAppItem();
		try {
			item.fromJSON(new JSONObject(webAppinfo));
		} catch (JSONException e) {
			setIsInstalledOnServer(false);
			return;
		}
		setRelativePath(item.relative_path);
		setCurrentServerVersion(SwVersion.fromString(item.version_release));
		setIsInstalledOnServer(item.isValid());
	}

	@Override
	public void setIsInstalledOnServer(boolean isInstalled) {
		installedOnServer = isInstalled;
		invalidateStatus();
	}

	@Override
	public boolean isInstalledOnServer() {
		return installedOnServer;
	}

	@Override
	public void setCurrentServerVersion(IVersion version) {
		currentServerVersion = version;
		invalidateStatus();
	}

	@Override
	public IVersion getCurrentServerVersion() {
		return currentServerVersion;
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}

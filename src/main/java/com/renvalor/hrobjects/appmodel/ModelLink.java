package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IAppArea;
import com.renvalor.hrinterfaces.appmodel.IAppChoice;
import com.renvalor.hrinterfaces.appmodel.IAppModule;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;

import org.json.JSONObject;

/**
 * A link of the app model that joins a parent entity to a child one (an app to its areas,
 * choices and modules, an area to its choices, a module or feature to its licences, modules and
 * web apps, a choice to its features and modules). The kind is named by the asset's "type" key;
 * order and default flag apply to app and area links, the version bounds to web app links.
 */
public class ModelLink implements IAppArea, IAppChoice, IAppModule, IAreaChoice, IChoiceFeature, IChoiceModule,
		IFeatureLicense, IFeatureModule, IFeatureWebApp, IModuleLicense, IModuleModule, IModuleWebApp {

	private String type;
	private String parentCode;
	private String childCode;
	private int defaultOrder;
	private boolean isDefault;
	private String minVersion;
	private String maxVersion;

	public static ModelLink fromJSON(JSONObject jsonData) {
		ModelLink link = new ModelLink();
		link.type = jsonData.optString("type", "");
		link.parentCode = jsonData.optString("parent", "");
		link.childCode = jsonData.optString("child", "");
		link.defaultOrder = jsonData.optInt("order", 0);
		link.isDefault = jsonData.optBoolean("default", false);
		link.minVersion = jsonData.optString("minversion", "");
		link.maxVersion = jsonData.optString("maxversion", "");
		return link;
	}

	public String getLinkType() {
		return type;
	}

	public String getParentCode() {
		return parentCode;
	}

	public String getChildCode() {
		return childCode;
	}

	public String getChoiceCode() {
		return childCode;
	}

	public int getDefaultOrder() {
		return defaultOrder;
	}

	@Override
	public boolean isDefaultAreaChoice() {
		return isDefault;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}
}

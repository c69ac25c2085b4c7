package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IBuildContext;

/**
 * The build being run: the code of the app of the model that this build is.
 */
public class CurrentBuildContext implements IBuildContext {

	private static final CurrentBuildContext instance = new CurrentBuildContext();

	private String appCode = "";

	public static CurrentBuildContext get() {
		return instance;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppCode() {
		return appCode;
	}
}

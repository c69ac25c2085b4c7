/*
 * Converts a priority between the locally stored number and the one-letter server code; any value
 * that matches nothing gives Unknown.
 */
package com.renvalor.hrinterfaces.enums;

/**
 * The priority of an audit action or a safety reporting.
 */
public enum HRPriority {
	Unknown(0, ""),
	Low(1, "L"),
	Medium(2, "M"),
	High(3, "H");

	private final int app_code;
	private final String hr_code;

	HRPriority(int app_code, String hr_code) {
		this.app_code = app_code;
		this.hr_code = hr_code;
	}

	public int getAppCode() {
		return app_code;
	}

	public static HRPriority fromAppCode(int appCode) {
		for (HRPriority priority : values())
			if (priority.app_code == appCode)
				return priority;
		return Unknown;
	}

	/**
	 * Case-sensitive exact match with no trim: "h", " H" and null all give Unknown.
	 */
	public static HRPriority fromHRcode(String hrCode) {
		for (HRPriority priority : values())
			if (priority.hr_code.equals(hrCode))
				return priority;
		return Unknown;
	}

	public static int getAppCodeTYPE() {
		return 0;
	}
}

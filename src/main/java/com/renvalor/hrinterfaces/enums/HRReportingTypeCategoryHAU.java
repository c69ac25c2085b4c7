package com.renvalor.hrinterfaces.enums;

/**
 * The category of a safety reporting type, which chooses its icon. The server sends the app code
 * as text; an unknown or empty one is a warning.
 */
public enum HRReportingTypeCategoryHAU {
	Warning(0),
	Alert(1),
	Ambulance(2),
	BoxEmpty(3),
	CarCrashed(4),
	Complaint(5),
	ExitSign(6),
	FactoryBreakdown(7),
	Fire(8),
	Hint(9),
	Law(10),
	Leaf(11),
	Maintenance(12),
	ManFalling(13),
	PhoneBroken(14),
	Recycling(15);

	private final int app_code;

	HRReportingTypeCategoryHAU(int app_code) {
		this.app_code = app_code;
	}

	public int getAppCode() {
		return app_code;
	}

	public static HRReportingTypeCategoryHAU fromAppCode(int appCode) {
		for (HRReportingTypeCategoryHAU category : values())
			if (category.app_code == appCode)
				return category;
		return Warning;
	}

	public static HRReportingTypeCategoryHAU fromHRcode(String hrCode) {
		try {
			return fromAppCode(Integer.parseInt(hrCode.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			return Warning;
		}
	}

	public static int getAppCodeTYPE() {
		return 0;
	}
}

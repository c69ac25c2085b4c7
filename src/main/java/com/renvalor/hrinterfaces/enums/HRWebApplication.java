/*
 * Enumerates the HR web applications, and each one's code is its constant name. FriendlyName maps
 * every constant except SELESTA to a display label; SELESTA falls back to its name.
 */
package com.renvalor.hrinterfaces.enums;

public enum HRWebApplication {
	HRW,
	GTL,
	HUT,
	ERM,
	HTR,
	HCF,
	HAU,
	HSP,
	HR1,
	HM3,
	TM3,
	HRC,
	SELESTA;



	public String FriendlyName() {
		switch (this) {
			case HRW:
				return "HR-WorkFlow";
			case GTL:
				return "ZTimesheet";
			case HUT:
				return "ZScheduling";
			case ERM:
				return "HRPortal";
			case HTR:
				return "ZTravel";
			case HCF:
				return "ZCarFleet";
			case HAU:
				return "Audit Management";
			case HSP:
				return "Safety Solution";
			case HR1:
				return "Paghe Web";
			case HM3:
				return "Mensa Web";
			case TM3:
				return "Presenze Project";
			case HRC:
				return "HR Comunicazioni";
			default:
				return this.toString();
		}
	}


	public String getCode() {
		return this.toString();
	}

	public static String getCodeTYPE() {
		return "";
	}


	/**
	 * Matches code.trim() case-sensitively against the constant names: " HUT " finds HUT, "hut"
	 * returns null, and a null code throws NullPointerException.
	 */
	public static HRWebApplication fromCode(String code) {
		for (HRWebApplication webApplication : HRWebApplication.values()) {
			if (webApplication.toString().equals(code.trim())) {
				return webApplication;
			}
		}

		return null;
	}

}

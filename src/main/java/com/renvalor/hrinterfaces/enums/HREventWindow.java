/*
 * Maps each window between the locally stored number, the one-letter HAU server code and a
 * frequency behaviour. The app code and the frequency behaviour are equal for every constant, so
 * Weekly read from app code 2 or from "W" gives frequency 2.
 */
package com.renvalor.hrinterfaces.enums;

/**
 * The period an event (an audit rule) repeats over. The frequency behaviour is the one of
 * IEventRecurrence: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly.
 */
public enum HREventWindow {
	Unspecified(0, "", 0),
	Daily(1, "D", 1),
	Weekly(2, "W", 2),
	Monthly(3, "M", 3),
	Yearly(4, "Y", 4);

	private final int app_code;
	private final String hr_code_HAU;
	private final int frequency_behaviour;

	HREventWindow(int app_code, String hr_code_HAU, int frequency_behaviour) {
		this.app_code = app_code;
		this.hr_code_HAU = hr_code_HAU;
		this.frequency_behaviour = frequency_behaviour;
	}

	public int getAppCode() {
		return app_code;
	}

	public String getHRCodeHAU() {
		return hr_code_HAU;
	}

	public int getFrequencyBehaviour() {
		return frequency_behaviour;
	}

	/**
	 * A number that matches no window, such as 7, gives Unspecified.
	 */
	public static HREventWindow fromAppCode(int appCode) {
		for (HREventWindow window : values())
			if (window.app_code == appCode)
				return window;
		return Unspecified;
	}

	/**
	 * The match is exact, case-sensitive and untrimmed: "w" or " W" give Unspecified, as does
	 * null. "" matches Unspecified itself.
	 */
	public static HREventWindow fromHRcodeHAU(String hrCode) {
		for (HREventWindow window : values())
			if (window.hr_code_HAU.equals(hrCode))
				return window;
		return Unspecified;
	}

	public static int getAppCodeTYPE() {
		return 0;
	}
}

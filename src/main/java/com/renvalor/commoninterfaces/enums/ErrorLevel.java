package com.renvalor.commoninterfaces.enums;

/**
 * Severity of an error, from none to exception; the code is what the local database stores.
 */
public enum ErrorLevel {
	NONE(0),
	INFORMATIONAL(1),
	WARNING(2),
	ERROR(3),
	EXCEPTION(4);

	private final int code;

	ErrorLevel(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static int getCodeTYPE() {
		return 0;
	}

	/**
	 * The level with the given code; NONE for an unknown code.
	 */
	public static ErrorLevel fromCode(int code) {
		for (ErrorLevel level : values()) {
			if (level.code == code) {
				return level;
			}
		}
		return NONE;
	}
}

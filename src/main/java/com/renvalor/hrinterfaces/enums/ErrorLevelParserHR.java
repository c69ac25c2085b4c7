package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.enums.ErrorLevel;

/**
 * Reads the level the HR server gives to an item (an attendance anomaly, a record error): "E"
 * error, "W" warning, "I" information, "X" exception, as a letter or a word in any case. Anything
 * else, empty or null is no level.
 */
public class ErrorLevelParserHR {

	private ErrorLevelParserHR() {
	}

	public static ErrorLevel parse(String hrLevel) {
		if (hrLevel == null || hrLevel.trim().isEmpty())
			return ErrorLevel.NONE;
		switch (Character.toUpperCase(hrLevel.trim().charAt(0))) {
			case 'E':
				return ErrorLevel.ERROR;
			case 'W':
				return ErrorLevel.WARNING;
			case 'I':
				return ErrorLevel.INFORMATIONAL;
			case 'X':
				return ErrorLevel.EXCEPTION;
		}
		return ErrorLevel.NONE;
	}
}

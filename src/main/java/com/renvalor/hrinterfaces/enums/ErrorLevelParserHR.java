package com.renvalor.hrinterfaces.enums;

import java.util.Locale;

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
		switch (hrLevel.trim().toUpperCase(Locale.ROOT)) {
			case "E":
			case "ERROR":
				return ErrorLevel.ERROR;
			case "W":
			case "WARNING":
				return ErrorLevel.WARNING;
			case "I":
			case "INFORMATION":
				return ErrorLevel.INFORMATIONAL;
			case "X":
			case "EXCEPTION":
				return ErrorLevel.EXCEPTION;
		}
		return ErrorLevel.NONE;
	}
}

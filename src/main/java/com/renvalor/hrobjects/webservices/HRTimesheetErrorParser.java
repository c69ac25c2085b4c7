package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.json.JSONObjectExt;

import org.json.JSONException;

/**
 * One item of the "errors" list of a timesheet reply: the local row it is about, its message and
 * whether it is an error ("E") or a warning ("W").
 */
public class HRTimesheetErrorParser {
	public static final String JSON_ROW_ID = "row_id";
	public static final String JSON_MESSAGE = "message";
	public static final String JSON_LEVEL = "level";

	private long row_id;
	private String message;
	private String level;

	public static HRTimesheetErrorParser parse(JSONObjectExt json) throws JSONException {
		HRTimesheetErrorParser parser = new HRTimesheetErrorParser();
		parser.row_id = json.getLong(JSON_ROW_ID);
		parser.message = json.optString(JSON_MESSAGE, "");
		parser.level = json.optString(JSON_LEVEL, "E");
		return parser;
	}

	public long getRowId() {
		return row_id;
	}

	public String ErrorMessage() {
		return message;
	}

	public boolean isWarning() {
		return "W".equals(level);
	}

	public boolean isError() {
		return !isWarning();
	}
}

package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONException;

/**
 * A table of the audit module filled from the audit downloads: each row comes from an element of
 * the reply's array named by getJSONArrayTag, and iterateForShow walks the rows the user may see.
 */
public abstract class HRAuditDbSyncableDao extends DbSyncableDao
{
	public abstract String getJSONArrayTag();

	public abstract void fromWebServiceValues(JSONObjectExt json) throws JSONException;

	/**
	 * The next row to show, or null at the end of the rows or on error.
	 */
	public abstract DbDao iterateForShow(errorInfo err_info);
}

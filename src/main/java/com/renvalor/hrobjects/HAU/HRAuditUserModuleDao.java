package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.json.JSONObjectExt;

import org.json.JSONException;

/**
 * A user's right on an audit definition (company, customer, model...), per audit module: ok_auispe
 * for inspections, ok_auinci for incidents.
 */
public abstract class HRAuditUserModuleDao extends HRAuditUserDbSyncableDao
{
	protected boolean ok_auispe;
	protected boolean ok_auinci;

	public boolean getOkAuispe()
	{
		return ok_auispe;
	}

	public boolean getOkAuinci()
	{
		return ok_auinci;
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		ok_auispe = false;
		ok_auinci = false;
	}

	/**
	 * Reads the user and the two module rights; the subclass reads the definition's key.
	 */
	@Override
	public void fromWebServiceValues(JSONObjectExt json) throws JSONException
	{
		setUserId(json.getInt("user_id"));
		ok_auispe = json.optBoolean("ok_auispe", false);
		ok_auinci = json.optBoolean("ok_auinci", false);
	}
}

package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Budget;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A teamwork budget request: the hours planned on a main entity in a period, by month, week and
 * day (table teamwork_requests, request source Teamwork_Budget).
 */
public class HRRequestTMW_Budget extends HRRequestTMW implements IHRRequestTMW_Budget
{
	private String entity_description = "";
	private String workflow_group_description = "";
	private int number_of_versions;

	public HRRequestTMW_Budget()
	{
		emptyValues();
	}

	@Override
	protected DbDao factoryNew()
	{
		return new HRRequestTMW_Budget();
	}

	@Override
	public IHRRequest.RequestSource getReqSource()
	{
		return IHRRequest.RequestSource.Teamwork_Budget;
	}

	public String getEntityDescription()             { return entity_description; }
	public void   setEntityDescription(String value) { this.entity_description = value; }

	public String getWorkFlowGroupDescription()             { return workflow_group_description; }
	public void   setWorkFlowGroupDescription(String value) { this.workflow_group_description = value; }

	public int getNumberOfVersions() { return number_of_versions; }

	/**
	 * Also reads the descriptions and the number of versions of the period that the list query
	 * adds to the row.
	 */
	@Override
	protected void fetchCalculatedFields(DbQuery query)
	{
		super.fetchCalculatedFields(query);
		entity_description = query.getValue("main_entity_desc", "");
		workflow_group_description = query.getValue("group_desc", "");
		number_of_versions = query.getValue("number_of_versions", 0);
	}

	/**
	 * The request with its monthly, weekly and daily budget rows and the checkcode of each set.
	 */
	@Override
	public JSONObjectExt serializeToWebService_SendRequest(errorInfo errInfo) throws Exception
	{
		JSONObjectExt json = HRBudgetTMW.tooWebServiceValues__SendBudget(this, errInfo);
		json.put("idcompany", company_id);
		json.put("entity_type_id", entity_type_id.getHRcode());
		json.put("entity_value", entity_value);
		json.put("nrcodrich", req_number);
		json.putHRDate("dtstartvl", start_date);
		json.putHRDate("dtendvl", end_date);
		json.put(JSON_BDG_NOTE_REQUEST, notes);
		json.putHex(JSON_BDG_MONTHLY_CRC, new HRBudgetTMW_Monthly().getCRCFromRequest(req_number, errInfo));
		json.putHex(JSON_BDG_WEEKLY_CRC, new HRBudgetTMW_Weekly().getCRCFromRequest(req_number, errInfo));
		json.putHex(JSON_BDG_DAILY_CRC, new HRBudgetTMW_Daily().getCRCFromRequest(req_number, errInfo));
		return json;
	}
}

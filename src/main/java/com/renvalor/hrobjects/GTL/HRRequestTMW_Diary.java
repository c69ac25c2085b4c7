package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A teamwork diary request: the hours and quantities booked on a main entity in a period (table
 * teamwork_requests, request source Teamwork_Diary).
 */
public class HRRequestTMW_Diary extends HRRequestTMW
{
	private String main_entity_desc = "";
	private String workflow_group_description = "";
	private int my_locked_employees;
	private int other_locked_employees;

	public HRRequestTMW_Diary()
	{
		emptyValues();
	}

	@Override
	protected DbDao factoryNew()
	{
		return new HRRequestTMW_Diary();
	}

	@Override
	public IHRRequest.RequestSource getReqSource()
	{
		return IHRRequest.RequestSource.Teamwork_Diary;
	}

	public String getMainEntityDesc()               { return main_entity_desc; }
	public void   setMainEntityDesc(String value)   { this.main_entity_desc = value; }

	public String getWorkFlowGroupDescription()             { return workflow_group_description; }
	public void   setWorkFlowGroupDescription(String value) { this.workflow_group_description = value; }

	public int getMyLockedEmployees()    { return my_locked_employees; }
	public int getOtherLockedEmployees() { return other_locked_employees; }

	/**
	 * Also reads what the list query adds to the row: the descriptions of the main entity and of
	 * its workflow group, and how many of its employees the user and the other users locked.
	 */
	@Override
	protected void fetchCalculatedFields(DbQuery query)
	{
		super.fetchCalculatedFields(query);
		main_entity_desc = query.getValue("main_entity_desc", "");
		workflow_group_description = query.getValue("group_desc", "");
		my_locked_employees = query.getValue("my_locked_employees", 0);
		other_locked_employees = query.getValue("other_locked_employees", 0);
	}

	@Override
	public JSONObjectExt serializeToWebService_SendRequest(errorInfo errInfo) throws Exception
	{
		return HRTimesheetItemData.serializeToWebService_SendRequestTMW(this, errInfo);
	}
}

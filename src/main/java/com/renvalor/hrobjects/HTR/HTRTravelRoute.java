/*
 * Maps one row of the htr_travel_route table, one route leg of a travel, keyed by company,
 * employee, year, travel number and route number. One instance holds one row at a time. The bind
 * methods write its fields into SQL statements in fixed column positions, and getDbValues reads
 * them back in the same order. fromProto and toProto convert the row to and from
 * HTRTravelRouteRecord messages. During sync, processProtoArray reuses a single instance to
 * replace each incoming record, and the static customSyncTable deletes stale rows, either for a
 * list of travels or for a date range.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HTR.workobjects.HTRRoutePointDaoContainer;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRTravelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelRouteData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelRouteIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelRouteRecord;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

public class HTRTravelRoute extends HTRRoutePointDaoContainer
{

	/**
	 * The five key fields below are bound in this order by every key-based statement: delete,
	 * existence, select by key and the WHERE part of update. The first four identify the parent
	 * travel and are copied from it by SetKeyForParent.
	 */
	protected String company_id; // PK
	protected String employee_id; // PK
	protected int year; // PK
	protected int travel_nr; // PK
	protected int route_nr; // PK

	/**
	 * Depart and arrival times pass through toDbField and buildFromDbField, so they must never be
	 * null when a row is bound; emptyValues sets them to zero values for that reason.
	 */
	protected IHRDate depart_date;
	protected IHRSpecializedTime depart_time;
	protected String depart_country_id;
	protected String depart_city_id;
	protected String depart_customer_company_id;
	protected String depart_customer_id;
	protected String depart_office_id;
	protected IHRDate arrival_date;
	protected IHRSpecializedTime arrival_time;
	protected String arrival_country_id;
	protected String arrival_city_id;
	protected String arrival_customer_company_id;
	protected String arrival_customer_id;
	protected String arrival_office_id;
	protected String reason_company_id;
	protected String selection_tag;
	protected String module_id;
	protected String process_id;
	protected String reason_id;

	/**
	 * Stored as its own column and round-tripped, but no statement here sorts by it.
	 */
	protected int order_nr;

	protected String notes;

	/**
	 * Returns 30, the number of columns in the select, insert and replace lists.
	 */
	public int getFieldCount()
	{
		return this.getFieldCountSTATIC();
	}

	@Override
	public String getTableName()
	{
		return this.getTableNameSTATIC();
	}

	@Override
	public String getSelectString()
	{
		return this.getSelectStringSTATIC();
	}

	public String getCompanyId()
	{
		return this.company_id;
	}

	public void setCompanyId(String aCompanyId)
	{
		this.company_id = aCompanyId;
	}

	public String getEmployeeId()
	{
		return this.employee_id;
	}

	public void setEmployeeId(String aEmployeeId)
	{
		this.employee_id = aEmployeeId;
	}

	public int getYear()
	{
		return this.year;
	}

	public void setYear(int aYear)
	{
		this.year = aYear;
	}

	public int getTravelNr()
	{
		return this.travel_nr;
	}

	public void setTravelNr(int aTravelNr)
	{
		this.travel_nr = aTravelNr;
	}

	public int getRouteNr()
	{
		return this.route_nr;
	}

	public void setRouteNr(int aRouteNr)
	{
		this.route_nr = aRouteNr;
	}

	@Override
	public IHRDate getDepartDate()
	{
		return this.depart_date;
	}

	@Override
	public void setDepartDate(IHRDate aDepartDate)
	{
		this.depart_date = aDepartDate;
	}

	@Override
	public IHRSpecializedTime getDepartTime()
	{
		return this.depart_time;
	}

	@Override
	public void setDepartTime(IHRSpecializedTime aDepartTime)
	{
		this.depart_time = aDepartTime;
	}

	@Override
	public String getDepartCountryId()
	{
		return this.depart_country_id;
	}

	@Override
	public void setDepartCountryId(String aDepartCountryId)
	{
		this.depart_country_id = aDepartCountryId;
	}

	@Override
	public String getDepartCityId()
	{
		return this.depart_city_id;
	}

	@Override
	public void setDepartCityId(String aDepartCityId)
	{
		this.depart_city_id = aDepartCityId;
	}

	@Override
	public String getDepartCustomerCompanyId()
	{
		return this.depart_customer_company_id;
	}

	@Override
	public void setDepartCustomerCompanyId(String aDepartCustomerCompanyId)
	{
		this.depart_customer_company_id = aDepartCustomerCompanyId;
	}

	@Override
	public String getDepartCustomerId()
	{
		return this.depart_customer_id;
	}

	@Override
	public void setDepartCustomerId(String aDepartCustomerId)
	{
		this.depart_customer_id = aDepartCustomerId;
	}

	@Override
	public String getDepartOfficeId()
	{
		return this.depart_office_id;
	}

	@Override
	public void setDepartOfficeId(String aDepartOfficeId)
	{
		this.depart_office_id = aDepartOfficeId;
	}

	@Override
	public IHRDate getArrivalDate()
	{
		return this.arrival_date;
	}

	@Override
	public void setArrivalDate(IHRDate aArrivalDate)
	{
		this.arrival_date = aArrivalDate;
	}

	@Override
	public IHRSpecializedTime getArrivalTime()
	{
		return this.arrival_time;
	}

	@Override
	public void setArrivalTime(IHRSpecializedTime aArrivalTime)
	{
		this.arrival_time = aArrivalTime;
	}

	@Override
	public String getArrivalCountryId()
	{
		return this.arrival_country_id;
	}

	@Override
	public void setArrivalCountryId(String aArrivalCountryId)
	{
		this.arrival_country_id = aArrivalCountryId;
	}

	@Override
	public String getArrivalCityId()
	{
		return this.arrival_city_id;
	}

	@Override
	public void setArrivalCityId(String aArrivalCityId)
	{
		this.arrival_city_id = aArrivalCityId;
	}

	@Override
	public String getArrivalCustomerCompanyId()
	{
		return this.arrival_customer_company_id;
	}

	@Override
	public void setArrivalCustomerCompanyId(String aArrivalCustomerCompanyId)
	{
		this.arrival_customer_company_id = aArrivalCustomerCompanyId;
	}

	@Override
	public String getArrivalCustomerId()
	{
		return this.arrival_customer_id;
	}

	@Override
	public void setArrivalCustomerId(String aArrivalCustomerId)
	{
		this.arrival_customer_id = aArrivalCustomerId;
	}

	@Override
	public String getArrivalOfficeId()
	{
		return this.arrival_office_id;
	}

	@Override
	public void setArrivalOfficeId(String aArrivalOfficeId)
	{
		this.arrival_office_id = aArrivalOfficeId;
	}

	@Override
	public String getReasonCompanyId()
	{
		return this.reason_company_id;
	}

	@Override
	public void setReasonCompanyId(String aReasonCompanyId)
	{
		this.reason_company_id = aReasonCompanyId;
	}

	@Override
	public String getReasonSelectionTag()
	{
		return this.selection_tag;
	}

	@Override
	public void setReasonSelectionTag(String aReasonSelectionTag)
	{
		this.selection_tag = aReasonSelectionTag;
	}

	@Override
	public String getReasonModuleId()
	{
		return this.module_id;
	}

	@Override
	public void setReasonModuleId(String aReasonModuleId)
	{
		this.module_id = aReasonModuleId;
	}

	@Override
	public String getReasonProcessId()
	{
		return this.process_id;
	}

	@Override
	public void setReasonProcessId(String aReasonProcessId)
	{
		this.process_id = aReasonProcessId;
	}

	@Override
	public String getReasonId()
	{
		return this.reason_id;
	}

	@Override
	public void setReasonId(String aReasonId)
	{
		this.reason_id = aReasonId;
	}

	@Override
	public String getNotes()
	{
		return this.notes;
	}

	@Override
	public void setNotes(String aNotes)
	{
		this.notes = aNotes;
	}

	@Override
	public int getOrderNr()
	{
		return this.order_nr;
	}

	@Override
	public void setOrderNr(int aOrderNr)
	{
		this.order_nr = aOrderNr;
	}

	@Override
	protected boolean bindAllColumns(DbStatement aStatement, errorInfo aErrorInfo)
	{
		// Positions 1 to 30 follow the column list of getInsertString and getReplaceString
		// exactly, so adding or moving a column means changing both strings and this chain
		// together. Each bind receives aErrorInfo, but the method returns true regardless, so
		// callers must check aErrorInfo for bind problems.
		aStatement.bind(this.company_id, 1, aErrorInfo).bind(this.employee_id, 2, aErrorInfo).bind(this.year, 3, aErrorInfo).bind(this.travel_nr, 4, aErrorInfo)
				.bind(this.route_nr, 5, aErrorInfo).bind(this.row_uid, 6, aErrorInfo).bind(this.depart_date, 7, aErrorInfo)
				.bind(this.depart_time.toDbField(), 8, aErrorInfo).bind(this.depart_country_id, 9, aErrorInfo).bind(this.depart_city_id, 10, aErrorInfo)
				.bind(this.depart_customer_company_id, 11, aErrorInfo).bind(this.depart_customer_id, 12, aErrorInfo).bind(this.depart_office_id, 13, aErrorInfo)
				.bind(this.arrival_date, 14, aErrorInfo).bind(this.arrival_time.toDbField(), 15, aErrorInfo).bind(this.arrival_country_id, 16, aErrorInfo)
				.bind(this.arrival_city_id, 17, aErrorInfo).bind(this.arrival_customer_company_id, 18, aErrorInfo).bind(this.arrival_customer_id, 19, aErrorInfo)
				.bind(this.arrival_office_id, 20, aErrorInfo).bind(this.reason_company_id, 21, aErrorInfo).bind(this.selection_tag, 22, aErrorInfo)
				.bind(this.module_id, 23, aErrorInfo).bind(this.process_id, 24, aErrorInfo).bind(this.reason_id, 25, aErrorInfo).bind(this.notes, 26, aErrorInfo)
				.bind(this.order_nr, 27, aErrorInfo).bind(this.local_modified, 28, aErrorInfo).bind(this.server_crc, 29, aErrorInfo).bind(this.sync_stamp, 30, aErrorInfo);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement aStatement, errorInfo aErrorInfo)
	{
		// DbStatement positions start at 1 here, while the DbBaseQuery parameters in
		// bindQueryByPrimaryKey start at 0.
		aStatement.bind(this.company_id, 1, aErrorInfo).bind(this.employee_id, 2, aErrorInfo).bind(this.year, 3, aErrorInfo).bind(this.travel_nr, 4, aErrorInfo)
				.bind(this.route_nr, 5, aErrorInfo);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement aStatement, errorInfo aErrorInfo)
	{
		// Follows getUpdateString: the 25 SET values come first, and the five key columns fill the
		// WHERE placeholders at 26 to 30. Key columns are never changed by an update, so changing
		// a key needs a delete and an insert.
		aStatement.bind(this.row_uid, 1, aErrorInfo).bind(this.depart_date, 2, aErrorInfo).bind(this.depart_time.toDbField(), 3, aErrorInfo)
				.bind(this.depart_country_id, 4, aErrorInfo).bind(this.depart_city_id, 5, aErrorInfo).bind(this.depart_customer_company_id, 6, aErrorInfo)
				.bind(this.depart_customer_id, 7, aErrorInfo).bind(this.depart_office_id, 8, aErrorInfo).bind(this.arrival_date, 9, aErrorInfo)
				.bind(this.arrival_time.toDbField(), 10, aErrorInfo).bind(this.arrival_country_id, 11, aErrorInfo).bind(this.arrival_city_id, 12, aErrorInfo)
				.bind(this.arrival_customer_company_id, 13, aErrorInfo).bind(this.arrival_customer_id, 14, aErrorInfo).bind(this.arrival_office_id, 15, aErrorInfo)
				.bind(this.reason_company_id, 16, aErrorInfo).bind(this.selection_tag, 17, aErrorInfo).bind(this.module_id, 18, aErrorInfo)
				.bind(this.process_id, 19, aErrorInfo).bind(this.reason_id, 20, aErrorInfo).bind(this.notes, 21, aErrorInfo).bind(this.order_nr, 22, aErrorInfo)
				.bind(this.local_modified, 23, aErrorInfo).bind(this.server_crc, 24, aErrorInfo).bind(this.sync_stamp, 25, aErrorInfo).bind(this.company_id, 26, aErrorInfo)
				.bind(this.employee_id, 27, aErrorInfo).bind(this.year, 28, aErrorInfo).bind(this.travel_nr, 29, aErrorInfo).bind(this.route_nr, 30, aErrorInfo);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery aQry, errorInfo aErrorInfo)
	{
		// Zero-based indexes, matching the five placeholders of getSelectByPrimaryKeyString and
		// getExistenceQueryString in key order.
		aQry.setParameter(this.company_id, 0);
		aQry.setParameter(this.employee_id, 1);
		aQry.setParameter(this.year, 2);
		aQry.setParameter(this.travel_nr, 3);
		aQry.setParameter(this.route_nr, 4);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery aQry, errorInfo aErrorInfo)
	{
		// Only the four travel-key parameters are set, matching getFullIteratorString, so the
		// iteration returns every route of one travel.
		aQry.setParameter(this.company_id, 0);
		aQry.setParameter(this.employee_id, 1);
		aQry.setParameter(this.year, 2);
		aQry.setParameter(this.travel_nr, 3);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery aQry)
	{
		// Column indexes 0 to 29 follow the order of getSelectStringSTATIC and the other select
		// strings. String columns are trimmed, so any trailing spaces stored in the table do not
		// survive a read.
		this.company_id = aQry.getValue(0, this.company_id).trim();
		this.employee_id = aQry.getValue(1, this.employee_id).trim();
		this.year = aQry.getValue(2, this.year);
		this.travel_nr = aQry.getValue(3, this.travel_nr);
		this.route_nr = aQry.getValue(4, this.route_nr);
		this.row_uid = aQry.getValue(5, this.row_uid).trim();
		this.depart_date = aQry.getValue(6, this.depart_date);
		// The raw column is read as the time type's database field type and then rebuilt into a
		// specialized time object.
		this.depart_time = HRSpecializedTime.buildFromDbField(aQry.getValue(7, HRSpecializedTime.getDbFieldTYPE()));
		this.depart_country_id = aQry.getValue(8, this.depart_country_id).trim();
		this.depart_city_id = aQry.getValue(9, this.depart_city_id).trim();
		this.depart_customer_company_id = aQry.getValue(10, this.depart_customer_company_id).trim();
		this.depart_customer_id = aQry.getValue(11, this.depart_customer_id).trim();
		this.depart_office_id = aQry.getValue(12, this.depart_office_id).trim();
		this.arrival_date = aQry.getValue(13, this.arrival_date);
		this.arrival_time = HRSpecializedTime.buildFromDbField(aQry.getValue(14, HRSpecializedTime.getDbFieldTYPE()));
		this.arrival_country_id = aQry.getValue(15, this.arrival_country_id).trim();
		this.arrival_city_id = aQry.getValue(16, this.arrival_city_id).trim();
		this.arrival_customer_company_id = aQry.getValue(17, this.arrival_customer_company_id).trim();
		this.arrival_customer_id = aQry.getValue(18, this.arrival_customer_id).trim();
		this.arrival_office_id = aQry.getValue(19, this.arrival_office_id).trim();
		this.reason_company_id = aQry.getValue(20, this.reason_company_id).trim();
		this.selection_tag = aQry.getValue(21, this.selection_tag).trim();
		this.module_id = aQry.getValue(22, this.module_id).trim();
		this.process_id = aQry.getValue(23, this.process_id).trim();
		this.reason_id = aQry.getValue(24, this.reason_id).trim();
		this.notes = aQry.getValue(25, this.notes).trim();
		this.order_nr = aQry.getValue(26, this.order_nr);
		this.local_modified = aQry.getValue(27, this.local_modified);
		this.server_crc = aQry.getValue(28, this.server_crc);
		this.sync_stamp = aQry.getValue(29, this.sync_stamp);
	}

	@Override
	public DbDao factoryNew()
	{
		// Returns a fresh instance of this row type instead of a copy of the current values.
		return new HTRTravelRoute();
	}

	@Override
	public void emptyValues()
	{
		// Key fields are not reset here. Only the superclass call could change them, so an emptied
		// instance may still carry the previous key. Dates and times become zero objects rather
		// than null, which keeps the toDbField calls in the bind methods working.
		super.emptyValues();
		this.depart_date = HRDate.zero();
		this.depart_time = HRSpecializedTime.zero();
		this.depart_country_id = "";
		this.depart_city_id = "";
		this.depart_customer_company_id = "";
		this.depart_customer_id = "";
		this.depart_office_id = "";
		this.arrival_date = HRDate.zero();
		this.arrival_time = HRSpecializedTime.zero();
		this.arrival_country_id = "";
		this.arrival_city_id = "";
		this.arrival_customer_company_id = "";
		this.arrival_customer_id = "";
		this.arrival_office_id = "";
		this.reason_company_id = "";
		this.selection_tag = "";
		this.module_id = "";
		this.process_id = "";
		this.reason_id = "";
		this.notes = "";
		this.order_nr = 0;
	}

	@Override
	public boolean SetKeyForParent(DbDao aParentOfMySelf)
	{
		// The parent must be an HTRTravelHead, or the cast throws ClassCastException. Only the
		// four travel-key fields are copied; route_nr is left as it was, and
		// setNextLocalDraftNumber can assign it.
		HTRTravelHead oParentDao = (HTRTravelHead) aParentOfMySelf;

		this.company_id = oParentDao.company_id;
		this.employee_id = oParentDao.employee_id;
		this.year = oParentDao.year;
		this.travel_nr = oParentDao.travel_nr;
		return true;
	}

	@Override
	public boolean iterateWebService(DbIteratorContainer aIterCont, errorInfo aError)
	{
		// The query is built, bound and opened only on the first call for a container. Later calls
		// skip straight to iterateOnSelf and continue on the already open statement.
		if (!aIterCont.isInitialized())
		{
			StringBuilder oStrBuild = new StringBuilder();

			// local_modified > 0 keeps only the routes of this travel that are marked as locally
			// changed.
			oStrBuild.append(this.getSelectString()).append(" where local_modified > 0").append(" and company_id = ?").append(" and employee_id = ?")
					.append(" and year = ?").append(" and travel_nr = ?");

			aIterCont.setQryString(oStrBuild.toString());

			// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
			// IMPORTANT: set here ALL the query parameters for the
			// full iteration!!!!
			// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

			DbQuery oStmt = aIterCont.getStmtIterate();
			// Parameters 0 to 3 fill the four travel-key placeholders in the order they were
			// appended above. The key fields must be set before the first call, because they are
			// captured only then.
			oStmt.setParameter(this.company_id, 0).setParameter(this.employee_id, 1).setParameter(this.year, 2).setParameter(this.travel_nr, 3);
			oStmt.open(aError);
		}
		return this.iterateOnSelf(aIterCont, aError);
	}

	@Override
	public void cloneValues(DbBidirectionalDao aDao)
	{
		throw new RuntimeException("NOT IMPLEMENTED !");
	}

	/**
	 * Retrieves, increments and sets the local draft number. Errors are reported in aErrorInfo
	 */
	@Override
	protected void setNextLocalDraftNumber(errorInfo aErrorInfo)
	{
		// The superclass step runs first. route_nr is only computed if it left aErrorInfo clean.
		super.setNextLocalDraftNumber(aErrorInfo);

		if (aErrorInfo.isAllOk())
		{
			// The travel-key condition is built as literal SQL text rather than bound parameters.
			// String keys go through StringUtilities.quoteSimple, and year and travel_nr are
			// appended as plain numbers. The four key fields must therefore be set before this
			// call, for example by SetKeyForParent.
			String oFullKeyCondition = "company_id = " + StringUtilities.quoteSimple(this.company_id) + " and employee_id =" + StringUtilities.quoteSimple(this.employee_id)
					+ " and year =" + this.year + " and travel_nr =" + this.travel_nr;

			// The next draft number is looked up in the route_nr column only among rows matching
			// this travel's key, so route numbers count per travel.
			this.route_nr = this.getNextLocalDraftNumber(this.getTableNameSTATIC(), "route_nr", oFullKeyCondition, aErrorInfo);
		}
	}

	private void SetKeyFromProto(HTRTravelRouteIdent aKey)
	{
		// The key is nested as route, then travel, then employee. The string parts are trimmed to
		// match how getDbValues stores them.
		company_id = aKey.getTravelId().getEmployee().getCompanyId().trim();
		employee_id = aKey.getTravelId().getEmployee().getEmployeeId().trim();
		year = aKey.getTravelId().getYear();
		travel_nr = aKey.getTravelId().getTravelNr();
		route_nr = aKey.getRouteNr();
	}

	private void setDataFromProto(HTRTravelRouteData aData)
	{
		// The depart, arrival and reason fields come from the route block through the inherited
		// setter; notes is the only data field set directly here.
		setHTRTravelRouteBlock(aData.getRoute());
		notes = aData.getNotes().trim();
	}

	@Override
	public void fromProto(GeneratedMessageV3 aProto)
	{
		// The superclass conversion runs before the cast. A message that is not an
		// HTRTravelRouteRecord makes the cast throw ClassCastException.
		super.fromProto(aProto);
		final HTRTravelRouteRecord oProto = (HTRTravelRouteRecord) aProto;

		// The CRC travels as hex text in the message and is parsed into server_crc.
		this.server_crc = ProtobufConverters.parseCrcHex(oProto.getCrc().trim());
		this.row_uid = oProto.getRowUid().trim();

		// set key values
		this.SetKeyFromProto(oProto.getKey());

		// set other values
		this.setDataFromProto(oProto.getData());
	}

	@Override
	public HTRTravelRouteRecord toProto()
	{
		// Mirrors fromProto: row_uid, the CRC re-encoded as hex, the nested key and the data
		// block. local_modified and sync_stamp are not part of the message.
		return HTRTravelRouteRecord.newBuilder().setRowUid(this.row_uid).setCrc(ProtobufConverters.buildCrcHex(this.server_crc)).setKey(this.getHTRTravelRouteIdent())
				.setData(this.getHTRTravelRouteData()).build();
	}

	public HTRTravelRouteIdent getHTRTravelRouteIdent()
	{
		// Builds the identifier from the inside out: employee identifier, then travel identifier,
		// then route number.
		return HTRTravelRouteIdent.newBuilder().setTravelId(this.getHTRTravelIdent()).setRouteNr(this.route_nr).build();
	}

	public HREmployeeIdent getHREmployeeIdent()
	{
		return HREmployeeIdent.newBuilder().setCompanyId(this.company_id).setEmployeeId(this.employee_id).build();
	}

	public HTRTravelIdent getHTRTravelIdent()
	{
		return HTRTravelIdent.newBuilder().setEmployee(this.getHREmployeeIdent()).setYear(this.year).setTravelNr(this.travel_nr).build();
	}

	public HTRTravelRouteData getHTRTravelRouteData()
	{
		return HTRTravelRouteData.newBuilder().setRoute(this.getHTRTravelRouteBlock()).setNotes(this.notes).build();
	}

	/**
	 * Deletes rows from htr_travel_route in one of two modes and returns the value of
	 * executeUpdateDelete. With a non-empty aKeyList, it deletes the rows of the listed travels
	 * whose sync_stamp is below the context's sync level. Otherwise it uses range mode, described
	 * below. aSyncContext supplies the sync level in both modes.
	 */
	public static int customSyncTable(int aUserId, IHRDateRange aUpdateRange, HTRTravelIdentList aKeyList, DbSyncContext aSyncContext, errorInfo aErrorInfo)
	{
		DbStatement stmtDelete = DbSelector.get().createStatement();
		StringBuilder oSql = new StringBuilder();
		oSql.append(" delete from ").append(getTableNameSTATIC()).append("\n").append("where ");

		// This test is repeated before binding. Both copies must agree, or the placeholders and
		// the binds will not match.
		if (aKeyList != null && !aKeyList.isEmpty())
		{
			oSql.append("\n").append("sync_stamp < ?");
			oSql.append("\n").append("and");
			oSql.append(" (");
			// One four-placeholder group per listed travel, joined with " or ". For two travels
			// the statement has 1 + 2 × 4 = 9 placeholders.
			oSql.append(StringUtilities.join(" or ", Collections.nCopies(aKeyList.getProtoArray().size(),
					"(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")));
			oSql.append(" ) ");
		}
		else
		{
			// Range mode deletes routes whose travel head no longer exists, whatever their
			// sync_stamp. It also deletes stale routes whose head overlaps aUpdateRange, unless they
			// are still to be sent. aUpdateRange must be non-null on this path.
			oSql.append("\n").append("not exists (");
			oSql.append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x ");
			oSql.append("\n     where x.company_id = ").append(getTableNameSTATIC()).append(".company_id");
			oSql.append("\n     and x.employee_id = ").append(getTableNameSTATIC()).append(".employee_id");
			oSql.append("\n     and x.year = ").append(getTableNameSTATIC()).append(".year");
			oSql.append("\n     and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr");
			oSql.append("\n").append(")");
			oSql.append("\n").append("or");
			oSql.append("\n").append("(exists (");
			oSql.append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" y ");
			oSql.append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".company_id");
			oSql.append("\n     and y.employee_id = ").append(getTableNameSTATIC()).append(".employee_id");
			oSql.append("\n     and y.year = ").append(getTableNameSTATIC()).append(".year");
			oSql.append("\n     and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr");
			// A head overlaps the range when it ends on or after the range start and starts on or
			// before the range end. A head that ends exactly on the range's first day is therefore
			// still included.
			oSql.append("\n     and y.end_date >= ? and y.start_date <= ?");
			oSql.append("\n )").append("\n and sync_stamp < ? and local_modified = 0").append("\n)");
		}

		stmtDelete.setSqlString(oSql.toString());

		// In key-list mode, position 1 holds the sync stamp, so the travel keys start at 2. For
		// two travels, the first key fills 2 to 5 and the second fills 6 to 9.
		int nparm = 2;

		if (aKeyList != null && !aKeyList.isEmpty())
		{
			// sync_stamp bind
			stmtDelete.bind(aSyncContext.getSyncLevel(aErrorInfo), 1, aErrorInfo);

			for (HTRTravelIdent protoKey : aKeyList.getProtoArray())
			{
				// Company and employee IDs are trimmed before binding so they compare equal to the
				// trimmed values stored by getDbValues.
				stmtDelete.bind(protoKey.getEmployee().getCompanyId().trim(), nparm++, aErrorInfo).bind(protoKey.getEmployee().getEmployeeId().trim(), nparm++, aErrorInfo)
						.bind(protoKey.getYear(), nparm++, aErrorInfo).bind(protoKey.getTravelNr(), nparm++, aErrorInfo);
			}
		}
		else
		{
			// The not-exists part has no placeholders, so the three binds go to the overlap test
			// (range start, then range end) and then the sync_stamp comparison.
			stmtDelete.bind(aUpdateRange.getStartDate(), 1, aErrorInfo).bind(aUpdateRange.getEndDate(), 2, aErrorInfo).bind(aSyncContext.getSyncLevel(aErrorInfo), 3,
					aErrorInfo);
		}

		return stmtDelete.executeUpdateDelete(aErrorInfo);
	}

	/**
	 * Reuses this one instance for every record, so its field values after the call are those of
	 * the last processed record. Clearing before each fromProto keeps values from the previous
	 * record out of the next. An empty list writes nothing.
	 */
	public void processProtoArray(List<HTRTravelRouteRecord> aProtoArray, DbSyncContext aSyncContext, errorInfo aErrorInfo)
	{
		for (HTRTravelRouteRecord protoItem : aProtoArray)
		{
			this.emptyValues();
			this.fromProto(protoItem);
			// The stamp is set after fromProto, so the value written is the context's stamp rather
			// than anything from the message.
			aSyncContext.setSyncStamp(this);
			// Replace inserts the row or overwrites the existing row with the same key. On the
			// first error the loop stops, and records already replaced stay written.
			this.doReplace(aErrorInfo);
			if (!aErrorInfo.isAllOk())
			{
				break;
			}
		}
	}

	/**
	 * Must equal the number of columns in the select, insert and replace strings and the highest
	 * bind position in bindAllColumns.
	 */
	public static final int getFieldCountSTATIC()
	{
		return 30;
	}

	public static final String getSelectStringSTATIC()
	{
		// The column order here defines the indexes used by getDbValues, and the trailing space
		// lets callers append a where clause directly.
		return "select company_id, employee_id, year, travel_nr, route_nr, row_uid, depart_date, depart_time, "
				+ "depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, "
				+ "arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, "
				+ "reason_company_id, selection_tag, module_id, process_id, reason_id, notes, order_nr, local_modified, server_crc, sync_stamp from "
				+ getTableNameSTATIC() + " ";
	}

	public static final String getTableNameSTATIC()
	{
		return "htr_travel_route";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from htr_travel_route where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  route_nr = ? ";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from htr_travel_route where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND "
				+ " route_nr = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
		// Same columns as the select string, filtered only by the four travel-key columns. Unlike
		// iterateWebService, it applies no local_modified filter.
		return "select company_id, employee_id, year, travel_nr, route_nr, row_uid, depart_date, depart_time, "
				+ "depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, "
				+ "arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, "
				+ "reason_company_id, selection_tag, module_id, process_id, reason_id, notes, order_nr, local_modified, server_crc, sync_stamp from "
				+ getTableNameSTATIC() + " WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? ";
	}

	@Override
	protected String getInsertString()
	{
		// 30 placeholders, filled by bindAllColumns in column order.
		return "insert into htr_travel_route(company_id, employee_id, year, travel_nr, route_nr, row_uid, depart_date, depart_time, "
				+ "depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, "
				+ "arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, "
				+ "reason_company_id, selection_tag, module_id, process_id, reason_id, notes, order_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString()
	{
		// Same column list and placeholders as the insert, also filled by bindAllColumns, so the
		// two strings must change together.
		return "replace into htr_travel_route(company_id, employee_id, year, travel_nr, route_nr, row_uid, depart_date, depart_time, "
				+ "depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, "
				+ "arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, "
				+ "reason_company_id, selection_tag, module_id, process_id, reason_id, notes, order_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select company_id, employee_id, year, travel_nr, route_nr, row_uid, depart_date, depart_time, "
				+ "depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, "
				+ "arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, "
				+ "reason_company_id, selection_tag, module_id, process_id, reason_id, notes, order_nr, local_modified, server_crc, sync_stamp from "
				+ getTableNameSTATIC() + " where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  route_nr = ? ";
	}

	@Override
	protected String getUpdateString()
	{
		// 25 SET columns followed by five key columns in the WHERE part, filled by
		// bindForFullUpdate at positions 1 to 25 and 26 to 30.
		return "update htr_travel_route set row_uid = ?,  depart_date = ?,  depart_time = ?,  depart_country_id = ?,  depart_city_id = ?,  "
				+ "depart_customer_company_id = ?,  depart_customer_id = ?,  depart_office_id = ?,  arrival_date = ?,  "
				+ "arrival_time = ?,  arrival_country_id = ?,  arrival_city_id = ?,  arrival_customer_company_id = ?,  arrival_customer_id = ?,  "
				+ "arrival_office_id = ?,  reason_company_id = ?,  selection_tag = ?,  module_id = ?,  process_id = ?,  reason_id = ?,  notes = ?,  "
				+ "order_nr = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  "
				+ "travel_nr = ? AND  route_nr = ? ";
	}
}

/*
 * Maps one row of htr_travel_car_rental, keyed by company, employee, year, travel number, month
 * and row number, to fields, and moves those fields between SQL statements, query results and
 * protobuf records. The inherited DAO layer pairs the bind and getDbValues methods with the SQL
 * strings at the end, so column order in each string must match the positions used in the matching
 * bind or read. Incoming sync records go through processProtoArray: emptyValues, fromProto, sync
 * stamp, then doReplace. Afterwards customSyncTable deletes rows whose sync_stamp is below the
 * sync level. toProto builds outgoing records from the same fields, and row_uid, local_modified,
 * server_crc and sync_stamp are inherited fields shared with the superclass.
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
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelCarRentalDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * Business class for HTR Travel Car Rental table.
 */
public class HTRTravelCarRental extends HTRTravelCarRentalDao {
	/**
	 * company_id through row_nr form the primary key, in the order every key bind and where clause
	 * uses.
	 */
	protected String company_id;
	protected String employee_id;
	protected int year;
	protected int travel_nr;
	protected int month;
	/**
	 * Numbered within one travel and month; setNextLocalDraftNumber assigns it for local drafts.
	 */
	protected int row_nr;
	protected IHRDate pickup_date;
	/**
	 * Must not be null when a statement is bound, since the bind methods call toDbField on it;
	 * emptyValues sets a zero time.
	 */
	protected IHRSpecializedTime pickup_time;
	protected String pickup_country_id;
	protected String pickup_city_id;
	protected String pickup_notes;
	protected IHRDate dropoff_date;
	protected IHRSpecializedTime dropoff_time;
	protected String dropoff_country_id;
	protected String dropoff_city_id;
	protected String dropoff_notes;
	protected String notes;

	/**
	 * factoryNew passes this same owner to every new instance.
	 */
	public HTRTravelCarRental(HTRTravelServiceMgr owner) {
		super(owner);
	}

	/**
	 * Gets Fields Count.
	 * @return int count
	 */
	public int getFieldCount()  {
		// Must stay 21, the number of columns in the select, insert and replace strings and of
		// positions bound in bindAllColumns.
		return getFieldCountSTATIC();
	}
	
	public String getTableName() {
		return getTableNameSTATIC();
	}
	
	public String getSelectString() {
		return getSelectStringSTATIC();
	}
	
	public String getCompanyId() {
		return company_id;
	}
	
	/**
	 * Sets Company Id.
	 * @param newValue String value
	 */
	public void setCompanyId(String newValue) {
		this.company_id = newValue;
	}
	
	public String getEmployeeId() {
		return employee_id;
	}
	
	/**
	 * Sets Employee Id.
	 * @param newValue String value
	 */
	public void setEmployeeId(String newValue) {
		this.employee_id = newValue;
	}
	
	public int getYear() {
		return year;
	}
	
	/**
	 * Sets Year.
	 * @param newValue int value
	 */
	public void setYear(int newValue) {
		this.year = newValue;
	}
	
	public int getTravelNr() {
		return travel_nr;
	}
	
	/**
	 * Sets Travel Nr.
	 * @param newValue int value
	 */
	public void setTravelNr(int newValue) {
		this.travel_nr = newValue;
	}
	
	public int getMonth() {
		return month;
	}
	
	/**
	 * Sets Month.
	 * @param newValue int value
	 */
	public void setMonth(int newValue) {
		this.month = newValue;
	}
	
	public int getRowNr() {
		return row_nr;
	}
	
	/**
	 * Sets Row Nr.
	 * @param newValue int value
	 */
	public void setRowNr(int newValue) {
		this.row_nr = newValue;
	}
	
	public IHRDate getPickupDate() {
		return pickup_date;
	}
	
	/**
	 * Sets Pickup Date.
	 * @param newValue IHRDate value
	 */
	public void setPickupDate(IHRDate newValue) {
		this.pickup_date = newValue;
	}
	
	public IHRSpecializedTime getPickupTime() {
		return pickup_time;
	}
	
	/**
	 * Sets Pickup Time.
	 * @param newValue IHRSpecializedTime value
	 */
	public void setPickupTime(IHRSpecializedTime newValue) {
		this.pickup_time = newValue;
	}
	
	public String getPickupCountryId() {
		return pickup_country_id;
	}
	
	/**
	 * Sets Pickup Country Id.
	 * @param newValue String value
	 */
	public void setPickupCountryId(String newValue) {
		this.pickup_country_id = newValue;
	}
	
	public String getPickupCityId() {
		return pickup_city_id;
	}
	
	/**
	 * Sets Pickup City Id.
	 * @param newValue String value
	 */
	public void setPickupCityId(String newValue) {
		this.pickup_city_id = newValue;
	}
	
	public String getPickupNotes() {
		return pickup_notes;
	}
	
	/**
	 * Sets Pickup Notes.
	 * @param newValue String value
	 */
	public void setPickupNotes(String newValue) {
		this.pickup_notes = newValue;
	}
	
	public IHRDate getDropoffDate() {
		return dropoff_date;
	}
	
	/**
	 * Sets Dropoff Date.
	 * @param newValue IHRDate value
	 */
	public void setDropoffDate(IHRDate newValue) {
		this.dropoff_date = newValue;
	}
	
	public IHRSpecializedTime getDropoffTime() {
		return dropoff_time;
	}
	
	/**
	 * Sets Dropoff Time.
	 * @param newValue IHRSpecializedTime value
	 */
	public void setDropoffTime(IHRSpecializedTime newValue) {
		this.dropoff_time = newValue;
	}
	
	public String getDropoffCountryId() {
		return dropoff_country_id;
	}
	
	/**
	 * Sets Dropoff Country Id.
	 * @param newValue String value
	 */
	public void setDropoffCountryId(String newValue) {
		this.dropoff_country_id = newValue;
	}
	
	public String getDropoffCityId() {
		return dropoff_city_id;
	}
	
	/**
	 * Sets Dropoff City Id.
	 * @param newValue String value
	 */
	public void setDropoffCityId(String newValue) {
		this.dropoff_city_id = newValue;
	}
	
	public String getDropoffNotes() {
		return dropoff_notes;
	}
	
	/**
	 * Sets Dropoff Notes.
	 * @param newValue String value
	 */
	public void setDropoffNotes(String newValue) {
		this.dropoff_notes = newValue;
	}
	
	public String getNotes() {
		return notes;
	}
	
	/**
	 * Sets Notes.
	 * @param newValue String value
	 */
	public void setNotes(String newValue) {
		this.notes = newValue;
	}

	
	/**
	 * Binds all the table columns to the given statement.
	 * @param stmt DbStatement instnace
	 * @param err errorInfo instance
	 */
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
		// Positions are 1-based and follow the column order of getInsertString and
		// getReplaceString. Times go through toDbField, the inverse of buildFromDbField in
		// getDbValues. Always returns true; bind failures are left in err.
		stmt.bind(company_id, 1, err)
			.bind(employee_id, 2, err)
			.bind(year, 3, err)
			.bind(travel_nr, 4, err)
			.bind(month, 5, err)
			.bind(row_nr, 6, err)
			.bind(row_uid, 7, err)
			.bind(pickup_date, 8, err)
			.bind(pickup_time.toDbField(), 9, err)
			.bind(pickup_country_id, 10, err)
			.bind(pickup_city_id, 11, err)
			.bind(pickup_notes, 12, err)
			.bind(dropoff_date, 13, err)
			.bind(dropoff_time.toDbField(), 14, err)
			.bind(dropoff_country_id, 15, err)
			.bind(dropoff_city_id, 16, err)
			.bind(dropoff_notes, 17, err)
			.bind(notes, 18, err)
			.bind(local_modified, 19, err)
			.bind(server_crc, 20, err)
			.bind(sync_stamp, 21, err);
		return true;
	}
	

	/**
	 * Binds the primary key to the given DbStatement.
	 * @param stmt DbStatement instance
	 * @param err errorInfo instance
	 */
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
		// Binds the six key parts at positions 1 to 6, matching the where clause of
		// getDeleteString.
		stmt.bind(company_id,1,err)
			.bind(employee_id,2,err)
			.bind(year,3,err)
			.bind(travel_nr,4,err)
			.bind(month,5,err)
			.bind(row_nr,6,err)
			;
		return true;
	}


	/**
	 * Binds the statement with all field, except primary key.
	 * @param stmt
	 * @param err
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
		// Fills the 15 set columns of getUpdateString at positions 1 to 15, then the six key parts
		// at 16 to 21 for its where clause.
		stmt.bind(row_uid, 1, err)
			.bind(pickup_date, 2, err)
			.bind(pickup_time.toDbField(), 3, err)
			.bind(pickup_country_id, 4, err)
			.bind(pickup_city_id, 5, err)
			.bind(pickup_notes, 6, err)
			.bind(dropoff_date, 7, err)
			.bind(dropoff_time.toDbField(), 8, err)
			.bind(dropoff_country_id, 9, err)
			.bind(dropoff_city_id, 10, err)
			.bind(dropoff_notes, 11, err)
			.bind(notes, 12, err)
			.bind(local_modified, 13, err)
			.bind(server_crc, 14, err)
			.bind(sync_stamp, 15, err)
		//placing primary key at the bottom for update
			.bind(company_id, 16, err)
			.bind(employee_id, 17, err)
			.bind(year, 18, err)
			.bind(travel_nr, 19, err)
			.bind(month, 20, err)
			.bind(row_nr, 21, err)
			
			;
		return true;
	}


	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
		// Query parameters are 0-based, unlike the 1-based DbStatement binds. The order matches
		// the where clauses of getSelectByPrimaryKeyString and getExistenceQueryString.
		query.setParameter(this.company_id, 0);
		query.setParameter(this.employee_id, 1);
		query.setParameter(this.year, 2);
		query.setParameter(this.travel_nr, 3);
		query.setParameter(this.month, 4);
		query.setParameter(this.row_nr, 5);
		
		return true;
	}


	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
		// Binds only five key parts, leaving out row_nr, to match getFullIteratorString, so
		// iteration covers every row of one travel and month.
		query.setParameter(this.company_id, 0);
		query.setParameter(this.employee_id, 1);
		query.setParameter(this.year, 2);
		query.setParameter(this.travel_nr, 3);
		query.setParameter(this.month, 4);
		return true;		
	}

	@Override
	protected void getDbValues(DbBaseQuery query) {
		// Reads are 0-based in select-list order, so index 0 is company_id and index 20 is
		// sync_stamp. The second argument gives the result type, as the time reads show by passing
		// getDbFieldTYPE(). String columns are trimmed on load.
		company_id = query.getValue(0, this.company_id).trim();
		employee_id = query.getValue(1, this.employee_id).trim();
		year = query.getValue(2, this.year);
		travel_nr = query.getValue(3, this.travel_nr);
		month = query.getValue(4, this.month);
		row_nr = query.getValue(5, this.row_nr);
		row_uid = query.getValue(6, this.row_uid).trim();
		pickup_date = query.getValue(7, this.pickup_date);
		// Rebuilds the time from its stored column form, the reverse of the toDbField call used
		// when binding.
		pickup_time = HRSpecializedTime.buildFromDbField(query.getValue(8, HRSpecializedTime.getDbFieldTYPE()));
		pickup_country_id = query.getValue(9, this.pickup_country_id).trim();
		pickup_city_id = query.getValue(10, this.pickup_city_id).trim();
		pickup_notes = query.getValue(11, this.pickup_notes).trim();
		dropoff_date = query.getValue(12, this.dropoff_date);
		dropoff_time = HRSpecializedTime.buildFromDbField(query.getValue(13, HRSpecializedTime.getDbFieldTYPE()));
		dropoff_country_id = query.getValue(14, this.dropoff_country_id).trim();
		dropoff_city_id = query.getValue(15, this.dropoff_city_id).trim();
		dropoff_notes = query.getValue(16, this.dropoff_notes).trim();
		notes = query.getValue(17, this.notes).trim();
		local_modified = query.getValue(18, this.local_modified);
		server_crc = query.getValue(19, this.server_crc);
		sync_stamp = query.getValue(20, this.sync_stamp);
		
		return;
	}


	@Override
	public DbDao factoryNew() {
		return new HTRTravelCarRental(owner);
	}
	
	@Override
	public void emptyValues() {
		// Gives non-key data fields zero dates, zero times and empty strings rather than null, so
		// later binds, toDbField calls and protobuf setters have values to work with. The key
		// fields are not touched here.
		super.emptyValues();
		
		pickup_date = HRDate.zero();
		pickup_time = HRSpecializedTime.zero();
		pickup_country_id = "";
		pickup_city_id = "";
		pickup_notes = "";
		dropoff_date = HRDate.zero();
		dropoff_time = HRSpecializedTime.zero();
		dropoff_country_id = "";
		dropoff_city_id = "";
		dropoff_notes = "";
		notes = "";
		
		return;
	}


	@Override
	public boolean SetKeyForParent(DbDao parent) {
		// The cast throws if parent is not an HTRTravelHead. Only the four travel-level key parts
		// are copied; month and row_nr keep their current values and must be set separately.
		HTRTravelHead parentObj = (HTRTravelHead)parent;
		
		this.company_id = parentObj.company_id;
		this.employee_id = parentObj.employee_id;
		this.year = parentObj.year;
		this.travel_nr = parentObj.travel_nr;
		
		return true;
	}


	@Override
	protected HRDbBidirectionalSE factoryNewError() {
		// Supplies the table-specific error object to the bidirectional base class.
		HTRTravelCarRentalSE errObj = new HTRTravelCarRentalSE();
		return errObj;
	}

	//--------------------- WEB SERVICES CUSTOM METHODS --------------------------//	
	
	@Override
	public boolean iterateWebService(DbIteratorContainer iter, errorInfo err) {
		// The query is built and opened only on the first call. Later calls reuse the open
		// iterator and just advance it. The query selects rows of this travel with local_modified
		// > 0, across all months, and iterateOnSelf loads each row into this object.
		if (!iter.isInitialized()) {
			StringBuilder strBui = new StringBuilder();
			strBui.append(getSelectString())
				.append(" where local_modified > 0")
				.append(" and company_id = ?")
				.append(" and employee_id = ?")
				.append(" and year = ?")
				.append(" and travel_nr = ?")
			;
			iter.setQryString(strBui.toString());
			
			DbQuery stmt = iter.getStmtIterate();
			stmt.setParameter(company_id, 0);
			stmt.setParameter(employee_id, 1);
			stmt.setParameter(year, 2);
			stmt.setParameter(travel_nr, 3);
			
			stmt.open(err);
		}
		return iterateOnSelf(iter, err);
	}


	@Override
	public void cloneValues(DbBidirectionalDao otherObj) {
		throw new RuntimeException("NOT IMPLEMENTED !");
	}
	
	@Override
	protected void setNextLocalDraftNumber(errorInfo err) {
		// The superclass step runs first; row_nr is computed only if err is still OK after it.
		super.setNextLocalDraftNumber(err);
		
		if (err.isAllOk()) {
			// row_nr is numbered within the same travel and month
			String whereClause = 
					"company_id = " + StringUtilities.quoteSimple(company_id)+
					" and employee_id =" + StringUtilities.quoteSimple(employee_id)+
					" and year =" + year+
					" and travel_nr =" + travel_nr+
					" and month =" + month;
			
			row_nr = super.getNextLocalDraftNumber(getTableNameSTATIC(), "row_nr", whereClause, err);
		}
	}
	
	//--------------------- PROTOBUF CUSTOM METHODS --------------------------//
	
	//  parsing methods
	
	private void SetEmployeeIdentFromProto(HrEmployee.HREmployeeIdent ident) {
		// Ids are trimmed so they compare equal to the trimmed values getDbValues loads.
		company_id = ident.getCompanyId().trim();
		employee_id = ident.getEmployeeId().trim();
		return;
	}
	
	private void SetKeyFromProto(HrHtrDataTravel.HTRTravelCarRentalIdent ident) {
		// Year and travel number sit in the nested travel ident, while month and row number are on
		// the car-rental ident itself.
		SetEmployeeIdentFromProto(ident.getTravelId().getEmployee());
		year = ident.getTravelId().getYear();
		travel_nr = ident.getTravelId().getTravelNr();
		month = ident.getMonth();
		row_nr = ident.getRowNr();
		return;
	}
	
	private void SetDataFromProto(HrHtrDataTravel.HTRTravelCarRentalData src) {
		// Dates and times are converted by the protobuf converter classes; text fields are trimmed
		// like the database reads.
		pickup_date = ProtobufConverters.parse(src.getPickupDate());
		pickup_time = HRProtobufConverters.parse(src.getPickupTime());
		pickup_country_id = src.getPickupCountryId().trim();
		pickup_city_id = src.getPickupCityId().trim();
		pickup_notes = src.getPickupNotes().trim();
		dropoff_date = ProtobufConverters.parse(src.getDropoffDate());
		dropoff_time = HRProtobufConverters.parse(src.getDropoffTime());
		dropoff_country_id = src.getDropoffCountryId().trim();
		dropoff_city_id = src.getDropoffCityId().trim();
		dropoff_notes = src.getDropoffNotes().trim();
		notes = src.getNotes().trim();
		return;
	}


	@Override
	public void fromProto(GeneratedMessageV3 protoObj) {
		// The superclass runs first; the cast then fails for any message that is not an
		// HTRTravelCarRentalRecord. The crc arrives as a hex string and is parsed into server_crc.
		// sync_stamp is not set here; processProtoArray sets it afterwards.
		super.fromProto(protoObj);
		HrHtrDataTravel.HTRTravelCarRentalRecord recObj = (HrHtrDataTravel.HTRTravelCarRentalRecord)protoObj;
		//uid
		row_uid = recObj.getRowUid().trim();
		//crc
		server_crc = ProtobufConverters.parseCrcHex(recObj.getCrc().trim());
		//Key
		SetKeyFromProto(recObj.getKey());
		//Data
		SetDataFromProto(recObj.getData());
	}
	

	//  building methods

	@Override
	public HrHtrDataTravel.HTRTravelCarRentalRecord toProto() {
		// Inverse of fromProto. String fields must not be null, since protobuf builders reject
		// null. emptyValues guarantees this for a fresh object.
		return HrHtrDataTravel.HTRTravelCarRentalRecord.newBuilder()
					.setRowUid(row_uid)
					.setCrc(ProtobufConverters.buildCrcHex(server_crc))
					.setKey(getHTRTravelCarRentalIdent())
					.setData(getHTRTravelCarRentalData())
					.build();
	}


	public HrHtrDataTravel.HTRTravelCarRentalIdent getHTRTravelCarRentalIdent() {
		// Nests the travel ident and adds month and row number, mirroring SetKeyFromProto.
		return HrHtrDataTravel.HTRTravelCarRentalIdent.newBuilder()
					.setTravelId(getHTRTravelIdent())
					.setMonth(month)
					.setRowNr(row_nr)
					.build();
	}
	
	public HrEmployee.HREmployeeIdent getHREmployeeIdent() {
		// Holds the company and employee part shared by every nested ident.
		return HrEmployee.HREmployeeIdent.newBuilder()
					.setCompanyId(company_id)
					.setEmployeeId(employee_id)
					.build();
	}


	public HrHtrData.HTRTravelIdent getHTRTravelIdent() {
		// Wraps the employee ident with year and travel number.
		return HrHtrData.HTRTravelIdent.newBuilder()
					.setEmployee(getHREmployeeIdent())
					.setYear(year)
					.setTravelNr(travel_nr)
					.build();
	}
	
	
	public HrHtrDataTravel.HTRTravelCarRentalData getHTRTravelCarRentalData() {
		// Mirror of SetDataFromProto, converting dates and times back to their protobuf forms.
		return HrHtrDataTravel.HTRTravelCarRentalData.newBuilder()
					.setPickupDate(ProtobufConverters.parse(pickup_date))
					.setPickupTime(HRProtobufConverters.parse(pickup_time))
					.setPickupCountryId(pickup_country_id)
					.setPickupCityId(pickup_city_id)
					.setPickupNotes(pickup_notes)
					.setDropoffDate(ProtobufConverters.parse(dropoff_date))
					.setDropoffTime(HRProtobufConverters.parse(dropoff_time))
					.setDropoffCountryId(dropoff_country_id)
					.setDropoffCityId(dropoff_city_id)
					.setDropoffNotes(dropoff_notes)
					.setNotes(notes)
					.build();
	}

	
	public HTRTravelCarRental iterateOnTravelHead(DbIteratorContainer iter, errorInfo err) {
		// The key fields must be set, for example through SetKeyForParent, before the first call.
		// Later calls skip query setup. The query returns every row of the travel across all
		// months, with no local_modified filter. Unlike iterateWebService, iterateOnNew hands each
		// row back as a new object.
		if (!iter.isInitialized()) {
			StringBuilder strBui = new StringBuilder();
			strBui.append(getSelectString())
				.append(" where company_id = ? and employee_id = ? and year = ? and travel_nr = ?");
			iter.setQryString(strBui.toString());
			
			DbQuery stmt = iter.getStmtIterate();
			stmt.setParameter(company_id, 0)
				.setParameter(employee_id, 1)
				.setParameter(year, 2)
				.setParameter(travel_nr, 3)
			;
			stmt.open(err);
		}
		return (HTRTravelCarRental)iterateOnNew(iter, err);
	}
	
	
	//--------------------------- CUSTOM SYNC METHODS ----------------------///
	
	/**
	 * Deletes the stale rows of the given travels, or, without travels, the rows
	 * whose travel head is missing and the stale rows of travels overlapping the date range.
	 */
	public static int customSyncTable(int userId, IHRDateRange rangeDate, HTRTravelIdentList identList, DbSyncContext dbSync, errorInfo err) {
		// Returns the row count from executeUpdateDelete. rangeDate is read only in the branch
		// without travels, and identList only in the branch with travels.
		DbStatement delStmt = DbSelector.get().createStatement();

		StringBuilder strBui = new StringBuilder();
		strBui.append(" delete from ").append(getTableNameSTATIC()).append("\nwhere ");
		// One parenthesised key group is emitted per travel ident. The bind loop below walks the
		// same getProtoArray list, so placeholder and bind counts stay equal.
		if (identList != null && !identList.isEmpty()) {
			strBui.append("\nsync_stamp < ?")
				.append("\nand (")
				.append(StringUtilities.join(" or ", Collections.nCopies(identList.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")))
				.append(" ) ");
		} else {
			// Deletes rows with no matching travel head at all. It also deletes stale rows of
			// heads that overlap the range: the head ends on or after the range start and starts
			// on or before the range end.
			strBui.append("\nnot exists (")
				.append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x ")
				.append("\n     where x.company_id = ").append(getTableNameSTATIC()).append(".company_id")
				.append("\n     and x.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
				.append("\n     and x.year = ").append(getTableNameSTATIC()).append(".year")
				.append("\n     and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
				.append("\n)")
				.append("\nor")
				.append("\n(exists (")
				.append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" y ")
				.append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".company_id")
				.append("\n     and y.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
				.append("\n     and y.year = ").append(getTableNameSTATIC()).append(".year")
				.append("\n     and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
				.append("\n     and y.end_date >= ? and y.start_date <= ?")
				.append("\n )")
				.append("\n and sync_stamp < ?")
				.append("\n)");
		}
		delStmt.setSqlString(strBui.toString());
		// Position 1 holds the sync level when travels are given, so their key groups start at 2.
		// Example: two travels use positions 2 to 5 and 6 to 9, nine placeholders in all.
		int bindIdx = 2;
		if (identList != null && !identList.isEmpty()) {
			delStmt.bind(dbSync.getSyncLevel(err), 1, err);
			for (HrHtrData.HTRTravelIdent identObj : identList.getProtoArray()) {
				delStmt.bind(identObj.getEmployee().getCompanyId().trim(), bindIdx++, err)
					.bind(identObj.getEmployee().getEmployeeId().trim(), bindIdx++, err)
					.bind(identObj.getYear(), bindIdx++, err)
					.bind(identObj.getTravelNr(), bindIdx++, err);
			}
		} else {
			// The order follows the placeholders: 1 range start against end_date, 2 range end
			// against start_date, 3 sync level.
			delStmt.bind(rangeDate.getStartDate(), 1, err)
				.bind(rangeDate.getEndDate(), 2, err)
				.bind(dbSync.getSyncLevel(err), 3, err);
		}
		return delStmt.executeUpdateDelete(err);
	}
	
	/**
	 * Iterates over the given List of protobuffer objects.<BR>
	 * Synchronized treatment.
	 * @param protoArray
	 * @param dbSync
	 * @param err
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelCarRentalRecord> protoArray, DbSyncContext dbSync, errorInfo err) {
		// Each record is cleared first so fields from the previous record cannot leak into it. The
		// sync stamp decides whether customSyncTable later keeps the row. Processing stops at the
		// first error; earlier records have already gone through doReplace. An empty list does
		// nothing.
		for(HrHtrDataTravel.HTRTravelCarRentalRecord protoObj : protoArray) {
			emptyValues();
			fromProto(protoObj);
			dbSync.setSyncStamp(this);
			doReplace(err);
			if (!err.isAllOk()) {
				break;
			}
		}
		return;
	}

	// SQL statament
	public static final int getFieldCountSTATIC() { return 21; }
	/**
	 * This column order fixes the read indexes 0 to 20 in getDbValues.
	 */
	public static final String getSelectStringSTATIC() { return "select company_id, employee_id, year, travel_nr, month, row_nr, row_uid, pickup_date, pickup_time, pickup_country_id, pickup_city_id, pickup_notes, dropoff_date, dropoff_time, dropoff_country_id, dropoff_city_id, dropoff_notes, notes, local_modified, server_crc, sync_stamp from htr_travel_car_rental "; }
	public static final String getTableNameSTATIC() { return "htr_travel_car_rental"; }

	@Override
	protected String getDeleteString() {
		// The placeholders are filled by bindStatementByPrimaryKey in the same key order.
		return "delete from htr_travel_car_rental where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		// Yields a single value telling whether a row with this six-part key exists; limit 1 stops
		// the subquery at the first match.
		return "select exists(select 1 from htr_travel_car_rental where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		// The five placeholders omit row_nr and are filled by bindFullIterator.
		return "select company_id, employee_id, year, travel_nr, month, row_nr, row_uid, pickup_date, pickup_time, pickup_country_id, pickup_city_id, pickup_notes, dropoff_date, dropoff_time, dropoff_country_id, dropoff_city_id, dropoff_notes, notes, local_modified, server_crc, sync_stamp from htr_travel_car_rental WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? ";
		
	}

	@Override
	protected String getInsertString() {
		// The 21 placeholders follow bindAllColumns positions 1 to 21.
		return "insert into htr_travel_car_rental(company_id, employee_id, year, travel_nr, month, row_nr, row_uid, pickup_date, pickup_time, pickup_country_id, pickup_city_id, pickup_notes, dropoff_date, dropoff_time, dropoff_country_id, dropoff_city_id, dropoff_notes, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		// replace into swaps out any existing row with the same key, which is how doReplace in
		// processProtoArray can both insert and update. The binds are the same as the insert's.
		return "replace into htr_travel_car_rental(company_id, employee_id, year, travel_nr, month, row_nr, row_uid, pickup_date, pickup_time, pickup_country_id, pickup_city_id, pickup_notes, dropoff_date, dropoff_time, dropoff_country_id, dropoff_city_id, dropoff_notes, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, employee_id, year, travel_nr, month, row_nr, row_uid, pickup_date, pickup_time, pickup_country_id, pickup_city_id, pickup_notes, dropoff_date, dropoff_time, dropoff_country_id, dropoff_city_id, dropoff_notes, notes, local_modified, server_crc, sync_stamp from htr_travel_car_rental where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}

	@Override
	protected String getUpdateString() {
		// Set columns take positions 1 to 15 and the key takes 16 to 21, as in bindForFullUpdate.
		return "update htr_travel_car_rental set row_uid = ?,  pickup_date = ?,  pickup_time = ?,  pickup_country_id = ?,  pickup_city_id = ?,  pickup_notes = ?,  dropoff_date = ?,  dropoff_time = ?,  dropoff_country_id = ?,  dropoff_city_id = ?,  dropoff_notes = ?,  notes = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}

}

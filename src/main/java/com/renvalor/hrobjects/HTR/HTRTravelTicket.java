/*
 * Maps one row of the htr_travel_ticket table to fields and back. A row is one ticket leg of a
 * travel, with departure and arrival date, time, place and notes, plus a reference to a travel
 * service. The key is company, employee, year, travel number, month and row number, and
 * SetKeyForParent copies the first four of these from an HTRTravelHead. The bind methods fill SQL
 * placeholders in the exact column order of the SQL strings at the end of the class, and
 * getDbValues reads columns back in select order. For sync, customSyncTable deletes stale rows,
 * and processProtoArray then loads each incoming protobuf record through fromProto and writes it
 * with doReplace.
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
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelTicketDao;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRTravelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRTravelServiceIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelTicketData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelTicketIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelTicketRecord;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

public class HTRTravelTicket extends HTRTravelTicketDao {

	/**
	 * The first six fields form the primary key, and every key bind below uses this order:
	 * company, employee, year, travel number, month, row number.
	 */
	protected String company_id;
	protected String employee_id;
	protected int year;
	protected int travel_nr;
	protected int month;
	protected int row_nr;
	
	protected IHRDate depart_date;
	/**
	 * Times are kept as IHRSpecializedTime and pass through toDbField and buildFromDbField when
	 * written to or read from the database, so this field must never be null when a bind method
	 * runs.
	 */
	protected IHRSpecializedTime depart_time;
	protected String depart_country_id;
	protected String depart_city_id;
	protected String depart_notes;
	
	protected IHRDate arrival_date;
	protected IHRSpecializedTime arrival_time;
	protected String arrival_country_id;
	protected String arrival_city_id;
	protected String arrival_notes;
	
	protected String notes;
	/**
	 * Together with travel_service_id this holds the HTRTravelServiceIdent reference, which
	 * setServiceIdent and getServiceIdent convert to and from the protobuf form.
	 */
	protected String travel_service_company_id;
	protected String travel_service_id;
	
	/**
	 * The manager is handed to the superclass, and factoryNew passes the same owner to every new
	 * instance.
	 */
	public HTRTravelTicket(HTRTravelServiceMgr h) { super(h); }
	
	/**
	 * Always 23, the number of columns in the select, insert and replace strings.
	 */
	public int getFieldCount() { return getFieldCountSTATIC(); }
	@Override public String getTableName() { return getTableNameSTATIC(); }
	@Override public String getSelectString() { return getSelectStringSTATIC(); }
	
	public String getCompanyId() 			{ return company_id; }
	public void setCompanyId(String value) 	{ company_id = value; } 
	
	public String getEmployeeId() 			{ return employee_id; }
	public void setEmployeeId(String value) { employee_id = value; } 
	
	public int getYear() 			{ return year; }
	public void setYear(int value) 	{ year = value; } 
	
	public int getTravelNr() 			{ return travel_nr; }
	public void setTravelNr(int value) 	{ travel_nr = value; } 
	
	public int getMonth() 			{ return month; }
	@Override public void setMonth(int value) 	{ month = value; } 
	
	public int getRowNr() 			{ return row_nr; }
	@Override public void setRowNr(int value) 	{ row_nr = value; } 
	
	public String getTravelServiceCompanyId() {	return travel_service_company_id; }
	public void setTravelServiceCompanyId(String value) { travel_service_company_id = value; }
	
	public String getTravelServiceId() { return travel_service_id; }
	public void setTravelServiceId(String value) { travel_service_id = value; }

	@Override public IHRDate getDepartDate() { return depart_date; }
	@Override public void setDepartDate(IHRDate value) { depart_date = value; }	
	@Override public IHRSpecializedTime getDepartTime() { return depart_time; }
	@Override public void setDepartTime(IHRSpecializedTime value) { depart_time = value; }	
	@Override public String getDepartCountryId() { return depart_country_id; }
	@Override public void setDepartCountryId(String value) { depart_country_id = value; }
	@Override public String getDepartCityId() { return depart_city_id; }
	@Override public void setDepartCityId(String value) { depart_city_id = value; }
	@Override public String getDepartNotes() { return depart_notes; }
	@Override public void setDepartNotes(String value) { depart_notes = value; }
	
	@Override public IHRDate getArrivalDate() { return arrival_date; }
	@Override public void setArrivalDate(IHRDate value) { arrival_date = value; }
	@Override public IHRSpecializedTime getArrivalTime() { return arrival_time; }
	@Override public void setArrivalTime(IHRSpecializedTime value) { arrival_time = value; }
	@Override public String getArrivalCountryId() { return arrival_country_id; }
	@Override public void setArrivalCountryId(String value) { arrival_country_id = value; }
	@Override public String getArrivalCityId() { return arrival_city_id; }
	@Override public void setArrivalCityId(String value) { arrival_city_id = value; }
	@Override public String getArrivalNotes() { return arrival_notes; }
	@Override public void setArrivalNotes(String value) { arrival_notes = value; }

	@Override public String getNotes() { return notes; }
	@Override public void setNotes(String value) { notes = value; }	
	
	/**
	 * Positions 1 to 23 follow the column list of getInsertString and getReplaceString. row_uid,
	 * local_modified, server_crc and sync_stamp are inherited fields. The method returns true
	 * whatever happens, so callers must check err for bind failures.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement st, errorInfo err) {
		st.bind(company_id, 1, err);
		st.bind(employee_id, 2, err);
		st.bind(year, 3, err);
		st.bind(travel_nr, 4, err);
		st.bind(month, 5, err);
		st.bind(row_nr, 6, err);
		st.bind(row_uid, 7, err);
		st.bind(travel_service_company_id, 8, err);
		st.bind(travel_service_id, 9, err);
		st.bind(depart_date, 10, err);
		st.bind(depart_time.toDbField(), 11, err);
		st.bind(depart_country_id, 12, err);
		st.bind(depart_city_id, 13, err);
		st.bind(depart_notes, 14, err);
		st.bind(arrival_date, 15, err);
		st.bind(arrival_time.toDbField(), 16, err);
		st.bind(arrival_country_id, 17, err);
		st.bind(arrival_city_id, 18, err);
		st.bind(arrival_notes, 19, err);
		st.bind(notes, 20, err);
		st.bind(local_modified, 21, err);
		st.bind(server_crc, 22, err);
		st.bind(sync_stamp, 23, err);
		return true;
	}

	/**
	 * Binds the six key columns in the order of the where clauses of getDeleteString and
	 * getExistenceQueryString.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
		st.bind(company_id, 1, err);
		st.bind(employee_id, 2, err);
		st.bind(year, 3, err);
		st.bind(travel_nr, 4, err);
		st.bind(month, 5, err);
		st.bind(row_nr, 6, err);
		return true;
	}

	/**
	 * The update string lists its 17 SET columns before the where clause, so the non-key values
	 * take positions 1 to 17 and the six key columns take 18 to 23. This differs from the order
	 * used by bindAllColumns.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
		st.bind(row_uid, 1, err);
		st.bind(travel_service_company_id, 2, err);
		st.bind(travel_service_id, 3, err);
		st.bind(depart_date, 4, err);
		st.bind(depart_time.toDbField(), 5, err);
		st.bind(depart_country_id, 6, err);
		st.bind(depart_city_id, 7, err);
		st.bind(depart_notes, 8, err);
		st.bind(arrival_date, 9, err);
		st.bind(arrival_time.toDbField(), 10, err);
		st.bind(arrival_country_id, 11, err);
		st.bind(arrival_city_id, 12, err);
		st.bind(arrival_notes, 13, err);
		st.bind(notes, 14, err);
		st.bind(local_modified, 15, err);
		st.bind(server_crc, 16, err);
		st.bind(sync_stamp, 17, err);
		st.bind(company_id, 18, err);
		st.bind(employee_id, 19, err);
		st.bind(year, 20, err);
		st.bind(travel_nr, 21, err);
		st.bind(month, 22, err);
		st.bind(row_nr, 23, err);
		return true;
	}
	
	/**
	 * Query parameters are zero-based here, while DbStatement binds start at 1, and they match the
	 * where clause of getSelectByPrimaryKeyString.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
		query.setParameter(company_id, 0);
		query.setParameter(employee_id, 1);
		query.setParameter(year, 2);
		query.setParameter(travel_nr, 3);
		query.setParameter(month, 4);
		query.setParameter(row_nr, 5);
		return true;
	}
	
	/**
	 * Only five key columns are bound, without row_nr, so the full iterator returns every ticket
	 * row of one month of one travel.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
		query.setParameter(company_id, 0);
		query.setParameter(employee_id, 1);
		query.setParameter(year, 2);
		query.setParameter(travel_nr, 3);
		query.setParameter(month, 4);
		return true;
	}

	/**
	 * Column indexes are zero-based and follow the select column order. All string columns are
	 * trimmed, so padding stored in the table never reaches the fields.
	 */
	@Override
	protected void getDbValues(DbBaseQuery q) {
		company_id = q.getValue(0, company_id).trim();
		employee_id = q.getValue(1, employee_id).trim();
		year = q.getValue(2, year);
		travel_nr = q.getValue(3, travel_nr);
		month = q.getValue(4, month);
		row_nr = q.getValue(5, row_nr);
		row_uid = q.getValue(6, row_uid).trim();
		travel_service_company_id = q.getValue(7, travel_service_company_id).trim();
		travel_service_id = q.getValue(8, travel_service_id).trim();
		depart_date = q.getValue(9, depart_date);
		// The raw value is read as the database field type of HRSpecializedTime and rebuilt, which
		// mirrors toDbField in the bind methods.
		depart_time = HRSpecializedTime.buildFromDbField(q.getValue(10, HRSpecializedTime.getDbFieldTYPE()));
		depart_country_id = q.getValue(11, depart_country_id).trim();
		depart_city_id = q.getValue(12, depart_city_id).trim();
		depart_notes = q.getValue(13, depart_notes).trim();
		arrival_date = q.getValue(14, arrival_date);
		arrival_time = HRSpecializedTime.buildFromDbField(q.getValue(15, HRSpecializedTime.getDbFieldTYPE()));
		arrival_country_id = q.getValue(16, arrival_country_id).trim();
		arrival_city_id = q.getValue(17, arrival_city_id).trim();
		arrival_notes = q.getValue(18, arrival_notes).trim();
		notes = q.getValue(19, notes).trim();
		local_modified = q.getValue(20, local_modified);
		server_crc = q.getValue(21, server_crc);
		sync_stamp = q.getValue(22, sync_stamp);
		
	}
	
	/**
	 * The new instance shares this object's owner manager, which lets generic iteration create
	 * rows of the right type.
	 */
	@Override public DbDao factoryNew() {
		return new com.renvalor.hrobjects.HTR.HTRTravelTicket(owner);
	}
	@Override
	public void emptyValues() {
		super.emptyValues();
		travel_service_company_id = "";
		travel_service_id = "";
		depart_date = HRDate.zero();
		depart_time = HRSpecializedTime.zero();
		depart_country_id = "";
		depart_city_id = "";
		depart_notes = "";
		arrival_date = HRDate.zero();
		arrival_time = HRSpecializedTime.zero();
		arrival_country_id = "";
		arrival_city_id = "";
		arrival_notes = "";
		notes = "";
	}
	
	/**
	 * The cast throws ClassCastException if otherDao is not an HTRTravelHead. Only the four travel
	 * key parts are copied, so month and row_nr must be set separately, for example through
	 * setMonth, setRowNr or setNextLocalDraftNumber.
	 */
	public boolean SetKeyForParent(DbDao otherDao) {
		com.renvalor.hrobjects.HTR.HTRTravelHead head = (com.renvalor.hrobjects.HTR.HTRTravelHead)otherDao;
		company_id = head.company_id;
		employee_id = head.employee_id;
		year = head.year;
		travel_nr = head.travel_nr;
		return true;
	}
	
	/**
	 * Supplies the ticket-specific error object used by the bidirectional base class.
	 */
	@Override protected HRDbBidirectionalSE factoryNewError() { return new com.renvalor.hrobjects.HTR.HTRTravelTicketSE(); }

    @Override
    public boolean iterateWebService(DbIteratorContainer i, errorInfo err) {
        if (!i.isInitialized()) {
            StringBuilder query = new StringBuilder();
            query.append(getSelectString());
            query.append(" where local_modified > 0");
            query.append(" and company_id = ?");
            query.append(" and employee_id = ?");
            query.append(" and year = ?");
            query.append(" and travel_nr = ?");

            i.setQryString(query.toString());
            DbQuery q = i.getStmtIterate();

            // Parameter indexes 0 to 3 follow the order of the four placeholders appended above.
            q.setParameter(company_id, 0);
            q.setParameter(employee_id, 1);
            q.setParameter(year, 2);
            q.setParameter(travel_nr, 3);

            q.open(err);
        }
        return iterateOnSelf(i, err);
    }
    
    @Override
	public void cloneValues(DbBidirectionalDao dao) {
		throw new RuntimeException("NOT IMPLEMENTED !");
	}
    
    @Override
	protected void setNextLocalDraftNumber(errorInfo err) {
		super.setNextLocalDraftNumber(err);
		if(err.isAllOk()) {
			// la colonna su cui calcolare il prossimo numero
			String fieldName = "row_nr";
			// la condizione per calcolare il prossimo  numero progressivo
			StringBuilder filterCondition = new StringBuilder();
			filterCondition.append("company_id = ");
			filterCondition.append(StringUtilities.quoteSimple(company_id));
			filterCondition.append(" and employee_id =");
			filterCondition.append(StringUtilities.quoteSimple(employee_id));
			filterCondition.append(" and year =");
			filterCondition.append(year);
			filterCondition.append(" and travel_nr =");
			filterCondition.append(travel_nr);
			filterCondition.append(" and month =");
			filterCondition.append(month);

			// row_nr stays unchanged if the superclass step reported an error, because this line
			// is skipped.
			row_nr = getNextLocalDraftNumber(getTableNameSTATIC(), fieldName,filterCondition.toString(), err);
		}
	}
	
	/**
	 * Flattens the nested ident, which goes travel ident, then employee, then company and employee
	 * ids, into the six key fields. String parts are trimmed to match the trimming done in
	 * getDbValues.
	 */
	private void SetKeyFromProto(HTRTravelTicketIdent k) {
		this.company_id = k.getTravelId().getEmployee().getCompanyId().trim();
		this.employee_id = k.getTravelId().getEmployee().getEmployeeId().trim();
		this.year = k.getTravelId().getYear();
		this.travel_nr = k.getTravelId().getTravelNr();
		this.month = k.getMonth();
		this.row_nr = k.getRowNr();
	}
	/**
	 * The service reference goes through setServiceIdent, dates and times are converted by the
	 * protobuf converters, and every string is trimmed.
	 */
	private void setDataFromProto(HTRTravelTicketData d) {
		this.setServiceIdent(d.getTravelServiceId());
		this.depart_date = ProtobufConverters.parse(d.getDepartDate());
		this.depart_time = HRProtobufConverters.parse(d.getDepartTime());
		this.depart_country_id = d.getDepartCountryId().trim();
		this.depart_city_id = d.getDepartCityId().trim();
		this.depart_notes = d.getDepartNotes().trim();
		this.arrival_date = ProtobufConverters.parse(d.getArrivalDate());
		this.arrival_time = HRProtobufConverters.parse(d.getArrivalTime());
		this.arrival_country_id = d.getArrivalCountryId().trim();
		this.arrival_city_id = d.getArrivalCityId().trim();
		this.arrival_notes = d.getArrivalNotes().trim();
		this.notes = d.getNotes().trim();
	}
	
	@Override
	public void fromProto(GeneratedMessageV3 proto) {
		super.fromProto(proto);
		HTRTravelTicketRecord msg = (HTRTravelTicketRecord) proto;
		this.server_crc = ProtobufConverters.parseCrcHex(msg.getCrc().trim());
		this.row_uid = msg.getRowUid().trim();
		this.SetKeyFromProto(msg.getKey());
		this.setDataFromProto(msg.getData());
	}
	
	/**
	 * Inverse of fromProto: server_crc is turned back into hex, and the key and data messages are
	 * built by the helper methods below.
	 */
	public HTRTravelTicketRecord toProto() {
		return HTRTravelTicketRecord.newBuilder()
				.setRowUid(row_uid)
				.setCrc(ProtobufConverters.buildCrcHex(server_crc))
				.setKey(getHTRTravelTicketIdent())
				.setData(getHTRTravelTicketData())
				.build();  
	}
	
	/**
	 * Nests the travel ident, which holds employee, year and travel number, and adds month and
	 * row_nr. These are the same six values that SetKeyFromProto reads back.
	 */
	public HTRTravelTicketIdent getHTRTravelTicketIdent() {
		return HTRTravelTicketIdent.newBuilder()
			.setTravelId(getHTRTravelIdent())
			.setMonth(month)
			.setRowNr(row_nr)
			.build();
	}
	public HREmployeeIdent getHREmployeeIdent() {
		return HREmployeeIdent.newBuilder()
			.setCompanyId(company_id)
			.setEmployeeId(employee_id)
			.build();
	}
	public HTRTravelIdent getHTRTravelIdent() {
		return HTRTravelIdent.newBuilder()
			.setEmployee(getHREmployeeIdent())
			.setYear(year)
			.setTravelNr(travel_nr)
			.build();
	}
	/**
	 * Field for field the mirror of setDataFromProto, so a record sent out and read back yields
	 * the same values apart from trimming.
	 */
	public HTRTravelTicketData getHTRTravelTicketData () {
		return HTRTravelTicketData.newBuilder()
			.setTravelServiceId(this.getServiceIdent())
			.setDepartDate(ProtobufConverters.parse(depart_date))
			.setDepartTime(HRProtobufConverters.parse(depart_time))
			.setDepartCountryId(depart_country_id)
			.setDepartCityId(depart_city_id)
			.setDepartNotes(depart_notes)
			.setArrivalDate(ProtobufConverters.parse(arrival_date))
			.setArrivalTime(HRProtobufConverters.parse(arrival_time))
			.setArrivalCountryId(arrival_country_id)
			.setArrivalCityId(arrival_city_id)
			.setArrivalNotes(arrival_notes)
			.setNotes(notes)
			.build();
	}
	
	@Override
	public void setServiceIdent(HTRTravelServiceIdent value) {
		this.travel_service_company_id = value.getCompanyId().trim();
		this.travel_service_id = value.getTravelServiceId().trim();
	}

	@Override
	public HTRTravelServiceIdent getServiceIdent() {
		return HTRTravelServiceIdent.newBuilder()
			.setCompanyId(travel_service_company_id)
			.setTravelServiceId(travel_service_id)
			.build();
	}
	
	/**
	 * Unlike iterateWebService, this has no local_modified filter and no month filter, so it
	 * visits every ticket of the travel across all months. Each row is loaded into a new object
	 * through iterateOnNew rather than into this one. The query is prepared only on the first
	 * call.
	 */
	public HTRTravelTicket iterateOnTravelHead(DbIteratorContainer cont, errorInfo err) {
        if (!cont.isInitialized()) {
            StringBuilder query = new StringBuilder();
            query.append(getSelectString());
            query.append(" where company_id = ? and employee_id = ? and year = ? and travel_nr = ?");
            cont.setQryString(query.toString());
            DbQuery q = cont.getStmtIterate();

            q.setParameter(company_id, 0);
            q.setParameter(employee_id, 1);
            q.setParameter(year, 2);
            q.setParameter(travel_nr, 3);

            q.open(err);
        }

		return (HTRTravelTicket) iterateOnNew(cont, err);
	}

	/**
	 * Deletes stale ticket rows and returns the count from executeUpdateDelete. With no travel
	 * list it removes tickets whose travel head no longer exists, and also tickets whose head
	 * overlaps the given range and whose sync_stamp is older than the context's sync level. With a
	 * list it removes only the rows older than that sync level that belong to the listed travels.
	 */
	public static int customSyncTable(int loginEmployeeId, IHRDateRange range, HTRTravelIdentList travels, DbSyncContext context, errorInfo error) {
		
		DbStatement st = DbSelector.get().createStatement();
		StringBuilder qry = new StringBuilder();
		
		qry.append(" delete from ").append(HTRTravelTicket.getTableNameSTATIC()).append("\n");
		qry.append("where ");
		if(travels == null || travels.isEmpty()) {
			qry.append("\n").append("not exists (");			
			qry.append("\n").append("     select 1 from ").append(HTRTravelHead.getTableNameSTATIC());
			qry.append(" x ");
			qry.append("\n").append("     where x.company_id = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".company_id");
			qry.append("\n").append("     and x.employee_id = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".employee_id");
			qry.append("\n").append("     and x.year = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".year");
			qry.append("\n").append("     and x.travel_nr = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".travel_nr");
			qry.append("\n").append(")");
			
			qry.append("\n").append("or");
			qry.append("\n").append("(").append("exists (");
			qry.append("\n").append("     select 1 from ").append(HTRTravelHead.getTableNameSTATIC());
			qry.append(" y ");
			qry.append("\n").append("     where y.company_id = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".company_id");
			qry.append("\n").append("     and y.employee_id = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".employee_id");
			qry.append("\n").append("     and y.year = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".year");
			qry.append("\n").append("     and y.travel_nr = ").append(HTRTravelTicket.getTableNameSTATIC()).append(".travel_nr");
			// This is an overlap test, bound below as range start and then range end. For example,
			// a range of days 1 to 10 and a head running from day 8 to 15 give 15 >= 1 and 8 <=
			// 10, so that head's old tickets are deleted.
			qry.append("\n").append("     and y.end_date >= ? and y.start_date <= ?");
			qry.append("\n").append(" )");
			qry.append("\n").append(" and sync_stamp < ?");
			qry.append("\n").append(")");
			
			
		} else {
			qry.append("\n").append("sync_stamp < ?");
			qry.append("\n").append("and (");
			// One copy of the parenthesised key condition is made per travel and the copies are
			// joined with " or ". For example, two travels give 8 key placeholders, and together
			// with the sync_stamp placeholder that makes 9 bind positions in total.
			java.util.List<String> conditions = Collections.nCopies(travels.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)");
			qry.append(StringUtilities.join(" or ", conditions));
			qry.append(" ) ");
		}
		
		st.setSqlString(qry.toString());
		
		// Positions start at 1 and increase in the same order in which the placeholders appear in
		// the text. The two null-or-empty checks must stay identical, or the SQL and its bindings
		// would fall out of step.
		int fieldPosition = 1;
		
		if(travels == null || travels.isEmpty()) {
			// This branch has three placeholders: range start, range end, then the sync level for
			// sync_stamp.
			st.bind(range.getStartDate(), fieldPosition++, error);
			st.bind(range.getEndDate(), fieldPosition++, error);
			st.bind(context.getSyncLevel(error), fieldPosition++, error);
		} else {
			// The sync level comes first because "sync_stamp < ?" precedes the travel conditions.
			// Each travel then takes four positions, with its string parts trimmed.
			st.bind(context.getSyncLevel(error), fieldPosition++, error);
			for (HTRTravelIdent travel : travels.getProtoArray()) {
				st.bind(travel.getEmployee().getCompanyId().trim(), fieldPosition++, error);
				st.bind(travel.getEmployee().getEmployeeId().trim(), fieldPosition++, error);
				st.bind(travel.getYear(), fieldPosition++, error);
				st.bind(travel.getTravelNr(), fieldPosition++, error);
			}
		}
		return st.executeUpdateDelete(error);
	}

	/**
	 * One object is reused for every record: it is cleared, loaded, stamped by the context and
	 * written. The loop stops at the first error, and the records written before it are not rolled
	 * back by this method.
	 */
	public void processProtoArray(List<HTRTravelTicketRecord> list, DbSyncContext context, errorInfo error) {
		for(HTRTravelTicketRecord proto : list) {
			emptyValues();
			this.fromProto(proto);
			context.setSyncStamp(this);
			doReplace(error);
			if(!error.isAllOk()) break;			
		}
	}

	
	
	/**
	 * Must equal the column count of the select, insert and replace strings and the highest bind
	 * position in bindAllColumns.
	 */
	public static final int getFieldCountSTATIC() {
		return 23;
	}

	public static final String getSelectStringSTATIC() {
		// This column order defines the zero-based indexes read in getDbValues.
		final String SELECT_STRING= "select company_id, employee_id, year, travel_nr, month, row_nr, row_uid, travel_service_company_id, travel_service_id, depart_date, depart_time, depart_country_id, depart_city_id, depart_notes, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_notes, notes, local_modified, server_crc, sync_stamp from htr_travel_ticket ";
		return SELECT_STRING;
	}

	public static final String getTableNameSTATIC() {
		return "htr_travel_ticket";
	}
	
	@Override
	protected String getDeleteString() {
		// Deletes by the full primary key, which bindStatementByPrimaryKey binds in order.
		return "delete from htr_travel_ticket where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}
	
	@Override
	protected String getExistenceQueryString() {
		// Returns one boolean row that is true when a row with the six-column key exists.
		return "select exists(select 1 from htr_travel_ticket where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ?  limit 1)";
	}
	
	@Override
	protected String getFullIteratorString() {
		// Same columns as the select string, filtered by the five key columns that
		// bindFullIterator binds.
		return "select company_id, employee_id, year, travel_nr, month, row_nr, row_uid, travel_service_company_id, travel_service_id, depart_date, depart_time, depart_country_id, depart_city_id, depart_notes, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_notes, notes, local_modified, server_crc, sync_stamp from htr_travel_ticket WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? ";
	}
	
	@Override
	protected String getInsertString() {
		return "insert into htr_travel_ticket(company_id, employee_id, year, travel_nr, month, row_nr, row_uid, travel_service_company_id, travel_service_id, depart_date, depart_time, depart_country_id, depart_city_id, depart_notes, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_notes, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getReplaceString() {
		// REPLACE INTO inserts the row or, when a row with the same key already exists, replaces
		// it, which is why processProtoArray can write records without first checking whether they
		// exist.
		return "replace into htr_travel_ticket(company_id, employee_id, year, travel_nr, month, row_nr, row_uid, travel_service_company_id, travel_service_id, depart_date, depart_time, depart_country_id, depart_city_id, depart_notes, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_notes, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, employee_id, year, travel_nr, month, row_nr, row_uid, travel_service_company_id, travel_service_id, depart_date, depart_time, depart_country_id, depart_city_id, depart_notes, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_notes, notes, local_modified, server_crc, sync_stamp from htr_travel_ticket where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}
	
	@Override
	protected String getUpdateString() {
		// The 17 SET columns come before the six key columns in the where clause, and
		// bindForFullUpdate must follow exactly this order.
		return "update htr_travel_ticket set row_uid = ?,  travel_service_company_id = ?,  travel_service_id = ?,  depart_date = ?,  depart_time = ?,  depart_country_id = ?,  depart_city_id = ?,  depart_notes = ?,  arrival_date = ?,  arrival_time = ?,  arrival_country_id = ?,  arrival_city_id = ?,  arrival_notes = ?,  notes = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}
	
}

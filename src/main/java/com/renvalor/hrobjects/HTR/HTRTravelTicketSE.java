/*
 * Maps one row of the htr_travel_ticket_se table onto fields, with a six-column key of company,
 * employee, year, travel number, month and row number. The inherited DAO machinery uses the bind
 * methods and the matching SQL strings to move the row in and out of the database. Each bind
 * method fills placeholders in the same column order as one of the SQL strings.
 * setPrimaryKeyFromSourceDao copies the key from an HTRTravelTicket. The static purge method
 * builds its own delete, either for explicit travels or by a date range plus rows with no matching
 * ticket row.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Collections;

public class HTRTravelTicketSE extends HRDbBidirectionalSE {

	//Class attributes
	protected String company_id, employee_id;
	/**
	 * Together with company_id and employee_id these form the key used in every where clause
	 * below, and month plus row_nr separate rows within one travel.
	 */
	protected int year, travel_nr, month, row_nr;

	//Getters and Setters
	public String getCompanyId() {
		return this.company_id;
	}

	public void setCompanyId(String next) {
		this.company_id = next;
	}

	public String getEmployeeId() {
		return this.employee_id;
	}

	public void setEmployeeId(String next) {
		this.employee_id = next;
	}

	public int getYear() {
		return this.year;
	}

	public void setYear(int next) {
		this.year = next;
	}

	public int getTravelNr() {
		return this.travel_nr;
	}

	public void setTravelNr(int next) {
		this.travel_nr = next;
	}

	public int getMonth() {
		return this.month;
	}

	public void setMonth(int next) {
		this.month = next;
	}

	public int getRowNr() {
		return this.row_nr;
	}

	public void setRowNr(int next) {
		this.row_nr = next;
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo err_info) {
		// Positions 1 to 10 follow the column list of the insert and replace strings; infos,
		// has_warnings, has_errors and sync_stamp are inherited fields.
		stmt.bind(company_id, 1, err_info);
		stmt.bind(employee_id, 2, err_info);
		stmt.bind(year, 3, err_info);
		stmt.bind(travel_nr, 4, err_info);
		stmt.bind(month, 5, err_info);
		stmt.bind(row_nr, 6, err_info);
		stmt.bind(infos, 7, err_info);
		stmt.bind(has_warnings, 8, err_info);
		stmt.bind(has_errors, 9, err_info);
		stmt.bind(sync_stamp, 10, err_info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err_info) {
		// Positions 1 to 6 match the six key placeholders shared by the delete, existence and
		// select-by-key strings.
		stmt.bind(company_id, 1, err_info);
		stmt.bind(employee_id, 2, err_info);
		stmt.bind(year, 3, err_info);
		stmt.bind(travel_nr, 4, err_info);
		stmt.bind(month, 5, err_info);
		stmt.bind(row_nr, 6, err_info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err_info) {
		// The non-key columns come first because the update string puts its set clause before its
		// where clause, so the key moves to positions 5 to 10.
		stmt.bind(infos, 1, err_info);
		stmt.bind(has_warnings, 2, err_info);
		stmt.bind(has_errors, 3, err_info);
		stmt.bind(sync_stamp, 4, err_info);
		stmt.bind(company_id, 5, err_info);
		stmt.bind(employee_id, 6, err_info);
		stmt.bind(year, 7, err_info);
		stmt.bind(travel_nr, 8, err_info);
		stmt.bind(month, 9, err_info);
		stmt.bind(row_nr, 10, err_info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err_info) {
		// Query parameters are zero-based here, while statement binds above start at 1.
		query.setParameter(company_id, 0);
		query.setParameter(employee_id, 1);
		query.setParameter(year, 2);
		query.setParameter(travel_nr, 3);
		query.setParameter(month, 4);
		query.setParameter(row_nr, 5);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err_info) {
		// row_nr is left out to match the full iterator string, so the iterator returns every row
		// of one travel in one month.
		query.setParameter(company_id, 0);
		query.setParameter(employee_id, 1);
		query.setParameter(year, 2);
		query.setParameter(travel_nr, 3);
		query.setParameter(month, 4);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery query) {
		// Column indexes 0 to 9 follow the order of the select strings; the two string key columns
		// are trimmed as they are read back.
		this.company_id = query.getValue(0, this.company_id).trim();
		this.employee_id = query.getValue(1, this.employee_id).trim();
		this.year = query.getValue(2, this.year);
		this.travel_nr = query.getValue(3, this.travel_nr);
		this.month = query.getValue(4, this.month);
		this.row_nr = query.getValue(5, this.row_nr);
		this.infos = query.getValue(6, this.infos);
		this.has_warnings = query.getValue(7, this.has_warnings);
		this.has_errors = query.getValue(8, this.has_errors);
		this.sync_stamp = query.getValue(9, this.sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		// Returns a new empty instance with no key or data set.
		return new HTRTravelTicketSE();
	}

	//Static methods
	public static final String getTableNameSTATIC() {
		return "htr_travel_ticket_se";
	}

	public static final int getFieldCountSTATIC() {
		// Must stay equal to the number of columns listed in the select, insert and replace
		// strings.
		return 10;
	}

	public static final String getSelectStringSTATIC() {
		return "select company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp from " + getTableNameSTATIC() + " ";
	}

	public int getFieldCount() {
		return HTRTravelTicketSE.getFieldCountSTATIC();
	}

	@Override
	public String getTableName() {
		return HTRTravelTicketSE.getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return HTRTravelTicketSE.getSelectStringSTATIC();
	}

	//DB query strings
	@Override
	protected String getDeleteString() {
		return "delete from htr_travel_ticket_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from htr_travel_ticket_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_ticket_se WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? ";
	}

	@Override
	protected String getInsertString() {
		return "insert into htr_travel_ticket_se(company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		// The replace statement inserts the row or overwrites the existing row that has the same
		// key, binding all ten columns like insert.
		return "replace into htr_travel_ticket_se(company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_ticket_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update htr_travel_ticket_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
	}

	//Other methods
	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao obj) {
		// The cast throws ClassCastException for any other DAO type; only the six key fields are
		// copied, and infos and the flags keep their current values.
		HTRTravelTicket source = (HTRTravelTicket) obj;
		this.company_id = source.company_id;
		this.employee_id = source.employee_id;
		this.year = source.year;
		this.travel_nr = source.travel_nr;
		this.month = source.month;
		this.row_nr = source.row_nr;
	}

	/**
	 * Cancella i record delle trasferte identificate dai parametri oppure, in assenza di identificativi,
	 * quelli delle trasferte che cadono nel range di date e quelli senza ticket corrispondente.
	 *
	 * @param 	user_id				Parametro non utilizzato
	 * @param 	date_range			Range di date delle operazioni
	 * @param 	travel_idents		Trasferte da eliminare
	 * @param 	err_info			Errore da restituire
	 *
	 * @return	int					Numero di record eliminati
	 */
	public static int purge(int user_id, IHRDateRange date_range, HTRTravelIdentList travel_idents, errorInfo err_info) {
		//Aggiornamento
		DbStatement db = DbSelector.get().createStatement();
		StringBuilder sql = new StringBuilder();

		//Query
		sql.append("delete from ").append(getTableNameSTATIC()).append("\n");
		sql.append("where");
		// Each identifier matches only on company, employee, year and travel number, so every
		// month and row of a listed travel is deleted; for example, two identifiers yield two
		// or-joined groups with 8 placeholders.
		if (travel_idents != null && !travel_idents.isEmpty()) {
			sql.append("\n(");
			// The number of copies is taken from getProtoArray().size(), and this must equal the
			// number of four-value groups bound in the loop below, or the placeholder count will
			// not match.
			sql.append(StringUtilities.join(" or ", Collections.nCopies(travel_idents.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")));
			sql.append("\n)");
		} else {
			// With no identifiers, a row is deleted when its travel head overlaps the date range.
			// A row is also deleted, whatever its dates, when no row with the same six key values
			// exists in the ticket table.
			sql.append("\nexists (");
			sql.append("\n  select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x");
			sql.append("\n  where x.company_id = ").append(getTableNameSTATIC()).append(".company_id");
			sql.append("\n  and x.employee_id = ").append(getTableNameSTATIC()).append(".employee_id");
			sql.append("\n  and x.year = ").append(getTableNameSTATIC()).append(".year");
			sql.append("\n  and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr");
			// The overlap test treats both ends as inclusive, so a travel ending on the range's
			// first day still matches. The first placeholder takes the range start and the second
			// takes the range end.
			sql.append("\n  and x.end_date >= ? and x.start_date <= ?"); //assumo date inclusive!
			sql.append("\n)");
			sql.append("\nor not exists (");
			sql.append("\n  select 1 from ").append(HTRTravelTicket.getTableNameSTATIC()).append(" y");
			sql.append("\n  where y.company_id = ").append(getTableNameSTATIC()).append(".company_id");
			sql.append("\n  and y.employee_id = ").append(getTableNameSTATIC()).append(".employee_id");
			sql.append("\n  and y.year = ").append(getTableNameSTATIC()).append(".year");
			sql.append("\n  and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr");
			sql.append("\n  and y.month = ").append(getTableNameSTATIC()).append(".month");
			sql.append("\n  and y.row_nr = ").append(getTableNameSTATIC()).append(".row_nr");
			sql.append("\n)");
		}
		db.setSqlString(sql.toString());

		//Binding query
		int p_nr = 1; //uno based
		if (travel_idents != null && !travel_idents.isEmpty()) {
			for (HrHtrData.HTRTravelIdent ti : travel_idents.getProtoArray()) {
				// The string keys are trimmed before binding, the same way getDbValues trims them
				// when reading.
				db.bind(ti.getEmployee().getCompanyId().trim(), p_nr++, err_info);
				db.bind(ti.getEmployee().getEmployeeId().trim(), p_nr++, err_info);
				db.bind(ti.getYear(), p_nr++, err_info);
				db.bind(ti.getTravelNr(), p_nr++, err_info);
			}
		} else {
			// Start is bound before end to match the order of the two placeholders in the exists
			// clause; date_range must be non-null on this branch, or the call throws
			// NullPointerException.
			db.bind(date_range.getStartDate(), p_nr++, err_info);
			db.bind(date_range.getEndDate(), p_nr++, err_info);
		}

		//Esecuzione
		int res = db.executeUpdateDelete(err_info);

		//Ritorno numero cancellati
		return res;
	}

}

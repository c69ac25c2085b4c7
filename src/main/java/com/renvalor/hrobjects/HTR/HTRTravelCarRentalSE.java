/*
 * Maps one row of htr_travel_car_rental_se, which holds warning and error text for one car rental
 * row keyed by company, employee, year, travel number, month and row number. Each bind method and
 * getDbValues must use the column order of the matching SQL string at the bottom, so changing a
 * string means changing its binder too. The payload columns infos, has_warnings, has_errors and
 * sync_stamp are not declared here and are inherited from HRDbBidirectionalSE. The static purge
 * method deletes many rows with one statement, outside the per-row methods.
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

/**
 * Table of error records htr_travel_car_rental_se
 **/
public class HTRTravelCarRentalSE extends HRDbBidirectionalSE {

    /**
     * Six-part primary key; together these fields pick out exactly one row, and
     * setPrimaryKeyFromSourceDao fills all six from the car rental row being described.
     */
    protected String company_id;
    protected String employee_id;
    protected int year;
    protected int travel_nr;
    protected int month;
    protected int row_nr;
    
	public int getFieldCount() {
		return getFieldCountSTATIC();
	}

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}


    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String value) {
        this.company_id = value;
    }

    public String getEmployeeId() {
        return employee_id;
    }

    public void setEmployeeId(String value) {
        this.employee_id = value;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int value) {
        this.year = value;
    }

    public int getTravelNr() {
        return travel_nr;
    }

    public void setTravelNr(int value) {
        this.travel_nr = value;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int value) {
        this.month = value;
    }

    public int getRowNr() {
        return row_nr;
    }

    public void setRowNr(int value) {
        this.row_nr = value;
    }

	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo err) {
		// DbStatement positions are 1-based and follow getInsertString and getReplaceString: the
		// six key columns first, then the four payload columns.
		statement.bind(company_id, 1, err).
		bind(employee_id, 2, err).
		bind(year, 3, err).
		bind(travel_nr, 4, err).
		bind(month, 5, err).
		bind(row_nr, 6, err).
		bind(infos, 7, err).
		bind(has_warnings, 8, err).
		bind(has_errors, 9, err).
		bind(sync_stamp, 10, err);
		// Bind problems are left in err; the return value is true in every case.
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err) {
		statement.bind(company_id, 1, err).
		bind(employee_id, 2, err).
		bind(year, 3, err).
		bind(travel_nr, 4, err).
		bind(month, 5, err).
		bind(row_nr, 6, err);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo err) {
		// getUpdateString lists the four set columns before its where clause, so the payload takes
		// positions 1–4 and the key 5–10, the reverse of bindAllColumns.
		statement.
		bind(infos, 1, err).
		bind(has_warnings, 2, err).
		bind(has_errors, 3, err).
		bind(sync_stamp, 4, err).
		bind(company_id, 5, err).
		bind(employee_id, 6, err).
		bind(year, 7, err).
		bind(travel_nr, 8, err).
		bind(month, 9, err).
		bind(row_nr, 10, err);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
		// Query parameters are 0-based, unlike the 1-based statement binds; the six positions
		// match the placeholders of getSelectByPrimaryKeyString.
		query.setParameter(company_id, 0);
		query.setParameter(employee_id, 1);
		query.setParameter(year, 2);
		query.setParameter(travel_nr, 3);
		query.setParameter(month, 4);
		query.setParameter(row_nr, 5);
		return true;
	}

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // Only five key parts are bound because getFullIteratorString leaves row_nr open, so the
        // iterator returns every error row of one travel month.
        query.setParameter(company_id, 0);
        query.setParameter(employee_id, 1);
        query.setParameter(year, 2);
        query.setParameter(travel_nr, 3);
        query.setParameter(month, 4);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query) {
        // Indices 0–9 follow the column order of the select strings; the two string key columns
        // are trimmed as they are read.
        company_id = query.getValue(0, company_id).trim();
        employee_id = query.getValue(1, employee_id).trim();
        year = query.getValue(2, year);
        travel_nr = query.getValue(3, travel_nr);
        month = query.getValue(4, month);
        row_nr = query.getValue(5, row_nr);
        infos = query.getValue(6, infos);
        has_warnings = query.getValue(7, has_warnings);
        has_errors = query.getValue(8, has_errors);
        sync_stamp = query.getValue(9, sync_stamp);
    }

	@Override
	public DbDao factoryNew() {
		return new HTRTravelCarRentalSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao) {
		// Any other DAO type makes this cast throw ClassCastException; copying the whole key makes
		// this error row share the key of the row it describes.
		HTRTravelCarRental source = (HTRTravelCarRental)sourceDao;
		this.company_id = source.company_id;
		this.employee_id = source.employee_id;
		this.year = source.year;
		this.travel_nr = source.travel_nr;
		this.month = source.month;
		this.row_nr = source.row_nr;
	}

    /**
     * purge deletes associated error records, either for the given travels or for the travels
     * within the requested range, plus records whose car rental row no longer exists.
     */
    public static int purge(int userId, IHRDateRange requestedRange, HTRTravelIdentList travels, errorInfo err) {
        // A non-empty travels list deletes by explicit travel keys and ignores requestedRange;
        // otherwise the range clause is used, and requestedRange is dereferenced, so it cannot be
        // null there.
        DbStatement stat = DbSelector.get().createStatement();
        StringBuilder query = new StringBuilder();
        query.append("delete from ").append(getTableNameSTATIC()).append("\nwhere");
        if (travels != null && ! travels.isEmpty()) {
            // One parenthesised group of four placeholders per travel, joined by or; with two
            // travels the clause holds eight placeholders, bound below as 1–8. Month and row_nr
            // are not tested, so every error row of a listed travel is deleted.
            query.append("\n(")
                .append(StringUtilities.join(
                    " or ",
                    Collections.nCopies(
                        travels.getProtoArray().size(), 
                        "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)"))
                )
                .append("\n)");
        } else {
            // The first test matches travels whose head overlaps the range: the travel ends on or
            // after the range start and starts on or before the range end, so a travel ending on
            // the range's first day still matches. The second test deletes, whatever the range,
            // any error row whose car rental row, matched on all six key columns, no longer
            // exists.
            query.append("\nexists (")
                .append("\n  select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x")
                .append("\n  where x.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append("\n  and x.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
                .append("\n  and x.year = ").append(getTableNameSTATIC()).append(".year")
                .append("\n  and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                .append("\n  and x.end_date >= ? and x.start_date <= ?")
                .append("\n)")
                .append("\nor not exists (")
                .append("\n  select 1 from ").append(HTRTravelCarRental.getTableNameSTATIC()).append(" y")
                .append("\n  where y.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append("\n  and y.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
                .append("\n  and y.year = ").append(getTableNameSTATIC()).append(".year")
                .append("\n  and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                .append("\n  and y.month = ").append(getTableNameSTATIC()).append(".month")
                .append("\n  and y.row_nr = ").append(getTableNameSTATIC()).append(".row_nr")
                .append("\n)");
        }
        stat.setSqlString(query.toString());
        // Placeholders are positional, so travels are bound in the same order as their groups were
        // generated, four values each.
        int parindex = 1;
        if (travels != null && ! travels.isEmpty()) {
            for (HrHtrData.HTRTravelIdent travel : travels.getProtoArray()) {
                stat.bind(travel.getEmployee().getCompanyId().trim(), parindex++, err);
                stat.bind(travel.getEmployee().getEmployeeId().trim(), parindex++, err);
                stat.bind(travel.getYear(), parindex++, err);
                stat.bind(travel.getTravelNr(), parindex++, err);
            }
            
        } else {
            // This branch has exactly two placeholders: the start date fills end_date >= ? and the
            // end date fills start_date <= ?.
            stat.bind(requestedRange.getStartDate(), parindex++, err)
                .bind(requestedRange.getEndDate(), parindex++, err);
        }
        return stat.executeUpdateDelete(err);
    }
            
	/**
	 * Ten, the number of columns in the select, insert and replace strings.
	 */
	public static final int getFieldCountSTATIC() {
		return 10;
    }

    public static final String getSelectStringSTATIC() {
        return "select company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_car_rental_se ";
    }

    public static final String getTableNameSTATIC() {
        return "htr_travel_car_rental_se";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_travel_car_rental_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_travel_car_rental_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        // Filters on five key columns, leaving row_nr open; bindFullIterator supplies these five
        // values.
        return "select company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_car_rental_se WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_travel_car_rental_se(company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // replace into inserts the row or overwrites the one with the same primary key, using the
        // same column order as the insert.
        return "replace into htr_travel_car_rental_se(company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, year, travel_nr, month, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_car_rental_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
    }

    @Override
    protected String getUpdateString() {
        // Only the four payload columns can change; the six key columns identify the row and are
        // never updated.
        return "update htr_travel_car_rental_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  month = ? AND  row_nr = ? ";
    }
    
}

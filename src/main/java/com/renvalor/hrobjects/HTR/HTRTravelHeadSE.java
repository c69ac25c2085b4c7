/*
 * Maps one row of htr_travel_se, the warning and error text kept for each travel, keyed by
 * company, employee, year and travel number. Each bind method and getDbValues must use the column
 * order of the matching SQL string at the bottom; the payload columns infos, has_warnings,
 * has_errors and sync_stamp are inherited from HRDbBidirectionalSE. Two static methods work on
 * many rows. purge deletes records by a travel list or a date range. processErrorsArray merges
 * incoming error records into stored rows through one reused instance, appending text and setting
 * flags.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;

import java.util.Collections;
import java.util.List;

/**
 * Error records htr_travel_se
 *
 **/
public class HTRTravelHeadSE extends HRDbBidirectionalSE {

    /**
     * Four-part primary key; together these fields pick out one row, and
     * setPrimaryKeyFromSourceDao fills them from the travel head being described.
     */
    protected String company_id;
    protected String employee_id;
    protected int year;
    protected int travel_nr;
    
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


	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo err) {
		// Statement positions are 1-based and follow getInsertString and getReplaceString: four
		// key columns, then four payload columns.
		statement.bind(company_id, 1, err).
		bind(employee_id, 2, err).
		bind(year, 3, err).
		bind(travel_nr, 4, err).
		bind(infos, 5, err).
		bind(has_warnings, 6, err).
		bind(has_errors, 7, err).
		bind(sync_stamp, 8, err);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err) {
		statement.bind(company_id, 1, err).
		bind(employee_id, 2, err).
		bind(year, 3, err).
		bind(travel_nr, 4, err);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo err) {
		// getUpdateString puts its set columns before the where clause, so the payload takes
		// positions 1–4 and the key 5–8.
		statement.bind(infos, 1, err).
		bind(has_warnings, 2, err).
		bind(has_errors, 3, err).
		bind(sync_stamp, 4, err).
		bind(company_id, 5, err).
		bind(employee_id, 6, err).
		bind(year, 7, err).
		bind(travel_nr, 8, err);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
		// Query parameters are 0-based; the four positions match the placeholders of
		// getSelectByPrimaryKeyString.
		query.setParameter(company_id, 0);
		query.setParameter(employee_id, 1);
		query.setParameter(year, 2);
		query.setParameter(travel_nr, 3);
		return true;
	}

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // Only three parts are bound because getFullIteratorString leaves travel_nr open and so
        // lists every travel error row of one employee and year.
        query.setParameter(company_id, 0);
        query.setParameter(employee_id, 1);
        query.setParameter(year, 2);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query) {
        // Indices 0–7 follow the column order of the select strings; the two string key columns
        // are trimmed as they are read.
        company_id = query.getValue(0, company_id).trim();
        employee_id = query.getValue(1, employee_id).trim();
        year = query.getValue(2, year);
        travel_nr = query.getValue(3, travel_nr);
        infos = query.getValue(4, infos);
        has_warnings = query.getValue(5, has_warnings);
        has_errors = query.getValue(6, has_errors);
        sync_stamp = query.getValue(7, sync_stamp);
    }

	@Override
	public DbDao factoryNew() {
		return new HTRTravelHeadSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao) {
		// Any other DAO type makes this cast throw ClassCastException; the four key fields are
		// copied so the error row matches its travel.
		HTRTravelHead source = (HTRTravelHead)sourceDao;
		this.company_id = source.company_id;
		this.employee_id = source.employee_id;
		this.year = source.year;
		this.travel_nr = source.travel_nr;
	}

    /**
     * purge deletes associated error records, either for the given travels or for the travels
     * within the requested range, plus records whose travel no longer exists.
     */
    public static int purge(int userId, IHRDateRange requestedRange, HTRTravelIdentList travels, errorInfo err) {
        // A non-empty travels list deletes by explicit keys and ignores requestedRange; otherwise
        // requestedRange is dereferenced and cannot be null.
        DbStatement stat = DbSelector.get().createStatement();
        StringBuilder query = new StringBuilder();
        query.append("delete from ").append(getTableNameSTATIC()).append("\nwhere");
        if (travels != null && ! travels.isEmpty()) {
            // One four-placeholder group per travel, joined by or; three travels give twelve
            // placeholders, bound below as 1–12.
            query.append("\n(")
                .append(StringUtilities.join(
                    " or ",
                    Collections.nCopies(
                        travels.getProtoArray().size(), 
                        "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)"))
                )
                .append("\n)");
        } else {
            // The first test matches travels that overlap the range, ending on or after its start
            // and starting on or before its end.
            query.append("\nexists (")
                .append("\n  select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x")
                .append("\n  where x.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append("\n  and x.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
                .append("\n  and x.year = ").append(getTableNameSTATIC()).append(".year")
                .append("\n  and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                .append("\n  and x.end_date >= ? and x.start_date <= ?")
                .append("\n)")
                .append("\nor not exists (")
                .append("\n  select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" y")
                .append("\n  where y.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append("\n  and y.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
                .append("\n  and y.year = ").append(getTableNameSTATIC()).append(".year")
                .append("\n  and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                .append("\n)");
        }
        stat.setSqlString(query.toString());
        int parindex = 1;
        // Values are bound in the order the groups were generated, four per travel, because
        // placeholders are positional.
        if (travels != null && ! travels.isEmpty()) {
            for (HrHtrData.HTRTravelIdent travel : travels.getProtoArray()) {
                stat.bind(travel.getEmployee().getCompanyId().trim(), parindex++, err);
                stat.bind(travel.getEmployee().getEmployeeId().trim(), parindex++, err);
                stat.bind(travel.getYear(), parindex++, err);
                stat.bind(travel.getTravelNr(), parindex++, err);
            }
        } else {
            // Exactly two placeholders here: the start date fills end_date >= ? and the end date
            // fills start_date <= ?.
            stat.bind(requestedRange.getStartDate(), parindex++, err)
                .bind(requestedRange.getEndDate(), parindex++, err);
        }
        return stat.executeUpdateDelete(err);
    }

  /**
     * Given an array with passed error records. Try to merge them with what we already have.
     */
    public static void processErrorsArray(List<HrHtrDataTravel.HTRTravelErrorRecord> errors, errorInfo err) {
        // One instance is reused for every record as both lookup key and row buffer, so values
        // left from an earlier record must be reset before they are merged.
        HTRTravelHeadSE key = new HTRTravelHeadSE();
        for(HrHtrDataTravel.HTRTravelErrorRecord errRecord : errors) {
            key.company_id = errRecord.getKey().getKey().getEmployee().getCompanyId();
            key.employee_id = errRecord.getKey().getKey().getEmployee().getEmployeeId();
            key.year = errRecord.getKey().getKey().getYear();
            key.travel_nr = errRecord.getKey().getKey().getTravelNr();
            // Looks up the stored row for this key; on a lookup error the method returns at once,
            // and records already written stay written.
            boolean haveRecord = key.getByPrimaryKey(err);
            if (! err.isAllOk()) return;
            // Without a stored row the buffer still holds the previous record's text and flags, so
            // these are cleared to start a fresh row.
            if (! haveRecord) {
                key.infos = "";
                key.has_warnings = false;
                key.has_errors = false;
            }
            // Each description is trimmed and ends in a newline; a warning and an error for the
            // same travel give two lines in infos and set both flags.
            key.infos += errRecord.getData().getDescription().trim() + "\n";
            // Flags are only ever switched on: a later record of lower level never clears a flag
            // set earlier.
            key.has_errors = key.has_errors || (errRecord.getData().getLevel() == CommonEnums.ErrorLevel.SeverityError);
            key.has_warnings = key.has_warnings || (errRecord.getData().getLevel() == CommonEnums.ErrorLevel.SeverityWarning);
            // Writes the merged row back, and the method stops at the first failure.
            key.doReplace(err);
            if (! err.isAllOk()) return;
        }
    }

	/**
	 * Eight, the number of columns in the select, insert and replace strings.
	 */
	public static final int getFieldCountSTATIC() {
		return 8;
    }

    public static final String getSelectStringSTATIC() {
        return "select company_id, employee_id, year, travel_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_se ";
    }

    public static final String getTableNameSTATIC() {
        return "htr_travel_se";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_travel_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        // Returns a single boolean; limit 1 stops the search at the first matching row.
        return "select exists(select 1 from htr_travel_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, employee_id, year, travel_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_se WHERE company_id = ? AND  employee_id = ? AND  year = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_travel_se(company_id, employee_id, year, travel_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // replace into inserts the row or overwrites the one with the same four-part key, using
        // the insert's column order.
        return "replace into htr_travel_se(company_id, employee_id, year, travel_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, year, travel_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? ";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_travel_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? ";
    }
    
}

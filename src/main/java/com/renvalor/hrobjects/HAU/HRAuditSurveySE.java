/*
 * Holds one row of the audit_surveys_se table, keyed by the same row_uuid as an HRAuditSurvey,
 * with its infos text, warning and error flags and sync stamp. As in the other record classes, the
 * bind methods fill the numbered placeholders of the SQL strings at the end of the class, and
 * getDbValues reads a row back by column position. setPrimaryKeyFromSourceDao copies the key from
 * a survey record. The static purge deletes rows by looking up the matching survey rows.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

public class HRAuditSurveySE extends HRDbBidirectionalSE {
	/** Survey ref. */
	protected String row_uuid;

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	public String getRowUuid() {
		return row_uuid;
	}

	public void setRowUuid(String row_uuid) {
		this.row_uuid = row_uuid;
	}

	@Override
	protected boolean bindAllColumns(DbStatement qry, errorInfo error) {
		// Positions 1 to 5 follow the column list shared by getInsertString and getReplaceString.
		qry
			.bind( row_uuid, 1, error)
			.bind( infos, 2, error)
			.bind( has_warnings, 3, error)
			.bind( has_errors, 4, error)
			.bind( sync_stamp, 5, error);
			return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement qry, errorInfo error) {
		qry.bind(row_uuid, 1, error);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement qry, errorInfo error) {
		// row_uuid is bound last, at 5, to fill the where clause of getUpdateString.
		qry.bind( infos, 1, error)
			.bind( has_warnings, 2, error)
			.bind( has_errors, 3, error)
			.bind( sync_stamp, 4, error)
			.bind( row_uuid, 5, error);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo error) {
		qry.setParameter(row_uuid, 0);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo error) {
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery qry) {
		// Indices 0 to 4 follow the column order of getSelectStringSTATIC and
		// getFullIteratorString.
		row_uuid = qry.getValue(0, row_uuid).trim();
		infos = qry.getValue(1, infos);
		has_warnings = qry.getValue(2, has_warnings);
		has_errors = qry.getValue(3, has_errors);
		sync_stamp = qry.getValue(4, sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HRAuditSurveySE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceRecord) {
		// The source must be an HRAuditSurvey, or the cast throws ClassCastException.
		row_uuid = ((HRAuditSurvey)sourceRecord).getRowUuid();
	}

	/**
	 * Deletes rows whose survey has expire_date on or before today and reference_date within the
	 * range, as well as rows with no matching survey at all. When keepFuture is false it also
	 * deletes rows whose survey expires after today, and a positive additionalVisibleOffset adds
	 * an ordered limit to that subquery. Returns the value of executeUpdateDelete.
	 */
	public static int purge(IHRDateRange range, boolean keepFuture, int additionalVisibleOffset, DbSyncContext context, errorInfo error) {
		DbStatement qry = DbContext.get().createStatement();

		StringBuilder qryStr = new StringBuilder();
		qryStr.append("delete from ").append(getTableNameSTATIC())
				.append(" where exists ")
				.append("   (select 1 from " + HRAuditSurvey.getTableNameSTATIC() + " b")
				.append("    where b.row_uuid = " + getTableNameSTATIC() + ".row_uuid and b.expire_date <= ? and b.reference_date between ? and ?)")
				.append(" or not exists ")
				.append("   (select 1 from " + HRAuditSurvey.getTableNameSTATIC() + " c")
				.append("    where c.row_uuid = " + getTableNameSTATIC() + ".row_uuid)");
		// The optional clause is appended only when keepFuture is false, and the binds below
		// follow the same conditions, so the count of placeholders always matches the count of
		// bound values.
		if(!keepFuture) {
			qryStr.append(" or exists")
					.append(" (select 1 from " + HRAuditSurvey.getTableNameSTATIC() + " d")
					.append("    where d.row_uuid = " + getTableNameSTATIC() + ".row_uuid and d.expire_date > ? ");
			if(additionalVisibleOffset > 0) {
				qryStr.append("order by d.expire_date desc limit ?");
			}
			qryStr.append(")");
		}

		qry.setSqlString(qryStr.toString());
		// Position 1 is today for the expire_date test; positions 2 and 3 are the range bounds for
		// reference_date.
		qry.bind(HRDate.today(), 1, error)
				.bind(range.getStartDate(), 2, error)
				.bind(range.getEndDate(), 3, error);
		if(!keepFuture) {
			// Position 4 exists only with the keepFuture clause, and position 5 only when the
			// offset is above 0; an offset of 0 or less adds no limit.
			qry.bind(HRDate.today(), 4, error);
			if(additionalVisibleOffset > 0) {
				qry.bind(additionalVisibleOffset, 5, error);
			}
		}

		return qry.executeUpdateDelete(error);
	}

	// STATIC METHODS

	public static final String getSelectStringSTATIC() {
		return "select row_uuid, infos, " + "has_warnings, has_errors, sync_stamp from audit_surveys_se ";
	}

	public static final String getTableNameSTATIC() {
		return "audit_surveys_se";
	}

	@Override
	protected String getDeleteString() {
		return "delete from audit_surveys_se where row_uuid = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from audit_surveys_se where row_uuid = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select row_uuid, infos, " + "has_warnings, has_errors, sync_stamp from audit_surveys_se";
	}

	@Override
	protected String getInsertString() {
		return "insert into audit_surveys_se(row_uuid, infos, " + "has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into audit_surveys_se(row_uuid, infos, " + "has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select row_uuid, infos, has_warnings, has_errors, " + "sync_stamp from audit_surveys_se where row_uuid = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update audit_surveys_se set infos = ?,  has_warnings = ?,  " + "has_errors = ?,  sync_stamp = ? where row_uuid = ? ";
	}

}

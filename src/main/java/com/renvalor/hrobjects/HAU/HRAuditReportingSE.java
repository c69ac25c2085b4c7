package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

/**
 * The outcome of the last send of a safety reporting (audit_reportings_se), keyed by its row_uuid.
 */
public class HRAuditReportingSE extends HRDbBidirectionalSE {
	/** Reporting ref. */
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
		// Positions follow the column order of the insert and replace strings.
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
		// Positions follow getUpdateString, with the key bound last at position 5.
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
		// Fixed 0-based positions, matching the select column order.
		row_uuid = qry.getValue(0, row_uuid).trim();
		infos = qry.getValue(1, infos);
		has_warnings = qry.getValue(2, has_warnings);
		has_errors = qry.getValue(3, has_errors);
		sync_stamp = qry.getValue(4, sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HRAuditReportingSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceRecord) {
		row_uuid = ((HRAuditReporting)sourceRecord).getRowUuid();
	}

	// STATIC METHODS

	public static final String getSelectStringSTATIC() {
		return "select row_uuid, infos, " + "has_warnings, has_errors, sync_stamp from audit_reportings_se ";
	}

	public static final String getTableNameSTATIC() {
		return "audit_reportings_se";
	}

	@Override
	protected String getDeleteString() {
		return "delete from audit_reportings_se where row_uuid = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from audit_reportings_se where row_uuid = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select row_uuid, infos, " + "has_warnings, has_errors, sync_stamp from audit_reportings_se";
	}

	@Override
	protected String getInsertString() {
		return "insert into audit_reportings_se(row_uuid, infos, " + "has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into audit_reportings_se(row_uuid, infos, " + "has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select row_uuid, infos, has_warnings, has_errors, " + "sync_stamp from audit_reportings_se where row_uuid = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update audit_reportings_se set infos = ?,  has_warnings = ?,  " + "has_errors = ?,  sync_stamp = ? where row_uuid = ? ";
	}

}

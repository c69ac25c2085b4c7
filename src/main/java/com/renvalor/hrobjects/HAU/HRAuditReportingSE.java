/*
 * Runs every SQL statement of HRAuditSurveySE against audit_reportings_se by renaming the table
 * inside the inherited strings, so the two tables must keep identical column layouts. Binding and
 * reading are inherited unchanged; only the source of the key differs, taken from a reporting's
 * row_uuid.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;

/**
 * The outcome of the last send of a safety reporting (audit_reportings_se), keyed by its row_uuid:
 * a table of the same columns as audit_surveys_se.
 */
public class HRAuditReportingSE extends HRAuditSurveySE {
	private static final String TABLE = "audit_reportings_se";

	/** The survey table's statement on this table. */
	private static String onThisTable(String sql) {
		// String.replace swaps every occurrence, so this works only while the survey table's name
		// appears in each statement solely as the table name.
		return sql.replace(HRAuditSurveySE.getTableNameSTATIC(), TABLE);
	}

	@Override
	public String getTableName() {
		return TABLE;
	}

	@Override
	public String getSelectString() {
		return onThisTable(super.getSelectString());
	}

	@Override
	public DbDao factoryNew() {
		return new HRAuditReportingSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceRecord) {
		// The cast throws ClassCastException when the source is not an HRAuditReporting.
		row_uuid = ((HRAuditReporting)sourceRecord).getRowUuid();
	}

	@Override
	protected String getDeleteString() {
		return onThisTable(super.getDeleteString());
	}

	@Override
	protected String getExistenceQueryString() {
		return onThisTable(super.getExistenceQueryString());
	}

	@Override
	protected String getFullIteratorString() {
		return onThisTable(super.getFullIteratorString());
	}

	@Override
	protected String getInsertString() {
		return onThisTable(super.getInsertString());
	}

	@Override
	protected String getReplaceString() {
		return onThisTable(super.getReplaceString());
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return onThisTable(super.getSelectByPrimaryKeyString());
	}

	@Override
	protected String getUpdateString() {
		return onThisTable(super.getUpdateString());
	}
}

/*
 * Stores the outcome of sending one audit rule in audit_rules_se. The key is the rule's model
 * triple and row number, and the row also holds the infos, has_warnings, has_errors and sync_stamp
 * fields inherited from HRDbBidirectionalSE. setPrimaryKeyFromSourceDao copies the key from the
 * rule, and the bind methods then feed statements whose where clauses all share the KEY fragment.
 * Rows read back through getDbValues with the string key columns trimmed.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

/**
 * The outcome of the last send of an audit rule (audit_rules_se), keyed by the rule's model and
 * row number.
 */
public class HRAuditRuleSE extends HRDbBidirectionalSE {
	protected String model_webapp_id;
	protected String model_company_id;
	protected String model_id;
	protected int row_nr;

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	@Override
	protected boolean bindAllColumns(DbStatement qry, errorInfo error) {
		// Binds in the column order of the insert and replace strings, key first and then the four
		// outcome columns.
		qry
			.bind( model_webapp_id, 1, error)
			.bind( model_company_id, 2, error)
			.bind( model_id, 3, error)
			.bind( row_nr, 4, error)
			.bind( infos, 5, error)
			.bind( has_warnings, 6, error)
			.bind( has_errors, 7, error)
			.bind( sync_stamp, 8, error);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement qry, errorInfo error) {
		qry.bind(model_webapp_id, 1, error)
			.bind(model_company_id, 2, error)
			.bind(model_id, 3, error)
			.bind(row_nr, 4, error);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement qry, errorInfo error) {
		// The four outcome values fill the set list; the key takes 5 to 8 in the order of KEY.
		qry.bind( infos, 1, error)
			.bind( has_warnings, 2, error)
			.bind( has_errors, 3, error)
			.bind( sync_stamp, 4, error)
			.bind( model_webapp_id, 5, error)
			.bind( model_company_id, 6, error)
			.bind( model_id, 7, error)
			.bind( row_nr, 8, error);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo error) {
		// Zero-based and chained, in the same key order as KEY.
		qry.setParameter(model_webapp_id, 0)
			.setParameter(model_company_id, 1)
			.setParameter(model_id, 2)
			.setParameter(row_nr, 3);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo error) {
		// The full iterator has no placeholders.
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery qry) {
		// Trimmed, so surrounding spaces in stored ids do not reach later key binds or comparisons
		// with the rule's ids.
		model_webapp_id = qry.getValue(0, model_webapp_id).trim();
		model_company_id = qry.getValue(1, model_company_id).trim();
		model_id = qry.getValue(2, model_id).trim();
		row_nr = qry.getValue(3, row_nr);
		infos = qry.getValue(4, infos);
		has_warnings = qry.getValue(5, has_warnings);
		has_errors = qry.getValue(6, has_errors);
		sync_stamp = qry.getValue(7, sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HRAuditRuleSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceRecord) {
		// Only an HRAuditRule source is accepted; any other type throws ClassCastException at the
		// cast.
		HRAuditRule rule = (HRAuditRule) sourceRecord;
		model_webapp_id = rule.getModelWebappId();
		model_company_id = rule.getModelCompanyId();
		model_id = rule.getModelId();
		row_nr = rule.getRowNr();
	}

	public static final String getSelectStringSTATIC() {
		// The trailing space lets getSelectByPrimaryKeyString append KEY directly.
		return "select model_webapp_id, model_company_id, model_id, row_nr, infos, has_warnings, has_errors, sync_stamp from audit_rules_se ";
	}

	public static final String getTableNameSTATIC() {
		return "audit_rules_se";
	}

	/**
	 * Shared by the delete, existence, select-by-key and update statements, so its four
	 * placeholders fix the key bind order for all of them. Its leading and trailing spaces keep it
	 * apart from neighbouring text such as " limit 1".
	 */
	private static final String KEY = " where model_webapp_id = ? and model_company_id = ? and model_id = ? and row_nr = ? ";

	@Override
	protected String getDeleteString() {
		return "delete from audit_rules_se" + KEY;
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from audit_rules_se" + KEY + " limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return getSelectStringSTATIC();
	}

	@Override
	protected String getInsertString() {
		return "insert into audit_rules_se(model_webapp_id, model_company_id, model_id, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into audit_rules_se(model_webapp_id, model_company_id, model_id, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return getSelectStringSTATIC() + KEY;
	}

	@Override
	protected String getUpdateString() {
		return "update audit_rules_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ?" + KEY;
	}
}

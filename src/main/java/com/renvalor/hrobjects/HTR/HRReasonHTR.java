/*
 * Maps one row of the reasons_htr table, identified by company, selection tag, module, process and
 * reason ids, to an object that the DbSyncableDao base class reads and writes through the SQL
 * strings and bind methods defined here. Bind order must follow each statement's placeholders:
 * insert and replace take all 13 columns in table order, while update takes the seven non-key
 * columns and sync_stamp first and the five key columns last. Instances are filled from a database
 * cursor by getDbValues, or from protobuf messages by fromProto and setIdent. The static doList
 * builds one filtered query returning, ordered by reason id, the reasons assigned to an employee
 * that fit the requested treatments and flags.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HRReasonHTR extends DbSyncableDao implements IHRReasonHTR {

	/**
	 * These five fields (company_id through reason_id) form the primary key: every where clause,
	 * getIdent and equals use exactly these fields.
	 */
	protected String company_id;
	protected String selection_tag;
	protected String module_id;
	protected String process_id;
	protected String reason_id;
	protected String description;
	/**
	 * These flags, with description, are the non-key columns that emptyValues resets and
	 * bindForFullUpdate writes.
	 */
	protected boolean has_accounting_references;
	protected boolean has_mandatory_references;
	protected boolean has_mandatory_notes;
	protected boolean has_mileage_refunds_expense;
	protected boolean has_expense;
	protected boolean allow_travel_only_expense;

	/**
	 * Lista degli eventuali trattamenti contrattuali con cui è definito il
	 * motivo.
	 */
	List<HRReasonHTRContractualTreatment> contractualTreatments;

	/**
	 * Returns 13: five key columns, description, six flags and sync_stamp, the same columns listed
	 * in the select strings.
	 */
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
		return this.company_id;
	}

	public void setCompanyId(String company_id) {
		this.company_id = company_id;
	}

	public String getSelectionTag() {
		return this.selection_tag;
	}

	public void setSelectionTag(String selection_tag) {
		this.selection_tag = selection_tag;
	}

	public String getModuleId() {
		return this.module_id;
	}

	public void setModuleId(String module_id) {
		this.module_id = module_id;
	}

	public String getProcessId() {
		return this.process_id;
	}

	public void setProcessId(String process_id) {
		this.process_id = process_id;
	}

	public String getReasonId() {
		return this.reason_id;
	}

	public void setReasonId(String reason_id) {
		this.reason_id = reason_id;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getHasAccountingReferences() {
		return this.has_accounting_references;
	}

	public void setHasAccountingReferences(boolean has_accounting_references) {
		this.has_accounting_references = has_accounting_references;
	}

	public boolean getHasMandatoryReferences() {
		return this.has_mandatory_references;
	}

	public void setHasMandatoryReferences(boolean has_mandatory_references) {
		this.has_mandatory_references = has_mandatory_references;
	}

	public boolean getHasMandatoryNotes() {
		return this.has_mandatory_notes;
	}

	public void setHasMandatoryNotes(boolean has_mandatory_notes) {
		this.has_mandatory_notes = has_mandatory_notes;
	}

	public boolean getHasMileageRefundsExpense() {
		return this.has_mileage_refunds_expense;
	}

	public void setHasMileageRefundsExpense(boolean has_mileage_refunds_expense) {
		this.has_mileage_refunds_expense = has_mileage_refunds_expense;
	}

	public boolean getHasExpense() {
		return this.has_expense;
	}

	public void setHasExpense(boolean has_expense) {
		this.has_expense = has_expense;
	}

	public boolean getAllowTravelOnlyExpense() {
		return this.allow_travel_only_expense;
	}

	public void setAllowTravelOnlyExpense(boolean allow_travel_only_expense) {
		this.allow_travel_only_expense = allow_travel_only_expense;
	}

	public List<HRReasonHTRContractualTreatment> getContractualTreatments() {
		return contractualTreatments;
	}

	/**
	 * Positions 1 to 13 follow the column list of getInsertString and getReplaceString, with the
	 * inherited sync_stamp last. The result is always true, so binding problems surface only
	 * through Err.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo Err) {
		stmt.bind(company_id, 1, Err).
				bind(selection_tag, 2, Err).
				bind(module_id, 3, Err).
				bind(process_id, 4, Err).
				bind(reason_id, 5, Err).
				bind(description, 6, Err).
				bind(has_accounting_references, 7, Err).
				bind(has_mandatory_references, 8, Err).
				bind(has_mandatory_notes, 9, Err).
				bind(has_mileage_refunds_expense, 10, Err).
				bind(has_expense, 11, Err).
				bind(allow_travel_only_expense, 12, Err).
				bind(sync_stamp, 13, Err);
		return true;
	}

	/**
	 * Binds the key in the same order as the where clause shared by the select-by-key, delete and
	 * existence queries.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement select_stmt, errorInfo Err) {
		select_stmt.bind(company_id, 1, Err).
				bind(selection_tag, 2, Err).
				bind(module_id, 3, Err).
				bind(process_id, 4, Err).
				bind(reason_id, 5, Err);
		return true;
	}

	/**
	 * The first eight positions fill the set list of getUpdateString and positions 9 to 13 fill
	 * its key condition, so the key itself is never changed by an update.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement update_stmt, errorInfo Err) {
		update_stmt.bind(description, 1, Err).
				bind(has_accounting_references, 2, Err).
				bind(has_mandatory_references, 3, Err).
				bind(has_mandatory_notes, 4, Err).
				bind(has_mileage_refunds_expense, 5, Err).
				bind(has_expense, 6, Err).
				bind(allow_travel_only_expense, 7, Err).
				bind(sync_stamp, 8, Err).
				bind(company_id, 9, Err).
				bind(selection_tag, 10, Err).
				bind(module_id, 11, Err).
				bind(process_id, 12, Err).
				bind(reason_id, 13, Err);
		return true;
	}

	/**
	 * Query parameters are counted from 0 here, unlike the 1-based DbStatement binds above.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo Err) {
		query.setParameter(company_id, 0);
		query.setParameter(selection_tag, 1);
		query.setParameter(module_id, 2);
		query.setParameter(process_id, 3);
		query.setParameter(reason_id, 4);
		return true;
	}

	/**
	 * Only four key parts are bound because getFullIteratorString leaves reason_id out of its
	 * filter, so the iterator yields every reason of one company, tag, module and process.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo Err) {
		query.setParameter(company_id, 0);
		query.setParameter(selection_tag, 1);
		query.setParameter(module_id, 2);
		query.setParameter(process_id, 3);
		return true;
	}

	/**
	 * Reads 13 consecutive columns starting at off, in the order of the select strings; the offset
	 * lets the same code read a row whose columns do not begin at 0. String values are trimmed, so
	 * keys compare equal in equals regardless of surrounding blanks.
	 */
	protected void getDbValues(DbBaseQuery cur, int off) {
		company_id = cur.getValue(off++, company_id).trim();
		selection_tag = cur.getValue(off++, selection_tag).trim();
		module_id = cur.getValue(off++, module_id).trim();
		process_id = cur.getValue(off++, process_id).trim();
		reason_id = cur.getValue(off++, reason_id).trim();
		description = cur.getValue(off++, description).trim();
		has_accounting_references = cur.getValue(off++, has_accounting_references);
		has_mandatory_references = cur.getValue(off++, has_mandatory_references);
		has_mandatory_notes = cur.getValue(off++, has_mandatory_notes);
		has_mileage_refunds_expense = cur.getValue(off++, has_mileage_refunds_expense);
		has_expense = cur.getValue(off++, has_expense);
		allow_travel_only_expense = cur.getValue(off++, allow_travel_only_expense);
		sync_stamp = cur.getValue(off++, sync_stamp);
	}

	@Override
	protected void getDbValues(DbBaseQuery cur) {
		// Offset 0 works because every select here, and the a.* of doList, puts these columns
		// first in table order.
		getDbValues(cur, 0);
	}

	@Override
	public DbDao factoryNew() {
		return new HRReasonHTR();
	}

	@Override
	public void emptyValues() {
		// Only the non-key columns are reset in this method; key fields are left as they are.
		super.emptyValues();
		description = "";
		has_accounting_references = false;
		has_mandatory_references = false;
		has_mandatory_notes = false;
		has_mileage_refunds_expense = false;
		has_expense = false;
		allow_travel_only_expense = false;
	}

	/**
	 * The key comes from the message ident via setIdent; sync_stamp and contractualTreatments are
	 * left untouched.
	 */
	public void fromProto(HrHtrData.HTRReasonData data) {
		setIdent(data.getId());
		description = data.getDescription().trim();
		has_accounting_references = data.getHasAccountingReferences();
		has_mandatory_references = data.getHasMandatoryReferences();
		has_mandatory_notes = data.getHasMandatoryNotes();
		has_mileage_refunds_expense = data.getHasMileageRefundsExpense();
		has_expense = data.getHasExpense();
		allow_travel_only_expense = data.getAllowTravelOnlyExpense();
	}

	@Override
	public  HrHtrData.HTRReasonIdent getIdent() {
		// A new message is built on each call; protobuf builders reject null values, so all five
		// key fields must be set first.
		return HrHtrData.HTRReasonIdent.newBuilder()
				.setCompanyId(company_id)
				.setSelectionTag(selection_tag)
				.setModuleId(module_id)
				.setProcessId(process_id)
				.setReasonId(reason_id)
				.build();
	}

	public void setIdent(HrHtrData.HTRReasonIdent value) {
		// Trimming matches getDbValues, so a key from a message and the same key read from the
		// database compare equal.
		company_id = value.getCompanyId().trim();
		selection_tag = value.getSelectionTag().trim();
		module_id = value.getModuleId().trim();
		process_id = value.getProcessId().trim();
		reason_id = value.getReasonId().trim();
	}

	@Override
	public String getItemIdentityValue() {
		// Equal keys yield equal strings, but two different keys can share a hash and thus the
		// same identity value.
		return String.valueOf(getIdent().hashCode());
	}

	@Override
	public String getItemViewDescription(Context context) {
		// List display uses description as both title and short title and has neither description
		// nor subtitle, as the has* methods below confirm.
		return null;
	}

	@Override
	public String getItemViewShortTitle(Context context) {
		return description;
	}

	@Override
	public String getItemViewSubtitle(Context context) {
		return null;
	}

	@Override
	public String getItemViewTitle(Context context) {
		return description;
	}

	@Override
	public boolean hasItemViewDescription() {
		return false;
	}

	@Override
	public boolean hasItemViewSubtitle() {
		return false;
	}

	/**
	 * Get the list of all instances of HRReasonHTR that is compatible
	 * with other parameters.
	 *
	 * @param ident               the identifier of the employee.
	 * @param selectionTag		  the selection tag
	 * @param module              the workflow module of the request.
	 * @param processId           the process identifier of the request.
	 * @param contractual_treatments	the contractual treatments to filter the result
	 * @param reasonId            the reason identifier to filter the result, ignored if empty.
	 * @param allowTravelOnlyExpense	the value of allow_travel_only_expense to filter the result, ignored if null.
	 * @param Err                 See errorInfo.
	 * @return the list of items matching the filter (and, at least, all succeeded), or an empty list otherwise.
	 */
	public static List<IHRReasonHTR> doList
	(IHREmpIdent ident, String selectionTag, IHRRequest.WorkflowModule module, String processId,
	 List<HrHtrData.HTRContractualTreatmentIdent> contractual_treatments, String reasonId, Boolean allowTravelOnlyExpense, errorInfo Err) {
		// Both ident and module are dereferenced without checks, so neither may be null. Example:
		// reasonId "R1", allowTravelOnlyExpense null and two treatments give 5 fixed, 1 reason and
		// 4 treatment placeholders, bound at indexes 0 to 9.
		List<IHRReasonHTR> result;
		DbIteratorContainer cont;
		StringBuilder qry;
		DbQuery iterator;
		HRReasonHTR curInstance;
		int bindCounter;

		result = new ArrayList<>();

		cont = new DbIteratorContainer();

		qry = new StringBuilder();
		// a.* relies on the table's column order matching what getDbValues reads at offset 0.
		qry.append("select a.* from ").append(getTableNameSTATIC()).append(" a ");
		// Keeps only reasons linked to the employee in the employee-reason table, matching all
		// five key parts plus the employee's company and id.
		qry.append("\nwhere exists ( ");
		qry.append("\n  select 1 from ").append(HREmployeeReasonHTR.getTableNameSTATIC()).append(" x ");
		qry.append("\n  where x.reason_company_id = a.company_id");
		qry.append("\n  and x.reason_selection_tag = a.selection_tag");
		qry.append("\n  and x.reason_module_id = a.module_id");
		qry.append("\n  and x.reason_process_id = a.process_id");
		qry.append("\n  and x.reason_id = a.reason_id");
		qry.append("\n  and x.company_id = ?");
		qry.append("\n  and x.employee_id = ?");
		qry.append("\n) ");
		// These three filters and the two employee parameters above are always present, so five
		// parameters are always bound first.
		qry.append("\nand a.selection_tag = ? ");
		qry.append("\nand a.module_id = ? ");
		qry.append("\nand a.process_id = ? ");

		// Each optional clause is appended under the same condition used when binding further
		// down, which keeps placeholders and parameters in step.
		if (!StringUtilities.isEmpty(reasonId)) {
			qry.append("\nand a.reason_id = ? ");
		}

		if (allowTravelOnlyExpense != null) {
			qry.append("\nand a.allow_travel_only_expense = ? ");
		}

		// A reason passes if it lists at least one of the given treatments or lists none at all;
		// with two treatments the inner condition reads "(pair) or (pair)", one placeholder pair
		// per treatment.
		if (contractual_treatments != null && contractual_treatments.size() > 0) {
			qry.append("\nand ");
			qry.append("\n( exists (");
			qry.append("\n  select 1 from ").append(HRReasonHTRContractualTreatment.getTableNameSTATIC()).append(" y ");
			qry.append("\n  where y.company_id = a.company_id");
			qry.append("\n  and y.selection_tag = a.selection_tag");
			qry.append("\n  and y.module_id = a.module_id");
			qry.append("\n  and y.process_id = a.process_id");
			qry.append("\n  and y.reason_id = a.reason_id");
			qry.append("\n  and (");
			qry.append(StringUtilities.join(" or ", Collections.nCopies(contractual_treatments.size(),
					"(y.contractual_treatment_company_id = ? and y.contractual_treatment_id = ?)")));
			qry.append(" ) ");
			qry.append("\n  ) ");
			qry.append("\nor  ");
			qry.append("\n not exists (");
			qry.append("\n  select 1 from ").append(HRReasonHTRContractualTreatment.getTableNameSTATIC()).append(" z ");
			qry.append("\n  where z.company_id = a.company_id");
			qry.append("\n  and z.selection_tag = a.selection_tag");
			qry.append("\n  and z.module_id = a.module_id");
			qry.append("\n  and z.process_id = a.process_id");
			qry.append("\n  and z.reason_id = a.reason_id");
			qry.append("\n  ) ");
			qry.append("\n) ");
		}

		qry.append("\norder by reason_id");

		cont.setQryString(qry.toString());

		iterator = cont.getStmtIterate();

		// Zero-based counter shared by all binds below, so the bind order must mirror the order in
		// which clauses were appended.
		bindCounter = 0;
		// The module is stored by its HR code, so that code is what is compared with a.module_id.
		iterator.setParameter(ident.getCompanyId(),bindCounter++).
				setParameter(ident.getEmpId(),bindCounter++).
				setParameter(selectionTag,bindCounter++).
				setParameter(module.getHRcode(),bindCounter++).
				setParameter(processId,bindCounter++);

		if (!StringUtilities.isEmpty(reasonId)) {
			iterator.setParameter(reasonId, bindCounter++);
		}

		if (allowTravelOnlyExpense != null) {
			iterator.setParameter(allowTravelOnlyExpense.booleanValue(), bindCounter++);
		}

		if (contractual_treatments != null && contractual_treatments.size() > 0) {
			for (HrHtrData.HTRContractualTreatmentIdent contr_treatment:contractual_treatments) {
				// Company first, then id, matching the column order inside each placeholder pair.
				iterator.setParameter(contr_treatment.getCompanyId(),bindCounter++).
						setParameter(contr_treatment.getContractualTreatmentId(),bindCounter++);
			}
		}

		iterator.open(Err);
		if (Err.isAllOk()) {
			// This first instance only serves to call iterateOnNew, which hands back a new
			// instance for each row; the loop ends when it returns null or Err reports a failure.
			curInstance = new HRReasonHTR();

			while (Err.isAllOk()) {
				curInstance = (HRReasonHTR) curInstance.iterateOnNew(cont, Err);
				if (curInstance == null) {
					break;
				}

				if (Err.isAllOk()) {
					result.add(curInstance);
				}
			}
		}

		if (!Err.isAllOk()) {
			// Any error discards rows already collected, so callers receive either the complete
			// list or an empty one.
			result.clear();
		}

		return result;
	}

	@Override
	public String getFilterTarget() {
		return description;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the five key fields are compared; objects of other types, including null, are never
		// equal.
		boolean result = false;

		if (obj instanceof HRReasonHTR) {
			HRReasonHTR target = (HRReasonHTR)obj;

			result = StringUtilities.Equal(target.getCompanyId(), this.getCompanyId()) &&
					StringUtilities.Equal(target.getSelectionTag(), this.getSelectionTag()) &&
					StringUtilities.Equal(target.getModuleId(), this.getModuleId()) &&
					StringUtilities.Equal(target.getProcessId(), this.getProcessId()) &&
					StringUtilities.Equal(target.getReasonId(), this.getReasonId());
		}
		return result;
	}

	public static final int getFieldCountSTATIC() {
		return 13;
	}

	public static final String getSelectStringSTATIC() {
		return "select company_id, selection_tag, module_id, process_id, reason_id, " +
				"description, has_accounting_references, has_mandatory_references, has_mandatory_notes, " +
				"has_mileage_refunds_expense, has_expense, allow_travel_only_expense, sync_stamp from reasons_htr ";
	}

	public static final String getTableNameSTATIC() {
		return "reasons_htr";
	}

	@Override
	protected String getDeleteString() {
		// The delete, existence and select-by-key strings share one key condition, bound by
		// bindStatementByPrimaryKey in this order.
		return "delete from reasons_htr where company_id = ? AND  selection_tag = ? AND  module_id = ? AND  process_id = ? AND  reason_id = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		// Returns a single row holding the exists result; limit 1 lets the scan stop at the first
		// match.
		return "select exists(select 1 from reasons_htr where company_id = ? AND  selection_tag = ? AND  module_id = ? AND  process_id = ? AND  reason_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select company_id, selection_tag, module_id, process_id, reason_id, " +
				"description, has_accounting_references, has_mandatory_references, has_mandatory_notes, " +
				"has_mileage_refunds_expense, has_expense, allow_travel_only_expense, sync_stamp from reasons_htr WHERE company_id = ? AND  selection_tag = ? AND  module_id = ? AND  process_id = ? ";
	}

	@Override
	protected String getInsertString() {
		return "insert into reasons_htr(company_id, selection_tag, module_id, " +
				"process_id, reason_id, description, has_accounting_references, has_mandatory_references, " +
				"has_mandatory_notes, has_mileage_refunds_expense, has_expense, allow_travel_only_expense, sync_stamp) " +
				"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		// Same columns and placeholders as the insert, but an existing row with the same primary
		// key is overwritten instead of causing a failure.
		return "replace into reasons_htr(company_id, selection_tag, module_id, " +
				"process_id, reason_id, description, has_accounting_references, has_mandatory_references, " +
				"has_mandatory_notes, has_mileage_refunds_expense, has_expense, allow_travel_only_expense, sync_stamp) " +
				"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, selection_tag, module_id, process_id, reason_id, " +
				"description, has_accounting_references, has_mandatory_references, has_mandatory_notes, " +
				"has_mileage_refunds_expense, has_expense, allow_travel_only_expense, sync_stamp from reasons_htr where company_id = ? AND  selection_tag = ? AND  module_id = ? AND  process_id = ? AND  reason_id = ? ";
	}

	@Override
	protected String getUpdateString() {
		// Only non-key columns and sync_stamp are set; the key appears solely in the where clause.
		return "update reasons_htr set description = ?,  has_accounting_references = ?,  has_mandatory_references = ?,  has_mandatory_notes = ?," +
				"  has_mileage_refunds_expense = ?,  has_expense = ?," +
				"  allow_travel_only_expense = ?,  sync_stamp = ? where company_id = ? AND  selection_tag = ? AND  module_id = ? AND  process_id = ? AND  reason_id = ? ";
	}
}

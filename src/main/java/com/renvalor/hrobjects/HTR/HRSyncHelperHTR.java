/*
 * Removes local rows that a synchronization round did not refresh: for every registered table it
 * deletes rows whose sync_stamp is below the context's sync level and that satisfy a condition
 * supplied by the subclass. Tables are registered with addSyncTable and processed by doSync in
 * registration order. Each subclass must return its condition text and bind exactly that
 * condition's parameters.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Questa classe fornisce il meccanismo generico per eseguire
 * la sincronizzazione con l'eliminazione delle righe
 * modificate o cancellate dal server.
 * Internamente esegue una delete dei record con sync_stamp
 * precedente al livello di sincronizzazione e che soddisfano
 * la condizione fornita dalla sottoclasse.
 * Il campo hasValidity determina se inserire o meno anche il filtro
 * sulla validità.
 *
 */
public abstract class HRSyncHelperHTR {
	protected DbSyncContext syncContext;
	protected int user_id;
	protected IHRDateRange dates;
	protected List<ItemSync> itemSyncs;

	/**
	 * Per-table settings; by default the company and employee column names are company_id and
	 * employee_id, with no validity filter and no extra condition.
	 */
	class ItemSync {
		private static final String DEFAULT_COMPANY_FIELD_NAME = "company_id";
		private static final String DEFAULT_EMPLOYEE_FIELD_NAME = "employee_id";

		String tableName;
		boolean hasValidity;
		String customWhere;
		String company_field_name;
		String emp_field_name;

		ItemSync(String tableName) {
			this.tableName = tableName;
			this.hasValidity = false;
			this.customWhere = "";
			this.company_field_name = DEFAULT_COMPANY_FIELD_NAME;
			this.emp_field_name = DEFAULT_EMPLOYEE_FIELD_NAME;
		}

		ItemSync(String tableName, boolean hasValidity) {
			this(tableName);
			this.hasValidity = hasValidity;
		}

		void setCustomWhere(String value) {
			customWhere = value;
		}

		public void setCompanyFieldName(String value) {
			this.company_field_name = value;
		}

		void setEmpFieldName(String value) {
			this.emp_field_name = value;
		}

		boolean hasCustomWhere() {
			return !StringUtilities.isEmpty(customWhere);
		}
	}

	HRSyncHelperHTR(DbSyncContext syncContext, int user_id, IHRDateRange dates) {
		this.syncContext = syncContext;
		this.user_id = user_id;
		this.dates = dates;
		this.itemSyncs = new ArrayList<>();
	}

	protected abstract String getInternalQueryString(ItemSync curTable);

	/**
	 * Must bind the placeholders of getInternalQueryString starting at counter and return the next
	 * free index, which syncTable keeps using.
	 */
	protected abstract int bindInternalParameter(DbStatement stmt, int counter, errorInfo Err);

	public void addSyncTable(String tableName) {
		addSyncTable(tableName, false);
	}

	public void addSyncTable(String tableName, boolean hasValidity) {
		ItemSync curItem = new ItemSync(tableName, hasValidity);
		itemSyncs.add(curItem);
	}

	public void addSyncTable(String tableName, boolean hasValidity, String customWhere) {
		ItemSync curItem = new ItemSync(tableName, hasValidity);
		curItem.setCustomWhere(customWhere);
		itemSyncs.add(curItem);
	}

	/**
	 * Stops before the next table once Err reports a failure; rows already deleted from earlier
	 * tables stay deleted.
	 */
	public void doSync(errorInfo Err) {
		for(ItemSync curTable:itemSyncs) {
			if (!Err.isAllOk()) {
				break;
			}

			syncTable(curTable, Err);
		}
	}

	/**
	 * Placeholders are numbered from 1: the sync level, then the subclass parameters, then the two
	 * validity dates; with three subclass parameters, the dates go to 4 and 5. The return value is
	 * the number of deleted rows.
	 */
	private int syncTable(ItemSync curItem, errorInfo Err) {
		int result;
		DbStatement stmt;
		StringBuilder qry;
		int counter;

		stmt = DbSelector.get().createStatement();

		qry = new StringBuilder();
		qry.append("delete from ").append(curItem.tableName);
		qry.append("\nwhere sync_stamp < ?");
		qry.append("\nand ").append(getInternalQueryString(curItem));

		if (curItem.hasValidity) {
			// Limits the delete to rows whose validity overlaps the helper's date range.
			qry.append("\nand end_date >= ? and start_date <= ?");
		}

		if (curItem.hasCustomWhere()) {
			// The custom condition is appended as plain text, and no parameters are bound for it.
			qry.append("\nand ").append(curItem.customWhere);
		}

		stmt.setSqlString(qry.toString());

		counter = 1;
		stmt.bind(syncContext.getSyncLevel(Err), counter++, Err);
		counter = bindInternalParameter(stmt, counter, Err);

		if (curItem.hasValidity) {
			stmt.bind(dates.getStartDate(), counter++, Err).
					bind(dates.getEndDate(), counter++, Err);
		}

		result = stmt.executeUpdateDelete(Err);

		return result;
	}
}

/*
 * Maps rows of the audit_reporting_types table to objects and back: the bind methods fill the
 * positional placeholders of the SQL strings at the end of the class, getDbValues reads a result
 * row back by column position, and fromWebServiceValues fills a record from a JSON object. The
 * category is kept as an enum, stored in the database as its app code and read from JSON as its HR
 * code. Two reads join the per-user reporting type table to return only the types a user may
 * report, either one row per call through a shared iterator or as a whole list. The filter, title
 * and icon methods supply what a filterable icon list shows for each type.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIconItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.enums.HRReportingTypeCategoryHAU;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Represents a row in the <strong>audit_reporting_types</strong> table.
 * Extends the {@link HRAuditDbSyncableDao} class.
 */
public class HRAuditReportingType extends HRAuditDbSyncableDao implements
	IFilterableItem, IIconItem {
	// TAGS FOR JSON
	public static final String JSON_ARRAY = "reporting_types";
	public static final String JSON_reporting_type_category = "reporting_type_category";
	public static final String JSON_reporting_type_desc = "reporting_type_desc";
	public static final String JSON_reporting_type_id = "reporting_type_id";

	/**
	 *	Specifies the reporting type. Primary key.
	 */
	protected String reporting_type_id;
	/**
	 * Provides the description of the reporting type.
	 */
	protected String reporting_type_desc;
	/**
	 * Indicates the category to which the reporting type belongs.
	 */
	protected HRReportingTypeCategoryHAU reporting_type_category;

	/**
	 * Open query shared by the chain of records returned from iterateForShow; null until the first
	 * call and again once the rows run out or a read fails.
	 */
	private DbIteratorContainer work_iterator = null;

	/**
	 * Always 4, one for each column of the select, insert and replace strings.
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

	/**
	 *	Retrieves the primary key of the class.
	 */
	public String getReportingTypeId() {
		return this.reporting_type_id;
	}

	/**
	 * Sets the primary key of the class.
	 * @param reporting_type_id primary key.
	 */
	public void setReportingTypeId(String reporting_type_id) {
		this.reporting_type_id = reporting_type_id;
	}

	/**
	 * Retrieves the description of the reporting type.
	 */
	public String getReportingTypeDesc() {
		return this.reporting_type_desc;
	}

	/**
	 * Sets the description of the reporting type.
	 * @param reporting_type_desc the new value of the description.
	 */
	public void setReportingTypeDesc(String reporting_type_desc) {
		this.reporting_type_desc = reporting_type_desc;
	}

	/**
	 * Retrieves the category to which the reporting type belongs.
	 */
	public HRReportingTypeCategoryHAU getReportingTypeCategory() {
		return this.reporting_type_category;
	}

	/**
	 * Sets the category of the reporting type.
	 * @param reporting_type_category the new value of the category.
	 */
	public void setReportingTypeCategory(HRReportingTypeCategoryHAU reporting_type_category) {
		this.reporting_type_category = reporting_type_category;
	}

	@Override
	protected boolean bindAllColumns(DbStatement qry, errorInfo error) {
		// Placeholder numbers follow the column order of getInsertString and getReplaceString,
		// which share the same list, so both statements can use this binding.
		qry
			.bind(reporting_type_id, 1, error)
			.bind(reporting_type_desc, 2, error)
			.bind(reporting_type_category.getAppCode(), 3, error)
			.bind(sync_stamp, 4, error);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement qry, errorInfo error) {
		qry.bind(reporting_type_id, 1, error);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement qry, errorInfo error) {
		// The key goes last at position 4 because it fills the where clause of getUpdateString,
		// after the three columns in its set list.
		qry.bind(reporting_type_desc, 1, error)
			.bind(reporting_type_category.getAppCode(), 2, error)
			.bind(sync_stamp, 3, error)
			.bind(reporting_type_id, 4, error);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo error) {
		// Query parameters are numbered from 0 here, while DbStatement binds in this class start
		// at 1.
		qry.setParameter(reporting_type_id, 0);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo error) {
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery qry) {
		getDbValues(qry, 0);
	}

	/**
	 * Retrieves the row from the DB.
	 *
	 * @param qry   instance of {@link DbQuery} representing the row in the database.
	 * @param index defines the first value to be deserialized.
	 */
	public void getDbValues(DbBaseQuery qry, int index) {
		// The decrement paired with the pre-increments makes the first read land on index itself,
		// so index 0 reads columns 0 to 3 and index 2 reads columns 2 to 5.
		index --;
		int i = index;
		reporting_type_id = qry.getValue(++i, this.reporting_type_id).trim();
		reporting_type_desc = qry.getValue(++i, this.reporting_type_desc).trim();
		// The database holds the category's app code, so it is converted back through fromAppCode
		// rather than the fromHRcode used for JSON.
		reporting_type_category = HRReportingTypeCategoryHAU.fromAppCode(
				qry.getValue(++i, HRReportingTypeCategoryHAU.getAppCodeTYPE()));
		sync_stamp = qry.getValue(++i, this.sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HRAuditReportingType();
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt JsonObj) throws JSONException {
		// The id and description use getString while the category uses optString, and sync_stamp
		// is not set here at all.
		reporting_type_id = JsonObj.getString(JSON_reporting_type_id);
		reporting_type_desc = JsonObj.getString(JSON_reporting_type_desc);
		reporting_type_category = HRReportingTypeCategoryHAU.fromHRcode(JsonObj.optString(JSON_reporting_type_category));
	}

	@Override
	public void emptyValues() {
		// Only the description and category are reset here; Warning is the category that getIcon
		// draws with its default icon.
		super.emptyValues();
		reporting_type_desc = "";
		reporting_type_category = HRReportingTypeCategoryHAU.Warning;
	}

	private static String getQueryText() {
		StringBuilder sb = new StringBuilder();

		// Parameter 0 is the user id; parameters 1 and 2 are boolean literals, so a type is kept
		// when the user's row has ok_auispe set and parameter 1 is true, or ok_auinci set and
		// parameter 2 is true. getDbValues reads a.* by position, so it relies on the table's
		// column order matching the select string.
		sb.append("select a.*").append(" from ").append(getTableNameSTATIC())
				.append(" a").append(" inner join ")
				.append(HRAuditUserReportingType.getTableNameSTATIC())
				.append(" b on b.reporting_type_id = a.reporting_type_id")
				.append(" where b.user_id = ?")
				.append(" and ( b.ok_auispe and ( ? = 'true' ) or b.ok_auinci and ( ? = 'true' ) )")
				.append(" order by lower(a.reporting_type_desc)");

		return sb.toString();
	}

	@Override
	public DbDao iterateForShow(errorInfo error) {
		// The query is opened once, for the logged user with parameters true and false, so only
		// types the user has ok_auispe for are returned.
		if(work_iterator == null) {
			work_iterator = new DbIteratorContainer();
			work_iterator.setQryString(HRAuditReportingType.getQueryText());
			DbQuery qry = work_iterator.getStmtIterate();

			qry.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0);
			qry.setParameterBooleanAsLiteral(true, 1);
			qry.setParameterBooleanAsLiteral(false, 2);

			qry.open(error);
		}

		// Each call reads the next row into a new record; handing that record the same iterator
		// lets a caller call iterateForShow on it to get the following row.
		HRAuditReportingType rec = (HRAuditReportingType)iterateOnNew(work_iterator, error);
		// At the end of the rows or on error the reference is dropped, so the next call on this
		// record opens the query again from the first row.
		if(rec == null || !error.isAllOk()) {
			work_iterator = null;
			return null;
		} else {
			rec.work_iterator = work_iterator;
			return rec;
		}
	}

	@Override
	public String getFilterTarget() {
		// Joining both fields lets a filter match on either; a type with description "Fire exit"
		// and id "R01" gives "Fire exit R01".
		return reporting_type_desc + " " + reporting_type_id;
	}

	@Override
	public String getItemViewTitle(Context con) {
		return reporting_type_desc;
	}

	@Override
	public String getItemViewSubtitle(Context context) {
		return null;
	}

	@Override
	public boolean hasItemViewSubtitle() {
		return false;
	}

	@Override
	public String getItemViewDescription(Context context) {
		return null;
	}

	@Override
	public boolean hasItemViewDescription() {
		return false;
	}
	@Override
	public String getJSONArrayTag() {
		return JSON_ARRAY;
	}

	/**
	 * Unlike iterateForShow, this takes the user id as an argument and sets both flags to true, so
	 * a type qualifies through either ok_auispe or ok_auinci.
	 */
	public static List<HRAuditReportingType> list(int userId, errorInfo error) {
		List<HRAuditReportingType> resList = new ArrayList<>();

		DbQuery qry = DbContext.get().createQuery();
		qry.setSqlString(getQueryText());

		qry.setParameter(userId, 0);
		qry.setParameterBooleanAsLiteral(true, 1);
		qry.setParameterBooleanAsLiteral(true, 2);

		// If the query opens without error but finds no rows, the result is an empty list; any
		// error at any step makes the method return null instead.
		if(qry.open(error) && error.isAllOk()) {
			while (qry.ReadNext(error) == DbQuery.QueryStatus.Ready && error.isAllOk()) {
				HRAuditReportingType t = new HRAuditReportingType();
				t.getDbValues(qry);
				resList.add(t);
			}
			qry.close(error);
		}

		return error.isAllOk() ? resList : null;
	}

	@Override
	public boolean hasDefaultTint() {
		return true;
	}

	@Override
	public Drawable getIcon(Context con) {
		int icon;
		// Each listed category has its own filled icon; every other category, including Warning,
		// falls through to the warning icon.
		switch (reporting_type_category) {
			case CarCrashed : icon = R.drawable.ic_car_crashed_filled; break;
			case BoxEmpty : icon = R.drawable.ic_box_empty_filled; break;
			case Ambulance : icon = R.drawable.ic_ambulance_filled; break;
			case Recycling : icon = R.drawable.ic_recycle_filled; break;
			case ExitSign : icon = R.drawable.ic_exit_sign_filled; break;
			case Hint : icon = R.drawable.ic_hint_filled; break;
			case ManFalling : icon = R.drawable.ic_man_falling_filled; break;
			case Maintenance : icon = R.drawable.ic_maintenance_filled; break;
			case FactoryBreakdown : icon = R.drawable.ic_factory_breakdown_filled; break;
			case Leaf : icon = R.drawable.ic_leaf_filled; break;
			case PhoneBroken : icon = R.drawable.ic_phone_broken_filled; break;
			case Law : icon = R.drawable.ic_law_filled; break;
			case Alert : icon = R.drawable.ic_alert_filled; break;
			case Fire : icon = R.drawable.ic_fire_filled; break;
			case Complaint : icon = R.drawable.ic_complaint_filled; break;
			default : icon = R.drawable.ic_warning_filled; break;
		}
		return ContextCompat.getDrawable(con, icon);
	}

	// STATIC METHODS

	public static final int getFieldCountSTATIC(){
		return 4;
	}

	public static final String getSelectStringSTATIC() {
		return "select reporting_type_id, reporting_type_desc, " + "reporting_type_category, sync_stamp from audit_reporting_types ";
	}

	public static final String getTableNameSTATIC() {
		return "audit_reporting_types";
	}

	@Override
	protected String getDeleteString() {
		return "delete from audit_reporting_types where reporting_type_id = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from audit_reporting_types where reporting_type_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select reporting_type_id, reporting_type_desc, " + "reporting_type_category, sync_stamp from audit_reporting_types";
	}

	@Override
	protected String getInsertString() {
		return "insert into audit_reporting_types(reporting_type_id, reporting_type_desc, " + "reporting_type_category, sync_stamp) values(?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into audit_reporting_types(reporting_type_id, reporting_type_desc, " + "reporting_type_category, sync_stamp) values(?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select reporting_type_id, reporting_type_desc, reporting_type_category, sync_stamp from audit_reporting_types where reporting_type_id = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update audit_reporting_types set reporting_type_desc = ?,  reporting_type_category = ?,  sync_stamp = ? where reporting_type_id = ? ";
	}
}

/*
 * Abstract base for one budget row of a request, extended by the monthly, weekly and daily budget
 * classes. It holds the request number, row number, cprownum, twenty entity code slots, flags and
 * a checksum. Entity slots are reached through each EntityType's HR code (1 to 20) when reading or
 * writing web service JSON, copying into a detail object or filling from a tuple. The SQL helpers
 * limit every statement to rows of this request source and request number, while subclasses supply
 * the table name, table-specific SQL strings and parameter binding. The static send method joins
 * the three subclasses' serialized arrays into one object.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Budget;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.IHRRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses must supply the table, the SQL text and the bind hooks, and both read and write go
 * through the same protected fields declared here.
 */
public abstract class HRBudgetTMW extends DbSyncableDao
{
	/**
	 * Its app code is the first parameter of every SQL helper in this class, so deletes, updates
	 * and lookups only touch rows of this request source.
	 */
	protected static final IHRRequest.RequestSource req_source = IHRRequest.RequestSource.Teamwork_Budget;
	
	/**
	 * WEB SERVICE SERIALIZATION TAGS 
	 **/
	public static final String JSON_ROW_BDG = "row_budget";
	/**
	 * Older key for the same value as cprownum, read only when cprownum is absent from the
	 * incoming JSON.
	 */
	public static final String JSON_IDDAY = "idday";
	public static final String JSON_CPROWNUM = "cprownum"; 
	public static final String JSON_SUNDAY_AS_HOLIDAY = "sunday_as_holiday";
	/**
	 * The checksum travels as a hex string, written with putHex and parsed with getHex.
	 */
	public static final String JSON_CRC = "checkcode"; 
	public static final String JSON_IS_POSTPONED = "is_postponed";
	/**
	 * Written from local_modified on output but never read back by fromWebServiceValue.
	 */
	public static final String JSON_MODIFIED = "modified";

	/**
	 * Together with req_source, req_number and req_row_nr scope every statement below, so they
	 * must be set before calling the instance SQL helpers.
	 */
	protected int req_number;
	protected int req_row_nr;
	/**
	 * Progressive number within a request row; new elements get negative values from
	 * getNextProgressNumber.
	 */
	protected int cprownum;
	
	/**
	 * Slots ent_1 to ent_20 are addressed by EntityType.getHRcode(); for example code 7 maps to
	 * ent_7, and emptying sets each slot to an empty string.
	 */
	protected String ent_1;
	protected String ent_2;
	protected String ent_3;
	protected String ent_4;
	protected String ent_5;
	protected String ent_6;
	protected String ent_7;
	protected String ent_8;
	protected String ent_9;
	protected String ent_10;
	protected String ent_11;
	protected String ent_12;
	protected String ent_13;
	protected String ent_14;
	protected String ent_15;
	protected String ent_16;
	protected String ent_17;
	protected String ent_18;
	protected String ent_19;
	protected String ent_20;

	protected boolean sunday_as_holiday;
	protected boolean is_postponed;
	/**
	 * Local edit marker, sent to the web service under "modified" and cleared by emptyValues.
	 */
	protected boolean local_modified;
	/**
	 * In-memory flag only; the updateDirtyElementFlag methods change the is_dirty column in the
	 * table without touching this field.
	 */
	protected boolean is_dirty;
	/**
	 * Set true by factoryItem and not reset by emptyValues in this class.
	 */
	protected boolean is_new_element;
	
	/**
	 * Zero means no checksum: emptyValues resets to 0 and getCRCFromRequest skips rows whose crc
	 * is 0.
	 */
	protected long crc;
	
	protected int rowIndex;
	protected List<String> days = new ArrayList<String>(Arrays.asList("monday","tuesday","wednesday","thursday","friday","saturday","sunday"));
	
	public IHRRequest.RequestSource getReqSource ()
	{
		return req_source;
	}

	
	public int getReqNumber()
	{
		return req_number;
	}
	public void setReqNumber(int req_number)
	{
		this.req_number = req_number;
	}

	public int getReqRowNr()
	{
		return req_row_nr;
	}

	public void setReqRowNr(int req_row_nr)
	{
		this.req_row_nr = req_row_nr;
	}	
	public int getCprownum ()
	{
		return cprownum;
	}


	public void setCprownum (int cprownum)
	{
		this.cprownum = cprownum;
	}
	public String getEnt1()
	{
		return ent_1;
	}

	public void setEnt1(String ent_1)
	{
		this.ent_1 = ent_1;
	}

	public String getEnt2()
	{
		return ent_2;
	}

	public void setEnt2(String ent_2)
	{
		this.ent_2 = ent_2;
	}

	public String getEnt3()
	{
		return ent_3;
	}

	public void setEnt3(String ent_3)
	{
		this.ent_3 = ent_3;
	}

	public String getEnt4()
	{
		return ent_4;
	}

	public void setEnt4(String ent_4)
	{
		this.ent_4 = ent_4;
	}

	public String getEnt5()
	{
		return ent_5;
	}

	public void setEnt5(String ent_5)
	{
		this.ent_5 = ent_5;
	}

	public String getEnt6()
	{
		return ent_6;
	}

	public void setEnt6(String ent_6)
	{
		this.ent_6 = ent_6;
	}

	public String getEnt7()
	{
		return ent_7;
	}

	public void setEnt7(String ent_7)
	{
		this.ent_7 = ent_7;
	}

	public String getEnt8()
	{
		return ent_8;
	}

	public void setEnt8(String ent_8)
	{
		this.ent_8 = ent_8;
	}

	public String getEnt9()
	{
		return ent_9;
	}

	public void setEnt9(String ent_9)
	{
		this.ent_9 = ent_9;
	}

	public String getEnt10()
	{
		return ent_10;
	}

	public void setEnt10(String ent_10)
	{
		this.ent_10 = ent_10;
	}	
	
	public String getEnt11()
	{
		return ent_11;
	}


	public void setEnt11(String ent_11)
	{
		this.ent_11 = ent_11;
	}


	public String getEnt12()
	{
		return ent_12;
	}


	public void setEnt12(String ent_12)
	{
		this.ent_12 = ent_12;
	}


	public String getEnt13()
	{
		return ent_13;
	}


	public void setEnt13(String ent_13)
	{
		this.ent_13 = ent_13;
	}


	public String getEnt14()
	{
		return ent_14;
	}


	public void setEnt14(String ent_14)
	{
		this.ent_14 = ent_14;
	}


	public String getEnt15()
	{
		return ent_15;
	}


	public void setEnt15(String ent_15)
	{
		this.ent_15 = ent_15;
	}


	public String getEnt16()
	{
		return ent_16;
	}


	public void setEnt16(String ent_16)
	{
		this.ent_16 = ent_16;
	}


	public String getEnt17()
	{
		return ent_17;
	}


	public void setEnt17(String ent_17)
	{
		this.ent_17 = ent_17;
	}


	public String getEnt18()
	{
		return ent_18;
	}


	public void setEnt18(String ent_18)
	{
		this.ent_18 = ent_18;
	}


	public String getEnt19()
	{
		return ent_19;
	}


	public void setEnt19(String ent_19)
	{
		this.ent_19 = ent_19;
	}


	public String getEnt20()
	{
		return ent_20;
	}


	public void setEnt20(String ent_20)
	{
		this.ent_20 = ent_20;
	}


	public long getCrc ()
	{
		return crc;
	}
	public void setCrc (long crc )
	{
		this.crc = crc;
	}

	public void setSundayAsHoliday(boolean sunday_as_holiday)
	{
		this.sunday_as_holiday = sunday_as_holiday;
	}
	
	public boolean isSundayAsHoliday()
	{
		return sunday_as_holiday;
	}

	public void setPostponed(boolean is_postponed)
	{
		this.is_postponed = is_postponed;
	}
	
	public boolean isPostponed()
	{
		return is_postponed;
	}


	public boolean isLocalModified()
	{
		return local_modified;
	}
	public void setLocalModified(boolean local_modified)
	{
		this.local_modified = local_modified;
	}
	
	public void setIsDirty (boolean is_dirty)
	{
		this.is_dirty = is_dirty;
	}
	public boolean isDirty ()
	{
		return this.is_dirty;
	}
	
	public boolean isNewElement ()
	{
		return this.is_new_element;
	}
	
	public void setIsNewElement (boolean is_new_element)
	{
		this.is_new_element = is_new_element;
	}
	public void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	public int getRowIndex()
	{
		return rowIndex;
	}

	/**
	 * Binding hooks return true on success and report problems through info.
	 */
	protected abstract boolean bindAllColumns (DbStatement stat, errorInfo info);
	protected abstract boolean bindForFullUpdate (DbStatement stat, errorInfo info);
	protected abstract boolean bindFullIterator (DbBaseQuery query, errorInfo info);
	protected abstract boolean bindQueryByPrimaryKey (DbBaseQuery query, errorInfo info);
	protected abstract boolean bindStatementByPrimaryKey (DbStatement stat, errorInfo info);
	
	public abstract String getTableName ();
	
	protected abstract DbDao factoryNew ();
	protected abstract String getFullIteratorString ();
	protected abstract String getInsertString ();
	protected abstract String getDeleteString ();
	protected abstract String getReplaceString ();
	protected abstract String getExistenceQueryString ();
	protected abstract String getSelectByPrimaryKeyString ();
	public abstract String getSelectString ();
	protected abstract void getDbValues (DbBaseQuery query);
	protected abstract String getUpdateString ();
	
	
	/**
	 * Each budget kind defines its own period and minute total.
	 */
	public abstract IHRDateRange getDateRange ();
	public abstract IHRInterval getMinuteSum ();

	
	/**
	 * After the parent reset, this clears entity slots, checksum and the local and dirty flags;
	 * request numbers, cprownum, sunday and postponed flags are left as they were by this
	 * override.
	 */
	@Override
	public void emptyValues ()
	{
		super.emptyValues();
		
		this.emptyEntitiesValues();
		
		this.crc = 0;
		this.local_modified = false;
		this.is_dirty = false;
	}
	/**
	 * Empty strings rather than null, so slots never filled by a tuple or JSON still read back as
	 * "".
	 */
	private void emptyEntitiesValues ()
	{
		this.ent_1 = "";
		this.ent_2 = "";
		this.ent_3 = "";
		this.ent_4 = "";
		this.ent_5 = "";
		this.ent_6 = "";
		this.ent_7 = "";
		this.ent_8 = "";
		this.ent_9 = "";
		this.ent_10 = "";
		this.ent_11 = "";
		this.ent_12 = "";
		this.ent_13 = "";
		this.ent_14 = "";
		this.ent_15 = "";
		this.ent_16 = "";
		this.ent_17 = "";
		this.ent_18 = "";
		this.ent_19 = "";
		this.ent_20 = "";
	}
	
	/**
	 * Fills the members of this budget row from a web service JSONObjectExt.
	 * It doesn't instanciate an HREntityIdent, entities are stored as plain codes.
	 * 
	 *  @param obj	The JSONObjectExt representing the budget row to be converted.
	 *  @throws JSONException
	 */
	protected void fromWebServiceValue (JSONObjectExt obj) throws JSONException
	{
		// row_budget is read without a presence check; for cprownum the cprownum key wins over
		// idday, and if neither is present the previous cprownum is kept.
		this.req_row_nr = obj.getInt(HRBudgetTMW.JSON_ROW_BDG);
		if (obj.has(JSON_CPROWNUM))
			this.cprownum = obj.getInt(HRBudgetTMW.JSON_CPROWNUM);
		else if (obj.has(JSON_IDDAY))
			this.cprownum = obj.getInt(JSON_IDDAY);
		
		// Each GTL entity type pulls its own value from the JSON and stores it in the slot
		// matching its HR code; codes outside 1 to 20 are dropped by setEntityByType.
		for(IHREntity.EntityType type : IHREntity.EntityType.valuesGTL())
		{
			this.setEntityByType(type, type.getJSONValue(obj));
		}
				
		// Boolean values start now
		this.sunday_as_holiday = obj.getBoolean(JSON_SUNDAY_AS_HOLIDAY);
		this.is_postponed = obj.getBoolean(JSON_IS_POSTPONED);
		// Parsed from the hex form written by toWebServiceValues.
		this.crc = obj.getHex(JSON_CRC);
	}
	
	/**
	 * Writes the current budget row into the given JSONObjectExt,
	 * ready to be added to a set of budgets sent to the web service.
	 * It doesn't instanciate an HREntityIdent, entities are written as plain codes.
	 * 
	 * @param jsTup	The JSONObjectExt the budget row's data is added to.
	 * @throws JSONException
	 */
	public void toWebServiceValues (JSONObjectExt jsTup) throws JSONException
	{
		// Mirrors fromWebServiceValue except that cprownum is not written and the modified flag is
		// added.
		jsTup.put(HRBudgetTMW.JSON_ROW_BDG, req_row_nr);
		
		for(IHREntity.EntityType type : IHREntity.EntityType.valuesGTL())
			jsTup.put(type.getJSONtag(),this.getEntityByType(type));
		
		jsTup.putHRboolean(HRBudgetTMW.JSON_SUNDAY_AS_HOLIDAY, sunday_as_holiday);
		jsTup.putHRboolean(HRBudgetTMW.JSON_IS_POSTPONED, is_postponed);
		jsTup.putHRboolean(HRBudgetTMW.JSON_MODIFIED, this.local_modified);
		jsTup.putHex(HRBudgetTMW.JSON_CRC, crc);
	}

	
	/**
	 * Serializes the monthly, weekly and daily budgets of a request
	 * */
	public static JSONObjectExt tooWebServiceValues__SendBudget(IHRRequestTMW_Budget request, errorInfo info) throws JSONException
	{
		// Each array comes from a fresh subclass instance, and the same info is passed to all
		// three without checking it in between, so later serializations still run after an earlier
		// one reports an error.
		JSONObjectExt result = new JSONObjectExt();
		
		/**
		 * MONTHLY BUDGET 
		 **/
		JSONArray monthlyArray = new HRBudgetTMW_Monthly().serializeToWebService(request, info);
		result.put("monthly_bdg", monthlyArray);
	
		/**
		 * WEEKLY BUDGETS 
		 **/
		JSONArray weeklyArray = new HRBudgetTMW_Weekly().serializeToWebService(request, info);
		result.put("weekly_bdg", weeklyArray);
		
		/**
		 * DAILY BUDGETS 
		 **/
		JSONArray dailyArray = new HRBudgetTMW_Daily().serializeToWebService(request, info);
		result.put("daily_bdg", dailyArray);
		
		return result;
	}
		
	
	/**
	 * Switch on the HR code with no default branch, so a code outside 1 to 20 leaves every slot
	 * unchanged.
	 */
	private void setEntityByType (IHREntity.EntityType typ, String val)
	{
		switch (typ.getHRcode())
		{
			case 1:
				this.ent_1 = val;
				break;
			case 2:
				this.ent_2 = val;
				break;
			case 3:
				this.ent_3 = val;
				break;
			case 4:
				this.ent_4 = val;
				break;
			case 5:
				this.ent_5 = val;
				break;
			case 6:
				this.ent_6 = val;
				break;
			case 7:
				this.ent_7 = val;
				break;
			case 8:
				this.ent_8 = val;
				break;
			case 9:
				this.ent_9 = val;
				break;
			case 10:
				this.ent_10 = val;
				break;
			case 11:
				this.ent_11 = val;
				break;
			case 12:
				this.ent_12 = val;
				break;
			case 13:
				this.ent_13 = val;
				break;
			case 14:
				this.ent_14 = val;
				break;
			case 15:
				this.ent_15 = val;
				break;
			case 16:
				this.ent_16 = val;
				break;
			case 17:
				this.ent_17 = val;
				break;
			case 18:
				this.ent_18 = val;
				break;
			case 19:
				this.ent_19 = val;
				break;
			case 20:
				this.ent_20 = val;
				break;
		}
	}
		
	/**
	 * Returns null when the HR code matches no slot, as opposed to "" for an emptied slot.
	 */
	private String getEntityByType (IHREntity.EntityType typ)
	{
		String val = null;
		
		switch (typ.getHRcode())
		{
			case 1:
				val = this.ent_1;
				break;
			case 2:
				val = this.ent_2;
				break;
			case 3:
				val = this.ent_3;
				break;
			case 4:
				val = this.ent_4;
				break;
			case 5:
				val = this.ent_5;
				break;
			case 6:
				val = this.ent_6;
				break;
			case 7:
				val = this.ent_7;
				break;
			case 8:
				val = this.ent_8;
				break;
			case 9:
				val = this.ent_9;
				break;
			case 10:
				val = this.ent_10;
				break;
			case 11:
				val = this.ent_11;
				break;
			case 12:
				val = this.ent_12;
				break;
			case 13:
				val = this.ent_13;
				break;
			case 14:
				val = this.ent_14;
				break;
			case 15:
				val = this.ent_15;
				break;
			case 16:
				val = this.ent_16;
				break;
			case 17:
				val = this.ent_17;
				break;
			case 18:
				val = this.ent_18;
				break;
			case 19:
				val = this.ent_19;
				break;
			case 20:
				val = this.ent_20;
				break;
		}
		
		return val;
	}
	
	/**
	 * Copies only the one slot named by the type into the detail through its matching setter,
	 * leaving the detail's other slots as they were.
	 */
	protected void setDetailEntityByType (IHREntity.EntityType typ, HRRequestBudgetDetailTMW detail)
	{
		switch (typ.getHRcode())
		{
			case 1:
				detail.setEnt1(this.ent_1);
				break;
			case 2:
				detail.setEnt2(this.ent_2);
				break;
			case 3:
				detail.setEnt3(this.ent_3);
				break;
			case 4:
				detail.setEnt4(this.ent_4);
				break;
			case 5:
				detail.setEnt5(this.ent_5);
				break;
			case 6:
				detail.setEnt6(this.ent_6);
				break;
			case 7:
				detail.setEnt7(this.ent_7);
				break;
			case 8:
				detail.setEnt8(this.ent_8);
				break;
			case 9:
				detail.setEnt9(this.ent_9);
				break;
			case 10:
				detail.setEnt10(this.ent_10);
				break;
			case 11:
				detail.setEnt11(this.ent_11);
				break;
			case 12:
				detail.setEnt12(this.ent_12);
				break;
			case 13:
				detail.setEnt13(this.ent_13);
				break;
			case 14:
				detail.setEnt14(this.ent_14);
				break;
			case 15:
				detail.setEnt15(this.ent_15);
				break;
			case 16:
				detail.setEnt16(this.ent_16);
				break;
			case 17:
				detail.setEnt17(this.ent_17);
				break;
			case 18:
				detail.setEnt18(this.ent_18);
				break;
			case 19:
				detail.setEnt19(this.ent_19);
				break;
			case 20:
				detail.setEnt20(this.ent_20);
				break;
		}
	}
		
	/**
	 * Function to delete all the elements related to a request (given it's number).
	 * 
	 * @param reqId	The request number.
	 * @param info	The error info variable in case some error occurs.
	 * @return The number of deleted rows.
	 */
	public int deleteByRequestNumber(int reqId, errorInfo info)
	{
		// Deletes every row of this table for the given request number within this source, using
		// reqId rather than the req_number field; returns the update count from
		// executeUpdateDelete.
		DbStatement statement;
		int rows = 0;
		StringBuilder sql = new StringBuilder();
		
		sql
			.append("delete from ")
			.append(getTableName())
			.append(" where req_source = ? and req_number = ?");
			
		
		statement = DbContext.get().createStatement();
		statement.setSqlString(sql.toString());

		statement
			.bind(req_source.getAppCode(), 1, info)
			.bind(reqId, 2, info);
		rows = statement.executeUpdateDelete(info);
			
		return rows;
	}
	
	public int deleteByRequestNumberAndTuple(int requestNumber, HREntitiesTupleTMW tuple, errorInfo info)
	{
		StringBuilder sql = new StringBuilder();
		
		DbStatement statement;
		int rowsAffected = 0;
	
		sql
			.append("delete from ")
			.append(this.getTableName())
			.append(" where req_source = ? and req_number = ?");
			
		// One predicate per entity type key in the tuple, e.g. keys 1 and 3 give "and ent_1 = ?
		// and ent_3 = ?"; the values loop below binds codes in the same map order at positions 3
		// and 4.
		for (Integer entityType : tuple.getIdentsMap().keySet())
			sql.append(" and ent_").append(entityType).append(" = ?");
	
		statement = DbContext.get().createStatement();
		statement.setSqlString(sql.toString());
		
		// DbStatement bind positions start at 1, with the two fixed parameters taking 1 and 2.
		int index = 1;
		statement
			.bind(req_source.getAppCode(), index++, info)
			.bind(requestNumber, index++, info);
		
		for (IHREntityIdent entIdnt : tuple.getIdentsMap().values())
		{
			statement.bind(entIdnt.getCode(), index, info);
			index++;
		}
		
		rowsAffected = statement.executeUpdateDelete(info);
		
		return rowsAffected;
	}
	
	/**
	 * Limits the update to the current req_row_nr; the ByRequest variant below flags every row of
	 * the request.
	 */
	public int updateDirtyElementFlag(boolean isDirty, errorInfo info)
	{
		return updateDirtyElementFlag(isDirty, true, info);
	}

	public int updateDirtyElementFlagByRequest(boolean isDirty, errorInfo info)
	{
		return updateDirtyElementFlag(isDirty, false, info);
	}

	/**
	 * Placeholder order is flag, source, request and optionally row number, matching the bind
	 * positions 1 to 4; returns the number of rows updated.
	 */
	private int updateDirtyElementFlag(boolean isDirty, boolean byRowNr, errorInfo info)
	{
		DbStatement statement;
		
		statement = DbContext.get().createStatement();
		StringBuilder sql = new StringBuilder();

		sql
			.append("update ")
			.append(getTableName())
			.append(" set is_dirty = ?")
			.append(" where req_source = ? and req_number = ?");
		
		if(byRowNr)
		{
			sql.append(" and req_row_nr = ?");
		}
		
		statement.setSqlString(sql.toString());

		statement
			.bind(isDirty, 1, info)
			.bind(req_source.getAppCode(), 2, info)
			.bind(req_number, 3, info);
		
		if (byRowNr)
			statement.bind(req_row_nr, 4, info);
		
		return statement.executeUpdateDelete(info);
	}
	
	/**
	 * Sets cprownum to the next free progressive number on the table
	 * for the current request row.
	 * 
	 * NOTE: it considers only "new" elements with negative cprownum.
	 * 
	 * @param info	The error info variable in case some error occurs.
	 */
	
	public void getNextProgressNumber (errorInfo info)
	{

		// Next free negative number: the smallest existing negative cprownum minus one, e.g.
		// existing -1 and -2 give -3; with none, coalesce yields 0 and the result is -1.
		// Non-negative cprownum values are ignored.
		StringBuilder sql = new StringBuilder();

		sql
		.append("select coalesce(min(cprownum),0)-1 as nr")
		.append(" from ").append(this.getTableName())
		.append(" where req_source = ? and req_number = ?")
		.append(" and req_row_nr = ?")
		.append(" and cprownum < 0");

		DbSelect select = DbContext.get().createSelect();
		select.setSqlString(sql.toString());
		
		// DbSelect parameters are 0-based, unlike the 1-based DbStatement binds above.
		select
		.setParameter(req_source.getAppCode(), 0)
		.setParameter(req_number, 1)
		.setParameter(req_row_nr, 2);
	
		select.select(info);
		
		// On error cprownum keeps its previous value; the select is closed either way.
		if(info.isAllOk())
			cprownum = select.getValue(0, cprownum);
		
		select.close(info);
	}
	
	public void setNextRequestRowNumber (errorInfo info)
	{

		StringBuilder sql = new StringBuilder();

		// Next row number across all three budget tables of the request: union merges the row
		// numbers and one is added to the highest, e.g. monthly rows 1,2 and daily row 4 give 5;
		// with no rows the result is 1.
		sql
			.append("select coalesce(max(d.req_row_nr),0)+1 as nr")
			.append(" from")
			.append("(")
			.append(" select a.req_row_nr from ").append(HRBudgetTMW_Monthly.getTableNameSTATIC()).append(" a")
			.append(" where a.req_source = ? and a.req_number = ?")
			.append(" union")
			.append(" select b.req_row_nr from ").append(HRBudgetTMW_Weekly.getTableNameSTATIC()).append(" b")
			.append(" where b.req_source = ? and b.req_number = ?")
			.append(" union")
			.append(" select c.req_row_nr from ").append(HRBudgetTMW_Daily.getTableNameSTATIC()).append(" c")
			.append(" where c.req_source = ? and c.req_number = ?")
			.append(")")			
			.append(" d");
		
		DbSelect select = DbContext.get().createSelect();
		select.setSqlString(sql.toString());
		
		// Each subquery needs its own source and request pair, hence six parameters in three
		// repeated pairs.
		select
			.setParameter(req_source.getAppCode(), 0)
			.setParameter(req_number,1)
			.setParameter(req_source.getAppCode(), 2)
			.setParameter(req_number,3)
			.setParameter(req_source.getAppCode(), 4)
			.setParameter(req_number,5);
	
		select.select(info);
		
		if(info.isAllOk())
			req_row_nr = select.getValue(0, req_row_nr);
		
		select.close(info);
	}
	
	public abstract void cleanValues ();
	public abstract void fillWorkingTable (errorInfo info);
	public abstract JSONArray serializeToWebService (IHRRequestTMW_Budget request, errorInfo info) throws JSONException;
	public abstract boolean hasDateRangeSet ();
		
	protected abstract boolean iterateWebService (DbIteratorContainer container, IHRRequestTMW_Budget request, errorInfo info);
	
	/**
	 * No-op defaults; only subclasses that keep dates give these a body.
	 */
	public void setEndDate (IHRDate dateEnd)
	{}
	public void setStartDate (IHRDate dateStart)
	{}
	
	/**
	 * True when at least one row of this request has is_dirty set; returns false if the query
	 * fails.
	 */
	protected boolean isDirtyByRequest (errorInfo info)
	{	
		StringBuilder sb = new StringBuilder();	
		
		sb
			.append("select exists( select 1").append(" from ").append(this.getTableName())
			.append(" where req_source = ? and req_number = ?")
			.append(" and is_dirty = ?")
			.append(" limit 1)");
			
		DbSelect select = DbContext.get().createSelect();
		select.setSqlString(sb.toString());
		
		select
			.setParameter(req_source.getAppCode(), 0)
			.setParameter(req_number,1)
			.setParameter(true,2);
		
		select.select(info);

		boolean exists = false;
		
		if(info.isAllOk())
			exists = select.getValue(0, exists);
		
		select.close(info);
		
		return exists;
	}
	
	/**
	 * The req_number parameter shadows the field, so any request can be queried. Only the first
	 * distinct nonzero crc is read, with no ordering, and 0 is returned when there is none or on
	 * error.
	 */
	public long getCRCFromRequest(int req_number, errorInfo info)
	{
		long crc = 0;
		StringBuilder sb = new StringBuilder();
		
		sb
			.append("select distinct crc from ").append(this.getTableName())
			.append(" where req_source = ? and req_number = ?")
			.append(" and crc <> 0");
		
		DbQuery query = DbSelector.get().createQuery();
	
		query.setSqlString(sb.toString());
		query.setParameter(this.getReqSource().getAppCode(), 0).setParameter(req_number, 1);
	
		query.open(info);
	
		if(info.isAllOk())
		{
			if(query.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				crc = query.getValue(0, crc);
			}
		}
		
		query.close(info);
		
		return crc;
	}
	/**
	 * Prepares a new row for the request: it sets the request number, clears all entity slots,
	 * then fills only the slots whose HR code is a key in the tuple with that ident's code.
	 * req_row_nr and cprownum are not set here.
	 */
	public void factoryItem (IHRRequestTMW_Budget request, HREntitiesTupleTMW tuple)
	{
		this.req_number = request.getReqNumber();
		this.emptyEntitiesValues();
		
		for (IHREntity.EntityType etype : IHREntity.EntityType.valuesGTL())
		{
			if (tuple.getIdentsMap().containsKey(etype.getHRcode()))
			{
				setEntityByType(etype, tuple.getIdentsMap().get(etype.getHRcode()).getCode());
			}
		}
		
		is_new_element = true;
	}
	
	/**
	 * Identity string of source, request number and row number joined by "|", e.g. source, 12 and
	 * 3 give "<source>|12|3".
	 */
	@Override
	public String toString ()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(this.req_source);
		sb.append("|");
		sb.append(this.req_number);
		sb.append("|");
		sb.append(this.req_row_nr);
		
		return sb.toString();
	}
	/**
	 * Hash comes from toString, so rows sharing source, request and row number hash alike whatever
	 * their cprownum or entities.
	 */
	@Override
	public int hashCode ()
	{
		String toHash = this.toString();
		return toHash.hashCode();
	}
}

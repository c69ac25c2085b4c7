/*
 * Maps rows of the teamwork_bdg_request_detail table, keyed by request source, request number and
 * row number, onto a DbSyncableDao whose base class runs the constant SQL strings at the bottom
 * through the bind and read methods here. Each row carries twenty entity code columns, a start and
 * end date, a minute interval, two flags and a sync stamp, and the bind positions must follow the
 * column order of those strings. Static helpers delete rows by date overlap, list a request's rows
 * with per-month minute totals, and list entity tuples for a request. The static groupByTuple flag
 * links getDetailByTupleFromRequest to getDetailFromRequest, which resets it. Instance helpers
 * delete by request or tuple, give the next free row number and hash an entity tuple.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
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
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * HRDao for table teamwork_bdg_request_detail.
 */
public class HRRequestBudgetDetailTMW extends DbSyncableDao
{
  /**
   * Fixed source for every row handled here; its app code is always bound as the first key column,
   * so reads, writes and deletes never touch rows of another source.
   */
  protected final static IHRRequest.RequestSource req_source = IHRRequest.RequestSource.Teamwork_Budget;
  protected int req_number, req_row_nr;
  /**
   * ent_n holds the entity code whose HR code is n, as getEntityByType maps it; emptyValues sets
   * each to an empty string, which the tuple query treats as no entity for that slot.
   */
  protected String ent_1, ent_2, ent_3, ent_4,
    ent_5, ent_6, ent_7, ent_8,
    ent_9, ent_10, ent_11, ent_12,
    ent_13, ent_14, ent_15, ent_16,
    ent_17, ent_18, ent_19, ent_20;
  protected IHRDate start_date, end_date;
  protected IHRInterval minute;
  protected boolean sunday_as_holiday, is_postponed;
  /**
   * Shared by all calls, not per instance; it is set only by getDetailByTupleFromRequest and
   * cleared at the end of getDetailFromRequest, so plain calls group by month alone.
   */
  private static boolean groupByTuple = false;
  /**
   * month and totalMinute are not table columns: no bind method writes them and getDbValues does
   * not read them; only getDetailFromRequest fills them from the grouped query.
   */
  private int month;
  private IHRInterval totalMinute;
  
	public IHRInterval getTotalMinute() {
		return totalMinute;
	}
	
	public void setTotalMinute(IHRInterval totalMinute) {
		this.totalMinute = totalMinute;
	}

	public int getMonth() {
		return month;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}

  
  /**
   * 29 is the number of columns in every column list below, req_source and sync_stamp included.
   */
  public int getFieldCount()
  {
    return getFieldCountSTATIC();
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    return getSelectStringSTATIC();
  }

  public IHRRequest.RequestSource getReqSource()
  {
    return req_source;
  }
  public int getReqNumber()
  {
    return req_number;
  }
  public void setReqNumber(int ar_req_number)
  {
    req_number = ar_req_number;
  }
  public int getReqRowNr()
  {
    return req_row_nr;
  }
  public void setReqRowNr(int ar_req_row_nr)
  {
    req_row_nr = ar_req_row_nr;
  }
  public String getEnt1()
  {
    return ent_1;
  }
  public void setEnt1(String ar_ent_1)
  {
    ent_1 = ar_ent_1;
  }
  public String getEnt2()
  {
    return ent_2;
  }
  public void setEnt2(String ar_ent_2)
  {
    ent_2 = ar_ent_2;
  }
  public String getEnt3()
  {
    return ent_3;
  }
  public void setEnt3(String ar_ent_3)
  {
    ent_3 = ar_ent_3;
  }
  public String getEnt4()
  {
    return ent_4;
  }
  public void setEnt4(String ar_ent_4)
  {
    ent_4 = ar_ent_4;
  }
  public String getEnt5()
  {
    return ent_5;
  }
  public void setEnt5(String ar_ent_5)
  {
    ent_5 = ar_ent_5;
  }
  public String getEnt6()
  {
    return ent_6;
  }
  public void setEnt6(String ar_ent_6)
  {
    ent_6 = ar_ent_6;
  }
  public String getEnt7()
  {
    return ent_7;
  }
  public void setEnt7(String ar_ent_7)
  {
    ent_7 = ar_ent_7;
  }
  public String getEnt8()
  {
    return ent_8;
  }
  public void setEnt8(String ar_ent_8)
  {
    ent_8 = ar_ent_8;
  }
  public String getEnt9()
  {
    return ent_9;
  }
  public void setEnt9(String ar_ent_9)
  {
    ent_9 = ar_ent_9;
  }
  public String getEnt10()
  {
    return ent_10;
  }
  public void setEnt10(String ar_ent_10)
  {
    ent_10 = ar_ent_10;
  }
  public String getEnt11()
  {
    return ent_11;
  }
  public void setEnt11(String ar_ent_11)
  {
    ent_11 = ar_ent_11;
  }
  public String getEnt12()
  {
    return ent_12;
  }
  public void setEnt12(String ar_ent_12)
  {
    ent_12 = ar_ent_12;
  }
  public String getEnt13()
  {
    return ent_13;
  }
  public void setEnt13(String ar_ent_13)
  {
    ent_13 = ar_ent_13;
  }
  public String getEnt14()
  {
    return ent_14;
  }
  public void setEnt14(String ar_ent_14)
  {
    ent_14 = ar_ent_14;
  }
  public String getEnt15()
  {
    return ent_15;
  }
  public void setEnt15(String ar_ent_15)
  {
    ent_15 = ar_ent_15;
  }
  public String getEnt16()
  {
    return ent_16;
  }
  public void setEnt16(String ar_ent_16)
  {
    ent_16 = ar_ent_16;
  }
  public String getEnt17()
  {
    return ent_17;
  }
  public void setEnt17(String ar_ent_17)
  {
    ent_17 = ar_ent_17;
  }
  public String getEnt18()
  {
    return ent_18;
  }
  public void setEnt18(String ar_ent_18)
  {
    ent_18 = ar_ent_18;
  }
  public String getEnt19()
  {
    return ent_19;
  }
  public void setEnt19(String ar_ent_19)
  {
    ent_19 = ar_ent_19;
  }
  public String getEnt20()
  {
    return ent_20;
  }
  public void setEnt20(String ar_ent_20)
  {
    ent_20 = ar_ent_20;
  }
  public IHRDate getStartDate()
  {
    return start_date;
  }
  public void setStartDate(IHRDate ar_start_date)
  {
    start_date = ar_start_date;
  }
  public IHRDate getEndDate()
  {
    return end_date;
  }
  public void setEndDate(IHRDate ar_end_date)
  {
    end_date = ar_end_date;
  }
  public IHRInterval getMinute()
  {
    return minute;
  }
  public void setMinute(IHRInterval ar_minute)
  {
    minute = ar_minute;
  }
  public boolean getSundayAsHoliday()
  {
    return sunday_as_holiday;
  }
  public void setIsSundayAsHoliday(boolean ar_sunday_as_holiday)
  {
    sunday_as_holiday = ar_sunday_as_holiday;
  }
  public boolean getIsPostponed()
  {
    return is_postponed;
  }
  public void setIsPostponed(boolean ar_is_postponed)
  {
    is_postponed = ar_is_postponed;
  }
  
  /**
   * Positions 1 to 29 follow the column list of QRY_INSERT and QRY_REPLACE; each bind reports
   * failure through error, so the method itself always returns true.
   */
  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo error)
  {
    stmt
      .bind(req_source.getAppCode(), 1, error)
      .bind(req_number, 2, error)
      .bind(req_row_nr, 3, error)
      .bind(ent_1, 4, error)
      .bind(ent_2, 5, error)
      .bind(ent_3, 6, error)
      .bind(ent_4, 7, error)
      .bind(ent_5, 8, error)
      .bind(ent_6, 9, error)
      .bind(ent_7, 10, error)
      .bind(ent_8, 11, error)
      .bind(ent_9, 12, error)
      .bind(ent_10, 13, error)
      .bind(ent_11, 14, error)
      .bind(ent_12, 15, error)
      .bind(ent_13, 16, error)
      .bind(ent_14, 17, error)
      .bind(ent_15, 18, error)
      .bind(ent_16, 19, error)
      .bind(ent_17, 20, error)
      .bind(ent_18, 21, error)
      .bind(ent_19, 22, error)
      .bind(ent_20, 23, error)
      .bind(start_date, 24, error)
      .bind(end_date, 25, error)
      .bind(minute, 26, error)
      .bind(sunday_as_holiday, 27, error)
      .bind(is_postponed, 28, error)
      .bind(sync_stamp, 29, error);
    return true;
  }

  
  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error)
  {
    // The three key columns take positions 1 to 3, matching the where clause of QRY_DELETE.
    stmt
      .bind(req_source.getAppCode(), 1, error)
      .bind(req_number, 2, error)
      .bind(req_row_nr, 3, error);
    return true;
  }

  /**
   * Positions 1 to 26 fill the set list of QRY_UPDATE and 27 to 29 its where clause, so the key
   * columns themselves are never changed by a full update.
   */
  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error)
  {
    // Bind columns (set fields)
    stmt
      .bind(ent_1, 1, error)
      .bind(ent_2, 2, error)
      .bind(ent_3, 3, error)
      .bind(ent_4, 4, error)
      .bind(ent_5, 5, error)
      .bind(ent_6, 6, error)
      .bind(ent_7, 7, error)
      .bind(ent_8, 8, error)
      .bind(ent_9, 9, error)
      .bind(ent_10, 10, error)
      .bind(ent_11, 11, error)
      .bind(ent_12, 12, error)
      .bind(ent_13, 13, error)
      .bind(ent_14, 14, error)
      .bind(ent_15, 15, error)
      .bind(ent_16, 16, error)
      .bind(ent_17, 17, error)
      .bind(ent_18, 18, error)
      .bind(ent_19, 19, error)
      .bind(ent_20, 20, error)
      .bind(start_date, 21, error)
      .bind(end_date, 22, error)
      .bind(minute, 23, error)
      .bind(sunday_as_holiday, 24, error)
      .bind(is_postponed, 25, error)
      .bind(sync_stamp, 26, error);
    
    // Bind primary key columns (where)
    stmt
      .bind(req_source.getAppCode(), 27, error)
      .bind(req_number, 28, error)
      .bind(req_row_nr, 29, error);
    
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
  {
    // Query parameters count from 0 while statement binds count from 1; the three keys fill the
    // placeholders of QRY_SELECT_BY_PRIMARY_KEY and QRY_EXISTENCE.
    query
      .setParameter(req_source.getAppCode(), 0)
      .setParameter(req_number, 1)
      .setParameter(req_row_nr, 2);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
  {
    // Only source and request number are bound, matching QRY_ITERATOR, so iteration returns every
    // row number of one request.
    query
      .setParameter(req_source.getAppCode(), 0)
      .setParameter(req_number, 1);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query)
  {
    // Reading starts at index 1 because column 0 is req_source, which the constant field already
    // holds; indexes follow the select list order, one below the bind positions.
    req_number = query.getValue(1, req_number);
    req_row_nr = query.getValue(2, req_row_nr);
    // Entity codes are trimmed, so a value read back carries no surrounding spaces when compared
    // with codes from elsewhere.
    ent_1 = query.getValue(3, ent_1).trim();
    ent_2 = query.getValue(4, ent_2).trim();
    ent_3 = query.getValue(5, ent_3).trim();
    ent_4 = query.getValue(6, ent_4).trim();
    ent_5 = query.getValue(7, ent_5).trim();
    ent_6 = query.getValue(8, ent_6).trim();
    ent_7 = query.getValue(9, ent_7).trim();
    ent_8 = query.getValue(10, ent_8).trim();
    ent_9 = query.getValue(11, ent_9).trim();
    ent_10 = query.getValue(12, ent_10).trim();
    ent_11 = query.getValue(13, ent_11).trim();
    ent_12 = query.getValue(14, ent_12).trim();
    ent_13 = query.getValue(15, ent_13).trim();
    ent_14 = query.getValue(16, ent_14).trim();
    ent_15 = query.getValue(17, ent_15).trim();
    ent_16 = query.getValue(18, ent_16).trim();
    ent_17 = query.getValue(19, ent_17).trim();
    ent_18 = query.getValue(20, ent_18).trim();
    ent_19 = query.getValue(21, ent_19).trim();
    ent_20 = query.getValue(22, ent_20).trim();
    start_date = query.getValue(23, start_date);
    end_date = query.getValue(24, end_date);
    minute = query.getValue(25, minute);
    sunday_as_holiday = query.getValue(26, sunday_as_holiday);
    is_postponed = query.getValue(27, is_postponed);
    sync_stamp = query.getValue(28, sync_stamp);
  }

  @Override
  public DbDao factoryNew()
  {
    return new HRRequestBudgetDetailTMW();
  }

  @Override
  public void emptyValues()
  {
    // Only the data columns are reset here; req_number and req_row_nr are left as they are.
    super.emptyValues();
    ent_1 = "";
    ent_2 = "";
    ent_3 = "";
    ent_4 = "";
    ent_5 = "";
    ent_6 = "";
    ent_7 = "";
    ent_8 = "";
    ent_9 = "";
    ent_10 = "";
    ent_11 = "";
    ent_12 = "";
    ent_13 = "";
    ent_14 = "";
    ent_15 = "";
    ent_16 = "";
    ent_17 = "";
    ent_18 = "";
    ent_19 = "";
    ent_20 = "";
    start_date = HRDate.zero();
    end_date = HRDate.zero();
    minute = HRInterval.zero();
    sunday_as_holiday = false;
    is_postponed = false;
  }
  
  /**
   * Get entity by its code
   * 
   * @param entityType
   * @return
   */
  public String getEntityByType(IHREntity.EntityType entityType) 
  {
	  // HR codes 1 to 20 pick ent_1 to ent_20; any other code falls through to the null return.
	  switch (entityType.getHRcode()) {
			case 1:
				return ent_1;
			case 2:
				return ent_2;
			case 3:
				return ent_3;
			case 4:
				return ent_4;
			case 5:
				return ent_5;
			case 6:
				return ent_6;
			case 7:
				return ent_7;
			case 8:
				return ent_8;
			case 9:
				return ent_9;
			case 10:
				return ent_10;
			case 11:
				return ent_11;
			case 12:
				return ent_12;
			case 13:
				return ent_13;
			case 14:
				return ent_14;
			case 15:
				return ent_15;
			case 16:
				return ent_16;
			case 17:
				return ent_17;
			case 18:
				return ent_18;
			case 19:
				return ent_19;
			case 20:
				return ent_20;
			default:
		}
		return null;
  }
  
  /**
   * Get the unique identifier for all the entities tuple
   * 
   * @param entityTMW
   * @return
   */
	public int getTupleUniqueIdentifier(IHRRequestTMW entityTMW) {
		// The string gets one part per GTL entity code: the value from entityTMW when its type has
		// that code, else this row's column. Empty parts become "|". With three GTL types,
		// entityTMW of code 2 holding "B", ent_1 "A" and ent_3 empty, the string is "AB|" and its
		// hashCode is returned. Since empty parts never add nothing, tupleStr is empty, and 0
		// returned, only when the loop runs zero times.
		String tupleStr = new String();
		// Codes run from 1 to the count of GTL entity types, so each code in that range is looked
		// up through fromHRcode.
		for (int entityCode = 1; entityCode <= IHREntity.EntityType.valuesGTL().length; entityCode++) {
			String entity = null;
			if (entityTMW.getEntityTypeId() == IHREntity.EntityType.fromHRcode(entityCode)) {
				entity = entityTMW.getEntityValue();
			} else {
				entity = this.getEntityByType(IHREntity.EntityType.fromHRcode(entityCode));
			}
			if (StringUtilities.isEmpty(entity)) {
				entity = "|";
			}
			tupleStr += entity;
		}
		return StringUtilities.isEmpty(tupleStr) ? 0 : tupleStr.hashCode();
	}
  
  /**
   * Cancella i dettagli relativi al budget mensile in base ad un range di date
   *
   * @param rangeDate
   * @param error
   * @return il numero di righe cancellate
   */
  public static int deleteBudgetDetail(IHRDateRange rangeDate, errorInfo error) {
	  // Deletes every row whose period overlaps the range, whatever its request: a row from day 10
	  // to day 20 and a range from day 15 to day 30 give 20 >= 15 and 10 <= 30, so it goes. The
	  // statement comes from DbSelector rather than DbContext.
	  StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(getTableNameSTATIC()).append(" where end_date >= ?")
				.append(" and start_date <= ?");
		DbStatement stmt = DbSelector.get().createStatement();
		stmt.setSqlString(sb.toString());
		stmt.bind(rangeDate.getStartDate(), 1, error).bind(rangeDate.getEndDate(), 2, error);
		// Returns the count reported by executeUpdateDelete.
		return stmt.executeUpdateDelete(error);
  }
  
  /**
   * Remove the details of the request from the DB
   * 
   * @param error
   * @return
   */
	public int deleteByRequest(errorInfo error) {
		// Removes all row numbers of this object's request number; only req_number needs to be set
		// beforehand.
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(getTableNameSTATIC())
				.append(" where req_source = ? and req_number = ?");
		DbStatement stmt = DbContext.get().createStatement();
		stmt.setSqlString(sb.toString());
		stmt.bind(req_source.getAppCode(), 1, error).bind(req_number, 2, error);
		return stmt.executeUpdateDelete(error);
	}
	
	public int getNextRowNumber(errorInfo error) {
		StringBuilder sb = new StringBuilder();
		// coalesce turns the max of a request with no rows into 0, so the first row number is 1;
		// rows 1, 2 and 5 give 6.
		sb.append("select coalesce(max(req_row_nr),0)+1 as nr").append(" from ").append(getTableName())
				.append(" where req_source = ? and req_number = ?");
		DbSelect select = DbContext.get().createSelect();
		select.setSqlString(sb.toString());
		select.setParameter(getReqSource().getAppCode(), 0).setParameter(getReqNumber(), 1);
		select.select(error);
		int lastNumber = 0;
		// When the select fails, 0 is returned instead of a row number, and the select is still
		// closed below.
		if (error.isAllOk()) {
			lastNumber = select.getValue(0, req_row_nr);
		}
		select.close(error);
		return lastNumber;
	}

	/**
	 * Delete all detail rows of the request that match the selected tuple
	 * 
	 * @param entityTuple
	 * @param error
	 * @return
	 */
	public int deleteDetailByTuple(HREntitiesTupleTMW entityTuple, errorInfo error) {
		// One clause per map key names its entity column: keys 2 and 5 give "and ent_2 = ? and
		// ent_5 = ?", filled at positions 3 and 4.
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(getTableNameSTATIC()).append(" where req_source = ? and req_number = ?");
		for (Integer key : entityTuple.getIdentsMap().keySet()) {
			sb.append(" and ent_").append(key).append(" = ?");
		}

		DbStatement stmt = DbContext.get().createStatement();
		stmt.setSqlString(sb.toString());
		stmt.bind(req_source.getAppCode(), 1, error).bind(req_number, 2, error);
		int paramNumber = 3;
		// Values are bound in values() order while the clauses were built in keySet() order of the
		// same map; the two orders must stay aligned for each code to meet its own column.
		for (IHREntityIdent entityIdent : entityTuple.getIdentsMap().values()) {
			stmt.bind(entityIdent.getCode(), paramNumber, error);
			paramNumber++;
		}

		return stmt.executeUpdateDelete(error);
	}
	
	/**
	 * Get the detail of the budget grouped by the tuple
	 * 
	 * @param budget
	 * @param error
	 * @return
	 */
	public static List<HRRequestBudgetDetailTMW> getDetailByTupleFromRequest(
			HRRequestTMW_Budget budget, errorInfo error) {
		// The flag is set before delegating and getDetailFromRequest clears it once its query has
		// run.
		groupByTuple = true;
		return getDetailFromRequest(budget, error);
	}
	
	/**
	 * Get the details of the budget
	 * 
	 * @param budget
	 * @param error
	 * @return
	 */
	public static List<HRRequestBudgetDetailTMW> getDetailFromRequest(
			HRRequestTMW_Budget budget, errorInfo error) {
		
		List<HRRequestBudgetDetailTMW> detailList = new ArrayList<>();
		DbIteratorContainer iterator = new DbIteratorContainer();
		StringBuilder sb = new StringBuilder();
		// The sum adds minute over each group, and strftime with the format bound at parameter 2
		// yields the month number of start_date; rows of 60 and 30 minutes starting in the same
		// month give one row with total_by_month 90.
		sb.append(" select a.*, sum(a.minute) as total_by_month")
			.append(" from ").append(getTableNameSTATIC()).append(" a")
			.append(" where req_source = ? and req_number = ?")
			.append(" group by strftime(?, start_date+0.5)");

		// With the flag set, ent_1 up to ent_n for every GTL type join the group by, so each month
		// and entity combination gets its own row and total.
		if (groupByTuple) {
			for (int n = 1; n <= IHREntity.EntityType.valuesGTL().length; n++) {
				sb.append(",ent_").append(n);
			}
		}

		iterator.setQryString(sb.toString());

		final DbQuery stmt = iterator.getStmtIterate();
		// The source code is taken straight from Teamwork_Budget, the same value as req_source.
		stmt.setParameter(IHRRequest.RequestSource.Teamwork_Budget.getAppCode(), 0);
		stmt.setParameter(budget.getReqNumber(), 1);
		// The month format is bound as a parameter; it fills the strftime placeholder in the group
		// by.
		stmt.setParameter("%m", 2);
		
		stmt.open(error);
		if (error.isAllOk()) {
			HRRequestBudgetDetailTMW detail = new HRRequestBudgetDetailTMW();
			// iterateOnNew hands back a new filled instance per row and null when rows run out; an
			// error on any row stops the loop and keeps only the rows read so far.
			while ((detail = (HRRequestBudgetDetailTMW) detail.iterateOnNew(iterator, error)) != null) {
				if (error.isAllOk()) {
					// month and the group total are read by column name from the same cursor,
					// since getDbValues does not handle these two extra columns.
					detail.setMonth(stmt.getValue("start_date", HRDate.zero()).getMonth());
					detail.setTotalMinute(stmt.getValue("total_by_month", HRInterval.zero()));
					detailList.add(detail);
				} else {
					break;
				}
			}
		}
		
		// The flag is cleared on every path, including a failed open, because the method has no
		// earlier return.
		groupByTuple = false;
		return detailList;
	}
	
	/**
	 * get a list of all entities tuple
	 * 
	 * @param request
	 * @param error
	 * @return
	 */
	public static List<HREntitiesTupleTMW> getAllEntitiesTupleTMW(IHRRequestTMW request, errorInfo error) {
		List<HREntitiesTupleTMW> tupleList = new ArrayList<>();
		DbIteratorContainer iter = new DbIteratorContainer();
		// The base select comes from HREntitiesTupleTMW for this company and the TMWAPP module, on
		// this table under alias a.
		StringBuilder sb = HREntitiesTupleTMW.getQueryString(request.getCompanyId(), getTableNameSTATIC(), "a",
				AppConfiguration.getModel().getModule("TMWAPP"), false);
		// The join to the request table matches on source and number; rows must lie fully inside
		// the request dates, and the request's own entity column must equal its value or be empty.
		// An entity type with HR code 3 gives "a.ent_3= ? or a.ent_3=''".
		sb.append("\njoin ").append(HRRequestTMW.getTableNameSTATIC())
				.append(" b on b.req_source = a.req_source and b.req_number = a.req_number").append("\nwhere a.start_date >= ? and a.end_date <= ?")
				.append("\nand a.req_source = ? and a.req_number = ?")
				.append("\nand (a.ent_" + request.getEntityTypeId().getHRcode() + "= ? or a.ent_" + request.getEntityTypeId().getHRcode() + "='')");

		// The company id is placed as a quoted literal wherever the generated text compares with
		// "= a.company_id".
		iter.setQryString(sb.toString().replace("= a.company_id", "= " + StringUtilities.quoteSimple(request.getCompanyId())));
		DbQuery stmt = iter.getStmtIterate();
		// Parameters 0 to 4 follow the placeholders in order: start date, end date, source,
		// request number, entity value.
		stmt.setParameter(request.getStartDate(), 0).setParameter(request.getEndDate(), 1)
				.setParameter(request.getReqSource().getAppCode(), 2).setParameter(request.getReqNumber(), 3)
				.setParameter(request.getEntityValue(), 4);

		// Open the cursor.
		stmt.open(error);
		if (error.isAllOk()) {
			// read the next record
			while ((stmt.ReadNext(error) == DbQuery.QueryStatus.Ready) && error.isAllOk()) {
				// Each ready row becomes a tuple built from the cursor and the request; reading
				// stops at the first non-ready status or error.
				tupleList.add(HREntitiesTupleTMW.getTupleFromQueryAndRequest("tw_bd", stmt, request));
			}
		}
		// The cursor is closed whether or not the open succeeded.
		stmt.close(error);
		return tupleList;
	}

  
  // Static access to queries information
  private final static String QRY_SELECT_BY_PRIMARY_KEY = "select req_source, req_number, req_row_nr, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, start_date, end_date, minute, sunday_as_holiday, is_postponed, sync_stamp from teamwork_bdg_request_detail where req_source = ? AND  req_number = ? AND  req_row_nr = ? ",
    QRY_INSERT = "insert into teamwork_bdg_request_detail(req_source, req_number, req_row_nr, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, start_date, end_date, minute, sunday_as_holiday, is_postponed, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
    QRY_REPLACE = "replace into teamwork_bdg_request_detail(req_source, req_number, req_row_nr, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, start_date, end_date, minute, sunday_as_holiday, is_postponed, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
    QRY_UPDATE = "update teamwork_bdg_request_detail set ent_1 = ?,  ent_2 = ?,  ent_3 = ?,  ent_4 = ?,  ent_5 = ?,  ent_6 = ?,  ent_7 = ?,  ent_8 = ?,  ent_9 = ?,  ent_10 = ?,  ent_11 = ?,  ent_12 = ?,  ent_13 = ?,  ent_14 = ?,  ent_15 = ?,  ent_16 = ?,  ent_17 = ?,  ent_18 = ?,  ent_19 = ?,  ent_20 = ?,  start_date = ?,  end_date = ?,  minute = ?,  sunday_as_holiday = ?,  is_postponed = ?,  sync_stamp = ? where req_source = ? AND  req_number = ? AND  req_row_nr = ? ",
    QRY_EXISTENCE = "select exists(select 1 from teamwork_bdg_request_detail where req_source = ? AND  req_number = ? AND  req_row_nr = ?  limit 1)",
    QRY_DELETE = "delete from teamwork_bdg_request_detail where req_source = ? AND  req_number = ? AND  req_row_nr = ? ",
    QRY_ITERATOR = "select req_source, req_number, req_row_nr, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, start_date, end_date, minute, sunday_as_holiday, is_postponed, sync_stamp from teamwork_bdg_request_detail WHERE req_source = ? AND  req_number = ? ";
  /**
   * Gets the number of columns in the table.
   * @return The number of table's columns
   */
  public static final int getFieldCountSTATIC()
  {
    // Must match the column count of the select lists and the bind positions above.
    return 29;
  }
  /**
   * Gets the select string.
   * @return The query select string
   */
  public static final String getSelectStringSTATIC()
  {
    // Same column list as QRY_SELECT_BY_PRIMARY_KEY with no where clause, so callers append their
    // own conditions.
    return "select req_source, req_number, req_row_nr, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, start_date, end_date, minute, sunday_as_holiday, is_postponed, sync_stamp from teamwork_bdg_request_detail ";
  }
  /**
   * Gets the table name.
   * @return The table name
   */
  public static final String getTableNameSTATIC()
  {
    return "teamwork_bdg_request_detail";
  }

  /**
   * These accessors hand the constant SQL strings to the base class; the placeholder order in each
   * string must stay in step with the bind method that fills it.
   */
  @Override
  protected String getDeleteString()
  {
    return QRY_DELETE;
  }
  @Override
  protected String getExistenceQueryString()
  {
    return QRY_EXISTENCE;
  }
  @Override
  protected String getFullIteratorString()
  {
    return QRY_ITERATOR;
  }
  @Override
  protected String getInsertString()
  {
    return QRY_INSERT;
  }
  @Override
  protected String getReplaceString()
  {
    return QRY_REPLACE;
  }
  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return QRY_SELECT_BY_PRIMARY_KEY;
  }
  @Override
  protected String getUpdateString()
  {
    return QRY_UPDATE;
  }

}

/*
 * Maps rows of htr_report_travel_head_se, keyed by company id, year, report number and travel
 * number, onto a DAO whose status columns (infos, has_warnings, has_errors, sync_stamp) come from
 * the base class. The base class pairs the SQL strings at the end of the class with the bind and
 * read methods here, so the column order in each string must match the bind positions. The static
 * purge deletes rows in bulk, either by the date range of the parent report or by a list of report
 * identities.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Collections;

public class HTRReportTravelHeadSE extends HRDbBidirectionalSE {
  
  
  /**
   * These four fields form the primary key, in the order company id, year, report number, travel
   * number, which every key-based string and bind below follows.
   */
  protected int report_year;
  protected int report_nr;
  protected int report_travel_nr;
  protected String report_company_id;
  
public int getFieldCount() { return HTRReportTravelHeadSE.getFieldCountSTATIC(); }
  @Override
public String getTableName() { return HTRReportTravelHeadSE.getTableNameSTATIC(); }
  @Override
public String getSelectString() { return HTRReportTravelHeadSE.getSelectStringSTATIC(); }
  
  
  public String getReportCompanyId() { return report_company_id; }
  public void setReportCompanyId(String rCompanyId) { report_company_id = rCompanyId; }
  public int getReportYear() { return report_year; }
  public void setReportYear(int rYear) { report_year = rYear; }
  public int getReportNr() { return report_nr; }
  public void setReportNr(int rReportNr) { report_nr = rReportNr; }
  public int getReportTravelNr() { return report_travel_nr; }
  public void setReportTravelNr(int rTravelNr) { report_travel_nr = rTravelNr; }
  
  
  @Override
protected boolean bindAllColumns(DbStatement st, errorInfo info)
  {
    // Positions 1 to 8 follow the column list of the insert and replace strings, so adding a
    // column means changing both in step.
    st.bind(report_company_id, 1, info).bind(report_year, 2, info).bind(report_nr, 3, info).bind(report_travel_nr, 4, info).bind(infos, 5, info).bind(has_warnings, 6, info).bind(has_errors, 7, info).bind(sync_stamp, 8, info);
    return true;
  }
  
  @Override
protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo info)
  {
    st.bind(report_company_id, 1, info).bind(report_year, 2, info).bind(report_nr, 3, info).bind(report_travel_nr, 4, info);
    return true;
  }
  
  @Override
protected boolean bindForFullUpdate(DbStatement st, errorInfo info)
  {
    // The update string sets the four status columns first and names the key only in its WHERE
    // clause, so the key is bound last, at positions 5 to 8.
    st.bind(infos, 1, info).bind(has_warnings, 2, info).bind(has_errors, 3, info).bind(sync_stamp, 4, info).bind(report_company_id, 5, info).bind(report_year, 6, info).bind(report_nr, 7, info).bind(report_travel_nr, 8, info);
    return true;
  }
  
  @Override
protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo info)
  {
    // Query parameters start at 0 here, while statement binds in the methods above start at 1.
    query.setParameter( report_company_id, 0);
    query.setParameter( report_year, 1);
    query.setParameter( report_nr, 2);
    query.setParameter( report_travel_nr, 3);
    return true;
  }
  
  @Override
protected boolean bindFullIterator(DbBaseQuery query, errorInfo info)
  {
    // Only three key parts are bound, matching the full-iterator string, so iteration returns
    // every travel number of one report.
    query.setParameter( report_company_id, 0);
    query.setParameter( report_year, 1);
    query.setParameter( report_nr, 2);
    return true;
  }
  
  @Override
protected void getDbValues(DbBaseQuery query)
  {
    // The company id is trimmed, unlike the other fields; purge trims ident company ids the same
    // way before binding them.
    report_company_id = query.getValue(0, report_company_id).trim();
    report_year = query.getValue(1, report_year);
    report_nr = query.getValue(2, report_nr);
    report_travel_nr = query.getValue(3, report_travel_nr);
    infos = query.getValue(4, infos);
    has_warnings = query.getValue(5, has_warnings);
    has_errors = query.getValue(6, has_errors);
    sync_stamp = query.getValue(7, sync_stamp);
  }
  
  @Override
  public DbDao factoryNew() { return (DbDao) new HTRReportTravelHeadSE(); }
  
  @Override
  public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao)
  {
    // The cast fails with a ClassCastException for any other DAO type; only the four key fields
    // are copied.
    HTRReportTravelHead rth = (HTRReportTravelHead) dao;
    
    this.report_company_id = rth.report_company_id;
    this.report_year = rth.report_year;
    this.report_nr = rth.report_nr;
    this.report_travel_nr = rth.report_travel_nr;
  }
  
  
  
  
  /**
   * Returns the result of executeUpdateDelete, built from one of two WHERE clauses chosen by
   * whether jIdents holds entries.
   */
  public static int purge(int userId, IHRDateRange jRange, HTRReportIdentList jIdents, errorInfo info)
  {
    DbStatement st = DbSelector.get().createStatement();
    
    StringBuilder jSql = new StringBuilder();
    jSql.append("delete from ").append(getTableNameSTATIC()).append("\nwhere");
    // With no idents, a row goes if its parent report overlaps the range (report end on or after
    // the range start and report start on or before the range end), or if no HTRReportTravelHead
    // row with the same four-part key remains.
    if (jIdents == null || jIdents.isEmpty()) {
      jSql.append("\nexists (")
          .append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
          .append("\n  where x.company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
          .append("\n  and x.year = ").append(getTableNameSTATIC()).append(".report_year")
          .append("\n  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
          .append("\n  and x.end_date >= ? and x.start_date <= ?")
          .append("\n)")
          
          .append("\nor not exists (")
          .append("\n  select 1 from ").append(HTRReportTravelHead.getTableNameSTATIC()).append(" y")
          .append("\n  where y.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
          .append("\n  and y.report_year = ").append(getTableNameSTATIC()).append(".report_year")
          .append("\n  and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
          .append("\n  and y.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr")
          .append("\n)");
    } else {
      // One parenthesised group per ident, joined by " or "; for two idents this gives two groups
      // and six placeholders. The travel number is not tested, so all travel rows of each listed
      // report are deleted.
      jSql.append("\n(")
          .append(StringUtilities.join(" or ", Collections.nCopies(jIdents.getProtoArray().size(),
              "(report_company_id = ? and report_year = ? and report_nr = ?)")))
          .append("\n)");
    }
    
    st.setSqlString(jSql.toString());
    
    // Placeholders are numbered from 1 in the order they appear in the SQL, so binding must follow
    // the same branch and order as the text above.
    int jPos = 1;
    if (jIdents == null || jIdents.isEmpty()) {
      // The start date fills the placeholder compared with end_date and the end date fills the one
      // compared with start_date; jRange must be non-null on this path.
      st.bind(jRange.getStartDate(), jPos++, info)
        .bind(jRange.getEndDate(), jPos++, info);
    } else {
      for(HrHtrData.HTRReportIdent ident : jIdents.getProtoArray()) {
        String companyId = ident.getCompanyId().trim();
        st.bind(companyId, jPos++, info)
          .bind(ident.getYear(), jPos++, info)
          .bind(ident.getReportNr(), jPos++, info);
      }
    }
    
    return st.executeUpdateDelete(info);
  }
  
  
  /**
   * Eight matches the number of columns in the select string and in getDbValues.
   */
  public static final int getFieldCountSTATIC() { return 8; }
  public static final String getSelectStringSTATIC() { return "select report_company_id, report_year, report_nr, report_travel_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_head_se "; }
  public static final String getTableNameSTATIC() { return "htr_report_travel_head_se"; }
  
  
  /**
   * Every key-based string lists the key columns in the same order, which
   * bindStatementByPrimaryKey and bindQueryByPrimaryKey rely on.
   */
  @Override protected String getDeleteString() { return "delete from htr_report_travel_head_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? "; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from htr_report_travel_head_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ?  limit 1)"; }
  @Override protected String getFullIteratorString() { return "select report_company_id, report_year, report_nr, report_travel_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_head_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? "; }
  @Override protected String getInsertString() { return "insert into htr_report_travel_head_se(report_company_id, report_year, report_nr, report_travel_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)"; }
  /**
   * Shares the insert string's column order, so bindAllColumns serves both.
   */
  @Override protected String getReplaceString() { return "replace into htr_report_travel_head_se(report_company_id, report_year, report_nr, report_travel_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)"; }
  @Override protected String getSelectByPrimaryKeyString() { return "select report_company_id, report_year, report_nr, report_travel_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_head_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? "; }
  @Override protected String getUpdateString() { return "update htr_report_travel_head_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? "; }
}

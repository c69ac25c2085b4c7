/*
 * Maps one row of htr_report_travel_route_refund_se, keyed by company id, year, report number,
 * travel number, route number and row number, and supplies its SQL text and placeholder bindings
 * to the HRDbBidirectionalSE base through the overrides below. Each bind method fills placeholders
 * in the column order of its matching SQL string. Statements count from 1 and queries from 0, so
 * adding or reordering a column means changing the string, the bind method and getDbValues
 * together. The key is copied from an HTRReportTravelRouteRefund source object, and the static
 * purge deletes rows in bulk with one statement.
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
import java.util.Iterator;

public class HTRReportTravelRouteRefundSE extends HRDbBidirectionalSE
{
  /**
   * Primary key parts, declared in the column order that every key bind and SQL string uses;
   * infos, has_warnings, has_errors and sync_stamp are inherited from the base class.
   */
  protected String report_company_id;
  protected int report_year;
  protected int report_nr;
  protected int report_travel_nr;
  protected int report_travel_route_nr;
  /**
   * Last key part, and the only one left out of the full-iterator filter, so that query returns
   * every row number of one route.
   */
  protected int row_nr;

  /**
   * The instance getters delegate to the static forms, so an instance and static code such as
   * purge use the same table name, column list and count.
   */
  public int getFieldCount()
  {
    return getFieldCountSTATIC();
  }

  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  public String getSelectString()
  {
    return getSelectStringSTATIC();
  }

  public String getReportCompanyId()
  {
    return this.report_company_id;
  }

  public void setReportCompanyId(String report_company_id)
  {
    this.report_company_id = report_company_id;
  }

  public int getReportYear()
  {
    return this.report_year;
  }

  public void setReportYear(int report_year)
  {
    this.report_year = report_year;
  }

  public int getReportNr()
  {
    return this.report_nr;
  }

  public void setReportNr(int report_nr)
  {
    this.report_nr = report_nr;
  }

  public int getReportTravelNr()
  {
    return this.report_travel_nr;
  }

  public void setReportTravelNr(int report_travel_nr)
  {
    this.report_travel_nr = report_travel_nr;
  }

  public int getReportTravelRouteNr()
  {
    return this.report_travel_route_nr;
  }

  public void setReportTravelRouteNr(int report_travel_route_nr)
  {
    this.report_travel_route_nr = report_travel_route_nr;
  }

  public int getRowNr()
  {
    return this.row_nr;
  }

  public void setRowNr(int row_nr)
  {
    this.row_nr = row_nr;
  }

  /**
   * Fills the ten placeholders of the insert and replace strings, key columns at 1 to 6 and the
   * four status columns at 7 to 10; the return value is true whatever bind leaves in info.
   */
  protected boolean bindAllColumns(DbStatement statement, errorInfo info)
  {
    statement.bind(this.report_company_id, 1, info).bind(this.report_year, 2, info).bind(this.report_nr, 3, info).bind(this.report_travel_nr, 4, info).bind(this.report_travel_route_nr, 5, info).bind(this.row_nr, 6, info).bind(this.infos, 7, info).bind(this.has_warnings, 8, info).bind(this.has_errors, 9, info).bind(this.sync_stamp, 10, info);
    return true;
  }

  /**
   * Binds the six key parts at 1 to 6, in the order of the where clause shared by the delete,
   * existence and select-by-key strings.
   */
  protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo info)
  {
    statement.bind(this.report_company_id, 1, info).bind(this.report_year, 2, info).bind(this.report_nr, 3, info).bind(this.report_travel_nr, 4, info).bind(this.report_travel_route_nr, 5, info).bind(this.row_nr, 6, info);
    return true;
  }

  /**
   * The order differs from bindAllColumns because the update string sets the four status columns
   * before its where clause, so status values take 1 to 4 and key parts take 5 to 10.
   */
  protected boolean bindForFullUpdate(DbStatement statement, errorInfo info)
  {
    statement.bind(this.infos, 1, info).bind(this.has_warnings, 2, info).bind(this.has_errors, 3, info).bind(this.sync_stamp, 4, info).bind(this.report_company_id, 5, info).bind(this.report_year, 6, info).bind(this.report_nr, 7, info).bind(this.report_travel_nr, 8, info).bind(this.report_travel_route_nr, 9, info).bind(this.row_nr, 10, info);
    return true;
  }

  /**
   * Query parameters count from 0, unlike the 1-based statement binds; positions 0 to 5 are the
   * six key parts in where-clause order.
   */
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo info)
  {
    query.setParameter(this.report_company_id, 0);
    query.setParameter(this.report_year, 1);
    query.setParameter(this.report_nr, 2);
    query.setParameter(this.report_travel_nr, 3);
    query.setParameter(this.report_travel_route_nr, 4);
    query.setParameter(this.row_nr, 5);
    return true;
  }

  /**
   * Binds only the first five key parts, one for each placeholder of the full-iterator string;
   * row_nr stays open, so every row of one travel route matches.
   */
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo info)
  {
    query.setParameter(this.report_company_id, 0);
    query.setParameter(this.report_year, 1);
    query.setParameter(this.report_nr, 2);
    query.setParameter(this.report_travel_nr, 3);
    query.setParameter(this.report_travel_route_nr, 4);
    return true;
  }

  /**
   * Reads columns 0 to 9 in select-list order, passing each field's current value as the second
   * argument of getValue. The company id is trimmed, so surrounding whitespace in the column never
   * reaches the field or its later key binds.
   */
  protected void getDbValues(DbBaseQuery query)
  {
    this.report_company_id = query.getValue(0, this.report_company_id).trim();
    this.report_year = query.getValue(1, this.report_year);
    this.report_nr = query.getValue(2, this.report_nr);
    this.report_travel_nr = query.getValue(3, this.report_travel_nr);
    this.report_travel_route_nr = query.getValue(4, this.report_travel_route_nr);
    this.row_nr = query.getValue(5, this.row_nr);
    this.infos = query.getValue(6, this.infos);
    this.has_warnings = query.getValue(7, this.has_warnings);
    this.has_errors = query.getValue(8, this.has_errors);
    this.sync_stamp = query.getValue(9, this.sync_stamp);
  }

  /**
   * Returns a new, empty instance of this class; its key fields start as null and zero.
   */
  public DbDao factoryNew()
  {
    return new HTRReportTravelRouteRefundSE();
  }

  /**
   * Copies all six key parts, so this row addresses the same key as the source object; a source of
   * any other DbBidirectionalDao type makes the cast throw ClassCastException.
   */
  public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao)
  {
    HTRReportTravelRouteRefund refund = (HTRReportTravelRouteRefund)dao;
    this.report_company_id = refund.getReportCompanyId();
    this.report_year = refund.getReportYear();
    this.report_nr = refund.getReportNr();
    this.report_travel_nr = refund.getReportTravelNr();
    this.report_travel_route_nr = refund.getReportTravelRouteNr();
    this.row_nr = refund.getRowNr();
  }

  // Deletes the rows of the given reports, or, without reports, the rows of reports overlapping the date range and rows without a source row
  public static int purge(int userId, IHRDateRange range, HTRReportIdentList list, errorInfo info)
  {
    DbStatement statement = DbSelector.get().createStatement();
    StringBuilder builder = new StringBuilder();
    builder.append("delete from ").append(getTableNameSTATIC()).append("\n").append("where");
    // Without reports, the head is matched on company id, year and report number. A head covering
    // days 10 to 20 with a range of days 15 to 31 matches, because 20 >= 15 and 10 <= 31. The
    // second branch needs all six key parts, so a row goes as soon as its exact refund row is
    // gone.
    if ((list == null) || (list.isEmpty()))
    {
      builder.append("\n").append("exists (").append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x").append("\n").append("  where x.company_id = ").append(getTableNameSTATIC()).append(".report_company_id").append("\n").append("  and x.year = ").append(getTableNameSTATIC()).append(".report_year").append("\n").append("  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").append("\n").append("  and x.end_date >= ? and x.start_date <= ?").append("\n").append(")").append("\n").append("or not exists (").append("\n").append("  select 1 from ").append(HTRReportTravelRouteRefund.getTableNameSTATIC()).append(" y").append("\n").append("  where y.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id").append("\n").append("  and y.report_year = ").append(getTableNameSTATIC()).append(".report_year").append("\n").append("  and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").append("\n").append("  and y.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr").append("\n").append("  and y.report_travel_route_nr = ").append(getTableNameSTATIC()).append(".report_travel_route_nr").append("\n").append("  and y.row_nr = ").append(getTableNameSTATIC()).append(".row_nr").append("\n").append(")");
    }
    else
    {
      // One parenthesized triple per report ident, joined by or; with two idents the clause reads
      // (triple) or (triple) and holds six placeholders.
      builder.append("\n").append("(").append(StringUtilities.join(" or ", Collections.nCopies(list.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)"))).append("\n").append(")");
    }
    statement.setSqlString(builder.toString());
    int index;
    // This test must match the earlier one because that test decided which placeholders exist: two
    // dates, or three per ident. range is read only in this branch and must then be non-null.
    if ((list == null) || (list.isEmpty()))
    {
      // The first placeholder is compared with end_date and gets the range start; the second is
      // compared with start_date and gets the range end.
      statement.bind(range.getStartDate(), 1, info).bind(range.getEndDate(), 2, info);
    }
    else
    {
      // index runs across all idents, so the second ident binds at 4, 5 and 6. The company id is
      // trimmed like the ids that getDbValues reads.
      index = 1;
      Object iterator = list.getProtoArray().iterator();
      while (((Iterator)iterator).hasNext())
      {
        HrHtrData.HTRReportIdent ident = (HrHtrData.HTRReportIdent)((Iterator)iterator).next();
        statement.bind(ident.getCompanyId().trim(), index++, info).bind(ident.getYear(), index++, info).bind(ident.getReportNr(), index++, info);
      }
    }
    int result = statement.executeUpdateDelete(info);
    return result;
  }

  /**
   * Ten is the six key columns plus infos, has_warnings, has_errors and sync_stamp, the length of
   * every select list in this class.
   */
  public static final int getFieldCountSTATIC()
  {
    return 10;
  }

  public static final String getSelectStringSTATIC()
  {
    // The trailing space means any text appended to this string starts after a space.
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_route_refund_se ";
  }

  public static final String getTableNameSTATIC()
  {
    return "htr_report_travel_route_refund_se";
  }

  protected String getDeleteString()
  {
    return "delete from htr_report_travel_route_refund_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? AND  row_nr = ? ";
  }

  protected String getExistenceQueryString()
  {
    // Wraps the key lookup in select exists, so the query returns one row holding the test result
    // rather than the matching row.
    return "select exists(select 1 from htr_report_travel_route_refund_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? AND  row_nr = ?  limit 1)";
  }

  protected String getFullIteratorString()
  {
    // Filters on five key parts only, which pairs it with bindFullIterator; with no order by
    // clause, the order of the rows is not fixed.
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_route_refund_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? ";
  }

  protected String getInsertString()
  {
    return "insert into htr_report_travel_route_refund_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  protected String getReplaceString()
  {
    // Has the same ten placeholders as the insert string, in the order that bindAllColumns fills
    // them; an existing row with the same key is replaced instead of causing a key conflict.
    return "replace into htr_report_travel_route_refund_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  protected String getSelectByPrimaryKeyString()
  {
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_route_refund_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? AND  row_nr = ? ";
  }

  protected String getUpdateString()
  {
    // Only the four status columns change; the key columns form the where clause, so this string
    // cannot change them.
    return "update htr_report_travel_route_refund_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? AND  row_nr = ? ";
  }
}

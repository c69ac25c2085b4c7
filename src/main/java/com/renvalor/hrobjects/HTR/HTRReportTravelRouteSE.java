/*
 * Maps one row of htr_report_travel_route_se, keyed by company id, year, report number, travel
 * number and route number, and supplies its SQL text and placeholder bindings to the
 * HRDbBidirectionalSE base through the overrides below. Each bind method follows the column order
 * of the SQL string it fills. Statement binds count from 1 and query parameters from 0. The key
 * comes from an HTRReportTravelRoute source object, and the static purge deletes rows either for
 * listed reports or by report date range and vanished source routes.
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

public class HTRReportTravelRouteSE extends HRDbBidirectionalSE
{
  /**
   * Five key parts in column order; the status fields infos, has_warnings, has_errors and
   * sync_stamp are inherited.
   */
  protected String report_company_id;
  protected int report_year;
  protected int report_nr;
  protected int report_travel_nr;
  protected int report_travel_route_nr;

  /**
   * These getters delegate to the static forms, so instance code and purge agree on the table name
   * and columns.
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

  /**
   * Fills the nine placeholders of the insert and replace strings: key parts at 1 to 5, then the
   * status columns at 6 to 9. It returns true regardless of what bind records in info.
   */
  protected boolean bindAllColumns(DbStatement statement, errorInfo info)
  {
    statement.bind(this.report_company_id, 1, info).bind(this.report_year, 2, info).bind(this.report_nr, 3, info).bind(this.report_travel_nr, 4, info).bind(this.report_travel_route_nr, 5, info).bind(this.infos, 6, info).bind(this.has_warnings, 7, info).bind(this.has_errors, 8, info).bind(this.sync_stamp, 9, info);
    return true;
  }

  /**
   * Binds the five key parts at 1 to 5, in the where-clause order of the delete, existence and
   * select-by-key strings.
   */
  protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo info)
  {
    statement.bind(this.report_company_id, 1, info).bind(this.report_year, 2, info).bind(this.report_nr, 3, info).bind(this.report_travel_nr, 4, info).bind(this.report_travel_route_nr, 5, info);
    return true;
  }

  /**
   * The update string sets status columns before its where clause, so the status values take 1 to
   * 4 and the key parts take 5 to 9.
   */
  protected boolean bindForFullUpdate(DbStatement statement, errorInfo info)
  {
    statement.bind(this.infos, 1, info).bind(this.has_warnings, 2, info).bind(this.has_errors, 3, info).bind(this.sync_stamp, 4, info).bind(this.report_company_id, 5, info).bind(this.report_year, 6, info).bind(this.report_nr, 7, info).bind(this.report_travel_nr, 8, info).bind(this.report_travel_route_nr, 9, info);
    return true;
  }

  /**
   * Query positions start at 0; 0 to 4 carry the key parts in the same order as the statement
   * binds.
   */
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo info)
  {
    query.setParameter(this.report_company_id, 0);
    query.setParameter(this.report_year, 1);
    query.setParameter(this.report_nr, 2);
    query.setParameter(this.report_travel_nr, 3);
    query.setParameter(this.report_travel_route_nr, 4);
    return true;
  }

  /**
   * Binds four key parts for the four placeholders of the full-iterator string, leaving route
   * number open, so every route of one travel is returned.
   */
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo info)
  {
    query.setParameter(this.report_company_id, 0);
    query.setParameter(this.report_year, 1);
    query.setParameter(this.report_nr, 2);
    query.setParameter(this.report_travel_nr, 3);
    return true;
  }

  /**
   * Reads columns 0 to 8 in select-list order; the trimmed company id keeps surrounding whitespace
   * out of the field and out of later key binds.
   */
  protected void getDbValues(DbBaseQuery query)
  {
    this.report_company_id = query.getValue(0, this.report_company_id).trim();
    this.report_year = query.getValue(1, this.report_year);
    this.report_nr = query.getValue(2, this.report_nr);
    this.report_travel_nr = query.getValue(3, this.report_travel_nr);
    this.report_travel_route_nr = query.getValue(4, this.report_travel_route_nr);
    this.infos = query.getValue(5, this.infos);
    this.has_warnings = query.getValue(6, this.has_warnings);
    this.has_errors = query.getValue(7, this.has_errors);
    this.sync_stamp = query.getValue(8, this.sync_stamp);
  }

  /**
   * Returns a new, empty instance whose key fields start as null and zero.
   */
  public DbDao factoryNew() {
    return new HTRReportTravelRouteSE();
  }

  public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao) {
    // The cast throws ClassCastException if the source is not an HTRReportTravelRoute; the key
    // fields are then read directly rather than through getters.
    HTRReportTravelRoute route = (HTRReportTravelRoute)dao;
    this.report_company_id = route.report_company_id;
    this.report_year = route.report_year;
    this.report_nr = route.report_nr;
    this.report_travel_nr = route.report_travel_nr;
    this.report_travel_route_nr = route.report_travel_route_nr;
  }

  // Deletes the rows of the given reports, or, without reports, the rows of reports overlapping the date range and rows without a source row
  public static int purge(int userId, IHRDateRange range, HTRReportIdentList list, errorInfo info) {
    DbStatement statement = DbSelector.get().createStatement();
    StringBuilder builder = new StringBuilder();
    builder.append("delete from ").append(getTableNameSTATIC()).append("\n").append("where");
    // Without reports, a row is deleted when its report head, matched on company id, year and
    // report number, overlaps the range. It is also deleted when no route row with the same five
    // key parts remains, and in that case its dates do not matter.
    if ((list == null) || (list.isEmpty())) {
      builder.append("\n").append("exists (").append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x").append("\n").append("  where x.company_id = ").append(getTableNameSTATIC()).append(".report_company_id").append("\n").append("  and x.year = ").append(getTableNameSTATIC()).append(".report_year").append("\n").append("  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").append("\n").append("  and x.end_date >= ? and x.start_date <= ?").append("\n").append(")").append("\n").append("or not exists (").append("\n").append("  select 1 from ").append(HTRReportTravelRoute.getTableNameSTATIC()).append(" y").append("\n").append("  where y.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id").append("\n").append("  and y.report_year = ").append(getTableNameSTATIC()).append(".report_year").append("\n").append("  and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").append("\n").append("  and y.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr").append("\n").append("  and y.report_travel_route_nr = ").append(getTableNameSTATIC()).append(".report_travel_route_nr").append("\n").append(")");
    }
    else
    {
      // Builds one or-joined triple per ident; three idents give three triples and nine
      // placeholders.
      builder.append("\n").append("(").append(StringUtilities.join(" or ", Collections.nCopies(list.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)"))).append("\n").append(")");
    }

    statement.setSqlString(builder.toString());
    int index;
    // This repeats the earlier test so that the binding matches the SQL text already chosen. range
    // is read only here and must then be non-null.
    if ((list == null) || (list.isEmpty())) {
      // The range start goes to the end_date comparison and the range end to the start_date
      // comparison, so any overlap counts, not only full containment.
      statement.bind(range.getStartDate(), 1, info).bind(range.getEndDate(), 2, info);
    }
    else {
      // The counter continues across idents: the first ident binds at 1 to 3, the second at 4 to
      // 6. It stays in step with the nCopies count because both use the proto array.
      index = 1;
      Iterator iterator = list.getProtoArray().iterator();
      while (iterator.hasNext()) {
        HrHtrData.HTRReportIdent ident = (HrHtrData.HTRReportIdent)iterator.next();
        statement.bind(ident.getCompanyId().trim(), index++, info).bind(ident.getYear(), index++, info).bind(ident.getReportNr(), index++, info);
      }
    }

    int result = statement.executeUpdateDelete(info);
    return result;
  }

  /**
   * Nine is the five key columns plus the four status columns, the length of each select list
   * here.
   */
  public static final int getFieldCountSTATIC()
  {
    return 9;
  }

  /**
   * The trailing space lets any appended text start after a space.
   */
  public static final String getSelectStringSTATIC() {
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_route_se ";
  }

  public static final String getTableNameSTATIC()
  {
    return "htr_report_travel_route_se";
  }

  protected String getDeleteString() {
    return "delete from htr_report_travel_route_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? ";
  }

  /**
   * Returns a single row holding the exists result rather than the row itself.
   */
  protected String getExistenceQueryString() {
    return "select exists(select 1 from htr_report_travel_route_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ?  limit 1)";
  }

  /**
   * Filters on four key parts to match bindFullIterator; without an order by clause, the order of
   * the rows is not fixed.
   */
  protected String getFullIteratorString() {
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_route_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";
  }

  protected String getInsertString() {
    return "insert into htr_report_travel_route_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Same nine placeholders and order as the insert string, but a row with the same key is replaced
   * rather than rejected.
   */
  protected String getReplaceString() {
    return "replace into htr_report_travel_route_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  protected String getSelectByPrimaryKeyString() {
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_route_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? ";
  }

  /**
   * Sets only the four status columns; the five key parts sit in the where clause and cannot be
   * changed by this string.
   */
  protected String getUpdateString() {
    return "update htr_report_travel_route_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? ";
  }
}

/*
 * Maps rows of htr_report_travel_advance_se to and from the database for the bidirectional DAO
 * base class, keyed by company id, year, report number, travel number and advance row number. The
 * get...String methods supply the SQL, and each bind method fills that SQL's placeholders in the
 * same column order. getDbValues reads a result row back in select order. The infos, has_warnings,
 * has_errors and sync_stamp columns are held in inherited fields. The static purge deletes rows in
 * bulk, either for listed reports or by date range together with rows whose source travel-advance
 * row is gone.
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

public class HTRReportTravelAdvanceSE extends HRDbBidirectionalSE
{
    /**
     * These five fields together form the primary key, in the order company id, year, report nr,
     * travel nr, advance row nr.
     */
    protected String report_company_id;
    protected int report_nr;
    protected int report_travel_advance_row_nr;
    protected int report_travel_nr;
    protected int report_year;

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

    public String getReportCompanyId()
    {
        return report_company_id;
    }

    public void setReportCompanyId(String companyID)
    {
        report_company_id = companyID;
    }

    public int getReportYear()
    {
        return report_year;
    }

    public void setReportYear(int reportYear)
    {
        report_year = reportYear;
    }

    public int getReportNr()
    {
        return report_nr;
    }

    public void setReportNr(int reportNr)
    {
        report_nr = reportNr;
    }

    public int getReportTravelNr()
    {
        return report_travel_nr;
    }

    public void setReportTravelNr(int reportTravelNr)
    {
        report_travel_nr = reportTravelNr;
    }

    public int getReportTravelAdvanceRowNr()
    {
        return report_travel_advance_row_nr;
    }

    public void setReportTravelAdvanceRowNr(int reportTravelAdvanceRowNr)
    {
        report_travel_advance_row_nr = reportTravelAdvanceRowNr;
    }

    @Override
    protected boolean bindAllColumns(DbStatement statement, errorInfo err)
    {
        // Positions 1 to 9 follow the column list of getInsertString and getReplaceString, so the
        // key comes first and the inherited status fields last.
        statement.bind(report_company_id, 1, err).bind(report_year, 2, err).bind(report_nr, 3, err)
                 .bind(report_travel_nr, 4, err).bind(report_travel_advance_row_nr, 5, err)
                 .bind(infos, 6, err).bind(has_warnings, 7, err).bind(has_errors, 8, err).bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err)
    {
        statement.bind(report_company_id, 1, err).bind(report_year, 2, err).bind(report_nr, 3, err)
                 .bind(report_travel_nr, 4, err).bind(report_travel_advance_row_nr, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement statement, errorInfo err)
    {
        // The order is the reverse of bindAllColumns because getUpdateString puts the four set
        // columns before the five key columns in its where clause.
        statement.bind(infos, 1, err).bind(has_warnings, 2, err).bind(has_errors, 3, err).bind(sync_stamp, 4, err).bind(report_company_id, 5, err).bind(report_year, 6, err).bind(report_nr, 7, err).bind(report_travel_nr, 8, err).bind(report_travel_advance_row_nr, 9, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are zero-based here, while DbStatement positions start at 1.
        query.setParameter(report_company_id, 0);
        query.setParameter(report_year, 1);
        query.setParameter(report_nr, 2);
        query.setParameter(report_travel_nr, 3);
        query.setParameter(report_travel_advance_row_nr, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only four key parts are bound, matching getFullIteratorString, so the iterator yields
        // every advance row of one travel rather than a single row.
        query.setParameter(report_company_id, 0);
        query.setParameter(report_year, 1);
        query.setParameter(report_nr, 2);
        query.setParameter(report_travel_nr, 3);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Indexes 0 to 8 follow the column order of the select strings. The company id is trimmed
        // so it matches ids that setReportCompanyId or purge use without padding.
        report_company_id = query.getValue(0, report_company_id).trim();
        report_year = query.getValue(1, report_year);
        report_nr = query.getValue(2, report_nr);
        report_travel_nr = query.getValue(3, report_travel_nr);
        report_travel_advance_row_nr = query.getValue(4, report_travel_advance_row_nr);
        infos = query.getValue(5, infos);
        has_warnings = query.getValue(6, has_warnings);
        has_errors = query.getValue(7, has_errors);
        sync_stamp = query.getValue(8, sync_stamp);
    }

    @Override
    public DbDao factoryNew()
    {
        return new HTRReportTravelAdvanceSE();
    }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source_dao)
    {
        // The cast requires the source to be an HTRReportTravelAdvance; any other DAO type raises
        // ClassCastException. Only the key is copied, so this row pairs with its source row.
        HTRReportTravelAdvance r = (HTRReportTravelAdvance)source_dao;
        report_company_id = r.report_company_id;
        report_year = r.report_year;
        report_nr = r.report_nr;
        report_travel_nr = r.report_travel_nr;
        report_travel_advance_row_nr = r.report_travel_advance_row_nr;
    }
    
    // Deletes the rows of the given reports; without a list, the rows of reports overlapping the range
    // and the rows whose source advance no longer exists.
    public static int purge(int userId, IHRDateRange range, HTRReportIdentList include, errorInfo err)
    {
        // Placeholders are numbered from 1 in the order they appear in the built SQL.
        DbStatement stmt = DbSelector.get().createStatement();
        
        StringBuilder sql = new StringBuilder().append("delete from ").append(getTableNameSTATIC()).append("\nwhere");
        // An empty list takes the same path as null, because an empty or-chain would leave "where
        // ()" with no condition.
        if (include == null || include.isEmpty())
        {
            // Two intervals overlap when the report ends on or after the range start and starts on
            // or before the range end. For example, a report from day 5 to day 12 overlaps a range
            // from day 10 to day 20, because 12 >= 10 and 5 <= 20.
            sql.append("\nexists (")
                .append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
                .append("\n  where x.company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
                .append("\n  and x.year = ").append(getTableNameSTATIC()).append(".report_year")
                .append("\n  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
                .append("\n  and x.end_date >= ? and x.start_date <= ?")
               .append("\n)")
            .append("\nor not exists (")
               .append("\n  select 1 from ").append(HTRReportTravelAdvance.getTableNameSTATIC()).append(" y")
               .append("\n  where y.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
               .append("\n  and y.report_year = ").append(getTableNameSTATIC()).append(".report_year")
               .append("\n  and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
               .append("\n  and y.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr")
               .append("\n  and y.report_travel_advance_row_nr = ").append(getTableNameSTATIC()).append(".report_travel_advance_row_nr")
               .append("\n)");
        }
        else
        {
            // Each listed report adds one bracketed condition with three placeholders. For two
            // idents this gives "(...) or (...)" with six placeholders.
            sql.append("\n(")
               .append(StringUtilities.join(" or ", Collections.nCopies(include.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)")))
               .append("\n)");
        }
        
        stmt.setSqlString(sql.toString());
        
        int pos = 1;
        if (include == null || include.isEmpty())
        {
            // The first placeholder is compared with end_date and the second with start_date, so
            // the range start is bound before the range end. Range is read only on this path, so
            // it must be given when the list is null or empty.
            stmt.bind(range.getStartDate(), pos++, err).bind(range.getEndDate(), pos++, err);
        }
        else
        {
            // The loop goes through getProtoArray in the same order the SQL copies were made, so
            // each ident fills the next three positions. With two idents, the first uses positions
            // 1 to 3 and the second uses 4 to 6.
            for (HrHtrData.HTRReportIdent ident : include.getProtoArray())
            {
                // The id is trimmed to match the trimmed values that getDbValues stores.
                String report_company_id = ident.getCompanyId().trim();
                int report_year = ident.getYear();
                int report_nr = ident.getReportNr();
                
                stmt.bind(report_company_id, pos++, err).bind(report_year, pos++, err).bind(report_nr, pos++, err);
            }
        }
        
        // The result is whatever executeUpdateDelete returns for the whole delete; errors are
        // reported through err.
        return stmt.executeUpdateDelete(err);
    }
    
    /**
     * Equals the number of columns in the select, insert and replace strings.
     */
    public static final int getFieldCountSTATIC() { return 9; }
    public static final String getSelectStringSTATIC()
    {
        return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_advance_se ";
    }
    
    public static final String getTableNameSTATIC()
    {
        return "htr_report_travel_advance_se";
    }
    @Override
    protected String getDeleteString()
    {
        // This delete removes at most one row because it matches all five key columns, unlike
        // purge.
        return "delete from htr_report_travel_advance_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ? ";
    }
    @Override
    protected String getExistenceQueryString()
    {
        // Returns a single boolean row instead of the record itself.
        return "select exists(select 1 from htr_report_travel_advance_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ?  limit 1)";
    }
    @Override
    protected String getFullIteratorString()
    {
        // The trailing space keeps the string usable if more SQL is appended.
        return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_advance_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";
    }
    @Override
    protected String getInsertString()
    {
        return "insert into htr_report_travel_advance_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getReplaceString()
    {
        // Uses the same column order and binding as insert, but writes over any existing row that
        // has the same key.
        return "replace into htr_report_travel_advance_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_advance_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ? ";
    }
    @Override
    protected String getUpdateString()
    {
        return "update htr_report_travel_advance_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ? ";
    }
}

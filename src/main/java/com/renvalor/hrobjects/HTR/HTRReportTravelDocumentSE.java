/*
 * Maps rows of the htr_report_travel_document_se table, keyed by row_uid, with four more columns
 * (infos, has_warnings, has_errors, sync_stamp) held in inherited fields. SQL-text methods and
 * binders come in matched pairs that share one column order, and getDbValues reads results in the
 * order of the select lists. A row's key is copied from the row_uid of a HTRReportTravelDocument
 * record. The static purge joins through that record to its report in HTRReportHead and deletes
 * rows either for given report idents or for reports overlapping a period.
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

/**
 * <p>
 * <b>HTRReportTravelDocumentSE</b> is the stateless version of {@link HTRReportTravelDocument} Dao
 * </p>
 *
 */
public class HTRReportTravelDocumentSE extends HRDbBidirectionalSE
{
    /**
     * Basic values
     */

    protected String row_uid;

    /**
     * Returns the field count
     * */

    public int getFieldCount()
    {
      return getFieldCountSTATIC();
    }

    /**
     * Returns the table name
     * */

    @Override
    public String getTableName()
    {
       return getTableNameSTATIC();
    }

    /**
     * Returns the select string
     * */

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    /**
     * rowUID accessors
     * */

    public String getRowUid()
    {
        return(row_uid);
    }

    public void setRowUid(String row_uid)
    {
        this.row_uid = row_uid;
    }

    /**
     * ps binders
     * */

    protected boolean bindAllColumns(DbStatement ps, errorInfo err_info)
    {
        // Positions 1 to 5 match the column lists of getInsertString and getReplaceString alike;
        // changing the order here means changing both strings.
        ps.bind(row_uid, 1, err_info).bind(infos, 2, err_info).bind(has_warnings, 3, err_info).bind(has_errors, 4, err_info).bind(sync_stamp, 5, err_info);
        return(true);
    }

    protected boolean bindStatementByPrimaryKey(DbStatement ps, errorInfo err_info)
    {
        // Fills the single row_uid placeholder shared by the delete and existence statements.
        ps.bind(row_uid, 1, err_info);
        return(true);
    }

    protected boolean bindForFullUpdate(DbStatement ps, errorInfo err_info)
    {
        // The key comes last, at position 5, because the update text ends with "where row_uid = ?"
        // after the four set columns.
        ps.bind(infos, 1, err_info).bind(has_warnings, 2, err_info).bind(has_errors, 3, err_info).bind(sync_stamp, 4, err_info).bind(row_uid, 5, err_info);
        return(true);
    }

    protected boolean bindFullIterator(DbBaseQuery ps, errorInfo err_info)
    {
        // The full iterator text contains no placeholders, so there is nothing to bind.
        return(true);
    }

    protected boolean bindQueryByPrimaryKey(DbBaseQuery ps, errorInfo err_info)
    {
        // Query parameters start at index 0, whereas statement binders start at 1.
        ps.setParameter(row_uid, 0);
        return(true);
    }

    /**
     * query iteration binder
     * */

    protected void getDbValues(DbBaseQuery query_iterator)
    {
        // Indexes 0 to 4 follow the select lists; surrounding whitespace read from the column is
        // removed from the key.
        row_uid = query_iterator.getValue(0, row_uid).trim();
        infos = query_iterator.getValue(1, infos);
        has_warnings = query_iterator.getValue(2, has_warnings);
        has_errors = query_iterator.getValue(3, has_errors);
        sync_stamp = query_iterator.getValue(4, sync_stamp);
    }

    /**
     * Gets a new instance of this Dao
     * */

    @Override
    public DbDao factoryNew()
    {
        return(new HTRReportTravelDocumentSE());
    }

    /**
     * Set the primary key from a source Dao
     *
     * */

    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source_dao)
    {
        // The cast requires a HTRReportTravelDocument source; this row then shares its row_uid,
        // which is the link purge relies on.
        row_uid = ((HTRReportTravelDocument)source_dao).getRowUID();
    }

    /**
     * update string override
     * */

    protected String getUpdateString()
    {
        return("update " + getTableNameSTATIC() + " set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where row_uid = ? ");
    }

    /**
     * select by primary key string override
     * */

    protected String getSelectByPrimaryKeyString()
    {
        return("select row_uid, infos, has_warnings, has_errors, sync_stamp from " + getTableNameSTATIC() + " where row_uid = ? ");
    }

    /**
     * delete string override
     * */

    protected String getDeleteString()
    {
        return("delete from " + getTableNameSTATIC() + " where row_uid = ? ");
    }

    /**
     * exist by primary key string override
     * */

    protected String getExistenceQueryString()
    {
        // Returns one row with the test result; limit 1 lets the inner scan stop at the first
        // match.
        return("select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ?  limit 1)");
    }

    /**
     * insert string override
     * */

    protected String getInsertString()
    {
        return("insert into " + getTableNameSTATIC() + "(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)");
    }

    /**
     * replace string override
     * */

    protected String getReplaceString()
    {
        // Shares columns and binder with getInsertString; replace into overwrites an existing row
        // with the same key instead of failing.
        return("replace into " + getTableNameSTATIC() + "(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)");
    }

    /**
     * full iteration override
     * */

    protected String getFullIteratorString()
    {
        return("select row_uid, infos, has_warnings, has_errors, sync_stamp from " + getTableNameSTATIC() );
    }

    /**
     * Empties (physically) the table in the period range having only foreign key identifiers from the list.
     * If empty list is passed make a range based clear
     *
     * @return the delete tuple number
     * */

    public static int purge(int userId, IHRDateRange period, HTRReportIdentList sorted_tbc_ids, errorInfo err_info)
    {
        // Builds the delete text and its bindings in one pass and runs it once, returning the
        // deleted-row count.
        DbStatement ps = DbSelector.get().createStatement();

        StringBuilder query = new StringBuilder();
        query.append("delete from ").append(getTableNameSTATIC()).append("\n");

        query.append("where");

        // With a non-empty list, a row is deleted when a HTRReportTravelDocument row z with the
        // same row_uid points to a HTRReportHead row x whose company, year and number equal one of
        // the listed idents.
        if(sorted_tbc_ids != null && !sorted_tbc_ids.isEmpty() )
        {
            // The or chain holds one three-placeholder group per ident; three idents give three
            // groups and nine placeholders.
            query.append("\nexists (")
            .append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
            .append("\n  where exists ( ")
            .append("\n      select 1 from ").append(HTRReportTravelDocument.getTableNameSTATIC()).append(" z ")
            .append("\n      where z.row_uid =").append(getTableNameSTATIC()).append(".row_uid")
            .append("\n      and x.company_id = z.fk_report_company_id")
            .append("\n      and x.year = z.fk_report_year")
            .append("\n      and x.report_nr = z.fk_report_nr")
            .append("\n  )")
            .append("\n  and (")
            .append(StringUtilities.join(" or ", Collections.nCopies(sorted_tbc_ids.getProtoArray().size(), "(x.company_id = ? and x.year = ? and x.report_nr = ?)") )).append(")")
            .append("\n)");
          }
          else
          {
              // With a null or empty list, rows are deleted when their linked report overlaps the
              // period, plus any row whose row_uid appears in no HTRReportTravelDocument row,
              // whatever the dates.
              query.append("\nexists (")
              .append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
              .append("\n  where exists ( ")
              .append("\n      select 1 from  ").append(HTRReportTravelDocument.getTableNameSTATIC()).append(" z ")
              .append("\n      where x.company_id = z.fk_report_company_id")
              .append("\n      and x.year = z.fk_report_year")
              .append("\n      and x.report_nr = z.fk_report_nr")
              .append("\n      and z.row_uid = ").append(getTableNameSTATIC()).append(".row_uid")
              .append("\n  )")
              .append("\n  and x.end_date >= ? and x.start_date <= ?")
              .append("\n)")
              .append("\nor not exists (")
              .append("\n  select 1 from ").append(HTRReportTravelDocument.getTableNameSTATIC()).append(" y")
              .append("\n  where y.row_uid = ").append(getTableNameSTATIC()).append(".row_uid")
              .append("\n)");
        }
        ps.setSqlString(query.toString());

        // Positions start at 1, and i advances through every bound value in the order the text was
        // built.
        int i = 1;

        if(sorted_tbc_ids != null && !sorted_tbc_ids.isEmpty() )
        {
            for(HrHtrData.HTRReportIdent entity : sorted_tbc_ids.getProtoArray())
            {
                // Each ident fills three consecutive positions in list order, lining up with its
                // group; the company id is trimmed first.
                ps.bind(entity.getCompanyId().trim(), i++, err_info).bind(entity.getYear(), i++, err_info).bind(entity.getReportNr(), i++, err_info);
            }
        }
        else
        {
            // The start date goes to "x.end_date >= ?" and the end date to "x.start_date <= ?": a
            // report spanning days 5 to 12 overlaps a period of days 10 to 20, since 12 >= 10 and
            // 5 <= 20.
            ps.bind(period.getStartDate(), i++, err_info).bind(period.getEndDate(), i++, err_info);
        }

        return ps.executeUpdateDelete(err_info);
    }

    /**
     * Methods for static fields access
     */

    public static final int getFieldCountSTATIC()
    {
        // Five, one per column named in the select, insert and replace strings.
        return 5;
    }

    public static final String getSelectStringSTATIC()
    {
        // The table name is written out here rather than taken from getTableNameSTATIC, so both
        // must change together.
        return("select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_document_se ");
    }

    public static final String getTableNameSTATIC()
    {
        return "htr_report_travel_document_se";
    }
}// end of HTRReportTravelDocumentSE

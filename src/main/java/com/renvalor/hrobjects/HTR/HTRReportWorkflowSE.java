/*
 * Maps the companion table htr_report_workflow_se, which shares the four-part key of the workflow
 * table and stores infos, has_warnings and has_errors along with a sync stamp. These status fields
 * and sync_stamp come from the superclass, while this class supplies the key fields and the SQL.
 * setPrimaryKeyFromSourceDao links a row to an HTRReportWorkflow by copying its key. purge deletes
 * a user's rows for the listed reports, or for reports whose head overlaps a date range.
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

public class HTRReportWorkflowSE extends HRDbBidirectionalSE
{
    /**
     * Same four-part key as HTRReportWorkflow, copied from it in setPrimaryKeyFromSourceDao.
     */
    protected String report_company_id;
    protected int report_year;
    protected int report_nr;
    protected int user_id;
 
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
    
    public void setReportCompanyId(String report_company_id)
    {
        this.report_company_id = report_company_id;
    }
    
    public int getReportYear()
    {
        return report_year;
    }
    
    public void setReportYear(int report_year)
    {
        this.report_year = report_year;
    }
    
    public int getReportNr()
    {
        return report_nr;
    }
    
    public void setReportNr(int report_nr)
    {
        this.report_nr = report_nr;
    }
    
    public int getUserId()
    {
        return user_id;
    }
    
    public void setUserId(int user_id)
    {
        this.user_id = user_id;
    }
    
    @Override
    protected boolean bindAllColumns(DbStatement dbq, errorInfo error)
    {
        {
            // Positions 1 to 8 follow the column list of getReplaceString and getInsertString;
            // infos, has_warnings, has_errors and sync_stamp are inherited fields.
            dbq.bind(report_company_id, 1, error)
                .bind(report_year, 2, error)
                .bind(report_nr, 3, error)
                .bind(user_id, 4, error)
                .bind(infos, 5, error)
                .bind(has_warnings, 6, error)
                .bind(has_errors, 7, error)
                .bind(sync_stamp, 8, error);
        };
        return true;
    }
    
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement dbq, errorInfo error)
    {
        {
            // Binds only the four key columns, in the order of the key-based WHERE clauses.
            dbq.bind(report_company_id, 1, error)
                .bind(report_year, 2, error)
                .bind(report_nr, 3, error)
                .bind(user_id, 4, error);
        };
        return true;
    }
    
    @Override
    protected boolean bindForFullUpdate(DbStatement dbq, errorInfo error)
    {
        // The four SET columns are bound first, then the key at 5 to 8, matching getUpdateString.
        dbq.bind(infos, 1, error)
            .bind(has_warnings, 2, error)
            .bind(has_errors, 3, error)
            .bind(sync_stamp, 4, error)
            .bind(report_company_id, 5, error)
            .bind(report_year, 6, error)
            .bind(report_nr, 7, error)
            .bind(user_id, 8, error);
        return true;
    }
    
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo error)
    {
        {
            // Zero-based query parameters, unlike the 1-based positions of DbStatement.bind.
            dbq.setParameter(report_company_id, 0);
            dbq.setParameter(report_year, 1);
            dbq.setParameter(report_nr, 2);
            dbq.setParameter(user_id, 3);
        };
        return true;
    }
    
    @Override
    protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo error)
    {
        {
            // Three key parts without user_id, matching getFullIteratorString, so every user's row
            // for one report is returned.
            dbq.setParameter(report_company_id, 0);
            dbq.setParameter(report_year, 1);
            dbq.setParameter(report_nr, 2);
        };
        return true;
    }
    
    @Override
    protected void getDbValues(DbBaseQuery dbq)
    {
        // Unlike HTRReportWorkflow, there is no overload with a column offset, so reading always
        // starts at column 0.
        int p = 0;
        report_company_id = dbq.getValue(p + 0, report_company_id).trim();
        report_year = dbq.getValue(p + 1, report_year);
        report_nr = dbq.getValue(p + 2, report_nr);
        user_id = dbq.getValue(p + 3, user_id);
        infos = dbq.getValue(p + 4, infos);
        has_warnings = dbq.getValue(p + 5, has_warnings);
        has_errors = dbq.getValue(p + 6, has_errors);
        sync_stamp = dbq.getValue(p + 7, sync_stamp);
    }
    
    @Override
    public DbDao factoryNew()
    {
        return new HTRReportWorkflowSE();
    }
    
    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source)
    {
        // The source must be an HTRReportWorkflow or the cast throws; only the key is copied, and
        // the protected fields are readable because both classes share a package.
        HTRReportWorkflow cast = (HTRReportWorkflow)source;
        report_company_id = cast.report_company_id;
        report_year = cast.report_year;
        report_nr = cast.report_nr;
        user_id = cast.user_id;
    }

    /**
     * Deletes the user's rows with no sync_stamp condition, so rows of the chosen reports are
     * removed whatever their stamp, and returns the result of executeUpdateDelete.
     */
    public static int purge(int user_id, IHRDateRange range, HTRReportIdentList identList, errorInfo error)
    {
        DbStatement dbq = DbSelector.get().createStatement();
        
        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(getTableNameSTATIC()).append("\n");
        sb.append("where user_id = ?");
        
        // One triple of placeholders per identifier; for example, three identifiers give nine,
        // plus one for the user.
        if (identList != null && !identList.isEmpty())
        {
            sb.append("\n").append("and (");
            sb.append(StringUtilities.join(" or ", Collections.nCopies(identList.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)")));
            sb.append("\n").append(")");
        }
        else
        {
            // Only rows whose report head overlaps the range are deleted; rows with no head at all
            // are kept here, whereas customSyncTable removes them too.
            sb.append("\n").append("and exists (" );
            sb.append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x " );
            sb.append("\n").append("  where x.company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
            sb.append("\n").append("  and x.year = ").append(getTableNameSTATIC()).append(".report_year");
            sb.append("\n").append("  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
            sb.append("\n").append("  and x.end_date >= ? and x.start_date <= ?" );
            sb.append("\n").append(")");
        }
        
        dbq.setSqlString(sb.toString());
        
        // The user is bound first because its placeholder comes first in the SQL, followed by the
        // identifiers or the two range dates.
        int index = 1;
        dbq.bind(user_id, index++, error);
        
        if (identList != null && !identList.isEmpty())
        {
            for (HrHtrData.HTRReportIdent item : identList.getProtoArray())
            {
                dbq.bind(item.getCompanyId().trim(), index++, error);
                dbq.bind(item.getYear(), index++, error);
                dbq.bind(item.getReportNr(), index++, error);
            }
        }  
        else
        {
            // The range start binds to end_date >= ? and the range end to start_date <= ?; range
            // must be non-null in this branch.
            dbq.bind(range.getStartDate(), index++, error);
            dbq.bind(range.getEndDate(), index++, error);
        }
        
        return dbq.executeUpdateDelete(error);
    }
    
    // -----------------------------------------------------------
    // --- STATIC ACCESSOR:                                      ---
    // -----------------------------------------------------------
    
    public static final int getFieldCountSTATIC()
    {
        // Must equal the number of columns in the lists below.
        return 8;
    }
    
    public static final String getSelectStringSTATIC()
    {   
      // Same column order as getDbValues reads.
      return "select "
                + "report_company_id, report_year, report_nr, user_id, infos, has_warnings, has_errors, sync_stamp "
                + "from htr_report_workflow_se ";
    }
    public static final String getTableNameSTATIC()
    {
        return "htr_report_workflow_se";
    }
 

    // -----------------------------;
    // --- METODI CONCRETI:      ---;
    // -----------------------------;

    @Override
    protected String getReplaceString()
    {
        // replace into overwrites any existing row with the same four-part key.
        return "replace into htr_report_workflow_se(report_company_id, report_year, report_nr, user_id, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getInsertString()
    {
        return "insert into htr_report_workflow_se(report_company_id, report_year, report_nr, user_id, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getUpdateString()
    {
        // The SET columns come before the key, matching bindForFullUpdate.
        return "update htr_report_workflow_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ? ";
    }
    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select report_company_id, report_year, report_nr, user_id, infos, has_warnings, has_errors, sync_stamp from htr_report_workflow_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ? ";
    }
    @Override
    protected String getDeleteString()
    {
        return "delete from htr_report_workflow_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ? ";
    }
    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from htr_report_workflow_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ?  limit 1)";
    }
    @Override
    protected String getFullIteratorString()
    {
        // Filters on three key parts, matching bindFullIterator.
        return "select report_company_id, report_year, report_nr, user_id, infos, has_warnings, has_errors, sync_stamp from htr_report_workflow_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? ";
    }

}

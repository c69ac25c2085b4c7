package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest.RequestSource;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

import java.util.Collections;

public class HRRequestAllowanceTMWSE extends HRDbBidirectionalSE
{
    protected RequestSource req_source;
    protected int req_number;


    public int getFieldCount()
    {
        return HRRequestAllowanceTMWSE.getFieldCountSTATIC();
    }

    @Override
    public String getTableName()
    {
        return HRRequestAllowanceTMWSE.getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return HRRequestAllowanceTMWSE.getSelectStringSTATIC();
    }


    public RequestSource getReqSource()
    {
        return req_source;
    }

    public void setReqSource(RequestSource source)
    {
        this.req_source = source;
    }

    public int getReqNumber()
    {
        return req_number;
    }

    public void setReqNumber(int req_number_)
    {
        this.req_number = req_number_;
    }

    /**
     * Binds each column to the supplied DbStatement.
     * @param statement the target statement in which the columns will be bound
     * @param err the error info object where to store errors
     * @return true if successful, false otherwise
     */
    @Override
    protected boolean bindAllColumns(DbStatement statement, errorInfo err)
    {
        // The order follows the column list in getInsertString and getReplaceString. req_source
        // must be set, or getAppCode throws a NullPointerException. Errors are reported through
        // err, so this method always returns true.
        statement.bind(req_source.getAppCode(), 1, err)
            .bind(req_number, 2, err)
            .bind(infos, 3, err)
            .bind(has_warnings, 4, err)
            .bind(has_errors, 5, err)
            .bind(sync_stamp, 6, err)
            ;

        return true;
    }


    /**
     * Binds required primary key to the supplied DbStatement.
     * @param statement the target statement in which the required primary key will be bound
     * @param err the error info object where to store errors
     * @return true if successful, false otherwise
     */
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err)
    {
        statement.bind(req_source.getAppCode(), 1, err)
            .bind(req_number, 2, err)
            ;

        return true;
    }


    /**
     * Binds columns for UPDATE statement.
     * @param statement the target statement in which the columns will be bound
     * @param err the error info object where to store errors
     * @return true if successful, false otherwise
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement statement, errorInfo err)
    {
        // The four SET columns come first and the key comes last, matching the order of the
        // placeholders in getUpdateString.
        statement.bind(infos, 1, err)
            .bind(has_warnings, 2, err)
            .bind(has_errors, 3, err)
            .bind(sync_stamp, 4, err)
            .bind(req_source.getAppCode(), 5, err)
            .bind(req_number, 6, err)
            ;

        return true;
    }


    /**
     * Binds required primary key to the supplied DbQuery.
     * @param query the target query in which the required primary key will be bound
     * @param err the error info object where to store errors
     * @return true if successful, false otherwise
     */
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are indexed from 0 here, while statement binds start at 1.
        query.setParameter(req_source.getAppCode(), 0);
        query.setParameter(req_number, 1);
        return true;
    }


    /**
     * Binds eventually needed iterator PK fields
     * @param query the target query in which the required primary key will be bound
     * @param err the error info object where to store errors
     * @return true if successful, false otherwise
     */
    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only req_source is bound, so the full iterator returns every row of one source.
        query.setParameter(req_source.getAppCode(), 0);
        return true;
    }

    /**
     * Records from values found into a query that has just executed a statement built with the same object
     * @param query the query from which the value will be retrieved
     */
    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // The column order follows getSelectStringSTATIC. req_source is stored as its app code and
        // converted back here.
        req_source = RequestSource.fromAppCode(query.getValue(0, RequestSource.getAppCodeTYPE()));
        req_number = query.getValue(1, req_number);
        infos = query.getValue(2, infos);
        has_warnings = query.getValue(3, has_warnings);
        has_errors = query.getValue(4, has_errors);
        sync_stamp = query.getValue(5, sync_stamp);
    }

    @Override
    public DbDao factoryNew()
    {
        return new HRRequestAllowanceTMWSE();
    }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source)
    {
        // The source must be an HRRequestAllowanceTMW, or the cast throws a ClassCastException.
        HRRequestAllowanceTMW source_dao = (HRRequestAllowanceTMW)source;
        req_number = source_dao.req_number;
        req_source = source_dao.req_source;
    }


    public int purge(int mgrUserId, HRTargetsHRW targets, IHRDateRange purge_dates, errorInfo err)
    {
        DbStatement statement = DbSelector.get().createStatement();

        StringBuilder q_purge = new StringBuilder();
        // The first branch deletes rows whose parent request overlaps the purge range (ends on or
        // after its start and starts on or before its end) and belongs to an employee that
        // mgrUserId manages with is_TMW = 1. Both tables are joined on req_number and req_source.
        q_purge.append(" delete from ").append(HRRequestAllowanceTMWSE.getTableNameSTATIC())
            .append("\nwhere exists (")
            .append("\n   select 1 from ").append(HRRequestAllowanceTMW.getTableNameSTATIC()).append(" x ")
            .append("\n   where x.req_number = ").append(HRRequestAllowanceTMWSE.getTableNameSTATIC()).append(".req_number")
            .append("\n   and x.req_source = ").append(HRRequestAllowanceTMWSE.getTableNameSTATIC()).append(".req_source")
            .append("\n   and x.end_date >= ? and x.start_date <= ?")
            .append("\n   and exists (")
            .append("\n         select 1 from ").append(HRUserManagedEmployeesGTL.getTableNameSTATIC()).append(" y ")
            .append("\n         where y.user_id = ? and y.company_id = x.company_id")
            .append("\n         and y.emp_id = x.emp_id")
            .append("\n         and y.is_TMW = 1")   // TMW
            .append("\n   )");

       // Dettagli.
        if (targets != null && 
            targets.getEmpIdentList() != null && 
            targets.getEmpIdentList().getEmpIdents() != null &&
            targets.getEmpIdentList().getEmpIdents().size() > 0)
        {
            q_purge.append("\nand (")
                .append(StringUtilities.join(" or ", Collections.nCopies(targets.getEmpIdentList().getEmpIdents().size(), "(x.company_id = ? and x.emp_id = ?)")))
                .append("\n)");
        }
        // This closes the outer exists, so the following "or not exists" is a separate condition
        // at the top level of the where clause.
        q_purge.append("\n)");

        // Rows whose parent request no longer exists are always deleted, whatever the dates,
        // manager or targets.
        q_purge.append("\nor not exists ( ")
            .append("\n   select 1 from ").append(HRRequestAllowanceTMW.getTableNameSTATIC()).append(" z ")
            .append("\n   where z.req_number = ").append(HRRequestAllowanceTMWSE.getTableNameSTATIC()).append(".req_number")
            .append("\n   and z.req_source = ").append(HRRequestAllowanceTMWSE.getTableNameSTATIC()).append(".req_source")
            .append("\n)");

        statement.setSqlString(q_purge.toString());
        // The order of these placeholders follows the SQL text. The two dates come first, then the
        // manager, then the employee pairs. purge_dates must not be null.
        statement.bind(purge_dates.getStartDate(), 1, err)
            .bind(purge_dates.getEndDate(), 2, err)
            .bind(mgrUserId, 3, err)
            ;

        // Parametri dinamici per i dipendenti.
        int param_num = 4;
        // This must use the same test as the one that built the SQL, or the placeholder count will
        // not match the bound values.
        if (targets != null &&
            targets.getEmpIdentList() != null && 
            targets.getEmpIdentList().getEmpIdents() != null &&
            targets.getEmpIdentList().getEmpIdents().size() > 0)
        {
            for (IHREmpIdent emp : targets.getEmpIdentList().getEmpIdents())
            {
                // Company id and employee id are bound in that order for each employee, so
                // employee n uses positions 2n+2 and 2n+3.
                statement.bind(emp.getCompanyId(), param_num++, err)
                    .bind(emp.getEmpId(), param_num++, err)
                    ;
            }
        }

        return statement.executeUpdateDelete(err);
    }


    public static final int getFieldCountSTATIC()
    {
        // This must equal the six columns in the select, insert and replace strings.
        return 6;
    }

    public static final String getSelectStringSTATIC()
    {
        return "select req_source, req_number, infos, has_warnings, has_errors, sync_stamp from hr_requests_allowance_gtl_tmw_se ";
    }

    public static final String getTableNameSTATIC()
    {
        return "hr_requests_allowance_gtl_tmw_se";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from hr_requests_allowance_gtl_tmw_se where req_source = ? AND  req_number = ? ";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from hr_requests_allowance_gtl_tmw_se where req_source = ? AND  req_number = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select req_source, req_number, infos, has_warnings, has_errors, sync_stamp from hr_requests_allowance_gtl_tmw_se WHERE req_source = ? ";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into hr_requests_allowance_gtl_tmw_se(req_source, req_number, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into hr_requests_allowance_gtl_tmw_se(req_source, req_number, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select req_source, req_number, infos, has_warnings, has_errors, sync_stamp from hr_requests_allowance_gtl_tmw_se where req_source = ? AND  req_number = ? ";
    }

    @Override
    protected String getUpdateString()
    {
        return "update hr_requests_allowance_gtl_tmw_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where req_source = ? AND  req_number = ? ";
    }
}

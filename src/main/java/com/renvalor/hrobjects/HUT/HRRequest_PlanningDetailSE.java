/*
 * Maps the planning-detail SE table, whose rows are keyed like planning details by request source,
 * request number and request row. purge deletes rows chosen by two correlated subqueries: one on
 * the workflow-action table for a given user, and one on the planning-detail table for a date
 * range.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.dao.HUTRequestPlanningDetailDAO;
import com.renvalor.hrobjects.dao.HUTRequestPlanningDetailSEDAO;

import java.util.List;

public class HRRequest_PlanningDetailSE extends HUTRequestPlanningDetailSEDAO {

    public HRRequest_PlanningDetailSE(){

    }

    /**
     * Returns this subclass, so instances produced through the DbDao factory have purge available.
     */
    @Override
    protected DbDao factoryNew() {
        return new HRRequest_PlanningDetailSE();
    }

    /** deletes the rows having (or, when exists is false, lacking) a workflow action of the given user,
     * whose request detail has source or destination date in the range, among the given request sources
     * @return the n.rec affected
     */
    public int purge(boolean exists, IHRDateRange dateRange, List<Integer> reqSrcApp, int userIdWfa, errorInfo err_rInfo) {
        // The exists flag toggles only the first subquery. The date-range subquery always uses
        // exists, so rows whose detail lies outside the range, or that have no detail row at all,
        // are kept.
        DbStatement statement = DbSelector.get().createStatement();
        String sql = new StringBuilder()

                .append(" delete from ").append(HUTRequestPlanningDetailSEDAO.getTableNameSTATIC())
                //  where (not) exists a workflow action of the user
                .append(" where ").append(exists ? "" : " not").append(" exists (")
                .append("   select 1 ")
                .append("   from ").append(HRRequestWorkflowActionHUT.getTableNameSTATIC()).append(" x ")
                .append("   where x.req_source = ").append(getTableNameSTATIC()).append(".req_source_value")
                .append(" and x.req_number = ").append(getTableNameSTATIC()).append(".req_number")
                .append("   and x.row_id = ").append(getTableNameSTATIC()).append(".req_row_nr")
                .append("   and x.user_id = ?").append(" )")
                // and the request detail falls in the date range
                .append(" and exists (")
                .append("   select 1 ")
                .append("   from ").append(HUTRequestPlanningDetailDAO.getTableNameSTATIC()).append(" y ")
                .append("   where y.req_source_value = ").append(getTableNameSTATIC()).append(".req_source_value")
                .append(" and y.req_number = ").append(getTableNameSTATIC()).append(".req_number")
                .append("   and y.req_row_nr = ").append(getTableNameSTATIC()).append(".req_row_nr")
                .append("   and (y.src_date between ? and ? or y.dst_date between ? and ?)")
                .append(" )")
                .append(" and req_source_value in ( ").append(StringUtilities.join(",", reqSrcApp)).append(" ) ")
                .toString();
        statement.setSqlString(sql);
        // Five 1-based positions in text order: the user, then range start and end for src_date
        // and again for dst_date. The request source codes are joined into the SQL text instead,
        // and no sync level limits this delete.
        statement.bind(userIdWfa, 1, err_rInfo)
                .bind(dateRange.getStartDate(), 2, err_rInfo)
                .bind(dateRange.getEndDate(), 3, err_rInfo)
                .bind(dateRange.getStartDate(), 4, err_rInfo)
                .bind(dateRange.getEndDate(), 5, err_rInfo)
        ;
        return statement.executeUpdateDelete(err_rInfo);
    }

}

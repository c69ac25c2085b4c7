/*
 * Publishes a list of plans one after another through HRWS_HUT_PublishPlan_OLD. All calls share
 * one DbSyncContext created for "HR" and one errorInfo. A progress message showing each plan's
 * date range is published before that plan is sent. onPostExecute reports either the error or
 * success to the callback set beforehand.
 */
package com.renvalor.hrobjects.asynctasks.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HUT.HRPlanningPublishedHUT;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_HUT_PublishPlan_OLD;

import java.util.List;

/**
 * Publishes the plans one at a time through the old publish webservice.
 */
public class HUT_PublishPlansTask_OLD extends HRWebserviceAsyncTask<HUT_PublishPlansTask_OLD.Parameters> {

    public static class Parameters {
        /**
         * Must be non-null: doOnlineOperations reads its size without a check.
         */
        private List<HRPlanningPublishedHUT> target;

        public Parameters(List<HRPlanningPublishedHUT> target) {
            this.target = target;
        }
    }

    public interface PublishPlansCallback {
        void onPublishPlanError(errorInfo error);
        void onPublishSuccess();
    }

    private PublishPlansCallback callback;

    public void setCallback(PublishPlansCallback callback) {
        this.callback = callback;
    }

    @Override
    protected boolean doOnlineOperations(errorInfo error, HUT_PublishPlansTask_OLD.Parameters... params) {

        // Creating the context once serves every plan; if creation fails, no plan is prepared or
        // sent.
        DbSyncContext dbSyncContext = new DbSyncContext();
        dbSyncContext.create("HR", error);

        if (error.isAllOk()) {

            // The loop does not stop on error: while error stays failed, PrepareCall still runs
            // for each remaining plan, but the isAllOk check skips every execution and progress
            // message.
            for (int i=0;i<params[0].target.size();i++) {
                HRWS_HUT_PublishPlan_OLD temp = new HRWS_HUT_PublishPlan_OLD();
                temp.PrepareCall(params[0].target.get(i), dbSyncContext, error);
                if (error.isAllOk()) {
                    IHRDateRange dr = params[0].target.get(i).getDateRange();
                    // The resource string is formatted with the short start and end dates, in that
                    // order, before the call runs.
                    publishProgress(String.format(getContext().getString(R.string.planner_publish_period_from_to), dr.getStartDate().toShortString(), dr.getEndDate().toShortString()));
                    temp.ExecuteWebserviceMobile(error);
                }
            }

        }

        return false;
    }

    @Override
    protected void doLocalOperations(errorInfo error, HUT_PublishPlansTask_OLD.Parameters... params) {

    }

    @Override
    protected void onPostExecute(errorInfo result) {
        super.onPostExecute(result);
        if(callback != null) {
            // Any recorded error, from context creation or from any plan, yields
            // onPublishPlanError, so a partial publish is reported as an error.
            if(!result.isAllOk()) {
                callback.onPublishPlanError(result);
            } else {
                callback.onPublishSuccess();
            }
        }
    }

}

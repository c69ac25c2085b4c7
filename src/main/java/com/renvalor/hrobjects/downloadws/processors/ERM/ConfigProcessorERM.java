/*
 * Reads one configuration payload and writes every company row with this run's sync stamp. It then
 * stores the check key under the user's own preference key. After the job, module AP030 reloads
 * its configuration.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HRCompanyConfigERM;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetConfigResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Stores the downloaded health check configuration: one row per company (companies no longer sent
 * are deleted) and the user's health check key on this device; then the health check module loads
 * its configuration again.
 */
public class ConfigProcessorERM extends HRBaseJobsProcessor
{
    public static final String HEALTH_CHECK_KEY = "RSAHealthCheckKey";

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        HrWsErmGetCheckConfig.GetCheckConfigResponse payload = ((HRwsERMGetConfigResponse) job.readPayload(context)).getPayload();
        // The table is registered with the sync manager before any row is written with this run's
        // stamp.
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigERM.getTableNameSTATIC());
        HRCompanyConfigERM config = new HRCompanyConfigERM();
        for (HrWsErmGetCheckConfig.CheckCompanyConfig company : payload.getCompaniesList())
        {
            if (!err.isAllOk())
                break;
            // The single object is reused across companies, so it is emptied first to keep no
            // values from the previous company.
            config.emptyValues();
            // The form is shared by every company and passed as null when the payload has none.
            config.fromProto(company, payload.hasForm() ? payload.getForm() : null);
            getSyncContext().setSyncStamp(config);
            config.doReplace(err);
        }
        // The key is saved only when every company was stored; apply writes the preferences
        // asynchronously.
        if (err.isAllOk())
            ZPrefsContext.get().getLocalPreferences().edit().putString(ZPrefsContext.get().getUserKey(HEALTH_CHECK_KEY), payload.getCheckKey()).apply();
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo err)
    {
        super.onPostProcessJobs(context, err);
        IModule module = AppConfiguration.getModel().getModule("AP030");
        // Reloads only when every step succeeded and the module exists and is available.
        if (err.isAllOk() && module != null && module.isAvailable())
            module.loadUserConfig();
    }
}

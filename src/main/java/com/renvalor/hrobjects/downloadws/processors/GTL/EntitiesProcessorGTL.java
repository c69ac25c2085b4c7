package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the downloaded entities of the production-stamp and timesheet modules (GTL/TSH) or, for
 * the teamwork startup job, of the teamwork module (TMW): each array "e_&lt;type&gt;" holds the entities
 * of one type. Entities of the range the server no longer sends lose that module's flags, and
 * entities no module uses any more are deleted.
 */
public class EntitiesProcessorGTL extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        boolean teamwork = StartupDownloadUnitGTL.JOB_NAME.equals(job.getJobName());
        HREntity entity = new HREntity();
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesGTL())
        {
            JSONArray rows = getResponse().optJSONArray(HREntity.JSON_ENTITIES_ + type.getHRcode());
            for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
            {
                JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
                readStored(entity, type, row, err);
                if (!err.isAllOk())
                    break;
                if (teamwork)
                    entity.fromWebServiceValuesTMW(row);
                else
                    entity.fromWebServiceValuesGTL(row, getApiLevel());
                getSyncContext().setSyncStamp(entity);
                entity.doReplace(err);
            }
        }
        IHRDateRange range = job.getParameters().getDateRange(EntitiesDownloadUnitGTL.DATE_RANGE_PARAM_KEY);
        if (err.isAllOk() && range != null)
        {
            if (teamwork)
                HREntity.customSyncTableTMW(range, getSyncContext(), err);
            else
                HREntity.customSyncTableGTLandTSH(range, getSyncContext(), err);
        }
    }

    /** Reads into entity the stored entity of the row's key, so that the flags other modules gave it are kept. */
    public static void readStored(HREntity entity, IHREntity.EntityType type, JSONObjectExt row, errorInfo err) throws JSONException
    {
        entity.emptyValues();
        entity.setCompanyId(row.getString(HREntity.JSON_company_id));
        entity.setEntityType(type);
        entity.setEntityValue(row.getString(HREntity.JSON_entity_value));
        entity.getByPrimaryKey(err);
    }
}

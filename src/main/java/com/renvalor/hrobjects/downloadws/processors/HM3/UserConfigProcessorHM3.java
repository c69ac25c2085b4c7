/*
 * Stores the canteens the reply lists for the logged subject, and links the subject to each
 * canteen. Only the link table is registered with the sync manager; the canteen table is not. For
 * each canteen, the canteen row is replaced first and then a link row built from it, both stamped
 * in this pass. A reply without the canteen array makes getJSONArray throw, which the base class
 * records as an error, and the pass is rolled back.
 */
package com.renvalor.hrobjects.downloadws.processors.HM3;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Canteen;
import com.renvalor.hrobjects.HM3.dataobjects.HM3SubjectAvailableCanteen;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the canteens of the logged subject ({"canteenList":[...]}) and which is the default one;
 * the canteen links no longer sent are deleted.
 */
public class UserConfigProcessorHM3 extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        // The subject is read once, so every link written in this pass belongs to that subject.
        IHRSbjIdent sbj = HRAppBasket.get().getLoggedSubject().getSbjIdent();
        getSyncContext().getSyncManager().addSyncTable(HM3SubjectAvailableCanteen.getTableNameSTATIC());
        JSONArray canteens = getResponse().getJSONArray(HM3Canteen.JSON_ARRAY);
        HM3Canteen canteen = new HM3Canteen();
        HM3SubjectAvailableCanteen link = new HM3SubjectAvailableCanteen();
        // Both DAOs are reused for every array element, and the loop stops at the first recorded
        // error.
        for (int i = 0; i < canteens.length() && err.isAllOk(); i++)
        {
            canteen.emptyValues();
            canteen.fromWebServiceValues(JSONObjectExt.getCopy(canteens.getJSONObject(i)));
            getSyncContext().setSyncStamp(canteen);
            canteen.doReplace(err);
            // The link is built from the canteen just filled, so it must come after the canteen's
            // fromWebServiceValues.
            link.set(sbj, canteen);
            getSyncContext().setSyncStamp(link);
            link.doReplace(err);
        }
    }
}

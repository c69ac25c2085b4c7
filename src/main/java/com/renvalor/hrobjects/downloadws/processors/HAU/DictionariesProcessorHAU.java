/*
 * Replaces fourteen audit and safety dictionary tables from one reply. dictionaries() builds a
 * fresh list of their DAOs, and getTableNames and processJSON both walk that list in the same
 * order. For each dictionary, processJSON registers the table with the sync manager and then
 * replaces one row per object of the array named by the dictionary's JSON tag. Each row is stamped
 * after it is filled. The first error stops the rest.
 */
package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRAuditCorporate;
import com.renvalor.hrobjects.HAU.HRAuditDbSyncableDao;
import com.renvalor.hrobjects.HAU.HRAuditLinkRepTypeCompany;
import com.renvalor.hrobjects.HAU.HRAuditLinkRepTypeModel;
import com.renvalor.hrobjects.HAU.HRAuditLinkRepTypeSubType;
import com.renvalor.hrobjects.HAU.HRAuditModel;
import com.renvalor.hrobjects.HAU.HRAuditReportingSubType;
import com.renvalor.hrobjects.HAU.HRAuditReportingType;
import com.renvalor.hrobjects.HAU.HRSafetyContractor;
import com.renvalor.hrobjects.HAU.HRSafetyLinkAreaSect;
import com.renvalor.hrobjects.HAU.HRSafetyLinkUnitArea;
import com.renvalor.hrobjects.HAU.HRSafetyPriority;
import com.renvalor.hrobjects.HAU.HRSafetyProdArea;
import com.renvalor.hrobjects.HAU.HRSafetyProdUnit;
import com.renvalor.hrobjects.HAU.HRSafetySector;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the audit dictionaries: each dictionary's rows come in the reply's array named by its
 * JSON array tag, and replace the whole table.
 */
public class DictionariesProcessorHAU extends HRJobsProcessorJSON
{
    /**
     * New instances are built on every call, so the row buffers filled in processJSON are never
     * shared with another call. Arrays.asList returns a fixed-size list.
     */
    private static List<HRAuditDbSyncableDao> dictionaries()
    {
        return Arrays.asList(new HRAuditCorporate(), new HRAuditModel(), new HRAuditReportingType(), new HRAuditReportingSubType(),
                new HRAuditLinkRepTypeSubType(), new HRAuditLinkRepTypeCompany(), new HRAuditLinkRepTypeModel(), new HRSafetyPriority(), new HRSafetyContractor(),
                new HRSafetyProdUnit(), new HRSafetyProdArea(), new HRSafetySector(), new HRSafetyLinkUnitArea(), new HRSafetyLinkAreaSect());
    }

    /**
     * Returns the table names in the same order the dictionaries are processed.
     */
    public static List<String> getTableNames()
    {
        List<String> names = new ArrayList<>();
        for (HRAuditDbSyncableDao dictionary : dictionaries())
            names.add(dictionary.getTableName());
        return names;
    }

    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        for (HRAuditDbSyncableDao dictionary : dictionaries())
        {
            // The error check comes before registration, so once a table fails, the tables after
            // it are neither registered nor written.
            if (!err.isAllOk())
                return;
            // The table is registered before its array is looked up, so it joins the sync even
            // when the reply has no rows for it.
            getSyncContext().getSyncManager().addSyncTable(dictionary.getTableName());
            JSONArray rows = getResponse().optJSONArray(dictionary.getJSONArrayTag());
            for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
            {
                dictionary.emptyValues();
                dictionary.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
                // The stamp is set after fromWebServiceValues, so the stored stamp is the one set
                // last.
                getSyncContext().setSyncStamp(dictionary);
                dictionary.doReplace(err);
            }
        }
    }
}

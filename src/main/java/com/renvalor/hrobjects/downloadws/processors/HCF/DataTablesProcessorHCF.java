/*
 * Stores the car fleet downloads, with the job name choosing the set of tables. The dictionaries
 * job fills twelve tables, ending with the fleet itself. The data job fills sixteen event and
 * booking tables. The availability job fills one table, and any other name stores nothing. Every
 * table goes through store, which reads the reply array, registers the table only when that array
 * exists, and replaces one row per object, using a single reused DAO that a RowReader fills.
 * Because each store call checks the error first, a failure skips every later table of the job.
 */
package com.renvalor.hrobjects.downloadws.processors.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HCF.HRCarBookingReservation;
import com.renvalor.hrobjects.HCF.HRCarBookingUserAvailability;
import com.renvalor.hrobjects.HCF.HRCarCategory;
import com.renvalor.hrobjects.HCF.HRCarFleetAccident;
import com.renvalor.hrobjects.HCF.HRCarFleetAccidentDetail;
import com.renvalor.hrobjects.HCF.HRCarFleetAttachments;
import com.renvalor.hrobjects.HCF.HRCarFleetConsumption;
import com.renvalor.hrobjects.HCF.HRCarFleetFailure;
import com.renvalor.hrobjects.HCF.HRCarFleetFailureDetail;
import com.renvalor.hrobjects.HCF.HRCarFleetFine;
import com.renvalor.hrobjects.HCF.HRCarFleetMaintenanceDeadline;
import com.renvalor.hrobjects.HCF.HRCarFleetMaintenanceHistory;
import com.renvalor.hrobjects.HCF.HRCarFleetMaintenanceHistoryDetail;
import com.renvalor.hrobjects.HCF.HRCarFleetPermit;
import com.renvalor.hrobjects.HCF.HRCarFleetRefuel;
import com.renvalor.hrobjects.HCF.HRCarFleetTelemetry;
import com.renvalor.hrobjects.HCF.HRCarFleetToll;
import com.renvalor.hrobjects.HCF.HRCarMaintenanceType;
import com.renvalor.hrobjects.HCF.HRCarMaker;
import com.renvalor.hrobjects.HCF.HRCarModel;
import com.renvalor.hrobjects.HCF.HRCarVersion;
import com.renvalor.hrobjects.HCF.HRFuelType;
import com.renvalor.hrobjects.HCF.HRGarage;
import com.renvalor.hrobjects.HCF.HRGarageUserAvailability;
import com.renvalor.hrobjects.HCF.HRTelepass;
import com.renvalor.hrobjects.HCF.HRViacard;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCarType;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HCF.DataDownloadUnitHCF;
import com.renvalor.hrobjects.downloadws.units.HCF.StartupDownloadUnitHCF;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the car fleet downloads: the fleet with its dictionaries and garages (startup), the
 * events of the user's cars and the cars he may book. Each array of the reply is named after the
 * table it fills (the fleet's is "cars") and replaces that table's rows.
 */
public class DataTablesProcessorHCF extends HRJobsProcessorJSON
{
    /**
     * Fills the DAO passed to store from one copied row. Inside this class the name means this
     * one-argument interface, which hides the generic RowReader inherited from
     * HRJobsProcessorJSON. It is declared to throw JSONException so that lambdas calling getString
     * can fail.
     */
    private interface RowReader
    {
        void read(JSONObjectExt row) throws JSONException;
    }

    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // An error already recorded by an earlier job of the unit skips this job entirely.
        if (!err.isAllOk())
            return;
        switch (job.getJobName())
        {
            case StartupDownloadUnitHCF.GET_CARFLEET_DICTIONARIES_JOB_NAME:
                processDictionaries(err);
                break;
            case DataDownloadUnitHCF.GET_CARFLEET_DATA_JOB_NAME:
                processEvents(err);
                break;
            case DataDownloadUnitHCF.GET_CAR_BOOKING_USER_AVAILABILITY_JOB_NAME:
                HRCarBookingUserAvailability availability = new HRCarBookingUserAvailability();
                // The method reference is bound to the same instance passed as the DAO. The reader
                // must fill the object that doReplace writes, or empty rows would be stored.
                store(HRCarBookingUserAvailability.getTableNameSTATIC(), availability, availability::fromWebServiceValues, err);
                break;
            default:
                break;
        }
    }

    /**
     * The tables are written in this order, with the fleet last; a failure in any table leaves the
     * later ones unregistered and unwritten.
     */
    private void processDictionaries(errorInfo err) throws JSONException
    {
        HRCarType type = new HRCarType();
        store(HRCarType.getTableNameSTATIC(), type, type::fromWebServiceValues, err);
        HRCarMaker maker = new HRCarMaker();
        store(HRCarMaker.getTableNameSTATIC(), maker, maker::fromWebServiceValues, err);
        HRCarModel model = new HRCarModel();
        store(HRCarModel.getTableNameSTATIC(), model, model::fromWebServiceValues, err);
        HRCarVersion version = new HRCarVersion();
        store(HRCarVersion.getTableNameSTATIC(), version, version::fromWebServiceValues, err);
        HRCarCategory category = new HRCarCategory();
        store(HRCarCategory.getTableNameSTATIC(), category, category::fromWebServiceValues, err);
        HRFuelType fuel = new HRFuelType();
        store(HRFuelType.getTableNameSTATIC(), fuel, fuel::fromWebServiceValues, err);
        HRViacard viacard = new HRViacard();
        store(HRViacard.getTableNameSTATIC(), viacard, viacard::fromWebServiceValues, err);
        HRTelepass telepass = new HRTelepass();
        store(HRTelepass.getTableNameSTATIC(), telepass, telepass::fromWebServiceValues, err);
        HRCarMaintenanceType service = new HRCarMaintenanceType();
        store(HRCarMaintenanceType.getTableNameSTATIC(), service, service::fromWebServiceValues, err);
        HRGarage garage = new HRGarage();
        // The garage array name is given apart from the table name, through the five-argument
        // store.
        store(HRGarage.JSON_ARRAY, HRGarage.getTableNameSTATIC(), garage, garage::fromWebServiceValues, err);
        HRGarageUserAvailability garages = new HRGarageUserAvailability();
        store(HRGarageUserAvailability.getTableNameSTATIC(), garages, garages::fromWebServiceValues, err);
        HRCarFleet car = new HRCarFleet();
        // The fleet's key fields are set from the row before fromWebServiceValuesHCF reads the
        // rest. A missing company or car id throws, the base class records the error, and the pass
        // is rolled back.
        store(HRCarFleet.JSON_ARRAY, HRCarFleet.getTableNameSTATIC(), car, row -> {
            car.setCompanyId(row.getString(HRCarFleet.JSON_company_id));
            car.setCarId(row.getString(HRCarFleet.JSON_car_id));
            // getApiLevel is the reply's APIlevel, or 0 when the payload was a plain JSONObject.
            car.fromWebServiceValuesHCF(getApiLevel(), row);
        }, err);
    }

    /**
     * Each of the sixteen tables is handled on its own: a table whose array is missing keeps its
     * rows, and the others are still written.
     */
    private void processEvents(errorInfo err) throws JSONException
    {
        HRCarFleetRefuel refuel = new HRCarFleetRefuel();
        store(HRCarFleetRefuel.getTableNameSTATIC(), refuel, refuel::fromWebServiceValues, err);
        HRCarFleetTelemetry telemetry = new HRCarFleetTelemetry();
        store(HRCarFleetTelemetry.getTableNameSTATIC(), telemetry, telemetry::fromWebServiceValues, err);
        HRCarFleetMaintenanceDeadline deadline = new HRCarFleetMaintenanceDeadline();
        store(HRCarFleetMaintenanceDeadline.getTableNameSTATIC(), deadline, deadline::fromWebServiceValues, err);
        HRCarFleetMaintenanceHistory maintenance = new HRCarFleetMaintenanceHistory();
        store(HRCarFleetMaintenanceHistory.getTableNameSTATIC(), maintenance, maintenance::fromWebServiceValues, err);
        HRCarFleetMaintenanceHistoryDetail maintenanceDetail = new HRCarFleetMaintenanceHistoryDetail();
        store(HRCarFleetMaintenanceHistoryDetail.getTableNameSTATIC(), maintenanceDetail, maintenanceDetail::fromWebServiceValues, err);
        HRCarFleetFailure failure = new HRCarFleetFailure();
        store(HRCarFleetFailure.getTableNameSTATIC(), failure, failure::fromWebServiceValues, err);
        HRCarFleetFailureDetail failureDetail = new HRCarFleetFailureDetail();
        store(HRCarFleetFailureDetail.getTableNameSTATIC(), failureDetail, failureDetail::fromWebServiceValues, err);
        HRCarFleetAccident accident = new HRCarFleetAccident();
        store(HRCarFleetAccident.getTableNameSTATIC(), accident, accident::fromWebServiceValues, err);
        HRCarFleetAccidentDetail accidentDetail = new HRCarFleetAccidentDetail();
        store(HRCarFleetAccidentDetail.getTableNameSTATIC(), accidentDetail, accidentDetail::fromWebServiceValues, err);
        HRCarFleetToll toll = new HRCarFleetToll();
        store(HRCarFleetToll.getTableNameSTATIC(), toll, toll::fromWebServiceValues, err);
        HRCarFleetFine fine = new HRCarFleetFine();
        store(HRCarFleetFine.getTableNameSTATIC(), fine, fine::fromWebServiceValues, err);
        HRCarBookingRequest request = new HRCarBookingRequest();
        store(HRCarBookingRequest.getTableNameSTATIC(), request, request::fromWebServiceValues, err);
        HRCarBookingReservation reservation = new HRCarBookingReservation();
        store(HRCarBookingReservation.getTableNameSTATIC(), reservation, reservation::fromWebServiceValues, err);
        HRCarFleetPermit permit = new HRCarFleetPermit();
        store(HRCarFleetPermit.getTableNameSTATIC(), permit, permit::fromWebServiceValues, err);
        HRCarFleetAttachments attachment = new HRCarFleetAttachments();
        store(HRCarFleetAttachments.getTableNameSTATIC(), attachment, attachment::fromWebServiceValues, err);
        HRCarFleetConsumption consumption = new HRCarFleetConsumption();
        store(HRCarFleetConsumption.getTableNameSTATIC(), consumption, consumption::fromWebServiceValues, err);
    }

    /**
     * This overload uses the table name as the name of the reply array too.
     */
    private void store(String table, DbSyncableDao dao, RowReader reader, errorInfo err) throws JSONException
    {
        store(table, table, dao, reader, err);
    }

    /**
     * A table whose array the reply lacks is left as it is.
     */
    private void store(String array, String table, DbSyncableDao dao, RowReader reader, errorInfo err) throws JSONException
    {
        JSONArray rows = getResponse().optJSONArray(array);
        // Returning before addSyncTable keeps a table with no array out of the sync. An empty
        // array [] is not null, so it registers the table and writes no rows.
        if (!err.isAllOk() || rows == null)
            return;
        getSyncContext().getSyncManager().addSyncTable(table);
        // Rows already replaced before a failure stay in the open transaction, which the base
        // class rolls back at the end of the pass.
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            dao.emptyValues();
            // Each row is a copy of the array element, so the reader cannot change the reply held
            // by getResponse.
            reader.read(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            // The stamp is set after the reader runs, so the stamp is what gets stored even if the
            // reader writes the same field.
            getSyncContext().setSyncStamp(dao);
            dao.doReplace(err);
        }
    }
}

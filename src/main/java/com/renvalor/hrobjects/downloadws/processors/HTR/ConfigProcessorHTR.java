/*
 * Writes the travel and expense configuration from a JSON reply when the configuration job of
 * ConfigDownloadUnitHTR is processed. processJSON registers twenty tables with the sync manager,
 * then fills them array by array. Plain arrays go through load, which builds one row per record
 * from a Supplier; user config, reasons, employee reasons and reason treatments set their columns
 * in this method. Entities are read per HTR entity type and get a separate sync over the job's
 * date range. Every row is written through store, and every record loop checks err before each
 * record.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HTR.HRCarModelHTR;
import com.renvalor.hrobjects.HTR.HRCarTypeHTR;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRConfigRowHTR;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
import com.renvalor.hrobjects.HTR.HRCurrencyHTR;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HREmployeeReasonHTR;
import com.renvalor.hrobjects.HTR.HREmployeeTravelAssignedCarHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRFixedAmount;
import com.renvalor.hrobjects.HTR.HRFinancialTransactionTypeHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTRContractualTreatment;
import com.renvalor.hrobjects.HTR.HRRefundTypeHTR;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HTR.HRVatRateHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.function.Supplier;

/**
 * Stores the travel configuration (arrays user_config, company_config, employee_history,
 * expense_types, expense_type_fixed_amounts, vat_rates, suppliers, travel_assigned_cars, payment_types, document_types, refund_types, car_types, car_models,
 * fin_trans_types, contractual_treatments, currencies, reasons, employee_reasons, reason_treatments, credit_card_trans); each
 * array replaces its table. The travel entities (arrays "e_&lt;type&gt;") are stored for HTR; those of the range the
 * server no longer sends lose the HTR flag.
 */
public class ConfigProcessorHTR extends ConfigDownloadJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // Only the configuration job of ConfigDownloadUnitHTR is handled, and nothing runs once
        // err already holds an error.
        if (!err.isAllOk() || !ConfigDownloadUnitHTR.JOB_NAME.equals(job.getJobName()))
            return;
        // The entity table is not in this list; its rows are synced by customSyncTableHTR over the
        // date range below.
        for (String table : new String[] { HRUserConfigHTR.getTableNameSTATIC(), HRCompanyConfigHTR.getTableNameSTATIC(),
                HREmployeeHistoryHTR.getTableNameSTATIC(), HRReasonHTR.getTableNameSTATIC(), HREmployeeReasonHTR.getTableNameSTATIC(),
                HRReasonHTRContractualTreatment.getTableNameSTATIC(), HRExpenseTypeHTR.getTableNameSTATIC(), HRPaymentTypeHTR.getTableNameSTATIC(),
                HRCompanyDocumentTypeHTR.getTableNameSTATIC(), HRRefundTypeHTR.getTableNameSTATIC(), HRCarTypeHTR.getTableNameSTATIC(),
                HRCarModelHTR.getTableNameSTATIC(), HRFinancialTransactionTypeHTR.getTableNameSTATIC(),
                HRContractualTreatmentHTR.getTableNameSTATIC(), HRExpenseTypeHTRFixedAmount.getTableNameSTATIC(), HRVatRateHTR.getTableNameSTATIC(),
                HRSupplierHTR.getTableNameSTATIC(), HREmployeeTravelAssignedCarHTR.getTableNameSTATIC(), HTRCreditCardTrans.getTableNameSTATIC(), HRCurrencyHTR.getTableNameSTATIC() })
            getSyncContext().getSyncManager().addSyncTable(table);
        // user_config is read here rather than through load because the user id is set with getInt
        // before fromWebServiceValues fills the rest.
        JSONArray rows = rows("user_config");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRUserConfigHTR config = new HRUserConfigHTR();
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            config.setUserId(row.getInt("user_id"));
            config.fromWebServiceValues(row);
            store(config, err);
        }
        // Once err holds an error, each following load and record loop ends before its first
        // record. The method then runs to its end without writing more rows, and the entity sync
        // is skipped.
        load("company_config", HRCompanyConfigHTR::new, err);
        load("employee_history", HREmployeeHistoryHTR::new, err);
        load("expense_types", HRExpenseTypeHTR::new, err);
        load("expense_type_fixed_amounts", HRExpenseTypeHTRFixedAmount::new, err);
        load("vat_rates", HRVatRateHTR::new, err);
        load("suppliers", HRSupplierHTR::new, err);
        load("travel_assigned_cars", HREmployeeTravelAssignedCarHTR::new, err);
        load("payment_types", HRPaymentTypeHTR::new, err);
        load("document_types", HRCompanyDocumentTypeHTR::new, err);
        load("refund_types", HRRefundTypeHTR::new, err);
        load("car_types", HRCarTypeHTR::new, err);
        load("car_models", HRCarModelHTR::new, err);
        load("credit_card_trans", HTRCreditCardTrans::new, err);
        load("fin_trans_types", HRFinancialTransactionTypeHTR::new, err);
        load("contractual_treatments", HRContractualTreatmentHTR::new, err);
        load("currencies", HRCurrencyHTR::new, err);
        // One entity instance serves all types and records. EntitiesProcessorGTL.readStored
        // receives it with the type and the record, and the HTR values are applied on top
        // afterwards.
        HREntity entity = new HREntity();
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesHTR())
        {
            // Each entity type has its own array, named by HREntity.JSON_ENTITIES_ followed by the
            // type's HR code; rows returns an empty array for a type the reply lacks.
            rows = rows(HREntity.JSON_ENTITIES_ + type.getHRcode());
            for (int i = 0; i < rows.length() && err.isAllOk(); i++)
            {
                JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
                EntitiesProcessorGTL.readStored(entity, type, row, err);
                entity.fromWebServiceValuesHTR(row);
                store(entity, err);
            }
        }
        // With no range in the job's parameters, or after an error, the entity sync is skipped.
        IHRDateRange range = job.getParameters().getDateRange(ConfigDownloadUnitHTR.DATE_RANGE_PARAM_KEY);
        if (err.isAllOk() && range != null)
            HREntity.customSyncTableHTR(range, getSyncContext(), err);
        // Reasons fill their columns one by one after emptyValues: the key parts with getString,
        // and the description and the six flags with the optional getters.
        rows = rows("reasons");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            HRReasonHTR reason = new HRReasonHTR();
            reason.emptyValues();
            reason.setCompanyId(row.getString("company_id"));
            reason.setSelectionTag(row.getString("selection_tag"));
            reason.setModuleId(row.getString("module_id"));
            reason.setProcessId(row.getString("process_id"));
            reason.setReasonId(row.getString("reason_id"));
            reason.setDescription(row.optString("description"));
            reason.setHasAccountingReferences(row.optBoolean("has_accounting_references"));
            reason.setHasMandatoryReferences(row.optBoolean("has_mandatory_references"));
            reason.setHasMandatoryNotes(row.optBoolean("has_mandatory_notes"));
            reason.setHasMileageRefundsExpense(row.optBoolean("has_mileage_refunds_expense"));
            reason.setHasExpense(row.optBoolean("has_expense"));
            reason.setAllowTravelOnlyExpense(row.optBoolean("allow_travel_only_expense"));
            store(reason, err);
        }
        // An employee reason links an employee to a reason through the reason's full key: company,
        // selection tag, module, process and reason id.
        rows = rows("employee_reasons");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            HREmployeeReasonHTR reason = new HREmployeeReasonHTR();
            reason.emptyValues();
            reason.setCompanyId(row.getString("company_id"));
            reason.setEmployeeId(row.getString("employee_id"));
            reason.setReasonCompanyId(row.getString("reason_company_id"));
            reason.setReasonSelectionTag(row.getString("reason_selection_tag"));
            reason.setReasonModuleId(row.getString("reason_module_id"));
            reason.setReasonProcessId(row.getString("reason_process_id"));
            reason.setReasonId(row.getString("reason_id"));
            store(reason, err);
        }
        // A reason treatment pairs the same five-part reason key with a contractual treatment's
        // company and id.
        rows = rows("reason_treatments");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            HRReasonHTRContractualTreatment treatment = new HRReasonHTRContractualTreatment();
            treatment.emptyValues();
            treatment.setCompanyId(row.getString("company_id"));
            treatment.setSelectionTag(row.getString("selection_tag"));
            treatment.setModuleId(row.getString("module_id"));
            treatment.setProcessId(row.getString("process_id"));
            treatment.setReasonId(row.getString("reason_id"));
            treatment.setContractualTreatmentCompanyId(row.getString("contractual_treatment_company_id"));
            treatment.setContractualTreatmentId(row.getString("contractual_treatment_id"));
            store(treatment, err);
        }
    }

    /** Stores each record of the reply's array in a new row. */
    private void load(String name, Supplier<HRConfigRowHTR> factory, errorInfo err) throws JSONException
    {
        // A new object comes from the factory for each record, so no values carry over from the
        // previous record.
        JSONArray rows = rows(name);
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRConfigRowHTR row = factory.get();
            row.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(row, err);
        }
    }

    /** The reply's array, empty when it sends none. */
    private JSONArray rows(String name)
    {
        // When optJSONArray yields null, the empty replacement lets every caller's loop run zero
        // times without a null check.
        JSONArray rows = getResponse().optJSONArray(name);
        return rows != null ? rows : new JSONArray();
    }

    /**
     * Every row is stamped by the sync context before doReplace writes it.
     */
    private void store(DbSyncableDao row, errorInfo err)
    {
        getSyncContext().setSyncStamp(row);
        row.doReplace(err);
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes)
    {
        moduleCodes.add("TRAVEL");
        moduleCodes.add("EXPENSE");
        moduleCodes.add("PAYIMP");
    }
}

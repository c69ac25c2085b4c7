package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.HRCarModelHTR;
import com.renvalor.hrobjects.HTR.HRCarTypeHTR;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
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
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;

import org.json.JSONArray;

import java.util.List;

/**
 * Stores the travel configuration (arrays user_config, company_config, employee_history,
 * expense_types, expense_type_fixed_amounts, vat_rates, suppliers, travel_assigned_cars, payment_types, document_types, refund_types, car_types, car_models,
 * fin_trans_types, contractual_treatments, reasons, employee_reasons, reason_treatments, credit_card_trans); each
 * array replaces its table.
 */
public class ConfigProcessorHTR extends ConfigDownloadJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk() || !ConfigDownloadUnitHTR.JOB_NAME.equals(job.getJobName()))
            return;
        for (String table : new String[] { HRUserConfigHTR.getTableNameSTATIC(), HRCompanyConfigHTR.getTableNameSTATIC(),
                HREmployeeHistoryHTR.getTableNameSTATIC(), HRReasonHTR.getTableNameSTATIC(), HREmployeeReasonHTR.getTableNameSTATIC(),
                HRReasonHTRContractualTreatment.getTableNameSTATIC(), HRExpenseTypeHTR.getTableNameSTATIC(), HRPaymentTypeHTR.getTableNameSTATIC(),
                HRCompanyDocumentTypeHTR.getTableNameSTATIC(), HRRefundTypeHTR.getTableNameSTATIC(), HRCarTypeHTR.getTableNameSTATIC(),
                HRCarModelHTR.getTableNameSTATIC(), HRFinancialTransactionTypeHTR.getTableNameSTATIC(),
                HRContractualTreatmentHTR.getTableNameSTATIC(), HRExpenseTypeHTRFixedAmount.getTableNameSTATIC(), HRVatRateHTR.getTableNameSTATIC(),
                HRSupplierHTR.getTableNameSTATIC(), HREmployeeTravelAssignedCarHTR.getTableNameSTATIC(), HTRCreditCardTrans.getTableNameSTATIC() })
            getSyncContext().getSyncManager().addSyncTable(table);
        JSONArray rows = rows("user_config");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRUserConfigHTR config = new HRUserConfigHTR();
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            config.setUserId(row.getInt("user_id"));
            config.fromWebServiceValues(row);
            store(config, err);
        }
        rows = rows("company_config");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRCompanyConfigHTR config = new HRCompanyConfigHTR();
            config.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(config, err);
        }
        rows = rows("employee_history");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HREmployeeHistoryHTR history = new HREmployeeHistoryHTR();
            history.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(history, err);
        }
        rows = rows("expense_types");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRExpenseTypeHTR type = new HRExpenseTypeHTR();
            type.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(type, err);
        }
        rows = rows("expense_type_fixed_amounts");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRExpenseTypeHTRFixedAmount amount = new HRExpenseTypeHTRFixedAmount();
            amount.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(amount, err);
        }
        rows = rows("vat_rates");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRVatRateHTR rate = new HRVatRateHTR();
            rate.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(rate, err);
        }
        rows = rows("suppliers");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRSupplierHTR supplier = new HRSupplierHTR();
            supplier.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(supplier, err);
        }
        rows = rows("travel_assigned_cars");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HREmployeeTravelAssignedCarHTR car = new HREmployeeTravelAssignedCarHTR();
            car.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(car, err);
        }
        rows = rows("payment_types");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRPaymentTypeHTR type = new HRPaymentTypeHTR();
            type.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(type, err);
        }
        rows = rows("document_types");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRCompanyDocumentTypeHTR type = new HRCompanyDocumentTypeHTR();
            type.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(type, err);
        }
        rows = rows("refund_types");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRRefundTypeHTR type = new HRRefundTypeHTR();
            type.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(type, err);
        }
        rows = rows("car_types");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRCarTypeHTR type = new HRCarTypeHTR();
            type.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(type, err);
        }
        rows = rows("car_models");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRCarModelHTR model = new HRCarModelHTR();
            model.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(model, err);
        }
        rows = rows("credit_card_trans");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HTRCreditCardTrans trans = new HTRCreditCardTrans();
            trans.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(trans, err);
        }
        rows = rows("fin_trans_types");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRFinancialTransactionTypeHTR type = new HRFinancialTransactionTypeHTR();
            type.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(type, err);
        }
        rows = rows("contractual_treatments");
        for (int i = 0; i < rows.length() && err.isAllOk(); i++)
        {
            HRContractualTreatmentHTR treatment = new HRContractualTreatmentHTR();
            treatment.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            store(treatment, err);
        }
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

    /** The reply's array, empty when it sends none. */
    private JSONArray rows(String name)
    {
        JSONArray rows = getResponse().optJSONArray(name);
        return rows != null ? rows : new JSONArray();
    }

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

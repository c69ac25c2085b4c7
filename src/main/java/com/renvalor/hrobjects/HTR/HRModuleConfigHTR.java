package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a travel module (travel requests, expense reports, electronic payments)
 * for the logged user: his HTR settings, the settings of his companies and his employee history.
 */
public abstract class HRModuleConfigHTR extends HRModuleConfig {
    /** The codes of the modules that share this configuration. */
    private static final String[] HTR_MODULES = { "TRAVEL", "EXPENSE", "PAYIMP" };

    protected HRUserConfigHTR user_config = new HRUserConfigHTR();
    private boolean user_config_found;
    private final Map<String, HRCompanyConfigHTR> company_configs = new HashMap<>();
    private final Map<String, HREntitiesMgr> entities_mgrs = new HashMap<>();

    public abstract boolean isApprover();

    public abstract String getModuleCode();

    protected abstract String getSelectionTag(HREmployeeHistoryHTR emph);

    protected abstract Boolean getReasonAllowTravelOnlyExpense();

    protected abstract String[] getEntitiesManagerSections();

    protected abstract String getWorkflowProcessId();

    /** The period whose travels or reports the device keeps. */
    public abstract IHRDateRange getDownloadRange();

    @Override
    public void invalidate() {
        user_config = new HRUserConfigHTR();
        user_config_found = false;
        company_configs.clear();
        entities_mgrs.clear();
    }

    /** A user without a configuration row keeps the defaults (no approver) and the module is not valid. */
    @Override
    protected void loadConfig(errorInfo err) {
        user_config.setUserId(logged_user.getUserId());
        user_config_found = user_config.getByPrimaryKey(err);
    }

    @Override
    public boolean checkValidModuleConfig(errorInfo error_info) {
        if (!user_config_found)
            PushUserConfigurationNotFoundError(error_info);
        return user_config_found;
    }

    public HRUserConfigHTR getUserConfig() {
        return user_config;
    }

    /** The HTR settings of a company, or null when the company has none. */
    public HRCompanyConfigHTR getCompanyConfig(String company_id) {
        if (!company_configs.containsKey(company_id)) {
            HRCompanyConfigHTR config = new HRCompanyConfigHTR();
            config.setCompanyId(company_id);
            company_configs.put(company_id, config.getByPrimaryKey(new errorInfo()) ? config : null);
        }
        return company_configs.get(company_id);
    }

    /** The entity levels of a company in a section of the module (HTR_TRAVEL, HTR_EXPENSE_REPORT, HTR_EXPENSE_DOCUMENT). */
    public HREntitiesMgr getEntitiesMgr(String company_id, String section) {
        String key = company_id + "/" + section;
        if (!entities_mgrs.containsKey(key)) {
            HREntitiesMgr mgr = new HREntitiesMgr(AppConfiguration.getModel().getModule(getModuleCode()), section);
            mgr.configure(company_id, new errorInfo());
            entities_mgrs.put(key, mgr);
        }
        return entities_mgrs.get(key);
    }

    /** The employee's HTR settings valid on the date, or null. */
    public HREmployeeHistoryHTR getEmployeeHistoryHTR(IHREmpIdent emp, IHRDate date) {
        return HREmployeeHistoryHTR.getByDate(emp, date, new errorInfo());
    }

    /** The logged user's employment that new travels and reports dated on the date belong to, or null. */
    public HREmployee getNewObjectEmployee(IHRDate date) {
        if (logged_subject == null)
            return null;
        List<HREmployee> employees = HREmployee.listValidBySubject(new HRSbjIdent(logged_subject.getCompanyId(), logged_subject.getSubjectId()), date, new errorInfo());
        return employees.isEmpty() ? null : employees.get(0);
    }

    /**
     * The expense types of the employee's company, by description or by id; only the given type
     * when one is named.
     */
    public List<IHRExpenseTypeHTR> listExpenseTypes(IHREmpIdent emp, String type_id, boolean by_description) {
        return HRExpenseTypeHTR.list(emp.getCompanyId(), type_id, by_description, new errorInfo());
    }

    /** The cars assigned to the employee in the period. */
    public List<IHTREmployeeTravelAssignedCar> listTravelAssignedCar(IHREmpIdent emp, IHRDateRange range) {
        return HREmployeeTravelAssignedCarHTR.list(emp, range, new errorInfo());
    }

    /** The company's contractual treatments. */
    public List<IHRContractualTreatmentHTR> listContractualTreatments(String company_id) {
        return HRContractualTreatmentHTR.list(company_id, new errorInfo());
    }

    /**
     * The reasons the employee may give on the date in this module, for the contractual treatment
     * when one is set.
     */
    public List<IHRReasonHTR> doListAllowedReasons(IHREmpIdent emp, IHRDate date, HrHtrData.HTRContractualTreatmentIdent treatment, errorInfo err) {
        HREmployeeHistoryHTR emph = getEmployeeHistoryHTR(emp, date);
        if (emph == null)
            return new ArrayList<>();
        return HRReasonHTR.doList(emp, getSelectionTag(emph), IHRRequest.WorkflowModule.WF_Travel, getWorkflowProcessId(),
                StringUtilities.isEmpty(treatment.getContractualTreatmentId()) ? null : Collections.singletonList(treatment),
                null, getReasonAllowTravelOnlyExpense(), err);
    }

    /** "start - end" in short dates, one date when the range is a single day. */
    public static String getFormattedDateRangeShort(Context context, IHRDateRange range) {
        return range.getStartDate().isSameDate(range.getEndDate()) ?
                range.getStartDate().toShortString() :
                range.getStartDate().toShortString() + " - " + range.getEndDate().toShortString();
    }

    /** The idents of the logged user's valid employments. */
    public List<IHREmpIdent> getValidEmpIdents() {
        List<IHREmpIdent> idents = new ArrayList<>();
        for (IHREmployee employee : valid_employees)
            idents.add(employee.getEmpIdent());
        return idents;
    }

    /**
     * The period the travel configuration is downloaded for: what the available travel modules
     * keep, together; the travel requests' period when none is available.
     */
    public static IHRDateRange getConfigurationDownloadRange() {
        IHRDateRange range = null;
        for (String code : HTR_MODULES) {
            IModule module = AppConfiguration.getModel().getModule(code);
            HRModuleConfigHTR config = module != null && module.isAvailable() ? (HRModuleConfigHTR) module.getModuleConfig() : null;
            if (config == null)
                continue;
            IHRDateRange own = config.getDownloadRange();
            range = range == null ? own : new HRDateRange(HRDate.getMin(range.getStartDate(), own.getStartDate()), HRDate.getMax(range.getEndDate(), own.getEndDate()));
        }
        return range != null ? range : new HRModuleConfigHTRTravel().getDownloadRange();
    }

    /** The reasons an expense type is limited to; null: the settings limit no type to reasons. */
    public List<IHRReasonHTR> getExpenseTypeReasons(IHRExpenseTypeHTR expense_type) {
        return null;
    }

    /** The contractual treatments an expense type is limited to; null: the settings limit no type to treatments. */
    public List<IHRContractualTreatmentHTR> getExpenseTypeContractualTreatments(IHRExpenseTypeHTR expense_type) {
        return null;
    }

    /** The company cards that have transactions in the range, once each. */
    public List<IHRCreditCardHTR> listCreditCards(IHRDateRange range) {
        List<IHRCreditCardHTR> cards = new ArrayList<>();
        for (IHTRCreditCardTrans trans : doListCreditCardTransactions(range, false, new errorInfo()))
            if (!cards.contains(trans.getCreditCard()))
                cards.add(trans.getCreditCard());
        return cards;
    }

    /** The card transactions of the range that the device holds, by day. */
    public List<IHTRCreditCardTrans> doListCreditCardTransactions(IHRDateRange range, boolean with_details, errorInfo err) {
        List<IHTRCreditCardTrans> list = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(HTRCreditCardTrans.getSelectStringSTATIC() + "where ref_date between ? and ? order by ref_date, trans_nr");
        iterator.getStmtIterate().setParameter(range.getStartDate(), 0).setParameter(range.getEndDate(), 1);
        HTRCreditCardTrans reader = new HTRCreditCardTrans();
        HTRCreditCardTrans trans;
        while (err.isAllOk() && (trans = (HTRCreditCardTrans) reader.iterateOnNew(iterator, err)) != null)
            list.add(trans);
        return list;
    }

    /** The card transactions of the range; the rows carry no employee, so all those the device holds. */
    public List<IHTRCreditCardTrans> doListCreditCardTransactions(List<IHREmpIdent> employees, IHRDateRange range, boolean with_details, errorInfo err) {
        return doListCreditCardTransactions(range, with_details, err);
    }
}

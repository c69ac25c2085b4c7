/*
 * Configures the travel side of the HTR module, giving the base class the module code, workflow
 * process id, the single travel entity section and the selection tag. Unlike expenses, new travels
 * can always be created and are dated today. The download window is fixed at six months on either
 * side of today, and the travel-only reason flag is returned as null.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.app.AppConfiguration;

public class HRModuleConfigHTRTravel extends HRModuleConfigHTR {

    @Override
    public boolean isApprover() {
        return user_config.getIsApproverTravel() && AppConfiguration.getModel().getFeature("htrApproverTravel").isEnabled();
    }

    @Override
    protected String getSelectionTag(HREmployeeHistoryHTR emph) {
        return emph.getSelectionTagTravel();
    }

    @Override
    protected String[] getEntitiesManagerSections() {
        return new String[] { "HTR_TRAVEL" };
    }

    @Override
    public IHRDateRange getDownloadRange() {
        return HRDate.today().toMonthRange(-6, +6);
    }

    public IHRDate getNewTravelDate() {
        return HRDate.today();
    }

    public boolean canCreateNewTravels() {
        return true;
    }

    @Override
    public String getModuleCode() {
        return "TRAVEL";
    }

    @Override
    protected String getWorkflowProcessId() {
        return "AN";
    }

    @Override
    protected Boolean getReasonAllowTravelOnlyExpense() {
        return null;
    }
}

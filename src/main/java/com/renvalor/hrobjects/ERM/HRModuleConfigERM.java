/*
 * Holds the ERM app's module configuration on top of the stamps configuration: the logged-in
 * user's ERM settings, ERM settings for each valid employee, and a PIN kept for the session.
 * loadConfig fills the ERM parts after the base class has loaded and stops at the first error. The
 * per-employee getters then read from the resulting map. The PIN-required checks and stamping
 * behaviours fall back to false or 0 when the matching config was not loaded.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.app.HRfunctions;

import java.util.HashMap;

// ---------------------------------------------------------------------------------------------------------------------
public class HRModuleConfigERM extends HRModuleConfigStamps {

    // =================================================================================================================
    // pin del dipendente che si è loggato in app
    private String currentPin;

    // configurazione ERM dell'utente loggato
    private HRUserConfigERM userConfigERM;

    // configurazioni ERM dei dipendenti validi dell'utente loggato
    private HashMap<IHREmpIdent, HREmployeeConfigERM> employee_configs;


    // =================================================================================================================

    public String getCurrentPin() { return this.currentPin; }

    public void setCurrentPin(String pin) {
        this.currentPin = pin;
    }

    // =================================================================================================================

    @Override
    public void invalidate() {
        // Clears the PIN to an empty string, whereas unsetPin uses null; isPinSet treats both as
        // not set.
        this.currentPin = "";
    }

    // =================================================================================================================

    @Override
    protected void loadConfig(errorInfo error) {
        // The base load runs first, and any error there skips all ERM loading.
        super.loadConfig(error);

        if (!error.isAllOk()) {
            return;
        }

        this.userConfigERM = new HRUserConfigERM();
        this.userConfigERM.emptyValues();
        this.userConfigERM.setUserId(this.logged_user.getUserId());
        // The boolean result is not used, so userConfigERM is kept whether or not a row matched.
        this.userConfigERM.getByPrimaryKey(error);

        if (!error.isAllOk()) {
            return;
        }

        // A fresh map is made on every load, so employees that are no longer valid drop out.
        this.employee_configs = new HashMap<IHREmpIdent, HREmployeeConfigERM>();
        if (this.hasValidEmployees()) {
            for (IHREmployee ihrEmployee : this.getValidEmployees()) {
                HREmployeeConfigERM empconfig = new HREmployeeConfigERM();
                empconfig.emptyValues();
                empconfig.setEmpIdent(ihrEmployee.getEmpIdent());

                boolean found = empconfig.getByPrimaryKey(error);
                if (!error.isAllOk()) {
                    // Returning here leaves the map holding only the employees processed before
                    // the error.
                    return;
                } else {
                    // Employees without an ERM config row are left out of the map, so their
                    // lookups return the defaults below.
                    if (found) {
                        this.employee_configs.put(ihrEmployee.getEmpIdent(), empconfig);
                    }
                }
            }
        }
    }

    // =================================================================================================================

    // Verifica se il PIN è stato impostato
    public boolean isPinSet(){
        return this.currentPin != null && !this.currentPin.isEmpty();
    }

    // Resetta il PIN a null
    public void unsetPin(){
        this.currentPin = null;
    }

    // =================================================================================================================

    // Utente necessario all'app erm per le varie features utilizzabili
    public HRUserConfigERM getUserConfigERM() { return userConfigERM; }

    // ---------------------------------------------------------------------------------------------------------------------

    public boolean isPersonalDocumentsPinRequired() {
        // False until loadConfig has created userConfigERM.
        return (this.userConfigERM != null) && this.userConfigERM.getPersonalDocumentsPinRequired();
    }

    public boolean isOrganizationalFolderPinRequired() {
        return (this.userConfigERM != null) && this.userConfigERM.getOrganizationalFolderPinRequired();
    }

    public boolean isCompanyFolderPinRequired() {
        return (this.userConfigERM != null) && this.userConfigERM.getCompanyFolderPinRequired();
    }

    public boolean canUserChangePIN() {
        // Both the global PIN-change permission and the personal-documents PIN requirement must
        // hold.
        return HRfunctions.allowChangePIN() && this.isPersonalDocumentsPinRequired();
    }

    // =================================================================================================================

    public HREmployeeConfigERM getEmployeeConfig(IHREmpIdent empIdent) {
        // The lookup depends on the equals and hashCode of the IHREmpIdent key; employee_configs
        // is created only by loadConfig.
        return this.employee_configs.containsKey(empIdent) ? this.employee_configs.get(empIdent) : null;
    }

    @Override
    protected int getTimeCheckBehaviour(IHREmpIdent empIdent) {
        HREmployeeConfigERM employee_config = getEmployeeConfig(empIdent);
        // 0 is the fallback when the employee has no ERM config; the three overrides below use the
        // same 0 or false fallback.
        return employee_config != null ? employee_config.getTimeCheckBehaviour() : 0;
    }

    @Override
    protected int getGeofenceCheckBehaviour(IHREmpIdent empIdent) {
        HREmployeeConfigERM employee_config = getEmployeeConfig(empIdent);
        return employee_config != null ? employee_config.getGeofenceCheckBehaviour() : 0;
    }

    @Override
    protected boolean hasGeofenceWarningMessage(IHREmpIdent empIdent) {
        HREmployeeConfigERM employee_config = getEmployeeConfig(empIdent);
        return employee_config != null ? employee_config.getGeofenceWarningMessage() : false;
    }

    @Override
    protected int getNfcReadBehaviour(IHREmpIdent empIdent) {
        HREmployeeConfigERM employee_config = getEmployeeConfig(empIdent);
        return employee_config != null ? employee_config.getNfcReadBehaviour() : 0;
    }

    // =================================================================================================================

    @Override
    public boolean hasAttendanceEnter() {
        return true;
    }

    @Override
    public boolean hasAttendanceExit() {
        return true;
    }

    /**
     * Fixed at 10 regardless of user or employee config.
     */
    public int getPersonalDocumentLimit() { return 10; }



}

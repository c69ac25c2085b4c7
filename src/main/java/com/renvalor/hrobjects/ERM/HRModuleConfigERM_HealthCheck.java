/*
 * Extends the ERM module configuration for health checks. On load it fetches the logged employee's
 * company settings and starts a fresh per-date record of filled checks, which later decides
 * whether a check may be filled for a given date. invalidate drops both fields, so they are
 * rebuilt by the next loadConfig.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.concurrent.ConcurrentHashMap;

public class HRModuleConfigERM_HealthCheck extends HRModuleConfigERM {

    /**
     * Set only when the lookup by the logged employee's company id finds a row with no error;
     * while null, checkValidUserConfig returns false.
     */
    HRCompanyConfigERM company_config;
    /**
     * Used as a concurrent set, with each date stored as both key and value.
     */
    ConcurrentHashMap<IHRDate, IHRDate> filled_dates;

    public HRCompanyConfigERM getCompanyConfig() {
        return company_config;
    }

    /**
     * False when no employee is logged in, and false by default when the company has no value for
     * the key.
     */
    protected boolean getHealthCheckAllowMulti() {
        return hasLoggedEmployee() ? getCompanyValueBoolean(getLoggedPersonInfo().getCompanyInfo().getIdent(), "health_check_allow_multi", false) : false;
    }
    public boolean getHealthCheckViewList() {
        return false;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        company_config = null;
        filled_dates = null;
    }

    @Override
    protected void loadConfig(errorInfo info) {
        super.loadConfig(info);
        if (info.isAllOk() && hasLoggedEmployee()) {
            HRCompanyConfigERM ccfg = new HRCompanyConfigERM();
            ccfg.setCompanyId(getLoggedPersonInfo().getEmpInfo().getEmpIdent().getCompanyId());
            if (ccfg.getByPrimaryKey(info) && info.isAllOk()) {
                company_config = ccfg;
            }
            if (info.isAllOk()) {
                // Created anew on each successful load, before ERMCheckAnswer.getMyHealthChecks
                // receives this config and the download range.
                filled_dates = new ConcurrentHashMap<>();
                ERMCheckAnswer.getMyHealthChecks(this, getDownloadRange(), info);
            }
        }
    }

    @Override
    public boolean checkValidUserConfig(errorInfo info) {
        // Every gate must pass: base config valid, company config loaded and enabled, a positive
        // disclaimer DMS id, a form prototype, and a non-empty stored key.
        if (super.checkValidUserConfig(info)) {
            if (company_config != null && company_config.getEnabled()) {
                if (company_config.getDisclaimerDmsId() > 0) {
                    if (company_config.getHealthCheckFormProto() != null) {
                        // The key is read from local preferences under a per-user name, with an
                        // empty default when nothing is stored.
                        String disclaimer_key = ZPrefsContext.get().getLocalPreferences().getString(ZPrefsContext.get().getUserKey("RSAHealthCheckKey"), "");
                        if (!StringUtilities.isEmpty(disclaimer_key)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static IHRDateRange getDownloadRange() {
        // A window from seven days before today to seven days after.
        return new HRDateRange(HRDate.today().addDays(-7), HRDate.today().addDays(7));
    }

    public boolean canFillForToday() {
        return canFillForDate(HRDate.today());
    }

    public boolean canFillForDate(IHRDate dt) {
        // contains checks values, which here equal the keys. The map exists only after loadConfig
        // and until invalidate, so call this in between.
        return (!filled_dates.contains(dt)) || getHealthCheckAllowMulti();
    }

    /**
     * True records the date as filled and false clears it, which frees that date for filling
     * again.
     */
    public void markFilledForDate(IHRDate dt, boolean b_is_store) {
        if (b_is_store) {
            filled_dates.put(dt, dt);
        } else {
            filled_dates.remove(dt);
        }
    }

}

/*
 * Starts the configuration download for each module the current user may use. A switch on the
 * module code picks a download unit; some units get a date range built from today. Each unit is
 * either queued or run at once, and every module's report is gathered into one child info that is
 * added to the caller's info at the end.
 */
package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HR1.HRModuleConfigHR1;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.HAU.ConfigDownloadUnitHAU;
import com.renvalor.hrobjects.downloadws.units.HCF.ConfigDownloadUnitHCF;
import com.renvalor.hrobjects.downloadws.units.HM3.HRduHM3GetUserConfig;
import com.renvalor.hrobjects.downloadws.units.HR1.HRduHR1StartupUserConfig;
import com.renvalor.hrobjects.downloadws.units.HRW.ConfigDownloadUnitHRW;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HUT.ConfigDownloadUnitHUT;
import com.renvalor.hrobjects.webservices.HRBaseDownloadUnit;

public class HRduStartupUserConfig extends HRBaseDownloadUnit {

	public void do_work(Context ctx, errorInfo info) 
	{
		// Gathers one sub info per module, so the caller gets all reports grouped under a single
		// entry.
		errorInfo children_info = new errorInfo();

		for (IModule module : AppConfiguration.getModel().getCurrentApp().getAvailableModulesForCurrentUser()) {
            // A new sub info for each module keeps one module's errors out of another's report.
            errorInfo sub_info = new errorInfo();
            // This unit type comes from the downloadws units package, not from the base type this
            // class extends.
            com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit download_unit = null;

            switch(module.getModuleCode()) {

                case "AP030": {
                    download_unit = new ConfigDownloadUnitERM();
                    break;
                }

                case "AUINCI":
                case "AUISPE": {
                    download_unit = new ConfigDownloadUnitHAU();
                    break;
                }

                case "SCHEDAPP":
                case "SCHEDMP":
                case "WFSCHEAPP":
                case "WFSCHE": {
                    // The planning range is built from today with month offsets -1 and 6, then
                    // adjusted in place by NormalizePlanRange before the unit gets it.
                    IHRDateRange range_sched = HRDate.today().toMonthRange(-1, 6);
                    HRModuleConfigHUT.NormalizePlanRange(range_sched);
                    download_unit = new ConfigDownloadUnitHUT(range_sched);
                    break;
                }

                case "AP100":
                case "AP110": {
                    // Built from today with month offsets -1 and 1; the next case builds its range
                    // the same way.
                    IHRDateRange range = HRDate.today().toMonthRange(-1, 1);
                    download_unit = new ConfigDownloadUnitHRW(range);
                    break;
                }

                case "AP401":
                case "AP405":
                case "AP400":
                case "TMWAPP":{
                    IHRDateRange range = HRDate.today().toMonthRange(-1, 1);
                    download_unit = new ConfigDownloadUnitGTL(range);
                    break;
                }

                case "CARAPP": {
                    IHRDateRange range_context = HRDate.today().toMonthRange(-1, 1);
                    download_unit = new ConfigDownloadUnitHCF(range_context);
                    break;
                }

                case "TRAVEL":
                case "EXPENSE":
                case "PAYIMP": {
                    // The travel modules take their range from the travel module configuration,
                    // not from today.
                    IHRDateRange range_travel = HRModuleConfigHTR.getConfigurationDownloadRange();
                    download_unit = new ConfigDownloadUnitHTR(range_travel);
                    break;
                }

                case "PWAP1":
                    // The range comes from the HR1 module configuration.
                    download_unit = new HRduHR1StartupUserConfig(HRModuleConfigHR1.getDownloadRange());
                    break;

                case "MENAP":
                    download_unit = new HRduHM3GetUserConfig();
                    break;

                // Any other module code downloads nothing, but its empty sub info is still added
                // below.
                default:
                    break;
            }

            if(download_unit != null){
                // When enabled, the unit is only queued, so sub_info stays empty. Otherwise it
                // runs synchronously and reports into sub_info; so does a module whose configuration
                // is not stored yet, so that HRduStartupUserData finds it and queues its data.
                if(AppConfiguration.getModel().getCurrentApp().isEnabled() && (module.getModuleConfig() != null || !module.hasConfig())){
                    DownloadManager.get().addDownloadUnit(ctx, download_unit);
                } else {
                    DownloadManager.get().runSyncDownloadUnit(ctx, download_unit, getProgressPublisher(), sub_info);
                }
            }

            // Added even when no unit was chosen or the unit was only queued, so the child info
            // holds one sub info per module.
            children_info.add(sub_info);
		}

		// Runs once, after all modules are handled, so an error in one module does not stop the
		// rest.
		info.add(children_info);
	}
}

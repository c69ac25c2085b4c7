/*
 * Queues every download unit needed right after login: four common ERM units first, then, for each
 * available module of the current app, the units its module code calls for, built from the
 * module's configuration and one of two shared date ranges. Units are handed to the
 * DownloadManager singleton. The course case is the exception: it runs its session download
 * directly, using this unit's progress publisher. Module errors collect in a local errorInfo that
 * is merged into pErr at the very end. A failed course-queue lookup stops the whole module loop.
 */
package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TSH;
import com.renvalor.hrobjects.HAU.HRModuleConfigHAU;
import com.renvalor.hrobjects.HCF.HRModuleConfigHCF;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRWApprover;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCountryInfos;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetPositions;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetPositionsUser;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetUserData;
import com.renvalor.hrobjects.downloadws.units.ERM.StartupDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.SystemsDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hrobjects.downloadws.units.GTL.HRduGetReasonsTMW;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.TeamworkDataDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.GTL.TimesheetDataDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HAU.ReportingsDownloadUnitHAU;
import com.renvalor.hrobjects.downloadws.units.HAU.StartupDownloadUnitHAU;
import com.renvalor.hrobjects.downloadws.units.HAU.SurveysDownloadUnitHAU;
import com.renvalor.hrobjects.downloadws.units.HCF.StartupDownloadUnitHCF;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDistances;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;
import com.renvalor.hrobjects.webservices.HRBaseDownloadUnit;

import java.util.List;

public class HRduStartupUserData extends HRBaseDownloadUnit {

    /**
     * Reads pErr but never resets it. If pErr already carries an error on entry, no unit is queued
     * and only the still-empty internal error is merged.
     */
    @Override
    public void do_work(Context pCtx, errorInfo pErr) {

        // Shared month range built with offsets -1 and 1 from today. The GTL, reasons, HCF, HAU
        // surveys and systems units all use it.
        IHRDateRange rgGeneric = HRDate.today().toMonthRange(-1, 1);
        // Planning range built with month offsets -1 and 6 from today, wider than the generic
        // range. It feeds only the HUT startup unit below.
        IHRDateRange rgPlan = HRDate.today().toMonthRange(-1, 6);
        // Normalized once before the loop, so every HUT module code in the switch gets the same
        // adjusted range. The call's result is not captured, so whatever it changes is done on
        // rgPlan itself.
        HRModuleConfigHUT.NormalizePlanRange(rgPlan);

        // Collects errors from module work; only the course case writes to it. The loop tests pErr
        // and not this object, so a course download error recorded here still lets the remaining
        // modules be processed.
        errorInfo errInternal = new errorInfo();
        errorInfo errQueryCmdsNumber = new errorInfo();

        if (pErr.isAllOk()) {
            //region  ***********************************   Create the business units and add them into the download manager   ***********************************
            StartupDownloadUnitERM unit = new StartupDownloadUnitERM();
            unit.setIgnoreCache(false);
            // The four common units are queued in this order before any module unit, whatever
            // modules are installed.
            DownloadManager.get().addDownloadUnit(pCtx, unit);

            // unit to retrieve all available positions
            HRduERMGetPositions getPositions = new HRduERMGetPositionsUser();
            getPositions.setIgnoreCache(false);

            // todo: sistemare download dei positions per worker e syncontext
            DownloadManager.get().addDownloadUnit(pCtx, getPositions);


            // unit for country configuration
            HRduERMGetCountryInfos unitCountryInfos = new HRduERMGetCountryInfos();
            unitCountryInfos.setIgnoreCache(false);
            DownloadManager.get().addDownloadUnit(pCtx, unitCountryInfos);

            // unit for user configuration data
            HRduERMGetUserData getUserData = new HRduERMGetUserData();
            getUserData.setIgnoreCache(false);
            DownloadManager.get().addDownloadUnit(pCtx, getUserData);

            //endregion
            // CREAZIONE DI TUTTI I DOWNLOAD UNITS COMMON ALLE VARIE APP.

            // >>> FOR EACH MODULE INSTALLED AND LICENSED DOWNLOAD AUTOMATICALLY EVERYTHING THAT IS NEEDED AS SOON AS WE LOGIN
            modules:
            for (IModule module : AppConfiguration.getModel().getCurrentApp().getAppModules()) {

                // if something goes wrong imediatly exit from the loop
                if (!pErr.isAllOk())
                    break;

                // Unavailable modules are skipped without recording any error.
                if (!module.isAvailable())
                    continue;

                // Created fresh for each module, so one module's error state never carries into
                // the next; only the course case uses it.
                errorInfo errModule = new errorInfo();
                // Unknown codes fall to default and add nothing. Several codes share one branch
                // where they need the same units.
                switch (module.getModuleCode()) {

                    case "PAYIMP":
                    case "TRAVEL":
                    case "EXPENSE":
                        HRModuleConfigHTR htrConfig = (HRModuleConfigHTR) module.getModuleConfig();

                        if (htrConfig == null)
                            break;
                        // A null HTR config skips the module without error. Otherwise the startup
                        // unit takes its range from the static HTR configuration range, not from
                        // rgGeneric.
                        HRduHTRStartupData htrData = new HRduHTRStartupData(HRModuleConfigHTR.getConfigurationDownloadRange());
                        DownloadManager.get().addDownloadUnit(pCtx, htrData);

                        HRduHTRGetDistances htrGetDistances = new HRduHTRGetDistances();
                        DownloadManager.get().addDownloadUnit(pCtx, htrGetDistances);
                        break;

                    case "TMWAPP":
                        HRModuleConfigGTL MConfigGTL = (HRModuleConfigGTL) module.getModuleConfig();

                        if (MConfigGTL == null) {
                            break;
                        }

                        // All three GTL units share rgGeneric. The teamwork unit targets the
                        // employee selected in the GTL config, while the reasons unit gets a
                        // default HRTargetsHRW.
                        StartupDownloadUnitGTL unitGTL =
                                new StartupDownloadUnitGTL(rgGeneric);

                        unitGTL.setIgnoreCache(false);
                        DownloadManager.get().addDownloadUnit(pCtx, unitGTL);

                        //getReasons
                        HRduGetReasonsTMW getReasons = new HRduGetReasonsTMW(new HRTargetsHRW(), rgGeneric);
                        DownloadManager.get().addDownloadUnit(pCtx, getReasons);

                        // teamwork diary and arrears of the logged employee
                        DownloadManager.get().addDownloadUnit(pCtx, new TeamworkDataDownloadUnit(new HRTargetsHRW(MConfigGTL.getSelectedEmpIdent()), rgGeneric));
                        break;

                    case "AP405":
                        HRModuleConfigGTL_TSH MConfigTSH = (HRModuleConfigGTL_TSH) module.getModuleConfig();

                        if (MConfigTSH == null)
                            break;

                        // Timesheet data is requested for the employee selected in the TSH config
                        // over the generic range.
                        DownloadManager.get().addDownloadUnit(pCtx, new TimesheetDataDownloadUnit(MConfigTSH.getSelectedEmpIdent(), rgGeneric));
                        break;

                    case "SCHEDMP":
                    case "SCHEDAPP":
                    case "WFSCHE":
                    case "WFSCHEAPP":

                        // Four codes map to the same HUT startup unit. If more than one of them is
                        // available, one unit is added for each.
                        HRModuleConfigHUT MConfigHUT = (HRModuleConfigHUT) module.getModuleConfig();
                        if (MConfigHUT == null) {
                            break;
                        }

                        StartupDownloadUnitHUT unitHUT =
                                new StartupDownloadUnitHUT(rgPlan);
                        unitHUT.setIgnoreCache(false);
                        DownloadManager.get().addDownloadUnit(pCtx, unitHUT);
                        break;

                    case "AUISPE":
                    case "AUINCI":
                        HRModuleConfigHAU unitHAUConfig = (HRModuleConfigHAU) module.getModuleConfig();
                        if (unitHAUConfig == null)
                            break;

                        // The startup and reportings units take no date range; only the surveys
                        // unit is bound to rgGeneric.
                        StartupDownloadUnitHAU startupDownloadUnitHau = new StartupDownloadUnitHAU();

                        startupDownloadUnitHau.setIgnoreCache(false);

                        DownloadManager.get().addDownloadUnit(pCtx, startupDownloadUnitHau);
                        DownloadManager.get().addDownloadUnit(pCtx, new SurveysDownloadUnitHAU(rgGeneric, true, 0));
                        DownloadManager.get().addDownloadUnit(pCtx, new ReportingsDownloadUnitHAU());

                        break;

                    case "COURSES":

                        // course sessions are downloaded only when no course task is still queued
                        boolean courseTaskQueued = HRQueueTask.isTaskQueuedByType(HRqshSendCourseStamps.class.getSimpleName(), errModule)
                                || HRQueueTask.isTaskQueuedByType(HRqshAdvanceCourseSessionPart.class.getSimpleName(), errModule);

                        // A failed queue lookup is fatal for the whole startup. The error is kept,
                        // and break modules leaves the loop, so no later module gets its units.
                        if (!errModule.isAllOk()) {
                            errInternal.add(errModule);
                            break modules;
                        }

                        if (!courseTaskQueued) {
                            // Called directly here instead of being queued in the DownloadManager,
                            // reporting through this unit's progress publisher. Its errors are
                            // recorded but do not stop the loop.
                            HRhdCourses downloader = new HRhdCourses();
                            downloader.setProgressPublisher(getProgressPublisher());
                            downloader.doAllCourseSessions(false, errModule);
                            errInternal.add(errModule);
                        }
                        break;

                    case "CARAPP":
                        HRModuleConfigHCF moduleConfigHCF = (HRModuleConfigHCF) module.getModuleConfig();

                        if (moduleConfigHCF == null)
                            break;

                        StartupDownloadUnitHCF unitHcf = new StartupDownloadUnitHCF(rgGeneric);
                        unitHcf.setIgnoreCache(false);
                        DownloadManager.get().addDownloadUnit(pCtx, unitHcf);

                        break;

                    case "AP005":
                        // Each of the three document codes maps to one unit, with no config check
                        // and no date range.
                        UserDocumentsUnit_CompanyCommunications companyCommunicationDW = new UserDocumentsUnit_CompanyCommunications();
                        DownloadManager.get().addDownloadUnit(pCtx, companyCommunicationDW);
                        break;

                    case "AP015":
                        UserDocumentsUnit_PersonalDocuments userDocumentsUnit_personalDocuments = new UserDocumentsUnit_PersonalDocuments();
                        DownloadManager.get().addDownloadUnit(pCtx, userDocumentsUnit_personalDocuments);
                        break;

                    case "AP025":
                        UserDocumentsUnit_Notifications userDocumentsUnit_notifications = new UserDocumentsUnit_Notifications();
                        DownloadManager.get().addDownloadUnit(pCtx, userDocumentsUnit_notifications);
                        break;

                    case "AP011":
                    case "AP401":
                        // Two codes share the same systems unit built on rgGeneric; no module
                        // config is read.
                        SystemsDownloadUnit systemsDownloadUnit = new SystemsDownloadUnit(rgGeneric);
                        systemsDownloadUnit.setIgnoreCache(false);
                        DownloadManager.get().addDownloadUnit(pCtx, systemsDownloadUnit);
                        break;

                    case "AP100":
                        HRModuleConfigHRW mcfg100 = (HRModuleConfigHRW) module.getModuleConfig();

                        if (mcfg100 == null) {
                            break;
                        }

                        HRDownloadHelper_HRW downloadHelper100 = new HRDownloadHelper_HRW();
                        // The helper builds the full HRW unit list from the config's navigation
                        // range. A null list means nothing is queued for this module.
                        List<IDownloadUnit> units100 = downloadHelper100.getAllDownloadUnits(mcfg100.getNavigationInfoRange(false), false,  false);
                        if(units100 != null){
                            for ( IDownloadUnit unit100 : units100) {
                                DownloadManager.get().addDownloadUnit(pCtx, unit100);
                            }
                        }

                        break;

                    case "AP110":
                        HRModuleConfigHRWApprover mcfg110 = (HRModuleConfigHRWApprover) module.getModuleConfig();

                        if (mcfg110 == null) {
                            break;
                        }

                        HRDownloadHelper_HRW downloadHelper110 = new HRDownloadHelper_HRW();
                        // Same as AP100, but with the approver config and true passed for the
                        // navigation range and the helper's first flag. The second flag is false
                        // in both cases.
                        List<IDownloadUnit> units110 = downloadHelper110.getAllDownloadUnits(mcfg110.getNavigationInfoRange(true), true, false);
                        if(units110 != null){
                            for ( IDownloadUnit unit110 : units110) {
                                DownloadManager.get().addDownloadUnit(pCtx, unit110);
                            }
                        }

                        break;

                    default:
                        break;
                }

                // if something goes wrong stop generating units
                if (!pErr.isAllOk())
                    break;

            } // for loopConfig all modules....
        }

        // Merged even when empty or when pErr already failed. This is the only point where module
        // errors reach the caller.
        pErr.add(errInternal);

    }
}

/*
 * Turns the app model's areas and choices into NavigationMenuItem objects, each assembled through
 * NavigationMenuItem.Builder. Both create overloads first copy the shared data from the model
 * object (tag, title resources, target activity, intent extras and ordering) and attach a
 * visibility requirement that reads the object's enabled flag. They then switch on the object's
 * code to add a menu resource id and, for some codes, titles, icons, extra visibility requirements
 * or a custom launch action. Titles and ordering are fixed when build is called, but every
 * visibility requirement and intent executor is an anonymous object whose body reads
 * AppConfiguration, module configs or the logged user only when it is invoked. The class keeps no
 * state of its own; the state it depends on is the model returned by AppConfiguration.getModel().
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRPlanningType;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.ZTravelQrCodeDialogActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRStampsReviewActivity;
import com.renvalor.hruilib.hrbase.application.MenuAreaDefinitions;

/**
 * Holds only static factory methods and keeps nothing between calls, so the two overloads can be
 * called in any order and any number of times.
 */
public class NavigationMenuItemFactory {
    /**
     * Builds the item for a top-level area. The builder receives 2 here and 1 in the choice
     * overload, so the two kinds of item differ from the builder's first step. The title comes
     * from MenuAreaDefinitions keyed by the area code, and the order is read once for the app that
     * is current at this moment, so an item built before the current app changes keeps the old
     * order until it is rebuilt.
     */
    public static NavigationMenuItem create(final IArea area) {
        final NavigationMenuItem.Builder builder = new NavigationMenuItem.Builder(2)
                .setItemTag(area.getAreaCode())
                .setTitleRes(MenuAreaDefinitions.getAreaTitleRes(area.getAreaCode()))
                .setActivityClass(area.getActivityClass())
                .setIntentExtras(area.getIntentExtras())
                .setDefaultOrder(area.getOrderForApp(AppConfiguration.getModel().getCurrentApp()))
                .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                    @Override
                    public boolean checkVisibilityRequirement(Context context) {
                        // The area is captured as a final reference and isEnabled is called each
                        // time visibility is checked, not at creation, so an area enabled or
                        // disabled later is reflected without rebuilding the item.
                        return area.isEnabled();
                    }
                });
        // Only the codes listed below get a menu resource id from this method; any other code
        // skips every case and the builder keeps whatever it holds by default. A switch on a
        // String throws NullPointerException when the code is null, even though setItemTag has
        // already received that same value.
        switch (area.getAreaCode()) {
            case "PAYDAY":
                builder.setMenuItemId(R.id.zpayday_area);
                break;
            case "TRAVEL":
                builder.setMenuItemId(R.id.travel_area);
                break;
            case "TIMESHEET":
                builder.setMenuItemId(R.id.timesheet_area);
                break;
            case "TEAMWORK":
                builder.setMenuItemId(R.id.teamwork_area);
                break;
            case "WORKSPACE":
                builder.setMenuItemId(R.id.workspace_area);
                break;
            case "SCHEDULING":
                builder.setMenuItemId(R.id.scheduling_area);
                break;
            case "AUDIT":
                builder.setMenuItemId(R.id.audit_area);
                break;
            // The area code MENSA is paired with the canteen_area resource id, so searching the
            // resources by the code name will not find it.
            case "MENSA":
                builder.setMenuItemId(R.id.canteen_area);
                break;
            case "SCHEDULINGPLANNER":
                builder.setMenuItemId(R.id.scheduling_planner_area);
                break;
            case "CARFLEET":
                builder.setMenuItemId(R.id.carfleet_area);
                break;
            case "WORKFLOW":
                builder.setMenuItemId(R.id.workflow_area);
                break;
            case "CLOCKIN":
                // CLOCKIN is the only area that gets a second visibility requirement on top of the
                // enabled check. The condition is the same one used for the clockinDashboard
                // choice, so the area and its dashboard item follow the same multi-stamps flag.
                builder.setMenuItemId(R.id.clockin_area)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // resolveModule is called on every check rather than cached, and a
                                // null result hides the item instead of failing, so the area stays
                                // hidden while no stamps module config can be resolved.
                                HRModuleConfigStamps stampsModuleConfig =
                                        HRModuleConfigStamps.resolveModule(true);
                                return stampsModuleConfig != null && stampsModuleConfig.hasMultiStamps();
                            }
                        });
                break;
        }
        return builder.build();
    }

    /**
     * Builds the item for a single choice inside an area. The parent is the first area the model
     * links to the choice; it must not be null, because getAreaCode is called on it straight away.
     * A choice that belongs to several areas takes the area title resource and area order of the
     * first one only. Both the area order and the choice's own default order are read for the
     * current app once, at creation.
     */
    public static NavigationMenuItem create(final IChoice choice) {
        final IArea parentArea = AppConfiguration.getModel().getFirstAreaByChoice(choice);
        // The parent area's title resource goes to setTypeAreaRes, not setTitleRes; a choice's
        // title is set only in the switch below, so a choice code with no case gets no title from
        // this method. Favorites are refused for default area choices, since the flag is the
        // negation of isDefaultAreaChoice.
        final NavigationMenuItem.Builder builder = new NavigationMenuItem.Builder(1)
                .setItemTag(choice.getChoiceCode())
                .setTypeAreaRes(MenuAreaDefinitions.getAreaTitleRes(parentArea.getAreaCode()))
                .setActivityClass(choice.getActivityClass())
                .setIntentExtras(choice.getIntentExtras())
                .setAreaOrder(parentArea.getOrderForApp(AppConfiguration.getModel().getCurrentApp()))
                .setDefaultOrder(choice.getDefaultOrderForApp(AppConfiguration.getModel().getCurrentApp()))
                .setCanSaveInFavorites(!choice.isDefaultAreaChoice())
                .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                    @Override
                    public boolean checkVisibilityRequirement(Context context) {
                        // Re-read at every visibility check, like the area version, so toggling a
                        // choice's enabled flag takes effect without rebuilding.
                        return choice.isEnabled();
                    }
                });
        // Each case sets at least a menu id and a title. Extra requirements added in a case are
        // attached alongside the enabled check above, not in place of it, and a choice code that
        // matches no case leaves the item with only the common settings.
        switch (choice.getChoiceCode()) {
            // travelTimeline and htrExpenseDrafts use the same bottom icon, so the two items are
            // told apart by menu id and title only.
            case "travelTimeline":
                builder.setMenuItemId(R.id.ztravel_menu_item)
                        .setTitleRes(R.string.ztravel)
                        .setBottomIconRes(R.drawable.icon_expenses_checkable);
                break;
            case "hr1Dashboard":
                builder.setMenuItemId(R.id.hr1_dashboard_menu_item)
                        .setTitleRes(R.string.pagheweb_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "htrExpenseDrafts":
                builder.setMenuItemId(R.id.expenses_draft_menu_item)
                    .setTitleRes(R.string.expenses_drafts)
                    .setBottomIconRes(R.drawable.icon_expenses_checkable);
                break;
            case "personalDocuments":
                builder.setMenuItemId(R.id.personal_documents_menu_item)
                        .setTitleRes(R.string.personal_documents)
                        .setBottomIconRes(R.drawable.icon_document_checkable);
                break;
            case "notifications":
                builder.setMenuItemId(R.id.notifications_menu_item)
                        .setTitleRes(R.string.portal_notifications)
                        .setBottomIconRes(R.drawable.icon_notification_checkable);
                break;
            case "companyCommunications":
                builder.setMenuItemId(R.id.company_communications_menu_item)
                        .setTitleRes(R.string.company_communications)
                        .setBottomIconRes(R.drawable.icon_megaphone_checkable);
                break;
            case "schedulingRequests":
                builder.setMenuItemId(R.id.scheduling_requests_menu_item)
                        .setTitleRes(R.string.personal_requests_old)
                        .setBottomIconRes(R.drawable.icon_replace_checkable);
                break;
            case "schedulingRequestsApprover":
                builder.setMenuItemId(R.id.scheduling_requests_approver_menu_item)
                        .setTitleRes(R.string.personal_requests_approver)
                        .setBottomIconRes(R.drawable.icon_request_list_checkable);
                break;
            case "myStampsReview":
                // This item is both gated and launched through the stamps module config: it shows
                // only when a module resolves and its hide-review flag is off, and tapping it runs
                // the custom executor instead of the plain activity class.
                builder.setMenuItemId(R.id.my_stamps_review_menu_item)
                        .setTitleRes(R.string.my_real_time_stampings_title)
                        .setBottomIconRes(R.drawable.icon_stamp_list_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // Uses resolveModule(false) while every other stamps check here
                                // passes true. The executor below makes the same
                                // resolveModule(false) call, so visibility and launch look up the
                                // module in the same way.
                                HRModuleConfigStamps module = HRModuleConfigStamps.resolveModule(false);
                                return module != null && !module.hasHideStampsReview();
                            }
                        })
                        .setHasCustomIntent(true)
                        .setCustomIntentExecutor(new NavigationMenuItem.IntentExecutor() {
                            @Override
                            public void executeCustomIntent(Context context) {
                                HRModuleConfigStamps module = HRModuleConfigStamps.resolveModule(false);
                                // If no module resolves at tap time, the executor returns without
                                // starting any activity and without telling the user.
                                if (module != null) {
                                    // The intent is built from the code of the module behind the
                                    // resolved config, so getModule() must return a module
                                    // whenever the config is present.
                                    context.startActivity(HRStampsReviewActivity.getIntentShow(context, module.getModule().getModuleCode()));
                                }
                            }
                        });
                break;
            case "lastEmployeeStampsReview":
                // lastEmployeeStampsReview and allEmployeesStampsReview test the identical
                // condition, resolveModule(true) plus hasDetailEmployeesStampsReview, so the two
                // items are always shown or hidden together.
                builder.setMenuItemId(R.id.last_emp_stamps_review_multi_menu_item)
                        .setTitleRes(R.string.last_emp_real_time_stampings_multi_title)
                        .setBottomIconRes(R.drawable.icon_user_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                HRModuleConfigStamps module = HRModuleConfigStamps.resolveModule(true);
                                return module != null && module.hasDetailEmployeesStampsReview();
                            }
                        });
                break;
            case "allEmployeesStampsReview":
                builder.setMenuItemId(R.id.all_emp_stamps_review_multi_menu_item)
                        .setTitleRes(R.string.all_emp_real_time_stampings_multi_title)
                        .setBottomIconRes(R.drawable.icon_group_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                HRModuleConfigStamps module = HRModuleConfigStamps.resolveModule(true);
                                return module != null && module.hasDetailEmployeesStampsReview();
                            }
                        });
                break;
            case "entitiesEmployeesStamps":
                // Gated by a different flag than the two employee review items above,
                // hasEntitiesEmployeesStampsReview, so this list can be visible while those are
                // hidden and the reverse.
                builder.setMenuItemId(R.id.ent_emp_stamps_menu_item)
                        .setTitleRes(R.string.ent_emp_stampings_title)
                        .setBottomIconRes(R.drawable.icon_group_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                HRModuleConfigStamps module = HRModuleConfigStamps.resolveModule(true);
                                return module != null && module.hasEntitiesEmployeesStampsReview();
                            }
                        });
                break;
            case "hrwDashboard":
                // Dashboard choices set an overflow title besides the main title; here the item
                // shows workflow_area as its title and workflow_home in the overflow menu. The
                // other dashboards below follow the same pairing with their own strings.
                builder.setMenuItemId(R.id.workflow_dashboard_menu_item)
                        .setTitleRes(R.string.workflow_area)
                        .setOverflowMenuTitleRes(R.string.workflow_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "workflowUser":
                builder.setMenuItemId(R.id.workflow_timeline_user_menu_item)
                        .setTitleRes(R.string.hrw_timeline_user)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);
                break;
            case "workflowApprover":
                builder.setMenuItemId(R.id.workflow_timeline_approver_menu_item)
                        .setTitleRes(R.string.hrw_timeline_approver)
                        .setBottomIconRes(R.drawable.icon_pass_fail_checkable);
                break;
            case "totalizers":
                builder.setMenuItemId(R.id.workflow_totalizer_menu_item)
                        .setTitleRes(R.string.hrw_totalizers)
                        .setBottomIconRes(R.drawable.icon_summary_checkable);
                break;
            case "teamworkBalance":
                builder.setMenuItemId(R.id.balance_dashboard_menu_item)
                        .setTitleRes(R.string.teamwork_balance_dashboard)
                        .setBottomIconRes(R.drawable.icon_efd6__z_combo_chart_checkable);
                break;
            case "coursesSelection":
                // coursesSelection and coursesSessionManager set only a menu id and a title, with
                // no bottom icon, as does the planner case further down.
                builder.setMenuItemId(R.id.courses_sessions_selection_menu_item)
                        .setTitleRes(R.string.courses_selection);
                break;
            case "coursesSessionManager":
                builder.setMenuItemId(R.id.courses_current_session_part_menu_item)
                        .setTitleRes(R.string.courses_session_part);
                break;
            case "teamworkBudget":
                builder.setMenuItemId(R.id.budget_dashboard_menu_item)
                        .setTitleRes(R.string.teamwork_budget_dashboard)
                        .setBottomIconRes(R.drawable.icon_travel_f61b_checkable);
                break;
            case "teamworkDiary":
                // teamworkDiary is the only choice that calls setForceOnNavigationMenu(true); it
                // also carries an overflow title like the dashboards.
                builder.setMenuItemId(R.id.diary_dashboard_menu_item)
                        .setTitleRes(R.string.diary_dashboard)
                        .setOverflowMenuTitleRes(R.string.teamwork_home)
                        .setBottomIconRes(R.drawable.icon_group_checkable)
                        .setForceOnNavigationMenu(true);
                break;
            case "ermWorkspace":
                builder.setMenuItemId(R.id.workspace_menu_item)
                        .setTitleRes(R.string.workspace_area)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "ermHealthCheck":
                // setCanSaveInFavorites is called a second time here with false, after the general
                // call driven by isDefaultAreaChoice, and this is also the only case that calls
                // setAvailableForNavigation(false).
                builder.setMenuItemId(R.id.health_check_menu_item)
                        .setTitleRes(R.string.health_check_form_name)
                        .setBottomIconRes(R.drawable.health_check_icon_checkable)
                        .setCanSaveInFavorites(false)
                        .setAvailableForNavigation(false);
                break;
            case "htrDashboard":
                builder.setMenuItemId(R.id.travel_dashboard_menu_item)
                        .setTitleRes(R.string.travel_area)
                        .setOverflowMenuTitleRes(R.string.travel_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "htrTravelApprover":
                // The approver item needs an extra check, while htrTravelUser below relies on the
                // enabled flag alone, so an enabled travel user item can show while the approver
                // item is hidden.
                builder.setMenuItemId(R.id.travel_approver_menu_item)
                        .setTitleRes(R.string.travel_approver)
                        .setBottomIconRes(R.drawable.icon_suitcase_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // A missing TRAVEL module or a null config hides the item. The
                                // cast assumes the config is an HRModuleConfigHTRTravel; any other
                                // type throws ClassCastException during the visibility check.
                                IModule travelModule = AppConfiguration.getModel().getModule("TRAVEL");
                                if (travelModule != null) {
                                    HRModuleConfigHTRTravel moduleConfig = (HRModuleConfigHTRTravel) travelModule.getModuleConfig();
                                    if (moduleConfig != null) {
                                        return moduleConfig.isApprover();
                                    }
                                }
                                return false;
                            }
                        });
                break;
            case "htrTravelUser":
                builder.setMenuItemId(R.id.travel_user_menu_item)
                        .setTitleRes(R.string.travel_user)
                        .setBottomIconRes(R.drawable.icon_suitcase_checkable);
                break;
            case "travelQrCode":
                // Tapping this item runs the executor below instead of the plain activity class,
                // and visibility depends on the user config nested inside the EXPENSE module's
                // config.
                builder.setMenuItemId(R.id.ztravel_qr_code_menu_item)
                        .setTitleRes(R.string.ztravel_company_qr_code)
                        .setBottomIconRes(R.drawable.icon_qrcode_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // Looks up the EXPENSE module, not TRAVEL. The module, its config
                                // and its user config must each be present; a null at any step
                                // returns false and hides the item, otherwise checkQrImage
                                // decides.
                                IModule travelModule = AppConfiguration.getModel().getModule("EXPENSE");
                                if (travelModule != null) {
                                    HRModuleConfigHTR moduleConfig = (HRModuleConfigHTR) travelModule.getModuleConfig();
                                    if (moduleConfig != null) {
                                        HRUserConfigHTR userConfig = moduleConfig.getUserConfig();
                                        if (userConfig != null) {
                                            return userConfig.checkQrImage();
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .setHasCustomIntent(true)
                        .setCustomIntentExecutor(new NavigationMenuItem.IntentExecutor() {
                            @Override
                            public void executeCustomIntent(Context context) {
                                // Opens ZTravelQrCodeDialogActivity with no extras; unlike the
                                // stamps executor it does not re-read the module config, so it
                                // relies on the visibility check having passed.
                                Intent qrCode = new Intent(context, ZTravelQrCodeDialogActivity.class);
                                context.startActivity(qrCode);
                            }
                        });
                break;
            case "htrExpenseReportUser":
                builder.setMenuItemId(R.id.expenses_report_user_menu_item)
                        .setTitleRes(R.string.expenses_report_user)
                        .setBottomIconRes(R.drawable.icon_moneytransfer_checkable);
                break;
            case "htrExpenseReportApprover":
                // Uses the same approver pattern as htrTravelApprover, but against the EXPENSE
                // module, while htrExpenseReportUser has only the enabled check.
                builder.setMenuItemId(R.id.expenses_report_approver_menu_item)
                        .setTitleRes(R.string.expenses_report_approver)
                        .setBottomIconRes(R.drawable.icon_moneytransfer_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                IModule travelModule = AppConfiguration.getModel().getModule("EXPENSE");
                                if (travelModule != null) {
                                    // The same EXPENSE module config is cast to
                                    // HRModuleConfigHTRExpense here and to HRModuleConfigHTR in
                                    // the QR code check; each cast throws ClassCastException if
                                    // the config object is not of that type.
                                    HRModuleConfigHTRExpense moduleConfig = (HRModuleConfigHTRExpense) travelModule.getModuleConfig();
                                    if (moduleConfig != null) {
                                        return moduleConfig.isApprover();
                                    }
                                }
                                return false;
                            }
                        });
                break;
            case "htrExpenseElectronicPayments":
                builder.setMenuItemId(R.id.expenses_electronic_payments_menu_item)
                        .setTitleRes(R.string.expenses_electronic_payments)
                        .setBottomIconRes(R.drawable.icon_creditcard_checkable);
                break;
            case "hcfDashboard":
                builder.setMenuItemId(R.id.carfleet_dashboard_menu_item)
                        .setTitleRes(R.string.carfleet_area)
                        .setOverflowMenuTitleRes(R.string.carfleet_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "carfleetTimeline":
                builder.setMenuItemId(R.id.zcarfleet_menu_item)
                        .setTitleRes(R.string.car_fleet)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);
                break;
            case "carfleetRequests":
                builder.setMenuItemId(R.id.zcarfleet_car_request_menu_item)
                        .setTitleRes(R.string.car_request)
                        .setBottomIconRes(R.drawable.icon_garage_checkable);
                break;
            case "carfleetAssignedCar":
                // Visibility needs both a feature switch and an assigned car for the logged user
                // on the current day.
                builder.setMenuItemId(R.id.zcarfleet_assigned_car_menu_item)
                        .setTitleRes(R.string.assigned_car)
                        .setBottomIconRes(R.drawable.icon_car_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // The && short-circuits, so hasAssignedCar is queried only when
                                // the hcfInfoCar feature is enabled. getFeature must not return
                                // null and a user must be logged in. HRDate.today() is read at
                                // each check, so the result can change from one day to the next
                                // without rebuilding the item.
                                return AppConfiguration.getModel().getFeature("hcfInfoCar").isEnabled()
                                        && HRCarFleetUserAssigned.hasAssignedCar(HRAppBasket.get().getLoggedUser().getUserId(), HRDate.today());
                            }
                        });
                break;
            case "hutDashboard":
                builder.setMenuItemId(R.id.scheduling_dashboard_menu_item)
                        .setTitleRes(R.string.scheduling_area)
                        .setOverflowMenuTitleRes(R.string.scheduling_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "activityPlan":
                // activityPlan and shifts compare the same planning type against different values,
                // so at most one of them is visible: ActivityPlan shows this item and hides
                // shifts, ShiftPlan does the reverse, and any other value hides both.
                builder.setMenuItemId(R.id.activity_plan_menu_item)
                        .setTitleRes(R.string.my_activity_plan)
                        .setBottomIconRes(R.drawable.icon_calendar_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // No null checks here: the SCHEDAPP module, its config and its HUT
                                // user config must all exist, or the visibility check throws
                                // NullPointerException; the cast also requires an
                                // HRModuleConfigHUT.
                                HRModuleConfigHUT moduleConfig = (HRModuleConfigHUT) AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig();
                                return moduleConfig.getUserConfigHUT().getPlanningType() == HRPlanningType.ActivityPlan;
                            }
                        });
                break;
            case "shifts":
                builder.setMenuItemId(R.id.shifts_menu_item)
                        .setTitleRes(R.string.my_shifts)
                        .setBottomIconRes(R.drawable.icon_calendar_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                // Same lookup chain and preconditions as the activityPlan check
                                // above; only the compared planning type differs.
                                HRModuleConfigHUT moduleConfig = (HRModuleConfigHUT) AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig();
                                return moduleConfig.getUserConfigHUT().getPlanningType() == HRPlanningType.ShiftPlan;
                            }
                        });
                break;
            case "timesheet":
                builder.setMenuItemId(R.id.timesheet_menu_item)
                        .setTitleRes(R.string.timesheet)
                        .setBottomIconRes(R.drawable.icon_times_checkable);
                break;
            case "timesheetRequests":
                // timesheetRequests reuses the personal_requests_old title also used by
                // schedulingRequests, so the two items differ only by menu id and icon.
                builder.setMenuItemId(R.id.timesheet_requests_menu_item)
                        .setTitleRes(R.string.personal_requests_old)
                        .setBottomIconRes(R.drawable.icon_request_list_checkable);
                break;
            case "gtlDashboard":
                builder.setMenuItemId(R.id.timesheet_dashboard_menu_item)
                        .setTitleRes(R.string.timesheet_area)
                        .setOverflowMenuTitleRes(R.string.timesheet_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
            case "planner":
                builder.setMenuItemId(R.id.planner_menu_item)
                        .setTitleRes(R.string.planning_activities);
                break;
            case "mensaDashboard":
                builder.setMenuItemId(R.id.canteen_menu_item)
                        .setTitleRes(R.string.canteen_area)
                        .setBottomIconRes(R.drawable.icon_cutlery);
                break;
            case "hr1Agenda":
                builder.setMenuItemId(R.id.hr1_agenda_menu_item)
                        .setTitleRes(R.string.calendar_list_view)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);
                break;
            case "hr1Totalizer":
                builder.setMenuItemId(R.id.hr1_totalizer_menu_item)
                        .setTitleRes(R.string.totalizers)
                        .setBottomIconRes(R.drawable.icon_summary_checkable);
                break;
            case "clockinDashboard":
                // The clockin dashboard uses the same condition as the CLOCKIN area, so with multi
                // stamps off both the area and its dashboard item are hidden.
                builder.setMenuItemId(R.id.clockin_dashboard_menu_item)
                        .setTitleRes(R.string.clockin_area)
                        .setOverflowMenuTitleRes(R.string.clockin_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(true);
                                return config != null && config.hasMultiStamps();
                            }
                        });
                break;
            case "attendanceStamps":
                // attendanceStamps and productionStamps have no requirement beyond the enabled
                // flag, unlike the two multi variants below.
                builder.setMenuItemId(R.id.attendance_stamp_menu_item)
                        .setTitleRes(R.string.attendance_stamp)
                        .setBottomIconRes(R.drawable.icon_times_checkable);
                break;
            case "productionStamps":
                builder.setMenuItemId(R.id.real_time_stamp_menu_item)
                        .setTitleRes(R.string.real_time_stamp)
                        .setBottomIconRes(R.drawable.icon_times_checkable);
                break;
            case "productionStampsMulti":
                // The classic multi item and the quick item below test separate flags,
                // hasMultiStampClassic and hasMultiStampQuick, so either, both or neither can be
                // visible at once.
                builder.setMenuItemId(R.id.real_time_stamp_multi_menu_item)
                        .setTitleRes(R.string.real_time_stamp_multi)
                        .setBottomIconRes(R.drawable.icon_times_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(true);
                                return config != null && config.hasMultiStampClassic();
                            }
                        });
                break;
            case "productionStampsMultiQuick":
                builder.setMenuItemId(R.id.real_time_stamp_multi_quick_menu_item)
                        .setTitleRes(R.string.real_time_stamp_multi_quick)
                        .setBottomIconRes(R.drawable.icon_quick_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context context) {
                                HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(true);
                                return config != null && config.hasMultiStampQuick();
                            }
                        });
                break;
            case "auditActions":
                builder.setMenuItemId(R.id.zaudit_actions_menu_item)
                        .setTitleRes(R.string.zaudit_actions)
                        .setBottomIconRes(R.drawable.icon_speaker_notes_checkable);
                break;
            case "auditTimeline":
                builder.setMenuItemId(R.id.zaudit_timeline_menu_item)
                        .setTitleRes(R.string.zaudit_timeline)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);
                break;
            case "hauDashboard":
                // The audit dashboard gets the same main title, overflow title and home icon
                // treatment as the other dashboards, with home_audit as its overflow title.
                builder.setMenuItemId(R.id.audit_dashboard_menu_item)
                        .setTitleRes(R.string.audit_area)
                        .setOverflowMenuTitleRes(R.string.home_audit)
                        .setBottomIconRes(R.drawable.icon_home_checkable);
                break;
        }
        // build runs once, after the switch, so every case-specific setting is applied on top of
        // the common settings before the item is created.
        return builder.build();
    }
}

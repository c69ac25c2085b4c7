/*
 * Holds the string codes of the menu areas and maps each code to the string resource of its title.
 */
package com.renvalor.hruilib.hrbase.application;

import com.renvalor.hruilib.R;

public class MenuAreaDefinitions {

    //CODE AREAS
    public static final String WORKSPACE = "WORKSPACE";
    public static final String WORKFLOW = "WORKFLOW";
    public static final String CARFLEET = "CARFLEET";
    public static final String TIMESHEET = "TIMESHEET";
    public static final String TRAVEL = "TRAVEL";
    public static final String TEAMWORK = "TEAMWORK";
    public static final String SCHEDULING = "SCHEDULING";
    public static final String SCHEDULING_PLANNER = "SCHEDULINGPLANNER";
    /**
     * The constant name and its value differ here and for SCHEDULING_PLANNER, so callers must
     * compare against the value, not the name.
     */
    public static final String CANTEEN = "MENSA";
    public static final String AUDIT = "AUDIT";
    public static final String CLOCKIN = "CLOCKIN";
    public static final String PAYDAY = "PAYDAY";

    /**
     * Returns the menu area title according to menuAreaCode
     * @param menuAreaCode the menu area code
     * @return the resourceId title related to the menuAreaCode
     */
    public static int getAreaTitleRes(String menuAreaCode){
        // The code must not be null, since a switch on a String calls hashCode; unknown codes fall
        // to the workspace title, and both scheduling codes share one title.
        switch (menuAreaCode){
            case WORKSPACE:
            default:
                return R.string.workspace_area;
            case WORKFLOW:
                return R.string.workflow_area;
            case CARFLEET:
                return R.string.carfleet_area;
            case TIMESHEET:
                return R.string.timesheet_area;
            case TRAVEL:
                return R.string.travel_area;
            case TEAMWORK:
                return R.string.teamwork_area;
            case SCHEDULING:
                return R.string.scheduling_area;
            case SCHEDULING_PLANNER:
                return R.string.scheduling_area;
            case CANTEEN:
                return R.string.canteen_area;
            case AUDIT:
                return R.string.audit_area;
            case CLOCKIN:
                return R.string.clockin_area;
            case PAYDAY:
                return R.string.zpayday_area;
        }
    }
}

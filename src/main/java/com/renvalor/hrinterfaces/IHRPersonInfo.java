package com.renvalor.hrinterfaces;

import android.content.Context;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A person as the app shows it: the subject, the employee, the company and the badge. A temporary
 * person is one the server has not confirmed yet. Parcelable so it can travel in Bundles, and filterable so pickers can search it.
 */
public interface IHRPersonInfo extends Parcelable, IFilterableItem {
    IHRSbjInfo getSbjInfo( );
    IHREmpInfo getEmpInfo( );
    IHRCompanyInfo getCompanyInfo( );
    IHRBadgeInfo getBadgeInfo( );
    boolean isTemporary( );
    boolean isSbjEmpAllOk( );
    String getFormattedEmployee( Context context, boolean detailed );
    String getFormattedCompany( Context context, boolean brief );
    String getWorkflowTimelineItemCaption( Context context, boolean detailed );
}

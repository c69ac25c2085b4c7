/*
 * Static checks, each answering whether a behaviour is switched on by reading a named feature flag
 * from the shared AppConfiguration model. A few combine the flag with more state: the SSO manager,
 * a saved preference, or the configuration of module AP405 or TMWAPP cast to its GTL type. The two
 * TMW workflow-group checks are chained, and the quantities check relies on the hours check having
 * confirmed that the company configuration exists.
 */
package com.renvalor.hrobjects.app;

import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TMW;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TSH;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

/**USE AS LESS AS POSSIBILE, RATHER USE THE PROPER FEATURE INSTEAD*/
@Deprecated
public class HRfunctions {
	
	/**
	 * Each plain check returns the isEnabled state of the feature whose string key it passes. Keys
	 * differ from method names, such as citiesDownloadOnDemand here, so search by the key when
	 * tracing a flag.
	 */
	public static boolean allowCitiesListDownload(){
		return AppConfiguration.getModel().getFeature("citiesDownloadOnDemand").isEnabled();
	}
	
	public static boolean backwardPublishPlan(){
		return AppConfiguration.getModel().getFeature("backwardPublishPlan").isEnabled();
	}
	
	public static boolean backwardDownloadCommonTables() {
		return AppConfiguration.getModel().getFeature("backwardCommonTables").isEnabled();
	}
	
	public static boolean backwardDownloadStampReasons() {
		return  AppConfiguration.getModel().getFeature("backwardStampReasons").isEnabled();
	}
	
	public static boolean backwardDownloadTimecardGTL() {
		return  AppConfiguration.getModel().getFeature("backwardTimeCardGTL").isEnabled();
	}
	
	public static boolean needEntityTags() {
		return AppConfiguration.getModel().getFeature("entitiesTags").isEnabled();
	}
	
	public static boolean needSubjectTags() {
		return AppConfiguration.getModel().getFeature("subjectsTags").isEnabled();
	}
	
	public static boolean needAttendanceReasons() {
		return	AppConfiguration.getModel().getFeature("attendanceReasons").isEnabled();
	}
	
	public static boolean needCommonTables() {
		return	AppConfiguration.getModel().getFeature("needCommonTables").isEnabled();
	}
	
	/*
	 * PIN FEATURES*/
	/////////////////////////////
	public static boolean allowChangePIN() {
		return	AppConfiguration.getModel().getFeature("changePin").isEnabled();
	}
	
	//SSO
	/////////////////////////////////
	/**
	 *Whether or not the change password functionality is available. <br /><br/>
	 *It is disabled when the SSO is enabled.
	 */
	public static boolean allowChangePassword() {
		return AppConfiguration.getModel().getFeature("changePassword").isEnabled()
				&& !SSOManager.get().isSSOEnabled();
	}
	
	public static boolean allowRevokeSSO() {
		// All three must hold: the revoke feature, SSO enabled and the preference read from
		// ZPrefsContext. This is the reverse of allowChangePassword, so with SSO on, password
		// change is off while revoke may be on.
		return AppConfiguration.getModel().getFeature("erm_sso_revoke_cert").isEnabled()
				&& SSOManager.get().isSSOEnabled()
				&& ZPrefsContext.get().getAllowRevokeSSOCert();
	}
	
	// MULTI TERMINALS FEATURE
	//////////////////////////////////
	public static boolean needTerminalGroupId() {
		return AppConfiguration.getModel().getFeature("needTerminalGroupId").isEnabled();
	}

	//CALENDAR DEVICE
	//////////////////////////////////

	public static boolean accessDeviceCalendars() {
		return	AppConfiguration.getModel().getFeature("deviceCalendar").isEnabled();
	}
	
	//SEND LOG
	///////////////////////////////////
	
	public static boolean allowSendLog() {
		return AppConfiguration.getModel().getFeature("sendLogs").isEnabled();
	}

	// HR/TMW ABSENCE MODULE FEATURE
	///////////////////////////////////
	public static boolean allowMultipleAttachmentsHTR() {
		return AppConfiguration.getModel().getFeature("htrMultipleAttachments").isEnabled();
	}

	// GTL_TMW POST NIGHT  LAvorazioni notturne
	////////////////////////////////////////
	public static boolean allowPostNightGTL()
	{
		return AppConfiguration.getModel().getFeature("gtlPostNocturnal").isEnabled();
	}
	
	// GTL_TMW: MULTICompany
	/////////////////////////////////////////
	public static boolean allowMultiCompaniesGTL_TMW(){
		return AppConfiguration.getModel().getFeature("tmwMultiCompanies").isEnabled();
	}

	public static boolean allowDownloadUserCompanyCommunicationFromDMS() {
		return AppConfiguration.getModel().getFeature("companyCommunicationFromDms").isEnabled();
	}
	
	//// Handle Overtime processId ///////////////////
	public static boolean allowOvertimeProcessIdHandledHRW(){
		return AppConfiguration.getModel().getFeature("overtimeProcessIdHandled").isEnabled();
	}

 	/////// quantity filling for GTL_TSH /////////////
	public static boolean allowQuantityFillingGTL_TSH(){
		// The feature flag is tested first, so the AP405 module config is read only when the flag
		// is on. The && chain checks the employee configuration for null before getHasQuantities
		// is called on it.
		return AppConfiguration.getModel().getFeature("quantityFillingGtlTsh").isEnabled()
				&&
				((HRModuleConfigGTL_TSH)AppConfiguration.getModel().getModule("AP405").getModuleConfig()).getEmployeeConfigGTL() !=  null &&
				((HRModuleConfigGTL_TSH)AppConfiguration.getModel().getModule("AP405").getModuleConfig()).getEmployeeConfigGTL().getHasQuantities();
	}

	/////// quantity filling for GTL_TMW /////////////
	public static boolean allowQuantityFillingGTL_TMW(String companyID){
		// Returns false when the feature is off, the TMWAPP module is disabled or it has no
		// config; otherwise the per-company setting for companyID decides.
		if (AppConfiguration.getModel().getFeature("quantityFillingGtlTmw").isEnabled()) {
			if (AppConfiguration.getModel().getModule("TMWAPP").isEnabled() &&
					AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig() != null) {
				return ((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).isQuantitiesEnabled(companyID);
			}
		}
		return false;
	}

	public static boolean allowEmployeeManagedWFGroupsForQuantitiesGTL_TMW(String companyID){
		// Order matters: the hours check has already confirmed that the TMWAPP config and the
		// company config for companyID are non-null, so the final clause can dereference them. For
		// example, the result is true when both features and the company's quantity setting are
		// on, other resources are not allowed and the quantity mode is ByQuantityEmp.
		return allowQuantityFillingGTL_TMW(companyID) && allowEmployeeManagedWFGroupsForHoursGTL_TMW(companyID) &&
				((HRModuleConfigGTL_TMW)AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(companyID).getQuantityMode()==IHRCompanyConfigTMW.QuantityMode.ByQuantityEmp;
	}

	public static boolean allowEmployeeManagedWFGroupsForHoursGTL_TMW(String companyID) {
		// Unlike the quantity check, this one does not test whether the TMWAPP module is enabled,
		// only the feature flag and the config. A company with no TMW config yields false.
		return AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled() &&
				AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()!=null &&
				((HRModuleConfigGTL_TMW)AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(companyID)!=null &&
				!((HRModuleConfigGTL_TMW)AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(companyID).getAllowOtherResources();
	}
}

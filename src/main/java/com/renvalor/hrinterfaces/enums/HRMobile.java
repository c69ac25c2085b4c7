/*
 * Gathers the mobile app's code constants: feature keys, module codes and license codes as plain
 * strings, and module-check outcomes as an enum that carries numeric error levels. Two source-only
 * annotations let Android lint restrict String values to the listed module or license codes.
 * getMobileModuleDescription turns a module or license code into a localized label from this
 * library's string resources, using these same constants as its case labels, so the tables and the
 * switch must be changed together.
 */
package com.renvalor.hrinterfaces.enums;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.renvalor.hrinterfaces.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class HRMobile {
	/**
	 * Each outcome of a module check carries an error level, and only OK has level 0. Constants
	 * are declared mostly in descending level order, but not strictly:
	 * auth_module_SERVER_CONFIG_NOT_DOWNLOADED (1065) comes before
	 * auth_module_STARTUP_DATA_NOT_DOWNLOADED (1066). ordinal() and compareTo therefore do not
	 * rank by level, so compare getErrorLevel() values instead.
	 */
	public enum ModuleCheckResponse {
		GENERIC_ERROR(9999),
		auth_app_NOT_AUTHENTICATED(2100),
		auth_app_DEVICE_NOT_YET_REGISTERED(2090),
		auth_app_DEVICE_IS_LOCKED(2080),
		auth_app_DEVICE_NOT_CONFIGURED(2070),
		auth_app_ALL_WEBAPPS_MISSING_OR_INCOMPATIBLE(2060),
		auth_app_ALL_LICENSES_MISSING(2050),
		auth_app_NO_MODULES_ENABLED_FOR_USER(2040),
		auth_app_ALL_SERVER_CONFIG_NOT_DOWNLOADED(2035),
		auth_module_MODULE_NOT_PROVIDED(2030),
		auth_module_TABLET_DEVICE_REQUIRED(2025),
		auth_module_WEBAPP_MISSING(2020),
		auth_module_WEBAPP_VERSION_INVALID(2010),
		auth_module_MODULE_NOT_LICENSED(1070),
		auth_module_SERVER_CONFIG_NOT_DOWNLOADED(1065),
		auth_module_STARTUP_DATA_NOT_DOWNLOADED(1066),
		auth_user_MODULE_NOT_ENABLED_FOR_USER(1060),
		auth_user_MISSING_CONFIGURATION_FOR_USER(1050),
		/**
		 * Levels are not unique. SUBJECT_REQUIRED and EMPLOYEE_REQUIRED share 1040, the three
		 * MISSING_CONFIGURATION constants share 1030, and three CONFIG_NOT_VALID constants share
		 * 1020. A level therefore cannot be mapped back to a single constant.
		 */
		auth_current_SUBJECT_REQUIRED(1040),
		auth_current_EMPLOYEE_REQUIRED(1040),
		auth_current_MISSING_CONFIGURATION_FOR_USER(1030),
		auth_current_MISSING_CONFIGURATION_FOR_SUBJECT(1030),
		auth_current_MISSING_CONFIGURATION_FOR_EMPLOYEE(1030),
		auth_custom_CONFIG_NOT_VALID_FOR_USER(1020),
		auth_custom_CONFIG_NOT_VALID_FOR_SUBJECT(1020),
		auth_custom_CONFIG_NOT_VALID_FOR_EMPLOYEE(1020),
		auth_custom_CONFIG_NOT_VALID_FOR_MODULE(1010),
		OK(0),
		;

		/**
		 * Assigned only in the constructor and read through getErrorLevel(). Enum constants are
		 * shared singletons.
		 */
		private int errorlevel;

		ModuleCheckResponse(int errorlevel) {
			this.errorlevel = errorlevel;
		}

		public int getErrorLevel() {
			return errorlevel;
		}

	}
	/**
	 * Feature keys as string constants. Only the values carry meaning at runtime, and static final
	 * String literals are compile-time constants inlined into callers, so changing a value
	 * requires recompiling those callers. Several values differ from their names, such as
	 * NEED_EXCHANGE_RATES holding "erm_daily_changes", so search by value when tracing a key.
	 */
	public final class Feature {
		public static final String HRW_OVERTIME_PROCESS_ID_HANDLED = "overtimeProcessIdHandled";
		public static final String HTR_FATTURA_ELETTRONICA = "htrFatturaElettronica";
		public static final String HTR_EXPENSE_FULL = "htrExpenseFull";
		public static final String HTR_EXPENSE_OLD = "htrExpenseOld";
		public static final String HTR_EXPENSE_ELECTRONIC_PAYMENTS = "htrExpenseElectronicPayments";
		public static final String HTR_TRAVEL = "htrTravel";
		public static final String HTR_MULTIPLE_ATTACHMENTS = "htrMultipleAttachments";
		public static final String HTR_APPROVER_EXPENSE = "htrApproverExpense";
		public static final String HTR_APPROVER_TRAVEL = "htrApproverTravel";
		public static final String HUT_OPERATOR_AND_SHIFT_NOTE_MANAGEMENT = "hutOperatorAndShiftNotesMgmt";
		public static final String GTL_TMW_QUANTITY_FILLING = "quantityFillingGtlTmw";
		public static final String GTL_TMW_NEW_CONFIGURATION_FLAGS = "gtlTmwNewConfigurationFlags";
		public static final String GTL_TMW_SEND_ONLY_MODIFIED_RECORD = "gtlTmwSendOnlyModifiedRecord";
		public static final String GTL_TMW_ARREARS_BIDIRECTIONAL = "gtlTmwSendArrearsBidirectional";
		public static final String GTL_TMW_REFRESH_DATA_BEFORE_LOCK = "gtlTmwRefreshDataBeforeLock";
		public static final String GTL_TMW_NEW_WF_GROUPS_MANAGEMENT = "newWorkFlowGroupsManagementGtlTmw";
		public static final String GTL_TMW_GET_EMPLOYEE_ON_DEMAND = "getEmployeeOnDemandGtlTmw";
		public static final String GTL_TSH_QUANTITY_FILLING = "quantityFillingGtlTsh";
		public static final String HRW_PROTOBUF_TRANSPORT_1 = "hrwProtoTransport1";
		public static final String HRW_PROTOBUF_TRANSPORT_2 = "hrwProtoTransport2";
		public static final String NEED_ATTENDANCE_REASONS = "attendanceReasons";
		public static final String NEED_COMMON_TABLES = "needCommonTables";
		public static final String NEED_TERMINAL_GROUP_ID = "needTerminalGroupId";
		public static final String NEED_EXCHANGE_RATES = "erm_daily_changes";
		public static final String BACKWARD_PUBLISH_PLAN = "backwardPublishPlan";
		public static final String BACKWARD_STAMP_REASONS = "backwardStampReasons";
		public static final String BACKWARD_COMMON_TABLES = "backwardCommonTables";
		public static final String BACKWARD_GTL_TIMECARDS = "backwardTimeCardGTL";
		public static final String BACKWARD_SEND_ATTENDANCE_STAMPS = "backwardSendAttendanceStamps";
		public static final String HTR_PROTOBUF_TRANSPORT_1 = "htrProtoTransport1";
		public static final String GTL_TMW_PROTOTRASPORT_1 = "gtlTmwProtoTransport1";
		public static final String GTL_TMW_REQUESTS_ALLOWANCE_MANAGEMENT = "gtlTmwRequestsAllowanceMgmt";
		public static final String GTL_TMW_NEW_REQUEST_ENTITIES_NOTES = "gtlNewRequestEntitiesNotesTmw";
		public static final String ERM_MARK_COMPANY_COMMUNICATIONS = "erm_mark_company_communications";
		public static final String ERM_ARCHIVE_COMPANY_COMMUNICATIONS = "erm_archive_company_communications";
		public static final String ERM_DOWNLOAD_USER_IMG = "erm_download_user_img";
		public static final String ERM_MARK_PERSONAL_DOCUMENTS = "erm_mark_personal_documents";
		public static final String ERM_MARK_USER_NOTIFICATIONS = "erm_mark_user_notifications";
		public static final String ERM_REGISTER_NOTIFICATION_TOKEN_2 = "ermNotifyTokenV2";
		public static final String ERM_SSO_REVOKE_CERT = "erm_sso_revoke_cert";
		public static final String ERM_DOWNLOAD_USER_COMMUNICATION_SLIDER_FLAG = "erm_download_communication_slider_flag";
		public static final String ERM_POSITIONS_DOWNLOAD = "erm_positions_download";
		public static final String ERM_DOWNLOAD_USER_DATA = "erm_download_user_data";
		public static final String ERM_ATTENDANCE_STAMPS_DOWNLOAD = "erm_attendance_stamps_download";
		public static final String ERM_DOWNLOAD_ZIP_CODES = "erm_download_zip_codes";
		public static final String ERM_DOWNLOAD_PROVINCE = "erm_download_province";
		public static final String ERM_HEALTH_CHECK_2 = "ermHealthCheck2";
		public static final String CITIES_DOWNLOAD_ON_DEMAND = "citiesDownloadOnDemand";
		public static final String COMPANY_COMMUNICATION_DOWNLOAD_FROM_DMS = "companyCommunicationFromDms";
		public static final String DEVICE_CALENDARS = "deviceCalendar";
		public static final String CHANGE_PASSWORD = "changePassword";
		public static final String CHANGE_PIN = "changePin";
		public static final String SEND_LOGS = "sendLogs";
		public static final String HUT_PROTOBUF_TRANSPORT_1 = "hutProtoTransport1";
		public static final String HUT_PROTOBUF_TRANSPORT_2 = "hutProtoTransport2";
		public static final String GTL_GET_TABLES_PROTO_TRANSPORT = "gtlGetTablesProtoTransport";
		public static final String GTL_POST_NOCTURNAL = "gtlPostNocturnal";

		public static final String SUBJECTS_TAGS = "subjectsTags";
		public static final String ENTITIES_TAGS = "entitiesTags";
		public static final String HCF_INFO_CAR = "hcfInfoCar";
		public static final String GTL_RESET_ITEMS = "gtlResetItems";
		public static final String HTR_RECEIPTS_TEXT_RECOGNITION = "htrRecepitsTextRecognition";
		public static final String TMW_MULTI_COMPANIES = "tmwMultiCompanies";
	}

	/**
	 * Module codes. Several are the same strings as codes in License: GTL_Teamwork is "TMWAPP" and
	 * HUT_operator is "SCHEDAPP" in both classes. getMobileModuleDescription relies on this, since
	 * one case label there serves both the module and the license.
	 */
	public final class Module {
		public static final String courses = "COURSES" ;

		public static final String GTL_Teamwork = "TMWAPP" ;
		public static final String GTL_Timesheet = "AP405" ;
		public static final String GTL_stamp = "AP400" ;
		public static final String GTL_stamp_multi = "AP401" ;

		public static final String HM3 = "MENAP" ;
		public static final String HR1 = "PWAP1" ;
		public static final String HRC = "WFCOM" ;
		public static final String HCF = "CARAPP" ;
		public static final String HAU_auinci = "AUINCI" ;
		public static final String HAU_auispe = "AUISPE" ;

		public static final String HRW_user = "AP100" ;
		public static final String HRW_approver = "AP110" ;

		public static final String HUT_operator = "SCHEDAPP" ;
		public static final String HUT_planner = "SCHEDMP" ;
		public static final String HUT_WorkFlow = "WFSCHE" ;
		public static final String HUT_WorkFlow_approver = "WFSCHEAPP" ;

		public static final String ERM_stamp = "AP010" ;
		public static final String ERM_stamp_multi = "AP011" ;
		public static final String ERM_view_stamps = "AP012" ;
		public static final String ERM_company_communications = "AP005" ;
		public static final String ERM_notifications = "AP025" ;
		public static final String ERM_health_check = "AP030" ;
		public static final String ERM_personal_documents = "AP015" ;


		public static final String HTR_travel = "TRAVEL" ;
		public static final String HTR_expense = "EXPENSE" ;
		public static final String HTR_electronic_payments = "PAYIMP" ;
	}

	/**
	 * License codes. courses is defined as Module.courses, so the two always hold the same string.
	 * The other shared values are repeated literals and must be changed in both classes together.
	 * GTL_LICENSE, HRW_LICENSE, HTR and the two ERM licenses have values that match no module
	 * code.
	 */
	public final class License {
		public static final String courses = Module.courses;

		public static final String GTL_Teamwork = "TMWAPP" ;
		public static final String GTL_LICENSE = "TMSHAPP";

		public static final String HRW_LICENSE = "TAWFAP";
		public static final String HUT_operator = "SCHEDAPP" ;
		public static final String HUT_planner = "SCHEDMP" ;
		public static final String HUT_WorkFlow = "WFSCHE" ;
		public static final String ERM_LICENSE_stamp = "CLOAPP";
		public static final String ERM_LICENSE_comms = "TPAPP";

		public static final String HM3 = "MENAP" ;
		public static final String HR1 = "PWAP1" ;
		public static final String HRC = "WFCOM" ;
		public static final String HCF = "CARAPP" ;
		public static final String HAU_auinci = "AUINCI" ;
		public static final String HAU_auispe = "AUISPE" ;
		public static final String HTR = "ZTAPP" ;

		public static final String HTR_travel = "TRAVEL" ;
		public static final String HTR_expense = "EXPENSE" ;
		public static final String HTR_electronic_payments = "PAYIMP" ;



	}

	// Use @Modules as annotation to declare modules
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({Module.GTL_Teamwork, Module.GTL_Timesheet, Module.GTL_stamp, Module.GTL_stamp_multi, Module.HRW_user, Module.HRW_approver,
			Module.HUT_operator, Module.HUT_planner, Module.HUT_WorkFlow, Module.ERM_stamp, Module.ERM_view_stamps,
			Module.ERM_company_communications, Module.ERM_notifications, Module.ERM_health_check, Module.ERM_personal_documents,
			Module.courses,Module.HAU_auinci,Module.HAU_auispe,Module.HCF, Module.HRC, Module.HM3, Module.HR1, Module.ERM_stamp_multi,
			Module.HTR_electronic_payments, Module.HTR_expense, Module.HTR_travel, Module.HUT_WorkFlow_approver}) // add here the resto of modules
	public @interface Modules {}

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({License.GTL_Teamwork, License.GTL_LICENSE, License.HRW_LICENSE, License.HUT_operator, License.HUT_planner, License.HUT_WorkFlow,
            License.ERM_LICENSE_stamp, License.ERM_LICENSE_comms, License.HTR, License.HCF, License.HAU_auinci,License.HAU_auispe, License.HR1,
            License.HRC, License.HM3, License.HTR, License.HTR_electronic_payments, License.HTR_expense, License.HTR_travel}) // add here the resto of modules
    public @interface Licenses {}


    public static String getMobileModuleDescription(@NonNull String moduleCode, Context context) {
		// Case labels must be distinct compile-time constants. A value shared by Module and
		// License, such as "MENAP" for HM3, can therefore appear only once, and adding a case that
		// duplicates an existing value fails to compile.
		switch (moduleCode) {
			case Module.ERM_stamp: {
				return context.getString(R.string.erm_stamp_module);
			}
			case Module.ERM_stamp_multi: {
				return context.getString(R.string.erm_stamp_multi_module);
			}
			case Module.ERM_view_stamps: {
				return context.getString(R.string.erm_view_stamps_module);
			}
			case Module.ERM_company_communications: {
				return context.getString(R.string.erm_company_communications_module);
			}
			case Module.ERM_notifications: {
				return context.getString(R.string.erm_notifications_module);
			}
			case Module.ERM_health_check: {
				return context.getString(R.string.erm_health_check_module);
			}
			case Module.ERM_personal_documents: {
				return context.getString(R.string.erm_personal_documents_module);
			}
			// The ERM license values match no ERM module code, so they get their own labels;
			// "CLOAPP", for example, resolves to erm_license_stamp_module.
			case License.ERM_LICENSE_stamp: {
				return context.getString(R.string.erm_license_stamp_module);
			}
			case License.ERM_LICENSE_comms: {
				return context.getString(R.string.erm_license_comms_module);
			}
			case Module.HRW_user: {
				return context.getString(R.string.hrw_user_module);
			}
			case Module.HRW_approver: {
				return context.getString(R.string.hrw_approver_module);
			}
			// "TAWFAP" differs from both HRW module codes (AP100, AP110), so HRW has a third
			// label.
			case License.HRW_LICENSE: {
				return context.getString(R.string.hrw_license_module);
			}
			case Module.GTL_Teamwork: {
				return context.getString(R.string.gtl_teamwork_module);
			}
			case Module.GTL_stamp: {
				return context.getString(R.string.gtl_stamp_module);
			}
			case Module.GTL_stamp_multi: {
				return context.getString(R.string.gtl_stamp_multi_module);
			}
			// "TMSHAPP" gets its own label, while License.GTL_Teamwork ("TMWAPP") is already
			// served by the Module.GTL_Teamwork case above.
			case License.GTL_LICENSE: {
				return context.getString(R.string.gtl_license_module);
			}
			case Module.GTL_Timesheet: {
				return context.getString(R.string.gtl_timesheet_module);
			}
			// The operator, planner and workflow values equal the License values of the same name,
			// so those license codes also get these module labels. WFSCHEAPP has no License
			// counterpart.
			case Module.HUT_operator: {
				return context.getString(R.string.hut_operator_module);
			}
			case Module.HUT_planner: {
				return context.getString(R.string.hut_panner_module);
			}
			case Module.HUT_WorkFlow: {
				return context.getString(R.string.hut_workflow_operator_module);
			}
			case Module.HUT_WorkFlow_approver: {
				return context.getString(R.string.hut_workflow_approver_module);
			}

			// Travel, expense and payment codes equal the License values of the same name, so
			// those licenses also reach these cases.
			case Module.HTR_travel: {
				return context.getString(R.string.htr_module_travel);
			}
			case Module.HTR_expense: {
				return context.getString(R.string.htr_module_expense);
			}
			case Module.HTR_electronic_payments: {
				return context.getString(R.string.htr_module_electronic_payments);
			}
			// HM3, HRC, HR1, HAU and HCF share their values with License, so each case also labels
			// the matching license code.
			case Module.HM3: {
				return context.getString(R.string.hm3_module);
			}

			case Module.HRC: {
				return context.getString(R.string.hrc_module);
			}
			case Module.HR1: {
				return context.getString(R.string.hr1_module);
			}
			case Module.HAU_auinci: {
				return context.getString(R.string.hau_module_auinci);
			}
			case Module.HCF: {
				return context.getString(R.string.hcf_module);
			}
			case Module.HAU_auispe: {
				return context.getString(R.string.hau_module_auispe);
			}
			// Returns the same "" as default, so a caller cannot tell a known code without a label
			// from an unknown code.
			case Module.courses: {
				return "";
			}
			default: {
				return "";
			}
		}
	}

}

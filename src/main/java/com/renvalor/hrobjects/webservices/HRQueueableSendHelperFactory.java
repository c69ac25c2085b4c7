/*
 * Maps a service name string to a new instance of a queue-able send helper. getQueueAbleMap
 * registers each helper class under its simple class name. factoryWebService looks the name up in
 * that map and builds the class through reflection, using its no-argument constructor. No state is
 * kept between calls: the map is rebuilt for every lookup and each call returns a new object. When
 * the name is not registered or the class cannot be built, the caller gets null instead of an
 * exception.
 */
package com.renvalor.hrobjects.webservices;

import androidx.collection.ArrayMap;

import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrobjects.ws.HRqshAdvanceCourseSessionPart;
import com.renvalor.hrobjects.ws.HRqshHM3SendReservation;
import com.renvalor.hrobjects.ws.HRqshSendCourseStamps;
import com.renvalor.hrobjects.ws.HRwsERMArchiveCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkUserNotificationsClient;
import com.renvalor.hrobjects.ws.HRwsERMSendCheckAnswerClient;
import com.renvalor.hrobjects.ws.HRwsGTLSendArrearsTMWClient;
import com.renvalor.hrobjects.ws.HRwsGTLSendRequestsAllowanceTMWClient;
import com.renvalor.hrobjects.ws.HRwsGTLSendTeamworkQuantitiesClient;
import com.renvalor.hrobjects.ws.HRwsHR1SendDataTimecardClient;
import com.renvalor.hrobjects.ws.HRwsHRWAdvanceRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHRWSendRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendCopyTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hrobjects.ws.HRwsHUTAdvanceApproverRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHUTSendRequestsDirectUserClient;

import java.util.Map;

final public class HRQueueableSendHelperFactory {

	/**
	 * Builds a new map on every call, so nothing is cached or shared between lookups. Each key is
	 * the class's getSimpleName, which is the bare class name without package, such as
	 * HRWS_ERM_SendStamps for the helper in this package.
	 */
	private static Map<String, Class<? extends IHRQueuableSendHelper>> getQueueAbleMap() {
		// The raw ArrayMap is assigned unchecked. Every value put below is a class implementing
		// IHRQueuableSendHelper, which is what lets newInstance in factoryWebService return that
		// interface type.
		Map<String, Class<? extends IHRQueuableSendHelper>>  ret=new ArrayMap();

		// Entries are grouped by the prefix in the class names. Helpers from this package and
		// client classes from the ws package sit side by side under the same key rule, so a lookup
		// does not depend on the package a helper lives in.
		ret.put(HRWS_GTL_SendRequest.class.getSimpleName(), HRWS_GTL_SendRequest.class);
		ret.put(HRWS_GTL_SendTimesheet.class.getSimpleName(), HRWS_GTL_SendTimesheet.class);
		ret.put(HRWS_GTL_SendStamps.class.getSimpleName(), HRWS_GTL_SendStamps.class);
		ret.put(HRWS_GTL_SendArrears.class.getSimpleName(), HRWS_GTL_SendArrears.class);
		ret.put(HRWS_GTL_SendBudget.class.getSimpleName(), HRWS_GTL_SendBudget.class);
		ret.put(HRWS_GTL_SendRequestTMW_Diary.class.getSimpleName(), HRWS_GTL_SendRequestTMW_Diary.class);
		ret.put(HRWS_GTL_SendRequestTMW_Budget.class.getSimpleName(), HRWS_GTL_SendRequestTMW_Budget.class);
		ret.put(HRWS_GTL_SendTeamworkDiary.class.getSimpleName(), HRWS_GTL_SendTeamworkDiary.class);
		ret.put(HRWS_GTL_SendTeamworkDiaryDetails.class.getSimpleName(), HRWS_GTL_SendTeamworkDiaryDetails.class);
		// Keys must stay unique across all groups. A later put with the same simple name replaces
		// the earlier class, and that name would then build the later one.
		ret.put(HRwsGTLSendTeamworkQuantitiesClient.class.getSimpleName(), HRwsGTLSendTeamworkQuantitiesClient.class);
		ret.put(HRwsGTLSendRequestsAllowanceTMWClient.class.getSimpleName(), HRwsGTLSendRequestsAllowanceTMWClient.class);
		ret.put(HRwsGTLSendArrearsTMWClient.class.getSimpleName(), HRwsGTLSendArrearsTMWClient.class);

		ret.put(HRWS_HUT_SendRequest.class.getSimpleName(), HRWS_HUT_SendRequest.class);
		ret.put(HRWS_HUT_AdvanceRequest.class.getSimpleName(), HRWS_HUT_AdvanceRequest.class);
		ret.put(HRWS_HUT_DeleteRequest.class.getSimpleName(), HRWS_HUT_DeleteRequest.class);
		ret.put(HRWS_HUT_Operations.class.getSimpleName(), HRWS_HUT_Operations.class);
		ret.put(HRWS_HUT_CalendarNotificationConfirmation.class.getSimpleName(), HRWS_HUT_CalendarNotificationConfirmation.class);
		ret.put(HRwsHUTAdvanceApproverRequestsClient.class.getSimpleName(), HRwsHUTAdvanceApproverRequestsClient.class);
		ret.put(HRwsHUTSendRequestsDirectUserClient.class.getSimpleName(), HRwsHUTSendRequestsDirectUserClient.class);

		ret.put(HRWS_ERM_SendStamps.class.getSimpleName(), HRWS_ERM_SendStamps.class);
		ret.put(HRwsERMMarkCompanyCommunicationsClient.class.getSimpleName(), HRwsERMMarkCompanyCommunicationsClient.class);
		ret.put(HRwsERMMarkPersonalDocumentsClient.class.getSimpleName(), HRwsERMMarkPersonalDocumentsClient.class);
		ret.put(HRwsERMArchiveCompanyCommunicationsClient.class.getSimpleName(), HRwsERMArchiveCompanyCommunicationsClient.class);
		ret.put(HRwsERMSendCheckAnswerClient.class.getSimpleName(), HRwsERMSendCheckAnswerClient.class);
		ret.put(HRwsERMMarkUserNotificationsClient.class.getSimpleName(), HRwsERMMarkUserNotificationsClient.class);

		ret.put(HRWS_HCF_SendTelemetries.class.getSimpleName(), HRWS_HCF_SendTelemetries.class);
		ret.put(HRWS_HCF_SendRefuels.class.getSimpleName(), HRWS_HCF_SendRefuels.class);
		ret.put(HRWS_HCF_SendDeadlines.class.getSimpleName(), HRWS_HCF_SendDeadlines.class);
		ret.put(HRWS_HCF_SendTolls.class.getSimpleName(), HRWS_HCF_SendTolls.class);
		ret.put(HRWS_HCF_AdvanceFines.class.getSimpleName(), HRWS_HCF_AdvanceFines.class);
		ret.put(HRWS_HCF_SendMaintenances.class.getSimpleName(), HRWS_HCF_SendMaintenances.class);
		ret.put(HRWS_HCF_SendFailures.class.getSimpleName(), HRWS_HCF_SendFailures.class);
		ret.put(HRWS_HCF_SendAccidents.class.getSimpleName(), HRWS_HCF_SendAccidents.class);
		ret.put(HRWS_HCF_SendBookingRequest.class.getSimpleName(), HRWS_HCF_SendBookingRequest.class);

		ret.put(HRWS_HTR_SendExpGenItems.class.getSimpleName(), HRWS_HTR_SendExpGenItems.class);
		ret.put(HRWS_HTR_SendExpDraftRows.class.getSimpleName(), HRWS_HTR_SendExpDraftRows.class);
		ret.put(HRWS_HTR_SendExpPreferences.class.getSimpleName(), HRWS_HTR_SendExpPreferences.class);
		ret.put(HRwsHTRSendDataExpenseClient.class.getSimpleName(), HRwsHTRSendDataExpenseClient.class);
		ret.put(HRwsHTRSendDataTravelClient.class.getSimpleName(), HRwsHTRSendDataTravelClient.class);
		ret.put(HRwsHTRAdvanceRequestsExpenseClient.class.getSimpleName(), HRwsHTRAdvanceRequestsExpenseClient.class);
		ret.put(HRwsHTRAdvanceRequestsTravelClient.class.getSimpleName(), HRwsHTRAdvanceRequestsTravelClient.class);
		ret.put(HRwsHTRSendCopyTravelClient.class.getSimpleName(), HRwsHTRSendCopyTravelClient.class);

		ret.put(HRWS_HAU_SendSurveys.class.getSimpleName(), HRWS_HAU_SendSurveys.class);
		ret.put(HRWS_HAU_SendReportings.class.getSimpleName(), HRWS_HAU_SendReportings.class);

		ret.put(HRWS_HRW_SendRequest.class.getSimpleName(), HRWS_HRW_SendRequest.class);
		ret.put(HRWS_HRW_AdvanceRequest.class.getSimpleName(), HRWS_HRW_AdvanceRequest.class);
		ret.put(HRwsHRWSendRequestsClient.class.getSimpleName(), HRwsHRWSendRequestsClient.class);
		ret.put(HRwsHRWAdvanceRequestsClient.class.getSimpleName(), HRwsHRWAdvanceRequestsClient.class);

		ret.put(HRqshAdvanceCourseSessionPart.class.getSimpleName(), HRqshAdvanceCourseSessionPart.class);
		ret.put(HRqshSendCourseStamps.class.getSimpleName(), HRqshSendCourseStamps.class);
		ret.put(HRqshHM3SendReservation.class.getSimpleName(), HRqshHM3SendReservation.class);

		ret.put(HRwsHR1SendDataTimecardClient.class.getSimpleName(), HRwsHR1SendDataTimecardClient.class);



		// The map holds one entry per distinct simple name put above.
		return ret;
	}

	/**
	 * Returns a new helper for a registered simple class name, or null. A null result is the only
	 * sign of failure, so callers must check for it.
	 */
	public static IHRQueuableSendHelper factoryWebService(String webServiceName) {
		// Stays null unless both the lookup and the instantiation succeed.
		IHRQueuableSendHelper ret = null;
		try {
			// For an unknown or null name, get returns null and the chained newInstance throws a
			// NullPointerException, which is caught below. newInstance also needs an accessible
			// no-argument constructor. If it fails, or the constructor itself throws, that
			// exception is swallowed the same way and ret stays null.
			ret = getQueueAbleMap().get(webServiceName).newInstance();
		} catch (Exception  ignored) {
		}
		return ret;
	}
}

package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserDocument;

/**
 * Queued send of the read and archived marks of the user's notifications.
 */
public class HRwsERMMarkUserNotificationsClient extends HRwsERMMarkDocumentsClient {

	public HRwsERMMarkUserNotificationsClient() {
		super("usws_fwbmarkusernotifications", new HRUserNotification());
	}

	@Override
	protected HRUserDocument factoryDao() {
		return new HRUserNotification();
	}

	/** Queues the send while feature ERM_MARK_USER_NOTIFICATIONS is on. */
	public static void doEnqueueCall() {
		enqueue(new HRwsERMMarkUserNotificationsClient(), HRMobile.Feature.ERM_MARK_USER_NOTIFICATIONS);
	}
}

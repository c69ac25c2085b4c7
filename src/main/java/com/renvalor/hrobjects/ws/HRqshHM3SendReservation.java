package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HM3.workobjects.HM3Reservation;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

/**
 * Sends the dishes chosen for a canteen reservation (routine hmws_fmosendreservation) through the
 * queue: the task keeps the reservation's transaction code and its dish list, and the reservation
 * counts as queued until the task is sent.
 */
public class HRqshHM3SendReservation extends HRWebServiceMobileQueueAble {

	public HRqshHM3SendReservation() {
		super(HRWebApplication.HM3, "hmws_fmosendreservation");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter("pTRANSACTION", p_str_1);
		PushParameter("pPAYLOAD", p_payload);
	}

	/** Queues the send of the reservation's dishes with their quantities. */
	public static void doEnqueueCall(HM3Reservation reservation, errorInfo err) {
		HRqshHM3SendReservation client = new HRqshHM3SendReservation();
		try {
			client.p_payload = reservation.getReservationParameter().toString();
		} catch (Exception e) {
			err.addError(client.QualifyException(e));
			return;
		}
		client.p_str_1 = ((HM3Menu) reservation.getMenu()).getReservationId();
		client.addObjectId(client.p_str_1);
		client.PrepareCall(err);
		client.QueueWebserviceTask(err);
	}
}

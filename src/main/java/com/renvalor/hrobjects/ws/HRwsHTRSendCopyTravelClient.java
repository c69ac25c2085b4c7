package com.renvalor.hrobjects.ws;

import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zobjects.webservices.ProtobufUtils;

import java.io.IOException;

/**
 * Queued request for a copy of a travel request: the task carries the travel to copy (the
 * payload prepared when it was queued); the server answers with the new travel, stored like the
 * reply of a travel send.
 */
public class HRwsHTRSendCopyTravelClient extends HRwsHTRSendDataTravelClient {

	public HRwsHTRSendCopyTravelClient() {
		super("hftr_fwsmosendcopytravel");
	}

	/** A request for a copy of the given travel, to be queued. */
	public HRwsHTRSendCopyTravelClient(HrHtrData.HTRTravelIdent travel) throws IOException {
		this();
		p_payload = ProtobufUtils.serialize(travel, false);
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		final String payload = p_payload;
		return new IPayloadParameter() {
			@Override
			public boolean isCompressed() {
				return false;
			}

			@Override
			public String serialize() {
				return payload;
			}
		};
	}
}

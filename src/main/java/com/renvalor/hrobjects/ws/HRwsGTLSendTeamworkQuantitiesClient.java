package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRProductionQuantityItemData2;
import com.renvalor.hrobjects.GTL.HRProductionQuantityItemData2SE;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Queued send of the production quantities booked in the teamwork diaries (HRProductionQuantityItemData2 rows not sent yet); the server's answer
 * sets each row's state and messages.
 */
public class HRwsGTLSendTeamworkQuantitiesClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsGTLSendTeamworkQuantitiesClient() {
		super(HRWebApplication.GTL, "htws_fwbsendteamworkquantities", new HRProductionQuantityItemData2());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsGTLPendingRowsParameter(new HRProductionQuantityItemData2());
	}

	@Override
	protected HRWebServiceParserBidirectional<ZWebServiceResponseJSON> factoryParser() {
		return new HRwsGTLSendRowsParser(new HRProductionQuantityItemData2(), new HRProductionQuantityItemData2SE());
	}

	@Override
	public boolean hasNotify() {
		return false;
	}
}

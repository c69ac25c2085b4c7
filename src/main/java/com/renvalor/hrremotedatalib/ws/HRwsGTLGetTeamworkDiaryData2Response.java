package com.renvalor.hrremotedatalib.ws;

import com.renvalor.hrprotobuf.gtl.HrWsGtlGetTeamworkDiaryData2;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * The reply of the teamwork diary download.
 */
public class HRwsGTLGetTeamworkDiaryData2Response extends ZWebServiceResponse<HrWsGtlGetTeamworkDiaryData2.GetTeamworkDiaryData2Response> {
}

package com.renvalor.hrremotedatalib.ws;

import com.renvalor.hrprotobuf.erm.HrWsErmConnectionStatus;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * The reply of the user's connection status check (routine usws_fmobileconnectionstatus).
 */
public class HRwsERMCheckUserAuthResponse extends ZWebServiceResponse<HrWsErmConnectionStatus.ERMConnectionStatusResponse> {
}

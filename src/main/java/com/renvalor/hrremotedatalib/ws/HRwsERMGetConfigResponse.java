package com.renvalor.hrremotedatalib.ws;

import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * The reply of the health check configuration download (routine usws_fmogetcheckconfig).
 */
public class HRwsERMGetConfigResponse extends ZWebServiceResponse<HrWsErmGetCheckConfig.GetCheckConfigResponse> {
}

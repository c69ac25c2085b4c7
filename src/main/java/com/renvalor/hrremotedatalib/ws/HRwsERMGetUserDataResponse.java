package com.renvalor.hrremotedatalib.ws;

import com.renvalor.hrprotobuf.erm.HrWsErmGetUserData;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * The reply of the user's data download: the subjects related to the user.
 */
public class HRwsERMGetUserDataResponse extends ZWebServiceResponse<HrWsErmGetUserData.ERMGetUserDataResponse> {
}

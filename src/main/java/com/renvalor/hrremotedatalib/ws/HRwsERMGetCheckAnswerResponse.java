package com.renvalor.hrremotedatalib.ws;

import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckAnswers;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * The reply of the health check answers download.
 */
public class HRwsERMGetCheckAnswerResponse extends ZWebServiceResponse<HrWsErmGetCheckAnswers.GetCheckAnswersResponse> {
}

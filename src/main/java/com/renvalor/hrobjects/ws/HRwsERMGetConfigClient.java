/*
 * Client that downloads the ERM check configuration, built on the CRC variant of the mobile client
 * base. Its response is decoded from protobuf into an HRwsERMGetConfigResponse, and two string
 * resources name the processing and downloading steps for progress display.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetConfigResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

public class HRwsERMGetConfigClient extends HRWebServiceMobileClientCrc {

    public HRwsERMGetConfigClient() {
        super(HRWebApplication.ERM, "usws_fmogetcheckconfig");
    }

    /**
     * Raw text is kept on the response, decoded to protobuf bytes, parsed into the config message
     * and set as the payload. A parse failure is thrown to the caller.
     */
    @Override
    protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
        HRwsERMGetConfigResponse wsresponse = new HRwsERMGetConfigResponse();

        wsresponse.setRawResponse(pRawResponse);

        HrWsErmGetCheckConfig.GetCheckConfigResponse payloadProto = HrWsErmGetCheckConfig.GetCheckConfigResponse.parseFrom(wsresponse.decodeAsProtobufByteArray());

        wsresponse.writePayload(payloadProto);

        return wsresponse;
    }

    @Override
    protected int getProcessStringRes() {
        return R.string.erm_user_config_data_processing;
    }

    @Override
    protected int getExecutionStringRes() {
        return R.string.erm_user_config_data_downloading;
    }
}

/*
 * Checks that protobuf messages survive the web-service wire format. Each message is either
 * serialized with ProtobufUtils.serialize, turned back into bytes by pre_deserialize and parsed,
 * or wrapped in a JSON envelope and read back through a response object. The results are converted
 * into app objects (an HRCustomerOffice, error items, date-times) and compared field by field. CRC
 * values are checked as hex strings in both directions.
 */
package com.renvalor.hrremotedatalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.ws.BidirectionalErrorItemProtobuf;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmArchiveCompanyCommunications;
import com.renvalor.hrprotobuf.erm.HrWsErmConnectionStatus;
import com.renvalor.hrremotedatalib.ws.HRwsERMArchiveCompanyCommunicationsResponse;
import com.renvalor.hrremotedatalib.ws.HRwsERMCheckUserAuthResponse;
import com.renvalor.zobjects.webservices.ProtobufUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtobufWireRoundTripTest {

    /**
     * Builds the JSON reply the response classes parse: result "OK" is what makes OK() true,
     * api_level 3 is what APIlevel() returns, and payload carries the serialized message string
     * that decodeAsProtobufByteArray turns back into bytes.
     */
    private static String envelope(String payload) throws Exception {
        return new JSONObject().put("result", "OK").put("api_level", 3).put("payload", payload).toString();
    }

    @Test
    public void customerOfficeComesBackFromTheWireAsTheSameOffice() throws Exception {
        // The ident travels apart from the office data because HRCustomerOffice takes them through
        // two separate calls, setIdent and SetDataFromProto.
        HrCommonData.CustomerOfficeIdent ident = HrCommonData.CustomerOfficeIdent.newBuilder()
                .setCustomerId(HrCommonData.CustomerIdent.newBuilder().setCompanyId("001").setCustomerId("C42"))
                .setOfficeId("MI1")
                .build();
        // 2024-02-29 is a leap day, so the start date checks that a day valid only in leap years
        // converts and comes back unchanged. The end date is left unset on purpose.
        HrCommonData.CustomerData.CustomerOffice office = HrCommonData.CustomerData.CustomerOffice.newBuilder()
                .setData(CommonBlocks.BranchOfficeBlock.newBuilder()
                        .setOfficeDesc("Milano centro")
                        .setAddress(CommonBlocks.PostAddressBlock.newBuilder()
                                .setAddress("Via Roma").setStreetNr("10").setZipCode("20121").setCityId("MI").setCountryId("IT"))
                        .setCoordinates("+45.4642 +009.1900"))
                .setStartDate(ProtobufConverters.parse(new HRDate(2024, 2, 29)))
                .build();

        // Each message uses a different value of serialize's boolean flag, so both paths must
        // yield bytes that parseFrom accepts after pre_deserialize.
        HrCommonData.CustomerOfficeIdent identBack = HrCommonData.CustomerOfficeIdent.parseFrom(
                ProtobufUtils.pre_deserialize(ProtobufUtils.serialize(ident, false)));
        HrCommonData.CustomerData.CustomerOffice officeBack = HrCommonData.CustomerData.CustomerOffice.parseFrom(
                ProtobufUtils.pre_deserialize(ProtobufUtils.serialize(office, true)));

        HRCustomerOffice customerOffice = new HRCustomerOffice();
        customerOffice.setIdent(identBack);
        customerOffice.SetDataFromProto(officeBack);

        assertEquals("Milano centro", customerOffice.getOfficeDesc());
        assertEquals("MI", customerOffice.getCityId());
        // The latitude comes from the first signed number in the coordinates string, and the 1e-6
        // tolerance absorbs floating-point parsing.
        assertEquals(45.4642, customerOffice.getCoordinates().getLatitude(), 1e-6);
        assertTrue(customerOffice.getStartDate().isSameDate(new HRDate(2024, 2, 29)));
        // An end date never set on the message comes back as a non-null zero date.
        assertTrue(customerOffice.getEndDate().isZero());
        assertEquals(ident, customerOffice.getIdent());
    }

    @Test
    public void replyPayloadIsReadBackFromTheEnvelope() throws Exception {
        HrWsErmConnectionStatus.ERMConnectionStatusResponse status = HrWsErmConnectionStatus.ERMConnectionStatusResponse.newBuilder()
                .setSsoAuthStatus(HrWsErmConnectionStatus.AuthStatus.AuthStatusEnabled)
                .setSsoCertStatus(HrWsErmConnectionStatus.CertStatus.CertStatusMissing)
                .build();

        HRwsERMCheckUserAuthResponse response = new HRwsERMCheckUserAuthResponse();
        response.setRawResponse(envelope(ProtobufUtils.serialize(status, true)));
        // The payload bytes are taken from the envelope's payload field, parsed here, and stored
        // with writePayload, after which getPayload returns that message.
        response.writePayload(HrWsErmConnectionStatus.ERMConnectionStatusResponse.parseFrom(response.decodeAsProtobufByteArray()));

        assertTrue(response.OK());
        assertEquals(3, response.APIlevel());
        // userDisabled was never set, so it reads as false, the protobuf default.
        assertFalse(response.getPayload().getUserDisabled());
        assertEquals(HrWsErmConnectionStatus.CertStatus.CertStatusMissing, response.getPayload().getSsoCertStatus());
    }

    @Test
    public void recordAnswersBecomeErrorItemsKeyedByRowUid() throws Exception {
        HrWsErmArchiveCompanyCommunications.ArchiveCompanyCommunicationsResponse reply =
                HrWsErmArchiveCompanyCommunications.ArchiveCompanyCommunicationsResponse.newBuilder()
                        .addErrors(WebServiceResponses.RecordErrorResponse.newBuilder()
                                .setIdentifier("6f1c-row").setAccepted(false)
                                .setLevel(CommonEnums.ErrorLevel.SeverityError).setErrorText("already archived"))
                        .addErrors(WebServiceResponses.RecordErrorResponse.newBuilder()
                                .setIdentifier("7a2d-row").setAccepted(true))
                        .build();

        HRwsERMArchiveCompanyCommunicationsResponse response = new HRwsERMArchiveCompanyCommunicationsResponse();
        response.setRawResponse(envelope(ProtobufUtils.serialize(reply, false)));
        response.writePayload(HrWsErmArchiveCompanyCommunications.ArchiveCompanyCommunicationsResponse.parseFrom(response.decodeAsProtobufByteArray()));

        // The reply carries only per-record answers and no records. So getRecords stays empty,
        // while both answers, refused and accepted, land in getErrors in the order they were
        // added.
        assertTrue(response.getRecords().isEmpty());
        assertEquals(2, response.getErrors().size());
        // Each answer is wrapped by its position in getErrors, and its identifier is the row uid
        // that ties it back to a row.
        BidirectionalErrorItemProtobuf refused = new BidirectionalErrorItemProtobuf(response.getErrorResponse(response.getErrors().get(0)));
        BidirectionalErrorItemProtobuf accepted = new BidirectionalErrorItemProtobuf(response.getErrorResponse(response.getErrors().get(1)));
        assertEquals("6f1c-row", refused.getPayload().getIdentifier());
        assertFalse(refused.isAccepted());
        assertEquals(ErrorLevel.ERROR, refused.getErrorLevel());
        assertEquals("already archived", refused.getErrorText());
        assertTrue(accepted.isAccepted());
        // The accepted answer set no level, and that unset level maps to ErrorLevel.NONE, while
        // SeverityError on the refused answer maps to ErrorLevel.ERROR.
        assertEquals(ErrorLevel.NONE, accepted.getErrorLevel());
    }

    @Test
    public void dateTimesAndEmptyDatesSurviveTheWire() throws Exception {
        // 23*3600 + 59*60 + 30 = 86370 seconds after midnight, 30 seconds short of the next day.
        // The value must come back as 23:59:30 on 2025-12-31, so any slip into the next day or
        // year would show here.
        IHRDateTime answered = new HRDate(2025, 12, 31).toDateTime().addSeconds(23 * 3600 + 59 * 60 + 30);
        CheckFormData.CheckAnswerIdent ident = CheckFormData.CheckAnswerIdent.newBuilder()
                .setFormId("HC1").setDatetime(ProtobufConverters.parse(answered)).setUserId(7).build();

        CheckFormData.CheckAnswerIdent back = CheckFormData.CheckAnswerIdent.parseFrom(
                ProtobufUtils.pre_deserialize(ProtobufUtils.serialize(ident, false)));
        IHRDateTime read = ProtobufConverters.parse(back.getDatetime());

        assertTrue(read.getDate().isSameDate(new HRDate(2025, 12, 31)));
        assertEquals(23, read.getHourOfDay());
        assertEquals(59, read.getMinute());
        assertEquals(30, read.getSecond());
        // Empty values map both ways: a default DateTime message parses to a zero date-time, and
        // HRDate.zero() converts to the default Date message.
        assertTrue(ProtobufConverters.parse(CommonBlocks.DateTime.getDefaultInstance()).isZero());
        assertEquals(CommonBlocks.Date.getDefaultInstance(), ProtobufConverters.parse(HRDate.zero()));
    }

    @Test
    public void crcTravelsAsUnsignedHex() {
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. It must be written as
        // lowercase ffffffff rather than a signed negative, and uppercase hex is accepted when
        // reading it back.
        assertEquals("ffffffff", ProtobufConverters.buildCrcHex(4294967295L));
        assertEquals(4294967295L, ProtobufConverters.parseCrcHex("FFFFFFFF"));
        // A 40-bit value also round-trips, so the conversion is not capped at 32 bits. A blank
        // string parses to 0.
        assertEquals(0xdeadbeef12L, ProtobufConverters.parseCrcHex(ProtobufConverters.buildCrcHex(0xdeadbeef12L)));
        assertEquals(0L, ProtobufConverters.parseCrcHex(" "));
    }
}

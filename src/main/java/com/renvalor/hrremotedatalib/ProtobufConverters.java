/*
 * Converts the app's dates and date-times to and from the protobuf Date and DateTime messages, and
 * record CRCs between long values and hexadecimal text. On the way in, a zero year is taken as no
 * date.
 */
package com.renvalor.hrremotedatalib;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonprotobuf.CommonBlocks;

/**
 * Conversions between the app's dates and the protobuf messages, and of the record CRCs, which
 * travel as hexadecimal text. A zero (or missing) date is all zeros on the wire.
 */
public final class ProtobufConverters {

    private ProtobufConverters() {
    }

    public static CommonBlocks.Date parse(IHRDate date) {
        if (date == null || date.isZero())
            return CommonBlocks.Date.getDefaultInstance();
        return CommonBlocks.Date.newBuilder()
                .setYear(date.getYear())
                .setMonth(date.getMonth())
                .setDay(date.getDayOfMonth())
                .build();
    }

    public static IHRDate parse(CommonBlocks.Date date) {
        // Only the year is tested, so a message with year 0 becomes the zero date even if its
        // other fields are set.
        if (date == null || date.getYear() == 0)
            return HRDate.zero();
        return new HRDate(date.getYear(), date.getMonth(), date.getDay());
    }

    public static CommonBlocks.DateTime parse(IHRDateTime dateTime) {
        if (dateTime == null || dateTime.isZero())
            return CommonBlocks.DateTime.getDefaultInstance();
        IHRDate date = dateTime.getDate();
        return CommonBlocks.DateTime.newBuilder()
                .setYear(date.getYear())
                .setMonth(date.getMonth())
                .setDay(date.getDayOfMonth())
                .setHour(dateTime.getHourOfDay())
                .setMinute(dateTime.getMinute())
                .setSecond(dateTime.getSecond())
                .build();
    }

    public static IHRDateTime parse(CommonBlocks.DateTime dateTime) {
        if (dateTime == null || dateTime.getYear() == 0)
            return HRDateTime.zero();
        // The date-time is built from midnight of the day plus the time in seconds; for 13:45:30
        // that is 13*3600 + 45*60 + 30 = 49530 seconds.
        return new HRDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay()).toDateTime()
                .addSeconds(dateTime.getHour() * 3600 + dateTime.getMinute() * 60 + dateTime.getSecond());
    }

    /**
     * The CRC a record carries: hexadecimal, unsigned. Empty text is no CRC (0).
     */
    public static long parseCrcHex(String crcHex) {
        if (crcHex == null || crcHex.trim().isEmpty())
            return 0;
        // The text is read as unsigned, so "ffffffffffffffff" gives -1. Text that is not
        // hexadecimal or is longer than 64 bits throws NumberFormatException.
        return Long.parseUnsignedLong(crcHex.trim(), 16);
    }

    public static String buildCrcHex(long crc) {
        // The output is unsigned lowercase hex without leading zeros: -1 gives "ffffffffffffffff"
        // and 0 gives "0", and both parse back to the same value.
        return Long.toHexString(crc);
    }
}

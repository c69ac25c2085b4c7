package com.renvalor.hrobjects.HTR;

import android.content.Context;

/**
 * How an expense report's number shows: a report the server numbered shows its number; a local
 * draft (negative number) has none yet.
 */
public final class HTRReportHelper {
    private HTRReportHelper() {
    }

    public static boolean withReportNumber(int report_nr) {
        return report_nr > 0;
    }

    public static String getFormattedTravelNumber(Context context, int report_nr) {
        return withReportNumber(report_nr) ? String.valueOf(report_nr) : "";
    }
}

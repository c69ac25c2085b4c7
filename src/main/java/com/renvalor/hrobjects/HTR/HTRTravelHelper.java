package com.renvalor.hrobjects.HTR;

import android.content.Context;

/**
 * How a travel's number shows: a travel the server numbered shows its number; a local draft
 * (negative number) has none yet.
 */
public final class HTRTravelHelper {
    private HTRTravelHelper() {
    }

    public static boolean withTravelNumber(int travel_nr) {
        return travel_nr > 0;
    }

    public static String getFormattedTravelNumber(Context context, int travel_nr) {
        return withTravelNumber(travel_nr) ? String.valueOf(travel_nr) : "";
    }
}

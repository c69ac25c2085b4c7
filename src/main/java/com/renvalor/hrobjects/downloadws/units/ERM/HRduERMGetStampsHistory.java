package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * Downloads the stamps of a past range (routine usws_fmogetstampshistory); stored as the stamps of
 * today.
 */
public class HRduERMGetStampsHistory extends HRduERMGetStampsToday {
    public static final String JOB_NAME = "GetStampsHistoryERM";

    public HRduERMGetStampsHistory(IHRDateRange range) {
        super(range);
    }

    @Override
    protected String getJobName() {
        return JOB_NAME;
    }

    @Override
    protected String getServletName() {
        return "usws_fmogetstampshistory";
    }
}

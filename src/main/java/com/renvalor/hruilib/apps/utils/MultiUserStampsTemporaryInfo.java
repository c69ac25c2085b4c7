package com.renvalor.hruilib.apps.utils;

import com.renvalor.hrinterfaces.IHRPersonInfo;

/**
 * Process-wide memory of the employee last chosen in the employees' stamp reviews, shared by the
 * review screens and the clock-in dashboard.
 */
public class MultiUserStampsTemporaryInfo {
    private static final MultiUserStampsTemporaryInfo instance = new MultiUserStampsTemporaryInfo();

    public static MultiUserStampsTemporaryInfo get() {
        return instance;
    }

    private IHRPersonInfo latestStampReviewPersonInfo;

    public IHRPersonInfo getLatestStampReviewPersonInfo() {
        return latestStampReviewPersonInfo;
    }

    public void setLatestStampReviewPersonInfo(IHRPersonInfo personInfo) {
        this.latestStampReviewPersonInfo = personInfo;
    }
}

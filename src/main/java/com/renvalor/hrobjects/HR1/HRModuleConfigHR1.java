package com.renvalor.hrobjects.HR1;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.HRModuleConfig;

/**
 * Configuration of the payroll module (PWAP1, web application HR1).
 */
public class HRModuleConfigHR1 extends HRModuleConfig
{
    /**
     * The period of the payroll configuration downloaded at startup: from the previous to the next
     * month.
     */
    public static IHRDateRange getDownloadRange()
    {
        return HRDate.today().toMonthRange(-1, 1);
    }
}

package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;

import java.util.List;

/**
 * Loads the stamps that a user made for all the people it stamps for, in a date range.
 */
public class HR_StampsMultiLoadTask_SE extends HR_StampsLoadTask_SE {

    protected final int userId;
    protected final IHRDateRange dateRange;

    public HR_StampsMultiLoadTask_SE(HRModuleConfigStamps config, List<IHRStamp.StampType> types, int userId, IHRDateRange dateRange) {
        super(config, types);
        this.userId = userId;
        this.dateRange = dateRange;
    }

    @Override
    protected List<? extends IHRStamp> listStamps(errorInfo error) {
        return HRStampData.listStampsMulti(config, types, userId, dateRange, error);
    }
}

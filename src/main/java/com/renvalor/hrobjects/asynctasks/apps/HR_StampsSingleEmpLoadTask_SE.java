/*
 * Loads the stamps of one employee over one date range by overriding listStamps of
 * HR_StampsLoadTask_SE. It runs one HRStampData.listEmployeeStamps query per configured stamp type
 * and concatenates the results in the order of types.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;

import java.util.ArrayList;
import java.util.List;

public  class HR_StampsSingleEmpLoadTask_SE extends HR_StampsLoadTask_SE{

    protected final IHREmpIdent empIdent;
    protected final IHRDateRange dateRange;

    /**
     * The dateRage argument is stored as dateRange and used unchanged for every type's query.
     */
    public HR_StampsSingleEmpLoadTask_SE(HRModuleConfigStamps config, List<IHRStamp.StampType> types, IHREmpIdent empIdent, IHRDateRange dateRage) {
        super(config, types);
        this.empIdent = empIdent;
        this.dateRange = dateRage;
    }

    @Override
    protected List<? extends IHRStamp> listStamps(errorInfo error) {
        List<IHRStamp> data = new ArrayList<>();
        // Every type is queried even after an earlier query recorded an error, and a type listed
        // twice adds its stamps twice; an empty types list returns an empty list.
        for(IHRStamp.StampType type : types) {
            data.addAll(HRStampData.listEmployeeStamps(config, type, empIdent, dateRange, error));
        }
        return data;
    }

}

/*
 * Builds the list of people for the multi-stamp review task in the background. The GTL employees
 * the user manages come first, followed by any extra people found in the user's stamps. People are
 * matched by the string form of their employee identifier, so each appears once and keeps their
 * first position. All inputs are set by the factory before the task runs.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the people a multi-stamp user can review in a date range: the GTL employees the user
 * manages, and the people of the user's stamps of the given type (both types when null) that are
 * not among them.
 */
public class GTL_PersonInfoListMultiLoadTask extends HR_PersonInfoListLoadTask {

    private HRModuleConfigStamps config;
    private HRUser user;
    private IHRDateRange dateRange;
    private IHRStamp.StampType stampType;

    /**
     * The fields are set only here, so tasks should be built through this factory; a null user
     * fails in listPersonInfo.
     */
    public static GTL_PersonInfoListMultiLoadTask newInstanceWithParams(HRModuleConfigStamps config, HRUser user, IHRDateRange dateRange, IHRStamp.StampType stampType) {
        GTL_PersonInfoListMultiLoadTask task = new GTL_PersonInfoListMultiLoadTask();
        task.config = config;
        task.user = user;
        task.dateRange = dateRange;
        task.stampType = stampType;
        return task;
    }

    @Override
    protected List<? extends IHRPersonInfo> listPersonInfo(errorInfo error) {
        // Copies the managed list into an ArrayList so that people from the stamps can be appended
        // to it.
        List<IHRPersonInfo> result = new ArrayList<>(HRUserManagedEmployeesGTL.getManagedPersonsInfoGTL(user.getUserId(), dateRange, error));
        Set<String> listed = new HashSet<>();
        for (IHRPersonInfo person : result)
            listed.add(person.getEmpInfo().getEmpIdent().toString());
        // A null stamp type means both Attendance and Production stamps are read.
        List<IHRStamp.StampType> types = stampType != null ? Collections.singletonList(stampType) : Arrays.asList(IHRStamp.StampType.Attendance, IHRStamp.StampType.Production);
        // Stamps are read only when the managed-employee load had no error; otherwise the managed
        // list is returned alone, with the error.
        if (error.isAllOk()) {
            for (HRStampData stamp : HRStampData.listStampsMulti(config, types, user.getUserId(), dateRange, error)) {
                // Set.add returns false for an identifier already listed, so duplicates are
                // skipped. Example: managed A and B, with stamps for B, C and C, gives A, B, C.
                if (listed.add(stamp.getPersonInfo().getEmpInfo().getEmpIdent().toString()))
                    result.add(stamp.getPersonInfo());
            }
        }
        return result;
    }
}

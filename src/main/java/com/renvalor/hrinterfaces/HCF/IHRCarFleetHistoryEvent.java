package com.renvalor.hrinterfaces.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * An event of a fleet car's history (a fine, a refuelling, a service...), with the car data the
 * history list shows beside it.
 */
public interface IHRCarFleetHistoryEvent {
    IHRDateTime getHistoryDateTime();
    int getHistoryDetection();
    void setCarName(String carName);
    void setCarLicensePlate(String licensePlate);
    void setServiceDescription(String serviceDescription);
    void setHasError(boolean hasError);
    void setHasWarning(boolean hasWarning);
}

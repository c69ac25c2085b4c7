/*
 * Read-only view of one queued webservice task: its payload and compression flag, credentials,
 * company and employee ids, a date range, a CRC, and generic int, boolean, string and target
 * parameters.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;

public interface IHRQueueTask
{
    String getPayload( );
    String getParamCompanyId();
    String getUserName();
    String getParamEmpId();
    String getPassword();
    IHRDate getParamStartDate();
    IHRDate getParamEndDate();
    long getParamCrc();
    int getParamInt1();
    int getParamInt2();
    boolean getParamBool1();
    boolean getParamBool2();
    String getParamStr1();
    String getParamStr2();
    String getParamTargets();
    boolean getIsPayloadCompressed();
}

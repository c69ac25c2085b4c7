package com.renvalor.hrinterfaces;

import com.renvalor.zinterfaces.controls.StatusInfoViewDataProvider;

/**
 * How the sending of a stamp to the server went, as a status view shows it.
 */
public interface IHRStamp_SendInfo {
    StatusInfoViewDataProvider getSendStatusInfo( );
}

/*
 * Gives UserDocumentsUnit the job name, routine and table of the company communications download.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;

/**
 * Downloads the user's company communications (routine usws_fmogetcompanycommunications).
 */
public class UserDocumentsUnit_CompanyCommunications extends UserDocumentsUnit {
    public static final String JOB_NAME = "GetCompanyCommunicationsERM";

    public UserDocumentsUnit_CompanyCommunications() {
        super(JOB_NAME, "usws_fmogetcompanycommunications", HRUserCompanyCommunication.getTableNameSTATIC());
    }
}

/*
 * Gives UserDocumentsUnit the job name, routine and table of the personal documents.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;

/**
 * Downloads the user's personal documents (routine usws_fmogetpersonaldocuments).
 */
public class UserDocumentsUnit_PersonalDocuments extends UserDocumentsUnit {
    public static final String JOB_NAME = "GetPersonalDocumentsERM";

    public UserDocumentsUnit_PersonalDocuments() {
        super(JOB_NAME, "usws_fmogetpersonaldocuments", HRUserPersonalDocument.getTableNameSTATIC());
    }
}

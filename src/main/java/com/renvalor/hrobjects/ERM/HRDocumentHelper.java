package com.renvalor.hrobjects.ERM;

import com.renvalor.hrinterfaces.ERM.IHRDocument;

/**
 * Tells the kinds of workspace documents apart.
 */
public class HRDocumentHelper
{
    /** 2 company communication, 3 personal document, 4 notification; 0 for anything else. */
    public static int getDocumentType(IHRDocument document)
    {
        return document instanceof HRUserDocument ? ((HRUserDocument) document).getDocumentType() : 0;
    }
}
